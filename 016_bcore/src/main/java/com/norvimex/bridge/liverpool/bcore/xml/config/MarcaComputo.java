package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.List;

/**
 * 
 * Modelo para el archivo de configuración de WSTerminalConfiguration.xml, contiene la lista de skus de una marca de computo 
 *
 */
public class MarcaComputo {
	/**
	 * id MAC
	 */
	private String id;
	/**
	 * lista de skus de la marca de computo
	 */
	private List skusComputo;
	/**
	 * lista de skus de la marca de computo donde cada item de la lista contiene el iditem por sku
	 */
		
	private List skusItemComputo;
	
	/**
	 * @return the id
	 */
	public String getId() {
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
		// This is a raw List, so element types are not checked at compile time.
		return skusComputo;
	}
	/**
	 * @param skusComputo the skusComputo to set
	 */
	public void setSkusComputo(List skusComputo) {
		this.skusComputo = skusComputo;
	}
	
	/**
	 * Each element is documented as carrying the item id per sku, unlike skusComputo, which holds
	 * only skus.
	 */
	public List getSkusItemComputo() {
		return skusItemComputo;
	}
	public void setSkusItemComputo(List skusItemComputo) {
		this.skusItemComputo = skusItemComputo;
	}	
	
}
