// Stand-in for the promotion-engine client API: the service that talks to the promotion engine.
package ar.com.retailsolutions.promo.client;

import ar.com.retailsolutions.promo.client.util.PromoClientException;

public interface IPromoClientService {

	/** Local engine: configuration path, map update mode, store and terminal. */
	void initialize(String configurationPath, String mapUpdateMode, String store, String terminal) throws PromoClientException;

	/** Remote engine: address, port, time-out (ms) and connection retries. */
	void initialize(String ip, int port, int timeOut, int retries) throws PromoClientException;

	void connect() throws PromoClientException;

	void disconnect() throws PromoClientException;

	IContext getNewContext() throws PromoClientException;

	IResponse sendRequest(IContext context, boolean evaluate, String transactionStatus, String mapVersion, boolean suggest) throws PromoClientException;
}
