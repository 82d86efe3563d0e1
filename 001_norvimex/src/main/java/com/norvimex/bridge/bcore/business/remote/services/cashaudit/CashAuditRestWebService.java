package com.norvimex.bridge.bcore.business.remote.services.cashaudit;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.WebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.cashaudit.ICashAuditWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashaudit.AuditDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashaudit.NewAuditResponseDTO;

/**
 * Returns an empty NewAuditResponseDTO without contacting anything; every field keeps the DTO's
 * default.
 */
public class CashAuditRestWebService extends WebService implements ICashAuditWebService {

    @Override
    public NewAuditResponseDTO put(AuditDTO audit, InvocationLogData log) {

        return new NewAuditResponseDTO();
    }
}
