/*
 * Implements the credit web service contract on the WebService base: put takes a credit payment
 * and returns a new, empty credit response without any remote call.
 */
package com.norvimex.bridge.bcore.business.remote.services.monedero;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.WebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.credit.ICreditWebService;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.credit.CreditPaymentDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.credit.ResponseCreditDTO;

public class MonederoRestWebService extends WebService implements
        ICreditWebService {

    @Override
    public ResponseCreditDTO put(CreditPaymentDTO creditDTO) {
        // creditDTO is not read, so any input, null included, produces the same empty response.
        return new ResponseCreditDTO();
    }
}
