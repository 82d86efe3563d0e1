/*
 * Contract extending IRemoteService with one put operation that takes a CreditPaymentDTO and
 * returns a ResponseCreditDTO.
 */
package com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.credit;

import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.credit.CreditPaymentDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.credit.ResponseCreditDTO;

public interface ICreditWebService extends IRemoteService {
    /**
     * Unlike the puts in several sibling contracts, this one takes no InvocationLogData argument.
     */
    ResponseCreditDTO put(CreditPaymentDTO creditPaymentDTO);
}
