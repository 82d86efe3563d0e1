package com.norvimex.bridge.pos.vtol.direct.views.tcpip;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.vtol.direct.views.tcpip.communication.ITcpIpAsyncServerCommunication;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtol.direct.entities.ResponseMessage;

import java.util.Hashtable;
import java.util.Map;

/**
 * TcpIpView that hands each response to a per-request view chosen by getSession.
 */
public class ViewTcpIpBuilderSessionManager extends TcpIpView{
	
	protected Map sessions = new Hashtable();	
	private PosConfiguratorVtolDirect configurator;	

	public ViewTcpIpBuilderSessionManager(PosConfiguratorVtolDirect configurator, ITcpIpAsyncServerCommunication serverCommunication) {
		super(configurator, serverCommunication);	
		this.configurator = configurator;
	}

	@Override
	public void processResponse(ResponseMessage request) {
		TcpIpView tcpIpView = getSession(request);		
		tcpIpView.processResponse(request);
	}	
	
	/**
	 * The request payload must be an mvp Event or the cast throws ClassCastException; a new view
	 * is built on every call and the sessions map is not consulted.
	 */
	private TcpIpView getSession(ResponseMessage request) {
		
		Event event = (Event)request.getMessage();
		
		TcpIpView tcpIpView = new TcpIpView(configurator, null);
		
		return tcpIpView;		
	}
}
