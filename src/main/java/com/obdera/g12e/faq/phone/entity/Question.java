/*
 * Data holder for one question. It carries a server id and a separate local row id, its text and
 * time, its owner, its major, course and category ids, and an optional answer. Because it is
 * Serializable, a whole instance can be put into an Intent extra or a Bundle.
 */
package com.obdera.g12e.faq.phone.entity;

import java.io.Serializable;

/**
 * 问题实体类
 */
public class Question implements Serializable {
	/**
	 * A fixed version id keeps previously serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	/** 服务器上的问题ID */
	private int id;
	/** 本地数据库的_id */
	private int _id;
	private String title;
	private String content;
	/**
	 * Kept as a preformatted string; nothing here parses or validates it.
	 */
	private String time;
	/** 所属主题ID */
	private int parentID;
	private int userID;
	private int majorID;
	private int courseID;
	private int categoryID;
	/** 专业>课程 */
	private String level;
	private String imagePath;
	/**
	 * Serializing a Question whose answer is non-null requires the Answer type to be Serializable
	 * too, or writeObject throws NotSerializableException.
	 */
	private Answer answer;
	private int hasAnswer;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getMajorID() {
		return majorID;
	}

	public void setMajorID(int majorID) {
		this.majorID = majorID;
	}

	public int getCourseID() {
		return courseID;
	}

	public void setCourseID(int courseID) {
		this.courseID = courseID;
	}

	public int getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Answer getAnswer() {
		return answer;
	}

	public void setAnswer(Answer answer) {
		this.answer = answer;
	}

	public int getHasAnswer() {
		return hasAnswer;
	}

	public void setHasAnswer(int hasAnswer) {
		this.hasAnswer = hasAnswer;
	}
}
