/*
 * Holds one terminal's configuration as a serializable bean in which nearly every option is a
 * field and a plain getter/setter pair. Most fields take their starting value from the matching
 * static in TerminalOptionsDefaults. Three raw lists hold the collections: vtolConfigs,
 * allowedTransactions and allowedTenders. Each starts as a new empty ArrayList per instance and is
 * handed out and replaced by reference. Four lookup methods scan allowedTenders for a
 * TerminalTenderConfig by its own id, its option number or its tender's id, or scan
 * allowedTransactions for the configuration a TransactionSubtype accepts; each returns the first
 * match or null. No setter validates or cross-checks anything, and printMode is read both as a raw
 * code and through two derived flags.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Terminal configuration. Every option starts at its value in TerminalOptionsDefaults; the allowed
 * tenders hold TerminalTenderConfig entries and the allowed transactions
 * TransactionTypeConfiguration entries.
 */
public class TerminalOptions implements Serializable {

	/**
	 * Java serialization checks this value when reading a stream. Because it stays at 1L, a stream
	 * that lacks a field added later still deserializes. That absent field then gets its Java
	 * default (null, false or 0), not the TerminalOptionsDefaults value, because field
	 * initializers of a Serializable class whose superclass is Object do not run on
	 * deserialization.
	 */
	private static final long serialVersionUID = 1L;

	/** Terminal type, e.g. "internet". */
	private String type;
	/**
	 * fiscalMode is set to false here rather than read from TerminalOptionsDefaults, so every new
	 * instance starts outside fiscal mode whatever the defaults class holds.
	 */
	private boolean fiscalMode = false;
	/**
	 * Each instance builds its own empty list, so adding to one terminal's vtolConfigs never
	 * touches another's. The raw List type means nothing checks what kind of element is added.
	 */
	private List vtolConfigs = new ArrayList();
	/**
	 * This and every following initializer that names TerminalOptionsDefaults reads that static
	 * once, when the object is constructed. Changing the static later affects only instances built
	 * afterwards, and no setter here ever writes back to the static.
	 */
	private Boolean signOnParameter = TerminalOptionsDefaults.signOnParameter;
	/**
	 * Stored as a Boolean, so the default may be null, but it is read through
	 * isTerminalWithMultipleSessionsParameter, which turns null into false. The setter takes a
	 * primitive, so after any call to it the field is non-null.
	 */
	private Boolean terminalWithMultipleSessionsParameter = TerminalOptionsDefaults.terminalWithMultipleSessionsParameter;
	private String user = TerminalOptionsDefaults.user;
	private String password = TerminalOptionsDefaults.password;
	/**
	 * Holds TransactionTypeConfiguration entries for getTransactionBySubtype. List order matters
	 * there, because the first entry whose type the subtype accepts is the one returned.
	 */
	private List allowedTransactions = new ArrayList();
	/**
	 * The price and magnitude caps are Double, while several other limits further down are
	 * DecimalNumber. The two types are unrelated in Java, so code that compares a Double cap with
	 * a DecimalNumber limit has to convert one side itself.
	 */
	private Double maximumPriceParameter = TerminalOptionsDefaults.maximumPriceParameter;
	private Double maximumMagnitudeParameter = TerminalOptionsDefaults.maximumMagnitudeParameter;
	private Boolean automaticTransactionEnabledParameter = TerminalOptionsDefaults.automaticTransactionEnabledParameter;
	/**
	 * automaticTransactionTypeParameter and defaultTransactionType are bare Integer codes. Nothing
	 * in this class checks them against allowedTransactions, so a code with no matching
	 * configuration is stored and returned as given.
	 */
	private Integer automaticTransactionTypeParameter = TerminalOptionsDefaults.automaticTransactionTypeParameter;
	private Integer defaultTransactionType = TerminalOptionsDefaults.defaultTransactionType;
	/**
	 * maxNumberActiveTransactionsParameter is an Integer that may be null if its default is null.
	 * Unboxing a null Integer into an int throws NullPointerException, so callers doing arithmetic
	 * with it need a null check.
	 */
	private Integer maxNumberActiveTransactionsParameter = TerminalOptionsDefaults.maxNumberActiveTransactionsParameter;
	private Boolean enabledPriceRequiredFlags = TerminalOptionsDefaults.enabledPriceRequiredFlags;
	private Integer defaultItemDepartmentNumber = TerminalOptionsDefaults.defaultItemDepartmentNumber;
	private String defaultItemDescriptor = TerminalOptionsDefaults.defaultItemDescriptor;
	private Boolean defaultItemMovementRequired = TerminalOptionsDefaults.defaultItemMovementRequired;
	private Boolean defaultItemTaxTable = TerminalOptionsDefaults.defaultItemTaxTable;
	/**
	 * The minimum, maximum and default item discount percentages are three independent fields. No
	 * setter enforces min ≤ default ≤ max, so after setMinimum...(10.0) and setMaximum...(5.0)
	 * both getters return exactly those values.
	 */
	private Double minimumPercentageDiscountItemParameter = TerminalOptionsDefaults.minimumPercentageDiscountItemParameter;
	private Double maximumPercentageDiscountItemParameter = TerminalOptionsDefaults.maximumPercentageDiscountItemParameter;
	private Double defaultPercentageDiscountItemParameter = TerminalOptionsDefaults.defaultPercentageDiscountItemParameter;
	/**
	 * The transaction-level discount triple behaves like the item-level one above. It has separate
	 * defaults and no ordering check between minimum, default and maximum.
	 */
	private Double minimumPercentageDiscountTxParameter = TerminalOptionsDefaults.minimumPercentageDiscountTxParameter;
	private Double maximumPercentageDiscountTxParameter = TerminalOptionsDefaults.maximumPercentageDiscountTxParameter;
	private Double defaultPercentageDiscountTxParameter = TerminalOptionsDefaults.defaultPercentageDiscountTxParameter;
	/**
	 * discountRoundingModeParameter is an Integer code whose meaning is not defined in this class.
	 * Any value, including null, is stored unchanged by its setter.
	 */
	private Integer discountRoundingModeParameter = TerminalOptionsDefaults.discountRoundingModeParameter;
	/**
	 * Here and below, the enabled... Boolean flags and the DecimalNumber amounts are separate
	 * fields with separate setters. Nothing in this class ties a flag to an amount, so turning a
	 * flag on leaves every amount at whatever it already holds.
	 */
	private Boolean enabledDepartmentPriceLimits = TerminalOptionsDefaults.enabledDepartmentPriceLimits;
	/**
	 * The initializer reads TerminalOptionsDefaults.departamentPriceLimits. Assigning an object
	 * reference makes no copy, so this field and the static point to the same DecimalNumber until
	 * setDepartmentPriceLimits replaces it.
	 */
	private DecimalNumber departmentPriceLimits = TerminalOptionsDefaults.departamentPriceLimits;
	private Boolean enabledTransactionPriceLimits = TerminalOptionsDefaults.enabledTransactionPriceLimits;
	private DecimalNumber transactionPriceLimits = TerminalOptionsDefaults.transactionPriceLimits;
	private Boolean enabledTransactionMiscLimits = TerminalOptionsDefaults.enabledTransactionMiscLimits;
	private DecimalNumber transactionMiscLimits = TerminalOptionsDefaults.transactionMiscLimits;
	/**
	 * These enabled flags are Boolean objects, not primitives, so each may be null if its default
	 * is null. Unlike terminalWithMultipleSessionsParameter, none has a null-safe reader here.
	 */
	private Boolean enabledWithdrawalLimitParameter = TerminalOptionsDefaults.enabledWithdrawalLimitParameter;
	private Boolean enabledTenderloanLimitParameter = TerminalOptionsDefaults.enabledTenderloanLimitParameter;
	private Boolean enabledAnulationLimits = TerminalOptionsDefaults.enabledAnulationLimits;
	private Boolean enabledTenderChangeLimits = TerminalOptionsDefaults.enabledTenderChangeLimits;
	private Boolean enabledItemRefundAuthorization = TerminalOptionsDefaults.enabledItemRefundAuthorization;
	private Boolean enabledPaymentVerificationLimit = TerminalOptionsDefaults.enabledPaymentVerificationLimit;
	private Boolean enabledPaymentVerificationRejection = TerminalOptionsDefaults.enabledPaymentVerificationRejection;
	private Boolean enabledPaymentsLimit = TerminalOptionsDefaults.enabledPaymentsLimit;
	private Boolean enabledTenderCorrectionLimit = TerminalOptionsDefaults.enabledTenderCorrectionLimit;
	/**
	 * tenderCorrectionLimit, like the other DecimalNumber defaults, starts as the same reference
	 * the defaults class holds. Every instance that still has the default shares that one object.
	 */
	private DecimalNumber tenderCorrectionLimit = TerminalOptionsDefaults.tenderCorrectionLimit;
	private Boolean enabledWeightAnulationLimit = TerminalOptionsDefaults.enabledWeightAnulationLimit;
	private Boolean enabledDiscountsAmountLimits = TerminalOptionsDefaults.enabledDiscountsAmountLimits;
	private DecimalNumber discountsAmountLimits = TerminalOptionsDefaults.discountsAmountLimits;
	private Boolean enabledFreeOfTaxAndDiscountsLimits = TerminalOptionsDefaults.enabledFreeOfTaxAndDiscountsLimits;
	/**
	 * The supervisor and session-related flags from here on are independent Booleans. For example,
	 * allowForcedSignoffBySupervisorParameter and supervisorKeyRequired can be set in any
	 * combination, because no setter consults another field.
	 */
	private Boolean allowForcedSignoffBySupervisorParameter = TerminalOptionsDefaults.allowForcedSignoffBySupervisorParameter;
	private Boolean enabledCouponExceedsTotal = TerminalOptionsDefaults.enabledCouponExceedsTotal;
	private Boolean enabledCashdrawerContentExceedsLimit = TerminalOptionsDefaults.enabledCashdrawerContentExceedsLimit;
	private Boolean allowOfflineTerminalSignOn = TerminalOptionsDefaults.allowOfflineTerminalSignOn;
	private Boolean requireMultipleOperatorSessionsAuthorizationParameter = TerminalOptionsDefaults.requireMultipleOperatorSessionsAuthorizationParameter;
	private Boolean operatorConnectedOnMultipleTerminalsParameter = TerminalOptionsDefaults.operatorConnectedOnMultipleTerminalsParameter;
	private Boolean skipFrankingProcedureParameter = TerminalOptionsDefaults.skipFrankingProcedureParameter;
	/**
	 * withdrawalLimitParameter and tenderloanLimitParameter are DecimalNumber references copied
	 * from the defaults by assignment. They share the default object until their setters store a
	 * different one.
	 */
	private DecimalNumber withdrawalLimitParameter = TerminalOptionsDefaults.withdrawalLimitParameter;
	private DecimalNumber tenderloanLimitParameter = TerminalOptionsDefaults.tenderloanLimitParameter;
	/**
	 * The timeout and limit counts here are Integer, not int. A null default survives construction
	 * and only fails when a caller unboxes it.
	 */
	private Integer terminalTimeoutParameter = TerminalOptionsDefaults.terminalTimeoutParameter;
	private Integer publicityBannerTimeoutParameter = TerminalOptionsDefaults.publicityBannerTimeoutParameter;
	private Integer accountingParameter = TerminalOptionsDefaults.accountingParameter;
	private Integer itemRepetitionLimitParameter = TerminalOptionsDefaults.itemRepetitionLimitParameter;
	private Integer openedCashdrawerLimit = TerminalOptionsDefaults.openedCashdrawerLimit;
	private Boolean cashdrawerAlwaysEnabled = TerminalOptionsDefaults.cashdrawerAlwaysEnabled;
	/**
	 * firstCashLimitParameter and secondCashLimitParameter are independent Doubles. No setter
	 * requires the first to be lower than the second, and no setter rejects null.
	 */
	private Double firstCashLimitParameter = TerminalOptionsDefaults.firstCashLimitParameter;
	private Double secondCashLimitParameter = TerminalOptionsDefaults.secondCashLimitParameter;
	private Double anulTransactionLimitParameter = TerminalOptionsDefaults.anulTransactionLimitParameter;
	/**
	 * authorizedLimitParameter is a DecimalNumber, while enabledAuthorizedLimitParameter on the
	 * next line is a separate Boolean. Each has its own setter, and neither setter reads the other
	 * field.
	 */
	private DecimalNumber authorizedLimitParameter = TerminalOptionsDefaults.authorizedLimitParameter;
	private Boolean enabledAuthorizedLimitParameter = TerminalOptionsDefaults.enabledAuthorizedLimitParameter;
	private Boolean supervisorKeyRequired = TerminalOptionsDefaults.supervisorKeyRequired;
	private Boolean omitPaymentsParameter = TerminalOptionsDefaults.omitPaymentsParameter;
	private Boolean forcePaymentAmount = TerminalOptionsDefaults.forcePaymentAmount;
	private Boolean mustCloseCashdrawerBeforeTransaction = TerminalOptionsDefaults.mustCloseCashdrawerBeforeTransaction;
	/**
	 * Holds TerminalTenderConfig entries scanned by the three getTender lookups. Each lookup
	 * returns the first match, so if two entries share an id, option number or tender id, the
	 * later one cannot be reached through that lookup.
	 */
	private List allowedTenders = new ArrayList();
	/**
	 * itemPriceWeightRoundingModeParameter and itemPriceWeightDecimalsParameter are Integer codes
	 * taken from the defaults. Nothing here checks their range, so for example a negative decimals
	 * count is stored as given.
	 */
	private Integer itemPriceWeightRoundingModeParameter = TerminalOptionsDefaults.itemPriceWeightRoundingModeParameter;
	private Integer itemPriceWeightDecimalsParameter = TerminalOptionsDefaults.itemPriceWeightDecimalsParameter;
	private Boolean txRecoveringRequiresSupervisorKey = TerminalOptionsDefaults.txRecoveringRequiresSupervisorKey;
	private Boolean txTransferRequiresSupervisor = TerminalOptionsDefaults.txTransferRequiresSupervisor;
	private Integer maxSuspendedTransactionsNumberParameter = TerminalOptionsDefaults.maxSuspendedTransactionsNumberParameter;
	/**
	 * The log limit amounts from here to logLimitAmountOutlay are independent Doubles with
	 * separate defaults. None of them is compared with another field in this class.
	 */
	private Double logLimitAmountItemsSalesCancelation = TerminalOptionsDefaults.logLimitAmountItemsSalesCancelation;
	private Double logLimitAmountRefund = TerminalOptionsDefaults.logLimitAmountRefund;
	private Double logLimitAmountPaymentsAndDeposits = TerminalOptionsDefaults.logLimitAmountPaymentsAndDeposits;
	private Double logLimitAmountPaymentsAndDepositsCancelation = TerminalOptionsDefaults.logLimitAmountPaymentsAndDepositsCancelation;
	private Double logLimitAmountPaymentsAndDepositsRefunds = TerminalOptionsDefaults.logLimitAmountPaymentsAndDepositsRefunds;
	private Double logLimitAmountStoreCoupons = TerminalOptionsDefaults.logLimitAmountStoreCoupons;
	private Double logLimitAmountManufacturerCoupons = TerminalOptionsDefaults.logLimitAmountManufacturerCoupons;
	private Double logLimitAmountMiscelaneousTransactions = TerminalOptionsDefaults.logLimitAmountMiscelaneousTransactions;
	private Double logLimitAmountOutlay = TerminalOptionsDefaults.logLimitAmountOutlay;
	/**
	 * The promo settings start here. promoEnabled is one Boolean among many, and no other promo
	 * field's getter or setter reads it, so the detail flags keep their values whether or not
	 * promoEnabled is true.
	 */
	private Boolean promoEnabled = TerminalOptionsDefaults.promoEnabled;
	private Integer promoTimeout = TerminalOptionsDefaults.promoTimeout;
	private Boolean promoEngineEmbeded = TerminalOptionsDefaults.promoEngineEmbeded;
	private String promoMapUpdateMode = TerminalOptionsDefaults.promoMapUpdateMode;
	/**
	 * promoIP, promoPort and promoConfigurationPath are plain Strings. Nothing in this class
	 * parses, trims or validates them, so for example a port of "abc" is stored and returned
	 * unchanged.
	 */
	private String promoIP = TerminalOptionsDefaults.promoIP;
	private String promoConfigurationPath = TerminalOptionsDefaults.promoConfigurationPath;
	private String promoPort = TerminalOptionsDefaults.promoPort;
	private Integer promoConnectionRetries = TerminalOptionsDefaults.promoConnectionRetries;
	private Boolean promoLogInfoLevelEnabled = TerminalOptionsDefaults.promoLogInfoLevelEnabled;
	private String promoLogFilename = TerminalOptionsDefaults.promoLogFilename;
	private Boolean promoEvaluateTransactionSelection = TerminalOptionsDefaults.promoEvaluateTransactionSelection;
	private Boolean promoEvaluateItemsInput = TerminalOptionsDefaults.promoEvaluateItemsInput;
	private Boolean promoEvaluateCustomersInput = TerminalOptionsDefaults.promoEvaluateCustomersInput;
	private Boolean promoEvaluatePaymentsInput = TerminalOptionsDefaults.promoEvaluatePaymentsInput;
	private Boolean promoEvaluateTransactionTotalization = TerminalOptionsDefaults.promoEvaluateTransactionTotalization;
	/**
	 * printerConfigurationPath sits among the promo fields but is a separate String with its own
	 * default, and no promo setter changes it.
	 */
	private String printerConfigurationPath = TerminalOptionsDefaults.printerConfigurationPath;
	/**
	 * Each promoHeader, promoItem, promoPayments, promoCustomer, promoCoupon and promoEvent field
	 * below is a separate Boolean with its own default. Setting one never changes another.
	 */
	private Boolean promoHeaderStore = TerminalOptionsDefaults.promoHeaderStore;
	private Boolean promoHeaderTerminal = TerminalOptionsDefaults.promoHeaderTerminal;
	private Boolean promoHeaderDateTime = TerminalOptionsDefaults.promoHeaderDateTime;
	private Boolean promoHeaderVoidTrx = TerminalOptionsDefaults.promoHeaderVoidTrx;
	private Boolean promoHeaderMessageId = TerminalOptionsDefaults.promoHeaderMessageId;
	private Boolean promoHeaderResponse = TerminalOptionsDefaults.promoHeaderResponse;
	private Boolean promoHeaderInitTck = TerminalOptionsDefaults.promoHeaderInitTck;
	private Boolean promoHeaderEvaluate = TerminalOptionsDefaults.promoHeaderEvaluate;
	private Boolean promoHeaderStatus = TerminalOptionsDefaults.promoHeaderStatus;
	private Boolean promoHeaderMsgVersion = TerminalOptionsDefaults.promoHeaderMsgVersion;
	private Boolean promoHeaderMapVersion = TerminalOptionsDefaults.promoHeaderMapVersion;
	private Boolean promoHeaderSuggest = TerminalOptionsDefaults.promoHeaderSuggest;
	private Boolean promoHeaderSuggestSeq = TerminalOptionsDefaults.promoHeaderSuggestSeq;
	private Boolean promoHeaderSuggestSeqType = TerminalOptionsDefaults.promoHeaderSuggestSeqType;
	private Boolean promoHeaderSuggestPerType = TerminalOptionsDefaults.promoHeaderSuggestPerType;
	private Boolean promoHeaderSuggestFilterType = TerminalOptionsDefaults.promoHeaderSuggestFilterType;
	private Boolean promoItemCode = TerminalOptionsDefaults.promoItemCode;
	private Boolean promoItemQty = TerminalOptionsDefaults.promoItemQty;
	private Boolean promoItemMagnitude = TerminalOptionsDefaults.promoItemMagnitude;
	private Boolean promoItemUnitPrice = TerminalOptionsDefaults.promoItemUnitPrice;
	private Boolean promoItemXPrice = TerminalOptionsDefaults.promoItemXPrice;
	private Boolean promoItemBrand = TerminalOptionsDefaults.promoItemBrand;
	private Boolean promoItemSupplier = TerminalOptionsDefaults.promoItemSupplier;
	private Boolean promoItemDiscountable = TerminalOptionsDefaults.promoItemDiscountable;
	private Boolean promoItemFamily = TerminalOptionsDefaults.promoItemFamily;
	private Boolean promoItemDept = TerminalOptionsDefaults.promoItemDept;
	private Boolean promoItemCategory = TerminalOptionsDefaults.promoItemCategory;
	private Boolean promoPaymentsType = TerminalOptionsDefaults.promoPaymentsType;
	private Boolean promoPaymentsId = TerminalOptionsDefaults.promoPaymentsId;
	private Boolean promoPaymentsAmount = TerminalOptionsDefaults.promoPaymentsAmount;
	private Boolean promoPaymentsPlan = TerminalOptionsDefaults.promoPaymentsPlan;
	private Boolean promoPaymentsBank = TerminalOptionsDefaults.promoPaymentsBank;
	private Boolean promoPaymentsItemAmount = TerminalOptionsDefaults.promoPaymentsItemAmount;
	private Boolean promoPaymentsBalance = TerminalOptionsDefaults.promoPaymentsBalance;
	private Boolean promoCustomerType = TerminalOptionsDefaults.promoCustomerType;
	private Boolean promoCustomerId = TerminalOptionsDefaults.promoCustomerId;
	private Boolean promoCustomerPoints = TerminalOptionsDefaults.promoCustomerPoints;
	private Boolean promoCustomerRemainingAmount = TerminalOptionsDefaults.promoCustomerRemainingAmount;
	private Boolean promoCouponAmount = TerminalOptionsDefaults.promoCouponAmount;
	private Boolean promoCouponType = TerminalOptionsDefaults.promoCouponType;
	private Boolean promoCouponQty = TerminalOptionsDefaults.promoCouponQty;
	private Boolean promoCouponId = TerminalOptionsDefaults.promoCouponId;
	private Boolean promoEventType = TerminalOptionsDefaults.promoEventType;
	private Boolean promoEventId = TerminalOptionsDefaults.promoEventId;
	private Boolean promoEventValue = TerminalOptionsDefaults.promoEventValue;
	/**
	 * The vtol connection settings are stored as given. The host port is a String, while the three
	 * timeouts and the pending-check timeout are Integers that may be null.
	 */
	private String vtolHostIP = TerminalOptionsDefaults.vtolHostIP;
	private String vtolHostPort = TerminalOptionsDefaults.vtolHostPort;
	private Integer vtolTimeoutConnectionHost = TerminalOptionsDefaults.vtolTimeoutConnectionHost;
	private Integer vtolTimeoutExpirationNode = TerminalOptionsDefaults.vtolTimeoutExpirationNode;
	private Integer vtolTimeoutObtainNode = TerminalOptionsDefaults.vtolTimeoutObtainNode;
	/**
	 * Primitive boolean: unlike the Boolean options, this field can never be null, and it reads
	 * back false when it is missing from a serialized stream.
	 */
	private boolean vtolUseVtolClientFinder = TerminalOptionsDefaults.vtolUseVtolClientFinder;
	private boolean vtolUseEncryptedData = TerminalOptionsDefaults.vtolUseEncryptedData;
	private String vtolEncryptKey = TerminalOptionsDefaults.vtolEncryptKey;
	private String vtolEncrypter = TerminalOptionsDefaults.vtolEncrypter;
	private Integer vtolCheckPendingTimeout = TerminalOptionsDefaults.vtolCheckPendingTimeout;
	/**
	 * The monederoVtol fields mirror the vtol fields one for one but are stored separately.
	 * Setting vtolHostIP leaves monederoVtolHostIP untouched, and the reverse holds too.
	 */
	private String monederoVtolHostIP = TerminalOptionsDefaults.monederoVtolHostIP;
	private String monederoVtolHostPort = TerminalOptionsDefaults.monederoVtolHostPort;
	private Integer monederoVtolTimeoutConnectionHost = TerminalOptionsDefaults.monederoVtolTimeoutConnectionHost;
	private Integer monederoVtolTimeoutExpirationNode = TerminalOptionsDefaults.monederoVtolTimeoutExpirationNode;
	private Integer monederoVtolTimeoutObtainNode = TerminalOptionsDefaults.monederoVtolTimeoutObtainNode;
	private boolean monederoVtolUseMonederoVtolClientFinder = TerminalOptionsDefaults.monederoVtolUseMonederoVtolClientFinder;
	private boolean monederoVtolUseEncryptedData = TerminalOptionsDefaults.monederoVtolUseEncryptedData;
	private String monederoVtolEncryptKey = TerminalOptionsDefaults.monederoVtolEncryptKey;
	private String monederoVtolEncrypter = TerminalOptionsDefaults.monederoVtolEncrypter;
	private Integer monederoVtolCheckPendingTimeout = TerminalOptionsDefaults.monederoVtolCheckPendingTimeout;
	/**
	 * printMode is an int code read by isConcomitantPrint (1) and isDeferredPrint (2). Any other
	 * value, such as 0 or 3, makes both of them return false.
	 */
	private int printMode = TerminalOptionsDefaults.printMode;
	/**
	 * discardVoidingsInDeferredMode is not tied to printMode here. It reads back as set even when
	 * isDeferredPrint returns false.
	 */
	private boolean discardVoidingsInDeferredMode = TerminalOptionsDefaults.discardVoidingsInDeferredMode;
	/**
	 * frankingMode is a primitive int, so it cannot be null. skipFrankingProcedureParameter is a
	 * separate Boolean, and neither field's setter changes the other.
	 */
	private int frankingMode = TerminalOptionsDefaults.frankingMode;
	private Boolean checkReadingRequired = TerminalOptionsDefaults.checkReadingRequired;
	/**
	 * The ticket and invoice printing limits are DecimalNumber references shared with the defaults
	 * until replaced. checkReadingRequired, just above, is an unrelated Boolean.
	 */
	private DecimalNumber printingTicketAmountLimit = TerminalOptionsDefaults.printingTicketAmountLimit;
	private DecimalNumber printingInvoiceAmountLimit = TerminalOptionsDefaults.printingInvoiceAmountLimit;
	private String surchargePromoCode = TerminalOptionsDefaults.surchargePromoCode;
	private Boolean mobileTerminal = TerminalOptionsDefaults.mobileTerminal;
	/**
	 * baseCurrency is a plain String taken from the defaults. No currency code format is checked.
	 */
	private String baseCurrency = TerminalOptionsDefaults.baseCurrency;
	private Boolean automaticLoanParameter = TerminalOptionsDefaults.automaticLoanParameter;
	/**
	 * The three automatic loan amounts are separate DecimalNumber references.
	 * automaticLoanParameter is a Boolean that none of their setters consults.
	 */
	private DecimalNumber automaticLoanCash = TerminalOptionsDefaults.automaticLoanCash;
	private DecimalNumber automaticLoanDollar = TerminalOptionsDefaults.automaticLoanDollar;
	private DecimalNumber automaticLoanEuro = TerminalOptionsDefaults.automaticLoanEuro;

	/**
	 * The body only calls Object's constructor. All field initializers run right after super() and
	 * before the rest of the body, so every default is already in place when this constructor
	 * returns.
	 */
	public TerminalOptions() {
		super();
	}

	/**
	 * Returns null unless setType was called, because the type field has no initializer.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isFiscalMode() {
		return fiscalMode;
	}

	/**
	 * Plain assignment with no side effects. Turning fiscal mode on changes no other option,
	 * including printMode.
	 */
	public void setFiscalMode(boolean fiscalMode) {
		this.fiscalMode = fiscalMode;
	}

	/**
	 * Returns the live list, not a copy, so a caller that adds or removes entries changes this
	 * object's state directly.
	 */
	public List getVtolConfigs() {
		return vtolConfigs;
	}

	/**
	 * Stores the caller's list itself. Later changes the caller makes to that list appear here,
	 * and passing null leaves vtolConfigs null for anyone who later iterates it.
	 */
	public void setVtolConfigs(List vtolConfigs) {
		this.vtolConfigs = vtolConfigs;
	}

	/**
	 * True only when printMode is exactly 1. After setPrintMode(2) this returns false and
	 * isDeferredPrint returns true, so for any printMode value at most one of the two is true.
	 */
	public boolean isConcomitantPrint() {
		return printMode == 1;
	}

	/**
	 * True only when printMode is exactly 2. It reads the same int as getPrintMode, so it reflects
	 * the latest setPrintMode call with no caching.
	 */
	public boolean isDeferredPrint() {
		return printMode == 2;
	}

	/**
	 * The allowed tender whose own configuration id is the given one, or null.
	 */
	public TerminalTenderConfig getTenderById(Integer id) {
		// Walks allowedTenders from the start and casts each element, so every non-null element
		// must be a TerminalTenderConfig or a ClassCastException is thrown. There is no null guard
		// before iterator(), so allowedTenders itself must not be null.
		for (Iterator it = allowedTenders.iterator(); it.hasNext();) {
			TerminalTenderConfig tender = (TerminalTenderConfig) it.next();
			// Null entries and entries without an id are skipped before equals is called. By the
			// equals contract a null argument never matches, so getTenderById(null) returns null.
			// With entries whose ids are 3, 7 and 7, a request for 7 returns the first of the two
			// 7 entries.
			if (tender != null && tender.getId() != null && tender.getId().equals(id)) {
				return tender;
			}
		}
		// Reached when the list is empty or no entry matched, so callers must be ready for null.
		return null;
	}

	/**
	 * The allowed tender offered under the given option number, or null.
	 */
	public TerminalTenderConfig getTenderByOptionNumber(Integer optionNumber) {
		// Same scan as getTenderById but keyed on getOptionNumber(). A configuration's option
		// number and its own id are separate values, so one Integer can find different entries
		// through the two methods.
		for (Iterator it = allowedTenders.iterator(); it.hasNext();) {
			TerminalTenderConfig tender = (TerminalTenderConfig) it.next();
			// Entries whose option number is null are passed over. With option numbers null, 2 and
			// 5 and a request for 5, the first two entries are skipped and the third is returned.
			if (tender != null && tender.getOptionNumber() != null && tender.getOptionNumber().equals(optionNumber)) {
				return tender;
			}
		}
		// Also returned when the argument is null, since no non-null option number equals null.
		return null;
	}

	/**
	 * The allowed tender configured for the tender with the given id, or null.
	 */
	public TerminalTenderConfig getTenderByTenderId(Integer tenderId) {
		// Keys on getTender().getId(), the id of the tender the configuration refers to, not the
		// configuration's own id. A request for 4 can therefore return a different entry than
		// getTenderById(4).
		for (Iterator it = allowedTenders.iterator(); it.hasNext();) {
			TerminalTenderConfig tender = (TerminalTenderConfig) it.next();
			// The chained checks skip entries with no tender and entries whose tender has no id,
			// so neither case throws. Only a null list, or a non-null element of the wrong type,
			// makes this method fail.
			if (tender != null && tender.getTender() != null && tender.getTender().getId() != null
					&& tender.getTender().getId().equals(tenderId)) {
				return tender;
			}
		}
		return null;
	}

	/**
	 * The allowed transaction configured for the given subtype, or null.
	 */
	public TransactionTypeConfiguration getTransactionBySubtype(TransactionSubtype subtype) {
		// Unlike the tender lookups, this method guards both a null subtype and a null
		// allowedTransactions list and returns null for either, so setAllowedTransactions(null) is
		// tolerated here.
		if (subtype == null || allowedTransactions == null) {
			return null;
		}
		// Each non-null element must be a TransactionTypeConfiguration, or the cast throws
		// ClassCastException. Null elements are tolerated and skipped on the next line.
		for (Iterator it = allowedTransactions.iterator(); it.hasNext();) {
			TransactionTypeConfiguration config = (TransactionTypeConfiguration) it.next();
			// The match is decided by subtype.is(...) on the configuration's transaction type, not
			// by equals, so what counts as a match is defined by TransactionSubtype. The first
			// configuration it accepts wins, even if later ones would also match.
			if (config != null && subtype.is(config.getTransactionType())) {
				return config;
			}
		}
		return null;
	}

	/**
	 * Returns the Boolean as stored, possibly null. There is no null-to-false mapping here, so if
	 * (getSignOnParameter()) throws NullPointerException on unboxing when the value is null.
	 */
	public Boolean getSignOnParameter() {
		return signOnParameter;
	}

	public void setSignOnParameter(Boolean signOnParameter) {
		this.signOnParameter = signOnParameter;
	}

	/**
	 * Boolean.TRUE.equals treats both null and FALSE as false, so this getter never throws even
	 * when the initial default is null.
	 */
	public boolean isTerminalWithMultipleSessionsParameter() {
		return Boolean.TRUE.equals(terminalWithMultipleSessionsParameter);
	}

	/**
	 * Boxing through Boolean.valueOf means this setter cannot store null; only the initial default
	 * can leave the field null.
	 */
	public void setTerminalWithMultipleSessionsParameter(boolean terminalWithMultipleSessionsParameter) {
		this.terminalWithMultipleSessionsParameter = Boolean.valueOf(terminalWithMultipleSessionsParameter);
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns the live list that getTransactionBySubtype reads, so edits made through the returned
	 * reference change which configuration later lookups find.
	 */
	public List getAllowedTransactions() {
		return allowedTransactions;
	}

	/**
	 * Stores the reference as given. A null list and an empty list both make
	 * getTransactionBySubtype return null, but only an empty list can be iterated safely by other
	 * callers.
	 */
	public void setAllowedTransactions(List allowedTransactions) {
		this.allowedTransactions = allowedTransactions;
	}

	/**
	 * Returns the boxed Double, possibly null. Auto-unboxing it into a double throws
	 * NullPointerException when it is null.
	 */
	public Double getMaximumPriceParameter() {
		return maximumPriceParameter;
	}

	/**
	 * Any Double is accepted, including zero, negative values and null. There is no comparison
	 * with maximumMagnitudeParameter or with any other limit.
	 */
	public void setMaximumPriceParameter(Double maximumPriceParameter) {
		this.maximumPriceParameter = maximumPriceParameter;
	}

	public Double getMaximumMagnitudeParameter() {
		return maximumMagnitudeParameter;
	}

	public void setMaximumMagnitudeParameter(Double maximumMagnitudeParameter) {
		this.maximumMagnitudeParameter = maximumMagnitudeParameter;
	}

	public Boolean getAutomaticTransactionEnabledParameter() {
		return automaticTransactionEnabledParameter;
	}

	public void setAutomaticTransactionEnabledParameter(Boolean automaticTransactionEnabledParameter) {
		this.automaticTransactionEnabledParameter = automaticTransactionEnabledParameter;
	}

	/**
	 * The returned code is not checked against the transaction types configured in
	 * allowedTransactions.
	 */
	public Integer getAutomaticTransactionTypeParameter() {
		return automaticTransactionTypeParameter;
	}

	public void setAutomaticTransactionTypeParameter(Integer automaticTransactionTypeParameter) {
		this.automaticTransactionTypeParameter = automaticTransactionTypeParameter;
	}

	public Integer getDefaultTransactionType() {
		return defaultTransactionType;
	}

	public void setDefaultTransactionType(Integer defaultTransactionType) {
		this.defaultTransactionType = defaultTransactionType;
	}

	/**
	 * Integer rather than int, so a null default reaches the caller unchanged and fails only if
	 * unboxed.
	 */
	public Integer getMaxNumberActiveTransactionsParameter() {
		return maxNumberActiveTransactionsParameter;
	}

	public void setMaxNumberActiveTransactionsParameter(Integer maxNumberActiveTransactionsParameter) {
		this.maxNumberActiveTransactionsParameter = maxNumberActiveTransactionsParameter;
	}

	public Boolean getEnabledPriceRequiredFlags() {
		return enabledPriceRequiredFlags;
	}

	public void setEnabledPriceRequiredFlags(Boolean enabledPriceRequiredFlags) {
		this.enabledPriceRequiredFlags = enabledPriceRequiredFlags;
	}

	/**
	 * defaultItemDepartmentNumber, like the other default-item settings, is stored as given with
	 * no lookup of a matching department.
	 */
	public Integer getDefaultItemDepartmentNumber() {
		return defaultItemDepartmentNumber;
	}

	public void setDefaultItemDepartmentNumber(Integer defaultItemDepartmentNumber) {
		this.defaultItemDepartmentNumber = defaultItemDepartmentNumber;
	}

	public String getDefaultItemDescriptor() {
		return defaultItemDescriptor;
	}

	public void setDefaultItemDescriptor(String defaultItemDescriptor) {
		this.defaultItemDescriptor = defaultItemDescriptor;
	}

	public Boolean getDefaultItemMovementRequired() {
		return defaultItemMovementRequired;
	}

	public void setDefaultItemMovementRequired(Boolean defaultItemMovementRequired) {
		this.defaultItemMovementRequired = defaultItemMovementRequired;
	}

	public Boolean getDefaultItemTaxTable() {
		return defaultItemTaxTable;
	}

	public void setDefaultItemTaxTable(Boolean defaultItemTaxTable) {
		this.defaultItemTaxTable = defaultItemTaxTable;
	}

	public Double getMinimumPercentageDiscountItemParameter() {
		return minimumPercentageDiscountItemParameter;
	}

	/**
	 * No range check: any Double, including a negative value, null, or a value above
	 * maximumPercentageDiscountItemParameter, is stored unchanged.
	 */
	public void setMinimumPercentageDiscountItemParameter(Double minimumPercentageDiscountItemParameter) {
		this.minimumPercentageDiscountItemParameter = minimumPercentageDiscountItemParameter;
	}

	public Double getMaximumPercentageDiscountItemParameter() {
		return maximumPercentageDiscountItemParameter;
	}

	public void setMaximumPercentageDiscountItemParameter(Double maximumPercentageDiscountItemParameter) {
		this.maximumPercentageDiscountItemParameter = maximumPercentageDiscountItemParameter;
	}

	public Double getDefaultPercentageDiscountItemParameter() {
		return defaultPercentageDiscountItemParameter;
	}

	public void setDefaultPercentageDiscountItemParameter(Double defaultPercentageDiscountItemParameter) {
		this.defaultPercentageDiscountItemParameter = defaultPercentageDiscountItemParameter;
	}

	public Double getMinimumPercentageDiscountTxParameter() {
		return minimumPercentageDiscountTxParameter;
	}

	/**
	 * Same rule as the item discount setters. The transaction minimum is not checked against the
	 * transaction maximum or default.
	 */
	public void setMinimumPercentageDiscountTxParameter(Double minimumPercentageDiscountTxParameter) {
		this.minimumPercentageDiscountTxParameter = minimumPercentageDiscountTxParameter;
	}

	public Double getMaximumPercentageDiscountTxParameter() {
		return maximumPercentageDiscountTxParameter;
	}

	public void setMaximumPercentageDiscountTxParameter(Double maximumPercentageDiscountTxParameter) {
		this.maximumPercentageDiscountTxParameter = maximumPercentageDiscountTxParameter;
	}

	public Double getDefaultPercentageDiscountTxParameter() {
		return defaultPercentageDiscountTxParameter;
	}

	public void setDefaultPercentageDiscountTxParameter(Double defaultPercentageDiscountTxParameter) {
		this.defaultPercentageDiscountTxParameter = defaultPercentageDiscountTxParameter;
	}

	/**
	 * Returns the raw Integer code. This class gives no value a meaning and applies no rounding
	 * itself.
	 */
	public Integer getDiscountRoundingModeParameter() {
		return discountRoundingModeParameter;
	}

	public void setDiscountRoundingModeParameter(Integer discountRoundingModeParameter) {
		this.discountRoundingModeParameter = discountRoundingModeParameter;
	}

	public Boolean getEnabledDepartmentPriceLimits() {
		return enabledDepartmentPriceLimits;
	}

	public void setEnabledDepartmentPriceLimits(Boolean enabledDepartmentPriceLimits) {
		this.enabledDepartmentPriceLimits = enabledDepartmentPriceLimits;
	}

	/**
	 * Returns the same DecimalNumber reference held in the field. Until setDepartmentPriceLimits
	 * is called, that is also the object held by TerminalOptionsDefaults.departamentPriceLimits.
	 */
	public DecimalNumber getDepartmentPriceLimits() {
		return departmentPriceLimits;
	}

	/**
	 * Replaces only this instance's reference. The default object and other instances still
	 * holding it are not affected.
	 */
	public void setDepartmentPriceLimits(DecimalNumber departmentPriceLimits) {
		this.departmentPriceLimits = departmentPriceLimits;
	}

	public Boolean getEnabledTransactionPriceLimits() {
		return enabledTransactionPriceLimits;
	}

	/**
	 * The flag is stored on its own. Setting it to TRUE does not set or check
	 * transactionPriceLimits.
	 */
	public void setEnabledTransactionPriceLimits(Boolean enabledTransactionPriceLimits) {
		this.enabledTransactionPriceLimits = enabledTransactionPriceLimits;
	}

	public DecimalNumber getTransactionPriceLimits() {
		return transactionPriceLimits;
	}

	public void setTransactionPriceLimits(DecimalNumber transactionPriceLimits) {
		this.transactionPriceLimits = transactionPriceLimits;
	}

	public Boolean getEnabledTransactionMiscLimits() {
		return enabledTransactionMiscLimits;
	}

	public void setEnabledTransactionMiscLimits(Boolean enabledTransactionMiscLimits) {
		this.enabledTransactionMiscLimits = enabledTransactionMiscLimits;
	}

	/**
	 * Returns the DecimalNumber as stored, possibly the shared default object, and possibly null
	 * if that default is null.
	 */
	public DecimalNumber getTransactionMiscLimits() {
		return transactionMiscLimits;
	}

	public void setTransactionMiscLimits(DecimalNumber transactionMiscLimits) {
		this.transactionMiscLimits = transactionMiscLimits;
	}

	public Boolean getEnabledWithdrawalLimitParameter() {
		return enabledWithdrawalLimitParameter;
	}

	public void setEnabledWithdrawalLimitParameter(Boolean enabledWithdrawalLimitParameter) {
		this.enabledWithdrawalLimitParameter = enabledWithdrawalLimitParameter;
	}

	public Boolean getEnabledTenderloanLimitParameter() {
		return enabledTenderloanLimitParameter;
	}

	public void setEnabledTenderloanLimitParameter(Boolean enabledTenderloanLimitParameter) {
		this.enabledTenderloanLimitParameter = enabledTenderloanLimitParameter;
	}

	public Boolean getEnabledAnulationLimits() {
		return enabledAnulationLimits;
	}

	public void setEnabledAnulationLimits(Boolean enabledAnulationLimits) {
		this.enabledAnulationLimits = enabledAnulationLimits;
	}

	public Boolean getEnabledTenderChangeLimits() {
		return enabledTenderChangeLimits;
	}

	public void setEnabledTenderChangeLimits(Boolean enabledTenderChangeLimits) {
		this.enabledTenderChangeLimits = enabledTenderChangeLimits;
	}

	public Boolean getEnabledItemRefundAuthorization() {
		return enabledItemRefundAuthorization;
	}

	public void setEnabledItemRefundAuthorization(Boolean enabledItemRefundAuthorization) {
		this.enabledItemRefundAuthorization = enabledItemRefundAuthorization;
	}

	public Boolean getEnabledPaymentVerificationLimit() {
		return enabledPaymentVerificationLimit;
	}

	public void setEnabledPaymentVerificationLimit(Boolean enabledPaymentVerificationLimit) {
		this.enabledPaymentVerificationLimit = enabledPaymentVerificationLimit;
	}

	public Boolean getEnabledPaymentVerificationRejection() {
		return enabledPaymentVerificationRejection;
	}

	public void setEnabledPaymentVerificationRejection(Boolean enabledPaymentVerificationRejection) {
		this.enabledPaymentVerificationRejection = enabledPaymentVerificationRejection;
	}

	public Boolean getEnabledPaymentsLimit() {
		return enabledPaymentsLimit;
	}

	/**
	 * enabledPaymentsLimit has no amount field of its own in this class. It is a bare Boolean flag
	 * read and written as given.
	 */
	public void setEnabledPaymentsLimit(Boolean enabledPaymentsLimit) {
		this.enabledPaymentsLimit = enabledPaymentsLimit;
	}

	public Boolean getEnabledTenderCorrectionLimit() {
		return enabledTenderCorrectionLimit;
	}

	public void setEnabledTenderCorrectionLimit(Boolean enabledTenderCorrectionLimit) {
		this.enabledTenderCorrectionLimit = enabledTenderCorrectionLimit;
	}

	/**
	 * Returns the shared default reference until setTenderCorrectionLimit stores a different
	 * DecimalNumber.
	 */
	public DecimalNumber getTenderCorrectionLimit() {
		return tenderCorrectionLimit;
	}

	public void setTenderCorrectionLimit(DecimalNumber tenderCorrectionLimit) {
		this.tenderCorrectionLimit = tenderCorrectionLimit;
	}

	public Boolean getEnabledWeightAnulationLimit() {
		return enabledWeightAnulationLimit;
	}

	public void setEnabledWeightAnulationLimit(Boolean enabledWeightAnulationLimit) {
		this.enabledWeightAnulationLimit = enabledWeightAnulationLimit;
	}

	public Boolean getEnabledDiscountsAmountLimits() {
		return enabledDiscountsAmountLimits;
	}

	public void setEnabledDiscountsAmountLimits(Boolean enabledDiscountsAmountLimits) {
		this.enabledDiscountsAmountLimits = enabledDiscountsAmountLimits;
	}

	/**
	 * discountsAmountLimits is read independently of enabledDiscountsAmountLimits, so it returns
	 * its value even while the flag is FALSE or null.
	 */
	public DecimalNumber getDiscountsAmountLimits() {
		return discountsAmountLimits;
	}

	public void setDiscountsAmountLimits(DecimalNumber discountsAmountLimits) {
		this.discountsAmountLimits = discountsAmountLimits;
	}

	public Boolean getEnabledFreeOfTaxAndDiscountsLimits() {
		return enabledFreeOfTaxAndDiscountsLimits;
	}

	public void setEnabledFreeOfTaxAndDiscountsLimits(Boolean enabledFreeOfTaxAndDiscountsLimits) {
		this.enabledFreeOfTaxAndDiscountsLimits = enabledFreeOfTaxAndDiscountsLimits;
	}

	public Boolean getAllowForcedSignoffBySupervisorParameter() {
		return allowForcedSignoffBySupervisorParameter;
	}

	public void setAllowForcedSignoffBySupervisorParameter(Boolean allowForcedSignoffBySupervisorParameter) {
		this.allowForcedSignoffBySupervisorParameter = allowForcedSignoffBySupervisorParameter;
	}

	public Boolean getEnabledCouponExceedsTotal() {
		return enabledCouponExceedsTotal;
	}

	public void setEnabledCouponExceedsTotal(Boolean enabledCouponExceedsTotal) {
		this.enabledCouponExceedsTotal = enabledCouponExceedsTotal;
	}

	public Boolean getEnabledCashdrawerContentExceedsLimit() {
		return enabledCashdrawerContentExceedsLimit;
	}

	public void setEnabledCashdrawerContentExceedsLimit(Boolean enabledCashdrawerContentExceedsLimit) {
		this.enabledCashdrawerContentExceedsLimit = enabledCashdrawerContentExceedsLimit;
	}

	/**
	 * Returns the Boolean as stored, so callers must handle null before using it in a condition.
	 */
	public Boolean getAllowOfflineTerminalSignOn() {
		return allowOfflineTerminalSignOn;
	}

	public void setAllowOfflineTerminalSignOn(Boolean allowOfflineTerminalSignOn) {
		this.allowOfflineTerminalSignOn = allowOfflineTerminalSignOn;
	}

	public Boolean getRequireMultipleOperatorSessionsAuthorizationParameter() {
		return requireMultipleOperatorSessionsAuthorizationParameter;
	}

	public void setRequireMultipleOperatorSessionsAuthorizationParameter(Boolean requireMultipleOperatorSessionsAuthorizationParameter) {
		this.requireMultipleOperatorSessionsAuthorizationParameter = requireMultipleOperatorSessionsAuthorizationParameter;
	}

	public Boolean getOperatorConnectedOnMultipleTerminalsParameter() {
		return operatorConnectedOnMultipleTerminalsParameter;
	}

	public void setOperatorConnectedOnMultipleTerminalsParameter(Boolean operatorConnectedOnMultipleTerminalsParameter) {
		this.operatorConnectedOnMultipleTerminalsParameter = operatorConnectedOnMultipleTerminalsParameter;
	}

	public Boolean getSkipFrankingProcedureParameter() {
		return skipFrankingProcedureParameter;
	}

	public void setSkipFrankingProcedureParameter(Boolean skipFrankingProcedureParameter) {
		this.skipFrankingProcedureParameter = skipFrankingProcedureParameter;
	}

	/**
	 * Returns the DecimalNumber reference as stored. No flag is consulted, so it comes back even
	 * when withdrawal limits are switched off.
	 */
	public DecimalNumber getWithdrawalLimitParameter() {
		return withdrawalLimitParameter;
	}

	public void setWithdrawalLimitParameter(DecimalNumber withdrawalLimitParameter) {
		this.withdrawalLimitParameter = withdrawalLimitParameter;
	}

	public DecimalNumber getTenderloanLimitParameter() {
		return tenderloanLimitParameter;
	}

	public void setTenderloanLimitParameter(DecimalNumber tenderloanLimitParameter) {
		this.tenderloanLimitParameter = tenderloanLimitParameter;
	}

	/**
	 * Integer value with no unit conversion in this class; it is returned exactly as the default
	 * or the last setter call left it.
	 */
	public Integer getTerminalTimeoutParameter() {
		return terminalTimeoutParameter;
	}

	public void setTerminalTimeoutParameter(Integer terminalTimeoutParameter) {
		this.terminalTimeoutParameter = terminalTimeoutParameter;
	}

	public Integer getPublicityBannerTimeoutParameter() {
		return publicityBannerTimeoutParameter;
	}

	public void setPublicityBannerTimeoutParameter(Integer publicityBannerTimeoutParameter) {
		this.publicityBannerTimeoutParameter = publicityBannerTimeoutParameter;
	}

	public Integer getAccountingParameter() {
		return accountingParameter;
	}

	public void setAccountingParameter(Integer accountingParameter) {
		this.accountingParameter = accountingParameter;
	}

	public Integer getItemRepetitionLimitParameter() {
		return itemRepetitionLimitParameter;
	}

	public void setItemRepetitionLimitParameter(Integer itemRepetitionLimitParameter) {
		this.itemRepetitionLimitParameter = itemRepetitionLimitParameter;
	}

	/**
	 * openedCashdrawerLimit is an Integer and may be null, and nothing here compares it with
	 * cashdrawerAlwaysEnabled.
	 */
	public Integer getOpenedCashdrawerLimit() {
		return openedCashdrawerLimit;
	}

	public void setOpenedCashdrawerLimit(Integer openedCashdrawerLimit) {
		this.openedCashdrawerLimit = openedCashdrawerLimit;
	}

	public Boolean getCashdrawerAlwaysEnabled() {
		return cashdrawerAlwaysEnabled;
	}

	public void setCashdrawerAlwaysEnabled(Boolean cashdrawerAlwaysEnabled) {
		this.cashdrawerAlwaysEnabled = cashdrawerAlwaysEnabled;
	}

	public Double getFirstCashLimitParameter() {
		return firstCashLimitParameter;
	}

	/**
	 * No ordering rule: setting a first cash limit above the second is accepted without complaint.
	 */
	public void setFirstCashLimitParameter(Double firstCashLimitParameter) {
		this.firstCashLimitParameter = firstCashLimitParameter;
	}

	public Double getSecondCashLimitParameter() {
		return secondCashLimitParameter;
	}

	public void setSecondCashLimitParameter(Double secondCashLimitParameter) {
		this.secondCashLimitParameter = secondCashLimitParameter;
	}

	public Double getAnulTransactionLimitParameter() {
		return anulTransactionLimitParameter;
	}

	/**
	 * anulTransactionLimitParameter is a Double, while enabledAnulationLimits is a separate
	 * Boolean. This setter touches neither that flag nor any other field.
	 */
	public void setAnulTransactionLimitParameter(Double anulTransactionLimitParameter) {
		this.anulTransactionLimitParameter = anulTransactionLimitParameter;
	}

	public DecimalNumber getAuthorizedLimitParameter() {
		return authorizedLimitParameter;
	}

	/**
	 * Stores the reference only. enabledAuthorizedLimitParameter keeps its value whatever amount
	 * is set here.
	 */
	public void setAuthorizedLimitParameter(DecimalNumber authorizedLimitParameter) {
		this.authorizedLimitParameter = authorizedLimitParameter;
	}

	public Boolean getEnabledAuthorizedLimitParameter() {
		return enabledAuthorizedLimitParameter;
	}

	public void setEnabledAuthorizedLimitParameter(Boolean enabledAuthorizedLimitParameter) {
		this.enabledAuthorizedLimitParameter = enabledAuthorizedLimitParameter;
	}

	public Boolean getSupervisorKeyRequired() {
		return supervisorKeyRequired;
	}

	public void setSupervisorKeyRequired(Boolean supervisorKeyRequired) {
		this.supervisorKeyRequired = supervisorKeyRequired;
	}

	public Boolean getOmitPaymentsParameter() {
		return omitPaymentsParameter;
	}

	public void setOmitPaymentsParameter(Boolean omitPaymentsParameter) {
		this.omitPaymentsParameter = omitPaymentsParameter;
	}

	public Boolean getForcePaymentAmount() {
		return forcePaymentAmount;
	}

	public void setForcePaymentAmount(Boolean forcePaymentAmount) {
		this.forcePaymentAmount = forcePaymentAmount;
	}

	public Boolean getMustCloseCashdrawerBeforeTransaction() {
		return mustCloseCashdrawerBeforeTransaction;
	}

	public void setMustCloseCashdrawerBeforeTransaction(Boolean mustCloseCashdrawerBeforeTransaction) {
		this.mustCloseCashdrawerBeforeTransaction = mustCloseCashdrawerBeforeTransaction;
	}

	/**
	 * Returns the live list that the three getTender lookups iterate, so edits made through it
	 * change what those lookups return.
	 */
	public List getAllowedTenders() {
		return allowedTenders;
	}

	/**
	 * setAllowedTenders(null) makes all three getTender lookups throw NullPointerException, since
	 * they iterate without a null check. An empty list makes them return null instead.
	 */
	public void setAllowedTenders(List allowedTenders) {
		this.allowedTenders = allowedTenders;
	}

	public Integer getItemPriceWeightRoundingModeParameter() {
		return itemPriceWeightRoundingModeParameter;
	}

	public void setItemPriceWeightRoundingModeParameter(Integer itemPriceWeightRoundingModeParameter) {
		this.itemPriceWeightRoundingModeParameter = itemPriceWeightRoundingModeParameter;
	}

	/**
	 * The decimals count is returned as stored; nothing here applies it to a price or a weight.
	 */
	public Integer getItemPriceWeightDecimalsParameter() {
		return itemPriceWeightDecimalsParameter;
	}

	public void setItemPriceWeightDecimalsParameter(Integer itemPriceWeightDecimalsParameter) {
		this.itemPriceWeightDecimalsParameter = itemPriceWeightDecimalsParameter;
	}

	public Boolean getTxRecoveringRequiresSupervisorKey() {
		return txRecoveringRequiresSupervisorKey;
	}

	public void setTxRecoveringRequiresSupervisorKey(Boolean txRecoveringRequiresSupervisorKey) {
		this.txRecoveringRequiresSupervisorKey = txRecoveringRequiresSupervisorKey;
	}

	public Boolean getTxTransferRequiresSupervisor() {
		return txTransferRequiresSupervisor;
	}

	public void setTxTransferRequiresSupervisor(Boolean txTransferRequiresSupervisor) {
		this.txTransferRequiresSupervisor = txTransferRequiresSupervisor;
	}

	/**
	 * Integer limit returned as stored, possibly null. No counting of suspended transactions
	 * happens in this class.
	 */
	public Integer getMaxSuspendedTransactionsNumberParameter() {
		return maxSuspendedTransactionsNumberParameter;
	}

	public void setMaxSuspendedTransactionsNumberParameter(Integer maxSuspendedTransactionsNumberParameter) {
		this.maxSuspendedTransactionsNumberParameter = maxSuspendedTransactionsNumberParameter;
	}

	/**
	 * Each log limit getter returns its own Double independently. A null value is returned as
	 * null, not as zero.
	 */
	public Double getLogLimitAmountItemsSalesCancelation() {
		return logLimitAmountItemsSalesCancelation;
	}

	public void setLogLimitAmountItemsSalesCancelation(Double logLimitAmountItemsSalesCancelation) {
		this.logLimitAmountItemsSalesCancelation = logLimitAmountItemsSalesCancelation;
	}

	public Double getLogLimitAmountRefund() {
		return logLimitAmountRefund;
	}

	public void setLogLimitAmountRefund(Double logLimitAmountRefund) {
		this.logLimitAmountRefund = logLimitAmountRefund;
	}

	public Double getLogLimitAmountPaymentsAndDeposits() {
		return logLimitAmountPaymentsAndDeposits;
	}

	public void setLogLimitAmountPaymentsAndDeposits(Double logLimitAmountPaymentsAndDeposits) {
		this.logLimitAmountPaymentsAndDeposits = logLimitAmountPaymentsAndDeposits;
	}

	public Double getLogLimitAmountPaymentsAndDepositsCancelation() {
		return logLimitAmountPaymentsAndDepositsCancelation;
	}

	public void setLogLimitAmountPaymentsAndDepositsCancelation(Double logLimitAmountPaymentsAndDepositsCancelation) {
		this.logLimitAmountPaymentsAndDepositsCancelation = logLimitAmountPaymentsAndDepositsCancelation;
	}

	public Double getLogLimitAmountPaymentsAndDepositsRefunds() {
		return logLimitAmountPaymentsAndDepositsRefunds;
	}

	public void setLogLimitAmountPaymentsAndDepositsRefunds(Double logLimitAmountPaymentsAndDepositsRefunds) {
		this.logLimitAmountPaymentsAndDepositsRefunds = logLimitAmountPaymentsAndDepositsRefunds;
	}

	public Double getLogLimitAmountStoreCoupons() {
		return logLimitAmountStoreCoupons;
	}

	public void setLogLimitAmountStoreCoupons(Double logLimitAmountStoreCoupons) {
		this.logLimitAmountStoreCoupons = logLimitAmountStoreCoupons;
	}

	public Double getLogLimitAmountManufacturerCoupons() {
		return logLimitAmountManufacturerCoupons;
	}

	public void setLogLimitAmountManufacturerCoupons(Double logLimitAmountManufacturerCoupons) {
		this.logLimitAmountManufacturerCoupons = logLimitAmountManufacturerCoupons;
	}

	public Double getLogLimitAmountMiscelaneousTransactions() {
		return logLimitAmountMiscelaneousTransactions;
	}

	public void setLogLimitAmountMiscelaneousTransactions(Double logLimitAmountMiscelaneousTransactions) {
		this.logLimitAmountMiscelaneousTransactions = logLimitAmountMiscelaneousTransactions;
	}

	public Double getLogLimitAmountOutlay() {
		return logLimitAmountOutlay;
	}

	public void setLogLimitAmountOutlay(Double logLimitAmountOutlay) {
		this.logLimitAmountOutlay = logLimitAmountOutlay;
	}

	/**
	 * Returns the stored Boolean, possibly null. No other promo getter consults this value before
	 * returning.
	 */
	public Boolean getPromoEnabled() {
		return promoEnabled;
	}

	public void setPromoEnabled(Boolean promoEnabled) {
		this.promoEnabled = promoEnabled;
	}

	/**
	 * promoTimeout is an Integer returned as stored. Its unit is not fixed anywhere in this class.
	 */
	public Integer getPromoTimeout() {
		return promoTimeout;
	}

	public void setPromoTimeout(Integer promoTimeout) {
		this.promoTimeout = promoTimeout;
	}

	public Boolean getPromoEngineEmbeded() {
		return promoEngineEmbeded;
	}

	public void setPromoEngineEmbeded(Boolean promoEngineEmbeded) {
		this.promoEngineEmbeded = promoEngineEmbeded;
	}

	public String getPromoMapUpdateMode() {
		return promoMapUpdateMode;
	}

	public void setPromoMapUpdateMode(String promoMapUpdateMode) {
		this.promoMapUpdateMode = promoMapUpdateMode;
	}

	public String getPromoIP() {
		return promoIP;
	}

	public void setPromoIP(String promoIP) {
		this.promoIP = promoIP;
	}

	public String getPromoConfigurationPath() {
		return promoConfigurationPath;
	}

	public void setPromoConfigurationPath(String promoConfigurationPath) {
		this.promoConfigurationPath = promoConfigurationPath;
	}

	/**
	 * Returns the port as a String exactly as stored; no numeric parsing takes place here.
	 */
	public String getPromoPort() {
		return promoPort;
	}

	public void setPromoPort(String promoPort) {
		this.promoPort = promoPort;
	}

	/**
	 * promoConnectionRetries is an Integer with no lower bound enforced, so zero, a negative value
	 * or null comes back unchanged.
	 */
	public Integer getPromoConnectionRetries() {
		return promoConnectionRetries;
	}

	public void setPromoConnectionRetries(Integer promoConnectionRetries) {
		this.promoConnectionRetries = promoConnectionRetries;
	}

	public Boolean getPromoLogInfoLevelEnabled() {
		return promoLogInfoLevelEnabled;
	}

	public void setPromoLogInfoLevelEnabled(Boolean promoLogInfoLevelEnabled) {
		this.promoLogInfoLevelEnabled = promoLogInfoLevelEnabled;
	}

	public String getPromoLogFilename() {
		return promoLogFilename;
	}

	public void setPromoLogFilename(String promoLogFilename) {
		this.promoLogFilename = promoLogFilename;
	}

	public Boolean getPromoEvaluateTransactionSelection() {
		return promoEvaluateTransactionSelection;
	}

	public void setPromoEvaluateTransactionSelection(Boolean promoEvaluateTransactionSelection) {
		this.promoEvaluateTransactionSelection = promoEvaluateTransactionSelection;
	}

	public Boolean getPromoEvaluateItemsInput() {
		return promoEvaluateItemsInput;
	}

	public void setPromoEvaluateItemsInput(Boolean promoEvaluateItemsInput) {
		this.promoEvaluateItemsInput = promoEvaluateItemsInput;
	}

	public Boolean getPromoEvaluateCustomersInput() {
		return promoEvaluateCustomersInput;
	}

	public void setPromoEvaluateCustomersInput(Boolean promoEvaluateCustomersInput) {
		this.promoEvaluateCustomersInput = promoEvaluateCustomersInput;
	}

	public Boolean getPromoEvaluatePaymentsInput() {
		return promoEvaluatePaymentsInput;
	}

	public void setPromoEvaluatePaymentsInput(Boolean promoEvaluatePaymentsInput) {
		this.promoEvaluatePaymentsInput = promoEvaluatePaymentsInput;
	}

	public Boolean getPromoEvaluateTransactionTotalization() {
		return promoEvaluateTransactionTotalization;
	}

	public void setPromoEvaluateTransactionTotalization(Boolean promoEvaluateTransactionTotalization) {
		this.promoEvaluateTransactionTotalization = promoEvaluateTransactionTotalization;
	}

	/**
	 * printerConfigurationPath is returned as stored, with no check that the path exists.
	 */
	public String getPrinterConfigurationPath() {
		return printerConfigurationPath;
	}

	public void setPrinterConfigurationPath(String printerConfigurationPath) {
		this.printerConfigurationPath = printerConfigurationPath;
	}

	/**
	 * The promoHeader getters each return one independent Boolean, possibly null, with no
	 * dependency on promoEnabled.
	 */
	public Boolean getPromoHeaderStore() {
		return promoHeaderStore;
	}

	public void setPromoHeaderStore(Boolean promoHeaderStore) {
		this.promoHeaderStore = promoHeaderStore;
	}

	public Boolean getPromoHeaderTerminal() {
		return promoHeaderTerminal;
	}

	public void setPromoHeaderTerminal(Boolean promoHeaderTerminal) {
		this.promoHeaderTerminal = promoHeaderTerminal;
	}

	public Boolean getPromoHeaderDateTime() {
		return promoHeaderDateTime;
	}

	public void setPromoHeaderDateTime(Boolean promoHeaderDateTime) {
		this.promoHeaderDateTime = promoHeaderDateTime;
	}

	public Boolean getPromoHeaderVoidTrx() {
		return promoHeaderVoidTrx;
	}

	public void setPromoHeaderVoidTrx(Boolean promoHeaderVoidTrx) {
		this.promoHeaderVoidTrx = promoHeaderVoidTrx;
	}

	public Boolean getPromoHeaderMessageId() {
		return promoHeaderMessageId;
	}

	public void setPromoHeaderMessageId(Boolean promoHeaderMessageId) {
		this.promoHeaderMessageId = promoHeaderMessageId;
	}

	public Boolean getPromoHeaderResponse() {
		return promoHeaderResponse;
	}

	public void setPromoHeaderResponse(Boolean promoHeaderResponse) {
		this.promoHeaderResponse = promoHeaderResponse;
	}

	public Boolean getPromoHeaderInitTck() {
		return promoHeaderInitTck;
	}

	public void setPromoHeaderInitTck(Boolean promoHeaderInitTck) {
		this.promoHeaderInitTck = promoHeaderInitTck;
	}

	public Boolean getPromoHeaderEvaluate() {
		return promoHeaderEvaluate;
	}

	public void setPromoHeaderEvaluate(Boolean promoHeaderEvaluate) {
		this.promoHeaderEvaluate = promoHeaderEvaluate;
	}

	public Boolean getPromoHeaderStatus() {
		return promoHeaderStatus;
	}

	public void setPromoHeaderStatus(Boolean promoHeaderStatus) {
		this.promoHeaderStatus = promoHeaderStatus;
	}

	public Boolean getPromoHeaderMsgVersion() {
		return promoHeaderMsgVersion;
	}

	public void setPromoHeaderMsgVersion(Boolean promoHeaderMsgVersion) {
		this.promoHeaderMsgVersion = promoHeaderMsgVersion;
	}

	public Boolean getPromoHeaderMapVersion() {
		return promoHeaderMapVersion;
	}

	public void setPromoHeaderMapVersion(Boolean promoHeaderMapVersion) {
		this.promoHeaderMapVersion = promoHeaderMapVersion;
	}

	public Boolean getPromoHeaderSuggest() {
		return promoHeaderSuggest;
	}

	public void setPromoHeaderSuggest(Boolean promoHeaderSuggest) {
		this.promoHeaderSuggest = promoHeaderSuggest;
	}

	public Boolean getPromoHeaderSuggestSeq() {
		return promoHeaderSuggestSeq;
	}

	public void setPromoHeaderSuggestSeq(Boolean promoHeaderSuggestSeq) {
		this.promoHeaderSuggestSeq = promoHeaderSuggestSeq;
	}

	public Boolean getPromoHeaderSuggestSeqType() {
		return promoHeaderSuggestSeqType;
	}

	public void setPromoHeaderSuggestSeqType(Boolean promoHeaderSuggestSeqType) {
		this.promoHeaderSuggestSeqType = promoHeaderSuggestSeqType;
	}

	public Boolean getPromoHeaderSuggestPerType() {
		return promoHeaderSuggestPerType;
	}

	public void setPromoHeaderSuggestPerType(Boolean promoHeaderSuggestPerType) {
		this.promoHeaderSuggestPerType = promoHeaderSuggestPerType;
	}

	public Boolean getPromoHeaderSuggestFilterType() {
		return promoHeaderSuggestFilterType;
	}

	public void setPromoHeaderSuggestFilterType(Boolean promoHeaderSuggestFilterType) {
		this.promoHeaderSuggestFilterType = promoHeaderSuggestFilterType;
	}

	/**
	 * The promoItem flags are stored and returned one by one; setting promoItemCode leaves
	 * promoItemQty and the rest unchanged.
	 */
	public Boolean getPromoItemCode() {
		return promoItemCode;
	}

	public void setPromoItemCode(Boolean promoItemCode) {
		this.promoItemCode = promoItemCode;
	}

	public Boolean getPromoItemQty() {
		return promoItemQty;
	}

	public void setPromoItemQty(Boolean promoItemQty) {
		this.promoItemQty = promoItemQty;
	}

	public Boolean getPromoItemMagnitude() {
		return promoItemMagnitude;
	}

	public void setPromoItemMagnitude(Boolean promoItemMagnitude) {
		this.promoItemMagnitude = promoItemMagnitude;
	}

	public Boolean getPromoItemUnitPrice() {
		return promoItemUnitPrice;
	}

	public void setPromoItemUnitPrice(Boolean promoItemUnitPrice) {
		this.promoItemUnitPrice = promoItemUnitPrice;
	}

	public Boolean getPromoItemXPrice() {
		return promoItemXPrice;
	}

	public void setPromoItemXPrice(Boolean promoItemXPrice) {
		this.promoItemXPrice = promoItemXPrice;
	}

	public Boolean getPromoItemBrand() {
		return promoItemBrand;
	}

	public void setPromoItemBrand(Boolean promoItemBrand) {
		this.promoItemBrand = promoItemBrand;
	}

	public Boolean getPromoItemSupplier() {
		return promoItemSupplier;
	}

	public void setPromoItemSupplier(Boolean promoItemSupplier) {
		this.promoItemSupplier = promoItemSupplier;
	}

	public Boolean getPromoItemDiscountable() {
		return promoItemDiscountable;
	}

	public void setPromoItemDiscountable(Boolean promoItemDiscountable) {
		this.promoItemDiscountable = promoItemDiscountable;
	}

	public Boolean getPromoItemFamily() {
		return promoItemFamily;
	}

	public void setPromoItemFamily(Boolean promoItemFamily) {
		this.promoItemFamily = promoItemFamily;
	}

	public Boolean getPromoItemDept() {
		return promoItemDept;
	}

	public void setPromoItemDept(Boolean promoItemDept) {
		this.promoItemDept = promoItemDept;
	}

	public Boolean getPromoItemCategory() {
		return promoItemCategory;
	}

	public void setPromoItemCategory(Boolean promoItemCategory) {
		this.promoItemCategory = promoItemCategory;
	}

	/**
	 * The promoPayments flags follow the same pattern: each Boolean stands alone and may be null.
	 */
	public Boolean getPromoPaymentsType() {
		return promoPaymentsType;
	}

	public void setPromoPaymentsType(Boolean promoPaymentsType) {
		this.promoPaymentsType = promoPaymentsType;
	}

	public Boolean getPromoPaymentsId() {
		return promoPaymentsId;
	}

	public void setPromoPaymentsId(Boolean promoPaymentsId) {
		this.promoPaymentsId = promoPaymentsId;
	}

	public Boolean getPromoPaymentsAmount() {
		return promoPaymentsAmount;
	}

	public void setPromoPaymentsAmount(Boolean promoPaymentsAmount) {
		this.promoPaymentsAmount = promoPaymentsAmount;
	}

	public Boolean getPromoPaymentsPlan() {
		return promoPaymentsPlan;
	}

	public void setPromoPaymentsPlan(Boolean promoPaymentsPlan) {
		this.promoPaymentsPlan = promoPaymentsPlan;
	}

	public Boolean getPromoPaymentsBank() {
		return promoPaymentsBank;
	}

	public void setPromoPaymentsBank(Boolean promoPaymentsBank) {
		this.promoPaymentsBank = promoPaymentsBank;
	}

	public Boolean getPromoPaymentsItemAmount() {
		return promoPaymentsItemAmount;
	}

	public void setPromoPaymentsItemAmount(Boolean promoPaymentsItemAmount) {
		this.promoPaymentsItemAmount = promoPaymentsItemAmount;
	}

	public Boolean getPromoPaymentsBalance() {
		return promoPaymentsBalance;
	}

	public void setPromoPaymentsBalance(Boolean promoPaymentsBalance) {
		this.promoPaymentsBalance = promoPaymentsBalance;
	}

	/**
	 * The promoCustomer flags are independent Booleans returned exactly as stored.
	 */
	public Boolean getPromoCustomerType() {
		return promoCustomerType;
	}

	public void setPromoCustomerType(Boolean promoCustomerType) {
		this.promoCustomerType = promoCustomerType;
	}

	public Boolean getPromoCustomerId() {
		return promoCustomerId;
	}

	public void setPromoCustomerId(Boolean promoCustomerId) {
		this.promoCustomerId = promoCustomerId;
	}

	public Boolean getPromoCustomerPoints() {
		return promoCustomerPoints;
	}

	public void setPromoCustomerPoints(Boolean promoCustomerPoints) {
		this.promoCustomerPoints = promoCustomerPoints;
	}

	public Boolean getPromoCustomerRemainingAmount() {
		return promoCustomerRemainingAmount;
	}

	public void setPromoCustomerRemainingAmount(Boolean promoCustomerRemainingAmount) {
		this.promoCustomerRemainingAmount = promoCustomerRemainingAmount;
	}

	/**
	 * The promoCoupon flags are independent of the promoItem and promoPayments flags, so each
	 * group can be switched without affecting the others.
	 */
	public Boolean getPromoCouponAmount() {
		return promoCouponAmount;
	}

	public void setPromoCouponAmount(Boolean promoCouponAmount) {
		this.promoCouponAmount = promoCouponAmount;
	}

	public Boolean getPromoCouponType() {
		return promoCouponType;
	}

	public void setPromoCouponType(Boolean promoCouponType) {
		this.promoCouponType = promoCouponType;
	}

	public Boolean getPromoCouponQty() {
		return promoCouponQty;
	}

	public void setPromoCouponQty(Boolean promoCouponQty) {
		this.promoCouponQty = promoCouponQty;
	}

	public Boolean getPromoCouponId() {
		return promoCouponId;
	}

	public void setPromoCouponId(Boolean promoCouponId) {
		this.promoCouponId = promoCouponId;
	}

	/**
	 * The promoEvent flags are the last promo group. Like the others, they are plain Booleans that
	 * no other promo setter touches.
	 */
	public Boolean getPromoEventType() {
		return promoEventType;
	}

	public void setPromoEventType(Boolean promoEventType) {
		this.promoEventType = promoEventType;
	}

	public Boolean getPromoEventId() {
		return promoEventId;
	}

	public void setPromoEventId(Boolean promoEventId) {
		this.promoEventId = promoEventId;
	}

	public Boolean getPromoEventValue() {
		return promoEventValue;
	}

	public void setPromoEventValue(Boolean promoEventValue) {
		this.promoEventValue = promoEventValue;
	}

	/**
	 * Returns the vtol host address as a String, with no parsing or format check.
	 */
	public String getVtolHostIP() {
		return vtolHostIP;
	}

	public void setVtolHostIP(String vtolHostIP) {
		this.vtolHostIP = vtolHostIP;
	}

	/**
	 * The port is kept as a String, unlike the timeout fields that follow, which are Integers.
	 */
	public String getVtolHostPort() {
		return vtolHostPort;
	}

	public void setVtolHostPort(String vtolHostPort) {
		this.vtolHostPort = vtolHostPort;
	}

	public Integer getVtolTimeoutConnectionHost() {
		return vtolTimeoutConnectionHost;
	}

	public void setVtolTimeoutConnectionHost(Integer vtolTimeoutConnectionHost) {
		this.vtolTimeoutConnectionHost = vtolTimeoutConnectionHost;
	}

	public Integer getVtolTimeoutExpirationNode() {
		return vtolTimeoutExpirationNode;
	}

	public void setVtolTimeoutExpirationNode(Integer vtolTimeoutExpirationNode) {
		this.vtolTimeoutExpirationNode = vtolTimeoutExpirationNode;
	}

	public Integer getVtolTimeoutObtainNode() {
		return vtolTimeoutObtainNode;
	}

	public void setVtolTimeoutObtainNode(Integer vtolTimeoutObtainNode) {
		this.vtolTimeoutObtainNode = vtolTimeoutObtainNode;
	}

	/**
	 * Primitive boolean read through a get-prefixed method. JavaBeans introspection accepts a get
	 * prefix for any type, so the property name is still vtolUseVtolClientFinder.
	 */
	public boolean getVtolUseVtolClientFinder() {
		return vtolUseVtolClientFinder;
	}

	public void setVtolUseVtolClientFinder(boolean vtolUseVtolClientFinder) {
		this.vtolUseVtolClientFinder = vtolUseVtolClientFinder;
	}

	/**
	 * Primitive boolean, so it is never null, unlike most options in this class.
	 */
	public boolean getVtolUseEncryptedData() {
		return vtolUseEncryptedData;
	}

	public void setVtolUseEncryptedData(boolean vtolUseEncryptedData) {
		this.vtolUseEncryptedData = vtolUseEncryptedData;
	}

	public String getVtolEncryptKey() {
		return vtolEncryptKey;
	}

	public void setVtolEncryptKey(String vtolEncryptKey) {
		this.vtolEncryptKey = vtolEncryptKey;
	}

	public String getVtolEncrypter() {
		return vtolEncrypter;
	}

	public void setVtolEncrypter(String vtolEncrypter) {
		this.vtolEncrypter = vtolEncrypter;
	}

	public Integer getVtolCheckPendingTimeout() {
		return vtolCheckPendingTimeout;
	}

	public void setVtolCheckPendingTimeout(Integer vtolCheckPendingTimeout) {
		this.vtolCheckPendingTimeout = vtolCheckPendingTimeout;
	}

	/**
	 * The monederoVtol getters read only their own fields. They never fall back to the vtol values
	 * when a monedero value is null.
	 */
	public String getMonederoVtolHostIP() {
		return monederoVtolHostIP;
	}

	public void setMonederoVtolHostIP(String monederoVtolHostIP) {
		this.monederoVtolHostIP = monederoVtolHostIP;
	}

	public String getMonederoVtolHostPort() {
		return monederoVtolHostPort;
	}

	public void setMonederoVtolHostPort(String monederoVtolHostPort) {
		this.monederoVtolHostPort = monederoVtolHostPort;
	}

	public Integer getMonederoVtolTimeoutConnectionHost() {
		return monederoVtolTimeoutConnectionHost;
	}

	public void setMonederoVtolTimeoutConnectionHost(Integer monederoVtolTimeoutConnectionHost) {
		this.monederoVtolTimeoutConnectionHost = monederoVtolTimeoutConnectionHost;
	}

	public Integer getMonederoVtolTimeoutExpirationNode() {
		return monederoVtolTimeoutExpirationNode;
	}

	public void setMonederoVtolTimeoutExpirationNode(Integer monederoVtolTimeoutExpirationNode) {
		this.monederoVtolTimeoutExpirationNode = monederoVtolTimeoutExpirationNode;
	}

	public Integer getMonederoVtolTimeoutObtainNode() {
		return monederoVtolTimeoutObtainNode;
	}

	public void setMonederoVtolTimeoutObtainNode(Integer monederoVtolTimeoutObtainNode) {
		this.monederoVtolTimeoutObtainNode = monederoVtolTimeoutObtainNode;
	}

	/**
	 * Primitive boolean, like its vtol counterpart, so it cannot be null and needs no null check
	 * by callers.
	 */
	public boolean getMonederoVtolUseMonederoVtolClientFinder() {
		return monederoVtolUseMonederoVtolClientFinder;
	}

	public void setMonederoVtolUseMonederoVtolClientFinder(boolean monederoVtolUseMonederoVtolClientFinder) {
		this.monederoVtolUseMonederoVtolClientFinder = monederoVtolUseMonederoVtolClientFinder;
	}

	public boolean getMonederoVtolUseEncryptedData() {
		return monederoVtolUseEncryptedData;
	}

	public void setMonederoVtolUseEncryptedData(boolean monederoVtolUseEncryptedData) {
		this.monederoVtolUseEncryptedData = monederoVtolUseEncryptedData;
	}

	public String getMonederoVtolEncryptKey() {
		return monederoVtolEncryptKey;
	}

	public void setMonederoVtolEncryptKey(String monederoVtolEncryptKey) {
		this.monederoVtolEncryptKey = monederoVtolEncryptKey;
	}

	public String getMonederoVtolEncrypter() {
		return monederoVtolEncrypter;
	}

	public void setMonederoVtolEncrypter(String monederoVtolEncrypter) {
		this.monederoVtolEncrypter = monederoVtolEncrypter;
	}

	/**
	 * Integer timeout returned as stored; it is separate from vtolCheckPendingTimeout even if both
	 * hold the same value.
	 */
	public Integer getMonederoVtolCheckPendingTimeout() {
		return monederoVtolCheckPendingTimeout;
	}

	public void setMonederoVtolCheckPendingTimeout(Integer monederoVtolCheckPendingTimeout) {
		this.monederoVtolCheckPendingTimeout = monederoVtolCheckPendingTimeout;
	}

	/**
	 * Returns the raw code. isConcomitantPrint and isDeferredPrint give the derived views for 1
	 * and 2.
	 */
	public int getPrintMode() {
		return printMode;
	}

	/**
	 * Any int is accepted. For example, setPrintMode(3) leaves both isConcomitantPrint and
	 * isDeferredPrint false.
	 */
	public void setPrintMode(int printMode) {
		this.printMode = printMode;
	}

	/**
	 * Primitive boolean returned as stored, without regard to whether printMode is currently 2.
	 */
	public boolean isDiscardVoidingsInDeferredMode() {
		return discardVoidingsInDeferredMode;
	}

	public void setDiscardVoidingsInDeferredMode(boolean discardVoidingsInDeferredMode) {
		this.discardVoidingsInDeferredMode = discardVoidingsInDeferredMode;
	}

	/**
	 * Returns the raw int code; this class defines no named values for it.
	 */
	public int getFrankingMode() {
		return frankingMode;
	}

	public void setFrankingMode(int frankingMode) {
		this.frankingMode = frankingMode;
	}

	/**
	 * checkReadingRequired is a Boolean and may be null, so callers must check for null before
	 * unboxing.
	 */
	public Boolean getCheckReadingRequired() {
		return checkReadingRequired;
	}

	public void setCheckReadingRequired(Boolean checkReadingRequired) {
		this.checkReadingRequired = checkReadingRequired;
	}

	/**
	 * Returns the printing limit as the same DecimalNumber reference held in the field, possibly
	 * the shared default object.
	 */
	public DecimalNumber getPrintingTicketAmountLimit() {
		return printingTicketAmountLimit;
	}

	public void setPrintingTicketAmountLimit(DecimalNumber printingTicketAmountLimit) {
		this.printingTicketAmountLimit = printingTicketAmountLimit;
	}

	/**
	 * The invoice limit is separate from the ticket limit, and neither getter compares the two.
	 */
	public DecimalNumber getPrintingInvoiceAmountLimit() {
		return printingInvoiceAmountLimit;
	}

	public void setPrintingInvoiceAmountLimit(DecimalNumber printingInvoiceAmountLimit) {
		this.printingInvoiceAmountLimit = printingInvoiceAmountLimit;
	}

	/**
	 * Returns the surcharge promo code String as stored; it is not linked to promoEnabled or to
	 * any other promo field.
	 */
	public String getSurchargePromoCode() {
		return surchargePromoCode;
	}

	public void setSurchargePromoCode(String surchargePromoCode) {
		this.surchargePromoCode = surchargePromoCode;
	}

	/**
	 * mobileTerminal is a Boolean, so it may be null, and it is not derived from the type field.
	 */
	public Boolean getMobileTerminal() {
		return mobileTerminal;
	}

	public void setMobileTerminal(Boolean mobileTerminal) {
		this.mobileTerminal = mobileTerminal;
	}

	/**
	 * baseCurrency is returned as stored. The automatic loan amounts below are not converted using
	 * it in this class.
	 */
	public String getBaseCurrency() {
		return baseCurrency;
	}

	public void setBaseCurrency(String baseCurrency) {
		this.baseCurrency = baseCurrency;
	}

	/**
	 * The automatic loan flag is read on its own. The three loan amounts keep their values whether
	 * it is TRUE, FALSE or null.
	 */
	public Boolean getAutomaticLoanParameter() {
		return automaticLoanParameter;
	}

	public void setAutomaticLoanParameter(Boolean automaticLoanParameter) {
		this.automaticLoanParameter = automaticLoanParameter;
	}

	/**
	 * Returns the cash loan amount reference, which is shared with the default until
	 * setAutomaticLoanCash replaces it.
	 */
	public DecimalNumber getAutomaticLoanCash() {
		return automaticLoanCash;
	}

	public void setAutomaticLoanCash(DecimalNumber automaticLoanCash) {
		this.automaticLoanCash = automaticLoanCash;
	}

	/**
	 * Independent of the cash and euro amounts; no total across the three is kept here.
	 */
	public DecimalNumber getAutomaticLoanDollar() {
		return automaticLoanDollar;
	}

	public void setAutomaticLoanDollar(DecimalNumber automaticLoanDollar) {
		this.automaticLoanDollar = automaticLoanDollar;
	}

	public DecimalNumber getAutomaticLoanEuro() {
		return automaticLoanEuro;
	}

	/**
	 * Replaces only this instance's euro amount reference; the default object stays as it was.
	 */
	public void setAutomaticLoanEuro(DecimalNumber automaticLoanEuro) {
		this.automaticLoanEuro = automaticLoanEuro;
	}
}
