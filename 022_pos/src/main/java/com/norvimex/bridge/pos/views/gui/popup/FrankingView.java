/*
 * Satisfies the franking popup interface with empty bodies: none of the show methods sends a
 * screen message and none of the registration methods stores its handler, so nothing declared here
 * fires an event.
 */
package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.franking.IFrankingView;
import com.norvimex.bridge.pos.franking.events.BeginFrankingRequestEvent;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;

public class FrankingView extends PopupView implements IFrankingView {

	public FrankingView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void show(BeginFrankingRequestEvent.FrankingRequest frankingRequest) {
		
	}

	@Override
	public void showLoadPaperInSlipPopup(BeginFrankingRequestEvent.FrankingRequest frankingRequest) {
		
	}

	/**
	 * Neither the retry flag nor the message index is read.
	 */
	@Override
	public void showErrorMessage(boolean isRetry, int messageToShow) {
		
	}

	@Override
	public void whenFrankingRequestCanceled(EventHandler eventHandler) {
		
	}

	@Override
	public void whenLoadPaperInFiscalSlip(EventHandler eventHandler) {
		
	}

	@Override
	public void whenPrinterNonFiscalSlipCancel(EventHandler eventHandler) {
		
	}

	@Override
	public void whenPrinterNonFiscalSlipRestart(EventHandler eventHandler) {
		
	}

	@Override
	public void whenPrintFiscalFrankingStarted(EventHandler eventHandler) {
		
	}

}
