/*
 * Builds a fixed force-key message on a fresh 1 KB buffer: message type 0, a six-zero store
 * transaction number, sequence 1 and transaction code 69. Before delegating to the base rule, it
 * writes a zero payment amount and a false pinpad reverse-forty flag into the shared context, so
 * any later reader of those keys gets zero and false.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.TerminalLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;

import java.io.ByteArrayOutputStream;

import org.apache.commons.lang.StringUtils;

/**
 * Rule that generates a forceKey message
 */
public class GenerateForceKeyMessageRule extends GenerateVtolStoreMessageRule {

	protected String doItMessage(Context context, VtolStoreMessage vtolStoreMessage) {
		vtolStoreMessage.setMessage(new ByteArrayOutputStream(1024));// 1kb

		TerminalLiverpoolOptions terminalOptions = (TerminalLiverpoolOptions) context.get("terminalOptions");

		// 3. Tipo de mensaje:
		vtolStoreMessage.setTipo_mensaje("0");

		// 4. Numero transaccion en tiendas/Indicadores 1
		vtolStoreMessage.setIndicadores_1(StringUtils.leftPad("", 6, "0"));

		context.put("paymentAmount", DecimalNumber.ZERO);

		context.put("cardPaymentPinpadReverseForty", Boolean.FALSE);

		// Consecutivo mensaje/Secuencia de mensaje
		vtolStoreMessage.setConsecutivo_mensaje("1");

		// 5. Codigo transaccion/Indicadores 2
		vtolStoreMessage.setCodigo_trasaccion("69");

		// Returns null once the base rule has run.
		super.doItMessage(context, vtolStoreMessage);
		return null;
	}

}
