/*
 * Sets the CODI payment flag on Liverpool tickets from store options. It first asserts that the
 * subtype, the transaction and the store options are in the context. It sets the flag only when
 * the store's list of CODI-enabled transactions is non-empty; otherwise the ticket's flag is left
 * as it was. Transactions that are not TicketLiverpool are ignored.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;

public class ValidateCODIRule extends BusinessAbstractRule implements Rule {
	
	@Override
	protected String doIt(Context context) {

		new ContextAssertions(context)
				.mandatory("transactionSubtype", TransactionSubtype.class)
				.mandatory("transaction", Transaction.class)
				.mandatory("storeOptions", StoreOptions.class);
		
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		Transaction transaction = (Transaction) context.get("transaction");
		TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");
		if (transaction instanceof TicketLiverpool) {
			String enabledCODITransactions = storeOptions.getUseCODITransactions();
			// The flag becomes true only when Util.isValid accepts the subtype code against the
			// list and the configured CODI maximum amount, converted to a decimal, is not zero.
			if (StringUtils.isNotEmpty(enabledCODITransactions)) {
				((TicketLiverpool)transaction).setPaymentCODITransaction(
						Util.isValid(enabledCODITransactions, subtype.getCode()) && 
						!Util.convertStringToDecimal(storeOptions.getUseCODIMaxAmount()).equals(DecimalNumber.ZERO));
			}
		}
		
		return null;
	}

}
