package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.List;

/**
 * 
 * Modelo para el archivo de configuración de WSTerminalConfiguration.xml, contiene la lista de skus por idItem de una marca de computo 
 *
 */
public class SkuItemComputo {
	/**
	 * id MAC
	 */
	private String id;
	/**
	 * lista de skus que pertecenen a un iditem
	 */
	private List skusComputo;
	
	/**
	 * @return the id
	 */
	public String getId() {
		// This id is the item id the skus are grouped under.
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the skusComputo
	 */
	public List getSkusComputo() {
		// These are the skus of one item id within a brand, as opposed to the full brand list in
		// MarcaComputo.
		return skusComputo;
	}
	/**
	 * @param skusComputo the skusComputo to set
	 */
	public void setSkusComputo(List skusComputo) {
		this.skusComputo = skusComputo;
	}
}
