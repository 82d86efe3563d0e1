/*
 * Satisfies the stock popup interface with empty bodies: none of the six handler registrations
 * stores its handler, and updateForm and resetForm do nothing, so the view sends no screen message
 * and fires no event, whatever stock data it is given.
 */
package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.stock.IStockView;

public class StockView extends PopupView implements
		IStockView {

	public StockView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void whenAddItem(EventHandler eventHandler) {

	}

	@Override
	public void whenConsultStock(EventHandler eventHandler) {

	}

	@Override
	public void whenPageStock(EventHandler eventHandler) {

	}

	@Override
	public void whenShowPageStock(EventHandler eventHandler) {

	}

	@Override
	public void whenStockAccepted(EventHandler eventHandler) {

	}

	@Override
	public void whenStockCanceled(EventHandler eventHandler) {

	}

	@Override
	public void updateForm(StockRepresentation stockRepresentation) {

	}

	@Override
	public void resetForm() {

	}

}
