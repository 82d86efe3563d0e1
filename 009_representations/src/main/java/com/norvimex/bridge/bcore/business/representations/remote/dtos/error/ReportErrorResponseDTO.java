package com.norvimex.bridge.bcore.business.representations.remote.dtos.error;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

/**
 * Class that represents a DTO to response for report errors
 */
public class ReportErrorResponseDTO extends DTO {

	/**
	 * generated serial UID
	 */
	private static final long serialVersionUID = 1L;

}
