package com.norvimex.bridge.pos.views.gui.keyboard;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.reprint.IReprintView;

import java.util.List;

/**
 * Keyboard-device reprint view; all methods are empty, so transaction lists, errors and handlers
 * have no effect.
 */
public class ReprintView extends KeyboardView implements IReprintView {

	public ReprintView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	public void processSpecialKeyStroke(String specialName) {
	}

	public void resetForm() {
	}

	public void showError(String errorMessage) {
	}

	public void showReprintData(List reprintData) {
	}

	public void updateForm(TerminalRepresentation terminalRepresentation) {
	}

	/**
	 * The list and selected index are ignored; a null index is accepted.
	 */
	public void updateForm(TerminalRepresentation terminalRepresentation,
			List cashReservationTransactionRepresentationList,
			Integer lastTransactionSelectedIndex) {
	}

	/**
	 * None of the handlers is registered, so cancel, search and reprint events never come from
	 * this view.
	 */
	public void whenCancelTransaction(EventHandler eventHandler) {
	}

	public void whenFindTransactionsForReprinting(EventHandler eventHandler) {
	}

	public void whenReprintTransaction(EventHandler eventHandler) {
	}

	/**
	 * Selection events are dropped too; no transaction can be chosen here.
	 */
	public void whenReprintTransactionSelected(EventHandler eventHandler) {
	}

}
