/*
 * Holds string identifiers for recover, customer-order recovery, budget lookup, stock and
 * terminal-state services. Variants of one service are told apart by a prefix in the value, such
 * as store or remote.
 */
package com.norvimex.bridge.bcore.business;

public class RemoteServiceIds {

	public static final String RECOVER_SERVICE = "recover";
	
	/**
	 * Customer-order recovery and budget lookup each come in three variants with different
	 * prefixes, so a new variant of one usually needs a matching entry for the other.
	 */
	public static final String RECOVER_CUSTOMER_ORDER_IN_STORE_SERVICE = "storeRecoverCustomerOrder";
	
	public static final String FIND_BUDGET_IN_STORE_SERVICE = "storeFindBudget";
	
	public static final String RECOVER_CUSTOMER_ORDER_REMOTE_SERVICE = "remoteRecoverCustomerOrder";

	public static final String FIND_BUDGET_REMOTE_SERVICE = "remoteFindBudget";
	
	public static final String STOCK_IN_STORE_SERVICE = "storeStock";
	
	public static final String STOCK_IN_ERP_REMOTE_SERVICE = "remoteStockERP";
	
	public static final String FIND_BUDGET_REMOTE_SERVICE_MAGENTO = "magentoFindBudget";

	public static final String RECOVER_CUSTOMER_ORDER_REMOTE_SERVICE_MAGENTO = "magentoRecoverCustomerOrder";
	
	public static final String TERMINAL_STATE_SERVICE = "terminalState";

}
