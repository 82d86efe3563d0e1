/*
 * Popup view contract for on-account payments: it displays balance or activation details from
 * PaymentOnAccountData and lets a presenter register a handler for finishing the transaction.
 */
package com.norvimex.bridge.pos.monederogiftcard;

import com.norvimex.bridge.bcore.business.representations.PaymentOnAccountData;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IPaymentOnAccountInfoView extends IPopupView
{
    void whenFinishTransaction(EventHandler eventHandler);
    void showBalanceInfo(PaymentOnAccountData paymentOnAccountData);
    void showActivationInfo(PaymentOnAccountData paymentOnAccountData);
}
