/*
 * Signals that the user must pick from a list, using message key "error.ADDITIONAL_DATA_REQUIRED"
 * and code 10152. The list representation is built either from the context according to a
 * list-type name, or directly from a supplied list and field request.
 */
package com.norvimex.bridge.liverpool.bcore.business.exception;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;

import java.util.List;

public class BcAdditionalDataListRequiredException extends BcAdditionalDataRequiredException  {

	private static final long serialVersionUID = 1L;

	public BcAdditionalDataListRequiredException(Context context,String typeList) {
		super("error.ADDITIONAL_DATA_REQUIRED", 10152);
		// Type names are compared ignoring case, so "WarrantyList" selects the warranty
		// representation, while an unmatched name sets no additional data.
		if(typeList.equalsIgnoreCase("warrantyList"))
			setAdditionalData(RepresentationsLiverpoolFactory.createForAdditionalWarrantiesItem(context));
		else if(typeList.equalsIgnoreCase("varianteList"))
			setAdditionalData(RepresentationsLiverpoolFactory.createForAdditionalVartiantesItem(context));
		else if(typeList.equalsIgnoreCase("insuranceList"))
			setAdditionalData(RepresentationsLiverpoolFactory.createForAdditionalSegurosItem(context));
		else if(typeList.equalsIgnoreCase("checkBoxMkp"))
			setAdditionalData(RepresentationsLiverpoolFactory.createCheckBoxListMkp(context));
	}

	public BcAdditionalDataListRequiredException(final List list, final FieldRequest fieldRequest) {
		super("error.ADDITIONAL_DATA_REQUIRED", 10152);
		setAdditionalData(RepresentationsLiverpoolFactory.createForAdditionalList(list, fieldRequest));
	}



}
