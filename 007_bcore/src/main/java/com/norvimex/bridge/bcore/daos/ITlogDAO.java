/*
 * Declares saving a Transaction together with a terminal id and a store id, both passed as
 * Strings.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.transactions.Transaction;

public interface ITlogDAO extends IBridgeDAO {

    public void save(String terminalId, String storeId,
            Transaction theTransaction);

}
