/*
 * Loads a properties file from a filesystem path at construction, hands the parsing to
 * PropertiesConfigurator and closes the stream afterwards; getConfig then returns whatever that
 * delegate loaded.
 */
package com.norvimex.bridge.liverpool.bcore.helper.configurator;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class FilesConfigurator implements IConfigurator {
	Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 * Stays null when the file cannot be opened, so getConfig then has no delegate to ask.
	 */
	PropertiesConfigurator properties = null;
	
	public FilesConfigurator(String fileName) {
		
		FileInputStream file = null;
		
		try {
			file = new FileInputStream(fileName);
			// The delegate reads the whole stream here, so closing it in finally afterwards loses
			// no entries.
			properties = new PropertiesConfigurator(file);			
		}
		catch(FileNotFoundException e) {
			this.logger.error("Error abriendo archivo "+fileName);
		}
		finally {
			if( file != null ) {
				try { 
					file.close();
				}
				catch(IOException ioe) {
					this.logger.debug("Error cerrando archivo");
				}
			}
		}
		
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator#initialize()
	 */
	@Override
	public void initialize() {

	}

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator#setConfiguratorPath(java.lang.String)
	 */
	@Override
	public void setConfiguratorPath(String configuratorPath) {

	}

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator#getConfig()
	 */
	@Override
	public Object getConfig() {		
		return this.properties.getConfig();
	}

}
