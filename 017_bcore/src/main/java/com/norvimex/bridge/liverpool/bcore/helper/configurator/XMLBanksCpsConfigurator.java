/*
 * Reads bank service settings from an XML file into a BanksConfiguration through XStream. Callers
 * set the path with setConfiguratorPath, then call initialize to build the mapping, parse the file
 * and keep the result, which getConfig returns afterwards; until then, or if the file is missing,
 * getConfig returns null. A later initialize call re-reads the file and replaces the stored
 * result.
 */
package com.norvimex.bridge.liverpool.bcore.helper.configurator;

import com.norvimex.bridge.liverpool.bcore.entities.items.BanksConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.items.ServicioCps;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class XMLBanksCpsConfigurator implements IConfigurator {
	
	private Logger logger = Logger.getLogger(XMLBanksCpsConfigurator.class);

	private XStream xstream;

	public String configuratorPath;

	public BanksConfiguration banksConfiguration;
	
	public XMLBanksCpsConfigurator() {
		
	}
	
	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator#initialize()
	 */
	@Override
	public void initialize() {
		xstream = new XStream();
		// Adds classes under com.norvimex and its subpackages to the types XStream is permitted to
		// deserialize.
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });

		xstream.registerConverter(new IntConverter());
		xstream.alias("banksConfiguration", BanksConfiguration.class);
		xstream.alias("servicioCps", ServicioCps.class);
		
		// Each listed ServicioCps field comes from an attribute of the servicioCps element instead
		// of from a child element.
		xstream.useAttributeFor(ServicioCps.class, "clave");
		xstream.useAttributeFor(ServicioCps.class, "skuGuga");
		xstream.useAttributeFor(ServicioCps.class, "nombre");
		xstream.useAttributeFor(ServicioCps.class, "dolares");
		xstream.useAttributeFor(ServicioCps.class, "funcionCorresponsales");
		xstream.useAttributeFor(ServicioCps.class, "formatoVoucherCorresponsales");
		xstream.useAttributeFor(ServicioCps.class, "comision");
		xstream.useAttributeFor(ServicioCps.class, "idBank");
		xstream.useAttributeFor(ServicioCps.class, "skuComission");
		xstream.useAttributeFor(ServicioCps.class, "skuLvp");

		FileInputStream fileInput = null;
		try{
			// Opened afresh on every initialize call from the current configuratorPath.
			fileInput = new FileInputStream(this.configuratorPath);
			// Only FileNotFoundException is caught; XStream errors, and a root element that does
			// not map to BanksConfiguration, propagate as unchecked exceptions.
			this.banksConfiguration = (BanksConfiguration) this.xstream.fromXML(fileInput);
		}
		catch(FileNotFoundException e) {
			// Clears any result from an earlier initialize so that getConfig reports the missing
			// file as null.
			this.banksConfiguration = null;
		}
		finally {
			if(fileInput != null) {
				try {
					fileInput.close();
				} catch (IOException e) {
					// A close failure is logged at debug level only and leaves the loaded
					// configuration as it is.
					this.logger.debug("Error cerrando archivo");
				}
			}
		}

	}

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator#setConfiguratorPath(java.lang.String)
	 */
	@Override
	public void setConfiguratorPath(String configuratorPath) {
		this.configuratorPath = configuratorPath;		
	}
	public String getConfiguratorPath() {  
		return configuratorPath;
	}

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator#getConfig()
	 */
	@Override
	public Object getConfig() {		
		return this.banksConfiguration;
	}
	


}
