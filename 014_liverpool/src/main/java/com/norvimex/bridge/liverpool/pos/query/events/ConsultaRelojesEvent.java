/*
 * Event carrying one Boolean isPrint flag, set through the constructor; being boxed, it may hold
 * null.
 */
package com.norvimex.bridge.liverpool.pos.query.events;

import com.norvimex.bridge.mvp.Event;

public class ConsultaRelojesEvent extends Event {
    private Boolean isPrint;

    public ConsultaRelojesEvent(Boolean isPrint) {
        this.setIsPrint(isPrint);
    }

    public Boolean getIsPrint() {
        return isPrint;
    }

    public void setIsPrint(Boolean isPrint) {
        this.isPrint = isPrint;
    }
}
