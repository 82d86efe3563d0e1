package com.norvimex.bridge.pos;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.IView;

/**
 * This interface defines the View responsible for showing the Payments information to the User.
 */
public interface IGenericPaymentsView extends IView {
	/**
	 * View that shows payment information; it is refreshed from a TerminalRepresentation.
	 */
	public void resetForm();
	public void updateForm(TerminalRepresentation representation);
	public void setOptionId(Integer optionId);
	/**
	 * A wait is tied to a payment id; stop it with the same id that started it.
	 */
	public void startWaitingPaymentAddition(long paymentId, String creditCode);
	public void stopWaitingPaymentAddition(long paymentId);
}
