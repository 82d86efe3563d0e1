package com.norvimex.bridge.bcore.business.representations.remote.dtos.monedero;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

/**
 * Represent a message structure to send to POS.
 *
 */
public class ResponseMonederoDTO extends DTO {

	/**
	 * generated serial UID
	 */
	private static final long serialVersionUID = 1L;

}
