package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationRequestData;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.ProcessMSRAuthorizationEvent;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.authorization.IAuthorizationView;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationAcceptedEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationCanceledEvent;

/**
 * Authorization popup: the supervisor types user and password as at the login
 * (LOGIN_USUARIO_TXT, LOGIN_CLAVE_TXT) then Enter, or, when the request asks for a card, swipes
 * it; Back cancels the request.
 */
public class AuthorizationView extends PopupView implements
		IAuthorizationView {

	/** The operation asked for while the popup waits for the user and password; null otherwise. */
	private String operation;

	/** True while the popup waits for the supervisor's card. */
	private boolean msr;

	public AuthorizationView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void showAuthorizationMessage(AuthorizationRequestData arqd) {
		operation = arqd.getOperation() == null ? "" : arqd.getOperation();
		msr = false;
		show(Messages.get("label.authorization.msr.title"), arqd.getMessage());
	}

	private void show(String title, String text) {
		MessageToDevice message = new MessageToDevice("AUTHORIZATION_EVENT");
		message.putParameter("titulo", title);
		message.putParameter("mensaje", text);
		sendMessageToDeviceFocus(message, null);
	}

	@Override
	public void whenAuthorizationAccepted(EventHandler eventHandler) {
		addEventHandler(AuthorizationAcceptedEvent.class, eventHandler);
	}

	@Override
	public void whenAuthorizationCanceled(EventHandler eventHandler) {
		addEventHandler(AuthorizationCanceledEvent.class, eventHandler);
	}

	@Override
	public void showMSRMessage(String title, String message) {
		operation = null;
		msr = true;
		show(title, message);
		fireNoProcess(new ClaimMSREvent());
	}

	@Override
	public void whenClaimMSR(EventHandler eventHandler) {
		addEventHandler(ClaimMSREvent.class, eventHandler);
	}

	/**
	 * The card read while the popup waits for one: its track 2 (the operator number before '=')
	 * goes to the model, which looks the operator up.
	 */
	@Override
	public void processMSRDataOccurred(MSRDataOccurredEvent msrDataOccurredEvent) {
		if (msr && msrDataOccurredEvent.getTrack2() != null) {
			hide();
			fire(new ProcessMSRAuthorizationEvent(new String(msrDataOccurredEvent.getTrack2())));
		}
	}

	@Override
	public void whenProcessMSRAuthorizationEvent(EventHandler eventHandler) {
		addEventHandler(ProcessMSRAuthorizationEvent.class, eventHandler);
	}

	/** Enter with the supervisor's user and password approves the operation asked for. */
	@Override
	public void onIntro(MessageBean messageBean) {
		String[] typed = validateMessage(messageBean, MessageConstants.ResponseData.LOGIN_TXT, CommandConstants.INTRO_COMMAND);
		if (operation != null && typed != null) {
			String approved = operation;
			hide();
			fire(new AuthorizationAcceptedEvent(typed[0], typed[1], approved));
		}
	}

	/** Back cancels the request; the popup closes after, so the input is taken again. */
	@Override
	public void onBack(MessageBean messageBean) {
		if (operation != null || msr) {
			fire(new AuthorizationCanceledEvent());
			hide();
		}
	}

	/** Closes the popup if it waits for the supervisor (the screen saver hides it too). */
	@Override
	public void hide() {
		if (operation != null || msr) {
			operation = null;
			msr = false;
			popUpHideAndLoseFocus(new MessageToDevice("AUTHORIZATION_LOSEFOCUS_EVENT"));
		}
	}

}
