package com.norvimex.bridge.pos.credit;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IView;

/**
 * Popup to select the credit card to pay with.
 */
public interface ISelectCreditCardView extends IView {

	/**
	 * Clears the popup form before it is used again.
	 */
	void resetForm();

	void whenCreditTransactionCanceled(EventHandler eventHandler);

	void whenSelectCreditCardAccepted(EventHandler eventHandler);
}
