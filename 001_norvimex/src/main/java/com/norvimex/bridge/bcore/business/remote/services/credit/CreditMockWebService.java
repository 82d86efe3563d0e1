/*
 * Answers every credit payment put with a new, empty ResponseCreditDTO without reading the
 * payment. Unlike most services here, this put takes no log argument.
 */
package com.norvimex.bridge.bcore.business.remote.services.credit;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.WebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.credit.ICreditWebService;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.credit.CreditPaymentDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.credit.ResponseCreditDTO;

public class CreditMockWebService extends WebService implements ICreditWebService {

	public CreditMockWebService() {
		super();
	}

	@Override
	public ResponseCreditDTO put(CreditPaymentDTO creditDTO) {

		return new ResponseCreditDTO();
	}
}
