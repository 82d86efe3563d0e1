/*
 * Answers restriction lookups by operator code, store and terminal. findRestrictionsFor returns
 * null for every argument combination, so callers always receive no Restriction.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IRestrictionDAO;
import com.norvimex.bridge.bcore.entities.Restriction;

public class RestrictionDAO extends GenericDAO implements IRestrictionDAO {
    public RestrictionDAO() {
    }

    public Restriction findRestrictionsFor(String codeOperator, String storeId, String terminalId) {
        // Not implemented yet: no restriction is looked up
        return null;
    }
}
