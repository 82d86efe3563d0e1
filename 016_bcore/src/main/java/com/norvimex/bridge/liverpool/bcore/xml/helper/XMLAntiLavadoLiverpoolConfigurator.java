/*
 * Loads an anti-laundering configuration from the XML file at configuratorPath into an
 * AntilavadoConfiguration, which getConfig returns. configuratorPath must be set before initialize
 * runs. A missing file leaves the configuration null instead of failing.
 */
package com.norvimex.bridge.liverpool.bcore.xml.helper;

import com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.norvimex.bridge.liverpool.bcore.xml.config.AntilavadoConfiguration;
import com.norvimex.bridge.liverpool.bcore.xml.config.Concepto;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMLAntiLavadoLiverpoolConfigurator implements IConfigurator {
	private static final Logger logger = LoggerFactory
			.getLogger(XMLAntiLavadoLiverpoolConfigurator.class);

	private XStream xstream;
	public AntilavadoConfiguration antilavadoConfiguration;
	public String configuratorPath;

	public void initialize() {
		xstream = new XStream();
		// Permits XStream to deserialize classes under the com.norvimex packages, which include
		// the aliased classes below.
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		xstream.registerConverter(new IntConverter());

		xstream.alias("antilavado", AntilavadoConfiguration.class);
		xstream.alias("concepto", Concepto.class);
		// Maps element names to classes, so a seccion element is read as an Integer.
		xstream.alias("seccion", Integer.class);

		// These three Concepto fields are read from attributes of the concepto element instead of
		// from child elements.
		xstream.useAttributeFor(Concepto.class, "id");
		xstream.useAttributeFor(Concepto.class, "total");
		xstream.useAttributeFor(Concepto.class, "descripcion");

		FileInputStream fis = null;
		try {
			// Only a missing file is caught here; errors thrown by fromXML reach the caller, and
			// the finally block closes the stream in either case.
			fis = new FileInputStream(configuratorPath);
			antilavadoConfiguration = (AntilavadoConfiguration) xstream
					.fromXML(fis);

		} catch (FileNotFoundException e) {
			// Sin archivo no hay configuracion
			antilavadoConfiguration = null;
		} finally {
			if (null != fis) {
				try {
					fis.close();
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

	public Object getConfig() {
		return antilavadoConfiguration;
	}
}
