package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;
import com.norvimex.fwk.config.systemProperties.impl.SystemProperty;
import com.norvimex.fwk.os4690.tools.Options;
import com.norvimex.fwk.os4690.tools.OptionsReader;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only the two key-based lookups return: they read the store options file. Every other query
 * throws NotImplementedMethodException.
 */
public class ConfigurationValueDAO extends GenericDAO implements IConfigurationValueDAO{

	private static final Logger logger = LoggerFactory
	.getLogger(ConfigurationValueDAO.class);
	
	public Object findById(Integer id) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * The value of the parameter named by the key in the store options file (access name CONFIG),
	 * as the terminal configObjectId takes it; null when the file does not set it.
	 */
	public ConfigurationValue findPropertyValueByPropertyKey(String systemPropertyKey, Integer configObjectId) {
		logger.debug("findPropertyValueByPropertyKey(" + systemPropertyKey + "," + configObjectId + ")");
		Options opts = new OptionsReader(Cache.configurationAccessName).getOptions(configObjectId);
		String value = opts == null ? null : opts.getParam(systemPropertyKey);
		if (value == null) {
			return null;
		}
		ConfigurationValue configurationValue = new ConfigurationValue();
		configurationValue.setRetailObjectId(configObjectId);
		configurationValue.setNewValue(value);
		return configurationValue;
	}

	/**
	 * The store's value of the key (its general parameter in the store options file); null, which
	 * callers treat as "property not configured", when the file does not set it.
	 */
	public ConfigurationValue findByPropertiesKey(String systemPropertyKey) {
		return findPropertyValueByPropertyKey(systemPropertyKey, Cache.DEFAULT_TERMINAL);
	}

	/**
	 * Throws on every call, so any code path reaching here fails at runtime.
	 */
	public List findAllPropertyValueByCategoryCodeAndNullRetailObject(
			Integer systemPropertyCategoryId){
throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public List findAllPropertyValue(){
throw new NotImplementedMethodException(this.getClass().getName(), "");
		}

	public ConfigurationValue findBySystemPropertyKeyAndNullRetailObject(
			String systemPropertyKey) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public List findAllPropertyValueByCategoryCodeAndRetailObject(
			Integer retailObjectId){
		throw new NotImplementedMethodException(this.getClass().getName(), "");
		}

    public List findTerminalConfigurationBySystemPropertyId(Integer systemPropertyId){
    	throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

    public List findCategoryConfigurationBySystemPropertyId(Integer systemPropertyId){
    	throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

    public List findBySystemProperty(SystemProperty sysProp){
    	throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

    public List findConfigurationValueByPropertyKey(String sysPropKey){
    	throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

    public ConfigurationValue findConfigurationValueByObjectIdAndSystemPropertyId(Integer retailObjId, Integer sysPropId){
    	throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

    public List getConfigurationValues(Integer systemPropertyCatId, Integer configObjId){
    	throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

}
