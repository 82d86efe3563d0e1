package com.norvimex.fwk.config;

import java.util.Map;
import java.util.Properties;

/**
 * Configuration by category (a number) or by level (node, store, terminal...) of a retail object.
 */
public interface IConfiguratorCategory {

	/**
	 * id may be null; then no retail object values are added to the defaults.
	 */
	Properties loadConfiguredObject(int category, Integer id);

	Properties loadConfiguredObject(String configCategory, Integer id);

	Map configureObjects(int category, Integer id, Map objects);

	Map configureObjects(String configCategory, Integer id, Map objects);
}
