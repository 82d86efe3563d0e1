/*
 * Carries what a bank selection needs: a tender id, the amount as a DecimalNumber rather than
 * text, a void flag and the list of banks to offer. The list's element type is not declared, so
 * producer and handler must agree on it.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;

import java.util.List;

public class ShowBanksEvent extends Event {

    private Integer tenderID;
    private DecimalNumber amount;
    private Boolean voidFlag;
    private List banksList;

    public ShowBanksEvent(Integer tenderID, DecimalNumber amount, Boolean voidFlag, List banksList) {
        this.tenderID = tenderID;
        this.amount = amount;
        this.voidFlag = voidFlag;
        this.banksList = banksList;
    }

    public Integer getTenderID() {
        return tenderID;
    }

    public DecimalNumber getAmount() {
        return amount;
    }

    public Boolean getVoidFlag() {
        return voidFlag;
    }

    public List getBanksList() {
        return banksList;
    }
}
