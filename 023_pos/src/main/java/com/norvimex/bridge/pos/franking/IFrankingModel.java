/*
 * Contract for the franking queue: it holds the requests, reports whether any remain and which is
 * current, prints or removes the current one, and raises printer events to subscribed handlers.
 */
package com.norvimex.bridge.pos.franking;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.pos.franking.events.BeginFrankingRequestEvent;

import java.util.List;

public interface IFrankingModel extends IModel {
	public void setFrankingRequests(List value);
	public boolean isFrankingInProgress();
	public void printCurrentFranking();
	public void cancelFrankings();
	public BeginFrankingRequestEvent.FrankingRequest getCurrentFrankingRequest();
	public void whenExecutePOSPrinterCommand(EventHandler handler);
	public void whenPrintNonFiscalSlip(EventHandler handler);
	/**
	 * Chooses between the fiscal slip path and the POS printer slip path.
	 */
	public boolean getFiscalMode();
	public void removeCurrentFrankingRequest();
}
