package com.norvimex.bridge.bcore.business.representations.user;

import java.util.List;

/**
 * Class UserRolesData
 */
public class UserRolesData {

	/** userName. */
	private String userName;

	/** nameRoles. */
	private List nameRoles;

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
	 * getNameRoles
	 *
	 * @return List
	 */
	public List getNameRoles() {
		// Null until set, so callers must check for null before iterating.
		return nameRoles;
	}

	/**
	 * setNameRoles
	 * 
	 * @param rolesArg
	 *            nameRoles
	 */
	public void setNameRoles(List rolesArg) {
		// The list is stored by reference and may be null; no copy is made.
		this.nameRoles = rolesArg;
	}

}
