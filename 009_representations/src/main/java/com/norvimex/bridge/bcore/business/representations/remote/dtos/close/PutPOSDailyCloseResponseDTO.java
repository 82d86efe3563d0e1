/*
 * Holds the reply to a point-of-sale daily close. It echoes the point-of-sale number, operator and
 * movement date, and adds an operation identifier and a message.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.close;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

import java.util.Date;

public class PutPOSDailyCloseResponseDTO extends DTO {

	private static final long serialVersionUID = 1L;

	private String pdvNumber;
	
	/**
	 * Here the operator identifier is a String, while PutCashFlowTxResponseDTO holds it as a
	 * Float. Code that maps between the two replies must convert it.
	 */
	private String idOperator;
	
	private Date dtMoviment;
	
	/**
	 * Reads 0.0f when never set, and whole numbers above 16,777,216 lose exactness in a float.
	 */
	private float idOperation;
	
	private String message;

	public String getPdvNumber() {
		return pdvNumber;
	}

	public void setPdvNumber(String pdvNumber) {
		this.pdvNumber = pdvNumber;
	}

	public String getIdOperator() {
		return idOperator;
	}

	public void setIdOperator(String idOperator) {
		this.idOperator = idOperator;
	}

	public Date getDtMoviment() {
		return dtMoviment;
	}

	public void setDtMoviment(Date dtMoviment) {
		this.dtMoviment = dtMoviment;
	}

	public float getIdOperation() {
		return idOperation;
	}

	public void setIdOperation(float idOperation) {
		this.idOperation = idOperation;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
}
