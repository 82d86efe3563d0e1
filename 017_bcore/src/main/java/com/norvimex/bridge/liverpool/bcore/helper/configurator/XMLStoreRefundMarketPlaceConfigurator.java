/*
 * Reads a StoreRefundMarketPlaceConfiguration from the XML file named by configuratorPath and
 * returns it from getConfig. Callers set the path, then call initialize, which configures XStream
 * and parses the file once. The storeRefundMarketPlace root element maps to the configuration
 * class, and each storeRefundMKP element maps to a StoreRefundMkp whose six fields are read as
 * attributes. The parsed object stays in a public field until initialize is called again.
 */
package com.norvimex.bridge.liverpool.bcore.helper.configurator;

import com.norvimex.bridge.liverpool.bcore.entities.configuration.StoreRefundMarketPlaceConfiguration;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMLStoreRefundMarketPlaceConfigurator implements IConfigurator{

	private XStream xstream;
	public StoreRefundMarketPlaceConfiguration storeRefundMarketPlaceConfiguration;
	public String configuratorPath;
	private static final Logger logger = LoggerFactory.getLogger(XMLStoreRefundMarketPlaceConfigurator.class);
	
	@Override
	public void initialize() {
		
		xstream = new XStream();
		// Sets XStream's type whitelist: only classes under com.norvimex may be instantiated from
		// the file.
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		xstream.registerConverter(new IntConverter());
		xstream.alias("storeRefundMarketPlace", com.norvimex.bridge.liverpool.bcore.entities.configuration.StoreRefundMarketPlaceConfiguration.class);
		// The alias names must match the element names in the file. An unknown element makes
		// fromXML fail instead of being skipped.
		xstream.alias("storeRefundMKP", com.norvimex.bridge.liverpool.bcore.entities.StoreRefundMkp.class);
		// With these mappings an entry reads as <storeRefundMKP ecommerce="..." store="..."
		// canal="..."/>, and the remaining fields are attributes too.
		xstream.useAttributeFor(com.norvimex.bridge.liverpool.bcore.entities.StoreRefundMkp.class, "ecommerce");
		xstream.useAttributeFor(com.norvimex.bridge.liverpool.bcore.entities.StoreRefundMkp.class, "store");
		xstream.useAttributeFor(com.norvimex.bridge.liverpool.bcore.entities.StoreRefundMkp.class, "storeOrigin");
		xstream.useAttributeFor(com.norvimex.bridge.liverpool.bcore.entities.StoreRefundMkp.class, "storeRecognition");
		xstream.useAttributeFor(com.norvimex.bridge.liverpool.bcore.entities.StoreRefundMkp.class, "canal");
		xstream.useAttributeFor(com.norvimex.bridge.liverpool.bcore.entities.StoreRefundMkp.class, "subCanal");
		

		FileInputStream file = null;
		try {
			// configuratorPath must already be set. A null path throws NullPointerException, which
			// is not caught.
			file = new FileInputStream(configuratorPath);			
			storeRefundMarketPlaceConfiguration = (StoreRefundMarketPlaceConfiguration) xstream.fromXML(file);
		} catch (FileNotFoundException e) {
			// A missing file leaves the configuration null, so callers of getConfig must handle
			// null.
			storeRefundMarketPlaceConfiguration = null;
		}finally{
			if(file != null){
				try {
					file.close();
				} catch (IOException e) {
					// A failed close is only logged. The configuration already parsed stays in
					// place.
					logger.error("Error cerrando archivo.");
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

		return storeRefundMarketPlaceConfiguration;
	}

}
