/*
 * Extends the base login view. Most members register an EventHandler for an action such as
 * training mode, terminal report, key injection, password change, the functions menu or the second
 * view. The others push state to the screen, such as training mode, warnings, user data, status
 * and an image.
 */
package com.norvimex.bridge.liverpool.pos.views;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.login.ILoginView;

public interface ILoginLiverpoolView extends ILoginView {

	void whenBudgetQueryServiceEvent(EventHandler handler);

	void whenAdditionalDataChoiceRequest(EventHandler handler);
	
	void whenTerminalReport(EventHandler handler);
	
	void whenClaimScannerEvent(EventHandler handler);
	
	void whenTrainingMode(EventHandler handler);
	
	void updateTrainingMode(TerminalRepresentation terminalData, Boolean isTrainingMode);

	void whenPinpadStartInjectKeys(EventHandler handler);

	void whenLoginFailed(EventHandler handler);
	
	void whenGetServiceBrowserEvent(EventHandler handler);
	
	void setUserData(String userData);
	
	void showWarning(String errorMessage);
	
	void whenShowWarningEvent(EventHandler handler);
	
	void whenChangePassword(EventHandler handler);

	void whenShowFunctionsMenu(EventHandler handler);
	
	void updateStatus();
	
	/**
	 * Returns a boxed Boolean, so a caller that unboxes it must allow for null.
	 */
	Boolean getTrainingMode();
	
	void whenInjectKeys(EventHandler handler);
	
	void updateViewImage(String status);
	
	void turnOnOffScreen();
	
	void whenTurnOnOffSecondView(EventHandler handler);
}
