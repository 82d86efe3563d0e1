/*
 * Model contract for stock queries. StockPresenter calls consultStock and registers for task
 * queued, finished and error events, which this interface inherits.
 */
package com.norvimex.bridge.pos.stock;

import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

/**
 * Stock Model operations interface
 */
public interface IStockModel extends IModel, IGenericTaskModel {

    void whenStockSuccessful(final EventHandler eventHandler);

    StockRepresentation getStockRepresentation();
    boolean isSellingActivity();
    void whenSpecialLogoffSuccessful(final EventHandler eventHandler);

    /**
     * Takes eight arguments in a fixed order. StockPresenter passes them straight from a
     * ConsultStockEvent, so the two orders must stay in step.
     */
    void consultStock(final String code, final String branch, final String local, final String revenueCenterCode, final String itemInventoryStateCode, final Integer pageNumber, final Integer itemsPerPage, final Boolean generalStock);
}
