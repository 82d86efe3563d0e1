package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractProcessFileTransactionDAO;

/**
 * Persistence class for table liv_tip_trans to represent the array with all
 * tender transactions per txn type
 * 
 */
public class ProcessFileTransactionDAO extends AbstractProcessFileTransactionDAO {
	 
}
