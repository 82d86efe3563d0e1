// Stand-in for the promotion-engine client API: a client whose engine holds no promotion map, so each request is acknowledged
// with no options or suggestions.
package ar.com.retailsolutions.promo.client;

import ar.com.retailsolutions.promo.client.util.PromoClientException;

import org.apache.log4j.Logger;

public class PromoClientService implements IPromoClientService {

	private static final Logger logger = Logger.getLogger(PromoClientService.class);
	private static final String ENGINE = "promo-standin";

	private boolean initialized;
	private boolean connected;
	/** Version of the map in use; "0" while the engine holds none. */
	private String mapVersion = "0";

	public void initialize(String configurationPath, String mapUpdateMode, String store, String terminal) throws PromoClientException {
		logger.info("Promo engine (local) " + configurationPath + " mode " + mapUpdateMode + " store " + store + " terminal " + terminal);
		initialized = true;
	}

	public void initialize(String ip, int port, int timeOut, int retries) throws PromoClientException {
		logger.info("Promo engine (remote) " + ip + ":" + port + " timeout " + timeOut + " retries " + retries);
		initialized = true;
	}

	public void connect() throws PromoClientException {
		if (!initialized) {
			throw new PromoClientException(PromoClientException.NOT_INITIALIZED, "Promo client not initialized");
		}
		connected = true;
	}

	public void disconnect() throws PromoClientException {
		connected = false;
	}

	public IContext getNewContext() throws PromoClientException {
		return new Context();
	}

	public IResponse sendRequest(IContext context, boolean evaluate, String transactionStatus, String mapVersion, boolean suggest) throws PromoClientException {
		if (!connected) {
			throw new PromoClientException(PromoClientException.NOT_CONNECTED, "Promo client not connected");
		}
		if (mapVersion != null) {
			this.mapVersion = mapVersion;
		} else if (context.getMapVersion() != null) {
			this.mapVersion = context.getMapVersion();
		}
		logger.debug("Promo request " + transactionStatus + " lines " + context.getRequestLines().size() + " evaluate " + evaluate);
		return new Response(0, ENGINE, this.mapVersion);
	}
}
