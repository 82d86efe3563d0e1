/*
 * Supplies "CardPayment" as the field-11 transaction type for the shared message-service flow.
 */
package com.norvimex.vtol.direct.services.impl;

import com.norvimex.vtol.direct.services.CardPaymentService;

public class CardPaymentServiceImpl extends AbstractMessageServiceImpl implements CardPaymentService {

	protected String getTrxType() {
		return "CardPayment";
	}
}
