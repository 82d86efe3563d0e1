/*
 * Holds a list of service entries, created empty by the constructor and replaceable through
 * setServices.
 */
package com.norvimex.bridge.bcore.core.common.workflow;

import java.util.ArrayList;
import java.util.List;

public class BCServices {
	
	// Atributos do Objeto
	private List services;
	
	public BCServices() {
		this.services = new ArrayList();
	}

	public List getServices() {
		return services;
	}

	public void setServices(List services) {
		this.services = services;
	}

}
