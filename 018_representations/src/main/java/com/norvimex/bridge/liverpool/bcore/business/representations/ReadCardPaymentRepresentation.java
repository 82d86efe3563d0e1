package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;

/**
 * Pide leer la tarjeta del pago; los parametros adicionales llevan el importe y las banderas de
 * la lectura (por ejemplo "paymentAmount", "cardPaymentTokensReq").
 */
public class ReadCardPaymentRepresentation extends AdditionalDataRepresentation {

	/**
	 * Adds no fields: the request data travels in the inherited additional parameters, so the type
	 * alone marks it as a card read.
	 */
	public ReadCardPaymentRepresentation() {
	}
}
