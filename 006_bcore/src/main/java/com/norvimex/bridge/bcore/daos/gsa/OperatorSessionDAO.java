package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IOperatorSessionDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic DAO for OperatorSession.
 * 
 * <pre>
 * SYSTEM: BCORE
 * PROGRAM: OperatorSessionDAO.java
 * </pre>
 */
public class OperatorSessionDAO
    extends GenericDAO
    implements IOperatorSessionDAO
{

    /** logger. */
    private static final Logger logger = LoggerFactory.getLogger(OperatorSessionDAO.class);

    /** Access name of the file that holds a terminal's sale in course for the other tills of the store. */
    static final String SHARED_SALE = "TRMSALE:";

    @Override
    public Object findById(Integer operatorId)
    {
        throw new NotImplementedMethodException(this.getClass().getName(),
            ""); 
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.norvimex.bridge.bcore.daos.IOperatorSessionDAO#findByOperatorId(java.lang.Integer)
     */
    @Override
    public Collection findByOperatorId(Integer operatorId)
    {
        // Returns a new empty collection on every call, whatever the operator.
        logger.debug("findByOperatorId:" + operatorId);
        return new ArrayList();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.norvimex.bridge.bcore.daos.IOperatorSessionDAO#findByTerminalId(java.lang.Integer)
     */
    @Override
    public OperatorSession findByTerminalId(Integer termId)
    {
        // a terminal this program keeps no state of runs in another till on the same store files:
        // its sale in course is the one that till left in TRMSALE_<id>.DAT
        boolean another = getCacheInstance().getTerminalState(termId) == null;
        // A terminal with local state is answered only from the cache, never from the shared file.
        OperatorSession os = another ? null : getCacheInstance().getOperatorSession(termId);
        // For terminal 7, the access name read is "TRMSALE:7".
        String shared = another ? readShared(SHARED_SALE + termId) : null;
        // A session rebuilt from the shared file carries only the serialized sale and the terminal
        // id. With no local state and nothing shared, null is returned.
        if (shared != null) {
            SerializedTransaction st = new SerializedTransaction();
            st.serializedTransaction = shared;
            st.setIdTerminal(termId);
            os = new OperatorSession();
            os.setSerializedTransaction(st);
        }

        logger.debug("findByTerminalId:" + termId + " OpSess=" + os);

        return os;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.norvimex.bridge.bcore.daos.IOperatorSessionDAO#hasActiveSessions(java.lang.Integer)
     */
    @Override
    public boolean hasActiveSessions(Integer userId)
    {
        logger.debug("hasActiveSessions user:" + userId);
        return false;
    }

    /**
     * Stores the operator session in the cache, and its sale in course in TRMSALE_<terminal id>.DAT.
     * 
     * @see com.norvimex.bridge.bcore.daos.IOperatorSessionDAO#createOrUpdate(com.norvimex.bridge.bcore.entities.session.OperatorSession)
     */
    @Override
    public OperatorSession createOrUpdate(OperatorSession opSession)
    {
        // The session and its terminal must be non-null.
        logger.debug("createOrUpdate: terminal:" + opSession.getTerminal().getId());
        // The cache is updated before the sale is written for the other tills.
        this.getCacheInstance().setOperatorSession(opSession);
        // the sale in course is also left for the other tills of the store (terminal transfer)
        SerializedTransaction st = opSession.getSerializedTransaction();
        // When the session has no sale in course, null is passed as the shared text.
        writeShared(SHARED_SALE + opSession.getTerminal().getId(), st == null ? null : st.serializedTransaction);
        if(opSession.getSerializedTransaction()!=null) {
          logger.debug(">>>" + opSession.getSerializedTransaction().getSerializedTransaction());
        }
        return opSession;
    }

    /**
     * @see com.norvimex.fwk.persistence.IDAO#delete(java.lang.Object)
     */
    public void delete(Object arg0) throws PersistenceException {
		// Only logs. Nothing is removed from the cache or from the shared sale file.
		logger.debug("delete:");
    }
}
