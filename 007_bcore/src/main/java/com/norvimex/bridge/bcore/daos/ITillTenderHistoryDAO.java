package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.TillHistory;

import java.util.Collection;

/**
 * Extends ITillDAO with a lookup of tender history by till history.
 */
public interface ITillTenderHistoryDAO extends ITillDAO {

    /** Finds the collection of TillTenderHistory instances of a till history.
     * @param tillHistory
     * @return Returns the collection of TillTenderHistory instances.
     */
    public Collection findByTillHistory(final TillHistory tillHistory);
}
