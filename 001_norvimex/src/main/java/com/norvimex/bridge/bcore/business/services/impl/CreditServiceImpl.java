/*
 * Fetches credit information by copying card parameters from the given map into the service
 * context, running creditCustomerOperation on that context, and building a CreditRepresentation
 * from what the context holds afterwards.
 */
package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.CreditRepresentation;
import com.norvimex.bridge.bcore.business.services.CreditService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;

import java.util.Map;

public class CreditServiceImpl extends AbstractService implements CreditService {

	public CreditRepresentation getCreditInformation(Map parameters) {

		// setea en el contexto los parametros necesarios para la llamada.
		// Estos pueden ser cardAccount, customerAccountCreditNumber, cardType, cardExpirationDate o cardEntryMethod
		if(parameters.get("cardAccount")!= null){
			getContext().put("cardAccount", parameters.get("cardAccount"));			
		}
		// Card type and expiration date are copied only together with a customer credit number,
		// and are put even when they are null.
		if(parameters.get("customerAccountCreditNumber")!= null){
			getContext().put("customerAccountCreditNumber", parameters.get("customerAccountCreditNumber"));
			getContext().put("cardType", parameters.get("cardType"));
			getContext().put("cardExpirationDate", parameters.get("cardExpirationDate"));			
		}
		
		// The entry method is put on every call, null included, unlike the keys above.
		getContext().put("cardEntryMethod", parameters.get("cardEntryMethod"));
		Operations.doit("creditCustomerOperation",getContext());

		return (CreditRepresentation) RepresentationsFactory.createCreditItem(getContext());
	}
	
}
