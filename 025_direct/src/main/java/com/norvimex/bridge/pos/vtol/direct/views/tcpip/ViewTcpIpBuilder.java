/*
 * Creates the TCP/IP view by reflection from a configured class name, which lets a subclass such
 * as the session manager be chosen. The builder then serves all four view roles from that view's
 * getResponseProcess result.
 */
package com.norvimex.bridge.pos.vtol.direct.views.tcpip;

import com.norvimex.bridge.pos.vtol.direct.IViewBuilder;
import com.norvimex.bridge.pos.vtol.direct.presenters.payment.IAddPaymentView;
import com.norvimex.bridge.pos.vtol.direct.presenters.vtol.IVtolView;
import com.norvimex.bridge.pos.vtol.direct.views.IInitTrxView;
import com.norvimex.bridge.pos.vtol.direct.views.pinpad.IPinpadView;
import com.norvimex.bridge.pos.vtol.direct.views.tcpip.communication.ITcpIpAsyncServerCommunication;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtol.direct.util.InstanceUtil;

public class ViewTcpIpBuilder implements IViewBuilder {

	private TcpIpView tcpIpWiew;
	
	public ViewTcpIpBuilder(String tcpIpClassName, PosConfiguratorVtolDirect configurator, ITcpIpAsyncServerCommunication serverCommunication) {
		
		// The two arrays give the constructor's parameter types and arguments, in matching order.
		// The named class must therefore declare a constructor taking these two types and must be
		// a TcpIpView or subclass, or the cast fails.
		this.tcpIpWiew = (TcpIpView) InstanceUtil.getInstance (
				tcpIpClassName, 
				new Class[] { PosConfiguratorVtolDirect.class, ITcpIpAsyncServerCommunication.class }, 
				new Object[] { configurator, serverCommunication });
	}

	public TcpIpView getTcpIpWiew() {
		return tcpIpWiew;
	}

	@Override
	public IInitTrxView createInitTrxView() {
		// All four create methods return whatever getResponseProcess yields, so one response
		// process answers every presenter.
		return tcpIpWiew.getResponseProcess();
	}

	@Override
	public IAddPaymentView createAddPaymentView() {
		return tcpIpWiew.getResponseProcess();
	}

	@Override
	public IPinpadView createPinpadView() {
		return tcpIpWiew.getResponseProcess();
	}

	@Override
	public IVtolView createVtolView() {
		return tcpIpWiew.getResponseProcess();
	}
	

}
