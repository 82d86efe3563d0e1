/*
 * View contract for the stock screen. StockPresenter listens for page and consult requests through
 * it and, after a successful query, calls resetForm, updateForm and show in that order.
 */
package com.norvimex.bridge.pos.stock;

import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IView;

/**
 * Stock View
 */
public interface IStockView extends IView {

    void whenShowPageStock(final EventHandler eventHandler);

    void whenPageStock(final EventHandler eventHandler);

    void resetForm();


    void updateForm(final StockRepresentation stock);

    void whenConsultStock(final EventHandler eventHandler);

    void whenAddItem(final EventHandler eventHandler);

    void whenStockCanceled(final EventHandler eventHandler);

    void whenStockAccepted(final EventHandler eventHandler);
}
