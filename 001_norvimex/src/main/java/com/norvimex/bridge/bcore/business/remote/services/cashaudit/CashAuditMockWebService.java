/*
 * Stands in for the cash audit call by answering every put with a fixed success response, without
 * reading the audit or the log argument.
 */
package com.norvimex.bridge.bcore.business.remote.services.cashaudit;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.WebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.cashaudit.ICashAuditWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashaudit.AuditDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashaudit.NewAuditResponseDTO;

import java.math.BigInteger;
import java.util.Date;

public class CashAuditMockWebService extends WebService implements ICashAuditWebService {

    @Override
    public NewAuditResponseDTO put(AuditDTO audit, InvocationLogData log) {

        // Each call builds a new response with the current time as close date, operation id 1 and
        // a constant message, so repeated calls differ only in the date.
        NewAuditResponseDTO response = new NewAuditResponseDTO();
        response.setDtClose(new Date());
        response.setIdOperation(new BigInteger("1"));
        response.setMessage("Operación exitosa");

        return response;
    }
}
