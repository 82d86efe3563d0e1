package com.norvimex.bridge.pos.monederogiftcard;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

/**
 * Interface to be implemented by the views related to the MonederoGiftCard payments
 */
public interface IPaymentMonederoGiftCardsView extends IPopupView
{
    /**
     * Registers the handler run when the user accepts the payment.
     */
    void whenMGCPaymentAccepted(EventHandler eventHandler);
    void showDataRequiredMessage();
    /**
     * Both values are display strings; the amount is not parsed here.
     */
    void setPaymentDescription(String description, String amount);
    void whenMGCTransactionCanceled(EventHandler eventHandler);
}
