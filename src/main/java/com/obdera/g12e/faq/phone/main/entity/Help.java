/*
 * Data holder for a help entry's id, title and content, filled only through its setters.
 */
package com.obdera.g12e.faq.phone.main.entity;

/**
 * 帮助实体类
 */
public class Help {
	private int id;
	private String title;
	private String content;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
