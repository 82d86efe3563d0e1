/*
 * Event with no payload; an explicit no-argument constructor creates it.
 */
package com.norvimex.bridge.liverpool.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

public class CleanTrainingDataEvent extends Event {

    public CleanTrainingDataEvent() {
    }

}
