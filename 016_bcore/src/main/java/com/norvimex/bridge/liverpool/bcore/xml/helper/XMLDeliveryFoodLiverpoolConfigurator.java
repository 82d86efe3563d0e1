/*
 * Reads a delivery-food configuration from the XML file at configuratorPath into a
 * DeliveryFoodConfiguration by using XStream. The path must be set before initialize runs.
 * initialize builds the XStream mappings, parses the file and stores the result, which getConfig
 * then returns. A missing file leaves the configuration null instead of raising an error, while
 * parse errors from XStream propagate to the caller.
 */
package com.norvimex.bridge.liverpool.bcore.xml.helper;

import com.norvimex.bridge.liverpool.bcore.entities.transactions.ConceptoDeliveryFood;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.norvimex.bridge.liverpool.bcore.xml.config.DeliveryFoodConfiguration;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMLDeliveryFoodLiverpoolConfigurator implements IConfigurator {

	private static final Logger logger = LoggerFactory.getLogger(XMLAntiLavadoLiverpoolConfigurator.class);
	
	private XStream xstream;
	public DeliveryFoodConfiguration deliveryFoodConfiguration;
	public String configuratorPath;
	
	/**
	 * Inicializa los mapeos del configurador.
	 */
	public void initialize(){
		
		xstream = new XStream();
		// Limits deserialization to classes in com.norvimex and its subpackages, so any other type
		// named in the XML is rejected by XStream.
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		
		xstream.registerConverter(new IntConverter());
		
		// The root element must be deliveryFood so that the cast after fromXML succeeds.
		xstream.alias("deliveryFood", DeliveryFoodConfiguration.class);
		
		xstream.alias("conceptoDeliveryFood", ConceptoDeliveryFood.class);
		
		// These fields are read from attributes of conceptoDeliveryFood rather than from child
		// elements, as in conceptoDeliveryFood id="1" SKU="...". Each name must match the Java
		// field exactly, including the upper-case SKU.
		xstream.useAttributeFor(ConceptoDeliveryFood.class, "id");
	    xstream.useAttributeFor(ConceptoDeliveryFood.class, "prefijoComanda");
	    xstream.useAttributeFor(ConceptoDeliveryFood.class, "descripcion");
	    xstream.useAttributeFor(ConceptoDeliveryFood.class, "SKU");
	    xstream.useAttributeFor(ConceptoDeliveryFood.class, "noTarjeta");
	    xstream.useAttributeFor(ConceptoDeliveryFood.class, "noAutorizacion");
	    xstream.useAttributeFor(ConceptoDeliveryFood.class, "seccion");
	    xstream.useAttributeFor(ConceptoDeliveryFood.class, "tienda");
	    xstream.useAttributeFor(ConceptoDeliveryFood.class, "terminal");
	    xstream.useAttributeFor(ConceptoDeliveryFood.class, "descuentoProvedor");
	    xstream.useAttributeFor(ConceptoDeliveryFood.class, "areaComanda");
	    xstream.useAttributeFor(ConceptoDeliveryFood.class, "skuPropina");
	    xstream.useAttributeFor(ConceptoDeliveryFood.class, "isFood");
	    
		FileInputStream fileInputStream = null;
		try{
			
			fileInputStream = new FileInputStream(configuratorPath);
				
			this.deliveryFoodConfiguration =(DeliveryFoodConfiguration) xstream.fromXML(fileInputStream);
			
			
			
		}
		catch(FileNotFoundException e){
			
			// A missing file is not an error here, so callers of getConfig must handle null.
			this.deliveryFoodConfiguration = null;
			
		}		
		finally{
			
			// The stream is still null when the FileInputStream constructor threw, so there is
			// nothing to close.
			if(fileInputStream != null){
				
				try {
					
					fileInputStream.close();
					
				} 
				catch (IOException e) {
					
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
	
	/**
	 * Returns null before initialize has run or after the file was not found.
	 */
	public Object getConfig() {
		return this.deliveryFoodConfiguration;
	}

}
