/*
 * Event wrapping one StockData value, fixed at construction and exposed read-only; a null argument
 * is stored as given.
 */
package com.norvimex.bridge.pos.stock.events;

import com.norvimex.bridge.bcore.business.representations.StockData;
import com.norvimex.bridge.mvp.Event;

public class AddQuantityItemEvent extends Event {

    private StockData stockData;

    public AddQuantityItemEvent(StockData stockData) {
        this.stockData = stockData;
    }

    public StockData getStockData() {
        return stockData;
    }

}
