/*
 * Field-less event; handlers tell it apart only by its class.
 */
package com.norvimex.bridge.liverpool.pos.query.events;

import com.norvimex.bridge.mvp.Event;

public class AdditionalDataCancelPinpadEvent extends Event{
}
