/*
 * Holds the reply to a daily close: the information number it refers to, an operation identifier
 * and a message.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.close;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

public class PutDailyCloseResponseDTO extends DTO {

	private static final long serialVersionUID = 1L;

	private String numInformation;
	
	/**
	 * A float primitive that reads 0.0f when unset, and is exact only for whole numbers up to
	 * 16,777,216. The audit reply uses BigInteger for its identifier instead.
	 */
	private float idOperation;
	
	private String message;

	public String getNumInformation() {
		return numInformation;
	}

	public void setNumInformation(String numInformation) {
		this.numInformation = numInformation;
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
