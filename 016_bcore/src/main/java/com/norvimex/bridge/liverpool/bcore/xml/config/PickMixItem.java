package com.norvimex.bridge.liverpool.bcore.xml.config;

import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * A&V Artículo para canje
 * Es etiqueta en WSTerminalConfiguration.xml
 * 
 *
 */
public class  PickMixItem extends PickMix{
	
	/**
	 * When this is true, the amount is derived from price and the weight the agent enters, so
	 * price should be set.
	 */
	private boolean requiresWeight; 	//si el articulo requiere peso, debera ingresarse por el agente.
	/**
	 * DecimalNumber is kept to avoid floating-point rounding in amount calculations.
	 */
	private DecimalNumber price;		//precio para calcular importe si se requiere peso
		
	/**
	 * Obtiene si el articulo requiere peso
	 * @return requiresWeight
	 */
	public boolean isRequiresWeight(){
		return this.requiresWeight;
	}
	
	/**
	 * Fija si el articulo requiere peso
	 * @param requiresWeight
	 */
	public void setRequiresWeight(boolean requiresWeight){
		this.requiresWeight = requiresWeight;
	}	

	/**
	 * Obtiene el precio
	 * @return DecimalNumber
	 */
	public DecimalNumber getPrice(){
		return this.price;
	}
	
	/**
	 * set precio
	 * @param price precio
	 */
	public void setPrice(DecimalNumber price){
		this.price = price;
	}	
		
	
}
