/*
 * Satisfies the policy-number popup interface with empty bodies: setting the item description,
 * showing the request and registering the acceptance handler do nothing, so this view sends no
 * screen message and fires no event.
 */
package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.IDataRequiredPolicyNumberView;

public class DataRequiredPolicyNumberView extends PopupView implements
		IDataRequiredPolicyNumberView {

	public DataRequiredPolicyNumberView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void setItemDescription(String itemId, String description) {
		
	}

	@Override
	public void showDataRequiredMessage() {
		
	}

	@Override
	public void whenDataRequiredPolicyNumberAccepted(EventHandler eventHandler) {
		
	}

}
