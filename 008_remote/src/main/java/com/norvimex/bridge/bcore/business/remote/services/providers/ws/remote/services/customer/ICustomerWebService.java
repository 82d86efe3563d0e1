/*
 * Contract extending IRemoteService whose only operation, put, accepts a CustomerDTO with
 * InvocationLogData and returns a PutCustomerResponseDTO.
 */
package com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.customer;

import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.customer.CustomerDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.customer.PutCustomerResponseDTO;

public interface ICustomerWebService extends IRemoteService {

    /**
     * Log data travels with each customer payload on every call.
     */
    PutCustomerResponseDTO put(CustomerDTO customer, InvocationLogData invocationLogData);

}
