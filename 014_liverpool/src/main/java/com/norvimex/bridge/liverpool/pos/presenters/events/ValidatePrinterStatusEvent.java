/*
 * Marker event with no fields, built through Event's no-argument constructor.
 */
package com.norvimex.bridge.liverpool.pos.presenters.events;

import com.norvimex.bridge.mvp.Event;

public class ValidatePrinterStatusEvent extends Event {
    public ValidatePrinterStatusEvent() {
        super();
    }
}
