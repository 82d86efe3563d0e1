package com.norvimex.bridge.bcore.business.remote.services.customer;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.RESTWebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.customer.ICustomerWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.customer.CustomerDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.customer.PutCustomerResponseDTO;

/**
 * Returns an empty PutCustomerResponseDTO for any input; customerDto and log are unused and
 * nothing is sent.
 */
public class CustomerRestWebService extends RESTWebService implements ICustomerWebService {

    @Override
    public PutCustomerResponseDTO put(CustomerDTO customerDto, InvocationLogData log) {

        return new PutCustomerResponseDTO();
    }
}
