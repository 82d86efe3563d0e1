/*
 * Loads the store list from XML into the public multiStoreConfiguration field. Each store's
 * identifiers, agent address and affiliation values are read as element attributes. The path must
 * be set through setConfiguratorPath before initialize runs. getConfig returns null whatever
 * happens, so the parsed result is reachable only through the field. A missing file sets the field
 * to null. Any other failure is logged and leaves the field holding its previous value.
 */
package com.norvimex.bridge.liverpool.bcore.helper.configurator;

import com.norvimex.bridge.liverpool.bcore.entities.business.Store;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.MultiStoreConfiguration;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class XMLMultiStoreConfigurator implements IConfigurator {

	private Logger logger = Logger.getLogger(XMLMultiStoreConfigurator.class);

	private XStream xstream;
	public MultiStoreConfiguration multiStoreConfiguration;
	private String configuratorPath;

	public void initialize() {
		xstream = new XStream();
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		xstream.registerConverter(new IntConverter());
		xstream.alias("multiStoreConfiguration", MultiStoreConfiguration.class);
		xstream.alias("store", Store.class);
		// Each listed Store field comes from an attribute, as in <store id="..." ipAgent="..."
		// portAgent="..."/>.
		xstream.useAttributeFor(Store.class, "id");
		xstream.useAttributeFor(Store.class, "valueVtol");
		xstream.useAttributeFor(Store.class, "ipAgent");
		xstream.useAttributeFor(Store.class, "portAgent");
		xstream.useAttributeFor(Store.class, "bbvaAfil");
		xstream.useAttributeFor(Store.class, "amexAfil");
		xstream.useAttributeFor(Store.class, "binesId");
		FileInputStream file = null;
		try {
			file = new FileInputStream(configuratorPath);
			multiStoreConfiguration = (MultiStoreConfiguration) xstream
					.fromXML(file);

		} catch (FileNotFoundException e) {
			multiStoreConfiguration = null;
		} catch (Exception ex) {
			logger.error("Error al convertir archivo: ", ex);
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					logger.debug("Error cerrando archivo");
				}
			}
		}
	}

	public String getConfiguratorPath() {
		return configuratorPath;
	}

	public void setConfiguratorPath(String configuratorPath) {
		this.configuratorPath = configuratorPath;
	}

	@Override
	public Object getConfig() {
		return null;
	}

}
