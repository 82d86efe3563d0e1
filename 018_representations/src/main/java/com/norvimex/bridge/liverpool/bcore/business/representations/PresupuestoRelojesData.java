/*
 * Collects a watch repair estimate: customer contact data, the watch's brand, model and material,
 * condition flags, warranty and pre-accepted cost, repair reason, order number, a bitmap path and
 * a list of part/comment detail entries. The scalar fields have plain getters and setters with no
 * checks, and dates and costs are kept as text that is never parsed. Detail entries can only be
 * added through addReparacionDetalle, which creates the list on first use.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import java.util.ArrayList;
import java.util.List;

public class PresupuestoRelojesData {
    
	private String nombreCliente;
	private String bitmapPath;    
    private String apellidoCliente;
    private String telefonoCliente;
    private String eMailCliente;
    
    private String marcaReloj;
    private String modeloReloj;
    private String materialReloj;

    private boolean relojFuncionando;
    private boolean relojPiezaDeMostrador;
    private boolean relojConGarantia;
    /**
     * Kept as free text; nothing checks its format or that it agrees with relojConGarantia.
     */
    private String fechaGarantia;
    private boolean reparacionPreaceptada;
    private String costoPreaceptado;
    
    private String  motivoReparacion;
    
    private String numeroDeOrden;
    private String NIP;
    
	/**
	 * A non-static inner class, so each entry is tied to the enclosing estimate and must be
	 * created through it; the part is fixed at construction and only the comment can change later.
	 */
	public class ReparacionDetalle{
		
		private String parte;
		private String comentario;
		
		public ReparacionDetalle(String parte, String comentario){
			this.parte=parte;
			this.comentario=comentario;			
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
	
	/**
	 * Raw list of ReparacionDetalle entries that stays null until the first addReparacionDetalle
	 * call.
	 */
	private List reparacionDetalleList;
	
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
	 * Assigns the NIP field; the parameter name differs from it only in case.
	 */
	public void setNIP(String nIP) {
		NIP = nIP;
	}
	/**
	 * Returns the list field itself, not a copy, so callers see later additions and can modify it;
	 * it is null when no entry has been added.
	 */
	public List getReparacionDetalle() {
		return  reparacionDetalleList;
	}
	/**
	 * Entries keep insertion order and duplicates are allowed; null part or comment values are
	 * stored as given.
	 */
	public void addReparacionDetalle(String parte, String comentario) {
		ReparacionDetalle reparacionDetalle=new ReparacionDetalle(parte,comentario);
		
		// Because the list is created lazily, an estimate with no details never allocates one.
		if (this.reparacionDetalleList==null){
			this.reparacionDetalleList= new ArrayList(); 
		}
		this.reparacionDetalleList.add(reparacionDetalle);
	}
	public String getBitmapPath() {
		return bitmapPath;
	}

	public void setBitmapPath(String bitmapPath) {
		this.bitmapPath = bitmapPath;
	}

}
