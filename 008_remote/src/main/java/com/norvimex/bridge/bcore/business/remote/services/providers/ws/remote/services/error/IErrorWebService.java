/*
 * Contract extending IRemoteService whose only operation, report, takes an ErrorDTO and returns a
 * ReportErrorResponseDTO.
 */
package com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.error;

import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.error.ErrorDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.error.ReportErrorResponseDTO;

public interface IErrorWebService extends IRemoteService {

    /**
     * Named report rather than put, and it takes no log data.
     */
    ReportErrorResponseDTO report(ErrorDTO error);

}
