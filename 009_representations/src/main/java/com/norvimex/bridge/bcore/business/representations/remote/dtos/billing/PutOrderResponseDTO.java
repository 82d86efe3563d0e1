/*
 * Holds a sale id string, an operator id and a message string as a plain DTO bean with
 * getter/setter pairs and no checks.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.billing;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

import java.math.BigInteger;

public class PutOrderResponseDTO extends DTO{
	
	private static final long serialVersionUID = 1L;
	
	private String idSale;
	/**
	 * BigInteger here, while ReturnDTO keeps idOperator as a String, so values need converting
	 * when moved between the two.
	 */
	private BigInteger idOperator;
	
	
	
	
	
	
	private String message;
	
	
	
	public String getIdSale() {
		return idSale;
	}
	public void setIdSale(String idSale) {
		this.idSale = idSale;
	}
	public BigInteger getIdOperator() {
		return idOperator;
	}
	public void setIdOperator(BigInteger idOperator) {
		this.idOperator = idOperator;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

}
