/*
 * Takes all of its behaviour from AbstractTransactionIndexDAO and adds nothing of its own.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractTransactionIndexDAO;

public class TransactionIndexDAO extends AbstractTransactionIndexDAO {

}
