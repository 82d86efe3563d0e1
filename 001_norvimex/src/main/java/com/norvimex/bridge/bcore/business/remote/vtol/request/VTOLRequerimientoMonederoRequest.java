/*
 * Adds gift-card data to the credit/debit request: the current and new card numbers, the current
 * and new CVV, a processing code and a transaction-type string. Because it inherits every card,
 * amount, plan and VTOL transaction field, one object carries both the payment data and the
 * gift-card values. The fields start null and are set and read through plain accessors with no
 * checks.
 */
package com.norvimex.bridge.bcore.business.remote.vtol.request;

import java.math.BigInteger;

/**
 * Request para un requerimiento de monedero para ser llamado al VTOL
 */

public class VTOLRequerimientoMonederoRequest extends VTOLRequerimientoCreditoDebitoRequest {

    /**
     * Numero de tarjeta monedero
     */
    private BigInteger giftCardNumber;

    /**
     * Kept as a String, unlike the BigInteger card numbers, so a value such as "012" keeps its
     * leading zero.
     */
    private String giftCardCvv2;

    /**
     * Nuevo numero de tarjeta monedero
     */
    private BigInteger giftCardNumberNew;

    /**
     * Codigo de procesamiento de la transaccion de monedero
     */
    private String giftCardProcCode;

    /**
     * Nuevo CVV
     */
    private String giftCardCvv2New;

    /**
     * Free-form string; no allowed values are checked here.
     */
    private String typeMonederoTrx;

    /**
     * Being a BigInteger, a card number entered as "0042" is stored as 42, so any leading zeros
     * are lost.
     */
    public BigInteger getGiftCardNumber() {
        return giftCardNumber;
    }

    public void setGiftCardNumber(BigInteger giftCardNumber) {
        this.giftCardNumber = giftCardNumber;
    }

    public BigInteger getGiftCardNumberNew() {
        return giftCardNumberNew;
    }

    public String getGiftCardCvv2() {
        return giftCardCvv2;
    }

    public void setGiftCardCvv2(String giftCardCvv2) {
        this.giftCardCvv2 = giftCardCvv2;
    }

    public void setGiftCardNumberNew(BigInteger giftCardNumberNew) {
        this.giftCardNumberNew = giftCardNumberNew;
    }

    public String getGiftCardProcCode() {
        return giftCardProcCode;
    }

    public void setGiftCardProcCode(String giftCardProcCode) {
        this.giftCardProcCode = giftCardProcCode;
    }

    public String getGiftCardCvv2New() {
        return giftCardCvv2New;
    }

    public void setGiftCardCvv2New(String giftCardCvv2New) {
        this.giftCardCvv2New = giftCardCvv2New;
    }

    public String getTypeMonederoTrx() {
        return typeMonederoTrx;
    }

    public void setTypeMonederoTrx(String typeMonederoTrx) {
        this.typeMonederoTrx = typeMonederoTrx;
    }

}
