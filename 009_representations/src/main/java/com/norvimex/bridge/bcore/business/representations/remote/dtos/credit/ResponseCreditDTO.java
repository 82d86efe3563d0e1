package com.norvimex.bridge.bcore.business.representations.remote.dtos.credit;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

/**
 * Represents a data transfer object wrapping the response for a credit
 */
public class ResponseCreditDTO extends DTO {

	/**
	 * Declares no fields of its own; everything it carries comes from DTO.
	 */
	private static final long serialVersionUID = 1L;

}
