package com.norvimex.fwk.config;

import java.util.Map;

/**
 * Configures registered objects, each under a configuration id, from a configuration source.
 */
public interface IConfigurator {

	void setConfiguredObjects(Map configuredObjects);

	Map getConfiguredObjects();

	/**
	 * Loads the configuration and applies it to the registered objects.
	 */
	void initialize();

	void configureObjects();

	/**
	 * Registers the object under confId, then configures it at once.
	 */
	void addAndConfigure(Object obj, String confId) throws ConfigurationException;

	void remove(Object obj, String confId) throws ConfigurationException;

	void configure(Object obj, String confId) throws ConfigurationException;

	Map getCurrentConfiguration() throws ConfigurationException;

	String getName();
}
