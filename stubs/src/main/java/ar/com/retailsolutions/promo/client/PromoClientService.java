// Stand-in for the promotion-engine client API: embedded (local) mode runs the engine named by its configuration file
// (index manager, map manager and file reader classes, work folder) on the newest map of the work folder's "sales"
// folder and answers with the promotions that apply: promotions sharing a line are alternative options, the others
// go together; remote mode, and a local one without a map, acknowledge with no options.
package ar.com.retailsolutions.promo.client;

import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.promo.engine.deploy.index.LocalIndexManager;
import com.norvimex.promo.engine.deploy.loader.PromoEngineFileReader;
import com.norvimex.promo.engine.suggestion.deploy.mapManager.SingleActiveMapManager;
import com.norvimex.promo.messaging.PromoRequestHeader;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PromoClientService implements IPromoClientService {

	private static final Logger logger = Logger.getLogger(PromoClientService.class);
	private static final String ENGINE = "promo-standin";

	private boolean initialized;
	private boolean connected;
	/** Version of the map in use; "0" while the engine holds none. */
	private String mapVersion = "0";
	/** The engine's maps in embedded mode. */
	private SingleActiveMapManager mapManager;
	private String store;
	private String terminal;

	public void initialize(String configurationPath, String mapUpdateMode, String store, String terminal) throws PromoClientException {
		logger.info("Promo engine (local) " + configurationPath + " mode " + mapUpdateMode + " store " + store + " terminal " + terminal);
		this.store = store;
		this.terminal = terminal;
		Properties config = new Properties();
		try {
			InputStream in = new FileInputStream(configurationPath);
			try {
				config.load(in);
			} finally {
				in.close();
			}
			PromoEngineFileReader reader = (PromoEngineFileReader) Class.forName(config.getProperty("promo.fileReader")).newInstance();
			reader.setDefaultWorkDir(config.getProperty("promo.workDir"));
			reader.initialize();
			mapManager = (SingleActiveMapManager) Class.forName(config.getProperty("promo.mapManager")).newInstance();
			LocalIndexManager index = (LocalIndexManager) Class.forName(config.getProperty("promo.indexManager")).newInstance();
			index.setEngineFileReader(reader);
			index.setMapManager(mapManager);
			index.initialize();
		} catch (Exception e) {
			throw new PromoClientException(PromoClientException.NOT_INITIALIZED, "Promo engine not started: " + e);
		}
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
		Response response = new Response(0, ENGINE, this.mapVersion);
		if (evaluate && mapManager != null && mapManager.getCurrentMap() != null) {
			long version = mapManager.getCurrentMap().getMapVersion();
			response = new Response(0, ENGINE, String.valueOf(version));
			List promotions = mapManager.evaluate(new PromoRequestHeader(store, terminal, version), context);
			List options = response.getOptions();
			for (Iterator it = promotions.iterator(); it.hasNext();) {
				Promotion promotion = (Promotion) it.next();
				boolean placed = false;
				for (Iterator o = options.iterator(); o.hasNext();) {
					Option option = (Option) o.next();
					if (!shares(option, promotion)) {
						option.getPromotions().add(promotion);
						placed = true;
					}
				}
				if (!placed) {
					Option option = new Option(String.valueOf(options.size()));
					option.getPromotions().add(promotion);
					options.add(option);
				}
			}
		}
		return response;
	}

	private static boolean shares(Option option, Promotion promotion) {
		List lines = Arrays.asList(promotion.getItemSeq().split(","));
		for (Iterator it = option.getPromotions().iterator(); it.hasNext();) {
			List other = new ArrayList(Arrays.asList(((Promotion) it.next()).getItemSeq().split(",")));
			other.retainAll(lines);
			if (!other.isEmpty()) {
				return true;
			}
		}
		return false;
	}
}
