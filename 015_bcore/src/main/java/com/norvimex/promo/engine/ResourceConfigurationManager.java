/*
 * Builds a PromoConfiguration from a map file and an optional rules file. Rules properties are
 * loaded first into a fresh Configuration, and PromoMapParser then reads the map into that same
 * Configuration after them. When the features ask for validation, the map is parsed once
 * beforehand, and any errors it returns stop the load before anything is read.
 */
package com.norvimex.promo.engine;

import ar.com.retailsolutions.common.configuration.Configuration;
import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.engine.config.ConfigurationFeatures;
import com.norvimex.promo.engine.config.PromoConfiguration;
import com.norvimex.promo.engine.deploy.loader.PromoMapParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the configuration of a promotion map. The rules file (a properties file) gives the
 * settings every map starts from; the map's own entries are read over them.
 */
public class ResourceConfigurationManager {

	public PromoConfiguration readConfigurationFor(ConfigurationFeatures features, URL fileURL, String rulesFileName)
			throws ConfigurationException {
		URL rulesURL = null;
		// A null rules file name means the map is read with no starting settings.
		if (rulesFileName != null) {
			try {
				rulesURL = new File(rulesFileName).toURI().toURL();
			} catch (MalformedURLException e) {
				throw new ConfigurationException(e);
			}
		}
		if (features.isValidate()) {
			// Validation opens the map URL on its own stream, so the map is read twice when
			// validation is on.
			List errors = validate(fileURL);
			if (!errors.isEmpty()) {
				throw new ConfigurationException("Invalid map " + fileURL + ": " + errors);
			}
		}
		return new PromoConfiguration(readConfiguration(getClass().getClassLoader(), fileURL, rulesURL));
	}

	/**
	 * Reads configuration files.
	 */
	protected Configuration readConfiguration(ClassLoader _classLoader, URL _fileURL, URL _rulesFileURL)
			throws ConfigurationException {
		Configuration configuration = new Configuration();
		if (_rulesFileURL != null) {
			Properties rules = new Properties();
			InputStream in = null;
			try {
				in = _rulesFileURL.openStream();
				rules.load(in);
			} catch (IOException e) {
				throw new ConfigurationException("Cannot read map rules " + _rulesFileURL, e);
			} finally {
				close(in);
			}
			// Properties keys and values are strings here, so the casts hold; each rule key is set
			// once.
			for (Iterator it = rules.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				configuration.setProperty((String) entry.getKey(), (String) entry.getValue());
			}
		}
		InputStream in = null;
		try {
			in = _fileURL.openStream();
			// The parser gets the configuration that already holds the rules, and its result
			// becomes the map's configuration.
			return new PromoMapParser().read(in, configuration);
		} catch (IOException e) {
			throw new ConfigurationException("Cannot read map " + _fileURL, e);
		} finally {
			close(in);
		}
	}

	private List validate(URL fileURL) throws ConfigurationException {
		InputStream in = null;
		try {
			in = fileURL.openStream();
			return new PromoMapParser().parse(in);
		} catch (IOException e) {
			throw new ConfigurationException("Cannot read map " + fileURL, e);
		} finally {
			close(in);
		}
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				// already read
			}
		}
	}
}
