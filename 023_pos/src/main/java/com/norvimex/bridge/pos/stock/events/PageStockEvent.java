/*
 * Subclass of ShowStockEvent that adds nothing but its own type; the StockRepresentation passes
 * straight up to the parent.
 */
package com.norvimex.bridge.pos.stock.events;

import com.norvimex.bridge.bcore.business.representations.StockRepresentation;

public class PageStockEvent extends ShowStockEvent {

    public PageStockEvent(StockRepresentation representation) {
        super(representation);
    }

}
