package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IOperatorSessionDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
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
        logger.debug("findByOperatorId:" + operatorId);
        Collection sessions = new ArrayList();
        return sessions;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.norvimex.bridge.bcore.daos.IOperatorSessionDAO#findByTerminalId(java.lang.Integer)
     */
    @Override
    public OperatorSession findByTerminalId(Integer termId)
    {
        OperatorSession os = getCacheInstance().getOperatorSession(termId);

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
     * Stores the operator session in the cache.
     * 
     * @see com.norvimex.bridge.bcore.daos.IOperatorSessionDAO#createOrUpdate(com.norvimex.bridge.bcore.entities.session.OperatorSession)
     */
    @Override
    public OperatorSession createOrUpdate(OperatorSession opSession)
    {
        logger.debug("createOrUpdate: terminal:" + opSession.getTerminal().getId());
        this.getCacheInstance().setOperatorSession(opSession);
        if(opSession.getSerializedTransaction()!=null) {
          logger.debug(">>>" + opSession.getSerializedTransaction().getSerializedTransaction());
        }
        return opSession;
    }

    /**
     * @see com.norvimex.fwk.persistence.IDAO#delete(java.lang.Object)
     */
    public void delete(Object arg0) throws PersistenceException {
		logger.debug("delete:");
    }
}
