/*
 * Hands the one Swing view it is given out for all four view roles, so the presenters for
 * starting, paying, pinpad and connector all talk to the same window.
 */
package com.norvimex.bridge.pos.vtol.direct.views.swing;

import com.norvimex.bridge.pos.vtol.direct.IViewBuilder;
import com.norvimex.bridge.pos.vtol.direct.presenters.payment.IAddPaymentView;
import com.norvimex.bridge.pos.vtol.direct.presenters.vtol.IVtolView;
import com.norvimex.bridge.pos.vtol.direct.views.IInitTrxView;
import com.norvimex.bridge.pos.vtol.direct.views.pinpad.IPinpadView;

public class ViewSwingBuilder implements IViewBuilder {
	
	/**
	 * Set once in the constructor. Every create method returns this same object.
	 */
	private AbstractSwingView view;
	
	public ViewSwingBuilder(AbstractSwingView view){
		this.view = view;
	}	
	
	@Override
	public IInitTrxView createInitTrxView() {
		return view;
	}

	@Override
	public IAddPaymentView createAddPaymentView() {
		return view;
	}

	@Override
	public IPinpadView createPinpadView() {
		return view;
	}

	@Override
	public IVtolView createVtolView() {
		return view;
	}
}
