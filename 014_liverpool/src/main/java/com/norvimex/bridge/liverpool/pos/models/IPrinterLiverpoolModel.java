/*
 * Extends the printer model contract with several additions. These are logo preloading by logical
 * name, a status query, a status update from a POSPrinterEventBean and a printing flag setter. It
 * also adds EventHandler registrations for warning close, announcement, successful print and error
 * events.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.deviceevent.POSPrinterEventBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.printer.IPrinterModel;

public interface IPrinterLiverpoolModel extends IPrinterModel
{
	public abstract void preloadLogo(String logicalName);
	public void getStatus();
	public void updateStatus(POSPrinterEventBean data);
	public void whenCloseWarningMessage(EventHandler eventHandler);
	public void whenShowAnnounceLiverpool(EventHandler eventHandler);
	public void whenPrintSuccessfull(EventHandler eventHandler);
	public void setPrinting(boolean printing);
	public void whenErrorOccurred(EventHandler eventHandler);
}
