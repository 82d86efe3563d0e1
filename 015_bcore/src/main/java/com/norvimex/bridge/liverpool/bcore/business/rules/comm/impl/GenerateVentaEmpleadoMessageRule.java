/*
 * Fills a VtolStoreMessage for an employee sale with message type "0", transaction code "15", the
 * employee's account as reference and debit sequence "1", then hands it to the parent rule's
 * doItMessage and returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

public class GenerateVentaEmpleadoMessageRule extends GenerateVtolStoreMessageRule implements Rule {

	protected String doItMessage(Context context, VtolStoreMessage vtolStoreMessage) {
		TicketLiverpool transaction = (TicketLiverpool) context.get("transaction");

		vtolStoreMessage.setTipo_mensaje("0"); // VENTAS + TIENDAS
		vtolStoreMessage.setCodigo_trasaccion("15"); // Pago
		// Requires the "transaction" context entry to be a TicketLiverpool with an employee set,
		// since the account is read from it directly.
		vtolStoreMessage.setReferencia_ACC(transaction.getEmployee().getAccount());
		vtolStoreMessage.setConsecutivo_debito("1"); // Parte de una venta
		super.doItMessage(context, vtolStoreMessage);
		return null;
	}
}
