package com.norvimex.vtolConnector.dto;

import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

/**
 * Pedido de credito/debito al VTOL.
 */
public interface IVtolCrDbRequestMessage extends IVtolRequestMessage {

	/**
	 * The amount is text and passes to the VTOL with no formatting here.
	 */
	public String getAmount();
}
