/*
 * Loads invoicing settings from the XML file at configuratorPath into a FacturacionConfiguration,
 * through the IConfigurator contract. The path must be set before initialize runs. initialize
 * registers the element names and attribute mappings, reads the file once and keeps the result.
 * getConfig returns that object, or null before initialize or when the file is missing. Each call
 * to initialize builds a new mapper and replaces the previous result.
 */
package com.norvimex.bridge.liverpool.bcore.helper.configurator;

import com.norvimex.bridge.liverpool.bcore.entities.items.FacturacionConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.items.Pais;
import com.norvimex.bridge.liverpool.bcore.entities.items.Receptor;
import com.norvimex.bridge.liverpool.bcore.entities.items.Regimen;
import com.norvimex.bridge.liverpool.bcore.entities.items.UsoCFDI;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class XMLFacturacionConfigurator implements IConfigurator {

	private Logger logger = Logger.getLogger(XMLFacturacionConfigurator.class);
	private XStream xstream;
	public FacturacionConfiguration facturacionConfiguration;
	public String configuratorPath;

	@Override
	public void initialize() {
		xstream = new XStream();
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		xstream.registerConverter(new IntConverter());
		xstream.alias("facturacionConfiguration",
				FacturacionConfiguration.class);
		xstream.alias("regimen", Regimen.class);
		// For regimen and usoCFDI, the values code, description, fisica and moral come from
		// attributes on the element itself. The receptor mapping reads only code as an attribute.
		xstream.useAttributeFor(Regimen.class, "code");
		xstream.useAttributeFor(Regimen.class, "description");
		xstream.useAttributeFor(Regimen.class, "fisica");
		xstream.useAttributeFor(Regimen.class, "moral");
		xstream.alias("usoCFDI", UsoCFDI.class);
		xstream.useAttributeFor(UsoCFDI.class, "code");
		xstream.useAttributeFor(UsoCFDI.class, "description");
		xstream.useAttributeFor(UsoCFDI.class, "fisica");
		xstream.useAttributeFor(UsoCFDI.class, "moral");
		xstream.alias("receptor", Receptor.class);
		xstream.useAttributeFor(Receptor.class, "code");
		xstream.alias("pais", Pais.class);
		xstream.useAttributeFor(Pais.class, "code");
		xstream.useAttributeFor(Pais.class, "description");
		// Elements named CFDIDisable are read as plain strings.
		xstream.alias("CFDIDisable", String.class);
		FileInputStream file = null;
		try {
			file = new FileInputStream(configuratorPath);
			facturacionConfiguration = (FacturacionConfiguration) xstream
					.fromXML(file);
		} catch (FileNotFoundException e) {
			// Only a missing file is handled here, leaving the config null with no log entry.
			// XStream parse errors are not caught.
			facturacionConfiguration = null;
		} finally {
			if (file != null) {
				try {
					// Closing in finally releases the stream even when fromXML throws.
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
		return facturacionConfiguration;
	}
}
