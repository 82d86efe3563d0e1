/*
 * Requests that a payment card be read, reusing key "error.ADDITIONAL_DATA_REQUIRED" and code
 * 10152, with the additional data built from the context by createForReadCardPayment.
 */
package com.norvimex.bridge.liverpool.bcore.business.exception;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;

public class ReadCardPaymentRequiredException extends BcAdditionalDataRequiredException {

	private static final long serialVersionUID = 1L;

	public ReadCardPaymentRequiredException(Context context) {
		super("error.ADDITIONAL_DATA_REQUIRED", 10152);
		setAdditionalData(RepresentationsLiverpoolFactory
				.createForReadCardPayment(context));
	}
}
