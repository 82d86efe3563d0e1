/*
 * Event carrying two independent flags, one per cash drawer, that the constructor sets and the
 * setters can change later.
 */
package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.mvp.Event;

public class ActiveCashdrawerEvent extends Event {

    private boolean firstCash = false;
    private boolean secondCash = false;

    /**
     * The false initializers are always overwritten, because this is the only constructor and it
     * assigns both flags.
     */
    public ActiveCashdrawerEvent(boolean firstCash, boolean secondCash) {
        this.firstCash = firstCash;
        this.secondCash = secondCash;
    }

    public boolean isFirstCash() {
        return firstCash;
    }

    public void setFirstCash(boolean firstCash) {
        this.firstCash = firstCash;
    }

    public boolean isSecondCash() {
        return secondCash;
    }

    public void setSecondCash(boolean secondCash) {
        this.secondCash = secondCash;

    }
}
