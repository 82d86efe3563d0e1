package com.norvimex.bridge.pos.views.gui.keyboard;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.customer.IFindCustomersView;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;

import java.util.List;

/**
 * Keyboard-device customer search view; all methods are empty, so searches, results and cash
 * drawer messages have no effect on the device.
 */
public class FindCustomersView extends KeyboardView implements
		IFindCustomersView {

	public void hideCashdrawerOpenedMessage() {
	}

	public void reloadIdentificationTypesCombo(List idometiptypes) {
	}

	public void resetForm() {
	}

	public void showCashdrawerOpenedMessage() {
	}

	public void showData(List customersData) {
	}

	/**
	 * The errorLevel is ignored along with the message.
	 */
	public void showError(int errorLevel, String message) {
	}

	public void whenAddCustomerEvent(EventHandler eventHandler) {
	}

	public void whenEditCustomer(EventHandler eventHandler) {
	}

	public void whenFindCustomersEvent(EventHandler eventHandler) {
	}

	public void whenFindCustomersExitEvent(EventHandler eventHandler) {
	}

	public void whenGetIdentificationTypesComboDataEvent(EventHandler eventHandler) {
	}

	public void whenLogoffPerformed(EventHandler eventHandler) {
	}

	public void whenNewCustomerRequiredEvent(EventHandler eventHandler) {
	}

	/**
	 * Neither the terminal data nor the permission flag changes anything here.
	 */
	public void show(TerminalRepresentation terminalRepresentation,
            boolean permission) {
	}

	public void whenSpecialLogoffPerformed(EventHandler eventHandler) {
	}

	/**
	 * The facade is passed up to AbstractView.
	 */
	public FindCustomersView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	public void processSpecialKeyStroke(String specialName) {
	}

}
