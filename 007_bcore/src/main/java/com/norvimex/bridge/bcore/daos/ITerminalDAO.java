/*
 * Declares Terminal lookups by terminal code, by store and terminal code, or by filters, and
 * queries for closed terminals.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.List;

public interface ITerminalDAO extends IBridgeDAO {

    /**
     * Takes the list of open terminal ids, and is the only method here that declares the checked
     * PersistenceException.
     */
    List getClosedTerminals(List idTerminalsOpen) throws PersistenceException;

    List getClosedTerminalsWithoutTransaction();

    Terminal findByTerminalCode(final String terminalCode);

	public Terminal findByTerminalCodeAndStoreCode(final String terminalCode, final String storeCode);
	
	public boolean terminalExists(final Integer terminalId);	

	public List findByParameters(final String terminalCode,
			final String storeCode, final String description);

	public List findAllTerminals();
}
