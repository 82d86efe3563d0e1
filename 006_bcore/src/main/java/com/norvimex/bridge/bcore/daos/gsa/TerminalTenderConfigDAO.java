/*
 * Refuses nearly all terminal tender configuration requests. Every method except
 * findByTerminalsGroupId throws NotImplementedMethodException, built from the runtime class name
 * and an empty message, so a caller that reaches one fails at once instead of getting an empty
 * answer. findByTerminalsGroupId alone succeeds: it logs at debug level and hands back a fresh
 * empty list, so callers that loop over a terminal group's configurations go on with nothing to
 * process. No state is shared between calls beyond the static logger.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ITerminalTenderConfigDAO;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.config.systemProperties.SystemPropertyException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TerminalTenderConfigDAO extends GenericDAO implements ITerminalTenderConfigDAO {

    private static final Logger logger = LoggerFactory.getLogger(TerminalTenderConfigDAO.class);
    
	public Object findById(Integer id) 
	{
      // The class name passed is that of the runtime object, so a subclass would be the one named
      // in the exception.
      throw new NotImplementedMethodException(this.getClass().getName(),"");
	}     

	public List findByParameters(String parameterName, Integer value) throws SystemPropertyException 
	{
      throw new NotImplementedMethodException(this.getClass().getName(),"");
	}
    
    public List findConfByRetailObjId(Integer retailObjId) 
    {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    } 
    
    public List findTerminalByTransactionId(Integer transactionId) 
    {
      throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public List findCategoryByTransactionId(Integer transactionId) 
    {
      throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public TerminalTenderConfig findConfByTenderId(Integer paymentTypeId, Integer retailgGroupId) 
    {
      throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public TerminalTenderConfig findConfByExternalId(String externalId, Integer retailgGroupId) 
    {
      throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public Collection findByTerminalsGroupId(Integer terminalsGroupId) 
    {
        logger.debug("findByTerminalsGroupId(terminalsGroupId)");
        // A new ArrayList is made on each call, so a caller may add to the result without
        // affecting later calls.
        return new ArrayList();
    }    
    public Integer getNextOptionNumber() 
    {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public List findConfByOptionNumber(Integer optionNumber) {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public List findAllTerminalTenderConfigOptionNumberType() {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

}
