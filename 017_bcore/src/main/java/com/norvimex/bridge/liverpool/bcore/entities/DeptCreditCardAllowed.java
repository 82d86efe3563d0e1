/*
 * Names one section and group pair as two strings; this class holds no rule about cards and does
 * not check either value.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;

/**
 * A department (section and group) where credit cards are accepted.
 */
public class DeptCreditCardAllowed implements Serializable {

	private static final long serialVersionUID = 1L;

	private String section;
	private String group;

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
