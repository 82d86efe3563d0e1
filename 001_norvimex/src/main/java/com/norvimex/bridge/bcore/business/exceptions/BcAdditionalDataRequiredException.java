/*
 * Signals that an operation needs more input before it can go on, and carries an
 * AdditionalDataRepresentation that RepresentationsFactory builds from a list of field requests,
 * with extra parameters when given. Every list-based constructor first chains to the no-argument
 * constructor, so their base message and code are "error.ADDITIONAL_DATA_REQUIRED" and 10152. The
 * (String, int) forms let the caller set both. Some constructors also record a second error code
 * and its message, and an activeScanner flag that callers read through getActiveScanner.
 */
package com.norvimex.bridge.bcore.business.exceptions;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

import java.util.List;
import java.util.Map;

public class BcAdditionalDataRequiredException extends BcBusinessException {

	private static final long serialVersionUID = 1L;
	/**
	 * Null unless a list-based constructor built it or setAdditionalData assigned it.
	 */
	private AdditionalDataRepresentation additionalData;	
	
	/**
	 * Set only by the (List, int) constructor or its setter; otherwise null, and
	 * codeErrorAdditionalData stays 0.
	 */
	private String messageErrorAdditionalData;
	private int codeErrorAdditionalData;
	private boolean activeScanner;	

	/**
	 * By default the code and message are ADDITIONAL_DATA_REQUIRED
	 *
	 */
	public BcAdditionalDataRequiredException() {
		this("error.ADDITIONAL_DATA_REQUIRED", 10152);
	}

	public BcAdditionalDataRequiredException(String message, int code) {
		super(message, code);
		this.activeScanner = false;
	}
	
	public BcAdditionalDataRequiredException(String message, int code , boolean activeScanner) {
		super(message, code);
		this.activeScanner = activeScanner;
	}	
	
	/**
	 * The representation is built after this() runs, so the base message and code are already the
	 * defaults when the factory is called.
	 */
	public BcAdditionalDataRequiredException(List fieldRequests) {
		this();
		this.additionalData = RepresentationsFactory.createForAdditionalData(fieldRequests);
		this.activeScanner = false;
	}
	
	public BcAdditionalDataRequiredException(List fieldRequests , boolean activeScanner) {
		this();
		this.additionalData = RepresentationsFactory.createForAdditionalData(fieldRequests);
		this.activeScanner = activeScanner;
	}		

	public BcAdditionalDataRequiredException(List fieldRequests , int codeError) {
		this();
		// BcBusinessExceptionFactory.message returns the name of the code constant whose value
		// equals codeError, which is then prefixed. For example, a codeError equal to
		// ErrorCodes.CONNECTION_NOT_FOUND gives "error.CONNECTION_NOT_FOUND".
		this.messageErrorAdditionalData ="error."+ BcBusinessExceptionFactory.message(codeError);
		this.codeErrorAdditionalData = codeError;
		this.additionalData = RepresentationsFactory.createForAdditionalData(fieldRequests);
	}	

	/**
	 * The map is passed to the factory together with the field requests; activeScanner keeps its
	 * default of false here.
	 */
	public BcAdditionalDataRequiredException(List fieldRequests , Map aditionalParameters) {
		this();
		this.additionalData = RepresentationsFactory.createForAdditionalData(fieldRequests,aditionalParameters);
	}



	/**
	 * @return Returns the additionalDataRepresentation.
	 */
	public AdditionalDataRepresentation getAdditionalDataRepresentation() {
		return this.additionalData;
	}
	
	/**
	 * @param additionalData The additionalData to set.
	 */
	public void setAdditionalData(AdditionalDataRepresentation additionalData) {
		this.additionalData = additionalData;
	}

	public String getMessageErrorAdditionalData() {
		return messageErrorAdditionalData;
	}

	public void setMessageErrorAdditionalData(String messageErrorAdditionalData) {
		this.messageErrorAdditionalData = messageErrorAdditionalData;
	}

	public int getCodeErrorAdditionalData() {
		return codeErrorAdditionalData;
	}

	public void setCodeErrorAdditionalData(int codeErrorAdditionalData) {
		this.codeErrorAdditionalData = codeErrorAdditionalData;
	}

	public boolean getActiveScanner() {
		return activeScanner;
	}	
	
	
}
