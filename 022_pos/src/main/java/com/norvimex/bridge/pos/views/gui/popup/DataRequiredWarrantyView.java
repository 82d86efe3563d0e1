/*
 * Satisfies the warranty-data popup interface with empty bodies: showing the request and
 * registering the accepted and canceled handlers do nothing, so no message reaches the screen and
 * no event is fired.
 */
package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.IDataRequiredWarrantyView;

public class DataRequiredWarrantyView extends PopupView implements
		IDataRequiredWarrantyView {

	public DataRequiredWarrantyView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void showDataRequiredMessage() {
		
	}

	@Override
	public void whenDataRequiredAccepted(EventHandler eventHandler) {
		
	}

	@Override
	public void whenDataRequiredCanceled(EventHandler eventHandler) {
		
	}

}
