// Stand-in for the PIN-pad library: the connection to a networked PIN pad. The PIN pad is simulated on this
// machine (com.paradox.PINpad.SimulatedPinpad), so connecting reports it detected and ready; nothing goes on the network.
package com.paradox.TCPIP;

import com.paradox.ConnectionManager.ConnectionManagerInterface;
import com.paradox.ConnectionManager.ConnectionManagerListener;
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

	private boolean connected;

	public void connect() {
		logger.info("Simulated PIN pad attached (configured " + serverAddress + ":" + serverPort + ")");
		connected = true;
		if (listener != null) {
			listener.cmDeviceDetected();
			listener.cmDeviceIsReady();
		}
	}

	public boolean isConnected() {
		return connected;
	}
}
