package com.norvimex.bridge.bcore.business.representations.requests;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class AuthorizationsRepresentation.
 */
public class AuthorizationsRepresentation extends Representation {

	
	/** The Authorization requests. */
	private List authorizationRequests = new ArrayList();

	/** The authorization entry method */
	private String authorizationEntryMethod;
	
	
	/**
	 * Gets the authorization requests.
	 * 
	 * @return the authorization requests
	 */
	public List getAuthorizationRequests() {
		return authorizationRequests;
	}

	/**
	 * Sets the authorization requests.
	 * 
	 * @param authorizationRequests
	 *            the new authorization requests
	 */
	public void setAuthorizationRequests(List authorizationRequests) {
		// The given list is kept as is, so toString depends on it being non-null.
		this.authorizationRequests = authorizationRequests;
	}

	/**
	 * To string.
	 * 
	 * @return the string
	 */
	public String toString() {
		StringBuffer str = new StringBuffer();

		// An empty request list prints as an empty string, and a null list set through
		// setAuthorizationRequests throws a NullPointerException here.
		if (!this.authorizationRequests.isEmpty()) {
			str.append("[AuthorizationRequests: ").append(this.authorizationRequests).append("]");
		}
		return str.toString();
	}

	/**
	 * Gets the authorization entry method.
	 * 
	 * @return String
	 */
	public String getAuthorizationEntryMethod() {
		// Null until set; no default entry method exists.
		return this.authorizationEntryMethod;
	}

	/**
	 * Sets the authorization entry method
	 * 
	 * @param authorizationEntryMethod
	 *            the new authorization entry method
	 */
	public void setAuthorizationEntryMethod(String authorizationEntryMethod) {
		this.authorizationEntryMethod = authorizationEntryMethod;
	}
}
