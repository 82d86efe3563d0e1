/*
 * Mutable data holder for a card payment voucher: card and customer details, terminal, business
 * and store codes, lot, coupon and authorization numbers, amounts, an installment plan, a
 * reference to an original transaction, and print settings such as copies. Every field is written
 * and read only through plain setters and getters with no validation. Values left unset keep Java
 * defaults: null for object fields, 0 for int fields and false for boolean fields. Two nested
 * constant classes, OperationType and CardType, wrap short string codes and compare by exact class
 * and code. IPaymentsModel declares methods that build this object from a PaymentData and turn it
 * into a POSPrinterCommand.
 */
package com.norvimex.bridge.pos.payment;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;

public class CardVoucherData {
	/**
	 * Key string only; the bill number itself lives in the billNumber field and is set separately
	 * through setBillNumber.
	 */
	public static final String BILL_NUMBER = "docNumber";
	private String authorizationMode;
	/**
	 * Boxed, so null means not set; unboxing a null getter result into an int throws
	 * NullPointerException.
	 */
	private Integer accountTypeCode;
	private String accountTypeDescription;
	private String paymentPlanDescription;
	private String responseAuth;
	private String paymentPlanCode;
	/**
	 * The setter stores the given Date reference, so a caller that later mutates that Date changes
	 * the value seen here.
	 */
	private Date originalTrxDate;
	private Integer originalTrxNumber;
	private String currencyCode;
	private String accountNumber;

	public void setAuthorizationMode(String authorizationMode) {
		this.authorizationMode = authorizationMode;
	}

	public String getAuthorizationMode() {
		return authorizationMode;
	}

	public void setAccountTypeCode(Integer accountTypeCode) {
		this.accountTypeCode = accountTypeCode;
	}

	public Integer getAccountTypeCode() {
		return accountTypeCode;
	}

	public void setAccountTypeDescription(String accountTypeDescription) {
		this.accountTypeDescription = accountTypeDescription;
	}

	public String getAccountTypeDescription() {
		return accountTypeDescription;
	}

	public void setPaymentPlanDescription(String paymentPlanDescription) {
		this.paymentPlanDescription = paymentPlanDescription;
	}

	public String getPaymentPlanDescription() {
		return paymentPlanDescription;
	}

	public void setResponseAuth(String responseAuth) {
		this.responseAuth = responseAuth;
	}

	public String getResponseAuth() {
		return responseAuth;
	}

	public void setPaymentPlanCode(String paymentPlanCode) {
		this.paymentPlanCode = paymentPlanCode;
	}

	public String getPaymentPlanCode() {
		return paymentPlanCode;
	}

	/**
	 * Fixed set of operation codes held as shared instances. The constructor is protected, so
	 * subclasses or same-package code can create further codes. toString returns the raw code, so
	 * PURCHASE prints as C.
	 */
	public static class OperationType {
		public static final OperationType PURCHASE = new OperationType("C");
		public static final OperationType VOID_PURCHASE = new OperationType("V");
		public static final OperationType REFUND = new OperationType("D");
		public static final OperationType VOID_REFUND = new OperationType("A");

		private String code;

		protected OperationType(String code) {
			this.code = code;
		}

		@Override
		public String toString() {
			return code;
		}

		/**
		 * Two objects are equal only when they have exactly the same runtime class and equal
		 * codes; two null codes also count as equal. Example: a subclass instance built with "C"
		 * is not equal to PURCHASE, because getClass differs even though the codes match.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// An exact class check, rather than instanceof, keeps equals symmetric between this
			// class and any subclass.
			if (getClass() != obj.getClass())
				return false;
			OperationType other = (OperationType) obj;
			// Null-safe comparison: a null code matches only another null code, and a non-null
			// code is compared with String.equals.
			if (code == null) {
				if (other.code != null)
					return false;
			} else if (!code.equals(other.code))
				return false;
			return true;
		}
	}

	/**
	 * Two shared card-type constants, DEBIT and CREDIT, built with a protected constructor;
	 * equality follows the same rules as OperationType.
	 */
	public static class CardType {
		public static final CardType DEBIT = new CardType("D");
		public static final CardType CREDIT = new CardType("C");

		private String code;

		protected CardType(String code) {
			this.code = code;
		}

		@Override
		public String toString() {
			return code;
		}

		/**
		 * Same rules as OperationType.equals: same runtime class, then a null-safe code
		 * comparison.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			CardType other = (CardType) obj;
			if (code == null) {
				if (other.code != null)
					return false;
			} else if (!code.equals(other.code))
				return false;
			return true;
		}

	}

	private String terminalCode;
	private String businessCode;
	private String cardNumber;
	private String cardExpirationDate;
	private String customerName;
	private String customerId;
	private String cardName;
	private String transactionId;
	/**
	 * Boxed count, so it may be null if never set; callers that unbox it must check for null
	 * first.
	 */
	private Integer installments;
	private CardType cardType;
	/**
	 * Typed operation kind. It is not kept in sync with operationTypeString; each is set on its
	 * own.
	 */
	private OperationType operationType;
	private Integer lotNumber;
	private Integer couponNumber;
	/**
	 * Both flags default to false until their setters are called.
	 */
	private boolean automaticInput;
	private boolean online;
	/**
	 * Primitive, so an unset authorization number reads as 0 and cannot be told apart from a real
	 * 0.
	 */
	private int authorizationNumber;
	/**
	 * The amount setters store the given DecimalNumber reference without copying.
	 */
	private DecimalNumber amount;
	private String billNumber;
	private String sellerName;
	/**
	 * Defaults to 0 until set; nothing here requires at least one copy.
	 */
	private int copies;

	/**
	 * The explicit false matches the Java default for a boolean field.
	 */
	private boolean isOwnCredit = false;
	private DecimalNumber installmentsAmount;
	private Date firstDueDate;
	/**
	 * Free-form string form of the operation; setting it does not change the operationType field,
	 * and setting operationType does not change it.
	 */
	private String operationTypeString;
	private DecimalNumber balance;
	/**
	 * Primitive int, so an unset prefix reads as 0.
	 */
	private int cardPrefix;
	private String storeCode;
	private String userName;
	private boolean isMonederoGiftCard = false;

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setOriginalTrxDate(Date originalTrxDate) {
		this.originalTrxDate = originalTrxDate;
	}

	public Date getOriginalTrxDate() {
		return originalTrxDate;
	}

	public void setOriginalTrxNumber(Integer originalTrxNumber) {
		this.originalTrxNumber = originalTrxNumber;
	}

	public Integer getOriginalTrxNumber() {
		return originalTrxNumber;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;

	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public OperationType getOperationType() {
		return operationType;
	}

	public void setOperationType(OperationType operationType) {
		this.operationType = operationType;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getCardExpirationDate() {
		return this.cardExpirationDate;
	}

	/**
	 * Stored as given; the expiration string's format is not checked.
	 */
	public void setCardExpirationDate(String expirationDate) {
		this.cardExpirationDate = expirationDate;
	}

	public CardType getCardType() {
		return cardType;
	}

	public void setCardType(CardType cardType) {
		this.cardType = cardType;
	}

	public Integer getInstallments() {
		return installments;
	}

	public void setInstallments(Integer installments) {
		this.installments = installments;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public String getTerminalCode() {
		return terminalCode;
	}

	public void setTerminalCode(String terminalCode) {
		this.terminalCode = terminalCode;
	}

	public Integer getLotNumber() {
		return lotNumber;
	}

	public void setLotNumber(Integer lotNumber) {
		this.lotNumber = lotNumber;
	}

	public Integer getCouponNumber() {
		return couponNumber;
	}

	public void setCouponNumber(Integer couponNumber) {
		this.couponNumber = couponNumber;
	}

	public boolean isAutomaticInput() {
		return automaticInput;
	}

	public void setAutomaticInput(boolean automaticInput) {
		this.automaticInput = automaticInput;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public int getAuthorizationNumber() {
		return authorizationNumber;
	}

	public void setAuthorizationNumber(int authorizationNumber) {
		this.authorizationNumber = authorizationNumber;
	}

	public DecimalNumber getAmount() {
		return amount;
	}

	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}

	public String getBillNumber() {
		return billNumber;
	}

	public void setBillNumber(String billNumber) {
		this.billNumber = billNumber;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public int getCopies() {
		return copies;
	}

	public void setCopies(int copies) {
		this.copies = copies;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	/**
	 * The setter drops the field's is prefix; together with isOwnCredit this follows the JavaBeans
	 * boolean naming, so bean tools see a property named ownCredit.
	 */
	public void setOwnCredit(boolean value) {
		isOwnCredit = value;
	}

	public boolean isOwnCredit() {
		return isOwnCredit;
	}

	public void setInstallmentsAmount(DecimalNumber installmentsAmount) {
		this.installmentsAmount = installmentsAmount;
	}

	public DecimalNumber getInstallmentsAmount() {
		return this.installmentsAmount;
	}

	public Date getFirstDueDate() {
		return firstDueDate;
	}

	/**
	 * Stores the Date reference as given; there is no check that it falls after any other date
	 * here.
	 */
	public void setFirstDueDate(Date firstDueDate) {
		this.firstDueDate = firstDueDate;
	}

	public String getOperationTypeString() {
		return operationTypeString;
	}

	public void setOperationTypeString(String operationTypeString) {
		this.operationTypeString = operationTypeString;
	}

	public DecimalNumber getBalance() {
		return balance;
	}

	public void setBalance(DecimalNumber balance) {
		this.balance = balance;
	}

	public int getCardPrefix() {
		return cardPrefix;
	}

	public void setCardPrefix(int cardPrefix) {
		this.cardPrefix = cardPrefix;
	}

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isMonederoGiftCard() {
		return isMonederoGiftCard;
	}

	/**
	 * As with ownCredit, the setter and the isMonederoGiftCard getter expose a bean property named
	 * monederoGiftCard.
	 */
	public void setMonederoGiftCard(boolean isMonederoGiftCard) {
		this.isMonederoGiftCard = isMonederoGiftCard;
	}
}
