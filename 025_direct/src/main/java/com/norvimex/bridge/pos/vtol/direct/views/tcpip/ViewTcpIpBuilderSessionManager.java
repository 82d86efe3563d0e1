/*
 * A TcpIpView whose processResponse builds a fresh TcpIpView on the same configurator and server
 * communication and lets it send the response. Incoming messages still take the inherited
 * messageReceived path.
 */
package com.norvimex.bridge.pos.vtol.direct.views.tcpip;

import com.norvimex.bridge.pos.vtol.direct.views.tcpip.communication.ITcpIpAsyncServerCommunication;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtol.direct.entities.ResponseMessage;

import java.util.Hashtable;
import java.util.Map;

public class ViewTcpIpBuilderSessionManager extends TcpIpView{
	
	protected Map sessions = new Hashtable();	
	private PosConfiguratorVtolDirect configurator;	
	private ITcpIpAsyncServerCommunication serverCommunication;

	public ViewTcpIpBuilderSessionManager(PosConfiguratorVtolDirect configurator, ITcpIpAsyncServerCommunication serverCommunication) {
		super(configurator, serverCommunication);	
		// Kept here as well because TcpIpView's serverCommunication field is private, and
		// getSession needs both values to build each new view.
		this.configurator = configurator;
		this.serverCommunication = serverCommunication;
	}

	@Override
	public void processResponse(ResponseMessage request) {
		// The new view sends on the same server communication, so the reply goes out exactly as
		// TcpIpView's own processResponse would send it.
		TcpIpView tcpIpView = getSession(request);		
		tcpIpView.processResponse(request);
	}	
	
	/**
	 * A new view on the same server communication is built on every call; the sessions map is not
	 * consulted.
	 */
	private TcpIpView getSession(ResponseMessage request) {
		
		return new TcpIpView(configurator, serverCommunication);
	}
}
