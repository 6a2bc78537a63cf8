/*
 * Plain data holder for a course, tied to its major through majorID; fields stay 0 or null until
 * set.
 */
package com.obdera.g12e.faq.phone.entity;

/**
 * 课程实体类
 */
public class Course {
	private int id;
	private String name;
	private int majorID;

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

	public int getMajorID() {
		return majorID;
	}

	public void setMajorID(int majorID) {
		this.majorID = majorID;
	}
}
