/*
 * Event holding one StockRepresentation, set by the constructor and returned unchanged. It stands
 * apart from the StockSuccessfulEvent hierarchy and extends Event directly.
 */
package com.norvimex.bridge.pos.stock.events;

import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.mvp.Event;

public class ShowStockItemTableEvent extends Event {
    private StockRepresentation representation;

    public ShowStockItemTableEvent(StockRepresentation representation) {
        this.representation = representation;
    }

    public StockRepresentation getRepresentation() {
        return representation;
    }
}
