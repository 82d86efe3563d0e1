/*
 * Carries five strings from the payment side back to the sales screen; each is set once in the
 * constructor and only read afterwards, since the class has no setters.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.mvp.Event;

/**
 * Returns from payment to the sales screen carrying the wallet (monedero) card data of the sale.
 */
public class ReturnToSalesLiverpoolEvent extends Event {

    private String code;
    private String account;
    private String monederoInputType;
    private String track1;
    private String track2;

    /**
     * Arguments map to fields in declaration order; track1 and track2 are both strings, so
     * swapping them at a call site compiles without any warning.
     */
    public ReturnToSalesLiverpoolEvent(String code, String account, String monederoInputType, String track1,
            String track2) {
        this.code = code;
        this.account = account;
        this.monederoInputType = monederoInputType;
        this.track1 = track1;
        this.track2 = track2;
    }

    public String getCode() {
        return code;
    }

    public String getAccount() {
        return account;
    }

    public String getMonederoInputType() {
        return monederoInputType;
    }

    public String getTrack1() {
        return track1;
    }

    public String getTrack2() {
        return track2;
    }
}
