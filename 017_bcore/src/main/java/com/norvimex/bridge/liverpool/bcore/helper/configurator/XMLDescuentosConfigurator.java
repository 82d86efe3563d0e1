/*
 * Loads a discount configuration from the XML file at configuratorPath into a
 * DescuentosConfiguration, through the IConfigurator contract. Call setConfiguratorPath before
 * initialize, which builds an XStream mapper, reads the file and stores the result. getConfig then
 * returns that stored object, or null if initialize has not run or the file was not found.
 */
package com.norvimex.bridge.liverpool.bcore.helper.configurator;

import com.norvimex.bridge.liverpool.bcore.entities.Descuento;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.DescuentosConfiguration;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMLDescuentosConfigurator implements IConfigurator {
	private static final Logger logger = LoggerFactory
			.getLogger(XMLDescuentosConfigurator.class);
	private XStream xstream;
	public DescuentosConfiguration descuentosConfiguration;
	public String configuratorPath;

	@Override
	public void initialize() {
		xstream = new XStream();
		// Lets XStream build classes from com.norvimex and all its subpackages, in addition to the
		// types XStream permits by default.
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		xstream.registerConverter(new IntConverter());
		xstream.alias("descuentos", DescuentosConfiguration.class);
		xstream.alias("descuentoTecla", Descuento.class);
		// id and descripcion are read as attributes of each descuentoTecla element rather than as
		// child elements.
		xstream.useAttributeFor(Descuento.class, "id");
		xstream.useAttributeFor(Descuento.class, "descripcion");
		FileInputStream file = null;
		try {
			file = new FileInputStream(configuratorPath);
			descuentosConfiguration = (DescuentosConfiguration) xstream
					.fromXML(file);
		} catch (FileNotFoundException e) {
			// A missing file is not treated as an error: the config becomes null and nothing is
			// logged. Parse errors thrown by fromXML are not caught and propagate to the caller.
			descuentosConfiguration = null;
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					logger.error("Error cerrando archivo.");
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
		return descuentosConfiguration;
	}
}
