/*
 * StockSuccessfulEvent subtype that only passes its StockRepresentation to the parent, which
 * stores and exposes it.
 */
package com.norvimex.bridge.pos.stock.events;

import com.norvimex.bridge.bcore.business.representations.StockRepresentation;

public class ShowStockEvent extends StockSuccessfulEvent {

    public ShowStockEvent(StockRepresentation representation) {
        super(representation);
    }

}
