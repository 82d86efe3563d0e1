/*
 * Event wrapping the ReprintData of a transaction to reprint; the data is fixed at construction
 * and returned as is by the getter.
 */
package com.norvimex.bridge.pos.reprint.events;

import com.norvimex.bridge.bcore.business.representations.reprint.ReprintData;
import com.norvimex.bridge.mvp.Event;

public class ReprintTransactionEvent extends Event {

    private ReprintData reprintData;

    public ReprintTransactionEvent(ReprintData reprintData){
        this.reprintData = reprintData;
    }

    public ReprintData getReprintData() {
        return reprintData;
    }
}
