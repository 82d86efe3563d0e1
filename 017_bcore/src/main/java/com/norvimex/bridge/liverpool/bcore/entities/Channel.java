/*
 * Holder for a channel code, a description and a separate channelCodeMsg; the two codes are stored
 * independently and nothing converts or checks one against the other.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Entidad con los atributos del catalogo de Canales en BD
 */

public class Channel {
	
	private String channelCode; 
	private String descripcion;
	private String channelCodeMsg;
	
	public String getChannelCode() {
		return channelCode;
	}
	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getChannelCodeMsg() {
		return channelCodeMsg;
	}
	public void setChannelCodeMsg(String channelCodeMsg) {
		this.channelCodeMsg = channelCodeMsg;
	}
	
}
