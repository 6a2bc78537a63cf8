/*
 * Holds one entry of a play queue as a serializable bean: video id, name and URL, courseware ids
 * and URL, a media type code and a play position. Each field is exposed through a getter and
 * setter with no validation.
 */
package com.obdera.g12e.faq.phone.entity;

import java.io.Serializable;

/**
 * 播放队列pojo类
 */
public class Queue implements Serializable {
	/**
	 * Fixed at 1 so that serialized entries stay readable after compatible changes to this class.
	 */
	private static final long serialVersionUID = 1L;
	private String videoId;
	private String videoName;
	private int index;// 播放顺序
	private String videoUrl;
	private String cwId;
	private String cwareUrl;
	private int mediaType;
	/**
	 * Kept apart from cwId; the two have separate accessors, and nothing here keeps them in step.
	 */
	private String cwareID;

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getCwId() {
		return cwId;
	}

	public void setCwId(String cwId) {
		this.cwId = cwId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getCwareUrl() {
		return cwareUrl;
	}

	public void setCwareUrl(String cwareUrl) {
		this.cwareUrl = cwareUrl;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public void setCwareID(String cwareID) {
		this.cwareID = cwareID;

	}

	public String getCwareID() {
		return cwareID;
	}

}
