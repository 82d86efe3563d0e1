/*
 * Extends the base login model with terminal-side operations: terminal reports, pinpad startup and
 * key injection, cash drawer and scale status, printing, web browser display and control of a
 * second display. Most members are when-methods that register an EventHandler for one kind of
 * event, and they are paired with command methods that start the matching work. The remaining
 * members are getter and setter pairs for values exposed as properties, such as the pinpad and
 * cash drawer flags, the warning flag, the finishing ticket and a pending request message.
 */
package com.norvimex.bridge.liverpool.pos.views;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.liverpool.bcore.business.representations.BrowserUrlData;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.login.ILoginModel;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.pinpadConnector.dto.PinpadDTO;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import java.util.Map;

public interface ILoginLiverpoolModel extends ILoginModel {

	void generateTerminalReport(String terminalId);
	
	void whenPreloadLogo(EventHandler handler);
	
	void whenInjectKeysResponse(EventHandler handler);
	
	void whenPinpadStartup(EventHandler handler);
	
	void whenPinpadCancel(EventHandler handler);
	
	void whenGetCashdrawerStatus(EventHandler handler);

	void whenLoadExceptionBinsResponse(EventHandler handler);
	
	void inactivity();

	void updateCashdrawerStatus(boolean opened, boolean active);
	
	void updateScaleStatus(final boolean active);
	
	/**
	 * Takes the working key and the master key as plain strings, unlike injectKeysLiverpool, which
	 * takes a map in place of the master key.
	 */
	void injectKeys(String terminalId, String workingKey, String masterKey);
	
	void initPinpad();
	
	void whenTerminalReportEventFinished(EventHandler handler);
	
	void whenReadScaleWeight(EventHandler handler);
	
	/**
	 * Read through this method and written through setPinpadActive, so the two together define the
	 * pinpad flag that callers see.
	 */
	boolean isPinpadActive();
    
    void setPinpadActive(boolean pinpadActive);
	
	void processPinpadError(EmvKitShowErrorEvent errorEvent);

	void whenCloseWarning(EventHandler handler);

	void whenShowAnnounceLiverpool(EventHandler handler);

	void showPinpadAnnounce(EmvKitShowAnnounceEvent announceEvent);

	void whenShowWarningEvent(EventHandler handler);

	void setTrainingMode(boolean active);

	/**
	 * The finishing ticket is read and written only through this pair; the contract itself puts no
	 * rule on null.
	 */
	TicketData getFinishingTicket();

	void setFinishingTicket(TicketData finishingTicket);

    void setCashDrawerActive(boolean active);
    
    void whenOpenCashdrawerLiverpool(EventHandler handler);

	void validateCashDrawer();

	boolean isCashDrawerActive();

	boolean isShowWarningCashdrawer();

	void setShowWarningCashdrawer(boolean showWarningCashdrawer);
	
	void whenPreloadPinpad(EventHandler handler);
	
	void whenReleaseScannerEvent(EventHandler handler);
	
	void whenHideProcessingLoginEvent(EventHandler handler);
	
	void whenExecutePrinterCommand(EventHandler handler);
	
	void whenPinpadStartInjectKeys(EventHandler handler);
	
	void whenPinpadTransportKey(EventHandler handler);

	/**
	 * Variant of injectKeys that receives a raw Map where injectKeys takes a master key string;
	 * the contract does not type the map's keys or values.
	 */
	void injectKeysLiverpool(String terminalId, String workingKey, Map prakeAndData);
	
	void whenPinpadPinpadLoadKeyRSA(EventHandler handler);

	void whenPinpadLoadWorkingKey(EventHandler handler);

	void whenPinpadMasterKeyInjectionEvent(EventHandler handler);

	PinpadDTO getPinpadDTOZ9();

	void setPinpadDTOZ9(PinpadDTO pinpadDTOZ9);

	VtolCrDbRequestMessage getRequestMessage();

	void setRequestMessage(VtolCrDbRequestMessage requestMessage);
	
	void printTransactionLiverpool(TicketData ticket);

	String getField();

	void setField(String field);
	
	/**
	 * The explicit public modifier is redundant, because interface methods are public anyway.
	 */
	public void showWebBrowser(String transactionId);
	
	void showWebBrowserGreenMortgage(String navigationModel);
	
	void whenGetServiceBrowser(EventHandler handler);

	void showWebBrowserDT(BrowserUrlData browserUrlData);

	/**
	 * Takes a raw, untyped Map of parameters; a handler for the related turn-on/off event is
	 * registered through whenTurnOnOffSecondViewEvent.
	 */
	void authorizeTurnOffSecondDisplay(Map params);

	void whenTurnOnOffSecondViewEvent(EventHandler handler);
}
