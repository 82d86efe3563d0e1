/*
 * Event carrying a single flag that tells the handler whether the transaction should be finished
 * after login.
 */
package com.norvimex.bridge.liverpool.pos.special.events;

import com.norvimex.bridge.mvp.Event;

public class ShowPaymentEvent extends Event {

    /**
     * Indica si se debe finalizar transaccion al loguearse.
     */
    private boolean finishTransaction;

    /**
     * The saleFinish argument is stored as finishTransaction and can be changed later with
     * setFinishTransaction.
     */
    public ShowPaymentEvent(boolean saleFinish) {
        this.finishTransaction = saleFinish;
    }

    public boolean isFinishTransaction() {
        return finishTransaction;
    }

    public void setFinishTransaction(boolean finishTransaction) {
        this.finishTransaction = finishTransaction;
    }
}
