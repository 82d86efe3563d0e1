/*
 * Contract extending both IRemoteService and Service, declaring a single query for budget headers
 * that returns a FindTransactionsResultsRepresentation.
 */
package com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.customerOrder;

import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.representations.FindTransactionsResultsRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

import java.util.Date;
import java.util.Map;

public interface IFindBudgetService extends IRemoteService, Service {

    /**
     * Offset and limit are boxed Integers, so null compiles as an argument; filters is a raw Map,
     * so its key and value types are unchecked.
     */
    public FindTransactionsResultsRepresentation findBudgetHeaders(final String sessionId, String localTransactionId, Date creationDate, final String status, final String customerId, final Integer offset, final Integer limit, final Map filters);

}
