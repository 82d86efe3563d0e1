/*
 * Reads the XML mapping between marketplace refund sub-causes and web refund causes into a public
 * field that getConfig exposes. initialize must follow setConfiguratorPath. Until it succeeds, or
 * if the file is missing, getConfig returns null. Unchecked XStream parse errors are not caught
 * and reach the caller.
 */
package com.norvimex.bridge.liverpool.bcore.helper.configurator;

import com.norvimex.bridge.liverpool.bcore.entities.RefundCauseParse;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.MarketPlaceParseWebConfiguration;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMLMarketPlaceParseWebConfigurator implements IConfigurator {

	private static final Logger logger = LoggerFactory
			.getLogger(XMLMarketPlaceParseWebConfigurator.class);

	private XStream xstream;
	public MarketPlaceParseWebConfiguration marketPlaceParseWebConfiguration;
	public String configuratorPath;

	public void initialize() {
		xstream = new XStream();
		// Limits deserialization to types in the com.norvimex package tree.
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		xstream.registerConverter(new IntConverter());
		xstream.alias("marketPlaceWeb",
				MarketPlaceParseWebConfiguration.class);
		xstream.alias("refundCauseParse", RefundCauseParse.class);
		// Reads the three RefundCauseParse fields as attributes of each refundCauseParse element
		// rather than as nested elements.
		xstream.useAttributeFor(RefundCauseParse.class, "refundCauseSubIdMKP");
		xstream.useAttributeFor(RefundCauseParse.class, "refundCauseIdWeb");
		xstream.useAttributeFor(RefundCauseParse.class, "description");
		FileInputStream file = null;
		try {
			file = new FileInputStream(configuratorPath);
			marketPlaceParseWebConfiguration = (MarketPlaceParseWebConfiguration) xstream
					.fromXML(file);

		} catch (FileNotFoundException e) {
			marketPlaceParseWebConfiguration = null;
		} finally {
			// file stays null when opening fails, so this guard skips closing a stream that never
			// opened.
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

	public Object getConfig() {
		return marketPlaceParseWebConfiguration;
	}

}
