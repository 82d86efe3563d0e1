/*
 * Common contract for configuration loaders whose getConfig result is untyped.
 */
package com.norvimex.bridge.liverpool.bcore.helper.configurator;

public interface IConfigurator {
	public void initialize();
	public void setConfiguratorPath(String configuratorPath);
	public Object getConfig();
}
