package com.norvimex.bridge.pos.shipment.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Show Shipment Event
 */
public class ShowShipmentEvent extends Event {
    /**
     * Constructor
     */
    public ShowShipmentEvent() {
    }
}
