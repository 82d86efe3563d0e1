package com.norvimex.promo.engine.suggestion.deploy.mapManager;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.messaging.PromoRequestHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Keeps the loaded maps by version and which one is current. A request naming a loaded version
 * gets that map; any other request gets the current map (null while none is loaded).
 */
public class SingleActiveMapManager {

	private static Logger logger = Logger.getLogger("Promo.SingleActiveMapManager");

	/**
	 * Keyed by the Long map version and guarded by this. A map stays here after another one
	 * becomes current.
	 */
	private final Map activeMaps = new HashMap();
	private PromoEngine currentMap;

	/**
	 * Makes the loaded map of this version the current one.
	 */
	public synchronized void setCurrentMap(long _mapNumber) {
		// A version that was never loaded leaves the current map unchanged.
		PromoEngine map = (PromoEngine) activeMaps.get(new Long(_mapNumber));
		if (map == null) {
			logger.warn("Map " + _mapNumber + " is not loaded; the current map stays "
					+ (currentMap == null ? "none" : String.valueOf(currentMap.getMapVersion())));
			return;
		}
		currentMap = map;
	}

	/**
	 * Adds the map to the loaded ones and makes it the current one.
	 */
	public synchronized void setCurrentMap(PromoEngine _currentMap) {
		// A map with an already loaded version replaces the earlier one under that key.
		activeMaps.put(new Long(_currentMap.getMapVersion()), _currentMap);
		currentMap = _currentMap;
	}

	public synchronized PromoEngine getCurrentMap() {
		return currentMap;
	}

	protected PromoEngine getActiveMap(PromoRequestHeader _messageHeader) {
		// No header or version 0 means the current map, and an unknown version falls back to it
		// too.
		if (_messageHeader != null && _messageHeader.getMapVersion() != 0) {
			PromoEngine map = getFromActiveMaps(_messageHeader.getMapVersion());
			if (map != null) {
				return map;
			}
		}
		// Read under the lock so a map set on another thread is seen.
		synchronized (this) {
			return currentMap;
		}
	}

	/**
	 * Answers a promotion request with the promotions that apply to it; null when no map is
	 * loaded.
	 */
	public List evaluate(PromoRequestHeader header, IContext context) throws PromoClientException {
		PromoEngine map = getActiveMap(header);
		// The map evaluates outside the lock, so a change of current map does not wait for it.
		return map == null ? null : map.evaluate(context);
	}

	protected synchronized PromoEngine getFromActiveMaps(long mapVersion) {
		return (PromoEngine) activeMaps.get(new Long(mapVersion));
	}
}
