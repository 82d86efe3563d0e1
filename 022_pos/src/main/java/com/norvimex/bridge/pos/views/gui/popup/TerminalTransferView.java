package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.transaction.transfer.ITerminalTransferView;
import com.norvimex.bridge.pos.transaction.transfer.events.TransferTerminalEvent;

import org.apache.commons.lang.StringUtils;

/**
 * Terminal transfer popup: Enter with the number of the terminal whose sale in course is taken over
 * transfers it to this terminal (its cashier and till); Back cancels the transfer. The audit handler
 * is never stored.
 */
public class TerminalTransferView extends PopupView implements
		ITerminalTransferView {

	public TerminalTransferView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	/** Asks for the source terminal. */
	@Override
	public void updateForm(TerminalRepresentation terminalRepresentation) {
		sendMessageToDeviceFocus(new MessageToDevice("TERMINAL_TRANSFER_EVENT"));
	}

	@Override
	public void hide() {
		popUpHideAndLoseFocus(new MessageToDevice("TERMINAL_TRANSFER_LOSEFOCUS_EVENT"));
	}

	@Override
	public void onIntro(MessageBean messageBean) {
		String[] typed = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
		if (typed != null && StringUtils.isNotBlank(typed[0])) {
			fire(new TransferTerminalEvent(typed[0].trim(), Boolean.FALSE));
		}
	}

	@Override
	public void onBack(MessageBean messageBean) {
		fire(new CancelTransactionConfirmedEvent());
	}

	@Override
	public void whenCancelTransactionConfirmed(EventHandler eventHandler) {
		addEventHandler(CancelTransactionConfirmedEvent.class, eventHandler);
	}

	@Override
	public void whenElectronicAudit(EventHandler eventHandler) {
		
	}

	@Override
	public void whenTransferTerminal(EventHandler eventHandler) {
		addEventHandler(TransferTerminalEvent.class, eventHandler);
	}

}
