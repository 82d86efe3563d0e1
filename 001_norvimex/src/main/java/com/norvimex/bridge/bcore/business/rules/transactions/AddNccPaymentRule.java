/*
 * Builds an NccData from the context's ncc fields unless the transaction is a BUDGET, stores it
 * under "nccData", and replaces paymentAmount with its total value when one was given.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.NccData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.text.ParseException;
import java.util.Date;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class AddNccPaymentRule extends BusinessAbstractRule implements Rule {
	public String doIt(Context context) {

		OperatorSession session = (OperatorSession) context.get("session");
		// The transaction is taken from the session's serialized transaction, not from a
		// "transaction" context key.
		Transaction tx = session.getSerializedTransaction().getTransaction();

		NccData nccData = new NccData();
		// For a BUDGET transaction an empty NccData is still stored and paymentAmount is left as
		// it was.
		if ( !tx.getType().is(TransactionSubtype.BUDGET) ) {
			if( null != context.get("nccExpirationDate") ){
				Date expirationDateTmp;
				try {
					// An expiration date that DateUtils.FORMATTER_ddMMyyyy_SLASHES cannot parse
					// surfaces as a NCC_EXPIRED_DATE business error rather than a ParseException.
					expirationDateTmp = DateUtils.FORMATTER_ddMMyyyy_SLASHES.parse(context.getString("nccExpirationDate"));
					nccData.setDtValidate(expirationDateTmp);
				} catch (ParseException e) {
					throw BcBusinessExceptionFactory.create(ErrorCodes.NCC_EXPIRED_DATE);
				}
			}
			if( null != context.get("nccNumber") )
				nccData.setNumber((String) context.get("nccNumber"));
			if( null != context.get("nccPrefix") )
				nccData.setSerie((String) context.get("nccPrefix"));
			// nccAmount is expected as a String and converted to a DecimalNumber.
			if( null != context.get("nccAmount") )
				nccData.setTotalValue(new DecimalNumber( (String)context.get("nccAmount")) );
		}
		
		context.put("nccData", nccData);
		
		// paymentAmount is overridden only when nccAmount was present.
		if(nccData.getTotalValue() != null)
			context.put("paymentAmount", nccData.getTotalValue() );
		
		return null;
	}
}
