/*
 * Wraps the inherited lookups of the active and the current promotion engine in a wait. Each
 * lookup is retried while it returns null, and asked again while a PromoEngine4690 reports it is
 * still initializing. The setters only add debug logging before delegating.
 */
package com.norvimex.bridge.liverpool.bcore.business.promo;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.suggestion.deploy.mapManager.SingleActiveMapManager;
import com.norvimex.promo.messaging.PromoRequestHeader;

import org.apache.log4j.Logger;

public class SingleActiveMapManager4690 extends SingleActiveMapManager {

	private static Logger logger = Logger.getLogger("Promo."+SingleActiveMapManager4690.class.getSimpleName());


	@Override
	public void setCurrentMap(long _mapNumber) {
		logger.debug("LALA: setCurrentMap 1:" + _mapNumber);
		super.setCurrentMap(_mapNumber);
	}

	@Override
	protected PromoEngine getActiveMap(PromoRequestHeader _messageHeader) {

		PromoEngine engine = null;

		boolean initializing = false;;
		// Only null results spend a retry and sleep 200 ms: starting at 50 and looping while the
		// count is not negative allows 51 null results, about 10 s, before null is returned. An
		// initializing engine is asked again at once without spending a retry.
		int reintentos = 50;
		/*
		 * PromoEgine esta en null cuando todavia no se levanto la primer instancia
		 * initializing esta en true cuando se esta levantando 
		 */
		while ((engine == null || initializing) && reintentos >= 0) {
			engine = super.getActiveMap(_messageHeader);
			if (engine == null) {
				reintentos--;
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					logger.error("getActiveMap InterruptedException " + e, e);
				}
			}
			else if (engine instanceof PromoEngine4690){
				// For other engine types, initializing keeps its earlier value, so a first
				// non-null result of such a type ends the loop.
				initializing = ((PromoEngine4690)engine).isInitializing();
			}
		}
		return engine;
	}

	@Override
	protected PromoEngine getFromActiveMaps(long mapVersion) {
		return super.getFromActiveMaps(mapVersion);
	}

	@Override
	public PromoEngine getCurrentMap() {
		PromoEngine engine = null;

		boolean initializing = false;;
		// Same wait as getActiveMap, applied to the current map.
		int reintentos = 50;
		/*
		 * PromoEgine esta en null cuando todavia no se levanto la primer instancia
		 * initializing esta en true cuando se esta levantando 
		 */
		while ((engine == null || initializing) && reintentos >= 0) {
			engine = super.getCurrentMap();
			if (engine == null) {
				reintentos--;
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					logger.error("getActiveMap InterruptedException " + e, e);
				}
			}
			else if (engine instanceof PromoEngine4690){
				initializing = ((PromoEngine4690)engine).isInitializing();
			}
		}
		return engine;
	}

	@Override
	public void setCurrentMap(PromoEngine _currentMap) {
		// The log line calls getMapVersion, so the argument must not be null.
		logger.debug("LALA: setCurrentMap 2:" + _currentMap + " asd: " + _currentMap.getMapVersion());
		super.setCurrentMap(_currentMap);
	}

}
