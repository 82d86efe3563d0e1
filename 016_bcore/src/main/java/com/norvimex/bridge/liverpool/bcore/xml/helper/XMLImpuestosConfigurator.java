/*
 * Loads tax settings from the XML file at configuratorPath into a TaxSettings object, which
 * getConfig returns after the path has been set. Unlike a plain load, initialize also checks that
 * at least one tax is defined. Both a missing file and an empty tax list end in a
 * PersistenceException, so a successful call leaves taxSettings non-null with a non-empty tax
 * list.
 */
package com.norvimex.bridge.liverpool.bcore.xml.helper;

import com.norvimex.bridge.liverpool.bcore.entities.items.Tax;
import com.norvimex.bridge.liverpool.bcore.entities.items.TaxCategory;
import com.norvimex.bridge.liverpool.bcore.entities.items.TaxSettings;
import com.norvimex.bridge.liverpool.bcore.entities.items.TaxStore;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.norvimex.fwk.persistence.PersistenceException;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

public class XMLImpuestosConfigurator implements IConfigurator {

	protected Logger logger = Logger.getLogger(XMLImpuestosConfigurator.class);

	private XStream xstream;
		
	public TaxSettings taxSettings;
	public String configuratorPath;
	
	/**
	 * Inicializa los mapeos del configurador.
	 */
	public void initialize(){
		
		xstream = new XStream();
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		
		xstream.registerConverter(new IntConverter());
		
		xstream.alias("taxSettings", TaxSettings.class);
		xstream.alias("tax", Tax.class);
		xstream.alias("taxCategory", TaxCategory.class);
		xstream.alias("taxStore", TaxStore.class);
		
		FileInputStream fileInputStream = null;
		
		try
		{
			fileInputStream = new FileInputStream(configuratorPath);			
			// The cast fails if the root element is not taxSettings.
			taxSettings =(TaxSettings) xstream.fromXML(fileInputStream);
		}
		catch(FileNotFoundException e){			
			// Setting taxSettings to null here is not final: the check below turns the missing
			// file into an exception.
			taxSettings = null;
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
		
		// A null taxSettings, from a missing file, is treated the same as a null tax list.
		List<Tax> impuestos =	taxSettings != null ? taxSettings.getTaxes() : null;
				
		/* En caso de no haberse proveido ninguna informacion referente a impuestos se arroja 
		 * una excepcion.*/
		if (impuestos == null || impuestos.size()<=0) 
		{
			logger.error("No se ha provisto informaci\u00f3n relativa a impuestos. Verifique impuestos.xml");
			// initialize declares no throws clause, so PersistenceException must be unchecked. The
			// stream has already been closed by the finally block when this exception is thrown.
			throw (new PersistenceException("XMLImpuestosConfigurator ErrorCodesLiverpool.TAXES_NOT_PRESENT"));
		}
		
		
		
	}

	public String getConfiguratorPath() {
		return configuratorPath;
	}

	public void setConfiguratorPath(String configuratorPath) {
		this.configuratorPath = configuratorPath;
	}
	
	public Object getConfig() {
		return this.taxSettings;
	}

}
