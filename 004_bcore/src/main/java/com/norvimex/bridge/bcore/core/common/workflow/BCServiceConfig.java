/*
 * Pairs a service's interface BCClass with its implementation BCClass through getters and setters;
 * both are null until set.
 */
package com.norvimex.bridge.bcore.core.common.workflow;

public class BCServiceConfig {

	// Atributos do Objeto
	private BCClass interfaze;
	private BCClass implClass;
	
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
	
}
