/*
 * Satisfies the stock item table interface with empty bodies: the option, stock data and stock
 * type setters keep nothing, and the add-quantity handler is not registered, so the view shows
 * nothing and fires no event.
 */
package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.stock.IStockItemTableView;

public class StockItemTableView extends PopupView implements
		IStockItemTableView {

	public StockItemTableView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void setOptionId(Integer optionID) {
		
	}

	@Override
	public void setStockData(StockRepresentation stockData) {
		
	}

	@Override
	public void setStockType(Integer stockType) {
		
	}

	@Override
	public void whenAddQuantityItem(EventHandler eventHandler) {
		
	}

}
