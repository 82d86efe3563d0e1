/*
 * Exception with message "error.CUSTOMER_SELECT_CREDIT_ACCOUNT" and code 10309 that carries a
 * CreditRepresentation built from the current Context and exposed through getCreditRepresentation.
 */
package com.norvimex.bridge.bcore.business.exceptions;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.CreditRepresentation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

public class BcSelectCardRequiredException extends BcBusinessException {	
	
	private static final long serialVersionUID = 1L;
	
	private CreditRepresentation creditData;	
		
	
	@SuppressWarnings("unchecked")
	public BcSelectCardRequiredException(Context context) {
		super("error.CUSTOMER_SELECT_CREDIT_ACCOUNT",10309);	
		// The factory result is cast, so any other returned type fails construction with
		// ClassCastException.
		this.creditData =  (CreditRepresentation)RepresentationsFactory.createCreditItem(context);
	}
	
	/**
	 * @return Returns the CreditData.
	 */
	public CreditRepresentation getCreditRepresentation() {
		return this.creditData;
	}	
	
}
