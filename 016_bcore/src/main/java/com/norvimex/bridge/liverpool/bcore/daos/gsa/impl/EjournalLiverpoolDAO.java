package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl;

import com.norvimex.bridge.bcore.daos.IEJournalDAO;
import com.norvimex.bridge.bcore.daos.gsa.GenericDAO;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;

/**
 * This DAO is used to handle the operations on Ejournal entities.
 */
public class EjournalLiverpoolDAO extends GenericDAO implements IEJournalDAO {

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.bcore.daos.IEJournalDAO#findById(java.lang.Integer)
	 */
	public Object findById(Integer id) {
		// Always null; journal entries are only written here.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.bcore.daos.IEJournalDAO#save(java.lang.String, byte[], com.norvimex.bridge.bcore.entities.transactions.Transaction)
	 */
	public void save(String fileName, byte[] ej, Transaction trx) {
		// The file name argument is ignored; every entry goes to the JOURNAL matrix file.
		FilesAccessHelper.getInstance().writeMatrixFile("JOURNAL", ej, trx);
	}

}
