package com.norvimex.bridge.liverpool.bcore.helper.configurator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PropertiesConfigurator implements IConfigurator {
	private Logger logger = Logger.getLogger(PropertiesConfigurator.class);
	
	private Properties config = null;
	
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
	
	
	
	/**
	 * Resolves fileName through the system class loader, not the filesystem; a null name leaves
	 * config null.
	 */
	public PropertiesConfigurator(String fileName) {
		InputStream is = null;
		try {
			if( fileName==null ) 
				return;
			this.config = new Properties();
			is =  ClassLoader.getSystemResourceAsStream(fileName);
			// A missing resource makes the stream null, the load fails and the exception is
			// logged, leaving config as an empty Properties.
			this.config.load(is);			
		}
		catch(Exception e) {
			this.logger.error("Unable to load properties resource: " + fileName, e);
		}
		finally {
			if( is != null ) {
				try { 
					is.close();
				}
				catch(IOException ioe) {
					this.logger.error(ioe);
				}
			}
		}
	}
	
	/**
	 * A null stream leaves config null; a read error is logged and keeps whatever entries
	 * loaded so far. The caller owns and closes the stream.
	 */
	public PropertiesConfigurator(FileInputStream file) {
		if( file==null ) 
			return;
		try {
			this.config = new Properties();
			this.config.load(file);			
		}
		catch(Exception e) {
			this.logger.error("Unable to load properties stream", e);
		}
	}

	
	public Properties getProperties() {
		if( this.config != null ) 
			return this.config;
		else
			return null;
		
	}
	
	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator#getConfig()
	 */
	@Override
	public Object getConfig() {
		if( this.config != null ) 
			return this.config;
		else
			return null;
		
	}
	
	//los valores que tengan la misma llave se actualiza con los valores que tenga el map que
	//se manda
	public Map getMergeConfig(Map mapToMerge) {
		// Only keys already in config are updated; keys present only in mapToMerge are ignored.
		// Entries are changed in place, so the returned object is config itself. Example: config
		// {a=1,b=2} merged with {b=9,c=3} gives {a=1,b=9}.
		if( this.config != null ) {
			Iterator it= this.config.entrySet().iterator();
			while(it.hasNext() ) {
				Map.Entry entry = (Map.Entry) it.next();
				Object key = entry.getKey();
				Object valueToMerge = mapToMerge.get(key);
				// A null value in mapToMerge never overwrites an existing entry.
				if( valueToMerge != null )
					entry.setValue(valueToMerge);
			}
			return this.config;
		}
		else
			return null;
		
	}

}
