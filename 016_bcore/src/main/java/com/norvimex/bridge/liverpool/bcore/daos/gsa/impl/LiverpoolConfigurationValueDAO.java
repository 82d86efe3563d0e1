/*
 * Serves configuration values from the BC3CONF XML configuration by calling a matching getter
 * through reflection, with no per-store lookup.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl;

import com.norvimex.bridge.bcore.daos.gsa.ConfigurationValueDAO;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.xml.config.BC3Configuration;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLBC3Configurator;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;

import java.lang.reflect.Method;

import org.apache.commons.lang.StringUtils;

public class LiverpoolConfigurationValueDAO extends ConfigurationValueDAO
{

    public LiverpoolConfigurationValueDAO()
    {
    }

    /**
     * storeId is ignored. Any failure, such as no getter for the key or a non-String result,
     * returns null instead of throwing.
     */
    public ConfigurationValue findPropertyValueByPropertyKey(String propertyKey, Integer storeId)
    {
        try
        {
            String value = getPropertyNewValue(propertyKey);
            return newConfigurationValue(value);
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    private String getPropertyNewValue(String propertyKey)
        throws Exception
    {
        // Key "storeName" becomes "getStoreName". getDeclaredMethod finds only no-argument methods
        // declared on BC3Configuration itself, not inherited ones.
        String getMethodName = (new StringBuffer()).append("get").append(StringUtils.capitalize(propertyKey)).toString();
        Method getter = BC3Configuration.class.getDeclaredMethod(getMethodName, new Class[0]);
        BC3Configuration bc3Conf = getBC3Conf();
        // The result is cast to String, so a getter with another return type throws
        // ClassCastException, which the caller catches.
        String value = (String)getter.invoke(bc3Conf, new Object[0]);
        return value;
    }

    private ConfigurationValue newConfigurationValue(String newValue)
    {
        // Only newValue is set on the returned object.
        ConfigurationValue configurationValue = new ConfigurationValue();
        configurationValue.setNewValue(newValue);
        return configurationValue;
    }

    private BC3Configuration getBC3Conf()
    {
        XMLBC3Configurator c = (XMLBC3Configurator)ConfiguratorHelperGSA.getInstance().getConfig("BC3CONF");
        return c.bc3Configuration;
    }
}
