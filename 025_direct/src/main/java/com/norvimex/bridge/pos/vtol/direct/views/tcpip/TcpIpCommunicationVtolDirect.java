/*
 * Wraps an asynchronous TCP/IP server communication. sendResponse passes a connector Message
 * straight to it. registerListener keeps one listener, and messageReceived answers every incoming
 * message with null.
 */
package com.norvimex.bridge.pos.vtol.direct.views.tcpip;

import ar.com.synthesis.vtol.client.Message;

import com.norvimex.bridge.pos.vtol.direct.views.tcpip.communication.ITcpIpAsyncServerCommunication;
import com.norvimex.fwk.communication.ICommunicationListener;
import com.norvimex.fwk.communication.RequestNotAcceptedException;
import com.norvimex.vtol.direct.entities.IListener;

import org.apache.log4j.Logger;

public class TcpIpCommunicationVtolDirect implements ICommunicationListener {
	
	private static final Logger logger = Logger.getLogger(TcpIpCommunicationVtolDirect.class);  
	
	private ITcpIpAsyncServerCommunication serverCommunication;
	private IListener listener;
	
	public TcpIpCommunicationVtolDirect(ITcpIpAsyncServerCommunication _serverCommunication){
		this.serverCommunication = _serverCommunication;
	}

	/**
	 * Returns null for any message, without reading it.
	 */
	@Override
	public Object messageReceived(Object _Message) throws RequestNotAcceptedException {
		return null;
	}
	
	/**
	 * A later call replaces the earlier listener.
	 */
	public void registerListener(IListener listener) {
		this.listener = listener;		
	}	
	
	public void sendResponse(Message _message)  {
		serverCommunication.send(_message);
	}

}
