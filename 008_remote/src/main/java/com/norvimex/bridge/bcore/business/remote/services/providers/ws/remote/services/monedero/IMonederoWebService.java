/*
 * Contract extending IRemoteService with one put operation that takes a MonederoPaymentDTO and
 * returns a ResponseMonederoDTO.
 */
package com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.monedero;

import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.monedero.MonederoPaymentDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.monedero.ResponseMonederoDTO;

public interface IMonederoWebService extends IRemoteService {
    /**
     * Like the credit contract, this put takes no InvocationLogData argument.
     */
    ResponseMonederoDTO put(MonederoPaymentDTO monederoPaymentDTO);
}
