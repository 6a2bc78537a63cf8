/*
 * Holds one answer record as plain mutable fields: its id, its text, the answering teacher's id,
 * name and image path, a time kept as text, and an evaluation value. Each field is set and read
 * through its own accessor, with no checks or conversion.
 */
package com.obdera.g12e.faq.phone.entity;

/**
 * 回答实体类
 */
public class Answer {
	private int answerId;
	private String answerContent;
	private String teacherId;
	private String teacherName;
	/**
	 * Stored as a String, so any format or ordering comes from whoever sets it.
	 */
	private String answerTime;
	private int evaluationValue;// 评价值
	private String teaImagePath;

	public Answer() {
		// Set explicitly to 0, the same as the int default, so an answer that has not been rated
		// reads as 0.
		this.evaluationValue = 0;
	}

	public String getTeaImagePath() {
		return teaImagePath;
	}

	public void setTeaImagePath(String teaImagePath) {
		this.teaImagePath = teaImagePath;
	}

	public int getAnswerId() {
		return answerId;
	}

	public void setAnswerId(int answerId) {
		this.answerId = answerId;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public int getEvaluationValue() {
		return evaluationValue;
	}

	public void setEvaluationValue(int evaluationValue) {
		this.evaluationValue = evaluationValue;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

}
