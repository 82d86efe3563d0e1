// Stand-in for the VTOL payment switch client: the shared clients, one per switch address key.
package ar.com.synthesis.vtol.client;

import java.util.HashMap;
import java.util.Map;

public class VtolClient {

	private static final String DEFAULT_KEY = "default";
	private static final Map clients = new HashMap();
	private static String lastKey = DEFAULT_KEY;

	private boolean initialized;

	/** The client of the key, created on first use. */
	public static synchronized VtolClient getStaticVtolClient(String key) {
		VtolClient client = (VtolClient) clients.get(key);
		if (client == null) {
			client = new StaticVtolClient();
			clients.put(key, client);
		}
		lastKey = key;
		return client;
	}

	/** The client last asked for by key. */
	public static synchronized VtolClient getStaticVtolClient() {
		return getStaticVtolClient(lastKey);
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
}
