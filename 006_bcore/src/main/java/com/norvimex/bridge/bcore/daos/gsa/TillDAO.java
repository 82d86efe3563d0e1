/*
 * Answers till, operator and workstation lookups. The two finders that take a retail group id,
 * findTillOperatorByOperatorId and findTillWorkstationByWorkstationId, return a newly built,
 * unpopulated entity for any arguments, including null. The remaining methods throw
 * NotImplementedMethodException with the runtime class name and an empty message, and findById
 * first logs the requested id at debug level.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ITillDAO;
import com.norvimex.bridge.bcore.entities.Till;
import com.norvimex.bridge.bcore.entities.TillOperator;
import com.norvimex.bridge.bcore.entities.TillWorkstation;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TillDAO extends GenericDAO implements ITillDAO 
{
    private static final Logger logger = LoggerFactory.getLogger(TillDAO.class);    
    
	public Object findById(Integer id) 
	{
        // The id is joined to the text by string concatenation, so a null id is logged as "null"
        // rather than causing a failure.
        logger.debug("findById:"+id);
        throw new NotImplementedMethodException(this.getClass().getName(),"");
	}     
    public Collection findTillOperatorByUserName(String value) 
    {
      throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public Collection findTillWorkstationByTerminalNumber(String terminalNumber) 
    {
      throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public TillWorkstation findStoreOffice(Integer workstationId) 
    {
      throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public TillOperator findTillOperatorByOperatorId(Integer operatorId, Integer retailGroupId) 
    {
      // Neither argument is read, and each call yields a distinct default-constructed
      // TillOperator, so identity comparisons between two results never match.
      return new TillOperator();
    }

    public TillOperator findTillOperatorByIdAndUserName(Integer operatorId, String userName) 
    {
      throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public TillWorkstation findTillWorkstationByWorkstationId(Integer workstationId, Integer retailGroupId) 
    {
      // As with the operator lookup, the arguments are ignored and a fresh TillWorkstation is
      // returned every time.
      return new TillWorkstation();
    }

    public TillWorkstation findTillWorkstationByIdAndTerminalNumber(Integer tenderRepositoryID, String terminalNumber) 
    {
      throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public Till findTillByTenderRepositoryID(Integer tenderRepositoryID) 
    {
      throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    public Integer findNextId() {
        throw new NotImplementedMethodException(this.getClass().getName(),"");
    }


}
