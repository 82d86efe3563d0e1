/*
 * Loads a Browser object from an XML file with XStream, mapping the root element urls and its
 * urlButton and browserUrl children, with several of their fields read from attributes. The caller
 * sets the file path through setConfiguratorPath, then calls initialize, then reads the result
 * through getConfig or getBrowser. The result is null before initialize, or when the file is not
 * found.
 */
package com.norvimex.bridge.liverpool.bcore.helper.configurator;

import com.norvimex.bridge.liverpool.bcore.entities.business.Browser;
import com.norvimex.bridge.liverpool.bcore.entities.business.BrowserUrl;
import com.norvimex.bridge.liverpool.bcore.entities.business.UrlButton;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class XMLBrowserLiverpoolConfiguration implements IConfigurator{
	
	private Logger logger = Logger.getLogger(XMLBrowserLiverpoolConfiguration.class);
	private XStream xstream;
	public Browser browser;
	private String configurationPath;
	public XMLBrowserLiverpoolConfiguration() {
		
	
	}
	public void initialize() {
		xstream = new XStream();
		// XStream refuses to build classes outside the com.norvimex packages, apart from the types
		// it allows by default.
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		xstream.registerConverter(new IntConverter());
		
		xstream.alias("urls", Browser.class);	
			xstream.alias("urlButton", UrlButton.class);
			xstream.alias("browserUrl", BrowserUrl.class);
		xstream.useAttributeFor(UrlButton.class, "name");
		xstream.useAttributeFor(UrlButton.class, "key");
			
		xstream.useAttributeFor(BrowserUrl.class, "name");
		xstream.useAttributeFor(BrowserUrl.class, "url");
		xstream.useAttributeFor(BrowserUrl.class, "offFocus");
		
		// A missing file leaves browser null instead of failing. Errors raised while parsing are
		// not caught here and reach the caller.
		FileInputStream file = null;
		try {					
			file = new FileInputStream(configurationPath);
			browser = (Browser) xstream.fromXML(file);
		} catch (FileNotFoundException e) {
			browser = null;
		}finally{
			// The stream is closed in finally, so it is released whether or not parsing succeeded.
			// A failure to close is only logged at debug level.
			if(file!=null)
				try {
					file.close();
				} catch (IOException e) {
					logger.debug("Error cerrando archivo");
				}
		}	
		
			
	}	
	
	public Browser getBrowser() {
		return browser;
	}
	public void setBrowser(Browser browser) {
		this.browser = browser;
	}
	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator#setConfiguratorPath(java.lang.String)
	 */
	@Override
	public void setConfiguratorPath(String configuratorPath) {
		this.configurationPath = configuratorPath;
	}
	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator#getConfig()
	 */
	@Override
	public Object getConfig() {
		return this.browser;
	}	
	
}
