/*
 * Ensures a directory and its parents exist.
 */
package com.obdera.lib.util;

import java.io.File;

public class FileUtil {

	/**
	 * 创建文件夹及其父文件夹
	 */
	public static boolean createFolder(String path) {
		File folder = new File(path);
		// Returns false when the path is an existing file or mkdirs fails.
		return folder.isDirectory() || folder.mkdirs();
	}
}
