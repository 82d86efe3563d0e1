/*
 * Groups computer brands and SKUs under a string id, holding both as raw lists that are passed
 * through by reference.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.List;

/**
 * Configuration group of computer brands and SKUs.
 */
public class GrupoComputo {

	/**
	 * Both lists stay null until they are set, and their element types are not fixed here.
	 */
	private List marcasComputo;
	private List skusComputo;
	private String id;
	
	public List getMarcasComputo() {
		return marcasComputo;
	}
	public void setMarcasComputo(List marcasComputo) {
		this.marcasComputo = marcasComputo;
	}
	public List getSkusComputo() {
		return skusComputo;
	}
	public void setSkusComputo(List skusComputo) {
		this.skusComputo = skusComputo;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
}
