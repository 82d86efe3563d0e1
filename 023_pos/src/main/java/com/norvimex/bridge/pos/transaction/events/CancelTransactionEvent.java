/*
 * Event with two flags that both default to false; the three constructors set neither flag, only
 * the first, or both.
 */
package com.norvimex.bridge.pos.transaction.events;

import com.norvimex.bridge.mvp.Event;

public class CancelTransactionEvent extends Event {
    protected boolean isSaleCancel = false;
    protected boolean isSaleAutoCancel = false;

    /**
     * Reassigns the false the field already holds, so this behaves the same as leaving it unset.
     */
    public CancelTransactionEvent() {
        this.isSaleCancel = false;
    }

    public CancelTransactionEvent(boolean saleCancel) {
        this.isSaleCancel = saleCancel;
    }

    public CancelTransactionEvent(boolean saleCancel, boolean saleAutoCancel) {
        this.isSaleCancel = saleCancel;
        this.isSaleAutoCancel = saleAutoCancel;
    }

    public boolean isSaleCancel() {
        return isSaleCancel;
    }

    public boolean isSaleAutoCancel() {
        return isSaleAutoCancel;
    }
}
