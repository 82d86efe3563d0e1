/*
 * Event with no data; on receiving it the presenter calls the model's processRequestCancelation.
 */
package com.norvimex.bridge.pos.messages.dataRequiredWarranty.events;

import com.norvimex.bridge.mvp.Event;

public class DataRequiredCanceledEvent extends Event {

}
