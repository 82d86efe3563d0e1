package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Configuracion que define el monto maximo de una tienda  que puede ser aceptado
 * 
 *
 */
public class StoreForeignCurrency {

	/**
	 * identificador de tienda
	 */
	private Integer store;
	
	/**
	 * monto
	 */
	private String maxAmount;
		
	/**
	 * Obtiene la tienda
	 * @return Integer
	 */
	public Integer getStore() {
		// This is the store the limit applies to; it is null if not configured.
		return store;
	}

	/**
	 * Establece la  tienda
	 * @param store
	 */
	public void setStore(Integer store) {
		this.store = store;
	}

	/**
	 * Obtiene el monto maximo
	 * @return String 
	 */
	public String getMaxAmount() {
		// The maximum amount is kept as text, so callers must parse it before comparing.
		return maxAmount;
	}

	/**
	 * Establece el monto maximo
	 * @param maxAmount
	 */	
	public void setMaxAmount(String maxAmount) {
		this.maxAmount = maxAmount;
	}

	
}
