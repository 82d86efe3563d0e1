package com.norvimex.fwk.config.impl;

import com.norvimex.fwk.config.IConfiguratorCategory;
import com.norvimex.fwk.config.systemProperties.impl.categoryLevels.AbstractLevel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Database configurator by level (node, store, terminal...) or by category. The values of a
 * retail object are the defaults (values with no retail object) overridden, when the hierarchy is
 * used, by those its level and the levels above give it.
 */
public class DBConfiguratorCategory extends DBConfigurator implements IConfiguratorCategory {

	private String idCategoryColumn;
	private String roLevelColumn;
	private boolean useRetailObjectHierarchy;
	private Map levels = new HashMap();

	/**
	 * Loaded values by level (or category) and retail object id.
	 */
	protected Map valuesCache = Collections.synchronizedMap(new HashMap());

	public Properties loadConfiguredObject(String configCategory, Integer id) {
		// Key such as "STORE:12"; a null id gives "STORE:null".
		String cacheKey = configCategory + ":" + id;
		Properties cached = (Properties) valuesCache.get(cacheKey);
		if (cached != null) {
			return cached;
		}
		Properties values = new Properties();
		// Defaults first; the retail object values below overwrite them through putAll, so the
		// most specific value wins.
		values.putAll(loadBaseConfiguration(roLevelColumn, configCategory));
		AbstractLevel level = (AbstractLevel) levels.get(configCategory);
		if (level != null && id != null) {
			// With the hierarchy, parent objects' values apply too; without it, only values set
			// directly on this object.
			if (useRetailObjectHierarchy) {
				values.putAll(level.getValues(configCategory, null, id));
			} else {
				values.putAll(level.getLevelConfiguration().loadValues(id, configCategory, null));
			}
		}
		valuesCache.put(cacheKey, values);
		return values;
	}

	public Properties loadConfiguredObject(int category, Integer id) {
		// Category keys share the cache with level keys: category 3 with id 5 is cached as "3:5".
		String cacheKey = category + ":" + id;
		Properties cached = (Properties) valuesCache.get(cacheKey);
		if (cached != null) {
			return cached;
		}
		Integer categoryCode = new Integer(category);
		Properties values = new Properties();
		values.putAll(loadBaseConfiguration(idCategoryColumn, categoryCode));
		if (id != null) {
			// With no level for the category, only the category defaults are returned.
			AbstractLevel level = findLevelOfCategory(categoryCode);
			if (level != null) {
				if (useRetailObjectHierarchy) {
					values.putAll(level.getValues(null, categoryCode, id));
				} else {
					values.putAll(level.getLevelConfiguration().loadValues(id, null, categoryCode));
				}
			}
		}
		valuesCache.put(cacheKey, values);
		return values;
	}

	/**
	 * The level whose retail objects take the values of a category. All the levels read from the
	 * same level configuration, so any of them can tell it.
	 */
	private AbstractLevel findLevelOfCategory(Integer category) {
		if (levels.isEmpty()) {
			return null;
		}
		// Uses the first level's configuration to map the category to a level name.
		AbstractLevel any = (AbstractLevel) levels.values().iterator().next();
		String name = any.getLevelConfiguration().findLevelOfCategory(category);
		// The name must be a key of levels; otherwise the result is null.
		return name == null ? null : (AbstractLevel) levels.get(name);
	}

	public Map configureObjects(int category, Integer id, Map objects) {
		// Applies to the map given, not to the registered objects, and returns that same map.
		applyToAll(objects, loadConfiguredObject(category, id));
		return objects;
	}

	public Map configureObjects(String configCategory, Integer id, Map objects) {
		applyToAll(objects, loadConfiguredObject(configCategory, id));
		return objects;
	}

	private void applyToAll(Map objects, Properties values) {
		for (Iterator it = objects.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			applyProperties(entry.getValue(), (String) entry.getKey(), values);
		}
	}

	public String getIdCategoryColumn() {
		return idCategoryColumn;
	}

	public void setIdCategoryColumn(String idCategoryColumn) {
		this.idCategoryColumn = idCategoryColumn;
	}

	public String getRoLevelColumn() {
		return roLevelColumn;
	}

	public void setRoLevelColumn(String roLevelColumn) {
		this.roLevelColumn = roLevelColumn;
	}

	public boolean isUseRetailObjectHierarchy() {
		return useRetailObjectHierarchy;
	}

	public void setUseRetailObjectHierarchy(boolean useRetailObjectHierarchy) {
		this.useRetailObjectHierarchy = useRetailObjectHierarchy;
	}

	public Map getLevels() {
		return levels;
	}

	public void setLevels(Map levels) {
		this.levels = levels;
	}
}
