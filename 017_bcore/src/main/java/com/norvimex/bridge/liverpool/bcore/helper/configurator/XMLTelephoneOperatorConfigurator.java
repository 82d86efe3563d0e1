/*
 * Parses telephone operator settings from the XML file at configuratorPath into a
 * TelephoneOperatorsConfiguration, which getConfig returns. initialize depends on
 * setConfiguratorPath having been called first. It registers the mappings for three element names
 * and their attributes, then reads the file once. If the file is missing, the stored configuration
 * becomes null. Parse failures propagate to the caller.
 */
package com.norvimex.bridge.liverpool.bcore.helper.configurator;

import com.norvimex.bridge.liverpool.bcore.entities.configuration.TelephoneOperatorsConfiguration;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMLTelephoneOperatorConfigurator implements IConfigurator{

	private XStream xstream;
	public TelephoneOperatorsConfiguration telephoneOperatorsConfiguration;
	public String configuratorPath;
	private static final Logger logger = LoggerFactory.getLogger(XMLTelephoneOperatorConfigurator.class);
	
	@Override
	public void initialize() {
		
		xstream = new XStream();
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		xstream.registerConverter(new IntConverter());
		// The root element telephoneOperator maps to the configuration class, each operator
		// element to TelephoneOperators and each recharge element to TelephoneOperatorAmount.
		// Their nesting follows the fields of those classes.
		xstream.alias("telephoneOperator", com.norvimex.bridge.liverpool.bcore.entities.configuration.TelephoneOperatorsConfiguration.class);
		xstream.alias("operator", com.norvimex.bridge.liverpool.bcore.entities.TelephoneOperators.class);
		xstream.alias("recharge", com.norvimex.bridge.liverpool.bcore.entities.TelephoneOperatorAmount.class);
		// Attribute mappings are per class, so the same name, id, can serve both operator and
		// recharge, as in <recharge id="..." amount="..." sku="..."/>.
		xstream.useAttributeFor(com.norvimex.bridge.liverpool.bcore.entities.TelephoneOperators.class, "id");
		xstream.useAttributeFor(com.norvimex.bridge.liverpool.bcore.entities.TelephoneOperators.class, "description");
		xstream.useAttributeFor(com.norvimex.bridge.liverpool.bcore.entities.TelephoneOperatorAmount.class, "id");
		xstream.useAttributeFor(com.norvimex.bridge.liverpool.bcore.entities.TelephoneOperatorAmount.class, "amount");
		xstream.useAttributeFor(com.norvimex.bridge.liverpool.bcore.entities.TelephoneOperatorAmount.class, "sku");		

		FileInputStream file = null;
		try {
			file = new FileInputStream(configuratorPath);			
			// If the root element maps to another class, for example operator, this cast throws
			// ClassCastException.
			telephoneOperatorsConfiguration = (TelephoneOperatorsConfiguration) xstream.fromXML(file);
		} catch (FileNotFoundException e) {
			telephoneOperatorsConfiguration = null;
		}finally{
			if(file != null){
				try {
					file.close();
				} catch (IOException e) {
					// The close error is only logged. The parsed configuration remains usable.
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

		// Returns null until initialize has read the file successfully.
		return telephoneOperatorsConfiguration;
	}

}
