/*
 * Data holder for a user's uid, name and psw, all kept as strings and null until set.
 */
package com.obdera.g12e.faq.phone.main.entity;

/**
 * 用户实体类
 */
public class User {
	private String uid;
	private String name;
	private String psw;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}
}
