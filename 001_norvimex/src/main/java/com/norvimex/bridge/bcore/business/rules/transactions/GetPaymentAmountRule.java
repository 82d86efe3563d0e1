/*
 * Works out a payment's amount and stores it in the context as paymentAmount. The terminal can
 * require an amount to be given; otherwise, for a ticket, a missing amount defaults to the
 * ticket's outstanding balance. Foreign-currency cash tenders take an amount in the foreign
 * currency. With none given, the rule posts a decimal field request showing a suggested foreign
 * amount and the quote factor, then throws. With one given, it converts the amount to local
 * currency by the factor. On a ticket with another tender, the amount is capped at the balance
 * when the tender gives no change but still accepts the payment.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class GetPaymentAmountRule extends BusinessAbstractRule implements Rule {

	public String doIt(Context context) {
       ContextAssertions contextAssertions = new ContextAssertions(context);
       contextAssertions   
            .mandatory("tenderConfig", StoreTenderConfig.class)
            .mandatory("transaction", Transaction.class)
            .optional("paymentAmount", DecimalNumber.class);
       
        validateForcePaymentAmount(context);            
		getPaymentAmount(context);
		return null;
	}
	
	protected void validateForcePaymentAmount(Context context) {
		OperatorSession session = (OperatorSession)context.get("session");
		TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
		Boolean forcePaymentAmount = terminalOptions.getForcePaymentAmount();
		DecimalNumber paymentAmount = (DecimalNumber) context.get("paymentAmount");
		// The Boolean option is unboxed here, and the error is raised only when forcing is enabled
		// and no amount was sent.
		if (forcePaymentAmount && paymentAmount == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_HAVE_EMPTY_AMMOUNT);
		}
	}
	
	protected void getPaymentAmount(Context context) {
		Transaction transaction = (Transaction) context.get("transaction");
		DecimalNumber paymentAmount = (DecimalNumber) context.get("paymentAmount");
		StoreTenderConfig tenderConfig = (StoreTenderConfig)context.get("tenderConfig");
		TerminalTenderConfig tender = (TerminalTenderConfig)context.get("terminalTenderConfig");
		//		GESTION DOLARES
		boolean foreignMoney = false;
		// Only used to show the suggested foreign amount in the field request.
		DecimalNumber foreignAmount =  new DecimalNumber(DecimalNumber.ZERO);

		if (tenderConfig instanceof StoreCashConfig) {
			foreignMoney = ((StoreCashConfig)tenderConfig).isForeignCurrency();
		}

		if (!foreignMoney) {
			if (paymentAmount == null && transaction instanceof Ticket) {
				paymentAmount = ((Ticket)transaction).getTotalBalance();
			}
		} else {
			// The foreignAmount answer may arrive as a DecimalNumber or as a String. Without it,
			// any paymentAmount already in the context is kept and treated as the foreign amount.
			if (context.get("foreignAmount") != null ) {
				if (context.get("foreignAmount") instanceof DecimalNumber) {
					paymentAmount = (DecimalNumber) context.get("foreignAmount");
				} else {
					paymentAmount = new DecimalNumber((String) context.get("foreignAmount"));
			}
			}
		}

		if (foreignMoney)	{
			DecimalNumber factor = new DecimalNumber(((StoreCashConfig)tenderConfig).getForeignCurrencyQuoteFactor());
			if (paymentAmount == null) {
				// The balance is set to four decimals before dividing, and the quotient is then
				// rescaled to no decimals; this path needs the transaction to be a Ticket for the
				// cast.
				foreignAmount = ((Ticket)transaction).getTotalBalance().newScale(4).div(factor);
				foreignAmount = foreignAmount.newScale(0, 1);
				OperatorSession session = (OperatorSession)context.get("session");
				FieldRequest fieldRequest = new FieldRequest(
					"foreignAmount", 
					FieldRequest.TYPE_DECIMAL(10, 10)
				);

				// For a balance of 1000 and a factor of 20 the suggested amount is 50, shown as "(
				// " followed by the currency symbol, then "50 / 20 )".
				String Balanace = "( "+
					((StoreCashConfig)tenderConfig).getCurrencySymbol()+
					foreignAmount.toString() +
					" / "+
					factor.toString() +
					" )";
				fieldRequest.putAdditionalInformation("foreignAmount", 
					Balanace);
				
				session.addFieldRequest(fieldRequest);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}
			// The foreign figure is kept under foreignAmount, and paymentAmount becomes its local
			// value, so 50 at a factor of 20 gives 1000.
			context.put("foreignAmount", paymentAmount);
			paymentAmount = paymentAmount.mul(factor);
			context.put("paymentAmount",paymentAmount);
			context.put("foreignCurrencyQuoteFactor",((StoreCashConfig)tenderConfig).getForeignCurrencyQuoteFactor());
		} else if (transaction instanceof Ticket) {

				// cap the payment at the balance when change is not allowed but the tender is still accepted

				DecimalNumber total = ((Ticket)transaction).getTotalBalance();
				// For example, 120 offered against a balance of 100 becomes 100 only if change is
				// not allowed and the tender is accepted anyway; otherwise 120 stays.
				if (paymentAmount.greater(total) && !tender.isChangeAllowed() && tender.isAcceptedIfChangeNotAllowed()) { 	
					paymentAmount = total;
				}
			}
		// The stored amount is rescaled with newScale(), which on the foreign path replaces the
		// value put just above.
		context.put("paymentAmount", paymentAmount.newScale());
	}
}
