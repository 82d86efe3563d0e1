/*
 * Stands in for the customer call by answering every put with operation id 1 and the fixed message
 * "Nothing", never reading the customer or the log. Unlike the other mocks here, it extends
 * MockWebService.
 */
package com.norvimex.bridge.bcore.business.remote.services.customer;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.MockWebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.customer.ICustomerWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.customer.CustomerDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.customer.PutCustomerResponseDTO;

public class CustomerMockWebService extends MockWebService implements ICustomerWebService {

    @Override
    public PutCustomerResponseDTO put(CustomerDTO customerDto, InvocationLogData log) {

        PutCustomerResponseDTO customer = new PutCustomerResponseDTO();
        customer.setIdOperation(new Float(1.0));
        customer.setMessage("Nothing");

        return customer;
    }
}
