/*
 * Shows error text in an ERROR_EVENT popup and closes it with ERROR_LOSEFOCUS_EVENT on the next
 * entry that validates; block messages have empty bodies and show nothing.
 */
package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.error.IErrorView;

public class ErrorView extends PopupView implements
		IErrorView {

	public ErrorView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void hideBlockMessage() {
		
	}

	@Override
	public void showBlockMessage(String title, String message) {
		
	}

	@Override
	public void showErrorMessage(String errorMessage) {
		// Si no llega mensaje de error enviamos uno por defecto
		if (errorMessage == null)
		{
			errorMessage = "Error desconocido";
		}
		
		MessageToDevice messageToDevice = new MessageToDevice("ERROR_EVENT");
		messageToDevice.putParameter("error", errorMessage);

		// The default text also keeps a null out of the "error" parameter.
		sendMessageToDeviceFocus(messageToDevice);
		
	}
	
	@Override
	public void onIntro(MessageBean msg) {
		
		// The close needs a non-null validation result; otherwise the popup stays up and the entry
		// is ignored.
		String [] res = validateMessage (msg, MessageConstants.ResponseData.EMPTY_TXT, 1);
		if (res != null)
		{
			MessageToDevice messageToDevice = new MessageToDevice("ERROR_LOSEFOCUS_EVENT");
			popUpHideAndLoseFocus (messageToDevice);
		}
		
	}

}
