/*
 * Declares one TerminalsGroup lookup by the Integer id of a terminal.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.retailmodel.impl.TerminalsGroup;

public interface ITerminalsGroupDAO extends IBridgeDAO {
    public TerminalsGroup getTerminalsGroupByIdTerminal(final Integer idTerminal);
}
