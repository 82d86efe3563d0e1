package com.norvimex.bridge.pos.views.gui.keyboard;

import com.norvimex.bridge.bcore.business.representations.reprint.ReprintData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.reprint.IReprintView;
import com.norvimex.bridge.pos.reprint.events.FindTransactionsFoReprintingEvent;
import com.norvimex.bridge.pos.reprint.events.ReprintTransactionSelectedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Keyboard-device reprint view: Enter with the fields of FIELDS (terminal, date dd/MM/yyyy, receipt number,
 * customer's identification, first and last name; empty ones are not searched by) lists the transactions
 * found, then Enter with the row number of one listed prints it again; Back leaves.
 */
public class ReprintView extends KeyboardView implements IReprintView {

	/** The fields of the search, in this order. */
	private static final String[] FIELDS = { "REIMP_TERMINAL_TXT", "REIMP_FECHA_TXT", "REIMP_NUMERO_TXT",
			"REIMP_DOCUMENTO_TXT", "REIMP_NOMBRE_TXT", "REIMP_APELLIDO_TXT" };

	/** The transactions found and listed, whose row number selects one; null when none is listed. */
	private List transactions;

	public ReprintView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	public void processSpecialKeyStroke(String specialName) {
	}

	public void resetForm() {
		transactions = null;
	}

	public void showError(String errorMessage) {
		MessageToDevice error = new MessageToDevice("ERROR_EVENT");
		error.putParameter("error", errorMessage);
		sendMessageToDeviceFocus(error);
	}

	public void showReprintData(List reprintData) {
	}

	/** Asks for the search's fields. */
	public void updateForm(TerminalRepresentation terminalRepresentation) {
		transactions = null;
		MessageToDevice message = new MessageToDevice("REPRINT_EVENT");
		message.putParameter("campos", FIELDS);
		sendMessageToDeviceFocus(message);
	}

	/**
	 * Lists the transactions found, one row each: its row number, terminal, number, date, amount and the
	 * customer's name.
	 */
	public void updateForm(TerminalRepresentation terminalRepresentation,
			List cashReservationTransactionRepresentationList,
			Integer lastTransactionSelectedIndex) {
		transactions = cashReservationTransactionRepresentationList;
		String[] rows = new String[transactions.size()];
		for (int i = 0; i < rows.length; i++) {
			ReprintData trx = (ReprintData) transactions.get(i);
			rows[i] = (i + 1) + " " + trx.getTerminal() + "-" + trx.getTransactionID() + " " + trx.getDate() + " "
					+ trx.getAmount() + " " + StringUtils.defaultString(trx.getCustomerLastName()) + " "
					+ StringUtils.defaultString(trx.getCustomerFirstName());
		}
		MessageToDevice message = new MessageToDevice("REPRINT_LIST_EVENT");
		message.putParameter("transacciones", rows);
		sendMessageToDeviceFocus(message);
	}

	/** Enter searches with the fields typed, or reprints the transaction whose row number was typed. */
	public void onIntro(MessageBean messageBean) {
		String[] typed = validateMessage(messageBean, FIELDS, CommandConstants.INTRO_COMMAND);
		if (typed != null) {
			fire(new FindTransactionsFoReprintingEvent(StringUtils.trimToNull(typed[0]), StringUtils.trimToNull(typed[1]),
					StringUtils.trimToNull(typed[2]), StringUtils.trimToNull(typed[3]), StringUtils.trimToNull(typed[4]),
					StringUtils.trimToNull(typed[5]), new Integer(0), new Integer(10)));
			return;
		}
		String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
		int row = result != null && StringUtils.isNumeric(result[0]) && result[0].length() < 4 && result[0].length() > 0 ? Integer.parseInt(result[0]) : 0;
		if (transactions != null && row >= 1 && row <= transactions.size()) {
			fire(new ReprintTransactionSelectedEvent((ReprintData) transactions.get(row - 1)));
		}
	}

	/** Back leaves the reprint for the menu. */
	public void onBack(MessageBean messageBean) {
		fire(new CancelTransactionEvent());
	}

	public void whenCancelTransaction(EventHandler eventHandler) {
		addEventHandler(CancelTransactionEvent.class, eventHandler);
	}

	public void whenFindTransactionsForReprinting(EventHandler eventHandler) {
		addEventHandler(FindTransactionsFoReprintingEvent.class, eventHandler);
	}

	public void whenReprintTransaction(EventHandler eventHandler) {
	}

	public void whenReprintTransactionSelected(EventHandler eventHandler) {
		addEventHandler(ReprintTransactionSelectedEvent.class, eventHandler);
	}

}
