/*
 * View contract for the stock item table. StockItemPresenter fills it through the setters, calls
 * show(), and listens for add-quantity requests via whenAddQuantityItem.
 */
package com.norvimex.bridge.pos.stock;

import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IView;

/**
 * Stock Item Table View
 */
public interface IStockItemTableView extends IView {
    void setStockData(final StockRepresentation stockData);
    void whenAddQuantityItem(final EventHandler eventHandler);
    void setOptionId(Integer optionId);
    void setStockType(Integer stockType);
}
