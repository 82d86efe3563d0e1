/*
 * Logs the configuration and rules file URLs at info level, then leaves reading to the inherited
 * readConfiguration and returns its result unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.business.promo;

import ar.com.retailsolutions.common.configuration.Configuration;
import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.engine.ResourceConfigurationManager;

import java.net.URL;

import org.apache.log4j.Logger;

public class ResourceConfigurationManager4690 extends ResourceConfigurationManager {


	/**
	 * The Promo. prefix places this logger under the Promo logger hierarchy.
	 */
	private static Logger logger = Logger.getLogger("Promo."+ResourceConfigurationManager4690.class.getSimpleName());

	
	/**
	 * Reads configuration files.
	 */
	protected Configuration readConfiguration(ClassLoader _classLoader, URL _fileURL, URL _rulesFileURL)
		throws ConfigurationException {
		logger.info("_fileURL:"+_fileURL+" _rulesFileURL:"+_rulesFileURL);
		return super.readConfiguration(_classLoader, _fileURL, _rulesFileURL);
	}
	

}
