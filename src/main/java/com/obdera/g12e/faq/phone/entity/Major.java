/*
 * Plain data holder for a major's id and name, used as the group item in MyCourseAdapter.
 */
package com.obdera.g12e.faq.phone.entity;

/**
 * 专业实体类
 */
public class Major {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
