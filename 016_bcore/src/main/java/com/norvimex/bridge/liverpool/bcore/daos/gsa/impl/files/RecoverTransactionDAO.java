package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractRecoverTransactionDAO;

/**
 The persistence implementation for Recover Transaction
 */
public class RecoverTransactionDAO extends AbstractRecoverTransactionDAO {


}
