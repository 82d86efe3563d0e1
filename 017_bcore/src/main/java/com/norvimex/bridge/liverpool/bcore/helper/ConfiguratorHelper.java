/*
 * On the first getInstance call, builds configurator objects for the application named in app
 * ("MODEL") from the entries FilesAccessHelper returns, and keeps each in the static configurators
 * map under its id for getConfig. Entries of type "xml" are processed first: their class is built
 * with a no-argument constructor, given a path, then initialized. Entries of type "properties"
 * follow: their class is built through a constructor that takes an open FileInputStream. An entry
 * that fails is logged and not stored. When xml and properties entries share an id, the later
 * properties entry replaces the xml one.
 */
package com.norvimex.bridge.liverpool.bcore.helper;

import com.norvimex.bridge.liverpool.bcore.entities.FileAccessConfiguration;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ConfiguratorHelper {

	private static final Logger logger = Logger.getLogger(ConfiguratorHelper.class);

	protected static ConfiguratorHelper instance = null;

	protected static String app = "MODEL";

	private static Map configurators = new HashMap();

	public static synchronized ConfiguratorHelper getInstance() {
		if (instance == null) {
			instance = new ConfiguratorHelper();
			// Runs only once, because instance is set just before and getInstance is synchronized.
			initializeFiles(app);
		}
		return instance;
	}

	protected static void initializeFiles(String app) {
		// XML
		List c = FilesAccessHelper.getInstance().getConfigurationsByType(
				"xml");
		Iterator i = c.iterator();
		while (i.hasNext()) {
			FileAccessConfiguration configurator = (FileAccessConfiguration) i
					.next();
			// Entries with a blank application are skipped, and the match ignores case, so "model"
			// also qualifies.
			if (StringUtils.isNotBlank(configurator.getApplication())) {
				if (configurator.getApplication().equalsIgnoreCase(app)) {
					initializeConfig(configurator);
				}
			}
		}
		// PROPERTIES
		c = FilesAccessHelper.getInstance().getConfigurationsByType(
				"properties");
		i = c.iterator();
		while (i.hasNext()) {
			FileAccessConfiguration configurator = (FileAccessConfiguration) i
					.next();
			if (StringUtils.isNotBlank(configurator.getApplication())) {
				if (configurator.getApplication().equalsIgnoreCase(app)) {
					initializeProperties(configurator);
				}
			}
		}
	}

	private static void initializeProperties(
			FileAccessConfiguration configurator) {
		FileInputStream fis = null;
		try {
			if (configurator == null) {
				logger.error("Error inicializando la configuracion. FileAccessConfiguration inválido");
				return;
			}
			// obtenemos el constructor de la clase desde la que instanciamos
			// el objeto
			Constructor userConstructor = Class.forName(
					configurator.getClazz()).getConstructor(
					new Class[] { FileInputStream.class });

			// The path is the bcPath system property plus the entry name; without the property,
			// the name resolves against the working directory.
			String configFile = new StringBuffer().append(
					System.getProperty("bcPath", "")).append(
					configurator.getName()).toString();
			// The stream is closed in the finally block right after construction, so the
			// configurator class must read all it needs inside its constructor.
			fis = new FileInputStream(configFile);

			IConfigurator config = (IConfigurator) userConstructor
					.newInstance(new Object[] { fis });

			configurators.put(configurator.getId(), config);

		} catch (Exception e) {
			// Reached for a missing class, a missing stream constructor or an unreadable file; the
			// entry is then absent from the map.
			logger.error(new StringBuffer().append("Error inicializando la configuracion. File: ").append(configurator.getId()).toString());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e1) {
					logger.debug("Error cerrando archivo");
				}
			}
		}
	}

	private static void initializeConfig(FileAccessConfiguration configurator) {
		try {
			if (configurator == null) {
				logger.error("Error inicializando la configuracion. FileAccessConfiguration inválido");
				return;
			}

			IConfigurator config = (IConfigurator) Class.forName(
					configurator.getClazz()).newInstance();
			String configFile = "";
			
			// A null flag counts as false, and a true flag uses the name as the full path.
			if (configurator.getUseBposPath() != null && configurator.getUseBposPath()) {
				configFile = configurator.getName();
			} else {
				// For example, bcPath "/opt/bc/" and name "a.xml" give "/opt/bc/a.xml"; only
				// bposconf.xml takes its prefix from bcPathConf.
				String bcPath = configurator.getName().equals("bposconf.xml") ? "bcPathConf" : "bcPath";
				configFile = new StringBuffer().append(System.getProperty(bcPath, "")).append(configurator.getName()).toString();
			}
			
			// The bposconf property replaces any path ending in bposconf.xml, including one taken
			// as-is from the flag branch.
			if (configFile.endsWith("bposconf.xml") && StringUtils.isNotEmpty(System.getProperty("bposconf"))) {
				configFile = System.getProperty("bposconf");
			}
			
			config.setConfiguratorPath(configFile);
			config.initialize();
			// Stored only after initialize returns without throwing.
			configurators.put(configurator.getId(), config);
		} catch (Exception e) {
			logger.error(new StringBuffer().append("Error inicializando la configuracion. File: ").append(configurator.getId()).append(" El error es:").append(e).toString(), e);
		}
	}

	/**
	 * Returns null both for unknown ids and for entries that failed to load.
	 */
	public IConfigurator getConfig(String id) {
		IConfigurator config = (IConfigurator) configurators.get(id);
		if (config == null) {
			logger.error(new StringBuffer().append("Configuración no encontrada - ").append(id).toString());
		}
		return config;
	}

	public static void main(String[] args) {
		ConfiguratorHelper.getInstance();
	}
}
