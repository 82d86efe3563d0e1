package com.norvimex.bridge.pos.shipment.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Save Shipment Successful Event
 */
public class SaveShipmentSuccessfulEvent extends Event {

}
