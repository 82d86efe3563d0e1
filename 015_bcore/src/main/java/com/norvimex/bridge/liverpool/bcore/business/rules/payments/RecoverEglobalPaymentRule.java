/*
 * Rebuilds the card response DTO for a new payment made with the card tender whose GSA id equals
 * CARD_TENDER_GSA. When that payment's additional data holds an account, the rule wraps it in a
 * new InputMessageLiverpoolDTO, stores the DTO back under ad_InputDto and publishes it in the
 * context as cardPaymentResponseDto. Payments with another tender, no additional data or no
 * account pass through untouched, and the rule returns null in every case.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.helpers.ContextAssertions;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;

import java.util.Map;

public class RecoverEglobalPaymentRule extends BusinessAbstractRule {

	/**
	 * Asume que todos los pagos eGlobal, despues de su ejecución exitosa, deben
	 * llevar un objeto serializado un InputMessageLiverpoolDTO (ad_InputDto) en los
	 * AddtionalData.
	 */
	@Override
	protected String doIt(Context context) {
		new ContextAssertions(context).mandatory("newPayment", PaymentTransactionLiverpool.class);
		PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool) context.get("newPayment");

		// The tender is cast to the terminal-level config, and the null check below lets payments
		// without a tender skip the rule.
		TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();

		//Se trata de un pago con tarjeta por eGlobal
		if (tender != null && ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.equals(tender.getGsaId())) {
			if (payment.getAdditionalData() != null) {
				Map mapaPayment = payment.getAdditionalData();
				// Only the account is carried into the DTO; other additional-data entries stay in
				// the map but are not copied.
				if (mapaPayment.get("account") != null) {
					InputMessageLiverpoolDTO inputDto = new InputMessageLiverpoolDTO();
					inputDto.setAccount((String) mapaPayment.get("account"));

					payment.putAdditionalData("ad_InputDto", inputDto);
					context.put("cardPaymentResponseDto", inputDto);
				}
			}
		}
		return null;
	}
}
