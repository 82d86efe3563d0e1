/*
 * Shows device messages in the same ERROR_EVENT popup the error view uses, and closes it either on
 * a validated Enter or through hide while it is showing.
 */
package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.ShowDeviceErrorEvent;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.devices.IDeviceMessageView;

public class DeviceMessageView extends PopupView implements
		IDeviceMessageView {

	public DeviceMessageView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void showMessage(String messageType, String message) {
		// The message type is not read, so every type looks the same on screen.
		MessageToDevice messageToDevice = new MessageToDevice("ERROR_EVENT");
		messageToDevice.putParameter("error", message);

		sendMessageToDeviceFocus(messageToDevice);
	}

	/**
	 * Enter closes the message, as in ErrorView.
	 */
	@Override
	public void onIntro(MessageBean msg) {
		if (validateMessage(msg, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND) != null) {
			popUpHideAndLoseFocus(new MessageToDevice("ERROR_LOSEFOCUS_EVENT"));
		}
	}

	/**
	 * Closes the message while it is showing (the device is OK again), leaving the process under
	 * way as it is.
	 */
	@Override
	public void hide() {
		if (isShowing()) {
			// Unlike the Enter path, whose lose-focus send passes true as the last flag, this send
			// passes false; the hidden callback still runs.
			popUpHideAndLoseFocusNoProcess(new MessageToDevice("ERROR_LOSEFOCUS_EVENT"));
		}
	}

	@Override
	public void showEnqueuedMessage(String messageType, String message) {
		
	}

	@Override
	public boolean isShowingMessage() {
		// Always false, whatever is on screen.
		return false;
	}

	protected void onAccept() {
		fire(new ShowDeviceErrorEvent(null));
	}

	@Override
	public void whenShowDeviceError(EventHandler adminEventHandler) {
		addEventHandler(DeviceErrorEvent.class, adminEventHandler);
	}

}
