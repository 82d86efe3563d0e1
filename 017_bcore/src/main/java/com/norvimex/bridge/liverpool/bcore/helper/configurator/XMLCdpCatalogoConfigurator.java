/*
 * Reads the catalogue configuration from an XML file into a CdpCatalogoConfiguration with XStream.
 * initialize first registers element aliases for the root cdpCatalogo and for eight entry types,
 * such as channel, payment and typeCancel. It marks their code and description fields as XML
 * attributes, then parses the file named by configuratorPath. The path must be set, through
 * setConfiguratorPath or the public field, before initialize runs. getConfig returns the parsed
 * object, or null before initialize or when the file does not exist.
 */
package com.norvimex.bridge.liverpool.bcore.helper.configurator;

import com.norvimex.bridge.liverpool.bcore.entities.BeanItemType;
import com.norvimex.bridge.liverpool.bcore.entities.Channel;
import com.norvimex.bridge.liverpool.bcore.entities.CodeTypeDelivery;
import com.norvimex.bridge.liverpool.bcore.entities.EntryMode;
import com.norvimex.bridge.liverpool.bcore.entities.EventType;
import com.norvimex.bridge.liverpool.bcore.entities.Payment;
import com.norvimex.bridge.liverpool.bcore.entities.PrepaidCarType;
import com.norvimex.bridge.liverpool.bcore.entities.TypeCancel;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.CdpCatalogoConfiguration;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMLCdpCatalogoConfigurator implements IConfigurator{
	private static final Logger logger = LoggerFactory.getLogger(XMLCdpCatalogoConfigurator.class);
	private XStream xstream;
	
	public CdpCatalogoConfiguration cdpCatalogoConfiguration;
	public String configuratorPath;
	public XMLCdpCatalogoConfigurator() {
		
	
	}
	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator#initialize()
	 */
	@Override
	public void initialize() {
		xstream = new XStream();
		// XStream refuses to build classes outside the com.norvimex packages, apart from the types
		// it allows by default.
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		xstream.registerConverter(new IntConverter());
		
		// All aliases and attribute mappings must be registered before fromXML runs. Without them,
		// XStream would expect fully qualified class names as element names.
		xstream.alias("cdpCatalogo", CdpCatalogoConfiguration.class);
		
		xstream.alias("channel", Channel.class);
		xstream.useAttributeFor(Channel.class, "channelCode");	
		xstream.useAttributeFor(Channel.class, "descripcion");		
		xstream.useAttributeFor(Channel.class, "channelCodeMsg");		
		
		xstream.alias("eventType", EventType.class);
		xstream.useAttributeFor(EventType.class, "eventTypeCode");		
		xstream.useAttributeFor(EventType.class, "eventTypeCodeMsg");		
		
		xstream.alias("itemType", BeanItemType.class);
		xstream.useAttributeFor(BeanItemType.class, "type");		
		xstream.useAttributeFor(BeanItemType.class, "typeCode");		
		
		xstream.alias("payment", Payment.class);
		xstream.useAttributeFor(Payment.class, "gsaId");		
		xstream.useAttributeFor(Payment.class, "descripcion");		
		xstream.useAttributeFor(Payment.class, "paymentCode");		
		
		xstream.alias("entryMode", EntryMode.class);
		xstream.useAttributeFor(EntryMode.class, "entryMethod");		
		xstream.useAttributeFor(EntryMode.class, "entryMethodMsg");		
		
		xstream.alias("prepaidCarType", PrepaidCarType.class);
		xstream.useAttributeFor(PrepaidCarType.class, "prepaidCarTypeCode");		
		xstream.useAttributeFor(PrepaidCarType.class, "prepaidCarTypeCodeMsg");		
		
		xstream.alias("typeCancel", TypeCancel.class);
		xstream.useAttributeFor(TypeCancel.class, "typeCode");		
		xstream.useAttributeFor(TypeCancel.class, "typeCodeMsg");		
		
		xstream.alias("codeTypeDelivery", CodeTypeDelivery.class);
		// CodeTypeDelivery and BeanItemType both use the attribute names type and typeCode.
		// useAttributeFor is keyed by class, so each mapping applies only to its own class.
		xstream.useAttributeFor(CodeTypeDelivery.class, "type");		
		xstream.useAttributeFor(CodeTypeDelivery.class, "typeCode");		
		
		
		
		// If the file is missing, the configuration is set to null instead of an exception being
		// thrown. Parse failures from XStream are not caught and propagate to the caller.
		FileInputStream file = null;
		try {					
			file = new FileInputStream(configuratorPath);
			cdpCatalogoConfiguration = (CdpCatalogoConfiguration) xstream.fromXML(file);
		} catch (FileNotFoundException e) {
			cdpCatalogoConfiguration = null;
		}finally{
			// Closing happens in finally, so the stream is released after both success and a parse
			// failure. A close error is logged at error level and otherwise ignored.
			if(file != null){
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
	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator#setConfiguratorPath(java.lang.String)
	 */
	@Override
	public void setConfiguratorPath(String configuratorPath) {
		this.configuratorPath = configuratorPath;
	}
	@Override
	public Object getConfig() {
		// This returns the field as initialize left it, so callers must handle null and cast the
		// result to CdpCatalogoConfiguration.
		return this.cdpCatalogoConfiguration;
	}
	
	
	
	
	
	
}
