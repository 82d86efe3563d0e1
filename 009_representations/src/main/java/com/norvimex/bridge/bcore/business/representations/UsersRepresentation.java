/*
 * Collects user records for one page of results together with a page count, as a Representation
 * subtype; the list starts empty and the count starts at zero.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.user.UserData;
import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.ArrayList;
import java.util.List;

public class UsersRepresentation extends Representation {
	
	/**
	 * Raw list: addUserData appends only UserData, but setUsersDataList can swap in any list, or
	 * null.
	 */
	private List usersDataList;
	
	private Integer totalPages;

	public UsersRepresentation(){
		usersDataList = new ArrayList();
		totalPages = new Integer(0);
	}
	
	public List getUsersDataList(){
		return this.usersDataList;
	}

	public void setUsersDataList(List _usersDataList){
		this.usersDataList = _usersDataList;
	}

	/**
	 * @return the totalPages
	 */
	public Integer getTotalPages() {
		return totalPages;
	}

	/**
	 * @param totalPages the totalPages to set
	 */
	public void setTotalPages(Integer totalPages) {
		this.totalPages = totalPages;
	}

	/**
	 * Appends to the current list, so after setUsersDataList(null) this throws
	 * NullPointerException.
	 */
	public void addUserData(UserData newUserData){
		this.usersDataList.add(newUserData);
	}
	
}
