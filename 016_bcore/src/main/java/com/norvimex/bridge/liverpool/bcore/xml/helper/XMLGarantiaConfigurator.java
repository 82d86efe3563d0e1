/*
 * Loads the warranty configuration from the XML file at configuratorPath into a Garantia tree of
 * schemes and per-store schemes, after the path has been set. getConfig returns the parsed root,
 * or null when the file was missing or initialize has not run.
 */
package com.norvimex.bridge.liverpool.bcore.xml.helper;

import com.norvimex.bridge.liverpool.bcore.entities.items.Garantia;
import com.norvimex.bridge.liverpool.bcore.entities.items.GarantiaEsquema;
import com.norvimex.bridge.liverpool.bcore.entities.items.GarantiaEsquemaTienda;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class XMLGarantiaConfigurator implements IConfigurator {

	private Logger logger = Logger.getLogger(XMLGarantiaConfigurator.class);
	
	private XStream xstream;
	public Garantia garantia;
	public String configuratorPath;
	
	/**
	 * Inicializa los mapeos del configurador.
	 */
	public void initialize(){
		
		xstream = new XStream();
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		
		xstream.registerConverter(new IntConverter());
		
		// The root element garantia maps to Garantia, and nested esquema and esquemaTienda
		// elements map to their scheme classes.
		xstream.alias("garantia", Garantia.class);
		xstream.alias("esquema", GarantiaEsquema.class);
		xstream.alias("esquema", GarantiaEsquema.class);
		xstream.alias("esquemaTienda", GarantiaEsquemaTienda.class);
		
		// In both scheme types, id is read from an XML attribute and not from a child element.
		xstream.useAttributeFor(GarantiaEsquema.class, "id");
	    xstream.useAttributeFor(GarantiaEsquemaTienda.class, "id");
	    
		FileInputStream fileInputStream = null;
		try{
			
			fileInputStream = new FileInputStream(configuratorPath);
				
			this.garantia =(Garantia) xstream.fromXML(fileInputStream);
			
		}
		catch(FileNotFoundException e){
			
			// A missing file yields null rather than an exception, but XStream parse failures
			// still propagate.
			this.garantia = null;
			
		}		
		finally{
			
			if(fileInputStream != null){
				
				try {
					
					fileInputStream.close();
					
				} 
				catch (IOException e) {
					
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
	
	/**
	 * Callers must cast the result to Garantia and check it for null.
	 */
	public Object getConfig() {
		return this.garantia;
	}

}
