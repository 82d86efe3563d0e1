/*
 * Saves ejournal bytes under a file name, tied to a given Transaction.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.transactions.Transaction;

public interface IEJournalDAO extends IBridgeDAO{

	public void save(String fileName, byte[] ejournal, Transaction transaction);


}
