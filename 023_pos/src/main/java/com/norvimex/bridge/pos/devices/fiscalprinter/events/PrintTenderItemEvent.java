/*
 * Wraps the payment data for one tender line. The data is set at construction and exposed
 * read-only, with no setter.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import com.norvimex.bridge.bcore.business.representations.PaymentData;

public class PrintTenderItemEvent extends FiscalPrinterEventsSourceEvent {

    private PaymentData paymentData;

    public PrintTenderItemEvent(PaymentData paymentData) {
        this.paymentData = paymentData;
    }

    public PaymentData getPaymentData() {
        return paymentData;
    }
}
