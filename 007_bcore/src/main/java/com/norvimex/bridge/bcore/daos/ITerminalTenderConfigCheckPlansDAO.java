/*
 * Declares one query that lists check plans for a terminal tender configuration id.
 */
package com.norvimex.bridge.bcore.daos;

import java.util.List;

public interface ITerminalTenderConfigCheckPlansDAO extends IBridgeDAO {
	public List findCheckPlansByTerminalTenderConfigId(
            final Integer terminalTenderConfigId);
}
