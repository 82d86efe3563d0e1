/*
 * Names one operation that must be authorized before it proceeds, as a plain string. The class
 * holds a catalogue of string constants, one for each guarded operation: voids, discounts,
 * cancellations, limit overruns, returns, logins and cash drawer opening. A caller picks one and
 * passes it to the constructor, which hands it both to DataRequest and to this object's own
 * operation field. Matching is done on the string value, so other code must agree on the constant
 * values, not their names.
 */
package com.norvimex.bridge.bcore.entities.requests;

public class AuthorizationRequest extends DataRequest {
	/**
	 * These cover limits on negative amounts, voids and tender changes or corrections. Each value
	 * is the text that other code compares against.
	 */
	public static final String DEPARTMENT_NEGATIVE_LIMIT           = "departmentNegativeLimit";
	public static final String TRANSACTION_NEGATIVE_LIMIT          = "transactionNegativeLimit";
	public static final String TRANSACTION_VOID_LIMIT              = "transactionVoidLimit";
	public static final String TENDER_CHANGE_LIMIT                 = "tenderChangeLimit";
	public static final String TENDER_CORRECTION_LIMIT             = "tenderCorrectionLimit";
	public static final String ADD_PAYMENT_TO_TRANSACTION          = "addPaymentToTransaction";
	/**
	 * These cover voids of whole sale or refund transactions and of single payments.
	 */
	public static final String VOID_SALE_TRANSACTION               = "voidSaleTransaction";
	public static final String VOID_REFUND_TRANSACTION             = "voidRefundTransaction";
	public static final String VOID_PAYMENT                        = "voidPayment";
	public static final String ITEM_REQUIRES_AUTHORIZATION         = "itemRequiresAuthorization";
	public static final String TRANSFER_TERMINAL                   = "transferTerminal";
	/**
	 * These cover item and transaction discounts, and suspending, finding and resuming
	 * transactions.
	 */
	public static final String APPLY_DISCOUNT                      = "applyDiscount";
	public static final String APPLY_TX_DISCOUNT                   = "applyTxDiscount";
	public static final String SUSPEND_TRANSACTION                 = "suspendTransaction";
	public static final String FIND_SUSPENDED_TRANSACTION          = "findSuspendedTransactions";
	public static final String RESUME_TRANSACTION                  = "resumeTransaction";
	public static final String APPLY_TENDER_ADJUSTMENT_WHEN_NEW_PRICE_IS_LOWER	= "applyTenderAdjustmentWhenNewPriceIsLower";
	/**
	 * These are the return exceptions: authorizing the return itself, a return whose original
	 * transaction cannot be found, and one past a maximum-days limit.
	 */
	public static final String RETURN_TX_REQUIRES_AUTHORIZATION    = "returnTxRequiresAuthorization";
	public static final String RETURN_TRANSACTION_IF_NOT_FOUND     = "returnTransactionIfNotFound";
	public static final String RETURN_TRANSACTION_IF_MAXIMUM_DAYS_LIMIT_EXCEEDED     = "returnTransactionIfMaximumDaysLimitExceeded";	
	public static final String OPEN_CASHDRAWER                     = "openCashdrawer";
	/**
	 * Unlike the other values, this one ends in an underscore, so any comparison against it must
	 * include that character as written.
	 */
	public static final String BEGIN_TRANSACTION                   = "beginTransaction_";
	public static final String PAYMENT_REQUIRES_AUTHORIZATION      = "paymentRequiresAuthorization";
	public static final String ADD_CUSTOMER                        = "addCustomer";
	public static final String ADD_ITEM                            = "addItem";
	public static final String ADD_COMPONENT_ITEM                            = "addComponentItem"; 
	/**
	 * These cover adding or finding items and voiding items or discounts. Component items have
	 * their own separate keys.
	 */
	public static final String ADD_STOCK_RESERVATION_ITEM 		   = "addStockReservationItem";
	public static final String FIND_ITEMS                          = "findItems";
	public static final String VOID_ITEM_DISCOUNT                  = "voidItemDiscount";
	public static final String VOID_TX_DISCOUNT                    = "voidTxDiscount";
	public static final String VOID_ITEM                           = "voidItem";
	public static final String VOID_COMPONENT_ITEM                 = "voidComponentItem";
	public static final String SIGN_OFF                            = "signOff";
	/**
	 * These are cancellation keys, one for each transaction kind, plus a separate key for
	 * cancelling a sale when a limit is exceeded.
	 */
	public static final String CANCEL_SALE_TRANSACTION             = "cancelSaleTransaction";
	public static final String CANCEL_SALE_TRANSACTION_WHEN_LIMIT_EXCEEDED             = "cancelSaleTransactionWhenLimitExceeded";
	public static final String CANCEL_RETURN_TRANSACTION           = "cancelReturnTransaction";
	public static final String CANCEL_TENDER_COUNT_TRANSACTION     = "cancelTenderCountTransaction";
	public static final String CANCEL_TENDER_LOAN_TRANSACTION      = "cancelTenderLoanTransaction";
	public static final String CANCEL_TENDER_WITHDRAWAL_TRANSACTION= "cancelTenderWithdrawalTransaction";
	public static final String CANCEL_TENDER_ADJUSTMENT_TRANSACTION= "cancelTenderAdjustmentTransaction";
	public static final String SKIP_FRANKING_PROCEDURE             = "skipFrankingProcedure";
	/**
	 * These cover going past price-difference and tender limits, and amount limits on discounts.
	 */
	public static final String EXCEED_PRICE_DIFFERENCE             = "exceedPriceDifference";
	public static final String EXCEED_TENDER_CHANGE_LIMIT          = "exceedTenderChangeLimit";
	public static final String EXCEED_TENDER_CORRECTION_LIMIT      = "exceedTenderCorrectionLimit";	
	public static final String EXCEED_TENDER_MAX_PAYMENT_LIMIT     = "exceedTenderMaxPaymentLimit";
	public static final String RECEIVED_PAYMENTS_REPORT            = "receivedPaymentsReport";
	public static final String DISCOUNTS_AMOUNT_LIMIT              = "discountsAmountLimit";
	public static final String GLOBAL_DISCOUNTS_AMOUNT_LIMIT       = "globalDiscountsAmountLimit"; 
	/**
	 * The value is spelled departamentPriceLimits and ends in Limits, so it does not follow the
	 * constant's name. Code matching on text must use the value.
	 */
	public static final String DEPARTMENT_PRICE_LIMIT              = "departamentPriceLimits";
	public static final String TRANSACTION_PRICE_LIMIT             = "transactionPriceLimits";
	public static final String TENDER_WITHDRAWAL_LIMIT             = "tenderWithdrawalLimit";
	public static final String TENDER_LOAN_LIMIT                   = "tenderLoanLimit";	
	public static final String MULTIPLE_SESSIONS_LOGIN             = "multipleSessionsLogin";
	public static final String CREATE_CUSTOMER                     = "createCustomer";		
	public static final String GIFT_ITEM                           = "giftItem";	
	public static final String CANCEL_TRANSACTION_WHEN_UNBALANCED_CARD_PAYMENTS = "cancelTransactionWhenUnbalancedCardPayments";
	/**
	 * This value mixes camel case with upper-case words joined by underscores, so matching must
	 * keep the case exactly.
	 */
	public static final String LOGIN_OFFLINE_WITHOUT_STORE_STATE   = "loginOffline_WITHOUT_STORE_STATE";
    private static final long serialVersionUID = 1L;
	/**
	 * Holds the same string that was passed to the DataRequest constructor at creation.
	 */
	private String operation;
	
	/**
	 * The operation goes to the superclass as its key and is also kept here, so getOperation
	 * returns it from this class.
	 */
	public AuthorizationRequest( String operation ){
		super( operation );
		this.operation = operation;
	}

	public String getOperation() {
		return operation;
	}

	/**
	 * This changes only this field. The value given earlier to the DataRequest constructor is not
	 * changed here, so the two can differ after a call.
	 */
	public void setOperation(String operation) {
		this.operation = operation;
	}

}
