/*
 * Declares queries for TransactionTypeConfiguration entries by terminals group, by type and by
 * terminal, plus eviction of a RetailObject. Its system property lookups and updates mirror the
 * ISystemPropertyDAO signatures, including their checked SystemPropertyException.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;
import com.norvimex.fwk.config.systemProperties.SystemPropertyException;
import com.norvimex.fwk.config.systemProperties.impl.SystemProperty;
import com.norvimex.fwk.retailmodel.impl.RetailObject;

import java.util.Collection;
import java.util.List;

public interface ITransactionTypeConfigurationDAO extends IBridgeDAO {
	Collection findByTerminalsGroupId(final Integer terminalsGroupId);

	/**
	 * The type id is a primitive int and cannot be null, while the terminal id is a boxed Integer.
	 */
	TransactionTypeConfiguration findTransactionConfigurationForTypeAndForTerminals(
            final int typeId, final Integer terminalId);

	public Collection findPropertiesByName(final String name)
            throws SystemPropertyException;

	public SystemProperty findPropertiesByKey(final String key)
            throws SystemPropertyException;

	List findAllTypes();

	/**
	 * The parameter is named terminalsGroupId although the method name says transaction id;
	 * findTerminalByTransactionId does the same.
	 */
	List findCategoryByTransactionId(final Integer terminalsGroupId);
	
	List findTerminalByTransactionId(final Integer terminalsGroupId);
	
	public Collection findByParameters(final String theParameter,
            final Integer theOption) throws SystemPropertyException;
	
	void update(Object entity, String oldKey) throws SystemPropertyException;

    void update(Object entity) throws SystemPropertyException;
    
	List findTransactionConfigurationForTerminals(final Integer terminalId);
	
	void evict(RetailObject tmt);
}
