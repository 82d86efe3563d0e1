/*
 * Checks a foreign-currency cash payment against the store's quote limit for that tender, then
 * checks that hand-entered dollar amounts are whole numbers. doIt reads "tenderConfig",
 * "storeCode", "foreignAmount" and "transaction" from the context. It looks up the quote by store
 * code and tender id, then rejects a missing quote, an amount below 1, a single amount above the
 * quote, or a running total above the quote. validatedecimals runs afterwards whether or not the
 * tender is a foreign currency, and the rule returns null when nothing is rejected.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.daos.IForeignQuoteDAO;
import com.norvimex.bridge.liverpool.bcore.entities.ForeignQuote;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.Iterator;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Valida si esta permitido vender con tipo de cambio
 */
public class ValidateTransactionForeignQuoteAllowedRule extends BusinessAbstractRule {
	protected String doIt(Context context) {
		new ContextAssertions(context)
			.mandatory("transaction", TicketLiverpool.class)
			.mandatory("storeCode", String.class)
			.optional("paymentAmount", DecimalNumber.class);
		
		StoreTenderConfig cashConfig = (StoreTenderConfig) context.get("tenderConfig");
		
		// Only a StoreCashConfig flagged as foreign currency with a tender id reaches the quote
		// checks; any other tender goes straight to validatedecimals.
		if (cashConfig != null && cashConfig instanceof StoreCashConfig) {
			if (((StoreCashConfig) cashConfig).isForeignCurrency() &&
					cashConfig.getTender() != null && cashConfig.getTender().getId() != null ) {
				
				IForeignQuoteDAO dao = (IForeignQuoteDAO) DaoFactory.create(IForeignQuoteDAO.class);
				
				ForeignQuote quote = dao.findForeignQuote(context.getString("storeCode"), cashConfig.getTender().getId());

				// No quote for this store and tender means the currency cannot be used there, so
				// the payment is refused before any amount is read.
				if (quote == null) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.METHOD_PAYMENT_NOT_APPLIED);
				} else {					
					// The limit checks use "foreignAmount", the amount in the foreign currency,
					// not the "paymentAmount" named in the assertions; when it is absent, every
					// amount check below is skipped.
					DecimalNumber amount = (DecimalNumber) context.get("foreignAmount");
					
					if (amount != null && amount.doubleValue() < 1d) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SALES_FOREIGN_AMOUNT);
					}
					
					// The quote is the limit in foreign units, and this first check looks only at
					// the amount being entered. The message converts the limit to local currency
					// by dividing by the quote factor: a limit of 500 with a factor of 0.05 gives
					// 1 / 0.05 = 20 and 500 × 20 = 10000, shown as "500 <tender code> = $ 10000.00
					// M.N".
					if (amount != null && quote.getForeignQuote().less(amount)) {
						double quoteFactor = 1d / ((StoreCashConfig) cashConfig).getForeignCurrencyQuoteFactor().doubleValue(); 					
						DecimalNumber calculateAmount = quote.getForeignQuote().mul(new DecimalNumber(quoteFactor));		
					
						String errorDescription = new StringBuffer().append(quote.getForeignQuote()).append(" ").append(cashConfig.getTender().getTenderTypeCode())
							.append(" = $ ").append(calculateAmount.newScale(2)).append(" M.N").toString();
						
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PAYMENT_MAX_LIMIT_CURRENCY_TYPE_EXCEPTION).arg(errorDescription);
					}
					
					DecimalNumber amountTotal = amount;
				
					TicketLiverpool transaction = (TicketLiverpool) context.get("transaction");
					
					// For any ticket except a cancellation, the foreign amounts of payments
					// already on the ticket with the same tender id are added to the new amount.
					// Payments of 200 and 150 plus a new 100 give a total of 450, which is then
					// tested against the same limit.
					if (transaction != null && amount != null && !transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
						for (Iterator<PaymentTransaction> paymentTransaction = transaction.getPayments().iterator(); paymentTransaction.hasNext();) {
							PaymentTransaction payment = paymentTransaction.next();
							
							if (cashConfig.getTender().getId().equals(payment.getTender().getId())) {
								amountTotal = amountTotal.add(payment.getForeignAmount());
							}
						}
					}
					
					// This second check catches several smaller payments that together exceed the
					// quote. Its message shows the converted amount without rounding it to two
					// decimals.
					if (amount != null && quote.getForeignQuote().less(amountTotal)) {
						DecimalNumber calculateAmount = quote.getForeignQuote().mul(new DecimalNumber(1d / ((StoreCashConfig) cashConfig).getForeignCurrencyQuoteFactor().doubleValue()));
					
						String errorDescription = new StringBuffer().append(quote.getForeignQuote()).append(" ").append(cashConfig.getTender().getTenderTypeCode())
								.append(" = $ ").append(calculateAmount).append(" M.N (equivalencia seg\u00fan tipo de cambio del d\u00eda)")
								.toString();
					
						((StoreCashConfig) cashConfig).getForeignCurrencyQuoteFactor();
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PAYMENT_MAX_LIMIT_CURRENCY_TYPE_EXCEPTION).arg(errorDescription);
					}
				}
			}
		}
		
		validatedecimals(context);
		
		return null;
	}
	
	/**
	 * Applies only when the terminal tender's GSA id is the dollar tender. When the amount was
	 * typed in ("isAmountEntered"), an "originalPaymentAmount" with a fractional part is rejected.
	 * For example, 25.50 fails and 25 passes.
	 */
	private void validatedecimals(Context context){
		DecimalNumber paymentAmount = (DecimalNumber) context.get("originalPaymentAmount");
		boolean isAmountEntered = context.getBool("isAmountEntered");
		TerminalTenderConfigLiverpool terminalTenderConfig = (TerminalTenderConfigLiverpool) context.get("terminalTenderConfig");
		
		if(terminalTenderConfig!=null && 
				terminalTenderConfig.getGsaId()!=null && terminalTenderConfig.getGsaId().equals(ConstantsLiverpoolModel.TenderConstants.DOLAR_TENDER_GSA)){
			if(isAmountEntered && Util.isDecimal(paymentAmount.toString())){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_AMOUNT_INPUT);
			}
		}
	}
}
