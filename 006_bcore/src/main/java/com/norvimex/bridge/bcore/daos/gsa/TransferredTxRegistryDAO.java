package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ITransferredTxRegistryDAO;
import com.norvimex.bridge.bcore.entities.session.TransferredTxRegistry;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.persistence.PersistenceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * existsTransferredTx and load return fixed values; findById and createOrUpdate throw
 * NotImplementedMethodException.
 */
public class TransferredTxRegistryDAO extends GenericDAO implements ITransferredTxRegistryDAO {

    private static final Logger logger = LoggerFactory.getLogger(TransferredTxRegistryDAO.class);
    
	public Object findById(Integer id) 
	{
      throw new NotImplementedMethodException(this.getClass().getName(),"");
	}   

    /**
     * Always false for any terminal id, so callers always proceed as if no transfer exists.
     */
    public boolean existsTransferredTx(Integer terminalId) {
        logger.debug("existsTransferredTx(idTerminal");
        return false;
    }
    
    /**
     * Throws, so a registry entry can never be recorded; this is consistent with
     * existsTransferredTx never reporting one.
     */
    public void createOrUpdate(TransferredTxRegistry t) {
      throw new NotImplementedMethodException(this.getClass().getName(),"");
    }

    /**
     * Logs the class and key, then returns null. clase must not be null, or getName throws a
     * NullPointerException before the return.
     */
    public Object load(Class clase, Object id) throws PersistenceException {
        logger.debug("load " + clase.getName() + " pk:" + id);
        return null;
    }
}
