package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * TDECOM Totales de Forma de Pago del Detalle del TenderControl Host
 *
 */
public class PaymentTenderControlDetail {

    /**
     * All totals start at ZERO so summing into a fresh detail needs no null check.
     */
    private DecimalNumber totalPaymentsTenderControl = DecimalNumber.ZERO;

    /**
     * A count of payments, held as DecimalNumber like the amounts.
     */
    private DecimalNumber quantityPaymentsTenderControl = DecimalNumber.ZERO;

    /**
     * Foreign-currency total kept apart from totalPaymentsTenderControl; the two are not combined
     * here.
     */
    private DecimalNumber totalForeignAmount = DecimalNumber.ZERO;

    /**
     * Quote starts at ZERO; dividing by it before it is set would fail or give no useful result.
     */
    private DecimalNumber foreignCurrencyQuote = DecimalNumber.ZERO;

    /**
     * Campo de TDECOM monto total de la forma de pago
     *
     * @return the totalPaymentsTenderControl
     */
    public DecimalNumber getTotalPaymentsTenderControl() {
        return totalPaymentsTenderControl;
    }

    /**
     * Campo de TDECOM monto total de la forma de pago
     *
     * @param totalPaymentsTenderControl
     *            the totalPaymentsTenderControl to set
     */
    public void setTotalPaymentsTenderControl(DecimalNumber totalPaymentsTenderControl) {
        this.totalPaymentsTenderControl = totalPaymentsTenderControl;
    }

    /**
     * Campo de TDECOM cantidad total de los pagos realizados en el día
     * separado por forma de pago
     *
     * @return the quantityPaymentsTenderControl
     */
    public DecimalNumber getQuantityPaymentsTenderControl() {
        return quantityPaymentsTenderControl;
    }

    /**
     * Campo de TDECOM cantidad total de los pagos realizados en el día
     * separado por forma de pago
     *
     * @param quantityPaymentsTenderControl
     *            the quantityPaymentsTenderControl to set
     */
    public void setQuantityPaymentsTenderControl(DecimalNumber quantityPaymentsTenderControl) {
        this.quantityPaymentsTenderControl = quantityPaymentsTenderControl;
    }

    /**
     * Campo de TDECOM total para los pagos en moneda extranjera
     *
     * @return the totalForeignAmount
     */
    public DecimalNumber getTotalForeignAmount() {
        return totalForeignAmount;
    }

    /**
     * Campo de TDECOM total para los pagos en moneda extranjera
     *
     * @param totalForeignAmount
     *            the totalForeignAmount to set
     */
    public void setTotalForeignAmount(DecimalNumber totalForeignAmount) {
        this.totalForeignAmount = totalForeignAmount;
    }

    /**
     * Campo de TDECOM cotizacion de la moneda extranjera
     *
     * @return the foreignCurrencyQuote
     */
    public DecimalNumber getForeignCurrencyQuote() {
        return foreignCurrencyQuote;
    }

    /**
     * Campo de TDECOM cotizacion de la moneda extranjera
     *
     * @param foreignCurrencyQuote
     *            the foreignCurrencyQuote to set
     */
    public void setForeignCurrencyQuote(DecimalNumber foreignCurrencyQuote) {
        this.foreignCurrencyQuote = foreignCurrencyQuote;
    }

}
