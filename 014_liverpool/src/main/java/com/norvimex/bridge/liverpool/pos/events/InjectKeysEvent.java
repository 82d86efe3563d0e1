/*
 * Event carrying a store code, a terminal code and a token string. The constructor sets only the
 * two codes, so tokens stays null until setTokens is called.
 */
package com.norvimex.bridge.liverpool.pos.events;

import com.norvimex.bridge.mvp.Event;

public class InjectKeysEvent extends Event{

    private String terminalCode;
    private String storeCode;
    private String tokens;

    /**
     * Arguments come store first, then terminal, the reverse of the field order, so swapped
     * arguments at a call site would mix the codes without error.
     */
    public InjectKeysEvent(String storeCode, String terminalCode){
        this.storeCode=storeCode;
        this.terminalCode=terminalCode;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getTokens() {
        return tokens;
    }

    public void setTokens(String tokens) {
        this.tokens = tokens;
    }
}
