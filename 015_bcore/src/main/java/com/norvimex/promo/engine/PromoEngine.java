package com.norvimex.promo.engine;

import ar.com.retailsolutions.common.configuration.Configuration;
import ar.com.retailsolutions.common.configuration.ConfigurationException;
import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.promo.engine.config.ConfigurationFeatures;
import com.norvimex.promo.engine.config.PromoConfiguration;
import com.norvimex.promo.exception.PromoException;

import java.io.File;
import java.net.MalformedURLException;
import java.util.List;

/**
 * One promotion map loaded and ready to answer promotion requests.
 */
public class PromoEngine {

	protected String promoEngineFileName;
	protected String promoEngineRulesFileName;
	/** Attribute definitions shared by every map ("name.type" = "number" or "text"). */
	protected Configuration definitionsManager;
	protected PromoConfiguration configuration;
	protected PromoCondition condition;

	/**
	 * Reads the map.
	 *
	 * @throws PromoException when the map cannot be read
	 */
	public void initialize() throws PromoException {
		try {
			// Only ConfigurationException is wrapped; a runtime error from createCondition, such
			// as a non-numeric count, passes through.
			readConfiguration();
		} catch (ConfigurationException e) {
			throw new PromoException("Error reading promotion map " + promoEngineFileName + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Reads the engine configuration from the map file and the rules file.
	 */
	protected void readConfiguration() throws ConfigurationException {
		try {
			// A relative map file name resolves against the working folder.
			configuration = new ResourceConfigurationManager().readConfigurationFor(new ConfigurationFeatures(),
					new File(promoEngineFileName).toURI().toURL(), promoEngineRulesFileName);
		} catch (MalformedURLException e) {
			throw new ConfigurationException(e);
		}
		// Runs only once the map was read; a failed read keeps the previous configuration and
		// condition.
		condition = configuration.createCondition();
	}

	/**
	 * The promotions (ar.com.retailsolutions.promo.client.Promotion) that apply to the request.
	 */
	public List evaluate(IContext context) throws PromoClientException {
		// initialize must have succeeded first. A null definitionsManager makes every attribute
		// compare as text.
		return condition.evaluate(context, definitionsManager);
	}

	public long getMapVersion() {
		// 0 before the map is read, as well as for a map without mapVersion.
		return configuration == null ? 0 : configuration.getMapVersion();
	}

	public String getPromoEngineFileName() {
		return promoEngineFileName;
	}

	public void setPromoEngineFileName(String promoEngineFileName) {
		this.promoEngineFileName = promoEngineFileName;
	}

	public void setPromoEngineRulesFileName(String promoEngineRulesFileName) {
		this.promoEngineRulesFileName = promoEngineRulesFileName;
	}

	public void setDefinitionsManager(Configuration definitionsManager) {
		this.definitionsManager = definitionsManager;
	}
}
