/*
 * Implements the cash flow put by passing the transaction to the inherited REST post under the
 * cashFlow path and returning its result.
 */
package com.norvimex.bridge.bcore.business.remote.services.cashflow;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.RESTWebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.cashflow.ICashFlowControlWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashflow.CashFlowTxDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashflow.PutCashFlowTxResponseDTO;

/**
 * Sends a miscellaneous transaction to the ERP's cash flow service (cashFlow).
 */
public class CashFlowControlRestWebService extends RESTWebService implements ICashFlowControlWebService {

    public PutCashFlowTxResponseDTO put(CashFlowTxDTO dto, InvocationLogData log) {

        // No fields are checked here, unlike the mock; a new response instance goes with each call
        // and the log is passed on unchanged.
        return post("cashFlow", dto, new PutCashFlowTxResponseDTO(), log);
    }
}
