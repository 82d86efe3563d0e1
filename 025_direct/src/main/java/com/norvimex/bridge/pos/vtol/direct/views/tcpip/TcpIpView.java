/*
 * Serves the transaction flow over TCP/IP. The communication layer hands each incoming message to
 * messageReceived, which casts it to Message and passes it to the inherited requestProcess; that
 * call's result is returned as the reply. Responses produced later reach processResponse, which
 * sends the wrapped Message on the shared server communication.
 */
package com.norvimex.bridge.pos.vtol.direct.views.tcpip;

import ar.com.synthesis.vtol.client.Message;

import com.norvimex.bridge.pos.vtol.direct.views.AbstractCommunicationView;
import com.norvimex.bridge.pos.vtol.direct.views.tcpip.communication.ITcpIpAsyncServerCommunication;
import com.norvimex.fwk.communication.ICommunicationListener;
import com.norvimex.fwk.communication.RequestNotAcceptedException;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtol.direct.entities.ResponseMessage;

import org.apache.log4j.Logger;

public class TcpIpView extends AbstractCommunicationView implements ICommunicationListener {	

	private static final Logger logger = Logger.getLogger(TcpIpView.class);
	
	private ITcpIpAsyncServerCommunication serverCommunication;
	
	public TcpIpView(PosConfiguratorVtolDirect configurator, ITcpIpAsyncServerCommunication _serverCommunication){
		super(configurator);
		this.serverCommunication = _serverCommunication;
	}
	  	
	@Override
	public void processResponse(final ResponseMessage message) {
		// The ResponseMessage must wrap a Message, or this cast throws a ClassCastException before
		// anything is sent.
		Message _message = (Message) message.getMessage();
		serverCommunication.send(_message);					 
	}
	

	@Override
	public Object messageReceived(Object _Message) throws RequestNotAcceptedException {
		// Incoming objects must be Message instances, or this cast throws.
		Message message = (Message)_Message;
		
		return this.requestProcess.processRequest(message);
	}
	
}
