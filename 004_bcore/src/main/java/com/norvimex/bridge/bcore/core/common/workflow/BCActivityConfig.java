/*
 * Holds one workflow activity's configuration: interface and implementation BCClass values plus a
 * list of transition configurations, read and written through plain accessors.
 */
package com.norvimex.bridge.bcore.core.common.workflow;

import java.util.ArrayList;
import java.util.List;

public class BCActivityConfig {
	
	// Atributos do Objeto
	private BCClass interfaze;
	private BCClass implClass;
	/**
	 * Starts as an empty list, so getTransitionsConfig returns an empty list until
	 * setTransitionsConfig replaces it.
	 */
	private List transitionsConfig = new ArrayList();
	
	public BCClass getInterface() {
		return interfaze;
	}

	public BCClass getImplClass() {
		return implClass;
	}

	public void setInterface(BCClass interfaze) {
		this.interfaze = interfaze;
	}

	public void setImplClass(BCClass implClass) {
		this.implClass = implClass;
	}

	public List getTransitionsConfig() {
		return transitionsConfig;
	}

	public void setTransitionsConfig(List transitions) {
		this.transitionsConfig = transitions;
	}
	
}
