/*
 * Loads a CorresponsalesConfiguration from the XML file at configuratorPath and hands it out
 * through getConfig. setConfiguratorPath must be called before initialize. initialize builds an
 * XStream mapper for the root and servicioCps elements, then parses the file once and stores the
 * result. getConfig returns that stored object, which is null if the file could not be opened or
 * initialize never ran.
 */
package com.norvimex.bridge.liverpool.bcore.helper.configurator;

import com.norvimex.bridge.liverpool.bcore.entities.items.CorresponsalesConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.items.ServicioCps;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class XMLServiciosCpsConfigurator implements IConfigurator {

	private XStream xstream;

	public CorresponsalesConfiguration corresponsalesConfiguration;

	public String configuratorPath;

	private Logger logger = Logger.getLogger(XMLServiciosCpsConfigurator.class);

	@Override
	public void initialize() {

		xstream = new XStream();
		// XStream refuses to build any class that does not match this pattern, so every type
		// mapped from the file must be in com.norvimex or one of its subpackages.
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		xstream.registerConverter(new IntConverter());
		xstream.alias("corresponsalesConfiguration",
				CorresponsalesConfiguration.class);
		xstream.alias("servicioCps", ServicioCps.class);
		// These eight fields are read from attributes of each servicioCps element, as in
		// <servicioCps clave="..." nombre="..."/>, not from child elements.
		xstream.useAttributeFor(ServicioCps.class, "clave");
		xstream.useAttributeFor(ServicioCps.class, "skuGuga");
		xstream.useAttributeFor(ServicioCps.class, "nombre");
		xstream.useAttributeFor(ServicioCps.class, "comision");
		xstream.useAttributeFor(ServicioCps.class, "minimaLongitud");
		xstream.useAttributeFor(ServicioCps.class, "maximaLongitud");
		xstream.useAttributeFor(ServicioCps.class, "skuComission");
		xstream.useAttributeFor(ServicioCps.class, "skuLvp");

		FileInputStream file = null;
		try {
			// A null path makes this constructor throw NullPointerException, which escapes
			// initialize.
			file = new FileInputStream(configuratorPath);
			corresponsalesConfiguration = (CorresponsalesConfiguration) xstream
					.fromXML(file);
		} catch (FileNotFoundException e) {
			// Only an unopenable file is caught here. Parse errors from fromXML propagate, though
			// the finally block still closes the stream.
			corresponsalesConfiguration = null;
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

	@Override
	public void setConfiguratorPath(String configuratorPath) {
		this.configuratorPath = configuratorPath;
	}

	@Override
	public Object getConfig() {
		return corresponsalesConfiguration;
	}
}
