/*
 * Satisfies the credit card selection interface with empty bodies: resetting the form and
 * registering the canceled and accepted handlers do nothing, so this view shows nothing and fires
 * no event.
 */
package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.credit.ISelectCreditCardView;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;

public class SelectCreditCardView extends PopupView implements
		ISelectCreditCardView {

	public SelectCreditCardView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void resetForm() {

	}

	@Override
	public void whenCreditTransactionCanceled(EventHandler eventHandler) {

	}

	@Override
	public void whenSelectCreditCardAccepted(EventHandler eventHandler) {

	}

}
