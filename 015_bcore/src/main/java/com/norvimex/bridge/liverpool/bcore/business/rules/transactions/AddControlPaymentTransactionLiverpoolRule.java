/*
 * Validates a payment request and adds a payment line to a transaction, and also records
 * per-tender control figures on the transaction. doIt takes the same context keys as the
 * external-cards rule and applies the same quantity, amount and withdrawal-limit checks. For
 * foreign cash it registers the derived quote and the entered foreign amount under the tender's
 * GSA id. After adding the payment, it accumulates the four-decimal total and the quantity per GSA
 * id, plus an overall control total.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.AddControlPaymentTransactionRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCheckConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class AddControlPaymentTransactionLiverpoolRule extends AddControlPaymentTransactionRule {
	
	@Override
	@SuppressWarnings({ "unchecked"})
	public String doIt(Context context) {
		ContextAssertions contextAssertions = new ContextAssertions(context);
		contextAssertions.mandatory("transaction", Transaction.class);
		contextAssertions.mandatory("tenderConfig", StoreTenderConfig.class);
		contextAssertions.mandatory("terminalTenderConfig", TerminalTenderConfig.class);
		contextAssertions.mandatory("paymentAmount", DecimalNumber.class);
		// With no storeOptions in the context, the local withdrawal ceiling check is skipped.
		contextAssertions.optional("storeOptions", StoreLiverpoolOptions.class);
		
		TransactionLiverpool transaction = (TransactionLiverpool) context.get("transaction");
		
		//Validar que no se exeda el numero de 19 formas de pago
		if(transaction.getPayments().size() == 19){
			// Thrown when 19 payments are already present, so no twentieth payment line can be
			// added.
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PAYMENTS_SIZE_WITHDRAWAL);
		}
		
		TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) context.get("terminalTenderConfig");
		StoreTenderConfig storeTender = (StoreTenderConfig) context.get("tenderConfig");
		DecimalNumber paymentAmount = (DecimalNumber) context.get("paymentAmount");
		// The quantity is optional and defaults to one unit.
		DecimalNumber qty = (DecimalNumber) context.get("paymentQuantity");
		if (qty==null) {
			qty=DecimalNumber.ONE;
		}
		
		//qty should be a whole number
		try{
			// Only a plain integer string parses, so 2.5 is refused; the parsed result itself is
			// not used.
			Integer.valueOf(qty.toString());
		}catch(NumberFormatException nfe){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_QUANTITY_WITHDRAWAL);
		}
		// Vale Monedero, es un tipo de forma de pago que no se puede repetir.
		if(tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue() && qty.intValue() > 1){
			// A tender matching the voucher GSA constant must be used with a quantity of exactly
			// one.
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_QUANTITY_VALES_WITHDRAWAL);
		}
		
		//qty should be positive and at most 3 digits
		if (qty.lessOrEqual(DecimalNumber.ZERO) || qty.toString().length() > 3) {
			// The three-character limit allows quantities 1 to 999.
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_QUANTITY_WITHDRAWAL);
		}
		
		DecimalNumber foreignAmount=null; //amount in foreign quote amount
		PaymentTransactionLiverpool paymentTransaction = new PaymentTransactionLiverpool();
		paymentTransaction.setTender(tender);
		
		// Stays zero for non-cash tenders.
		DecimalNumber quoteFactor = DecimalNumber.ZERO;
		DecimalNumber totalAmount = paymentAmount;
		
		if(storeTender instanceof StoreCashConfig){
			StoreCashConfig cashTender = (StoreCashConfig) storeTender;
			quoteFactor = cashTender.getForeignCurrencyQuoteFactor();
			if(!quoteFactor.equals(DecimalNumber.ZERO)) {
				// Keeps the amount in foreign units before it is converted.
				foreignAmount = totalAmount;
				DecimalNumber foreignCurrencyQuote = DecimalNumber.ONE;
				foreignCurrencyQuote=foreignCurrencyQuote.newScale(2);
				// The quote is the reciprocal of the factor at six decimals, e.g. factor 0.05
				// gives 20.000000.
				foreignCurrencyQuote=foreignCurrencyQuote.div(quoteFactor, 6);
				// The transaction keeps the derived quote and, two lines on, the unconverted
				// foreign amount, both keyed by the tender's GSA id.
				transaction.addForeignCurrencyQuote(tender.getGsaId(), foreignCurrencyQuote);
				paymentAmount = paymentAmount.mul(foreignCurrencyQuote);
				totalAmount = totalAmount.mul(foreignCurrencyQuote);
				transaction.addTotalForeignAmount(tender.getGsaId(), foreignAmount);
			}else{
				// A zero factor is refused when the cash tender is flagged as foreign; a null flag
				// passes.
				if(cashTender.isForeignCurrency()!=null && cashTender.isForeignCurrency()){
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PAYMENT_FOREIGN_QUOTE);
				}
			}
		}
		
		// The quantity multiplies the converted amount, e.g. 10 foreign units at quote 20 with qty
		// 2 give 400.
		paymentAmount=paymentAmount.mul(qty);
		
		// The payment uses cents rounded half-up, while the control totals and the limit check use
		// totalAmount at four decimals.
		DecimalNumber amount = paymentAmount.newScale(2, BigDecimal.ROUND_HALF_UP);
		totalAmount=totalAmount.mul(qty).newScale(4);

		// Checked after rounding, so anything that rounds to 0.00 or less is refused.
		if (amount.lessOrEqual(DecimalNumber.ZERO)) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_AMOUNT_WITHDRAWAL);
		}
		
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		
		// In a foreign withdrawal, the entered per-unit foreign amount must not exceed 500000.
		if (foreignAmount != null && transaction.getType() !=null && transaction.getType().is(TransactionSubtype.TENDER_WITHDRAWAL)) {
			if(foreignAmount.doubleValue()>500000) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.AMOUNT_NOT_ALLOWED); // El monto por transaccion ilimitada supera el maximo definido.
			}
		}
		
		// A local withdrawal is limited by the store's cash-withdrawal maximum, compared against
		// the quantity-scaled total.
		if (totalAmount != null && storeOptions != null && foreignAmount == null && transaction.getType().is(TransactionSubtype.TENDER_WITHDRAWAL) && 
							totalAmount.greater(storeOptions.getCashWithdrawalMaxAmount())) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.AMOUNT_NOT_ALLOWED); // El monto por transaccion ilimitada supera el maximo definido.
		}
		
		paymentTransaction.setAmount(amount);
		
		Map paymentDetail = new HashMap<String, String>();
		
		// For foreign cash, the detail holds the foreign amount and the payment stores the factor;
		// every other case stores the per-unit local amount.
		if(storeTender instanceof StoreCashConfig || storeTender instanceof StoreCheckConfig){
			if ( foreignAmount != null ) {
				foreignAmount=foreignAmount.newScale(2);
				paymentTransaction.setForeignAmount(foreignAmount);
				paymentTransaction.setForeignCurrencyQuote(quoteFactor);
				paymentDetail.put(qty.toString(), foreignAmount.toString());
			}else {
				// Dividing back by qty undoes the earlier multiply, e.g. 400 / 2 gives 200 under
				// key "2".
				DecimalNumber paymentAmountDetail = paymentAmount.div(qty);
				paymentAmountDetail=paymentAmountDetail.newScale();
				paymentDetail.put(qty.toString(), paymentAmountDetail.toString());
			}
		}else {
			DecimalNumber paymentAmountDetail = paymentAmount.div(qty);
			paymentAmountDetail=paymentAmountDetail.newScale();
			paymentDetail.put(qty.toString(), paymentAmountDetail.toString());
		}
		paymentTransaction.setPaymentDetail(paymentDetail);
		transaction.addPaymentTransaction(paymentTransaction);
		
		// These control totals are updated only after every check has passed, so a refused payment
		// leaves them unchanged.
		transaction.addTotalPaymentsTenderControl(tender.getGsaId(), totalAmount);
		transaction.addQuantityPaymentsTenderControl(tender.getGsaId(),qty);
		transaction.addTotalAmountTenderControl(totalAmount);
		
		context.put("transaction", transaction);
		
		return null;
	}
}
