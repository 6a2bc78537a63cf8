/*
 * Data holder for a notice's id, content and time string, filled only through its setters.
 */
package com.obdera.g12e.faq.phone.main.entity;

/**
 * 公告实体类
 */
public class Notice {
	private int id;
	private String content;
	private String time;

	public void setId(int id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
