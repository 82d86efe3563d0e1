/*
 * Joins the transaction, payment, VTOL and pinpad view roles with the listener role, and adds
 * registerListener, cleanResponse and waitResponse for blocking until an answer arrives.
 */
package com.norvimex.bridge.pos.vtol.direct.views;

import com.norvimex.bridge.pos.vtol.direct.presenters.payment.IAddPaymentView;
import com.norvimex.bridge.pos.vtol.direct.presenters.vtol.IVtolView;
import com.norvimex.bridge.pos.vtol.direct.views.pinpad.IPinpadView;
import com.norvimex.vtol.direct.entities.IListener;

public interface IEmvKitResponseEventSource extends IInitTrxView, IAddPaymentView, IVtolView,IPinpadView,IListener {

	public void registerListener(IListener listener);

	public void cleanResponse();
	
	public Object waitResponse();

}
