/*
 * Event carrying a tip amount and code as strings plus entry method data, all set once by the
 * constructor and exposed only through getters.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.mvp.Event;

public class SetTipEvent extends Event {

    public String getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }

    public EntryMethodData getEntryMethod() {
        return entryMethod;
    }

    private String amount;
    private String code;
    private EntryMethodData entryMethod;

    /**
     * Parameter order is code, entry method, amount.
     */
    public SetTipEvent(String code, EntryMethodData entryMethod, String amount) {
        super();
        this.amount = amount;
        this.code = code;
        this.entryMethod = entryMethod;
    }
}
