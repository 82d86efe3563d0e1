/*
 * Bean holding a raw conceptos list, which stays null until setConceptos is called.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.List;

public class DeliveryFoodConfiguration {
	
	private List conceptos;
	

	public List getConceptos() {
		return conceptos;
	}

	public void setConceptos(List conceptos) {
		this.conceptos = conceptos;
	}
	
}
