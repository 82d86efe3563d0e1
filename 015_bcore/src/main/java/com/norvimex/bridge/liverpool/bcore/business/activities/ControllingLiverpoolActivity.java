/*
 * Extends control with ticket printing, a return to transaction selection, and reference lookup
 * and authorization for service and external-card payments. findReference and
 * authorizePaymentOnServiceAndExternalCards have the same signatures as in
 * PaymentAndExternalCardsActivity, and every method except returnSelect takes a Map of additional
 * data.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities;

import java.util.Map;

import com.norvimex.bridge.bcore.business.activities.ControllingActivity;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindPaymentAndExternalCardsRepresentation;

/**
 * Control (supervisor) Liverpool: impresion de fin de transaccion y pago de servicios.
 */
public interface ControllingLiverpoolActivity extends ControllingActivity {

	TicketData finishTransactionPrinter(String printerTemplateName, String printerTypeName, Integer printerStationType,
			Map additionalData);

	void returnSelect();

	FindPaymentAndExternalCardsRepresentation findReference(String barcode, Map additionalData);

	void authorizePaymentOnServiceAndExternalCards(Map additionalData);
}
