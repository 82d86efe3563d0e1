/*
 * Declares one query that lists terminals between an initial and a final terminal number.
 */
package com.norvimex.bridge.bcore.daos;

import java.util.List;

public interface ITerminalsRangeGroupDAO extends IBridgeDAO {
	List findTerminalsRange(final Integer initialTerminalNumber, final Integer finalTerminalNumber);
}
