/*
 * Serves transaction type configuration lookups and updates, and findByTerminalsGroupId is the
 * only method that returns normally. It logs at debug level and returns a fresh empty ArrayList,
 * so callers looping over a terminal group's transaction configurations find none. Every other
 * method, including the property lookups, update with a user name and evict, throws
 * NotImplementedMethodException built from the runtime class name and an empty message, even where
 * SystemPropertyException is declared. No state is kept between calls apart from the static
 * logger.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ITransactionTypeConfigurationDAO;
import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.config.systemProperties.SystemPropertyException;
import com.norvimex.fwk.config.systemProperties.impl.SystemProperty;
import com.norvimex.fwk.retailmodel.impl.RetailObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionTypeConfigurationDAO extends GenericDAO implements ITransactionTypeConfigurationDAO {

    private static final Logger logger = LoggerFactory.getLogger(TransactionTypeConfigurationDAO.class);
    
	public Object findById(Integer id) 
	{
      throw new NotImplementedMethodException(this.getClass().getName(),"");
	}     

    public Collection findByTerminalsGroupId(Integer terminalsGroupId) 
    {
        logger.debug("findByTerminalsGroupId(terminalsGroupId)");
        // A new list is made on each call, so one caller changing it does not affect other
        // callers.
        return new ArrayList();
    }

    /**
     * type is a primitive int, so null cannot be passed for it; the call throws whatever the
     * values are.
     */
    public TransactionTypeConfiguration findTransactionConfigurationForTypeAndForTerminals(int type, Integer retailObjId) 
    {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public Collection findPropertiesByName(String name) throws SystemPropertyException {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public SystemProperty findPropertiesByKey(String key) throws SystemPropertyException {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public List findAllTypes() {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public List findCategoryByTransactionId(Integer transactionId) {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public List findTerminalByTransactionId(Integer transactionId) {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public Collection findByParameters(String parameterName, Integer value) throws SystemPropertyException {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    /**
     * The update fails before o or userName is touched, so nothing is written and no
     * SystemPropertyException is raised.
     */
    public void update(Object o, String userName) throws SystemPropertyException {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public List findTransactionConfigurationForTerminals(Integer retailObjId) 
    {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public void evict(RetailObject terminalsGroup) 
    {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }
}
