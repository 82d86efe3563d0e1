/*
 * Adds a credit payment to the operator's current transaction, or voids one, by running injected
 * Rule objects in a fixed order against a shared Context map. doitTransacted picks one of two
 * paths. normalProcessing first works out whether the payment goes to a card or to a customer
 * account, and asks the terminal for missing fields by throwing. processWithoutValidations, used
 * for budget or contingency transactions, skips that selection. Both paths add the payment, add or
 * void surcharge item lines, rerun the ticket total rules, authorize remotely and save the
 * session. Rules exchange data only through context keys such as "session", "newPayment",
 * "itemTicket" and "voidItems", so each step must follow the steps that put the keys it reads.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.exceptions.BcSelectCardRequiredException;
import com.norvimex.bridge.bcore.business.operations.transactions.AbstractCardPaymentOperation;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.AddingItemsEvent;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.ERPCode;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * None of the Rule fields is assigned in this class, so every field used on a path must be set
 * before the operation runs; a null field fails at its first execute call.
 */
public class AddCreditPaymentOperation extends AbstractCardPaymentOperation {

	protected Rule getCreditCardPrefixRule;
	protected Rule getSelectedCardPaymentRule;
	protected Rule getSelectedCreditPaymentRule;
	protected Rule getPaymentAmountRule;
	protected Rule loadOperatorSessionRule;
	protected Rule approveOperationsRule;
	protected Rule validateOperatorRoleRule;
	protected Rule validateBasePaymentRule;
	protected Rule validateCreditPaymentDataRule;
	protected Rule validateVoidPaymentTicketRule;
	protected Rule addPaymentRule;
    protected Rule validateItemRule;
	protected Rule calculateExtendedPriceForTicketRule;
	protected Rule addItemTicketRule;
    /**
     * Runs only when promotions are processed, after a surcharge item line has been added or
     * voided, so promotion state tracks those lines.
     */
    protected Rule addItemTicketPromoRule;    
	/**
	 * Voids the lines listed under "itemsToVoid" and leaves the resulting void lines under
	 * "voidItems", which the void branches read afterwards.
	 */
	protected Rule voidItemsRule;
	protected Rule calculateSubtotalsForTicketRule;
	protected Rule calculateTaxesForTicketRule;
	protected Rule calculateTotalsForTicketRule;
	protected Rule calculateBalanceRule;
	protected Rule calculateChangeRule;
	protected Rule recalculatePaymentAmountRule;
	protected Rule creditPaymentRemoteValidationRule;
	protected Rule evaluatePromotionsRule;
	protected Rule applyBenefitsRule;
	protected Rule showPromoOptionsRule;
	protected Rule addPaymentPromoRule;
	protected Rule validateCashdrawerOpeningRequiredRule;
	protected Rule saveOperatorSessionRule;
	protected Rule validateTerminalTenderSurchargeRule;
	/**
	 * Runs only inside the terminal tender surcharge block, before the item rules that turn that
	 * amount into a ticket line.
	 */
	protected Rule getTerminalTenderSurchargeAmountRule;
	protected Rule validateCreditCustomerConditionsRule;
	protected Rule getSelectedCreditCustomerRule;
	protected Rule controlCreditNotAllowedRule;
	protected Rule checkAddCustomerToTicketRule;
	/**
	 * Run only at the end of normalProcessing; processWithoutValidations never checks the payments
	 * limit.
	 */
	protected Rule validatePaymentsLimitRule;
    protected Rule calculateTaxesPerceptionsRule;
	/**
	 * Used only in normalProcessing, ahead of the card and customer account checks.
	 */
	protected Rule getSelectedPaymentRule;

	@Override
	protected Object doitTransacted(Context context) {
        loadOperatorSessionRule.execute(context);
        controlCreditNotAllowedRule.execute(context);
		
		OperatorSession session = (OperatorSession) context.get("session");
		Transaction tx = session.getSerializedTransaction().getTransaction();
		if (tx.getType().is(TransactionSubtype.BUDGET) || tx.getContigencyFlag()){
			return processWithoutValidations(context);
		}else{
			return normalProcessing(context);
		}
	}

	/**
	 * Full path for ordinary transactions. Any BcBusinessException thrown before
	 * doProceessRemotePayment leaves the payment unadded. BcAdditionalDataRequiredException and
	 * BcSelectCardRequiredException stop the call until the terminal supplies the requested value.
	 */
	protected Object normalProcessing(Context context) {
		loadOperatorSessionRule.execute(context);
		controlCreditNotAllowedRule.execute(context);

		OperatorSession session = (OperatorSession) context.get("session");
		Transaction tx = session.getSerializedTransaction().getTransaction();

		// The transaction goes under "transaction" so later rules and voidSurchargeItem work on
		// the same object that the session holds.
		context.put("transaction",tx);

		approveOperationsRule.execute(context);

		// A missing voidFlag counts as "add payment", because only Boolean.TRUE selects the void
		// role and the void branches below.
		Boolean voidFlag= (Boolean)context.get("voidFlag");
		if (Boolean.TRUE.equals(voidFlag)){
			context.put("userRole", "pos-cancel-payment-transaction");
			context.put("userAuthorizationRequest", "voidPayment");
		}else{
			context.put("userRole", "pos-payment-transaction");
			context.put("userAuthorizationRequest", "addPaymentToTransaction");
		}
		// The role and authorization request are set just before this check, so the check sees the
		// role that matches adding or voiding.
		validateOperatorRoleRule.execute(context);

		getSelectedPaymentRule.execute(context);
		checkAddCustomerToTicketRule.execute(context);
		// With no card account, no customer account number and no credit condition, the operator
		// must choose "Cd" or "Ca" from a combobox. A later call that carries creditCondition gets
		// past this check.
		if (context.get("cardAccount")==null && (String)context.get("customerAccountCreditNumber")==null
				&& (String)context.get("creditCondition")==null){
			session.addFieldRequest(new FieldRequest("creditCondition", FieldRequest.TYPE_COMBOBOX(new String[]{"Cd","Ca"})));
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
		
		// Card path: taken when a card account is already present or the condition is "Cd". It is
		// not exclusive with the account block below, so both blocks run when both keys are
		// present.
		if (context.get("cardAccount")!=null || ((String)context.get("creditCondition")!=null && ((String)context.get("creditCondition")).equals("Cd"))){
			getCreditCardPrefixRule.execute(context);
			getSelectedCardPaymentRule.execute(context);			
		}
		
		// Account path. Example: creditCondition "Ca" with no account number requests an integer
		// field bounded by "00999999999" and "99999999999", then throws before any payment is
		// added.
		if (context.get("customerAccountCreditNumber") != null || ((String)context.get("creditCondition")!=null && ((String)context.get("creditCondition")).equals("Ca"))){
			if((String)context.get("customerAccountCreditNumber") == null) {
				session.addFieldRequest(new FieldRequest("customerAccountCreditNumber", FieldRequest.TYPE_INTEGER("00999999999","99999999999")));
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}
			
			validateCreditCustomerConditionsRule.execute(context);
			getSelectedCreditCustomerRule.execute(context);
			// The customer has listed accounts but no card account has been chosen yet, so the
			// terminal is told to pick one before the credit payment can be selected.
			if (context.get("customerAccounts") != null && !(((List)context.get("customerAccounts")).isEmpty()) 
					&& context.get("cardAccount") == null){
				throw new BcSelectCardRequiredException(context);
			}
			
			getSelectedCreditPaymentRule.execute(context);
		}

		// The amount must be known before the surcharge and payment validations, and
		// addPaymentRule runs last so that only validated payments are added.
		getPaymentAmountRule.execute(context);
		validateTerminalTenderSurchargeRule.execute(context);
		validateBasePaymentRule.execute(context);
		validateCreditPaymentDataRule.execute(context);
		validateVoidPaymentTicketRule.execute(context);
		addPaymentRule.execute(context);

		// Must be present in the context by now; the surcharge check dereferences it without a
		// null test.
		TerminalTenderConfig terminalTenderConfig = (TerminalTenderConfig) context.get("terminalTenderConfig");

		// Also entered when voiding a payment that recorded an original surcharge, even if the
		// tender no longer defines a surcharge type.
		if (terminalTenderConfig.getSurchargeType() != null || context.get("originalPaymentSurcharge") != null) {
			getTerminalTenderSurchargeAmountRule.execute(context);

			// Adding: insert a surcharge item and recompute everything, including change and the
			// payment amount. Voiding: void the item lines and recompute up to the balance.
			if (!Boolean.TRUE.equals(voidFlag)) {
	            validateItemRule.execute(context);
				calculateExtendedPriceForTicketRule.execute(context);
				addItemTicketRule.execute(context);
				calculateSubtotalsForTicketRule.execute(context);
				calculateTaxesForTicketRule.execute(context);
				calculateTotalsForTicketRule.execute(context);
				calculateTaxesPerceptionsRule.execute(context);
				calculateBalanceRule.execute(context);
				calculateChangeRule.execute(context);
				recalculatePaymentAmountRule.execute(context);				
			} else {
				voidItemsRule.execute(context);
				calculateSubtotalsForTicketRule.execute(context);
				calculateTaxesForTicketRule.execute(context);
				calculateTotalsForTicketRule.execute(context);
				calculateTaxesPerceptionsRule.execute(context);
				calculateBalanceRule.execute(context);
			}
			PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");
			ItemTicket itemTicketTerminalSurcharge;
			if (!Boolean.TRUE.equals(voidFlag)) {
				itemTicketTerminalSurcharge = (ItemTicket) context.get("itemTicket");
			} else {
				// When voiding, the first void line is taken as the surcharge reversal, so
				// voidItems must hold at least one entry.
				itemTicketTerminalSurcharge = (ItemTicket) ((ArrayList) context.get("voidItems")).get(0);
			}
            // Records which item line carries the tender surcharge, so a later void of this
            // payment can find it.
            payment.putAdditionalData("surchargeTerminalTenderItemSeqNumber", itemTicketTerminalSurcharge.getSequenceNumber()); 

            // The surcharge is added to the payment only while something is still owed. Example:
            // on a Ticket with a nonzero balance after recalculation, a payment of 100 with a 5
            // surcharge becomes 105. For other transactions it is added only when the amount is
            // below the total, e.g. 80 against 100.
            if (!Boolean.TRUE.equals(voidFlag)) {
				if (tx instanceof Ticket) {
					if (!((Ticket) tx).getTotalBalance().equals(DecimalNumber.ZERO)) {
						payment.setAmount(payment.getAmount().add(itemTicketTerminalSurcharge.getExtendedPrice()));
					}
				} else {
					if (!payment.getAmount().greaterOrEqual(tx.getTotal())) {
						payment.setAmount(payment.getAmount().add(itemTicketTerminalSurcharge.getExtendedPrice()));
					}
				}
            }
		}
		
        // An explicit context value wins over the terminal option that evaluates promotions on
        // payment input.
        Boolean processPromotions = (Boolean)context.get("processPromotions");

        if(processPromotions == null) {
            processPromotions = session.getSerializedOptions().getTerminalOptions().getPromoEvaluatePaymentsInput();
        }

        // Promotions run only with a promo context and outside contingency. Example: the context
        // says TRUE but the session has no promo context, which gives false.
        processPromotions = session.getPromoContext() != null &&
                			processPromotions &&
                			(session.getSerializedTransaction().getTransaction() == null ||
                			 session.getSerializedTransaction().getTransaction().getContigencyFlag() == false);                         

        // The plan type decides where the surcharge comes from. "CONFIGURED" uses interestAmount
        // directly. "PROMO" runs the promotion rules and takes whatever amount they leave under
        // "surchargeItemAmount". A zero amount adds no line.
        if (!Boolean.TRUE.equals(voidFlag)) {
            String planType = (String)context.get("cardPaymentPlanType");
            if ("CONFIGURED".equals(planType)) {
                DecimalNumber surcharge = (DecimalNumber)context.get("interestAmount");
                if (surcharge.greater(DecimalNumber.ZERO)) {
                    addSurchargeItem(context, tx, surcharge, processPromotions);
                }
            } else if ("PROMO".equals(planType)) {
                if (Boolean.TRUE.equals(processPromotions)) {
                    addPaymentPromoRule.execute(context);
                    evaluatePromotionsRule.execute(context);
                    applyBenefitsRule.execute(context);
                    // The amount is read from the transaction rather than the context, and it is
                    // cleared after remote processing so it cannot carry into the next payment.
                    if (tx.get("surchargeItemAmount") != null) {
                        DecimalNumber surcharge = (DecimalNumber)tx.get("surchargeItemAmount");
                        if (surcharge.greater(DecimalNumber.ZERO)) {
                            addSurchargeItem(context, tx, surcharge, processPromotions);
                        }
                    }
                    showPromoOptionsRule.execute(context);
                }
            }
			// The totals are recomputed after any surcharge line, so the change and the payment
			// amount reflect it.
			calculateSubtotalsForTicketRule.execute(context);
			calculateTaxesForTicketRule.execute(context);
			calculateTotalsForTicketRule.execute(context);
			calculateTaxesPerceptionsRule.execute(context);
			calculateBalanceRule.execute(context);
			calculateChangeRule.execute(context);
			recalculatePaymentAmountRule.execute(context);

		} else {

            // Voids the surcharge line of the payment being voided before the sequence numbers are
            // mapped below.
            voidSurchargeItem(context, processPromotions);
            
            Integer voidSurchergeItemSequence = (Integer) ((PaymentTransaction) context.get("paymentToVoid")).getAdditionalData("surchargeItemSeqNumber");
            
            List voidItems = (ArrayList) context.get("voidItems");
            
            if (voidItems != null) {
                Iterator i = voidItems.iterator();
                while (i.hasNext()) {
                    ItemTicket voidedItem = (ItemTicket) i.next();
                    if (((ItemTicket) voidedItem.getVoidedItems().get(0)).getSequenceNumber().equals(voidSurchergeItemSequence)) {
                        PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");
                        payment.putAdditionalData("surchargeItemSeqNumber", voidedItem.getSequenceNumber());
                    }
                } 
                // The same list goes back under "voidItems".
                context.put("voidItems", voidItems);
            }
            
            // When voiding, promotions are re-evaluated unconditionally, unlike the add branch,
            // which requires a "PROMO" plan.
            if (Boolean.TRUE.equals(processPromotions)) {
                addPaymentPromoRule.execute(context);
                evaluatePromotionsRule.execute(context);
                applyBenefitsRule.execute(context);
                showPromoOptionsRule.execute(context);
            }
            
			calculateSubtotalsForTicketRule.execute(context);
			calculateTaxesForTicketRule.execute(context);
			calculateTotalsForTicketRule.execute(context);
			calculateTaxesPerceptionsRule.execute(context);
			calculateBalanceRule.execute(context);	
		}			

		// Authorization happens only after the totals are final. On failure it removes the payment
		// and restores the totals before rethrowing.
		doProceessRemotePayment(context, tx);

		tx.set("surchargeItemAmount", null);
		
		// The limit and cash drawer checks run after authorization, and the session is saved
		// before AddingItemsEvent fires, so listeners see the stored state.
		validatePaymentsLimitRule.execute(context);
		validateCashdrawerOpeningRequiredRule.execute(context);
		saveOperatorSessionRule.execute(context);
		context.fire(new AddingItemsEvent(context));
		return null;	
	}

	/**
	 * Runs the remote card validation and copies any returned authorization codes onto the new
	 * payment and the transaction.
	 */
	protected void doProceessRemotePayment(Context context, Transaction tx) {
		try {
			doCardPaymentRemoteValidation(context);
			PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");

			// A VTOL response code is stored on the payment, under "authorization_code", and added
			// as pending on the transaction.
			VtolCode vtolCode = (VtolCode) context.get("vtolCodeResponse");
			if (null != vtolCode) {
				payment.setVtolCode(vtolCode);
				payment.putAdditionalData("authorization_code", vtolCode);
				tx.addPendingVtolCode(vtolCode);
			}

			// An ERP response uses the same "authorization_code" key as the VTOL code, so when
			// both are present the ERP value is the one written last.
			ERPCode erpCode = (ERPCode) context.get("ERPCodeResponse");
			if (null != erpCode) {
				payment.setERPCode(erpCode);
				payment.putAdditionalData("authorization_code", erpCode);
				tx.addPendingVtolCode(vtolCode);
			}

		} catch (BcBusinessException e) {
			// Undoes the payment and recomputes the totals, so the ticket does not keep an
			// unauthorized payment; the original exception is then rethrown.
			tx.removePaymentTransaction();
			calculateSubtotalsForTicketRule.execute(context);
			calculateTaxesForTicketRule.execute(context);
			calculateTotalsForTicketRule.execute(context);
			calculateTaxesPerceptionsRule.execute(context);
			calculateBalanceRule.execute(context);
			throw e;

		}		
	}

	/**
	 * Processes the payment without the card and customer account selection steps.
	 * Called when the transaction is a budget or is in contingency.
	 */
	protected Object processWithoutValidations(Context context) {
		// Mirrors normalProcessing but never runs getSelectedPaymentRule or the card and account
		// prompts; the credit payment is selected directly.
		loadOperatorSessionRule.execute(context);
		controlCreditNotAllowedRule.execute(context);

		OperatorSession session = (OperatorSession) context.get("session");
		Transaction tx = session.getSerializedTransaction().getTransaction();

		context.put("transaction",tx);

		approveOperationsRule.execute(context);

		Boolean voidFlag= (Boolean)context.get("voidFlag");
		if (Boolean.TRUE.equals(voidFlag)){
			context.put("userRole", "pos-cancel-payment-transaction");
			context.put("userAuthorizationRequest", "voidPayment");
		}else{
			context.put("userRole", "pos-payment-transaction");
			context.put("userAuthorizationRequest", "addPaymentToTransaction");
		}
		validateOperatorRoleRule.execute(context);
		checkAddCustomerToTicketRule.execute(context);
		getSelectedCreditPaymentRule.execute(context);
		getPaymentAmountRule.execute(context);
		validateTerminalTenderSurchargeRule.execute(context);
		validateBasePaymentRule.execute(context);
		validateCreditPaymentDataRule.execute(context);
		validateVoidPaymentTicketRule.execute(context);
		addPaymentRule.execute(context);

		TerminalTenderConfig terminalTenderConfig = (TerminalTenderConfig) context.get("terminalTenderConfig");

		// Unlike the normal path, only a tender surcharge type opens this block; an original
		// payment surcharge alone does not.
		if (terminalTenderConfig.getSurchargeType() != null) {
			getTerminalTenderSurchargeAmountRule.execute(context);

			if (!Boolean.TRUE.equals(voidFlag)) {
	            validateItemRule.execute(context);
				calculateExtendedPriceForTicketRule.execute(context);
				addItemTicketRule.execute(context);
				calculateSubtotalsForTicketRule.execute(context);
				calculateTaxesForTicketRule.execute(context);
				calculateTotalsForTicketRule.execute(context);
				calculateTaxesPerceptionsRule.execute(context);
				calculateBalanceRule.execute(context);
				calculateChangeRule.execute(context);
				recalculatePaymentAmountRule.execute(context);				
			} else {
				voidItemsRule.execute(context);
				calculateSubtotalsForTicketRule.execute(context);
				calculateTaxesForTicketRule.execute(context);
				calculateTotalsForTicketRule.execute(context);
				calculateTaxesPerceptionsRule.execute(context);
				calculateBalanceRule.execute(context);
			}
			PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");
			ItemTicket itemTicketTerminalSurcharge;
			if (!Boolean.TRUE.equals(voidFlag)) {
				itemTicketTerminalSurcharge = (ItemTicket) context.get("itemTicket");
			} else {
				itemTicketTerminalSurcharge = (ItemTicket) ((ArrayList) context.get("voidItems")).get(0);
			}
            payment.putAdditionalData("surchargeTerminalTenderItemSeqNumber", itemTicketTerminalSurcharge.getSequenceNumber());
			// Here the surcharge is always added to a non-void payment, with no check of the
			// balance or total.
			if (!Boolean.TRUE.equals(voidFlag)) {
				payment.setAmount(payment.getAmount().add(itemTicketTerminalSurcharge.getExtendedPrice()));
			}
		}
		
        Boolean processPromotions = (Boolean)context.get("processPromotions");

        if(processPromotions == null) {
            processPromotions = session.getSerializedOptions().getTerminalOptions().getPromoEvaluatePaymentsInput();
        }

        processPromotions = session.getPromoContext() != null && processPromotions && (session.getSerializedTransaction().getTransaction() == null || session.getSerializedTransaction().getTransaction().getContigencyFlag() == false);                         

        if (!Boolean.TRUE.equals(voidFlag)) {
            String planType = (String)context.get("cardPaymentPlanType");
            if ("CONFIGURED".equals(planType)) {
                DecimalNumber surcharge = (DecimalNumber)context.get("interestAmount");
                if (surcharge.greater(DecimalNumber.ZERO)) {
                    addSurchargeItem(context, tx, surcharge, processPromotions);
                }
            } else if ("PROMO".equals(planType) && Boolean.TRUE.equals(processPromotions)) {
                addPaymentPromoRule.execute(context);
                evaluatePromotionsRule.execute(context);
                applyBenefitsRule.execute(context);
                if (tx.get("surchargeItemAmount") != null) {
                    DecimalNumber surcharge = (DecimalNumber)tx.get("surchargeItemAmount");
                    if (surcharge.greater(DecimalNumber.ZERO)) {
                        addSurchargeItem(context, tx, surcharge, processPromotions);
                    }
                }
                showPromoOptionsRule.execute(context);
            }
			calculateSubtotalsForTicketRule.execute(context);
			calculateTaxesForTicketRule.execute(context);
			calculateTotalsForTicketRule.execute(context);
			calculateTaxesPerceptionsRule.execute(context);
			calculateBalanceRule.execute(context);
			calculateChangeRule.execute(context);
			recalculatePaymentAmountRule.execute(context);

		} else {
            voidSurchargeItem(context, processPromotions);
            Integer voidSurchergeItemSequence = (Integer) ((PaymentTransaction) context.get("paymentToVoid")).getAdditionalData("surchargeItemSeqNumber");
            List voidItems = (ArrayList) context.get("voidItems");
            
            if (voidItems != null) {
                Iterator i = voidItems.iterator();
                while (i.hasNext()) {
                    ItemTicket voidedItem = (ItemTicket) i.next();
                    if (((ItemTicket) voidedItem.getVoidedItems().get(0)).getSequenceNumber().equals(voidSurchergeItemSequence)) {
                        PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");
                        payment.putAdditionalData("surchargeItemSeqNumber", voidedItem.getSequenceNumber());
                    }
                } 
                context.put("voidItems", voidItems);
            }
            
            if (Boolean.TRUE.equals(processPromotions)) {
                addPaymentPromoRule.execute(context);
                evaluatePromotionsRule.execute(context);
                applyBenefitsRule.execute(context);
                showPromoOptionsRule.execute(context);
            }
            
			calculateSubtotalsForTicketRule.execute(context);
			calculateTaxesForTicketRule.execute(context);
			calculateTotalsForTicketRule.execute(context);
			calculateTaxesPerceptionsRule.execute(context);
			calculateBalanceRule.execute(context);	
		}			

		doProceessRemotePayment(context, tx);
		
		tx.set("surchargeItemAmount", null);
		
		// No payments limit check on this path; the cash drawer check, the session save and the
		// event follow the same order as in normalProcessing.
		validateCashdrawerOpeningRequiredRule.execute(context);
		saveOperatorSessionRule.execute(context);
		context.fire(new AddingItemsEvent(context));
		return null;	
	}
	
    /**
     * Turns the generic item into a surcharge line priced at the given amount, adds it through the
     * normal item rules, marks it as a surcharge and records its sequence number on the new
     * payment.
     */
    protected void addSurchargeItem(Context context, Transaction tx, DecimalNumber surcharge, Boolean processPromotions) {
        IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
        Item item = (Item) itemDAO.getGenericItem();
        
        // Without a generic item no surcharge line can be built, so the payment fails with error
        // 10463.
        if(item == null) {
            throw new BcBusinessException("error.GENERIC_ITEM_NOT_FOUND", 10463);
        }

        item.setDescription(Messages.get("label.payment.surchargeItemDescription"));
        
        item.setPrice(surcharge);
        
        context.put("item", item);
        // A null itemQty is put, so the quantity left by an earlier item operation does not carry
        // into this line.
        context.put("itemQty", null);
        context.put("itemPrice", surcharge);
        context.put("itemEntryMethod", EntryMethodData.SYS);
        
        // Exchanges follow the sign of the total. Example: an exchange totalling -20 inserts as
        // RETURN, and one totalling 0 inserts as SALE. Other subtypes leave any earlier
        // insertionMode in place.
        boolean isExchangeReturn = tx.getType().is(TransactionSubtype.EXCHANGE) || tx.getType().is(TransactionSubtype.MANUAL_EXCHANGE);
        
        if (tx.getType().is(TransactionSubtype.SALE) || tx.getType().is(TransactionSubtype.BUDGET) || tx.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
               (isExchangeReturn && tx.getTotal().greaterOrEqual(DecimalNumber.ZERO) )){
            context.put("insertionMode", ItemInsertionMode.SALE);
        } else if( tx.getType().is(TransactionSubtype.RETURN) || ( isExchangeReturn && tx.getTotal().less(DecimalNumber.ZERO)) ){
            context.put("insertionMode", ItemInsertionMode.RETURN);
        }
        
        validateItemRule.execute(context);
        calculateExtendedPriceForTicketRule.execute(context);
        addItemTicketRule.execute(context);
        
        // Subtotals are refreshed first, so the promotion rule sees the ticket including the new
        // line.
        if (Boolean.TRUE.equals(processPromotions)) {
            calculateSubtotalsForTicketRule.execute(context);
            addItemTicketPromoRule.execute(context);               
        }
        
        PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");
        
        // addItemTicketRule leaves the created line under "itemTicket"; marking it as a surcharge
        // lets it be told apart from sold items.
        ItemTicket itemTicketSurcharge = (ItemTicket) context.get("itemTicket");
        itemTicketSurcharge.setSurcharge(true);
        
        payment.putAdditionalData("surchargeItemSeqNumber", itemTicketSurcharge.getSequenceNumber());
    }
    
    /**
     * Only acts when the voided payment recorded a surcharge line, and it assumes "transaction"
     * holds a Ticket.
     */
    protected void voidSurchargeItem(Context context, Boolean processPromotions) {
        PaymentTransaction payment = (PaymentTransaction) context.get("paymentToVoid");
        
        Integer surchargeItemSeqNumber = (Integer) payment.getAdditionalData("surchargeItemSeqNumber");

        if (surchargeItemSeqNumber != null){

            Ticket ticket = (Ticket) context.get("transaction");
            
            // Throws if no line has that number or if the line is already voided or being voided.
            ItemTicket surchargeItem = getItemBySequenceNumber(surchargeItemSeqNumber, ticket.getItems());
            List itemsToVoid = new ArrayList();
            itemsToVoid.add(surchargeItem);
            context.put("itemsToVoid", itemsToVoid);
            // A null itemQty is put, so the whole surcharge line is voided rather than a leftover
            // quantity.
            context.put("itemQty", null);
            
            voidItemsRule.execute(context);
            List voidItems = (List)context.get("voidItems");
            
            // Each void line is passed to the promotion rule one at a time through "itemTicket",
            // with subtotals refreshed before each one.
            Iterator j = voidItems.iterator();
            while(j.hasNext()) {
                ItemTicket voidItem = (ItemTicket)j.next();
                if (Boolean.TRUE.equals(processPromotions)) {                   
                    context.put("itemTicket", voidItem);
                    calculateSubtotalsForTicketRule.execute(context);
                    addItemTicketPromoRule.execute(context);                    
                }
            }
            
            // Removes the voided line's unit price from the ticket's payment surcharge total.
            // Example: 15 minus a surcharge line of 5 leaves 10.
            ticket.setPaymentsSurchargeTotal(ticket.getPaymentsSurchargeTotal().sub(surchargeItem.getActualUnitPrice()));
        }
    }
    
    /**
     * Linear search that returns the first line with the given number. A missing line and a voided
     * or voiding line raise the same INVALID_SEQUENCE_NUMBER_TO_VOID error.
     */
    private ItemTicket getItemBySequenceNumber(Integer sequenceNumber, List items) {
        Iterator iterator = items.iterator();
        
        while (iterator.hasNext()) {
            ItemTicket itemTicket = (ItemTicket)iterator.next();
            
            if (sequenceNumber.equals(itemTicket.getSequenceNumber())) {
                if (itemTicket.isVoiding() || itemTicket.isVoidFlag()) {
                    throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SEQUENCE_NUMBER_TO_VOID);
                }
                
                return itemTicket;
            }
        }
        
        throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SEQUENCE_NUMBER_TO_VOID);        
    }
    
	/**
	 * True only for the RETURN subtype, as judged by TransactionSubtype.is.
	 */
	protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
		return transactionSubType.is(TransactionSubtype.RETURN);
	}

	/**
	 * True only for the SALE subtype, as judged by TransactionSubtype.is.
	 */
	protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
		return transactionSubType.is(TransactionSubtype.SALE);
	}

}
