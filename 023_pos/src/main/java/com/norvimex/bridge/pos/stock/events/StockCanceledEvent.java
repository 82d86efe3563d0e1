/*
 * Field-free event; receiving this type is all it conveys.
 */
package com.norvimex.bridge.pos.stock.events;

import com.norvimex.bridge.mvp.Event;

public class StockCanceledEvent extends Event {

}
