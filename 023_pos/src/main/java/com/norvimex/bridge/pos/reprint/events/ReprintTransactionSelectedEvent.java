/*
 * Event carrying the ReprintData of the transaction chosen for reprinting; it holds a single
 * reference set in the constructor and exposes it only through a getter.
 */
package com.norvimex.bridge.pos.reprint.events;

import com.norvimex.bridge.bcore.business.representations.reprint.ReprintData;
import com.norvimex.bridge.mvp.Event;

public class ReprintTransactionSelectedEvent extends Event {
    private ReprintData reprintData;

    public ReprintTransactionSelectedEvent(ReprintData reprintData) {
        this.reprintData = reprintData;
    }

    public ReprintData getReprintData() {
        return reprintData;
    }
}
