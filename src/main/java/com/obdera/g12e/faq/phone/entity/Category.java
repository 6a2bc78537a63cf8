/*
 * Plain data holder for a question category, tied to a course through courseID; fields stay 0 or
 * null until set.
 */
package com.obdera.g12e.faq.phone.entity;

/**
 * 问题类别实体类
 */
public class Category {
	private int id;
	private String name;
	private int courseID;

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

	public int getCourseID() {
		return courseID;
	}

	public void setCourseID(int courseID) {
		this.courseID = courseID;
	}
}
