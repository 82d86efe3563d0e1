/*
 * Keeps one raw list of operators behind a getter and setter, null until assigned.
 */
package com.norvimex.bridge.liverpool.bcore.entities.configuration;

import java.util.List;

public class TelephoneOperatorsConfiguration {

	private List operators;

	public List getOperators() {
		return operators;
	}

	public void setOperators(List operators) {
		this.operators = operators;
	}

	
}
