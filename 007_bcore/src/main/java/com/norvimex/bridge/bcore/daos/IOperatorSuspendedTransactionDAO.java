/*
 * Declares no methods of its own; every operation comes from IBridgeDAO.
 */
package com.norvimex.bridge.bcore.daos;

public interface IOperatorSuspendedTransactionDAO extends IBridgeDAO {
	
}
