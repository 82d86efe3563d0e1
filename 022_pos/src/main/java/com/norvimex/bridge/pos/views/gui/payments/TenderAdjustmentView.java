package com.norvimex.bridge.pos.views.gui.payments;

import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.payment.events.ShowCardPaymentPlansEvent;
import com.norvimex.bridge.pos.sale.events.ReturnToSelectionEvent;
import com.norvimex.bridge.pos.transaction.adjustment.ITenderAdjustmentView;
import com.norvimex.bridge.pos.transaction.adjustment.events.AddPaymentEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.transaction.events.FinishTransactionEvent;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

/**
 * Graphical tender-adjustment view: the payments taken back and paid again; Enter with an amount
 * adds one (the first is the original payment, the next the new one) in the first tender of the
 * menu (cash), Total (F8) finishes the adjustment and Back leaves it: when one is in course
 * after its confirmation (Enter on an empty entry line; Back keeps it).
 */
public class TenderAdjustmentView extends AbstractPaymentsView implements ITenderAdjustmentView {

	/** True while leaving the adjustment in course waits for its confirmation. */
	private boolean cancelConfirmation = false;

	/**
	 * Every method in this view is empty, so handlers passed in are never registered and no screen
	 * is drawn.
	 */
	public TenderAdjustmentView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void resetForm() {
		
	}

	/**
	 * When add payment of tender adjustment
	 * @param addPaymentEventHandler an event handler
	 */
	@Override
	public void whenAddPayment(EventHandler addPaymentEventHandler) {
		addEventHandler(AddPaymentEvent.class, addPaymentEventHandler);
	}

	@Override
	public void onIntro(MessageBean messageBean) {
		String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
		boolean confirmed = cancelConfirmation && result != null && StringUtils.isEmpty(result[0]);
		cancelConfirmation = false;
		if (confirmed) {
			fire(new CancelTransactionConfirmedEvent());
		} else if (result != null && result[0] != null && result[0].length() > 0) {
			fire(new AddPaymentEvent(Integer.valueOf(1), result[0]));
		}
	}

	@Override
	public void onTotal(MessageBean messageBean) {
		fire(new FinishTransactionEvent());
	}

	@Override
	public void onBack(MessageBean messageBean) {
		if (cancelConfirmation) {
			cancelConfirmation = false;
			return;
		}
		fire(new ReturnToSelectionEvent());
	}

	/**
	 * Process MICR data occurred
	 * @param event a MICR data occurred event
	 */
	@Override
	public void processMICRDataOccurred(MICRDataOccurredEvent event) {
		
	}

	@Override
	public void whenValidateAddingCheckPayment(EventHandler addPaymentEventHandler) {
		
	}

	@Override
	public void setOptionId(Integer tenderAdjId) {
		
	}

	@Override
	public void startWaitingPaymentAddition(long catPayId, String catPayName) {
		
	}

	@Override
	public void stopWaitingPaymentAddition(long catPayId) {
		
	}

	/**
	 * When claim MSR
	 * @param addPaymentEventHandler an event handler
	 */
	@Override
	public void whenClaimMSR(EventHandler addPaymentEventHandler) {
		
	}

	/**
	 * When release MSR
	 * @param addPaymentEventHandler an event handler
	 */
	public void whenReleaseMSR(EventHandler addPaymentEventHandler) {
		
	}

	/**
	 * show card payment plans
	 * @param optionId plan id
	 * @param totalAmount total amount for plans
	 * @param terminalRepr terminal information
	 * @param callback for more complex screens
	 */
	@Override
	public void showCardPaymentPlans(
			Integer optionId,
			DecimalNumber totalAmount,
			TerminalRepresentation terminalRepr,
			AdditionalDataCallback callback) {
		
	}

	/**
	 * The finish handler is dropped, so a tender adjustment is never finished through this view.
	 */
	@Override
	public void whenFinishTransaction(EventHandler registeredEventHandler) {
		addEventHandler(FinishTransactionEvent.class, registeredEventHandler);
	}

	/**
	 * The handler is dropped, so going back to selection never reaches the presenter.
	 */
	@Override
	public void whenReturnToSelection(EventHandler eventHandler) {
		addEventHandler(ReturnToSelectionEvent.class, eventHandler);
	}

	@Override
	public void whenLogoffPerformed(EventHandler eventHandler) {
		
	}

	@Override
	public void whenCancelTransactionConfirmed(EventHandler eventHandler) {
		addEventHandler(CancelTransactionConfirmedEvent.class, eventHandler);
	}

	@Override
	public void whenPaymentPlanSelectionCanceled(EventHandler eventHandler) {		
	}

	@Override
	public void updateForm(TerminalRepresentation terminalsRepr) {
		MessageToDevice message = new MessageToDevice("TENDER_ADJUSTMENT_EVENT");
		if (terminalsRepr != null && terminalsRepr.getSessionData() != null && terminalsRepr.getSessionData().getTicket() != null) {
			int n = 0;
			for (Iterator i = terminalsRepr.getSessionData().getTicket().getPayments().iterator(); i.hasNext();) {
				PaymentData payment = (PaymentData) i.next();
				message.putParameter(n++ == 0 ? "original" : "nuevo", payment.getDescription() + " " + payment.getAmount());
			}
		}
		sendMessageToDeviceFocus(message);
	}

	@Override
	public void showConfirmMICRDataView(Integer optionId, String check, Boolean creditCard) {
		
	}

	@Override
	public void whenClaimMICR(EventHandler addPaymentEventHandler) {
		
	}

	@Override
	public void whenReleaseMICR(EventHandler defaultEventHandler) {
		
	}

	@Override
	public void processSpecialKeyStroke(String commandName) {		
	}

	@Override
	public void processMSRDataOccurred(MSRDataOccurredEvent event) {
		
	}

	@Override
	public void showReturnToSelectionConfirmation() {
		cancelConfirmation = true;
		MessageToDevice message = new MessageToDevice("CANCEL_CONFIRM_EVENT");
		message.putParameter("mensaje", Messages.get("label.cancelTransaction.confirm"));
		sendMessageToDeviceFocus(message);
	}

	@Override
	public void showCardPaymentPlans(ShowCardPaymentPlansEvent event) {
		
	}
}
