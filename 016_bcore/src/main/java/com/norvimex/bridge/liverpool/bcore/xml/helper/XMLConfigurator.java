/*
 * Reads the main XML configuration into a ConfigurationLiverpool and uses it to fill the terminal,
 * tender and node objects that callers pass in. initialize must run first, after configuratorPath
 * is set: it parses the file, copies promo settings into a PromoConfigurationXml already held in
 * configuredObjects, and indexes validators by id. configureObjects then changes the object stored
 * in the caller's map under the key terminal, tender or node, chosen by category, and returns that
 * same map.
 */
package com.norvimex.bridge.liverpool.bcore.xml.helper;

import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.BPOSConfiguration;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.IntegerRange;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator;
import com.norvimex.bridge.liverpool.bcore.xml.config.PromoConfigurationXml;
import com.norvimex.bridge.liverpool.bcore.xml.validator.Check;
import com.norvimex.bridge.liverpool.bcore.xml.validator.CheckConverter;
import com.norvimex.bridge.liverpool.bcore.xml.validator.Validator;
import com.norvimex.fwk.config.IConfiguratorCategory;
import com.norvimex.fwk.config.impl.DBConfigurator;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMLConfigurator extends DBConfigurator implements
		IConfiguratorCategory, IConfigurator {
	private static final Logger logger = LoggerFactory
			.getLogger(XMLConfigurator.class);

	/**
	 * Category codes compared against the categoria argument of configureObjects; STORE_CATEGORY
	 * has no branch there, so that call returns the map unchanged.
	 */
	public static int NODE_CATEGORY = 0;
	public static int TERMINAL_CATEGORY = 1;
	public static int STORE_CATEGORY = 2;
	public static int TENDER_CATEGORY = 3;

	/**
	 * Validators keyed by their id attribute, kept in file order; a later validator with a
	 * duplicate id replaces the earlier value.
	 */
	private Map validators = new LinkedHashMap();
	/**
	 * Objects set through setConfiguredObjects that initialize refreshes from the file, keyed by
	 * the CONFIGURABLE_ names below.
	 */
	private Map configuredObjects = new HashMap();

	private XStream xstream;
	ConfigurationLiverpool configuration;
	public String configuratorPath;

	private static String CONFIGURABLE_CONFIGURATION = "configuration";
	private static String CONFIGURABLE_TERMINAL = "terminal";
	private static String CONFIGURABLE_TENDER = "tender";
	private static String CONFIGURABLE_PROMO = "promo";
	private static String CONFIGURABLE_VALIDATOR = "validator";

	public void initialize() {
		xstream = new XStream();
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });

		// The root element configuration becomes a ConfigurationLiverpool; terminal, tender,
		// validator and check elements map to their own classes.
		xstream.alias(CONFIGURABLE_CONFIGURATION, ConfigurationLiverpool.class);
		xstream.alias(CONFIGURABLE_TERMINAL, TerminalConfiguration.class);
		xstream.alias(CONFIGURABLE_TENDER, TenderConfiguration.class);
		xstream.alias(CONFIGURABLE_VALIDATOR, Validator.class);
		xstream.alias("check", Check.class);

		// Check elements sit directly inside validator and fill its checks list with no wrapper
		// element; CheckConverter reads each one.
		xstream.addImplicitCollection(Validator.class, "checks");
		xstream.registerConverter(new CheckConverter());

		xstream.useAttributeFor(Validator.class, "id");
		xstream.useAttributeFor(TenderConfiguration.class, "id");
		xstream.useAttributeFor(TerminalConfiguration.class, "id");
		xstream.useAttributeFor(TerminalConfiguration.class, "idClones");

		// Leemos la configuracion desde el archivo XML
		FileInputStream fi = null;
		try {
			fi = new FileInputStream(configuratorPath);
			configuration = (ConfigurationLiverpool) xstream.fromXML(fi);
		} catch (FileNotFoundException e) {
			// A missing file is fatal here: it is logged and rethrown as BcException with code -1,
			// so initialize does not complete.
			logger.error("Archivo CONF.XML no encontrado: ", e);
			throw new BcException("Archivo CONF.XML no encontrado.", -1);
		} finally {
			if (null != fi) {
				try {
					fi.close();
				} catch (IOException e) {
					logger.error("Error cerrando archivo.");
				}
			}
		}
		
		// Runs only when objects were set before initialize, and refreshes only keys already
		// present with a non-null value; it never adds entries.
		if(configuration != null && !configuredObjects.isEmpty()) {
			if(configuredObjects.get(CONFIGURABLE_CONFIGURATION) != null) {
				configuredObjects.put(CONFIGURABLE_CONFIGURATION, configuration);
			}
			
			if(configuredObjects.get(CONFIGURABLE_PROMO) != null) {
				// The promo object is updated in place field by field, so any code holding this
				// same instance sees the values from the file.
				PromoConfigurationXml promoConfiguration = (PromoConfigurationXml) configuredObjects.get(CONFIGURABLE_PROMO);
				
				promoConfiguration.setInitPromo(configuration.getPromo().isInitPromo());
				promoConfiguration.setConfigurationPath(configuration.getPromo().getConfigurationPath());
				promoConfiguration.setMapUpdateMode(configuration.getPromo().getMapUpdateMode());
				promoConfiguration.setStore(configuration.getPromo().getStore());
				promoConfiguration.setTerminal(configuration.getPromo().getTerminal());
				promoConfiguration.setPort(configuration.getPromo().getPort());
				promoConfiguration.setIp(configuration.getPromo().getIp());
				promoConfiguration.setTimeOut(configuration.getPromo().getTimeOut());
				promoConfiguration.setConectionRetries(configuration.getPromo().getConectionRetries());
			}
		}

		// Agregamos las validaciones.
		if (configuration != null && configuration.getValidators() != null
				&& configuration.getValidators().size() > 0) {
			// Fills the index used by getValidator; if the file has no validators, every lookup
			// returns null.
			Iterator i = configuration.getValidators().iterator();
			while (i.hasNext()) {
				Validator config = (Validator) i.next();
				validators.put(config.getId(), config);
			}
		}
		
	}

	/**
	 * The id argument selects the terminal or tender and is not read for the node category.
	 */
	public Map configureObjects(int categoria, Integer id,
			Map terminalParameters) {
		if (categoria == TERMINAL_CATEGORY) {
			TerminalOptions terminalOptions = (TerminalOptions) terminalParameters
					.get("terminal");

			// If no terminal matches id, terminalOptions keeps the values it already had.
			TerminalConfiguration terminalConfiguration = configuration
					.getTerminal(id);

			if (terminalConfiguration != null) {
				terminalOptions
						.setTerminalWithMultipleSessionsParameter(terminalConfiguration
								.isMultipleSession());
				terminalOptions.setUser(terminalConfiguration.getUser());
				terminalOptions.setPassword(terminalConfiguration.getPassword());
				terminalOptions.setType(terminalConfiguration.getType());
				terminalOptions
						.setSecondCashLimitParameter(terminalConfiguration
								.getSecondCashLimitParameter());

				terminalOptions
						.setItemPriceWeightDecimalsParameter(terminalConfiguration
								.getItemPriceWeightDecimalsParameter());
				terminalOptions
						.setItemPriceWeightRoundingModeParameter(terminalConfiguration
								.getItemPriceWeightRoundingModeParameter());
				terminalOptions
						.setDiscountRoundingModeParameter(terminalConfiguration
								.getDiscountRoundingModeParameter());
				terminalOptions
						.setMinimumPercentageDiscountItemParameter(terminalConfiguration
								.getMinimumPercentageDiscountItemParameter());
				terminalOptions
						.setMaximumPercentageDiscountItemParameter(terminalConfiguration
								.getMaximumPercentageDiscountItemParameter());
			}

		} else if (categoria == TENDER_CATEGORY) {
			Payment paymentConf = (Payment) terminalParameters.get("tender");

			// Tender ids are compared as Short, and shortValue keeps only the low 16 bits, so an
			// id of 70000 becomes 4464.
			Short tenderConfigId = new Short(id.shortValue());
			boolean found = false;
			Iterator i = configuration.getTenders().iterator();
			// The loop stops at the first tender whose id matches, so later duplicates are
			// ignored; if none matches, paymentConf is left as it was.
			while (i.hasNext() && !found) {
				TenderConfiguration config = (TenderConfiguration) i.next();
				if (config.getId().equals(tenderConfigId)) {
					found = true;

					paymentConf.setPaymentId(config.getId());
					paymentConf.setType(config.getType());
					paymentConf.setDescription(config.getDescriptor());

					paymentConf.setEnabled(config.isEnabled());
					paymentConf.setAllowSale(config.isAllowedInSale());
					paymentConf.setAllowReturn(config.isAllowedInRefund());

					// Null limits leave the payment's existing minimum and maximum untouched.
					if (config.getMinAmount() != null) {
						paymentConf.setMinimumAmountTransaction(new DecimalNumber(
								config.getMinAmount()));
					}
					if (config.getMaxAmount() != null) {
						paymentConf.setMaximumAmountTransaction(new DecimalNumber(
								config.getMaxAmount()));
					}

					paymentConf.setAllowReturned(config.isChange());
					paymentConf.setCashdrawerOpeningRequired(config
							.isCashdrawerOpeningRequired());

					// Caso particular de extranjera
					if (paymentConf.getType() == 4) {
						// For type 4 the caller must have stored a ForeignMoneyPayment under
						// tender, or this cast throws ClassCastException.
						ForeignMoneyPayment paymentConfParticular = (ForeignMoneyPayment) paymentConf;
						paymentConfParticular
								.setQuoteFactor(new DecimalNumber(config
										.getQuoteFactor()));
						paymentConfParticular.setCurrencySymbol(config
								.getCurrencySymbol());
					}
				}
			}
		} else if (categoria == NODE_CATEGORY) {
			BPOSConfiguration nodeConf = (BPOSConfiguration) terminalParameters
					.get("node");
			List lista = nodeConf.getTerminals();

			Iterator i = configuration.getTerminals().iterator();
			while (i.hasNext()) {
				TerminalConfiguration terminalConf = (TerminalConfiguration) i
						.next();
				// An explicit id takes precedence; idClones is expanded only when id is null, and
				// a terminal with neither adds nothing.
				if (terminalConf.getId() != null) {
					lista.add(terminalConf.getId());
				} else if (terminalConf.getIdClones() != null) {
					Integer[] idClones = parseIdClones(terminalConf
							.getIdClones());
					lista.addAll(Arrays.asList(idClones));
				}
			}
		}
		return terminalParameters;
	}

	/**
	 * These overloads return null without reading the configuration.
	 */
	public Map configureObjects(String s, Integer i, Map m) {
		return null;
	}

	public Properties loadConfiguredObject(int s, Integer i) {
		return null;
	}
	
	public Properties loadConfiguredObject(String s, Integer i) {
		return null;
	}

	/**
	 * Builds getLength() consecutive ids starting at getFrom(); with from 5 and length 3 the
	 * result is 5, 6, 7. IntegerRange parses the text.
	 */
	protected Integer[] parseIdClones(String valorIdClones) {
		IntegerRange rango = new IntegerRange(valorIdClones);
		Integer[] ids = new Integer[rango.getLength()];

		for (int i = 0; i < ids.length; i++) {
			ids[i] = new Integer(i + rango.getFrom());
		}
		return ids;
	}

	public static void main(String[] args) {
		XMLConfigurator xmlc = new XMLConfigurator();
		xmlc.initialize();

		xmlc.loadConfiguredObject(0, null);
	}

	/**
	 * Returns null for an id the file does not declare, or before initialize has run.
	 */
	public Validator getValidator(String id) {
		return (Validator) validators.get(id);
	}

	public ConfigurationLiverpool getConfiguration() {
		return configuration;
	}

	public void setConfiguration(ConfigurationLiverpool configuration) {
		this.configuration = configuration;
	}

	public Map getConfiguredObjects() {
		return configuredObjects;
	}

	/**
	 * Must be called before initialize so that the refresh step there can update these objects.
	 */
	public void setConfiguredObjects(Map configuredObjects) {
		this.configuredObjects = configuredObjects;
	}

	public XStream getXstream() {
		return xstream;
	}

	public void setXstream(XStream xstream) {
		this.xstream = xstream;
	}

	public String getConfiguratorPath() {
		return configuratorPath;
	}

	public void setConfiguratorPath(String configuratorPath) {
		this.configuratorPath = configuratorPath;
	}

	/**
	 * Returns the ConfigurationLiverpool parsed by initialize, or null before it runs.
	 */
	public Object getConfig() {
		return configuration;
	}

}
