/*
 * Loads a BPOSConfigurator from the XML file at configuratorPath when initialize is called, and
 * returns it through getConfig and getBposConfigurator. configuratorPath must be set before
 * initialize is called.
 */
package com.norvimex.bridge.liverpool.pos.config.xml;

import com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator;
import com.norvimex.bridge.liverpool.pos.config.BPOSConfigurator;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMLBPOSConfigurator implements IConfigurator  {
	private static final Logger logger = LoggerFactory.getLogger(XMLBPOSConfigurator.class);
	
	private XStream xstream;
	private BPOSConfigurator bposConfigurator;
	private String configuratorPath;
	
	/**
	 * May return null if initialize has not run, the file was missing, or no instance was set.
	 */
	public BPOSConfigurator getBposConfigurator() {
		return bposConfigurator;
	}

	public void setBposConfigurator(BPOSConfigurator bposConfigurator) {
		this.bposConfigurator = bposConfigurator;
	}

	@Override
	public void initialize() {
		xstream = new XStream();
		// Limits XStream to creating types under com.norvimex packages. The alias maps the root
		// element bposConfigurator to BPOSConfigurator.
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		xstream.alias("bposConfigurator", BPOSConfigurator.class);

			
			FileInputStream fileInputStreamConf = null;
			try{
				fileInputStreamConf = new FileInputStream(configuratorPath);
				// A missing file is only logged and leaves bposConfigurator unchanged. XStream
				// errors on malformed XML, or a wrong root type failing the cast, are not caught
				// here and reach the caller.
				bposConfigurator = (BPOSConfigurator) xstream.fromXML(fileInputStreamConf);
			} catch(FileNotFoundException e) {
				logger.error("Error FileInputStream conf: "+e, e);			
			} finally {
				// The stream is closed in finally, whether or not parsing threw; a failure to
				// close is only logged at debug level.
				if(fileInputStreamConf !=null)
					try {
						fileInputStreamConf.close();
					} catch (IOException e) {
						logger.debug("Error cerrando archivo");
					}
			}			
		
	}		
	

	/**
	 * @return configuratorPath
	 */
	public String getConfiguratorPath() {
		return configuratorPath;
	}

	/**
	 * @param configuratorPath  configuratorPath a asignar
	 */
	public void setConfiguratorPath(String configuratorPath) {
		this.configuratorPath = configuratorPath;
	}

	@Override
	public Object getConfig() {
		return bposConfigurator;
	}

}
