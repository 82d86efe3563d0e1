/*
 * Translates the screen's Enter, Quantity, Total and Back messages into events for a
 * tender-control transaction, and redraws the transaction's payments with TENDER_CONTROL_EVENT
 * messages. The key handlers share one piece of state, cancelConfirmation: Back toggles it, the
 * next Enter consumes it and resetForm clears it. updateForm reads the option stored by
 * setOptionId, so that setter has to run before the first redraw.
 */
package com.norvimex.bridge.pos.views.gui.payments;

import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.transaction.control.ITenderControlView;
import com.norvimex.bridge.pos.transaction.control.events.AddControlPaymentEvent;
import com.norvimex.bridge.pos.transaction.control.events.SetControlPaymentQuantityEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.transaction.events.FinishTransactionEvent;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Graphical tender-control view (loan, withdrawal, till count): Enter with an amount adds it in
 * the first tender of the menu (cash), Quantity (F5) with a number sets the quantity of the next
 * one, Total (F8) finishes the transaction; Back asks to cancel it (Enter on an empty entry line
 * cancels, Back keeps it).
 */
public class TenderControlView extends AbstractPaymentsView implements
		ITenderControlView {

	/** The option of the transaction (6 loan, 7 withdrawal, 8 count). */
	private Integer optionId;

	/** True while cancelling the transaction waits for its confirmation. */
	private boolean cancelConfirmation = false;

	public TenderControlView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void resetForm() {
		// Clearing the flag means the first Enter on a fresh form adds an amount instead of
		// confirming a cancel.
		cancelConfirmation = false;
	}

	@Override
	public void setOptionId(Integer optionID) {
		this.optionId = optionID;
	}

	@Override
	public void whenAddControlPayment(EventHandler eventHandler) {
		addEventHandler(AddControlPaymentEvent.class, eventHandler);
	}

	@Override
	public void whenCancelTransactionConfirmed(EventHandler eventHandler) {
		addEventHandler(CancelTransactionConfirmedEvent.class, eventHandler);
	}

	@Override
	public void whenFinishTransaction(EventHandler eventHandler) {
		addEventHandler(FinishTransactionEvent.class, eventHandler);
	}

	@Override
	public void onIntro(MessageBean messageBean) {
		String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
		// Example: after one Back, an empty Enter confirms the cancel. Enter with "500" is not a
		// confirmation and falls through to add 500. An Enter that fails validation (null result)
		// does neither.
		boolean confirmed = cancelConfirmation && result != null && StringUtils.isEmpty(result[0]);
		// The flag is reset on every Enter, before the branch, so a pending confirmation answers
		// only the very next Enter.
		cancelConfirmation = false;
		if (confirmed) {
			fire(new CancelTransactionConfirmedEvent());
		} else if (result != null && result[0] != null && result[0].length() > 0) {
			// The amount text goes to the event as typed, unparsed; the other two arguments are
			// the same on every Enter.
			fire(new AddControlPaymentEvent(Integer.valueOf(1), result[0], Boolean.FALSE));
		}
	}

	@Override
	public void onQuantity(MessageBean messageBean) {
		String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, 1);
		// Only a non-empty entry fires, and its text is passed unparsed, so parsing is left to the
		// handler.
		if (result != null && result[0] != null && result[0].length() > 0) {
			fire(new SetControlPaymentQuantityEvent(result[0]));
		}
	}

	@Override
	public void onTotal(MessageBean messageBean) {
		// Fires whatever was typed, and leaves cancelConfirmation as it is.
		fire(new FinishTransactionEvent());
	}

	@Override
	public void onBack(MessageBean messageBean) {
		// The first Back asks for confirmation and a second Back withdraws the question; each
		// press sends the message again, and only the asking one carries the prompt.
		cancelConfirmation = !cancelConfirmation;
		MessageToDevice message = new MessageToDevice("TENDER_CONTROL_EVENT");
		if (cancelConfirmation) {
			message.putParameter("anular", "Enter: si; Escape: no");
		}
		sendMessageToDeviceFocus(message);
	}

	@Override
	public void whenLogoffPerformed(EventHandler eventHandler) {
		
	}

	@Override
	public void whenSetControlPaymentQuantity(EventHandler eventHandler) {
		addEventHandler(SetControlPaymentQuantityEvent.class, eventHandler);
	}

	@Override
	public void processSpecialKeyStroke(String keyCode) {
		
	}

	@Override
	public void startWaitingPaymentAddition(long paymentAmount, String message) {
		
	}

	@Override
	public void stopWaitingPaymentAddition(long paymentAmount) {
		
	}

	/**
	 * The transaction's option, its payments (one row each) and their total.
	 */
	@Override
	public void updateForm(TerminalRepresentation terminalRepresentation) {
		MessageToDevice message = new MessageToDevice("TENDER_CONTROL_EVENT");
		// String.valueOf of a null Integer gives "null", which is what goes out if setOptionId was
		// never called.
		message.putParameter("operacion", String.valueOf(optionId));
		// Without session data or a ticket, only the option is sent: no payment rows and no total.
		if (terminalRepresentation != null && terminalRepresentation.getSessionData() != null
				&& terminalRepresentation.getSessionData().getTicket() != null) {
			List payments = terminalRepresentation.getSessionData().getTicket().getPayments();
			String[] rows = new String[payments.size()];
			int n = 0;
			for (Iterator i = payments.iterator(); i.hasNext();) {
				PaymentData payment = (PaymentData) i.next();
				// Each row is the description and the amount joined by one space, in the list's
				// order; every element must be a PaymentData for the cast above.
				rows[n++] = payment.getDescription() + " " + payment.getAmount();
			}
			message.putParameter("pagos", rows);
			// The total comes from the ticket, not from summing the rows.
			message.putParameter("total", String.valueOf(terminalRepresentation.getSessionData().getTicket().getPaymentsTotal()));
		}
		sendMessageToDeviceFocus(message);
	}

}
