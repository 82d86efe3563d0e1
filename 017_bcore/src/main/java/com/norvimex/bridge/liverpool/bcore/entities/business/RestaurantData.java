/*
 * Serializable holder for a comanda record: area, seccion, clave, comanda, estatus, running total,
 * numComensales, mesero, SKU, gourmet and delivery flags and a gourmet SKU. Each is written and
 * read through accessors that do no checks.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;

public class RestaurantData implements Serializable{

	private String area;
	private String seccion;
	private String clave;
	private String comanda;
	/**
	 * Integer, so null means not set; no range of values is enforced here.
	 */
	private Integer estatus;
	/**
	 * Starts at zero, so getTotalComanda returns a value even before any set, unless
	 * setTotalComanda(null) is called.
	 */
	private DecimalNumber totalComanda = new DecimalNumber("0");
	/**
	 * Diner count kept as a String, so no numeric check happens here.
	 */
	private String numComensales;
	private String mesero;
	private String sku;
	private boolean gourmet;
	private boolean isDeliveryOrder;
	private String SkuGourmet;
	
	
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getSeccion() {
		return seccion;
	}
	public void setSeccion(String seccion) {
		this.seccion = seccion;
	}
	public String getClave() {
		return clave;
	}
	public void setClave(String clave) {
		this.clave = clave;
	}
	public String getComanda() {
		return comanda;
	}
	public void setComanda(String comanda) {
		this.comanda = comanda;
	}
	public Integer getEstatus() {
		return estatus;
	}
	public void setEstatus(Integer estatus) {
		this.estatus = estatus;
	}
	public DecimalNumber getTotalComanda() {
		return totalComanda;
	}
	public void setTotalComanda(DecimalNumber totalComanda) {
		this.totalComanda = totalComanda;
	}
	public String getNumComensales() {
		return numComensales;
	}
	public void setNumComensales(String numComensales) {
		this.numComensales = numComensales;
	}
	public String getMesero() {
		return mesero;
	}
	public void setMesero(String mesero) {
		this.mesero = mesero;
	}
	/**
	 * @return the sku
	 */
	public String getSku() {
		return sku;
	}
	/**
	 * @param sku the sku to set
	 */
	public void setSku(String sku) {
		this.sku = sku;
	}
	/**
	 * @return the gourmet
	 */
	public boolean isGourmet() {
		return gourmet;
	}
	/**
	 * @param gourmet the gourmet to set
	 */
	public void setGourmet(boolean gourmet) {
		this.gourmet = gourmet;
	}
	/**
	 * @return the isDeliveryOrder
	 */
	public boolean isDeliveryOrder() {
		return isDeliveryOrder;
	}
	/**
	 * @param deliveryOrder the isDeliveryOrder to set
	 */
	public void setDeliveryOrder(boolean deliveryOrder) {
		// Under the JavaBeans naming rules, the isDeliveryOrder/setDeliveryOrder pair exposes a
		// property called deliveryOrder, even though the field itself is named isDeliveryOrder.
		isDeliveryOrder = deliveryOrder;
	}
	/**
	 * @return the skuGourmet
	 */
	public String getSkuGourmet() {
		return SkuGourmet;
	}
	/**
	 * @param skuGourmet the skuGourmet to set
	 */
	public void setSkuGourmet(String skuGourmet) {
		// Writes the capitalized SkuGourmet field; the lowercase parameter name differs, so no
		// this is needed.
		SkuGourmet = skuGourmet;
	}
}
