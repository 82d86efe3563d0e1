/*
 * Builds an XStream reader and loads a marketplace refund-cause configuration from an XML file
 * into a public field that getConfig returns. Callers must set configuratorPath before calling
 * initialize, because only initialize reads the path. Until initialize succeeds, getConfig returns
 * null. A missing file also leaves it null, while XStream parse errors propagate as unchecked
 * exceptions.
 */
package com.norvimex.bridge.liverpool.bcore.helper.configurator;

import com.norvimex.bridge.liverpool.bcore.entities.RefundCauseMkp;
import com.norvimex.bridge.liverpool.bcore.entities.RefundCauseSub;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.MarketPlaceConfiguration;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMLMarketPlaceConfigurator implements IConfigurator {

	private static final Logger logger = LoggerFactory.getLogger(XMLMarketPlaceConfigurator.class);

	private XStream xstream;
	public MarketPlaceConfiguration marketPlaceConfiguration;
	public String configuratorPath;

	public void initialize() {
		xstream = new XStream();
		// XStream deserializes only types whose names match this pattern, where ** covers every
		// subpackage; all the aliased entities below fall under it.
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		xstream.registerConverter(new IntConverter());
		xstream.alias("marketPlace", MarketPlaceConfiguration.class);
		xstream.alias("refundCauseMkp", RefundCauseMkp.class);
		xstream.alias("refundCauseSub", RefundCauseSub.class);
		// Reads id and description from XML attributes, as in <refundCauseMkp id="..."
		// description="..."/>, instead of from child elements.
		xstream.useAttributeFor(RefundCauseMkp.class, "id");
		xstream.useAttributeFor(RefundCauseMkp.class, "description");
		xstream.useAttributeFor(RefundCauseSub.class, "id");
		xstream.useAttributeFor(RefundCauseSub.class, "description");
		FileInputStream file = null;
		try {
			file = new FileInputStream(configuratorPath);
			marketPlaceConfiguration = (MarketPlaceConfiguration) xstream
					.fromXML(file);
			return;

		} catch (FileNotFoundException e) {
			marketPlaceConfiguration = null;
			return;
		} finally {
			// Runs after both return paths. A close failure is only logged, so it never discards a
			// configuration that has already loaded.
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
		return this.configuratorPath;
	}

	public void setConfiguratorPath(String configuratorPath) {
		this.configuratorPath = configuratorPath;
	}

	public Object getConfig() {
		return marketPlaceConfiguration;
	}
}
