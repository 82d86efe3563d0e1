// Stand-in for the PIN-pad library: the connection to a networked PIN pad. No PIN pad is attached here, so
// connecting reports a connection error to the listener.
package com.paradox.TCPIP;

import com.paradox.ConnectionManager.ConnectionManagerInterface;
import com.paradox.ConnectionManager.ConnectionManagerListener;
import com.paradox.PINpad.Errors;
import com.paradox.PINpad.MessageManagerBancomer;

import java.net.InetAddress;

import org.apache.log4j.Logger;

public class ConnectionManagerTCPIP implements ConnectionManagerInterface {

	private static final Logger logger = Logger.getLogger(ConnectionManagerTCPIP.class);

	private InetAddress serverAddress;
	private int serverPort;
	private ConnectionManagerListener listener;
	private MessageManagerBancomer dataListener;

	public void setServerAddress(InetAddress serverAddress) {
		this.serverAddress = serverAddress;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public void setListener(ConnectionManagerListener listener) {
		this.listener = listener;
	}

	public void setDataListener(MessageManagerBancomer dataListener) {
		this.dataListener = dataListener;
	}

	public void connect() {
		logger.warn("No PIN pad attached (configured " + serverAddress + ":" + serverPort + ")");
		if (listener != null) {
			listener.cmError(Errors.NOT_CONNECTED);
		}
	}

	public boolean isConnected() {
		return false;
	}
}
