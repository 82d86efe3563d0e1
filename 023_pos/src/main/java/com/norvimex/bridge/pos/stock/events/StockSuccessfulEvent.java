/*
 * Base for events that carry a StockRepresentation. ShowStockEvent and, through it, PageStockEvent
 * extend it and inherit the stored value and its getter.
 */
package com.norvimex.bridge.pos.stock.events;

import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.mvp.Event;

public class StockSuccessfulEvent extends Event {

    private StockRepresentation representation;

    public StockSuccessfulEvent(StockRepresentation representation) {
        this.representation = representation;
    }

    public StockRepresentation getRepresentation() {
        return representation;
    }

}
