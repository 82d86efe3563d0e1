/*
 * Carries a set of on/off switches for transaction kinds as a serializable bean, one Boolean
 * property per switch with a plain getter and setter and no logic linking them. Because the fields
 * are Boolean wrappers, each switch has three states: null until set, then true or false, and
 * nothing stops several switches from being true at once.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.io.Serializable;

public class SwitchOmsTrxList implements Serializable{

	/**
	 * Unset switches stay null, so a caller that unboxes one directly, for example in if
	 * (list.getSoftLine()), throws NullPointerException; Boolean.TRUE.equals(...) avoids that when
	 * the value may be unset.
	 */
	private Boolean softLine;
	private Boolean bigTicket;
	private Boolean mesaRegalo;
	private Boolean mesaMercancia;
	private Boolean mesaPaqueteria;
	private Boolean mesaCertificado;
	private Boolean mesaOrdenVenta;
	private Boolean devolucionNormal;
	private Boolean devoMesaRegalo;
	private Boolean devoMarketplace;
	private Boolean mesaVentaOmnicanal;

	/**
	 * The accessors for mesaVentaOmnicanal come first although its field is declared last; their
	 * position has no effect on behaviour.
	 */
	public Boolean getMesaVentaOmnicanal() {
		return mesaVentaOmnicanal;
	}
	public void setMesaVentaOmnicanal(Boolean mesaVentaOmnicanal) {
		this.mesaVentaOmnicanal = mesaVentaOmnicanal;
	}
	public Boolean getSoftLine() {
		return softLine;
	}
	public void setSoftLine(Boolean softLine) {
		this.softLine = softLine;
	}
	public Boolean getBigTicket() {
		return bigTicket;
	}
	public void setBigTicket(Boolean bigTicket) {
		this.bigTicket = bigTicket;
	}
	public Boolean getMesaRegalo() {
		return mesaRegalo;
	}
	public void setMesaRegalo(Boolean mesaRegalo) {
		this.mesaRegalo = mesaRegalo;
	}
	public Boolean getMesaMercancia() {
		return mesaMercancia;
	}
	public void setMesaMercancia(Boolean mesaMercancia) {
		this.mesaMercancia = mesaMercancia;
	}
	public Boolean getMesaPaqueteria() {
		return mesaPaqueteria;
	}
	public void setMesaPaqueteria(Boolean mesaPaqueteria) {
		this.mesaPaqueteria = mesaPaqueteria;
	}
	public Boolean getMesaCertificado() {
		return mesaCertificado;
	}
	public void setMesaCertificado(Boolean mesaCertificado) {
		this.mesaCertificado = mesaCertificado;
	}
	public Boolean getMesaOrdenVenta() {
		return mesaOrdenVenta;
	}
	public void setMesaOrdenVenta(Boolean mesaOrdenVenta) {
		this.mesaOrdenVenta = mesaOrdenVenta;
	}
	public Boolean getDevolucionNormal() {
		return devolucionNormal;
	}
	public void setDevolucionNormal(Boolean devolucionNormal) {
		this.devolucionNormal = devolucionNormal;
	}
	public Boolean getDevoMesaRegalo() {
		return devoMesaRegalo;
	}
	public void setDevoMesaRegalo(Boolean devoMesaRegalo) {
		this.devoMesaRegalo = devoMesaRegalo;
	}
	public Boolean getDevoMarketplace() {
		return devoMarketplace;
	}
	public void setDevoMarketplace(Boolean devoMarketplace) {
		this.devoMarketplace = devoMarketplace;
	}
}
