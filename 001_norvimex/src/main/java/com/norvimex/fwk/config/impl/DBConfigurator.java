/*
 * Loads the configuration through LevelConfiguration.readProperties over the base query, caches
 * the result, and applies it to every object registered under a configuration id. initialize
 * reloads the values and applies them again. configure and addAndConfigure use the cached values
 * and load them on first use. Subclasses reuse loadBaseConfiguration with a column filter and
 * applyProperties with their own value maps. A datasource and a base query must be set before any
 * load, or a ConfigurationException is thrown.
 */
package com.norvimex.fwk.config.impl;

import com.norvimex.fwk.config.ConfigurationException;
import com.norvimex.fwk.config.IConfigurator;
import com.norvimex.fwk.config.systemProperties.impl.categoryLevels.LevelConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.Converter;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

/**
 * Configurator that reads key/value pairs from the database (the base configuration query) and
 * copies them onto the registered objects. A key "confId.property" goes to the object registered
 * under confId; a plain key goes to any object that has that property. Values are converted to
 * the property type with the converter registered for its class name, else with BeanUtils.
 */
public class DBConfigurator implements IConfigurator {

	private static final Logger logger = Logger.getLogger(DBConfigurator.class);

	private DataSource datasource;
	private String baseConfigurationQuery;
	private String objectColumn;
	private String objectValue;
	private String name;
	private Map converters = new HashMap();
	private Map configuredObjects = new HashMap();
	private Properties currentConfiguration;

	public void initialize() {
		currentConfiguration = loadBaseConfiguration(null, null);
		configureObjects();
	}

	/**
	 * Rows of the base query, optionally only those where the given column has the given value.
	 */
	protected Properties loadBaseConfiguration(String filterColumn, Object filterValue) {
		if (datasource == null || baseConfigurationQuery == null) {
			throw new ConfigurationException("No datasource or base query set in configurator " + name);
		}
		String sql = baseConfigurationQuery;
		List params = new ArrayList();
		if (filterColumn != null) {
			// The filter is appended with "and", so the base query must already contain a where
			// clause. The column name is concatenated into the SQL, while the value is bound as a
			// parameter.
			sql = sql + " and " + filterColumn + " = ?";
			params.add(filterValue);
		}
		return LevelConfiguration.readProperties(datasource, sql, params, objectColumn, objectValue);
	}

	public void configureObjects() {
		for (Iterator it = configuredObjects.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			configure(entry.getValue(), (String) entry.getKey());
		}
	}

	public void addAndConfigure(Object obj, String confId) throws ConfigurationException {
		// A second object registered under the same confId replaces the first one in the map.
		configuredObjects.put(confId, obj);
		configure(obj, confId);
	}

	public void remove(Object obj, String confId) throws ConfigurationException {
		// Removes the entry only when this same instance is registered under confId, so a stale
		// reference cannot drop a newer object.
		if (configuredObjects.get(confId) == obj) {
			configuredObjects.remove(confId);
		}
	}

	public void configure(Object obj, String confId) throws ConfigurationException {
		applyProperties(obj, confId, getCurrentConfiguration());
	}

	public Map getCurrentConfiguration() throws ConfigurationException {
		// Loads lazily on first use; later calls return the cached Properties until initialize
		// reloads them.
		if (currentConfiguration == null) {
			currentConfiguration = loadBaseConfiguration(null, null);
		}
		return currentConfiguration;
	}

	/**
	 * Copies the values onto the object: "confId.property" keys and plain keys it can take.
	 */
	protected void applyProperties(Object target, String confId, Map values) {
		if (target == null || values == null) {
			return;
		}
		// With a null confId there is no prefix, so every key is treated as a plain key.
		String prefix = confId == null ? null : confId + ".";
		for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = (String) entry.getKey();
			// Example with confId "printer": the key "printer.port" gives the property "port". The
			// plain key "port" is skipped when "printer.port" also exists, so the prefixed value
			// wins whatever the map order.
			String property = prefix != null && key.startsWith(prefix) ? key.substring(prefix.length()) : key;
			boolean overridden = property.equals(key) && prefix != null && values.containsKey(prefix + key);
			// Keys that still hold a dot after the prefix is stripped, such as another object's
			// "scanner.port", are skipped, and so are properties the target cannot write.
			if (!overridden && property.indexOf('.') < 0 && PropertyUtils.isWriteable(target, property)) {
				setProperty(target, property, (String) entry.getValue());
			}
		}
	}

	private void setProperty(Object target, String property, String value) {
		try {
			Class type = PropertyUtils.getPropertyType(target, property);
			// Converters are looked up by the full class name of the property type, for example
			// "java.lang.Integer".
			Converter converter = (Converter) converters.get(type.getName());
			Object converted = converter != null ? converter.convert(type, value) : ConvertUtils.convert(value, type);
			PropertyUtils.setSimpleProperty(target, property, converted);
		} catch (Exception e) {
			logger.warn("Cannot set " + property + "=" + value + " on " + target.getClass().getName(), e);
		}
	}

	public Map getConfiguredObjects() {
		return configuredObjects;
	}

	public void setConfiguredObjects(Map configuredObjects) {
		this.configuredObjects = configuredObjects;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DataSource getDatasource() {
		return datasource;
	}

	public void setDatasource(DataSource datasource) {
		this.datasource = datasource;
	}

	public String getBaseConfigurationQuery() {
		return baseConfigurationQuery;
	}

	public void setBaseConfigurationQuery(String baseConfigurationQuery) {
		this.baseConfigurationQuery = baseConfigurationQuery;
	}

	public String getObjectColumn() {
		return objectColumn;
	}

	public void setObjectColumn(String objectColumn) {
		this.objectColumn = objectColumn;
	}

	public String getObjectValue() {
		return objectValue;
	}

	public void setObjectValue(String objectValue) {
		this.objectValue = objectValue;
	}

	public Map getConverters() {
		return converters;
	}

	public void setConverters(Map converters) {
		this.converters = converters;
	}
}
