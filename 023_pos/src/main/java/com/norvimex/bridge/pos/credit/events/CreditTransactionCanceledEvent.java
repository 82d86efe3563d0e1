/*
 * Marker event with no fields; listeners tell it apart only by its class.
 */
package com.norvimex.bridge.pos.credit.events;

import com.norvimex.bridge.mvp.Event;

public class CreditTransactionCanceledEvent extends Event{
}
