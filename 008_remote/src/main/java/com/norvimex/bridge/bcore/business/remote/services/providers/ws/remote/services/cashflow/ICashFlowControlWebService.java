/*
 * Contract extending IRemoteService with a single put operation that accepts a CashFlowTxDTO and
 * InvocationLogData and returns a PutCashFlowTxResponseDTO.
 */
package com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.cashflow;

import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashflow.CashFlowTxDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashflow.PutCashFlowTxResponseDTO;

public interface ICashFlowControlWebService extends IRemoteService {

    /**
     * Each call pairs exactly one cash flow transaction DTO with its own log data object.
     */
    PutCashFlowTxResponseDTO put(CashFlowTxDTO cashFlowTx, InvocationLogData invocationLogData);

}
