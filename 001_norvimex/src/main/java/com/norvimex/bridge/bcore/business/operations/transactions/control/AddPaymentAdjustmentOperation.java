/*
 * Shared flow for tender adjustments. doitTransacted loads the session, exposes its serialized
 * transaction as "transaction", approves operations, lets the subclass add its payment, then
 * checks the tender-correction limit and saves the session. addPayment resolves the tender from
 * "paymentMethod" or from the card prefix, reads and validates the amount, and dispatches on the
 * tender config type to the cash, check or card path. Each path ends with the cash-drawer rule.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.control;

import com.norvimex.bridge.bcore.business.operations.transactions.AbstractCardPaymentOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCheckConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

public abstract class AddPaymentAdjustmentOperation extends AbstractCardPaymentOperation {


	protected Rule loadOperatorSessionRule;
	protected Rule approveOperationsRule;

	protected Rule getSelectedPaymentRule;
	protected Rule getPaymentAmountRule;
	protected Rule validateBasePaymentRule;

	protected Rule addPaymentRule;

	protected Rule getCheckDataFromMICR;
	protected Rule validateCheckAccountRule;
	protected Rule createCheckPaymentMessage;
	protected Rule sendVtolMessageForCheckPaymentRule;
	protected Rule processCheckVtolResponse;
	protected Rule getCardPrefixRule;
	protected Rule getSelectedCardPaymentRule;
	protected Rule validateCardPaymentDataRule;

	protected Rule recalculatePaymentAmountRule;
	
	protected Rule validateCashdrawerOpeningRequiredRule;
	protected Rule validateTenderCorrectionLimitRule;
	protected Rule saveOperatorSessionRule;

	/**
	 * "transaction" must be in the context before the subclass hook, whose assertions require it.
	 * The limit check runs only after the adjustment payment exists.
	 */
	protected Object doitTransacted(Context context) {

		loadOperatorSessionRule.execute(context);
		OperatorSession session = (OperatorSession)context.get("session");
		Transaction tx = session.getSerializedTransaction().getTransaction();
		context.put("transaction", tx);
		approveOperationsRule.execute(context);

		addPaymentAdjustment(context);	
		
		validateTenderCorrectionLimitRule.execute(context);

		saveOperatorSessionRule.execute(context);

		return null;
	}

	protected abstract void addPaymentAdjustment(Context context);

	protected void addPayment(Context context) {

		Integer tenderId = (Integer) context.get("paymentMethod");

		// A null "paymentMethod" means the tender is identified from the card prefix instead.
		if (tenderId != null) {
			getSelectedPaymentRule.execute(context);
		} else {
			getCardPrefixRule.execute(context);
			getSelectedCardPaymentRule.execute(context);
		}

		getPaymentAmountRule.execute(context);
		validateBasePaymentRule.execute(context);

		StoreTenderConfig tenderConfig = (StoreTenderConfig) context.get("tenderConfig");

		// A tender config of any other type, or null, adds no payment and raises no error here.
		if (tenderConfig instanceof StoreCheckConfig) {
			addCheckPayment(context);
		} else if (tenderConfig instanceof StoreCashConfig) {			
			addCashPayment(context);
		} else if(tenderConfig instanceof StoreCardConfig){				
			addCardPayment(context);
		}	
	}

	protected void addCashPayment(Context context) {
		addPaymentRule.execute(context);
		validateCashdrawerOpeningRequiredRule.execute(context);
	}

	protected void addCheckPayment(Context context) {
		getCheckDataFromMICR.execute(context);
		validateCheckAccountRule.execute(context);

		TerminalTenderConfig terminalTenderConfig = (TerminalTenderConfig) context.get("terminalTenderConfig");
		int paymentVerificationMethod = terminalTenderConfig.getPaymentVerificationMethod();
		// Verification method 3 validates the check through a VTOL message
		if(3 == paymentVerificationMethod){
			createCheckPaymentMessage.execute(context);
			sendVtolMessageForCheckPaymentRule.execute(context);
			processCheckVtolResponse.execute(context);
		}

		// The check is added only after the MICR data, account validation and any VTOL
		// verification have run without throwing.
		addPaymentRule.execute(context);
		validateCashdrawerOpeningRequiredRule.execute(context);
	}

	protected void addCardPayment(Context context) {
	
		OperatorSession session = (OperatorSession)context.get("session");
		Transaction transaction = (Transaction) context.get("transaction");
		// "cardAccountRequired" is always put as true before the config lookup. A false value
		// found below affects only whether remote validation runs.
		boolean accountRequired = true;
		
		context.put("cardAccountRequired", accountRequired);
		
		//----- Buscar configuración para el tender seleccionado, no importa el prefixid -------
		Integer tenderConfigId  = (Integer) context.get("paymentMethod");
		// Without "paymentMethod", or without a matching terminal tender or store card config, the
		// account stays required.
		if (tenderConfigId != null) {
			TerminalTenderConfig terminalTenderConfig = session.getSerializedOptions().getTerminalOptions().getTenderByOptionNumber(tenderConfigId);
			if (terminalTenderConfig != null) {
				StoreTenderConfig tenderConfig = session.getSerializedOptions().getStoreOptions().getTenderByTenderId(terminalTenderConfig.getTender().getId());
				if (tenderConfig instanceof StoreCardConfig) {
					StoreCardConfig config = (StoreCardConfig)tenderConfig;
					accountRequired = config.isAccountNumberRequired();
				}
			}
		}
						
		// Validate card data
		validateCardPaymentDataRule.execute(context);
		
		addPaymentRule.execute(context);
		
		String planType = (String) context.get("cardPaymentPlanType");
		
		// With a CONFIGURED plan, the amount is recalculated after the payment is added.
		if ("CONFIGURED".equals(planType)) 
			recalculatePaymentAmountRule.execute(context);
		
		// Remote validation is skipped for budgets, contingency transactions and card tenders that
		// do not require an account number.
		if (!(transaction.getType().equals(TransactionSubtype.BUDGET)) && !transaction.getContigencyFlag() && accountRequired) {
			
			try {
				doCardPaymentRemoteValidation(context);
				PaymentTransaction payment  = (PaymentTransaction)context.get("newPayment");
				VtolCode vtolCode = (VtolCode) context.get("vtolCodeResponse");
				// A returned code is stored on the payment, in its additional data under
				// "authorization_code", and in the transaction's pending codes.
				if (null != vtolCode) {				
					payment.setVtolCode(vtolCode);
					payment.putAdditionalData("authorization_code", vtolCode);
					transaction.addPendingVtolCode(vtolCode);
				}
	
			} catch (BcBusinessException e) {
				// A business failure calls removePaymentTransaction and propagates, so the
				// cash-drawer rule is not reached.
				transaction.removePaymentTransaction();
				throw e;
			}
			
		}
	
		validateCashdrawerOpeningRequiredRule.execute(context);
	}
}
