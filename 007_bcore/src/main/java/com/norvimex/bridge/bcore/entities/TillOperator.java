/*
 * Links a till to the framework User who operates it, adding that one reference to what Till
 * already holds.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.security.User;

public class TillOperator extends Till {

	private static final long serialVersionUID = 1L;

	private User operator;

	public User getOperator() {
		return operator;
	}

	public void setOperator(User operator) {
		this.operator = operator;
	}
}
