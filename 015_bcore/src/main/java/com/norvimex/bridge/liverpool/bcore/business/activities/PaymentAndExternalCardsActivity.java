/*
 * Declares the service and external-card payment steps: load initial data, look up a reference by
 * barcode, authorize, revert by barcode and print. Lookup and loading return the same
 * representation type, and every method takes a Map of additional data.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities;

import java.util.Map;

import com.norvimex.bridge.liverpool.bcore.business.representations.FindPaymentAndExternalCardsRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;

/**
 * Pago de servicios y de tarjetas externas.
 */
public interface PaymentAndExternalCardsActivity extends SellingLiverpoolActivity {

	FindPaymentAndExternalCardsRepresentation findReference(String barcode, Map additionalData);

	FindPaymentAndExternalCardsRepresentation loadInitDataPaymentAndExternalCardsRepresentation(Map additionalData);

	void authorizePaymentOnServiceAndExternalCards(Map additionalData);

	void revertPaymentOnServiceAndExternalCards(String barcode, Map additionalData);

	TicketDataLiverpool generatePrintTicket(TicketDataLiverpool ticketData, Map additionalData);
}
