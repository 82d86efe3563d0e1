/*
 * Business exception that carries a key-value map of extra details and a card-payment
 * representation for the caller to read. These are in addition to the message, cause, code and
 * optional parameters handed to BcBusinessException.
 */
package com.norvimex.bridge.liverpool.bcore.business.exception;

import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExceptionCardPaymentRepresentation;

import java.util.HashMap;
import java.util.Map;

public class BcBusinessLiverpoolException extends BcBusinessException {
	/**
	 * Created lazily on the first put, so getAdditionalInformation returns null for every key
	 * until something has been stored.
	 */
	private Map additionalInformation;
	
	private ExceptionCardPaymentRepresentation representation;

	public BcBusinessLiverpoolException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}	
		
	public BcBusinessLiverpoolException(String message, Throwable cause, int errorCode, Object[] params) {
		super(message, cause, errorCode, params);
	}

	public void putAdditionalInformation (String key, Object value) {
		if (additionalInformation == null) {
			additionalInformation = new HashMap();
		}
		// A repeated key replaces the earlier value, as HashMap.put does.
		additionalInformation.put(key, value);
	}
	public Object getAdditionalInformation (String key) {
		if (additionalInformation != null) {
			return additionalInformation.get(key);
		}
		return null;
	}
	/**
	 * @return the representation
	 */
	public ExceptionCardPaymentRepresentation getRepresentation() {
		return representation;
	}
	/**
	 * @param representation the representation to set
	 */
	public void setRepresentation(ExceptionCardPaymentRepresentation representation) {
		this.representation = representation;
	}
}
