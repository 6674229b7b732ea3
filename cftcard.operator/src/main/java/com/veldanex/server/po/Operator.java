/*
 * Operator as the services load and save it. id is the stored key, userId the login name matched
 * at start and pwd the password compared there. staffInfo stays null when no staff member is
 * linked.
 */
package com.veldanex.server.po;

import java.util.Date;

/** An operator who logs in to the back office, optionally linked to a staff member. */
public class Operator {
	private String id;
	private String userId;
	private String pwd;
	private StaffInfo staffInfo;
	/**
	 * Set by OperatorDialog only while id is empty, that is, before the first save.
	 */
	private Date createTime;
	/**
	 * Stamped by Application.start at each successful login.
	 */
	private Date lastLoginTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public StaffInfo getStaffInfo() {
		return staffInfo;
	}

	public void setStaffInfo(StaffInfo staffInfo) {
		this.staffInfo = staffInfo;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

}
