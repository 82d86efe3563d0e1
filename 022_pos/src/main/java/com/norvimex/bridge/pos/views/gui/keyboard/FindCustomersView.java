package com.norvimex.bridge.pos.views.gui.keyboard;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.customer.IFindCustomersView;
import com.norvimex.bridge.pos.customer.events.EditCustomerEvent;
import com.norvimex.bridge.pos.customer.events.FindCustomersEvent;
import com.norvimex.bridge.pos.customer.events.FindCustomersExitEvent;
import com.norvimex.bridge.pos.customer.events.NewCustomerRequiredEvent;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.sale.events.AddCustomerEvent;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Keyboard-device customer search view: Enter with the customer's document searches, then Enter
 * with the row number of a customer listed links it to the sale (F7 with it edits the customer); Back leaves. Cash drawer messages
 * have no effect on the device.
 */
public class FindCustomersView extends KeyboardView implements
		IFindCustomersView {

	/** The customers found and listed, whose row number selects one; null when none is listed. */
	private List customers;

	public void hideCashdrawerOpenedMessage() {
	}

	public void reloadIdentificationTypesCombo(List idometiptypes) {
	}

	public void resetForm() {
	}

	public void showCashdrawerOpenedMessage() {
	}

	/** Lists the customers found, one row each: its row number, code and name. */
	public void showData(List customersData) {
		customers = customersData;
		String[] rows = new String[customers.size()];
		for (int i = 0; i < rows.length; i++) {
			CustomerData customer = (CustomerData) customers.get(i);
			rows[i] = (i + 1) + " " + customer.getCode() + " " + StringUtils.defaultString(customer.getDescription());
		}
		MessageToDevice message = new MessageToDevice("CUSTOMERS_EVENT");
		message.putParameter("clientes", rows);
		sendMessageToDeviceFocus(message);
	}

	/**
	 * The errorLevel is ignored along with the message.
	 */
	public void showError(int errorLevel, String message) {
	}

	public void whenAddCustomerEvent(EventHandler eventHandler) {
		addEventHandler(AddCustomerEvent.class, eventHandler);
	}

	public void whenEditCustomer(EventHandler eventHandler) {
		addEventHandler(EditCustomerEvent.class, eventHandler);
	}

	public void whenFindCustomersEvent(EventHandler eventHandler) {
		addEventHandler(FindCustomersEvent.class, eventHandler);
	}

	public void whenFindCustomersExitEvent(EventHandler eventHandler) {
		addEventHandler(FindCustomersExitEvent.class, eventHandler);
	}

	public void whenGetIdentificationTypesComboDataEvent(EventHandler eventHandler) {
	}

	public void whenLogoffPerformed(EventHandler eventHandler) {
	}

	public void whenNewCustomerRequiredEvent(EventHandler eventHandler) {
		addEventHandler(NewCustomerRequiredEvent.class, eventHandler);
	}

	/**
	 * Neither the terminal data nor the permission flag changes anything here.
	 */
	public void show(TerminalRepresentation terminalRepresentation,
            boolean permission) {
		customers = null;
		sendMessageToDeviceFocus(new MessageToDevice("FIND_CUSTOMERS_EVENT"));
	}

	/** Enter searches the document typed, or links the customer whose row number was typed. */
	public void onIntro(MessageBean messageBean) {
		String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
		// a row number has at most three digits, a document more
		int row = result != null && StringUtils.isNumeric(result[0]) && result[0].length() < 4 && result[0].length() > 0 ? Integer.parseInt(result[0]) : 0;
		if (customers != null && row >= 1 && row <= customers.size()) {
			fire(new FindCustomersExitEvent());
			fire(new AddCustomerEvent((CustomerData) customers.get(row - 1), EntryMethodData.KYD));
		} else if (result != null && StringUtils.isNotEmpty(result[0])) {
			fire(new FindCustomersEvent(result[0], null, null, null, new Integer(0), new Integer(10)));
		}
	}

	/** F7 (detail) with the row number of a customer listed opens its edition. */
	public void onDetail(MessageBean messageBean) {
		String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.DETAIL_COMMAND);
		int row = result != null && StringUtils.isNumeric(result[0]) && result[0].length() < 4 && result[0].length() > 0 ? Integer.parseInt(result[0]) : 0;
		if (customers != null && row >= 1 && row <= customers.size()) {
			fire(new EditCustomerEvent((CustomerData) customers.get(row - 1)));
		}
	}

	/** F1 (a customer not in the file) asks for a new one, a person. */
	public void onInexistent(MessageBean messageBean) {
		fire(new NewCustomerRequiredEvent("PRS"));
	}

	/** Back leaves the search for the screen it was asked from. */
	public void onBack(MessageBean messageBean) {
		fire(new FindCustomersExitEvent());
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
