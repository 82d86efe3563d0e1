package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.bcore.business.representations.FindSuspendedTransactionsRepresentation;
import com.norvimex.bridge.bcore.business.representations.SuspendedTransactionData;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.findSuspendedTransactions.IFindSuspendedTransactionsView;
import com.norvimex.bridge.pos.findSuspendedTransactions.events.PageFindSuspendedTransactionsEvent;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.selection.events.SuspendedTransactionAcceptedEvent;
import com.norvimex.bridge.pos.selection.events.SuspendedTransactionCanceledSelectionEvent;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Popup for finding suspended transactions: it lists the suspended transactions found; Enter with
 * the row number of one resumes it, Enter with a terminal and a number (none: any) searches again,
 * Back leaves the search for the menu.
 */
public class FindSuspendedTransactionsView extends PopupView implements
		IFindSuspendedTransactionsView {

	/** Fields of a search: terminal and transaction number (empty: any). */
	private static final String[] SEARCH_TXT = new String[] { "SUSPENDIDA_TERMINAL_TXT", "SUSPENDIDA_NUMERO_TXT" };

	/** The suspended transactions listed, whose row number selects one. */
	private List transactions = Collections.EMPTY_LIST;

	public FindSuspendedTransactionsView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void resetForm() {
		transactions = Collections.EMPTY_LIST;
	}

	/** Lists the transactions found, one row each: its row number, terminal, number, amount and date. */
	@Override
	public void updateForm(
			FindSuspendedTransactionsRepresentation findSuspendedTransactionsRepresentation) {
		transactions = findSuspendedTransactionsRepresentation == null ? Collections.EMPTY_LIST
				: findSuspendedTransactionsRepresentation.getSuspendedTransactionDataList();
		String[] rows = new String[transactions.size()];
		for (int i = 0; i < rows.length; i++) {
			SuspendedTransactionData trx = (SuspendedTransactionData) transactions.get(i);
			rows[i] = (i + 1) + " " + trx.getTerminal() + " " + trx.getNumberTransaction() + " " + trx.getAmount()
					+ " " + StringUtils.defaultString(trx.getDatetime());
		}
		MessageToDevice message = new MessageToDevice("SUSPENDED_TRANSACTIONS_EVENT");
		message.putParameter("suspendidas", rows);
		sendMessageToDeviceFocus(message);
	}

	/** Enter resumes the transaction of the row number typed, or searches by the terminal and number given. */
	@Override
	public void onIntro(MessageBean messageBean) {
		String[] search = validateMessage(messageBean, SEARCH_TXT, CommandConstants.INTRO_COMMAND);
		String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
		int row = result != null && StringUtils.isNumeric(result[0]) && result[0].length() > 0 && result[0].length() < 4
				? Integer.parseInt(result[0]) : 0;
		if (row >= 1 && row <= transactions.size()) {
			SuspendedTransactionData trx = (SuspendedTransactionData) transactions.get(row - 1);
			fire(new SuspendedTransactionAcceptedEvent(trx.getTerminal(), String.valueOf(trx.getNumberTransaction())));
		} else if (search != null) {
			fire(new PageFindSuspendedTransactionsEvent(search[0], search[1], 0, 10));
		}
	}

	/** Back leaves the search: the menu has the keys again. */
	@Override
	public void onBack(MessageBean messageBean) {
		transactions = Collections.EMPTY_LIST;
		fire(new SuspendedTransactionCanceledSelectionEvent());
		popUpHideAndLoseFocus(new MessageToDevice("SUSPENDED_TRANSACTIONS_LOSEFOCUS_EVENT"));
	}

	@Override
	public void whenPageFindSuspendedTransactions(EventHandler eventHandler) {
		addEventHandler(PageFindSuspendedTransactionsEvent.class, eventHandler);
	}

	@Override
	public void whenShowFindSuspendedTransaction(EventHandler eventHandler) {

	}

	@Override
	public void whenShowPageFindSuspendedTransaction(EventHandler eventHandler) {

	}

	@Override
	public void whenSuspendedTransactionAccepted(EventHandler eventHandler) {
		addEventHandler(SuspendedTransactionAcceptedEvent.class, eventHandler);
	}

	@Override
	public void whenSuspendedTransactionCanceled(EventHandler eventHandler) {

	}

	@Override
	public void whenSuspendedTransactionCanceledSelection(EventHandler eventHandler) {
		addEventHandler(SuspendedTransactionCanceledSelectionEvent.class, eventHandler);
	}

}
