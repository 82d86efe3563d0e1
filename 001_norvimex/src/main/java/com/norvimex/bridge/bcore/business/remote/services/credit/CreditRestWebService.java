/*
 * Answers each credit payment put with a new, empty ResponseCreditDTO. The payment is not read and
 * put calls nothing else, as the class extends WebService rather than RESTWebService.
 */
package com.norvimex.bridge.bcore.business.remote.services.credit;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.WebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.credit.ICreditWebService;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.credit.CreditPaymentDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.credit.ResponseCreditDTO;

public class CreditRestWebService extends WebService implements ICreditWebService {

	public CreditRestWebService() {
		super();
	}

	@Override
	public ResponseCreditDTO put(CreditPaymentDTO creditDTO) {

		return new ResponseCreditDTO();
	}
}
