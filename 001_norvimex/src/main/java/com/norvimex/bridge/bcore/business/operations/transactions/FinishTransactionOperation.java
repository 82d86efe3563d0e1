/*
 * Closes out the operator session's current transaction by running injected rules in a fixed order
 * against one shared Context, all inside the transacted call. The txVoidFlag entry chooses between
 * two paths. The void path checks the operator's cancel authority for each transaction subtype.
 * The normal path enforces finish preconditions and later updates status and cash limits. Between
 * them the code applies promotions, finishes the transaction, and builds and saves either a tlog
 * or, for budgets and orders, a customer-order control tlog; it then saves the session, checks
 * store close and handles VTOL codes.
 */
package com.norvimex.bridge.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.TlogCommitterOperation;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.AddingItemsEvent;
import com.norvimex.bridge.bcore.business.remote.IRemoteServicesProvider;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.services.RecoverCustomerOrderService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.FiscalAuditTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.entities.transactions.TransactionType;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class FinishTransactionOperation extends TlogCommitterOperation {
    /**
     * Each field is a Rule executed on the shared Context; none is assigned in this class, so
     * every one that doitTransacted reaches must be set before it runs or the call throws
     * NullPointerException.
     */
    protected Rule
        loadOperatorSessionRule, approveOperationsRule, validateOperatorRoleRule,
        addPromotionsForTicketRule, finishTransactionRule, generateTransactionTlogRule,
        generatePaymentOnAccountRule, generateCustomerOrderControlTlogRule,
        saveTransactionTlogRule, saveOperatorSessionRule, savePendingVTOLCodesRule,
        processVTOLCodesRule, checkStoreCloseRule, updateTerminalStatusRule,
        updateOperatorStatusRule, validateCashLimitsParametersRule, terminalCloseRecognitionRule,
        transformTicketToCustomerOrderControlTransactionRule, validateCancelReasonRule,
        validateCardPaymentsBalanceOnCancelRule, validateTransactionVoidingAllowedRule,
        mustCloseCashdrawerBeforeTransactionRule, validateDailyCloseRule, validateControlPaymentRule,
        controlItemsExchangeRule, calculateSubtotalsForTicketRule, calculateTaxesForTicketRule,
        validateItemRule, calculateExtendedPriceForTicketRule, addItemTicketRule, loadEJTmpRule,
        generateEJRule, deleteEJTmpRule, loadAuditTmpRule, generateAuditRule,
        deleteAuditTmpRule, paidDispatchesRule, closeVTOLPinpadSessionRule, sendTotalPromoRule,
            commitPromoRule;

    /**
     * Order matters throughout: the session must be loaded and operations approved before the
     * session, options and transaction are read from the context, and later rules read entries
     * written by earlier ones.
     */
    protected Object doitTransacted(Context context) {
        this.loadOperatorSessionRule.execute(context);
        this.approveOperationsRule.execute(context);
        final OperatorSession session = (OperatorSession)context.get("session");
        final StoreOptions storeOptions = (StoreOptions) context.get("storeOptions");
        final TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
        final Transaction transaction = session.getSerializedTransaction().getTransaction();
        
        // Published under the transaction key so the validation and finishing rules below can read
        // it; the same key is read back for the return value.
        context.put("transaction", transaction);
        // The flag may be absent: a null value skips both the void-only and normal-only blocks,
        // while steps guarded only by !TRUE still run.
        Boolean voidTrx = (Boolean) context.get("txVoidFlag");

        // These four checks run for every transaction, before the split into the void and normal
        // paths.
        this.validateTransactionVoidingAllowedRule.execute(context);
        this.mustCloseCashdrawerBeforeTransactionRule.execute(context);
        
        this.validateCardPaymentsBalanceOnCancelRule.execute(context); 
        this.validateCancelReasonRule.execute(context);
        	
        // On the void path, each subtype branch stores the role and authorization request key that
        // validateOperatorRoleRule then checks; a subtype matching no branch is voided with no
        // role check here.
        if (Boolean.TRUE.equals(voidTrx)) {
            if ( isSaleTransaction(transaction.getType()) ||
                    transaction.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
                    transaction.getType().is(TransactionSubtype.BUDGET)) {

                // The limit-exceeded role is required only when anulation limits are enabled and
                // the total is strictly greater than the limit: with a limit of 100, a total of
                // 150 needs that role, while exactly 100 uses the ordinary cancel role.
                if (terminalOptions.getEnabledAnulationLimits().equals(Boolean.TRUE)
                        && transaction.getTotal().greater(new DecimalNumber (terminalOptions.getAnulTransactionLimitParameter().doubleValue()))) {
                    context.put("userRole", "pos-sup-excede-limite-anulacion-trx");
                    context.put("userAuthorizationRequest", "cancelSaleTransactionWhenLimitExceeded");
                    this.validateOperatorRoleRule.execute(context);               
                } else {
                    context.put("userRole", "pos-cancel-transaction");
                    context.put("userAuthorizationRequest", "cancelSaleTransaction");
                    this.validateOperatorRoleRule.execute(context);
                }

                } else if (this.isReturnTransaction(transaction.getType())) {
                    context.put("userRole", "pos-cancel-devolucion");
                    context.put("userAuthorizationRequest", "cancelReturnTransaction");
                    this.validateOperatorRoleRule.execute(context);
                    
                } else if (transaction.getType().is(TransactionSubtype.TENDER_COUNT)) {
                    context.put("userRole", "pos-cancel-arqueo");
                    context.put("userAuthorizationRequest", "cancelTenderCountTransaction");
                    this.validateOperatorRoleRule.execute(context);
                    
                } else if (transaction.getType().is(TransactionSubtype.TENDER_LOAN)) {
                    context.put("userRole", "pos-cancel-dotacion");
                    context.put("userAuthorizationRequest", "cancelTenderLoanTransaction");
                    this.validateOperatorRoleRule.execute(context);
                    
                } else if (transaction.getType().is(TransactionSubtype.TENDER_WITHDRAWAL)) {
                    context.put("userRole", "pos-cancel-retiro");
                    context.put("userAuthorizationRequest", "cancelTenderWithdrawalTransaction");
                    this.validateOperatorRoleRule.execute(context);
                    
                } else if (transaction.getType().is(TransactionSubtype.TENDER_ADJUSTMENT)) {
                    context.put("userRole", "pos-cancel-cambio-valores");
                    context.put("userAuthorizationRequest", "cancelTenderAdjustmentTransaction");
                    this.validateOperatorRoleRule.execute(context);
                    
                }
                        
        }
        
        // Normal-path preconditions: a tender adjustment must carry exactly two payments, so one
        // or three payments both throw, and a budget needs a linked customer and a non-zero total.
        if (Boolean.FALSE.equals(voidTrx))
        {
            if (transaction.getType().is(TransactionSubtype.TENDER_ADJUSTMENT))
            {
                List payments = transaction.getPayments();

                if (payments.size() != 2)
                {
                    throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_FINISH_TENDER_ADJUSTMENT_WITH_ONLY_ONE_PAYMENT);
                }
            }
            else if (transaction.getType().is(TransactionSubtype.BUDGET))
            {
                Ticket ticket = (Ticket)transaction;

                if (ticket.getCustomer() == null)
                {
                    throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_FINISH_TRANSACTION_WITHOUT_LINKED_CUSTOMER);
                }

                // A negative total such as -20 becomes 20 here and passes the zero check.
                DecimalNumber total = ticket.getTotal().abs();
                if (total.equals(DecimalNumber.ZERO))
                {
                    throw BcBusinessExceptionFactory.create(ErrorCodes.TICKET_TOTAL_AMOUNT_IS_ZERO);
                }
            }

            // Any transaction of the TENDER_CONTROL type, not just one subtype, also gets its
            // control payment validated on the normal path.
            if (transaction.getType().is(TransactionType.TENDER_CONTROL))
            {
                this.validateControlPaymentRule.execute(context);
            }
        }

        // Exchanges, manual or not, are checked whether or not they are being voided, before
        // promotions and the zero-total placeholder.
        if (transaction.getType().is(TransactionSubtype.EXCHANGE) || transaction.getType().is(TransactionSubtype.MANUAL_EXCHANGE))
        {
            this.controlItemsExchangeRule.execute(context);
        }

        // Promotions are applied and the promotion total sent only when the session has a
        // promotion context; the same condition gates the commit after finishing.
        if (session.getPromoContext() != null){
            this.addPromotionsForTicketRule.execute(context);
            this.sendTotalPromoRule.execute(context);
        }
        if (transaction.getType().is(TransactionSubtype.EXCHANGE) || transaction.getType().is(TransactionSubtype.MANUAL_EXCHANGE)){

            // A zero-total exchange in fiscal mode gets a placeholder item
            if (transaction.getTotal().compareTo(DecimalNumber.ZERO) == 0){
                // The placeholder is added only when all three conditions hold: the total is
                // exactly zero, fiscal mode is on, and the void flag is explicitly false.
                boolean fiscalMode = terminalOptions.isFiscalMode();
                if (fiscalMode) {
                    if (Boolean.FALSE.equals(voidTrx)) {
                        addExchangeItemToTransaction(context, transaction);
                    }
                }
            }
        }
        // Runs after promotions and any placeholder item, and before the promotion commit and tlog
        // generation.
        this.finishTransactionRule.execute(context);
        
        if (session.getPromoContext() != null){
            this.commitPromoRule.execute(context);
        }
        
        // A voided budget or order gets the customerOrderStateCode value canc before its control
        // tlog is built below.
        if (Boolean.TRUE.equals(voidTrx) 
                && (transaction.getType().is(TransactionSubtype.BUDGET) 
                        || transaction.getType().is(TransactionSubtype.ORDER))) {
        	transaction.set("customerOrderStateCode", "canc");
        }
        
        // Fiscal audit transactions skip tlog generation and saving here, and the VTOL steps at
        // the end.
        if (!(transaction instanceof FiscalAuditTransaction))
        {
            // Budgets and orders take the customer-order control path; every other subtype gets
            // the payment-on-account rule, EJ and audit temp loading and deletion when enabled,
            // and a normal tlog.
            if (! transaction.getType().is(TransactionSubtype.BUDGET) 
                    && ! transaction.getType().is(TransactionSubtype.ORDER)) {
                this.generatePaymentOnAccountRule.execute(context);

                context.put("transactionId", transaction.getTransactionID().getTransactionNumber().toString());

                if (storeOptions.isEjEnabled())
                {
                    this.loadEJTmpRule.execute(context);
                    this.deleteEJTmpRule.execute(context);
                }

                if (storeOptions.isAuditEnabled())
                {
                    this.loadAuditTmpRule.execute(context);
                    this.deleteAuditTmpRule.execute(context);
                }

                generateTransactionTlogRule.execute(context);
            } else {
                // The store setting is used as a day count: with 5, the estimated availability
                // date is five days after now.
                Integer availability = new Integer(storeOptions.getCustomerOrderAvailability());
                context.put("estimatedAvailabilityDate", calculateAvailabilityDate(availability));
                
                transformTicketToCustomerOrderControlTransactionRule.execute(context);
                generateCustomerOrderControlTlogRule.execute(context);
            }
            this.saveTransactionTlogRule.execute(context);
        }

        // Status updates and cash limit validation run only when the void flag is explicitly
        // false, and training-mode transactions skip the status update.
        if (Boolean.FALSE.equals(voidTrx)) {

            if (! transaction.isTrainingModeFlag())
            {

                // The store accounting mode picks the status target: Workstation updates the
                // terminal status, and any other value updates the operator status.
                if (storeOptions.getStoreAccounty().equals("Workstation")) {
                    this.updateTerminalStatusRule.execute(context);
                } else {
                    this.updateOperatorStatusRule.execute(context);
                }
            }

            // Cash limits are validated only for these five subtypes.
            if (transaction.getType().is(TransactionSubtype.SALE) ||
                    transaction.getType().is(TransactionSubtype.BUDGET) ||
                    transaction.getType().is(TransactionSubtype.ORDER) ||
                    transaction.getType().is(TransactionSubtype.TENDER_LOAN) ||
                    transaction.getType().is(TransactionSubtype.TENDER_ADJUSTMENT)) {
                this.validateCashLimitsParametersRule.execute(context);
            }
        }

        // The sign-on parameter takes precedence: when it is true only automaticSignoff is set,
        // and the automatic transaction type is published only otherwise.
        if (Boolean.TRUE.equals(session.getSerializedOptions().getTerminalOptions().getSignOnParameter())) {
            context.put("automaticSignoff", Boolean.TRUE);
        } else if (Boolean.TRUE.equals(session.getSerializedOptions().getTerminalOptions().getAutomaticTransactionEnabledParameter())) {
            Integer automaticTransactionTypeCode = session.getSerializedOptions().getTerminalOptions().getAutomaticTransactionTypeParameter();
            context.put("automaticTransactionTypeCode", automaticTransactionTypeCode);
        }

        // Paid dispatches are processed and the operator session saved before the external order
        // update and the close checks.
        this.paidDispatchesRule.execute(context);
        this.saveOperatorSessionRule.execute(context);

        // The external customer-order status update runs only when this system property is the
        // string true.
        String magentoEnable = System.getProperty("magentoEnable");
        if ("true".equals(magentoEnable)) {
        	if (Boolean.FALSE.equals(voidTrx) 
        			&& (transaction.getType().is(TransactionSubtype.SALE) 
        					|| transaction.getType().is(TransactionSubtype.BUDGET))) {
        		
				String service = "";
				try {
					service="magentoRecoverCustomerOrder";
					String origNumber = context.getString("MGT_ORIGINAL_TRX_NUMBER");
					
					// The status change needs a non-empty original transaction number in the
					// context; any exception from the lookup or call is logged and does not stop
					// the finish.
					if (origNumber!=null && !"".equals(origNumber)){
						IRemoteServicesProvider prov = RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
						RecoverCustomerOrderService price = (RecoverCustomerOrderService)prov.getService(service);
						price.changeStatus(origNumber);
						logger.info("Modificada");
					}
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
        	}else{
        				// Logged whenever the void flag is not explicitly false or the subtype is
        				// neither sale nor budget.
        				logger.info("Cancelada");
        	}
        }

        // Store close and daily close checks run on every path, after the session is saved.
        this.checkStoreCloseRule.execute(context);
        this.validateDailyCloseRule.execute(context);

        if (!(transaction instanceof FiscalAuditTransaction))
        {
            // Pending VTOL codes are saved only for non-voided, non-training transactions, while
            // processing codes and closing the pinpad session skip only training mode.
            if (!Boolean.TRUE.equals(voidTrx)  && !transaction.isTrainingModeFlag())
            {
                this.savePendingVTOLCodesRule.execute(context);
            }

            if (! transaction.isTrainingModeFlag())
            {
                this.processVTOLCodesRule.execute(context);
                this.closeVTOLPinpadSessionRule.execute(context);
            }
        }

        // Read back from the context rather than the local variable, so a replacement stored under
        // this key by any rule above is what the caller receives.
        return  context.get("transaction");


    }

    /**
     * Adds the day count to the current date and time and lets Calendar roll over months and
     * years: 3 days from the 30th of a 31-day month lands on the 2nd of the next; a null count
     * throws.
     */
    protected Date calculateAvailabilityDate(Integer days) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());

        c.add(Calendar.DAY_OF_MONTH, days.intValue());

        return c.getTime();
    }

    /**
     * True only when the given subtype matches RETURN by TransactionSubtype.is; the sale helper
     * below works the same way for SALE.
     */
    protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
        return TransactionSubtype.RETURN.is(transactionSubType);
    }

    protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
        return TransactionSubtype.SALE.is(transactionSubType);
    }

    /**
     * Builds the zero-priced placeholder item from the DAO's generic item, labelled with the
     * exchange message. It runs the item through the validate, extended price, add, subtotal and
     * tax rules in that order, then fires AddingItemsEvent.
     */
    protected void addExchangeItemToTransaction(
            Context context,
            Transaction transaction)
    {
        IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
        Item item = (Item)itemDAO.getGenericItem();
        
        item.setDescription(Messages.get("label.payment.itemExchange"));
        item.setPrice(DecimalNumber.ZERO);

        // These entries feed the item rules below; exchangeAddItem marks the item as coming from
        // the exchange path.
        context.put("itemPrice", DecimalNumber.ZERO);
        context.put("item", item);
        context.put("itemQty", null);
        
        context.put("itemEntryMethod", EntryMethodData.SYS);
        context.put("insertionMode", ItemInsertionMode.SALE);
        context.put("exchangeAddItem", new Boolean(Boolean.TRUE.booleanValue()));

        // Each step depends on the one before: subtotals and taxes are recalculated only after the
        // item is priced and added.
        this.validateItemRule.execute(context);

        this.calculateExtendedPriceForTicketRule.execute(context);

        this.addItemTicketRule.execute(context);

        this.calculateSubtotalsForTicketRule.execute(context);

        this.calculateTaxesForTicketRule.execute(context);

        context.fire(new AddingItemsEvent(context));
    }
}
