/*
 * Answers every lookup of check plans for a terminal tender configuration with null and reads
 * nothing, so callers of findById, findCheckPlansByTerminalTenderConfigId and findAll must handle
 * a null result.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ITerminalTenderConfigCheckPlansDAO;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.Collection;
import java.util.List;

public class TerminalTenderConfigCheckPlansDAO extends GenericDAO implements ITerminalTenderConfigCheckPlansDAO {

    public Object findById(Integer id) {
        return null;
    }

    public List findCheckPlansByTerminalTenderConfigId(Integer confId) {
        return null;
    }

    public Collection findAll() throws PersistenceException {
        return null;
    }
}
