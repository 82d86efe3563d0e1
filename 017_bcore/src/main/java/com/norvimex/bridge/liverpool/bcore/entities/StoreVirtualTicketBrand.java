package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Pairs a store ticket id with a brand ticket id.
 */
public class StoreVirtualTicketBrand {
	
	private String idTicketTienda;
	private String idTicketBrand;
	
	/**
	 * @return the idTicketTienda
	 */
	public String getIdTicketTienda() {
		return idTicketTienda;
	}
	
	/**
	 * @param idTicketTienda the idTicketTienda to set
	 */
	public void setIdTicketTienda(String idTicketTienda) {
		this.idTicketTienda = idTicketTienda;
	}
	
	/**
	 * @return the idTicketBrand
	 */
	public String getIdTicketBrand() {
		return idTicketBrand;
	}
	
	/**
	 * @param idTicketBrand the idTicketBrand to set
	 */
	public void setIdTicketBrand(String idTicketBrand) {
		this.idTicketBrand = idTicketBrand;
	}
}
