/*
 * Implements the monedero web service contract locally: put discards the payment and returns a
 * new, empty response object, so callers get no status or data back.
 */
package com.norvimex.bridge.bcore.business.remote.services.monedero;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.WebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.monedero.IMonederoWebService;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.monedero.MonederoPaymentDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.monedero.ResponseMonederoDTO;

public class MonederoMockWebService extends WebService implements
        IMonederoWebService {

    @Override
    public ResponseMonederoDTO put(MonederoPaymentDTO monederoDTO) {
        // No field of monederoDTO is read; a null payment goes through without error.
        return new ResponseMonederoDTO();
    }
}
