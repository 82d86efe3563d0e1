/*
 * Signals that more input is needed, with message key "error.ADDITIONAL_DATA_REQUIRED" and code
 * 10152, carrying an additional-URL representation built from the context and field request.
 */
package com.norvimex.bridge.liverpool.bcore.business.exception;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;

public class BcAdditionalDataBrowserRequiredException extends BcAdditionalDataRequiredException  {

	private static final long serialVersionUID = 1L;

	public BcAdditionalDataBrowserRequiredException(Context context, FieldRequest fieldRequest) {
		super("error.ADDITIONAL_DATA_REQUIRED", 10152);
		setAdditionalData(RepresentationsLiverpoolFactory
				.createForAdditionalUrl(context, fieldRequest));
	}

}
