/*
 * Signals a choice prompt, always using message key "error.ADDITIONAL_DATA_REQUIRED" and code
 * 10152. The constructors differ only in which RepresentationsLiverpoolFactory choice
 * representation becomes the additional data. They take a typed request from the context, a single
 * field request with an optional exception code, or two option lists.
 */
package com.norvimex.bridge.liverpool.bcore.business.exception;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;

import java.util.List;

public class BcAdditionalDataChoiceException extends BcAdditionalDataRequiredException  {

	private static final long serialVersionUID = 721165425706666277L;

	public BcAdditionalDataChoiceException(Context context,FieldRequest fieldRequest,String type) {
		super("error.ADDITIONAL_DATA_REQUIRED", 10152);
		
		// Only the type "invoiceConfirmation", matched ignoring case, sets additional data; any
		// other type leaves it unset, and a null type throws NullPointerException.
		if(type.equalsIgnoreCase("invoiceConfirmation")){
			setAdditionalData(RepresentationsLiverpoolFactory.createForAdditionalChoiceInvoiceConf(context,fieldRequest));
			}
		
		
	}

	public BcAdditionalDataChoiceException(FieldRequest fieldRequest) {
		super("error.ADDITIONAL_DATA_REQUIRED", 10152);
		setAdditionalData(RepresentationsLiverpoolFactory
				.createForAdditionalChoice(fieldRequest, null));
	}

	
	public BcAdditionalDataChoiceException(FieldRequest fieldRequest, Integer exceptionCode) {
		super("error.ADDITIONAL_DATA_REQUIRED", 10152);
		setAdditionalData(RepresentationsLiverpoolFactory.createForAdditionalChoice(fieldRequest, exceptionCode));
	}
	
	public BcAdditionalDataChoiceException(List cpOptFieldRequest, List spOptFieldReq, Integer exceptionCode) {
		super("error.ADDITIONAL_DATA_REQUIRED", 10152);
		setAdditionalData(RepresentationsLiverpoolFactory.createForAdditionalChoice(cpOptFieldRequest,spOptFieldReq,exceptionCode));
	}
}
