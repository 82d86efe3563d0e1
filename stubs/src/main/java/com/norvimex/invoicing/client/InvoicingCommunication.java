// Stand-in for the invoicing client's communication (bean invoicingCommunication of
// ac-invoicing-tcp.xml): a TCP client that sends each EIC request to the gateway named by
// hostName/port and waits for its reply on the same connection; it is also the server side the
// EIC helper registers its facade on, and hands each reply to that listener.
package com.norvimex.invoicing.client;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.ICommunicationListener;
import com.norvimex.fwk.communication.IServerCommunication;
import com.norvimex.fwk.communication.impl.tcpip.TcpIpSyncClientCommunication;

public class InvoicingCommunication extends TcpIpSyncClientCommunication implements IServerCommunication {

	private ICommunicationListener listener;

	public void registerListener(ICommunicationListener listener) {
		this.listener = listener;
	}

	/** One request at a time on the connection: the EIC rules may send from several threads. */
	public synchronized Object send(Object message) throws CommunicationException {
		Object response = super.send(message);
		if (listener != null && response != null) {
			listener.messageReceived(response);
		}
		return response;
	}

	public boolean getDeferredResponse() {
		return false;
	}

	public void sendResponse(Object sentMessage, Object responseMessage) throws CommunicationException {
		send(responseMessage);
	}

	public void stop() throws CommunicationException {
		close();
	}
}
