/*
 * Implements the error-reporting web service contract without any remote call: report ignores the
 * given error and answers with a new, empty response.
 */
package com.norvimex.bridge.bcore.business.remote.services.error;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.MockWebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.error.IErrorWebService;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.error.ErrorDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.error.ReportErrorResponseDTO;

public class ErrorMockWebService extends MockWebService implements IErrorWebService {
	@Override
	public ReportErrorResponseDTO report(ErrorDTO error) {
		// The error argument is never read, so a null error yields the same empty response.
		return new ReportErrorResponseDTO();
	}

}
