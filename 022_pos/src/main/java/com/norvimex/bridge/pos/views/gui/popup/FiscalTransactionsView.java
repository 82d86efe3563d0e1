package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.transaction.fiscal.IFiscalTransactionsView;

/**
 * Fiscal popup. The show methods send nothing, and the accept and print handlers are never stored.
 */
public class FiscalTransactionsView extends PopupView implements
		IFiscalTransactionsView {

	public FiscalTransactionsView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void showConfirmDailyClose() {
		
	}

	@Override
	public void showFiscalAuditReportFilters() {
		
	}

	@Override
	public void whenAcceptedMessage(EventHandler eventHandler) {
		
	}

	@Override
	public void whenCancelPrintFiscalReport(EventHandler eventHandler) {
		
	}

	@Override
	public void whenPrintFiscalReport(EventHandler eventHandler) {
		
	}

}
