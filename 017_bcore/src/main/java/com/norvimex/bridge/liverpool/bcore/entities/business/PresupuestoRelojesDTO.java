/*
 * Mutable holder for one presupuesto: client name, surname, phone and e-mail, reloj brand, model
 * and material, four boolean condition flags, warranty date, pre-accepted cost, repair reason,
 * order number, NIP, a bitmap path and a list of part/comment rows. Scalar fields go through plain
 * accessors with no checks. Rows can be added only through addReparacionDetalle, which creates the
 * list on first use, and are read back with getReparacionDetalle.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.util.ArrayList;
import java.util.List;

public class PresupuestoRelojesDTO {
	private String nombreCliente;
	private String bitmapPath;
	private String apellidoCliente;
	private String telefonoCliente;
	private String eMailCliente;
	private String marcaReloj;
	private String modeloReloj;
	private String materialReloj;
	/**
	 * This and the three other boolean flags default to false, so an unset flag cannot be told
	 * apart from an explicit false.
	 */
	private boolean relojFuncionando;
	private boolean relojPiezaDeMostrador;
	private boolean relojConGarantia;
	/**
	 * Kept as an unparsed String, like costoPreaceptado; no date or number check happens here.
	 */
	private String fechaGarantia;
	private boolean reparacionPreaceptada;
	private String costoPreaceptado;
	private String motivoReparacion;
	private String numeroDeOrden;
	private String NIP;
	/**
	 * Raw List holding ReparacionDetalle rows; it stays null until the first addReparacionDetalle
	 * call, because there is no setter.
	 */
	private List reparacionDetalleList;
	
	/**
	 * Non-static inner class, so each row keeps a reference to the PresupuestoRelojesDTO that
	 * created it. Only comentario can change after construction.
	 */
	public class ReparacionDetalle {
		private String parte;
		private String comentario;
		
		public ReparacionDetalle(String parte,String comentario){
			this.parte = parte;
			this.comentario = comentario;
		}
		
		public String getParte() {
			return parte;
		}
		public String getComentario() {
			return comentario;
		}

		public void setComentario(String comentario) {
			this.comentario = comentario;
		}
	}
	
	public String getNombreCliente() {
		return nombreCliente;
	}
	public void setNombreCliente(String nombreCliente) {
		this.nombreCliente = nombreCliente;
	}
	public String getApellidoCliente() {
		return apellidoCliente;
	}
	public void setApellidoCliente(String apellidoCliente) {
		this.apellidoCliente = apellidoCliente;
	}
	public String getTelefonoCliente() {
		return telefonoCliente;
	}
	public void setTelefonoCliente(String telefonoCliente) {
		this.telefonoCliente = telefonoCliente;
	}
	public String geteMailCliente() {
		return eMailCliente;
	}
	public void seteMailCliente(String eMailCliente) {
		this.eMailCliente = eMailCliente;
	}
	public String getMarcaReloj() {
		return marcaReloj;
	}
	public void setMarcaReloj(String marcaReloj) {
		this.marcaReloj = marcaReloj;
	}
	public String getModeloReloj() {
		return modeloReloj;
	}
	public void setModeloReloj(String modeloReloj) {
		this.modeloReloj = modeloReloj;
	}
	public String getMaterialReloj() {
		return materialReloj;
	}
	public void setMaterialReloj(String materialReloj) {
		this.materialReloj = materialReloj;
	}
	public void setRelojFuncionando(boolean relojFuncionando) {
		this.relojFuncionando = relojFuncionando;
	}
	public boolean isRelojFuncionando() {
		return relojFuncionando;
	}
	public void setRelojPiezaDeMostrador(boolean relojPiezaDeMostrador) {
		this.relojPiezaDeMostrador = relojPiezaDeMostrador;
	}
	public boolean isRelojPiezaDeMostrador() {
		return relojPiezaDeMostrador;
	}
	public void setRelojConGarantia(boolean relojConGarantia) {
		this.relojConGarantia = relojConGarantia;
	}
	public boolean isRelojConGarantia() {
		return relojConGarantia;
	}
	public String getFechaGarantia() {
		return fechaGarantia;
	}
	public void setFechaGarantia(String fechaGarantia) {
		this.fechaGarantia = fechaGarantia;
	}
	public void setReparacionPreaceptada(boolean reparacionPreaceptada) {
		this.reparacionPreaceptada = reparacionPreaceptada;
	}
	public boolean isReparacionPreaceptada() {
		return reparacionPreaceptada;
	}
	public String getCostoPreaceptado() {
		return costoPreaceptado;
	}
	public void setCostoPreaceptado(String costoPreaceptado) {
		this.costoPreaceptado = costoPreaceptado;
	}
	public String getMotivoReparacion() {
		return motivoReparacion;
	}
	public void setMotivoReparacion(String motivoReparacion) {
		this.motivoReparacion = motivoReparacion;
	}
	public String getNumeroDeOrden() {
		return numeroDeOrden;
	}
	public void setNumeroDeOrden(String numeroDeOrden) {
		this.numeroDeOrden = numeroDeOrden;
	}
	public String getNIP() {
		return NIP;
	}
	/**
	 * The parameter is spelled nIP, so the bare assignment reaches the NIP field.
	 */
	public void setNIP(String nIP) {
		NIP = nIP;
	}
	/**
	 * Returns the live list rather than a copy, or null if no row was ever added, so callers must
	 * null-check.
	 */
	public List getReparacionDetalle() {
		return reparacionDetalleList;
	}
	/**
	 * Appends a new row in call order; duplicates and null arguments are stored as given. Example:
	 * two calls with the same pair leave two equal-looking rows and a list size of 2.
	 */
	public void addReparacionDetalle(String parte,String comentario){
		ReparacionDetalle reparacionDetalle = new ReparacionDetalle(parte, comentario); 
		
		if(reparacionDetalleList == null)
			reparacionDetalleList = new ArrayList();
		reparacionDetalleList.add(reparacionDetalle);
	}
	public String getBitmapPath() {
		return bitmapPath;
	}
	public void setBitmapPath(String bitmapPath) {
		this.bitmapPath = bitmapPath;
	}
}
