package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;
import com.norvimex.fwk.config.systemProperties.impl.SystemProperty;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only the two key-based lookups return, and they give null. Every other query throws
 * NotImplementedMethodException.
 */
public class ConfigurationValueDAO extends GenericDAO implements IConfigurationValueDAO{

	private static final Logger logger = LoggerFactory
	.getLogger(ConfigurationValueDAO.class);
	
	public Object findById(Integer id) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * Neither argument is used. The result is null for any key.
	 */
	public ConfigurationValue findPropertyValueByPropertyKey(String systemPropertyKey, Integer configObjectId) {
		// The log text is a fixed marker and does not include the key or id values.
		logger.debug("findPropertyValueByPropertyKey(key,reatilObjId");
		return null;
	}

	/**
	 * Returns null, which callers should treat as "property not configured".
	 */
	public ConfigurationValue findByPropertiesKey(String systemPropertyKey) {
		logger.debug("findByPropertiesKey(key");
		return null;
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
