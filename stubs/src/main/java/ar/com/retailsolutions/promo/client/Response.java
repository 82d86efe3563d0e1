// Stand-in for the promotion-engine client API: the engine's answer (ack, engine, map version, options, suggestions).
package ar.com.retailsolutions.promo.client;

import java.util.ArrayList;
import java.util.List;

public class Response implements IResponse {

	private final int ack;
	private final String engine;
	private final String mapVersion;
	private final List options = new ArrayList();
	private final List optionsGroups = new ArrayList();
	private final List suggestions = new ArrayList();

	public Response(int ack, String engine, String mapVersion) {
		this.ack = ack;
		this.engine = engine;
		this.mapVersion = mapVersion;
	}

	public int getAck() {
		return ack;
	}

	public String getEngine() {
		return engine;
	}

	public String getMapVersion() {
		return mapVersion;
	}

	public List getOptions() {
		return options;
	}

	public List getOptionsGroups() {
		return optionsGroups;
	}

	public List getSuggestions() {
		return suggestions;
	}
}
