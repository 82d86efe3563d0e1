/*
 * Contract extending IRemoteService with one operation: put takes an AuditDTO together with
 * InvocationLogData and returns a NewAuditResponseDTO.
 */
package com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.cashaudit;

import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashaudit.AuditDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashaudit.NewAuditResponseDTO;

public interface ICashAuditWebService extends IRemoteService {

    /**
     * Each call carries its own log data object alongside the audit payload.
     */
    NewAuditResponseDTO put(AuditDTO audit, InvocationLogData invocationLogData);

}
