package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractSuspensionTransactionDAO;

/**
 * Variant of the suspension transaction DAO whose write step does nothing; all other behaviour
 * comes from the abstract parent.
 */
public class SuspensionTransactionDAO extends AbstractSuspensionTransactionDAO{

	@Override
	public void writeSuspensionFile(Context ctx, byte[] suspenciontOut) {

		// Suspension files are not written by this implementation.

	}

}
