/*
 * Model contract for the stock item table. StockItemPresenter registers add-item and
 * additional-data handlers through it and forwards quantity additions from the view to
 * addQuantity.
 */
package com.norvimex.bridge.pos.stock;

import com.norvimex.bridge.bcore.business.representations.StockData;
import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

/**
 * Stock Item Model operations interface
 */
public interface IStockItemModel extends IModel, IGenericTaskModel {

    void whenAddItem(final EventHandler eventHandler);
    void whenAdditionalDataRequest(final EventHandler eventHandler);
    /**
     * StockItemPresenter calls this inside a try block, so any exception thrown here is passed to
     * the application's handle method.
     */
    void addQuantity(StockData stockData);
    StockRepresentation getStockRepresentation();
    TerminalRepresentation getTerminalRepresentation();
}
