/*
 * Signals that a NIP is required. It uses its own message key "error.ADDITIONAL_DATA_NIP_REQUIRED"
 * and code 11470, unlike the 10152 of the other additional-data exceptions here, and attaches a
 * NIP representation built from the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.exception;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;

public class BcAdditionalDataNipRequiredException extends BcAdditionalDataRequiredException  {

	private static final long serialVersionUID = 1L;

	
	public BcAdditionalDataNipRequiredException(Context context) {
		super("error.ADDITIONAL_DATA_NIP_REQUIRED", 11470);
		setAdditionalData(RepresentationsLiverpoolFactory.createForAdditionalDataNip(context));
	}	
	

}
