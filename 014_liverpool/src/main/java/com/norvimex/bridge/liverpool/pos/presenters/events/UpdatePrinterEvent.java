/*
 * Marker event with no fields, built through Event's no-argument constructor.
 */
package com.norvimex.bridge.liverpool.pos.presenters.events;

import com.norvimex.bridge.mvp.Event;

public class UpdatePrinterEvent extends Event {
    public UpdatePrinterEvent() {
        super();
    }
}
