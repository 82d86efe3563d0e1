package com.norvimex.promo.messaging;

/**
 * Header of a promotion request: who asks and for which map version (0 for the current map).
 */
public class PromoRequestHeader {

	private final String store;
	private final String terminal;
	/**
	 * 0 asks for the current map. Any other version is served while loaded; otherwise the current
	 * map answers.
	 */
	private final long mapVersion;

	public PromoRequestHeader(String store, String terminal, long mapVersion) {
		this.store = store;
		this.terminal = terminal;
		this.mapVersion = mapVersion;
	}

	public String getStore() {
		return store;
	}

	public String getTerminal() {
		return terminal;
	}

	public long getMapVersion() {
		return mapVersion;
	}
}
