/*
 * Exposes per-terminal serialized options through the cache instance inherited from GenericDAO.
 * getSerializedOptions and getCached both read it with getSerializeOptions: the first is keyed by
 * the terminal id inside an OperatorSessionId, the second by the integer given. createOrUpdate,
 * cache and delete write nothing to the cache, and findById and clearCache throw
 * NotImplementedMethodException.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ISerializedOptionsDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSessionId;
import com.norvimex.bridge.bcore.entities.session.SerializedOptions;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SerializedOptionsDAO extends GenericDAO implements ISerializedOptionsDAO {

    private static final Logger logger = LoggerFactory.getLogger(SerializedOptionsDAO.class);

    public SerializedOptionsDAO() {
    }

    @Override
    public Object findById(Integer id) {
        throw new NotImplementedMethodException(this.getClass().getName(), "");
    }

    @Override
    public SerializedOptions getSerializedOptions(OperatorSessionId sessionId) {
        logger.debug("getSerializedOptions sessID:" + sessionId);
        // The cache is keyed by terminal, not by session, so two sessions on one terminal share an
        // entry. A null sessionId throws NullPointerException here.
        Integer sess = sessionId.getIdTerminal();
        logger.debug("getSerializedOptions sess:" + sess);
        return this.getCacheInstance().getSerializeOptions(sess);
    }

    @Override
    public void createOrUpdate(SerializedOptions opts) {

        // The key comes from opts.getId().getIdTerminal(), so opts and its id must be non-null.
        Integer sess = opts.getId().getIdTerminal();
        logger.debug("createOrUpdate opts:" + sess);
        opts = this.getCacheInstance().getSerializeOptions(sess);

    }

    @Override
    public void cache(Integer sessionId, SerializedOptions opts) {
        logger.debug("cache id:" + sessionId + " opts:" + opts);

    }

    @Override
    public SerializedOptions getCached(Integer sessionId) {
        logger.debug("getCached:" + sessionId);
        // If the cache holds nothing for this id, toRet is null and is returned as is.
        SerializedOptions toRet = this.getCacheInstance().getSerializeOptions(sessionId);
        Object cip = new HashMap();
        if (toRet != null) {
            cip = toRet.getStoreOptions();
            cip = toRet.getTerminalOptions();
        }
        // Passing the terminal id of an OperatorSessionId here returns the same entry that
        // getSerializedOptions gives for that session.
        return toRet;
    }

    @Override
    public void delete(Object arg0) throws PersistenceException {
        logger.debug("delete:");

    }

    @Override
    public void clearCache() {
        logger.debug("clearCache:");

        // The debug line is written before the throw, so the log shows the attempt even though the
        // call fails.
        throw new NotImplementedMethodException(this.getClass().getName(), "");
    }
}
