/*
 * Event carrying a boxed Integer value named cash; both constructors store it through setCash.
 */
package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.mvp.Event;

public class OpenCashdrawerLiverpoolEvent extends Event {

    /**
     * Integer rather than int, so null is accepted and returned as is.
     */
    private Integer cash;

    public OpenCashdrawerLiverpoolEvent(Integer cash) {
        this.setCash(cash);
    }

    public OpenCashdrawerLiverpoolEvent(Integer cash, boolean showWarning) {
        this.setCash(cash);
    }

    public Integer getCash() {
        return cash;
    }

    public void setCash(Integer cash) {
        this.cash = cash;
    }
}
