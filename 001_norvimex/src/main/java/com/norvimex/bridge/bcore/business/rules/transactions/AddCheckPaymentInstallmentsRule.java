/*
 * Splits a check payment into dated installments when the store's check tender requires a deferred
 * date and the plan chosen in the context has more than one installment. doIt checks the mandatory
 * and optional context keys and hands off to validateCheckPlan. That method cuts the incoming
 * newPayment down to the first installment and appends one new PaymentTransaction to the
 * transaction for each remaining installment. Each added installment takes its check details from
 * the context through addCheckPaymentTransactionData. It then gets a date from assignPaymentDate,
 * offset from the check date already stored on the first payment, and the transaction is put back
 * into the context.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.configuration.StoreCheckConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfigCheckPlans;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class AddCheckPaymentInstallmentsRule extends BusinessAbstractRule implements Rule {

	protected String doIt(Context context) {

		new ContextAssertions(context)
		.mandatory( "session"                  , OperatorSession.class)
		.mandatory( "transaction"              , Transaction.class)
		.mandatory( "tenderConfig"             , StoreTenderConfig.class)
		.mandatory( "terminalTenderConfig"     , TerminalTenderConfig.class)
		.mandatory( "paymentAmount"            , DecimalNumber.class)
		.mandatory( "newPayment"               , PaymentTransaction.class)
		.optional( "voidFlag"	, Boolean.class)
		.optional( "paymentToVoid"             , PaymentTransaction.class);

		OperatorSession session = (OperatorSession) context.get("session");
		Transaction transaction = (Transaction) context.get("transaction");
		TerminalTenderConfig tender = (TerminalTenderConfig) context.get("terminalTenderConfig");
		StoreTenderConfig storeTender = (StoreTenderConfig) context.get("tenderConfig");
		DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");
		Boolean voidFlag = (Boolean) context.get("voidFlag");
		PaymentTransaction paymentTransaction = (PaymentTransaction) context.get("newPayment");

		// Only the transaction, payment and store tender are passed in; the plan, session,
		// terminal tender and payment method are read from the context inside validateCheckPlan.
		this.validateCheckPlan(transaction, paymentTransaction, storeTender, context);


		return null;
	}

	protected void validateCheckPlan(Transaction transaction, PaymentTransaction paymentTransaction, StoreTenderConfig storeTender, Context context) {
		// Any other tender type, or a check config without a deferred date, leaves the payment
		// untouched and skips the context update at the end.
		if ( storeTender instanceof StoreCheckConfig &&
				((StoreCheckConfig)storeTender).isDeferredDateRequired() ) {

			TerminalTenderConfigCheckPlans checkPlan = (TerminalTenderConfigCheckPlans) context.get("selectedCheckPaymentPlan");

			// A missing plan or one with at most one installment leaves newPayment whole, though
			// the transaction is still written back to the context below.
			if ( null != checkPlan && null != checkPlan.getInstallment() &&
					checkPlan.getInstallment().intValue() > 1 ) {

				OperatorSession session = (OperatorSession) context.get("session");
				TerminalTenderConfig tender = (TerminalTenderConfig) context.get("terminalTenderConfig");
				DecimalNumber amount = paymentTransaction.getAmount();

				// The split uses the amount already on newPayment, not the paymentAmount context
				// value. Example: 100.00 over 3 installments gives 33.333..., and if newScale
				// yields 33.33 the first two payments are 33.33 each and the last is 100.00 -
				// 66.66 = 33.34.
				DecimalNumber installmentAmount = new DecimalNumber(amount).div(
						new DecimalNumber(checkPlan.getInstallment().intValue()) );
				installmentAmount = installmentAmount.newScale();
				// Running total of the installments assigned so far, starting with the first one
				// that stays on newPayment.
				DecimalNumber installmentSum = new DecimalNumber(installmentAmount);

				paymentTransaction.setAmount(installmentAmount);
				paymentTransaction.putAdditionalData("checkPaymentPlanId", checkPlan.getPlanId());
				// Always Boolean.TRUE here, since this branch is only reached when
				// isDeferredDateRequired is true.
				paymentTransaction.putAdditionalData("checkIsSpecialPlanFlag", new Boolean(((StoreCheckConfig)storeTender).isDeferredDateRequired()) );

				// Installment 1 is the original payment, so the loop creates installments 2
				// through n; with n of 3 it runs for i = 2 and i = 3.
				for(int i=2; i<= checkPlan.getInstallment().intValue(); i++) {
					PaymentTransaction paymentTransactionAux = new PaymentTransaction();

					// Gives each installment its own map for the putAdditionalData calls and the
					// direct getAdditionalData().put calls below.
					paymentTransactionAux.setAdditionalData(new HashMap<String, Object>());

					// the last installment takes the remainder so the installments add up to the total
					if(i==checkPlan.getInstallment().intValue())
						paymentTransactionAux.setAmount(new DecimalNumber(amount).sub(installmentSum) );
					else {
						paymentTransactionAux.setAmount(installmentAmount);
						installmentSum = installmentSum.add(installmentAmount);
					}
					paymentTransactionAux.putAdditionalData("checkPaymentPlanId", checkPlan.getPlanId());
					paymentTransactionAux.putAdditionalData("checkIsSpecialPlanFlag", new Boolean(((StoreCheckConfig)storeTender).isDeferredDateRequired()) );


					// The installment's tender is looked up in the session's terminal options by
					// the "paymentMethod" option number, not copied from the terminalTenderConfig
					// context value.
					Integer medio = (Integer) context.get("paymentMethod");
					TerminalTenderConfig terminalTenderConfig = session.getSerializedOptions().getTerminalOptions().getTenderByOptionNumber(medio);

					paymentTransactionAux.setTender(terminalTenderConfig);

					// Surcharge settings come from the terminalTenderConfig context value. A "$"
					// type stores the surcharge amount as is, while any other non-null type
					// multiplies the full pre-split payment amount by it, so each installment
					// carries the surcharge figure of the whole payment.
					if(tender.getSurchargeType() != null ){
						if ( tender.getSurchargeType().equals("$") ) {
							paymentTransactionAux.getAdditionalData().put("originalPaymentSurcharge", tender.getSurchargeAmount() );
						}
						else {
							session.getSerializedOptions().getTerminalOptions().getDiscountRoundingModeParameter();
							paymentTransactionAux.getAdditionalData().put("originalPaymentSurcharge", amount.mul(tender.getSurchargeAmount()) );
						}
					}
					// Marks the installment as part of a return when the transaction's subtype is
					// RETURN.
					if ( isReturnTransaction(transaction.getType()) ) {
						paymentTransactionAux.putAdditionalData("returnFlag", Boolean.TRUE);
					}

					// This must run before the checkPaymentDate put below. It writes the context's
					// checkPaymentDate onto the installment, and the later put replaces it with
					// the computed installment date, which can be null.
					this.addCheckPaymentTransactionData(context, paymentTransactionAux);


					paymentTransactionAux.putAdditionalData("checkPaymentDate", this.assignPaymentDate(paymentTransaction, checkPlan, i));
					transaction.addPaymentTransaction(paymentTransactionAux);
				}
			}
			// Written back whenever the tender is a deferred-date check, whether or not
			// installments were added.
			context.put("transaction", transaction);
		}

	}


	/**
	 * Returns the base date plus (installmentNumber-1) day intervals, e.g. installment 3 with a 30-day interval is
	 * 60 days later; null when the base date or a positive interval is missing.
	 */
	protected Date assignPaymentDate(PaymentTransaction paymentTransaction, TerminalTenderConfigCheckPlans checkPlan, int installmentNumber ){
		// The base date is read from the original payment passed in, not from the installment
		// being dated, so every installment is offset from the same first date.
		if ( null != paymentTransaction && null != paymentTransaction.getAdditionalData("checkPaymentDate" ) &&
				 null != checkPlan && null != checkPlan.getDayInterval() && checkPlan.getDayInterval().intValue() > 0 ){

			Date paymentDate = (Date) paymentTransaction.getAdditionalData("checkPaymentDate" );
			Calendar calendar =  Calendar.getInstance();
			calendar.setTime(paymentDate);
			// Calendar.add crosses month and year boundaries as needed; with a 30-day interval,
			// installment 2 is 30 days after the base date.
			calendar.add(Calendar.DATE, (installmentNumber-1) * checkPlan.getDayInterval().intValue());

			return calendar.getTime();
		}

		return null;
	}

	/**
	 * Copies the check details captured in the context onto one installment; keys missing from the
	 * context are passed on as null.
	 */
	protected void addCheckPaymentTransactionData(Context context, PaymentTransaction paymentTransaction) {
		String accountNumber = (String) context.get("checkAccountNumber");
		String bank = (String) context.get("checkBank");
		String number = (String) context.get("checkNumber");
		Date emissionDate = (Date) context.get("checkEmissionDate");
		Date deferredDate = (Date) context.get("checkPaymentDate");
		String authorizationCode = (String) context.get("checkAuthorizationCode");
		String identificationNumber = (String) context.get("checkIdentificationNumber");
		String phone = (String) context.get("checkPhoneNumber");

		paymentTransaction.putAdditionalData("bankcode", bank);
		paymentTransaction.putAdditionalData("checkNumber", number);
		paymentTransaction.putAdditionalData("checkEmissionDate", emissionDate);
		paymentTransaction.putAdditionalData("checkPaymentDate", deferredDate);
		paymentTransaction.putAdditionalData("checkAuthorizationCode", authorizationCode);
		paymentTransaction.putAdditionalData("checkIdentificationNumber", identificationNumber);
		paymentTransaction.putAdditionalData("checkPhoneNumber", phone);

		// The entry method may arrive as an EntryMethodData, stored through its toString, or as a
		// String stored as is; any other type, or null, leaves inputType unset.
		Object entryMethod = context.get("checkEntryMethod");
		if (entryMethod != null) {
			if ( entryMethod instanceof EntryMethodData ) {
				EntryMethodData entryMethodData = (EntryMethodData) entryMethod;
				paymentTransaction.putAdditionalData("inputType", entryMethodData.toString());
			} else if ( entryMethod instanceof String ) {
				paymentTransaction.putAdditionalData("inputType", (String) entryMethod );
			}
		}
		// The account number goes on the payment itself rather than into its additional data.
		paymentTransaction.setAccount(accountNumber);
	}

	protected boolean isReturnTransaction(TransactionSubtype transactionSubType ) {
		return transactionSubType.is(TransactionSubtype.RETURN);
	}

	protected boolean isSaleTransaction(TransactionSubtype transactionSubType ) {
		return transactionSubType.is(TransactionSubtype.SALE);
	}
}
