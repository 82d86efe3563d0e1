/*
 * Builds the bridge property configurator when the name bridgeConfigurator is requested, and
 * returns null for any other name. One LevelConfiguration, holding the property query and its
 * column names, is shared by the company, node, store and terminal levels. Store and terminal also
 * receive DAOs and are chained terminal to store to company through setSuperiorLevel. The level
 * map and a DecimalNumber converter go to a BridgeConfigurator, which reads unattached values
 * through its own base query.
 */
package com.norvimex.bridge.bcore.business.providers;

import com.norvimex.bridge.bcore.business.configurator.BridgeConfigurator;
import com.norvimex.bridge.bcore.business.configurator.ConfiguratorProvider;
import com.norvimex.bridge.bcore.converters.beanutils.DecimalNumberConverter;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.daos.ISystemPropertyDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.config.IConfigurator;
import com.norvimex.fwk.config.systemProperties.dao.SystemPropertyDAO;
import com.norvimex.fwk.config.systemProperties.impl.categoryLevels.CompanyLevel;
import com.norvimex.fwk.config.systemProperties.impl.categoryLevels.LevelConfiguration;
import com.norvimex.fwk.config.systemProperties.impl.categoryLevels.NodeLevel;
import com.norvimex.fwk.config.systemProperties.impl.categoryLevels.StoreLevel;
import com.norvimex.fwk.config.systemProperties.impl.categoryLevels.TerminalLevel;
import com.norvimex.fwk.retailmodel.dao.StoreDAO;
import com.norvimex.fwk.retailmodel.dao.TerminalDAO;

import java.util.HashMap;
import java.util.Map;

public class DefaultConfiguratorProvider implements ConfiguratorProvider {
	/**
	 * Each matching call creates new configurator, level and DAO objects; nothing is cached
	 * between calls.
	 */
	public IConfigurator get(String name){
		if ("bridgeConfigurator".equals(name)){
            LevelConfiguration levelConfiguration = new LevelConfiguration();
            levelConfiguration.setDatasource(PersistenceComponent.getDataSource());
            // Joins each property value to its key and to the key's category. The column setters
            // below name this query's columns and aliases, so a rename here must be repeated
            // there.
            levelConfiguration.setQuery("select prop_key.property_key, prop_value.new_value "+
									"from rs_property_value prop_value, RS_SYSTEM_PROPERTY prop_key, "+
									"RS_PROPERTY_CATEGORY prop_cat "+ 
									"where (prop_value.system_property_id = prop_key.system_property_id) "+
									"and (prop_key.property_category_code = prop_cat.property_category_code)");
	
			levelConfiguration.setIdCategoryColumn("prop_key.property_category_code");
			levelConfiguration.setIdRetailObjectColumn("prop_value.rs_retailobject_id");
			levelConfiguration.setIdRetailObjectLevelColumn("prop_cat.rolevel");
			levelConfiguration.setObjectKeyColumn("property_key");
			levelConfiguration.setObjectValueColumn("new_value");
			levelConfiguration.setSystemPropertyDAO((SystemPropertyDAO) DaoFactory.create(ISystemPropertyDAO.class));

            BridgeConfigurator configurator = new BridgeConfigurator();
	
			configurator.setDatasource(PersistenceComponent.getDataSource());
			configurator.setObjectColumn("property_key");
			configurator.setObjectValue("new_value");
			configurator.setIdCategoryColumn("prop_key.property_category_code");
			configurator.setRoLevelColumn("prop_cat.rolevel");
			configurator.setUseRetailObjectHierarchy(true);	
			// Uses the same join as the level query, limited to values whose rs_retailobject_id is
			// null, meaning values not attached to any retail object.
			configurator.setBaseConfigurationQuery("select prop_key.property_key, prop_value.new_value "+
											"from rs_property_value prop_value, RS_SYSTEM_PROPERTY prop_key, "+
											"RS_PROPERTY_CATEGORY prop_cat "+ 
											"where (prop_value.system_property_id = prop_key.system_property_id) "+
											"and (prop_key.property_category_code = prop_cat.property_category_code) "+
											"and (prop_value.rs_retailobject_id is null)");
			
			CompanyLevel companyLevel = new CompanyLevel();
			companyLevel.setLevelConfiguration(levelConfiguration);
	
			NodeLevel nodeLevel = new NodeLevel();
			nodeLevel.setLevelConfiguration(levelConfiguration);
	
			// The cast needs DaoFactory to return a StoreDAO for IStoreDAO, or it throws
			// ClassCastException; the TerminalDAO cast below has the same requirement.
			StoreDAO storeDao = (StoreDAO) DaoFactory.create(IStoreDAO.class);
			storeDao.setPersistenceManager(PersistenceComponent.getPersistenceManager());
	
			StoreLevel storeLevel = new StoreLevel();
			storeLevel.setLevelConfiguration(levelConfiguration);
			storeLevel.setSuperiorLevel(companyLevel);
			storeLevel.setStoreDAO(storeDao);
	
			ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
			terminalDao.setPersistenceManager(PersistenceComponent.getPersistenceManager());
	
			TerminalLevel terminalLevel = new TerminalLevel();
			terminalLevel.setLevelConfiguration(levelConfiguration);
			terminalLevel.setTerminalDAO((TerminalDAO) terminalDao);
			terminalLevel.setSuperiorLevel(storeLevel);
	
			// Keys are the level names. Tender has no level of its own and shares nodeLevel, which
			// has no superior level.
			Map levels = new HashMap();
			levels.put("company", companyLevel);
			levels.put("node", nodeLevel);
			levels.put("store", storeLevel);
			levels.put("terminal", terminalLevel);
			levels.put("tender", nodeLevel);
			configurator.setLevels(levels);
	
			Map converters = new HashMap();
            // Converters are keyed by the fully qualified class name of their target type.
            converters.put(DecimalNumber.class.getName(), new DecimalNumberConverter());
			configurator.setConverters(converters);
			return configurator;
		}
        return null;
	}
}
