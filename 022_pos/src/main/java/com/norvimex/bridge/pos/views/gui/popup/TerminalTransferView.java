package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.transaction.transfer.ITerminalTransferView;

/**
 * Terminal transfer popup. Terminal updates are ignored, and the cancel, audit and transfer
 * handlers are never stored or called.
 */
public class TerminalTransferView extends PopupView implements
		ITerminalTransferView {

	public TerminalTransferView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void updateForm(TerminalRepresentation terminalRepresentation) {
		
	}

	@Override
	public void whenCancelTransactionConfirmed(EventHandler eventHandler) {
		
	}

	@Override
	public void whenElectronicAudit(EventHandler eventHandler) {
		
	}

	@Override
	public void whenTransferTerminal(EventHandler eventHandler) {
		
	}

}
