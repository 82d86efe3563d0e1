package com.norvimex.bridge.pos.views.gui.payments;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.transaction.control.ITenderControlView;

/**
 * Payments view whose overrides all have empty bodies: handlers passed to the when... methods are
 * not stored, so none of them is ever called from this class.
 */
public class TenderControlView extends AbstractPaymentsView implements
		ITenderControlView {

	public TenderControlView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void resetForm() {

	}

	@Override
	public void setOptionId(Integer optionID) {

	}

	@Override
	public void whenAddControlPayment(EventHandler eventHandler) {
		
	}

	@Override
	public void whenCancelTransactionConfirmed(EventHandler eventHandler) {
		
	}

	@Override
	public void whenFinishTransaction(EventHandler eventHandler) {
		
	}

	@Override
	public void whenLogoffPerformed(EventHandler eventHandler) {
		
	}

	@Override
	public void whenSetControlPaymentQuantity(EventHandler eventHandler) {
		
	}

	@Override
	public void processSpecialKeyStroke(String keyCode) {
		
	}

	/**
	 * Both the amount and the message are ignored, and the matching stop call below also does
	 * nothing.
	 */
	@Override
	public void startWaitingPaymentAddition(long paymentAmount, String message) {
		
	}

	@Override
	public void stopWaitingPaymentAddition(long paymentAmount) {
		
	}

	/**
	 * Terminal data passed in is not shown or stored.
	 */
	@Override
	public void updateForm(TerminalRepresentation terminalRepresentation) {
		
	}

}
