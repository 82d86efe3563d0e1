/*
 * Implements both the configurator and the configurator-category interfaces without doing any
 * work. Every void method returns at once and ignores its arguments, and every method that returns
 * a value gives back null. It keeps no state, so calls can come in any order and none affects
 * another.
 */
package com.norvimex.bridge.bcore.business.configurator;

import com.norvimex.fwk.config.ConfigurationException;
import com.norvimex.fwk.config.IConfigurator;
import com.norvimex.fwk.config.IConfiguratorCategory;

import java.util.Map;
import java.util.Properties;

public class BridgeSAConfigurator implements IConfigurator, IConfiguratorCategory {


    /* (non-Javadoc)
     * @see com.norvimex.fwk.config.IConfigurator#setConfiguredObjects(java.util.Map)
     */
    public void setConfiguredObjects(Map _configuredObjects) {

    }

    /* (non-Javadoc)
     * @see com.norvimex.fwk.config.IConfigurator#getConfiguredObjects()
     */
    public Map getConfiguredObjects() {
        // No map of configured objects is kept, so callers get null even after
        // setConfiguredObjects has been called with a map.
        return null;
    }

    /* (non-Javadoc)
     * @see com.norvimex.fwk.config.IConfigurator#initialize()
     */
    public void initialize() {

    }

    /* (non-Javadoc)
     * @see com.norvimex.fwk.config.IConfigurator#configureObjects()
     */
    public void configureObjects() {

    }

    /* (non-Javadoc)
     * @see com.norvimex.fwk.config.IConfigurator#addAndConfigure(java.lang.Object, java.lang.String)
     */
    public void addAndConfigure(Object obj, String confId) throws ConfigurationException {

    }

    /* (non-Javadoc)
     * @see com.norvimex.fwk.config.IConfigurator#remove(java.lang.Object, java.lang.String)
     */
    public void remove(Object obj, String confId) throws ConfigurationException {

    }

    /* (non-Javadoc)
     * @see com.norvimex.fwk.config.IConfigurator#configure(java.lang.Object, java.lang.String)
     */
    public void configure(Object obj, String confId) throws ConfigurationException {

    }

    /* (non-Javadoc)
     * @see com.norvimex.fwk.config.IConfigurator#getCurrentConfiguration()
     */
    public Map getCurrentConfiguration() throws ConfigurationException {
        // Callers get null here, not an empty map, so they must check for null before iterating.
        return null;
    }

    /* (non-Javadoc)
     * @see com.norvimex.fwk.config.IConfigurator#getName()
     */
    public String getName() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.norvimex.fwk.config.IConfiguratorCategory#loadConfiguredObject(int, java.lang.Integer)
     */
    public Properties loadConfiguredObject(int category, Integer id) {
        // Both loadConfiguredObject overloads, by int category or by category string, return null
        // rather than an empty Properties, whatever id is passed.
        return null;
    }

    /* (non-Javadoc)
     * @see com.norvimex.fwk.config.IConfiguratorCategory#loadConfiguredObject(java.lang.String, java.lang.Integer)
     */
    public Properties loadConfiguredObject(String configCategory, Integer storeId) {
        return null;
    }

    /* (non-Javadoc)
     * @see com.norvimex.fwk.config.IConfiguratorCategory#configureObjects(int, java.lang.Integer, java.util.Map)
     */
    public Map configureObjects(int category, Integer id, Map properties) {
        // Neither configureObjects overload reads or changes the given properties map, and each
        // returns null in place of a configured map.
        return null;
    }

    /* (non-Javadoc)
     * @see com.norvimex.fwk.config.IConfiguratorCategory#configureObjects(java.lang.String, java.lang.Integer, java.util.Map)
     */
    public Map configureObjects(String configCategory, Integer storeId, Map properties) {
        return null;
    }

}
