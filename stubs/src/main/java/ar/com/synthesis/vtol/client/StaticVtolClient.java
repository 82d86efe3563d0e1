// Stand-in for the VTOL payment switch client: a configured client that opens nodes towards the switch. The switch is reached
// at the settings vtol.switch.host (default localhost) and vtol.switch.port (default the HOSTPORT
// parameter); the HOSTIP parameter is only logged.
package ar.com.synthesis.vtol.client;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class StaticVtolClient extends VtolClient {

	private static final Logger logger = Logger.getLogger(StaticVtolClient.class);
	private static final int DEFAULT_TIMEOUT_SECONDS = 60;

	private String originator;
	private final Map parameters = new HashMap();
	private String host;
	private int port;
	private int timeoutMillis;

	public void setOriginator(String originator) {
		this.originator = originator;
	}

	public String getOriginator() {
		return originator;
	}

	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}

	public String getParameter(String name) {
		return (String) parameters.get(name);
	}

	/** Reads the connection parameters. */
	public void init() throws VtolClientException, TimeoutClientException {
		host = System.getProperty("vtol.switch.host", "localhost");
		String portText = System.getProperty("vtol.switch.port", getParameter("HOSTPORT"));
		try {
			port = Integer.parseInt(portText.trim());
		} catch (RuntimeException e) {
			throw new VtolClientException("Bad VTOL switch port: " + portText, e);
		}
		String timeout = getParameter("TIMEOUTCONNECTIONHOST");
		timeoutMillis = 1000 * (timeout == null || timeout.trim().length() == 0 ? DEFAULT_TIMEOUT_SECONDS : Integer.parseInt(timeout.trim()));
		logger.info("VTOL client " + originator + " (configured host " + getParameter("HOSTIP") + ") uses switch " + host + ":" + port);
	}

	public VtolNode createNode(String terminal) throws VtolClientException {
		if (host == null) {
			throw new VtolClientException("VTOL client not initialized");
		}
		return new VtolNode(this, terminal);
	}

	String getHost() {
		return host;
	}

	int getPort() {
		return port;
	}

	int getTimeoutMillis() {
		return timeoutMillis;
	}
}
