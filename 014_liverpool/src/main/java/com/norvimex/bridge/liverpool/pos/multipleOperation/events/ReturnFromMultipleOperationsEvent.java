package com.norvimex.bridge.liverpool.pos.multipleOperation.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Event used to return to the product selection menu.
 */
public class ReturnFromMultipleOperationsEvent extends Event {

    /**
     * Defaults to false, which is what the no-argument constructor gives.
     */
    private boolean isAnular;
    public ReturnFromMultipleOperationsEvent(){}

    /**
     * Constructor that receives wether it was active because of an anullment.
     * It must receive true, to deliver back into anullment state.
     * @param isAnular is it called because of an annulment?
     */
    public ReturnFromMultipleOperationsEvent(boolean isAnular) {
        // Passing true marks the return as coming from an annulment.
        this.isAnular = isAnular;
    }

    public boolean isAnular() {
        return isAnular;
    }
}
