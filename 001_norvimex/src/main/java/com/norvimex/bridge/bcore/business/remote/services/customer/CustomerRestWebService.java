/*
 * Implements the customer put by passing the customer DTO unchanged to the inherited REST post
 * under the customer path and returning post's result.
 */
package com.norvimex.bridge.bcore.business.remote.services.customer;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.RESTWebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.customer.ICustomerWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.customer.CustomerDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.customer.PutCustomerResponseDTO;

/**
 * Sends a new customer to the ERP's customer service (customer).
 */
public class CustomerRestWebService extends RESTWebService implements ICustomerWebService {

    @Override
    public PutCustomerResponseDTO put(CustomerDTO customerDto, InvocationLogData log) {

        // A new response instance goes with each call and the log is passed on as given. No field
        // is checked before sending.
        return post("customer", customerDto, new PutCustomerResponseDTO(), log);
    }
}
