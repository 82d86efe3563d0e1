/*
 * Implements the cash audit put by handing the audit to the inherited REST post under the
 * cashAudit path and returning post's result unchanged.
 */
package com.norvimex.bridge.bcore.business.remote.services.cashaudit;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.RESTWebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.cashaudit.ICashAuditWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashaudit.AuditDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashaudit.NewAuditResponseDTO;

/**
 * Sends the till cut to the ERP's cash audit service (cashAudit).
 */
public class CashAuditRestWebService extends RESTWebService implements ICashAuditWebService {

    @Override
    public NewAuditResponseDTO put(AuditDTO audit, InvocationLogData log) {

        // A new NewAuditResponseDTO is created on each call, so no response object is shared
        // between requests, and the log is passed on as given.
        return post("cashAudit", audit, new NewAuditResponseDTO(), log);
    }
}
