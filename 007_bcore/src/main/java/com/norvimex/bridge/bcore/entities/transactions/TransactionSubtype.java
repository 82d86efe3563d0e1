/*
 * Defines a fixed set of transaction subtype constants in the type-safe enum style. Each constant
 * is built through the protected constructor, which records it in a shared static map keyed by its
 * integer code, and the static get(int) turns a stored code back into the constant. Each subtype
 * points to a TransactionType parent, so callers can test either the exact subtype with
 * is(TransactionSubtype) or the broader category with is(TransactionType). equals and hashCode use
 * the code alone.
 */
package com.norvimex.bridge.bcore.entities.transactions;

import java.io.Serializable;
import java.util.HashMap;

public class TransactionSubtype implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Must stay declared above every constant. Static fields initialize in source order, and each
	 * constructor call puts into this map, so moving it below would leave it null when the first
	 * constant is built and fail class initialization. A second registration of the same code
	 * replaces the first, so get returns whichever instance was built last.
	 */
	protected static final HashMap map = new HashMap();

	/**
	 * Only SALE and RETURN pass a description; the other constants use the three-argument
	 * constructor and get an empty one.
	 */
	public static final TransactionSubtype SALE = new TransactionSubtype(1, TransactionType.RETAIL, "Sale", "Venta Regular");

	public static final TransactionSubtype RETURN = new TransactionSubtype(2, TransactionType.RETAIL, "Return", "Devolucion Venta Regular");

	public static final TransactionSubtype BUDGET = new TransactionSubtype(3, TransactionType.RETAIL, "Budget");

	public static final TransactionSubtype BILL_BUDGET = new TransactionSubtype(4, TransactionType.RETAIL, "BillBudget");

	public static final TransactionSubtype PAYMENT_ON_ACCOUNT = new TransactionSubtype(5, TransactionType.RETAIL, "PaymentOnAccount");

	public static final TransactionSubtype CASH_OPENING = new TransactionSubtype(11, TransactionType.CONTROL, "CashOpening");

	public static final TransactionSubtype TRANSFER_TERMINAL = new TransactionSubtype(12, TransactionType.CONTROL,
			"TransferTerminal");

	public static final TransactionSubtype TRAINING_MODE = new TransactionSubtype(13, TransactionType.CONTROL, "TrainingMode");

	public static final TransactionSubtype RECOVER_TRANSACTION = new TransactionSubtype(14, TransactionType.CONTROL, "RecoverTrx");

	public static final TransactionSubtype SIGN_ON = new TransactionSubtype(15, TransactionType.CONTROL, "SignOn");

	public static final TransactionSubtype SIGN_OFF = new TransactionSubtype(16, TransactionType.CONTROL, "SignOff");

	public static final TransactionSubtype EXCHANGE = new TransactionSubtype(17, TransactionType.RETAIL, "Exchange");

	public static final TransactionSubtype MANUAL_EXCHANGE = new TransactionSubtype(18, TransactionType.RETAIL, "ManualExchange");

	/**
	 * Codes 6 to 10 are declared after 17 and 18, but lookup goes by code, not position: get(7)
	 * returns TENDER_WITHDRAWAL, whose name is "TenderPickup".
	 */
	public static final TransactionSubtype TENDER_LOAN = new TransactionSubtype(6, TransactionType.TENDER_CONTROL, "TenderLoan");

	public static final TransactionSubtype TENDER_WITHDRAWAL = new TransactionSubtype(7, TransactionType.TENDER_CONTROL,
			"TenderPickup");
	
	public static final TransactionSubtype TENDER_COUNT = new TransactionSubtype(8, TransactionType.TENDER_CONTROL,
				"TenderCount");
	
	public static final TransactionSubtype TENDER_ADJUSTMENT = new TransactionSubtype(9, TransactionType.TENDER_CONTROL,
			"TenderAdjustment"); 
	
	public static final TransactionSubtype RECEIVED_PAYMENTS_REPORT = new TransactionSubtype(10, TransactionType.TENDER_CONTROL,
			"ReceivedPaymentsReport");
	
	public static final TransactionSubtype TENDER_DEPOSIT = new TransactionSubtype(20, TransactionType.TENDER_CONTROL,
			"TenderDeposit");

	public static final TransactionSubtype TENDER_RECEIPT = new TransactionSubtype(21, TransactionType.TENDER_CONTROL,
			"TenderReceipt");

	public static final TransactionSubtype UPDATE_CUSTOMER_ORDER = new TransactionSubtype(22, TransactionType.CUSTOMER_ORDER_CONTROL_TRANSACTION,
			"UpdateCustomerOrder");

	public static final TransactionSubtype DAILY_CLOSE = new TransactionSubtype(23, TransactionType.CONTROL,"DailyClose");

	public static final TransactionSubtype DAILY_REPORT = new TransactionSubtype(24, TransactionType.CONTROL,"DailyReport");

	public static final TransactionSubtype FISCAL_REPORT = new TransactionSubtype(25, TransactionType.CONTROL,"FiscalReport");

	public static final TransactionSubtype FISCAL_PARAMS = new TransactionSubtype(26, TransactionType.CONTROL,"FiscalParameters");

	public static final TransactionSubtype POS_DAILY_CLOSE = new TransactionSubtype(27, TransactionType.CONTROL,"POSEOD");

	public static final TransactionSubtype START_POS = new TransactionSubtype(28, TransactionType.CONTROL,"POSSOD");

	public static final TransactionSubtype CONTINGENCY_LOAD = new TransactionSubtype(29, TransactionType.RETAIL,"ContingencyLoad" );
	
	public static final TransactionSubtype AUDIT = new TransactionSubtype(30, TransactionType.CONTROL,"AUDIT" );
	
	public static final TransactionSubtype NEW_CUSTOMER = new TransactionSubtype(31, TransactionType.CONTROL,"NewCustomer" );
	
	public static final TransactionSubtype RECHARGE_MONEDERO = new TransactionSubtype(32, TransactionType.RETAIL,"RechargeMonedero" );
	
	public static final TransactionSubtype REFUND_RECHARGE_MONEDERO = new TransactionSubtype(33, TransactionType.RETAIL,"RefundRechargeMonedero" );

	public static final TransactionSubtype ACTIVE_MONEDERO = new TransactionSubtype(34, TransactionType.RETAIL,"ActiveMonedero" );
	
	public static final TransactionSubtype TRANSFER_MONEDERO = new TransactionSubtype(35, TransactionType.RETAIL,"TransferMonedero" );
	
	public static final TransactionSubtype REFUND_REDEMPTION_MONEDERO = new TransactionSubtype(36, TransactionType.RETAIL,"RefundRedemptionMonedero" );

	public static final TransactionSubtype REDEMPTION_MONEDERO = new TransactionSubtype(37, TransactionType.RETAIL,"RedemptionMonedero" );
	
	public static final TransactionSubtype BALANCE_MONEDERO = new TransactionSubtype(38, TransactionType.RETAIL,"BalanceMonedero" );
	
	public static final TransactionSubtype EDIT_CUSTOMER = new TransactionSubtype(39, TransactionType.CONTROL,"EditCustomer" );
	
	public static final TransactionSubtype ORDER = new TransactionSubtype(40, TransactionType.RETAIL,"Order" );
	
	private int code;

	private String name;

	private String description;

	protected TransactionType parent;

	/**
	 * Leaves code at 0 and the references null, and does not register in the map. An object built
	 * this way is not reachable through get, and is(TransactionType) throws NullPointerException
	 * on it until setParent is called.
	 */
	protected TransactionSubtype() {
	}

	protected TransactionSubtype(int code, TransactionType parent, String name) {
		this(code, parent, name, "");
	}

	protected TransactionSubtype(int code, TransactionType parent, String name, String description) {
		this.code = code;
		this.parent = parent;
		this.name = name;
		this.description = description;
		map.put(new Integer(this.code), this);
	}

	/**
	 * Compares codes only, without the class check that equals makes, so a subclass instance with
	 * code 1 counts as SALE here; null gives false.
	 */
	public boolean is(TransactionSubtype type) {
		if (type == null)
			return false;
		if (this.getCode() == type.getCode())
			return true;
		return false;
	}

	/**
	 * SALE.is(TransactionType.RETAIL) is true because SALE was built with RETAIL as parent.
	 */
	public boolean is(TransactionType type) {
		return parent.is(type);
	}

	/**
	 * Changes the code and hashCode but not the map entry, which stays under the code given at
	 * construction; an object already held in a hashed collection is not found there after this
	 * call.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParent(TransactionType parent) {
		this.parent = parent;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		// Renders just the numeric code, so SALE prints as "1" rather than its name.
		return String.valueOf(this.code);
	}

	/**
	 * Returns null for a code that no instance has registered; the cast is needed because the map
	 * is raw.
	 */
	public static TransactionSubtype get(int code) {
		return (TransactionSubtype) map.get(new Integer(code));
	}

	public TransactionType getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Requires the exact same runtime class, so unlike is(TransactionSubtype) a subclass instance
	 * never equals a constant. Deserialized copies never pass through the constructor and so are
	 * not in the map, but they still equal the constant with the same code.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		TransactionSubtype that = (TransactionSubtype) o;
		return (this.code == that.code);
	}

	@Override
	public int hashCode() {
		return this.code;
	}

}
