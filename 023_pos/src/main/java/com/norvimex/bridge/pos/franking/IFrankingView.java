/*
 * Dialog contract for franking: it displays the current request, a load-paper popup or a printer
 * error, and lets handlers subscribe to the user's cancel, start, load-paper and restart actions,
 * which the presenter then forwards or acts on.
 */
package com.norvimex.bridge.pos.franking;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.pos.franking.events.BeginFrankingRequestEvent;

public interface IFrankingView extends IView {
	public void show(BeginFrankingRequestEvent.FrankingRequest frankingRequest);
	public void whenFrankingRequestCanceled(EventHandler handler);
	public void showLoadPaperInSlipPopup(BeginFrankingRequestEvent.FrankingRequest frankingRequest);
	public void whenPrintFiscalFrankingStarted(EventHandler handler);

	public void showErrorMessage(boolean isRetryPrint, int printerStatus);

	public void whenPrinterNonFiscalSlipCancel(EventHandler handler);

	public void whenLoadPaperInFiscalSlip(EventHandler handler);

	public void whenPrinterNonFiscalSlipRestart(EventHandler handler);
}
