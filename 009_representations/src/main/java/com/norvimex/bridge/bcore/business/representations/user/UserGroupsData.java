package com.norvimex.bridge.bcore.business.representations.user;

import java.util.List;

/**
 * Clase UserGroupsData
 */
public class UserGroupsData {

	/** userName. */
	private String userName;

	/** groupNames. */
	private List groupNames;

	/**
	 * getUserName
	 *
	 * @return String
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * setUserName
	 * 
	 * @param userNameArg
	 *            userName
	 */
	public void setUserName(String userNameArg) {
		this.userName = userNameArg;
	}

	/**
	 * getGroupNames
	 *
	 * @return List
	 */
	public List getGroupNames() {
		// Null until set, so callers must check for null before iterating.
		return groupNames;
	}

	/**
	 * setGroupNames
	 * 
	 * @param groupNamesArg
	 *            groupNames
	 */
	public void setGroupNames(List groupNamesArg) {
		// The list is stored by reference and may be null; no copy is made.
		this.groupNames = groupNamesArg;
	}

}
