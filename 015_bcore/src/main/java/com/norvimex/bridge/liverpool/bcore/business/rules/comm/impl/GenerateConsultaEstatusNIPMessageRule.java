package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;

/**
 * Generate the VTOL Store message to query the NIP usage status of an account.
 */
public class GenerateConsultaEstatusNIPMessageRule extends GenerateVtolStoreMessageRule {


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String doItMessage(final Context context, final VtolStoreMessage vtolStoreMessage) {

		// Needs cardPaymentResponseDto in the context. Without it the next line throws
		// NullPointerException.
		final InputMessageLiverpoolDTO dtoResponse = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
		String account = dtoResponse.getAccount();

		// Se asigna cada parametro diferente a las reglas por default
		// y se invoca a la regla base para completar la ejecución.

		// Tipo de Mensaje
		vtolStoreMessage.setTipo_mensaje("0");
		// Tipo de Transaccion: Consulta de Estatus de uso de NIP
		vtolStoreMessage.setCodigo_trasaccion("16");
		// Referencia: numero de cuenta
		vtolStoreMessage.setReferencia_ACC(account);

		// En la regla base se completan los demas valores.
		super.doItMessage(context, vtolStoreMessage);
		// This override always returns null, whatever the base rule returns.
		return null;

	}

}
