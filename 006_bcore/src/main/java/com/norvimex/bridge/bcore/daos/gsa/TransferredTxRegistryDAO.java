package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ITransferredTxRegistryDAO;
import com.norvimex.bridge.bcore.entities.session.TransferredTxRegistry;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The registry of transactions taken over by another terminal, kept in the store's cache as the
 * operator sessions are, one entry for each terminal a transaction came from, and in the store's
 * folder (TRXFER_<terminal id>.DAT) for the tills started as other programs; findById throws
 * NotImplementedMethodException.
 */
public class TransferredTxRegistryDAO extends GenericDAO implements ITransferredTxRegistryDAO {

    private static final Logger logger = LoggerFactory.getLogger(TransferredTxRegistryDAO.class);

    /** Access name of the file that marks a terminal's transaction as taken over. */
    static final String SHARED_REGISTRY = "TRXFER:";
    
	public Object findById(Integer id) 
	{
      throw new NotImplementedMethodException(this.getClass().getName(),"");
	}   

    /**
     * True when the transaction of the terminal was taken over by another terminal.
     */
    public boolean existsTransferredTx(Integer terminalId) {
        logger.debug("existsTransferredTx(idTerminal " + terminalId);
        return getCacheInstance().getTransferredTxs().containsKey(terminalId) || readShared(SHARED_REGISTRY + terminalId) != null;
    }
    
    public void createOrUpdate(TransferredTxRegistry t) {
        logger.debug("createOrUpdate id:" + t.getId() + " terminal:" + t.getIdTerminal());
        getCacheInstance().getTransferredTxs().put(t.getIdTerminal(), t);
        writeShared(SHARED_REGISTRY + t.getIdTerminal(), String.valueOf(t.getId()));
    }

    /**
     * The entry of the serialized transaction id; clase must not be null, or getName throws a
     * NullPointerException.
     */
    public Object load(Class clase, Object id) throws PersistenceException {
        logger.debug("load " + clase.getName() + " pk:" + id);
        synchronized (getCacheInstance().getTransferredTxs()) {
            for (Iterator i = getCacheInstance().getTransferredTxs().values().iterator(); i.hasNext(); ) {
                TransferredTxRegistry t = (TransferredTxRegistry) i.next();
                if (id != null && id.equals(new Integer(t.getId()))) {
                    return t;
                }
            }
        }
        return null;
    }

    public void delete(Object o) throws PersistenceException {
        getCacheInstance().getTransferredTxs().remove(((TransferredTxRegistry) o).getIdTerminal());
        writeShared(SHARED_REGISTRY + ((TransferredTxRegistry) o).getIdTerminal(), null);
    }
}
