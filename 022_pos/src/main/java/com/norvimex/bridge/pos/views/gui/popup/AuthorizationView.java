package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationRequestData;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.authorization.IAuthorizationView;

/**
 * Authorization popup. Every override has an empty body, so accept, cancel and MSR handlers are
 * never called from here.
 */
public class AuthorizationView extends PopupView implements
		IAuthorizationView {

	public AuthorizationView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void showAuthorizationMessage(AuthorizationRequestData arqd) {
		
	}

	@Override
	public void whenAuthorizationAccepted(EventHandler eventHandler) {
		
	}

	@Override
	public void whenAuthorizationCanceled(EventHandler eventHandler) {
		
	}

	@Override
	public void showMSRMessage(String title, String message) {
		
	}

	@Override
	public void whenClaimMSR(EventHandler eventHandler) {
		
	}

	/**
	 * Card data from the MSR event is not read or forwarded.
	 */
	@Override
	public void processMSRDataOccurred(MSRDataOccurredEvent msrDataOccurredEvent) {
		
	}

	@Override
	public void whenProcessMSRAuthorizationEvent(EventHandler eventHandler) {
		
	}

}
