/*
 * Collects the string identifiers of business operations as public static final String constants.
 * They cover startup and sign-on, selling, payments, discounts, customer orders, stock, Monedero,
 * fiscal close, reprinting and user management. Whoever matches on an identifier sees only the
 * value, and in several entries the value does not read like the constant name. Most values are
 * the camel-case name plus an "Operation" suffix, but nothing enforces that pattern, and some
 * entries break it.
 */
package com.norvimex.bridge.bcore.business;

public class OperationIds {

	/**
	 * The private constructor keeps the class from being instantiated, so its members are reached
	 * statically, for example OperationIds.SIGN_ON.
	 */
	private OperationIds(){}

	/**
	 * These are compile-time constants, so Java copies each string into the classes that use it. A
	 * changed value reaches those classes only once they are recompiled.
	 */
	public static final String STARTUP = "startupOperation";
	
	public static final String SIGN_ON = "signOnOperation";
	
	/**
	 * The special sign-on and sign-off pair stand apart from SIGN_ON and SIGN_OFF, and each of the
	 * four has its own value.
	 */
	public static final String SPECIAL_SIGN_ON = "specialSignOnOperation";
	
	public static final String SPECIAL_SIGN_OFF = "specialSignOffOperation";
	
	public static final String UNBLOCK_TERMINAL = "unblockTerminalOperation";
	
	public static final String SELL_ITEM = "sellItemOperation";
	
	public static final String CONTROL_EXCHANGE = "controlExchangeOperation";

	public static final String VOID_ITEM = "voidItemOperation";
	
	public static final String GIFT_ITEM = "giftItemOperation";
	
    public static final String GIFT_TICKET = "giftTicketOperation";

    public static final String GIFT_LIST_ITEMS = "giftListItemsOperation";

    public static final String SELECT_TRANSACTION = "selectTransactionOperation";
	
	/**
	 * The five ADD_*_PAYMENT identifiers follow add<Kind>PaymentOperation, with NCC kept in upper
	 * case inside the value: addNCCPaymentOperation.
	 */
	public static final String ADD_CASH_PAYMENT = "addCashPaymentOperation";
	
	public static final String ADD_CHECK_PAYMENT = "addCheckPaymentOperation";
	
	public static final String ADD_NCC_PAYMENT = "addNCCPaymentOperation";
	
	public static final String ADD_CARD_PAYMENT = "addCardPaymentOperation";
	
	public static final String ADD_CREDIT_PAYMENT = "addCreditPaymentOperation";
		
	public static final String SIGN_OFF = "signOffOperation";
	
	public static final String FINISH_TRANSACTION = "finishTransactionOperation";

	public static final String AUTO_CANCEL_TRANSACTION = "autoCancelTransactionOperation";
	
	public static final String FIND_ITEMS = "findItemsOperation";
	
	public static final String FIND_CUSTOMERS = "findCustomersOperation";
	
	/**
	 * The electronic-journal group uses five suffixes: GetLog, Log, Committer, ClearLog and
	 * ConfigLog. The audit group below repeats the same five with an audit prefix.
	 */
	public static final String ELECTRONIC_JOURNAL_GET_LOG = "electronicJournalGetLogOperation";
	
	public static final String ELECTRONIC_JOURNAL_LOG = "electronicJournalLogOperation";
     
	public static final String ELECTRONIC_JOURNAL_COMMITTER = "electronicJournalCommitterOperation";
	     
	public static final String ELECTRONIC_JOURNAL_CLEAR_LOG = "electronicJournalClearLogOperation";
	     
	public static final String ELECTRONIC_JOURNAL_CONFIG_LOG = "electronicJournalConfigLogOperation";

	/**
	 * COMMIT_ELECTRONIC_LOG is separate from ELECTRONIC_JOURNAL_COMMITTER and carries a different
	 * value.
	 */
	public static final String COMMIT_ELECTRONIC_LOG = "commitElectronicLogOperation";
	
	public static final String AUDIT_GET_LOG = "auditGetLogOperation";
	
	public static final String AUDIT_LOG = "auditLogOperation";
     
	public static final String AUDIT_COMMITTER = "auditCommitterOperation";
	     
	public static final String AUDIT_CLEAR_LOG = "auditClearLogOperation";
	     
	public static final String AUDIT_CONFIG_LOG = "auditConfigLogOperation";

	public static final String CREDIT_CUSTOMER = "creditCustomerOperation";

	/**
	 * The value here is just monederoOperation and does not repeat CUSTOMER from the constant
	 * name.
	 */
	public static final String MONEDERO_CUSTOMER = "monederoOperation";

	public static final String ADD_WARRANTY_DATA_ITEM = "addWarrantyDataItemOperation";
	
	public static final String SUSPEND_TRANSACTION = "suspendTransactionOperation";

	public static final String ADD_TENDER_AMOUNT = "addTenderAmountOperation";
	
	public static final String TRANSFER_TERMINAL = "transferTerminalOperation";
	
	public static final String SELL_ITEM_LIST = "sellItemListOperation";

	public static final String APPLY_DISCOUNT_TO_TRANSACTION = "applyDiscountToTransactionOperation";

	public static final String APPLY_DISCOUNT_TO_ITEM = "applyDiscountToItemOperation";

	public static final String VOID_ITEM_DISCOUNT = "voidItemDiscountOperation";

	public static final String VOID_TRANSACTION_DISCOUNT = "voidTransactionDiscountOperation";
	
	public static final String RECEIVED_PAYMENTS_REPORT = "receivedPaymentsReportOperation";

	public static final String ADD_ORIGINAL_PAYMENT_ADJUSTMENT = "addOriginalPaymentAdjustmentOperation";

	public static final String ADD_NEW_PAYMENT_ADJUSTMENT = "addNewPaymentAdjustmentOperation";

	public static final String CASH_DRAWER_OPEN = "cashDrawerOpenOperation";

	public static final String LINK_CUSTOMER_WITH_TAX_DATA = "linkCustomerWithTaxDataOperation";

	public static final String RESUME_TRANSACTION = "resumeTransactionOperation";
	
	public static final String SEND_VTOL_CRDB_MESSAGE = "sendVtolCrDbMessageOperation";

	public static final String LINK_CUSTOMER_WITH_LOYALTY_DATA = "linkCustomerWithLoyaltyDataOperation";

	public static final String SEND_VTOL_ECHO_MESSAGE = "sendVtolEchoMessageOperation";

	/**
	 * Some constant names end in _OPERATION and some do not, but the value ends in Operation
	 * either way, as with CREATE_CUSTOMER_ORDER_OPERATION and TOTALIZE_TRANSACTION.
	 */
	public static final String CREATE_CUSTOMER_ORDER_OPERATION = "createCustomerOrderOperation";
	
	public static final String UPDATE_CUSTOMER_ORDER_OPERATION = "updateCustomerOrderOperation";
	
	public static final String TOTALIZE_TRANSACTION = "totalizeTransactionOperation";
	
	public static final String SKIP_FRANKING_PROCESS_OPERATION = "skipFrankingProcessOperation";
	
	public static final String FIND_CUSTOMER_ORDERS_OPERATION = "findCustomerOrdersOperation";
	
	public static final String RECOVER_CUSTOMER_ORDER_TRANSACTION_OPERATION = "recoverCustomerOrderTransactionOperation";
	
	public static final String INVOICE_CUSTOMER_ORDER_OPERATION = "invoiceCustomerOrderOperation";
	
	public static final String CHARGE_CUSTOMER_ORDER_OPERATION = "chargeCustomerOrderOperation";
	
	public static final String CALCULATE_CUSTOMER_ORDER_OPERATION = "calculateCustomerOrderOperation";

	public static final String RECOVER_TRANSACTION_OPERATION = "recoverTransactionOperation";
	
	public static final String DAILY_CLOSE = "dailyCloseOperation";

	public static final String FISCAL_AUDIT_REPORT = "fiscalAuditReportOperation";

	public static final String LOAD_FISCAL_PARAMETERS = "loadFiscalParametersOperation";
	
	/**
	 * This value has no Operation suffix: it is exactly checkStoreCloseInProgress, so code that
	 * appends the suffix to build or match a value will not reach it.
	 */
	public static final String CHECK_STORE_CLOSE_IN_PROGRESS = "checkStoreCloseInProgress";
	
	public static final String FIND_SUSPENDED_TRANSACTIONS =  "findSuspendedTransactionsOperation";
	
	public static final String CREATE_OR_UPDATE_CUSTOMERS = "createOrUpdateCustomersOperation";
	
	public static final String UPDATE_CUSTOMERS = "updateCustomersOperation";

	public static final String CREATE_CUSTOMERS = "createCustomersOperation";
	
	public static final String REGISTER_TIME_PAYMENT = "registerTimePaymentOperation";
	
	public static final String USER_CREATE_OR_UPDATE = "userCreateOrUpdateOperation";
	
	public static final String GROUP_CREATE_OR_UPDATE = "groupCreateOrUpdateOperation";

	public static final String USER_ROLES_UPDATE = "userRolesUpdateOperation";

	public static final String USER_GROUPS_UPDATE = "userGroupsUpdateOperation";
	
	public static final String FIND_REASONS = "findReasonsOperation";
	
	public static final String DELETE_CUSTOMER = "deleteCustomerOperation";
	
	/**
	 * The value keeps the constant's spelling, contigencyLoadInitialDataOperation, and must be
	 * matched letter for letter.
	 */
	public static final String CONTIGENCY_LOAD_INITIAL_DATA_OPERATION = "contigencyLoadInitialDataOperation";

	public static final String CREATE_OR_UPDATE_UOM_CONVERSION = "createOrUpdateUomConversionOperation";

	public static final String LOAD_TERMINAL_TIMEOUT_OPERATION = "loadTerminalTimeoutOperation";

	public static final String LOAD_SELECTION_DATA_OPERATION = "loadSelectionDataOperation";

	public static final String ADD_SHIPMENT_OPERATION = "addShipmentOperation";

	public static final String FIND_USERS_ROLE = "findUsersRoleOperation";
	
	public static final String LOAD_PUBLICITY_TIMEOUT_OPERATION = "loadPublicityTimeoutOperation";
	
	public static final String STOCK_OPERATION = "stockOperation";
	
	public static final String STOCK_SERIALIZED_UNIT_OPERATION = "stockSerializedUnitOperation";
	
	public static final String STOCK_SERIALIZED_UNIT_LINKED_ITEM_OPERATION = "stockSerializedUnitLinkedItemOperation";

	/**
	 * Here and on the next line the value starts with validate, which the constant name does not
	 * show: validateStockReservationParametersOperation and validateStockToERPOperation.
	 */
	public static final String RESERVE_STOCK_PARAMETERS = "validateStockReservationParametersOperation";

	public static final String STOCK_TO_ERP_PARAMETER = "validateStockToERPOperation";

	/**
	 * The word order differs between name and value: the value is
	 * addItemStockReservationOperation, and the cancel counterpart follows the same order.
	 */
	public static final String STOCK_ADD_ITEM_RESERVATION_OPERATION = "addItemStockReservationOperation";
	
	public static final String STOCK_CANCEL_ITEM_RESERVATION_OPERATION = "cancelItemStockReservationOperation";
	
	public static final String PROCESS_ITEM_INVENTORY_JOURNAL_ENTRY_OPERATION = "processItemInventoryJournalEntryOperation";
	
	/**
	 * In the Monedero group several values add a verb that the name lacks. BALANCE_MONEDERO is
	 * getBalanceMonederoOperation, and REDEMPTION_MONEDERO is addRedemptionMonederoOperation.
	 */
	public static final String BALANCE_MONEDERO = "getBalanceMonederoOperation";

	public static final String REDEMPTION_MONEDERO = "addRedemptionMonederoOperation";
	
	public static final String REFUND_REDEMPTION_MONEDERO = "refundRedemptionMonederoOperation";
	
	public static final String RECHARGE_MONEDERO = "rechargeMonederoOperation";
	
	public static final String RECHARGE_PROMO_MONEDERO = "rechargePromoMonederoOperation";

	public static final String REFUND_RECHARGE_MONEDERO = "refundRechargeMonederoOperation";
	
	/**
	 * The value reads activeMonederoOperation, so match that exact string rather than one built
	 * from the constant name.
	 */
	public static final String ACTIVATE_MONEDERO = "activeMonederoOperation";
	
	public static final String TRANSFER_BALANCE_MONEDERO = "transferBalanceMonederoOperation";

	public static final String VALIDATE_PAYMENTS_PERMITTED = "validatePaymentsPermittedOperation";
	
	public static final String CHECK_DAILY_CLOSE = "checkDailyCloseOperation";

	public static final String CREATE_DAILY_CLOSE = "createDailyCloseOperation";

	public static final String POS_DAILY_CLOSE = "posDailyCloseOperation";

	public static final String GENERATE_PRINTER_DOCUMENT = "generatePrinterDocumentOperation";
	
	public static final String FIND_TRANSACTIONS_FOR_REPRINTING = "findTransactionsForReprintingOperation";
	
	public static final String GET_TRANSACTION_FOR_REPRINTING = "getTransactionForReprintingOperation";
	
	public static final String REPRINT_TRANSACTION = "reprintTransactionOperation";

	public static final String SUPERVISOR_AUTHORIZATION = "supervisorAuthorizationOperation";

	/**
	 * Like CHECK_STORE_CLOSE_IN_PROGRESS, this value, vtolPendingControl, has no Operation suffix.
	 */
	public static final String VTOL_PENDING_CONTROL = "vtolPendingControl";
	
	public static final String ADD_INTENDED_USAGE_TO_ITEM = "addIntendedUsageToItemOperation";
	
	/**
	 * The constant names here read TRANSATION, while the values are
	 * saveSerializedTransactionOperation and deleteSerializedTransactionOperation. References in
	 * code must use the names as written.
	 */
	public static final String SAVE_SERIALIZED_TRANSATION_OPERATION = "saveSerializedTransactionOperation";
	
	public static final String DELETE_SERIALIZED_TRANSATION_OPERATION = "deleteSerializedTransactionOperation";

}
