/*
 * Holds the reply to a new audit: a close date, an operation identifier and a text message, each
 * null until set.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.cashaudit;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

import java.math.BigInteger;
import java.util.Date;

public class NewAuditResponseDTO extends DTO {

	private static final long serialVersionUID = 1L;
	
	private Date dtClose;
	
	/**
	 * As a BigInteger this identifier has no size limit, and it stays null when the reply does not
	 * set it.
	 */
	private BigInteger idOperation;
	
	private String message;

	public Date getDtClose() {
		return dtClose;
	}

	public void setDtClose(Date dtClose) {
		this.dtClose = dtClose;
	}

	public BigInteger getIdOperation() {
		return idOperation;
	}

	public void setIdOperation(BigInteger idOperation) {
		this.idOperation = idOperation;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
}
