package com.norvimex.bridge.bcore.business.remote.services.cashflow;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.WebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.cashflow.ICashFlowControlWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashflow.CashFlowTxDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashflow.PutCashFlowTxResponseDTO;

/**
 * Returns an empty PutCashFlowTxResponseDTO for any input; nothing is validated or sent, and the
 * dto and log are ignored.
 */
public class CashFlowControlRestWebService extends WebService implements ICashFlowControlWebService {

    public PutCashFlowTxResponseDTO put(CashFlowTxDTO dto, InvocationLogData log) {

        return new PutCashFlowTxResponseDTO();
    }
}
