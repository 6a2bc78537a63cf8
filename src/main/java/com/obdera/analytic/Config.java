/*
 * Holds the server base address with one servlet path per upload type, the key hashed with each
 * request's time stamp, and the local file name for unsent logs.
 */
package com.obdera.analytic;

public class Config {
	public static final String URL = "http://manage.analytics.example/Analysis";// 请求网址
	public static final String URL_UPLOAD_BASEINFO = "/UploadServlet";// 上传手机基本信息
	public static final String URL_UPLOAD_LOG = "/LogServlet";// 上传app运行错误日志
	public static final String URL_UPLOAD_FEEDBACK = "/FeedBackServlet";// 上传意见反馈
	public static final String URL_UPLOAD_USE_TIME = "/UploadUseTimeServlet";// 上传app使用时间
	public static final String PERSONAL_KEY = "YOUR_PERSONAL_KEY";// 私有key
	public static final String LOCAL_LOG_FILENAME = "log.txt";// 未上传成功的log日志存储的文件名
}
