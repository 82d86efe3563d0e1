/*
 * Serves terminals from the CacheLiverpool singleton. Updates are written into that cache, while
 * create and delete go to the persistence manager. The constructor sets the find-all statement,
 * ordered by terminal code, and the by-ID statement. Both query TerminalLiverpool entities.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.bcore.daos.gsa.TerminalDAO;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.providers.CacheLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import org.apache.log4j.Logger;

public class TerminalLiverpoolDAO extends TerminalDAO {

	private static final Logger logger = Logger.getLogger(TerminalLiverpoolDAO.class);

	public TerminalLiverpoolDAO() {
		super();
		setFindAllStatement("from " + TerminalLiverpool.class.getName() + " terminal order by terminal.code");
		setFindByPrimaryKeyStatement("from " + TerminalLiverpool.class.getName() + " terminal where terminal.id = ?");
	}


	/**
	 * terminalCode must be a decimal integer string, so "012" looks up ID 12. Any other text makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public Terminal findByTerminalCode(String terminalCode) {

		Integer id = Integer.valueOf(terminalCode);

		return getCacheInstance().getTerminal(id);
	}

    public void update(Object object) throws PersistenceException {

    	// Only TerminalLiverpool instances reach the cache. Null or any other type is logged and
    	// dropped without an exception.
    	if (object!=null && object instanceof TerminalLiverpool) {
    			((CacheLiverpool)getCacheInstance()).updateTerminal((TerminalLiverpool) object);
    	} else {
			logger.error("Objeto recibido vacio, no se puede escribir la transaccion");
    	}
    }

    public void create(Object object) throws PersistenceException {
    	getPersistenceManager().create(object);
    }

    public void delete(Object object) throws PersistenceException {
    	getPersistenceManager().delete(object);
    }

   /**
    * The cast in update depends on this returning CacheLiverpool.
    */
   protected Cache getCacheInstance() {

       return CacheLiverpool.getInstance();
   }
}
