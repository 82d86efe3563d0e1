/*
 * Declares the view side of tender control, letting a presenter register handlers for quantity
 * entry, control-payment addition, cancel confirmation, finishing and logoff.
 */
package com.norvimex.bridge.pos.transaction.control;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IKeyboardManageableView;
import com.norvimex.bridge.pos.IGenericPaymentsView;

public interface ITenderControlView extends IGenericPaymentsView, IKeyboardManageableView {
    void whenSetControlPaymentQuantity(EventHandler action);
    void whenAddControlPayment(EventHandler action);
    void whenCancelTransactionConfirmed(EventHandler action);
    void whenFinishTransaction(EventHandler action) ;
    void whenLogoffPerformed(EventHandler action);
}
