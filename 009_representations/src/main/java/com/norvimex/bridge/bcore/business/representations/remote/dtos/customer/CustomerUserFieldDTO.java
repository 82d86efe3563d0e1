/*
 * Holds the description of one user-defined customer field as a mutable bean: each getter returns
 * its field as stored and each setter overwrites it, with no validation.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.customer;

public class CustomerUserFieldDTO {

	private String userComboBox;
	private String userDesc;
	private String userF3;
	private String userName;
	/**
	 * A boxed Boolean has three states, so if (field.getUserOblig()) throws NullPointerException
	 * when it was never set; use Boolean.TRUE.equals(...) or check for null.
	 */
	private Boolean userOblig;
	private String userPicture;
	/**
	 * A boxed Integer is null until set, and nothing checks that a set size is positive, so 0 or
	 * -1 is stored as given.
	 */
	private Integer userSize;
	private String userTag;
	private String userTitle;
	private String userType;

	public String getUserComboBox() {
		return userComboBox;
	}

	public void setUserComboBox(String userComboBox) {
		this.userComboBox = userComboBox;
	}

	public String getUserDesc() {
		return userDesc;
	}

	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}

	public String getUserF3() {
		return userF3;
	}

	public void setUserF3(String userF3) {
		this.userF3 = userF3;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Boolean getUserOblig() {
		return userOblig;
	}

	public void setUserOblig(Boolean userOblig) {
		this.userOblig = userOblig;
	}

	public String getUserPicture() {
		return userPicture;
	}

	public void setUserPicture(String userPicture) {
		this.userPicture = userPicture;
	}

	public Integer getUserSize() {
		return userSize;
	}

	public void setUserSize(Integer userSize) {
		this.userSize = userSize;
	}

	public String getUserTag() {
		return userTag;
	}

	public void setUserTag(String userTag) {
		this.userTag = userTag;
	}

	public String getUserTitle() {
		return userTitle;
	}

	public void setUserTitle(String userTitle) {
		this.userTitle = userTitle;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
