/*
 * Shared base for the payment screens: it only passes the facade up to AbstractView.
 */
package com.norvimex.bridge.pos.views.gui.payments;

import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.views.gui.AbstractView;

/**
 * Abstract payments view
 */
public abstract class AbstractPaymentsView extends AbstractView {

	public AbstractPaymentsView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}
}
