/*
 * Lets an XML configurator be given its file path and initialized.
 */
package com.norvimex.bridge.liverpool.bcore.helper;

public interface IXMLConfigurator {
	
	public void initialized();
	
	public void setConfiguratorPath(String configPath);
	
}
