/*
 * Event carrying a control payment request: a tender ID, an optional DecimalNumber quantity, the
 * amount as text and a nullable Boolean void flag, matching the parameters of
 * ITenderControlModel.addControlPayment.
 */
package com.norvimex.bridge.pos.transaction.control.events;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;

public class AddControlPaymentEvent extends Event {

    private Integer tenderID;
    private DecimalNumber quantity;
    private String amount;
    private Boolean voidFlag;

    public AddControlPaymentEvent(Integer tenderID, DecimalNumber quantity, String amount, Boolean voidFlag) {
        this.tenderID = tenderID;
        this.quantity = quantity;
        this.amount = amount;
        this.voidFlag = voidFlag;
    }

    /**
     * Leaves quantity null, so consumers of getQuantity must handle the no-quantity case.
     */
    public AddControlPaymentEvent(Integer tenderID, String amount, Boolean voidFlag) {
        this(tenderID, null, amount, voidFlag);
    }

    public Integer getTenderID() {
        return tenderID;
    }

    public DecimalNumber getQuantity() {
        return quantity;
    }

    public String getAmount() {
        return amount;
    }

    public Boolean getVoidFlag() {
        return voidFlag;
    }
}
