package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Clase para la respuesta de getTypeCancel
 * */
public class TypeCancel {
	
	/**
	 * Código de los tipos de cancelación
	 * */
	private String typeCode;
	
	/**
	 * Mensaje del código de los tipos de cancelación.
	 * */
	private String typeCodeMsg;
	
	/**
	 * Plain holder filled through setters; both fields stay null until set.
	 */
	public TypeCancel() {}
	
	public String getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	public String getTypeCodeMsg() {
		return typeCodeMsg;
	}
	public void setTypeCodeMsg(String typeCodeMsg) {
		this.typeCodeMsg = typeCodeMsg;
	}
}
