/*
 * Stands in for the cash flow call. put first checks that the transaction's required fields are
 * present. If any is missing it answers with id 2 and an EMPTY PARAMETERS message, otherwise with
 * id 1. The log argument is never read.
 */
package com.norvimex.bridge.bcore.business.remote.services.cashflow;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.WebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.cashflow.ICashFlowControlWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashflow.CashFlowTxDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashflow.PutCashFlowTxResponseDTO;

import org.apache.commons.lang.StringUtils;

public class CashFlowControlMockWebService extends WebService implements ICashFlowControlWebService {

    public PutCashFlowTxResponseDTO put(CashFlowTxDTO dto, InvocationLogData log) {

        PutCashFlowTxResponseDTO cashFlowTxResponseDTO = new PutCashFlowTxResponseDTO();

        // A null dto throws NullPointerException inside validateParameters, which reads it without
        // a null check.
        if(!validateParameters(dto)){
            cashFlowTxResponseDTO.setIdOperator(new Float(2));
            cashFlowTxResponseDTO.setMessage("EMPTY PARAMETERS");
            return cashFlowTxResponseDTO;
        }

        cashFlowTxResponseDTO.setIdOperator(new Float(1));

        return cashFlowTxResponseDTO;
    }

    /**
     * Returns false when branch, origin or getCashWhiter is null or an empty string, or when the
     * amount or date is null. A single space counts as present because StringUtils.isEmpty does
     * not trim.
     */
    private boolean validateParameters(CashFlowTxDTO dto){

        if(    StringUtils.isEmpty(dto.getIdBranch())
        ||  StringUtils.isEmpty(dto.getCashOrigin())
        ||  StringUtils.isEmpty(dto.getCashWhiter())
        ||  dto.getVlMoviment() == null
        ||  dto.getDtMoviment() == null) {

            return false;
        }

        return true;
    }
}
