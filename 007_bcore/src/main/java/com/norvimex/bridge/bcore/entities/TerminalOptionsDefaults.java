/*
 * Collects fallback settings for a point-of-sale terminal as public static constants on a class
 * that cannot be instantiated. They are grouped by concern: sign-on and session rules, price and
 * discount ranges, authorization limits with their enable flags, cash drawer handling, logging
 * thresholds, promotion engine connection and field flags, vtol and monederoVtol host settings,
 * printing and loans. Nothing here computes; values are fixed at class load. The two list fields
 * are the exception: they are created empty, can be filled by other code, and allowedTransactions
 * can also be replaced. Most values are boxed, and several are null, so unboxing those throws
 * NullPointerException.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TerminalOptionsDefaults implements Serializable {
	private static final long serialVersionUID = -4250285652447985734L;

	/**
	 * Private, so the constants are read through the class name and no instances are created
	 * outside this class.
	 */
	private TerminalOptionsDefaults() {

	}

	public static final Boolean signOnParameter = Boolean.FALSE;

	public static final Boolean terminalWithMultipleSessionsParameter = Boolean.FALSE;

	/**
	 * There are no default credentials: both user and password stay null, so a reader must check
	 * for null before using them.
	 */
	public static final String user = null;

	public static final String password = null;

	/**
	 * This field is neither final nor initialized here. The static block at the end assigns it an
	 * empty raw ArrayList, and any code can assign a different list later, which changes what
	 * every reader sees.
	 */
	public static List allowedTransactions;

	/**
	 * 999999.99 is the largest amount with six integer digits and two decimals. The same value
	 * serves as a wide default for many limits below.
	 */
	public static final Double maximumPriceParameter = new Double(999999.99);

	public static final Double maximumMagnitudeParameter = new Double(999999.99);

	public static final Boolean automaticTransactionEnabledParameter = Boolean.FALSE;

	/**
	 * Both this field and defaultTransactionType wrap the SALE subtype code, but each new Integer
	 * is a separate object, so compare them with equals rather than ==.
	 */
	public static final Integer automaticTransactionTypeParameter = new Integer(TransactionSubtype.SALE.getCode());

	public static final Integer defaultTransactionType = new Integer(TransactionSubtype.SALE.getCode());

	public static final Integer maxNumberActiveTransactionsParameter = new Integer(1);

	public static final Boolean enabledPriceRequiredFlags = Boolean.FALSE;

	public static final Integer defaultItemDepartmentNumber = new Integer(999999);

	/**
	 * Fallback description for items that lack one, written with a Unicode escape for the accented
	 * character so the source stays ASCII.
	 */
	public static final String defaultItemDescriptor = "Mercanc\u00eda";

	public static final Boolean defaultItemMovementRequired = Boolean.FALSE;

	public static final Boolean defaultItemTaxTable = Boolean.FALSE;

	/**
	 * Item discount percentages range from 0.1 to 100, with a default of 10 that lies inside that
	 * range. The transaction-level trio below uses the same three numbers.
	 */
	public static final Double minimumPercentageDiscountItemParameter = new Double(.1);

	public static final Double maximumPercentageDiscountItemParameter = new Double(100);

	public static final Double defaultPercentageDiscountItemParameter = new Double(10);

	public static final Double minimumPercentageDiscountTxParameter = new Double(.1);

	public static final Double maximumPercentageDiscountTxParameter = new Double(100);

	public static final Double defaultPercentageDiscountTxParameter = new Double(10);

	/**
	 * Rounding mode is stored as a plain Integer code; itemPriceWeightRoundingModeParameter
	 * further down holds the same value.
	 */
	public static final Integer discountRoundingModeParameter = new Integer(4);

	public static final Boolean enabledDepartmentPriceLimits = Boolean.FALSE;

	/**
	 * Each DecimalNumber limit set to ZERO sits beside an enable flag that defaults to FALSE. The
	 * same pairing holds for the transaction price, misc, tender correction and discount amount
	 * limits.
	 */
	public static final DecimalNumber departamentPriceLimits = DecimalNumber.ZERO;

	public static final Boolean enabledTransactionPriceLimits = Boolean.FALSE;

	public static final DecimalNumber transactionPriceLimits = DecimalNumber.ZERO;

	public static final Boolean enabledTransactionMiscLimits = Boolean.FALSE;

	public static final DecimalNumber transactionMiscLimits = DecimalNumber.ZERO;

	/**
	 * Withdrawal, tender loan and anulation limit flags default to TRUE, unlike most limit flags
	 * here. The withdrawal and tender loan amounts themselves are set to 99999.99 further down.
	 */
	public static final Boolean enabledWithdrawalLimitParameter = Boolean.TRUE;

	public static final Boolean enabledTenderloanLimitParameter = Boolean.TRUE;

	public static final Boolean enabledAnulationLimits = Boolean.TRUE;

	public static final Boolean enabledTenderChangeLimits = Boolean.FALSE;

	public static final Boolean enabledItemRefundAuthorization = Boolean.FALSE;

	public static final Boolean enabledPaymentVerificationLimit = Boolean.FALSE;

	public static final Boolean enabledPaymentVerificationRejection = Boolean.FALSE;

	public static final Boolean enabledPaymentsLimit = Boolean.FALSE;

	public static final Boolean enabledTenderCorrectionLimit = Boolean.FALSE;

	public static final DecimalNumber tenderCorrectionLimit = DecimalNumber.ZERO;

	public static final Boolean enabledWeightAnulationLimit = Boolean.FALSE;

	public static final Boolean enabledDiscountsAmountLimits = Boolean.FALSE;

	public static final DecimalNumber discountsAmountLimits = DecimalNumber.ZERO;

	public static final Boolean enabledFreeOfTaxAndDiscountsLimits = Boolean.FALSE;

	public static final Boolean allowForcedSignoffBySupervisorParameter = Boolean.TRUE;

	public static final Boolean enabledCouponExceedsTotal = Boolean.FALSE;

	public static final Boolean enabledCashdrawerContentExceedsLimit = Boolean.FALSE;

	public static final Boolean allowOfflineTerminalSignOn = Boolean.FALSE;

	public static final Boolean requireMultipleOperatorSessionsAuthorizationParameter = Boolean.FALSE;

	public static final Boolean operatorConnectedOnMultipleTerminalsParameter = Boolean.FALSE;

	public static final Boolean skipFrankingProcedureParameter = Boolean.FALSE;

	/**
	 * 99999.99 has five integer digits, one order of magnitude below the 999999.99 used elsewhere.
	 */
	public static final DecimalNumber withdrawalLimitParameter = new DecimalNumber(99999.99);

	public static final DecimalNumber tenderloanLimitParameter = new DecimalNumber(99999.99);

	/**
	 * The timeout, banner timeout and accounting defaults are null Integers, so code that unboxes
	 * them without a null check gets a NullPointerException.
	 */
	public static final Integer terminalTimeoutParameter = null;

	public static final Integer publicityBannerTimeoutParameter = null;

	public static final Integer accountingParameter = null;

	public static final Integer itemRepetitionLimitParameter = new Integer(1);

	public static final Integer openedCashdrawerLimit = new Integer(5);

	public static final Boolean cashdrawerAlwaysEnabled = Boolean.TRUE;

	/**
	 * The cash limits, the anulation limit and the log limits below are Double, while
	 * authorizedLimitParameter is a DecimalNumber. Code that reads them must use the declared
	 * type.
	 */
	public static final Double firstCashLimitParameter = new Double(999999.99);

	public static final Double secondCashLimitParameter = new Double(999999.99);

	public static final Double anulTransactionLimitParameter = new Double(999999.99);

	public static final DecimalNumber authorizedLimitParameter = new DecimalNumber(999999.99);

	public static final Boolean enabledAuthorizedLimitParameter = Boolean.TRUE;

	public static final Boolean supervisorKeyRequired = Boolean.TRUE;

	public static final Boolean omitPaymentsParameter = Boolean.FALSE;

	public static final Boolean forcePaymentAmount = Boolean.FALSE;

	public static final Boolean mustCloseCashdrawerBeforeTransaction = Boolean.TRUE;

	/**
	 * The reference is final, but the list itself is a raw, initially empty, mutable list shared
	 * by every reader. Adding to it changes the default for all code that reads it.
	 */
	public static final List allowedTenders = new ArrayList();

	public static final Integer itemPriceWeightRoundingModeParameter = new Integer(4);

	/**
	 * Price-by-weight values use three decimals, with the same rounding mode code as the discount
	 * settings above.
	 */
	public static final Integer itemPriceWeightDecimalsParameter = new Integer(3);

	public static final Boolean txRecoveringRequiresSupervisorKey = Boolean.FALSE;

	public static final Boolean txTransferRequiresSupervisor = Boolean.TRUE;

	public static final Integer maxSuspendedTransactionsNumberParameter = new Integer(0);

	public static final Double logLimitAmountItemsSalesCancelation = new Double(999999.99);

	public static final Double logLimitAmountRefund = new Double(999999.99);

	public static final Double logLimitAmountPaymentsAndDeposits = new Double(999999.99);

	public static final Double logLimitAmountPaymentsAndDepositsCancelation = new Double(999999.99);

	public static final Double logLimitAmountPaymentsAndDepositsRefunds = new Double(999999.99);

	public static final Double logLimitAmountStoreCoupons = new Double(999999.99);

	public static final Double logLimitAmountManufacturerCoupons = new Double(999999.99);

	public static final Double logLimitAmountMiscelaneousTransactions = new Double(999999.99);

	public static final Double logLimitAmountOutlay = new Double(999999.99);

	public static final Boolean promoEnabled = Boolean.FALSE;

	public static final Integer promoTimeout = new Integer(2);

	public static final Boolean promoEngineEmbeded = Boolean.TRUE;

	/**
	 * The promotion engine defaults describe an embedded engine on the loopback address and port
	 * 3000. The port is kept as a String, while the retry count is an Integer.
	 */
	public static final String promoMapUpdateMode = "indexLocal";

	public static final String promoIP = "127.0.0.1";

	/**
	 * The directory defaults end with a slash, unlike promoLogFilename, which names a single file.
	 */
	public static final String promoConfigurationPath = "m:/promo/";

	public static final String promoPort = "3000";

	public static final Integer promoConnectionRetries = new Integer(3);

	public static final Boolean promoLogInfoLevelEnabled = Boolean.FALSE;

	public static final String promoLogFilename = "m:/log/promo.log";

	/**
	 * Of the five promoEvaluate flags, customer input is the only one that defaults to FALSE.
	 */
	public static final Boolean promoEvaluateTransactionSelection = Boolean.TRUE;

	public static final Boolean promoEvaluateItemsInput = Boolean.TRUE;

	public static final Boolean promoEvaluateCustomersInput = Boolean.FALSE;

	public static final Boolean promoEvaluatePaymentsInput = Boolean.TRUE;

	public static final Boolean promoEvaluateTransactionTotalization = Boolean.TRUE;

	public static final String printerConfigurationPath = "m:/vouchers/";

	/**
	 * The first five promoHeader flags default to TRUE; the remaining eleven, from
	 * promoHeaderResponse on, default to FALSE.
	 */
	public static final Boolean promoHeaderStore = Boolean.TRUE;

	public static final Boolean promoHeaderTerminal = Boolean.TRUE;

	public static final Boolean promoHeaderDateTime = Boolean.TRUE;

	public static final Boolean promoHeaderVoidTrx = Boolean.TRUE;

	public static final Boolean promoHeaderMessageId = Boolean.TRUE;

	public static final Boolean promoHeaderResponse = Boolean.FALSE;

	public static final Boolean promoHeaderInitTck = Boolean.FALSE;

	public static final Boolean promoHeaderEvaluate = Boolean.FALSE;

	public static final Boolean promoHeaderStatus = Boolean.FALSE;

	public static final Boolean promoHeaderMsgVersion = Boolean.FALSE;

	public static final Boolean promoHeaderMapVersion = Boolean.FALSE;

	public static final Boolean promoHeaderSuggest = Boolean.FALSE;

	public static final Boolean promoHeaderSuggestSeq = Boolean.FALSE;

	public static final Boolean promoHeaderSuggestSeqType = Boolean.FALSE;

	public static final Boolean promoHeaderSuggestPerType = Boolean.FALSE;

	public static final Boolean promoHeaderSuggestFilterType = Boolean.FALSE;

	/**
	 * All eleven promoItem flags default to TRUE.
	 */
	public static final Boolean promoItemCode = Boolean.TRUE;

	public static final Boolean promoItemQty = Boolean.TRUE;

	public static final Boolean promoItemMagnitude = Boolean.TRUE;

	public static final Boolean promoItemUnitPrice = Boolean.TRUE;

	public static final Boolean promoItemXPrice = Boolean.TRUE;

	public static final Boolean promoItemBrand = Boolean.TRUE;

	public static final Boolean promoItemSupplier = Boolean.TRUE;

	public static final Boolean promoItemDiscountable = Boolean.TRUE;

	public static final Boolean promoItemFamily = Boolean.TRUE;

	public static final Boolean promoItemDept = Boolean.TRUE;

	public static final Boolean promoItemCategory = Boolean.TRUE;

	/**
	 * Every promoPayments flag is TRUE except promoPaymentsBalance.
	 */
	public static final Boolean promoPaymentsType = Boolean.TRUE;

	public static final Boolean promoPaymentsId = Boolean.TRUE;

	public static final Boolean promoPaymentsAmount = Boolean.TRUE;

	public static final Boolean promoPaymentsPlan = Boolean.TRUE;

	public static final Boolean promoPaymentsBank = Boolean.TRUE;

	public static final Boolean promoPaymentsItemAmount = Boolean.TRUE;

	public static final Boolean promoPaymentsBalance = Boolean.FALSE;

	/**
	 * Customer type and id are on, while points and remaining amount are off. Every coupon and
	 * event flag below is also FALSE.
	 */
	public static final Boolean promoCustomerType = Boolean.TRUE;

	public static final Boolean promoCustomerId = Boolean.TRUE;

	public static final Boolean promoCustomerPoints = Boolean.FALSE;

	public static final Boolean promoCustomerRemainingAmount = Boolean.FALSE;

	public static final Boolean promoCouponAmount = Boolean.FALSE;

	public static final Boolean promoCouponType = Boolean.FALSE;

	public static final Boolean promoCouponQty = Boolean.FALSE;

	public static final Boolean promoCouponId = Boolean.FALSE;

	public static final Boolean promoEventType = Boolean.FALSE;

	public static final Boolean promoEventId = Boolean.FALSE;

	public static final Boolean promoEventValue = Boolean.FALSE;

	/**
	 * vtol defaults use localhost and port 3000 as Strings and three timeouts of 10000. Encryption
	 * is off, with a null key and encrypter. The two flags are primitive boolean, unlike the
	 * Boolean flags elsewhere.
	 */
	public final static String vtolHostIP = "localhost";

	public final static String vtolHostPort = "3000";

	public final static Integer vtolTimeoutConnectionHost = new Integer(10000);

	public final static Integer vtolTimeoutExpirationNode = new Integer(10000);

	public final static Integer vtolTimeoutObtainNode = new Integer(10000);

	public final static boolean vtolUseVtolClientFinder = false;

	public final static boolean vtolUseEncryptedData = false;

	public final static String vtolEncryptKey = null;

	public final static String vtolEncrypter = null;

	public final static Integer vtolCheckPendingTimeout = new Integer(180);

	/**
	 * The monederoVtol block copies the vtol block value for value but uses its own fields, so
	 * changing one block leaves the other as it is.
	 */
	public final static String monederoVtolHostIP = "localhost";

	public final static String monederoVtolHostPort = "3000";

	public final static Integer monederoVtolTimeoutConnectionHost = new Integer(10000);

	public final static Integer monederoVtolTimeoutExpirationNode = new Integer(10000);

	public final static Integer monederoVtolTimeoutObtainNode = new Integer(10000);

	public final static boolean monederoVtolUseMonederoVtolClientFinder = false;

	public final static boolean monederoVtolUseEncryptedData = false;

	public final static String monederoVtolEncryptKey = null;

	public final static String monederoVtolEncrypter = null;

	public final static Integer monederoVtolCheckPendingTimeout = new Integer(180);

	/**
	 * printMode and frankingMode are primitive ints, so unlike most defaults here they can never
	 * be null.
	 */
	public final static int printMode = 1;

	public final static boolean discardVoidingsInDeferredMode = false;

	public final static int frankingMode = 2;

	public final static Boolean checkReadingRequired = Boolean.FALSE;

	/**
	 * The ticket printing limit of 1000.0 sits below the invoice limit of 5000.0.
	 */
	public final static DecimalNumber printingTicketAmountLimit = new DecimalNumber(1000.0);

	public final static DecimalNumber printingInvoiceAmountLimit = new DecimalNumber(5000.0);

	public final static String surchargePromoCode = null;

	public static final Boolean mobileTerminal = Boolean.FALSE;

	public static final String baseCurrency = "Peso";

	public static final Boolean automaticLoanParameter = Boolean.FALSE;

	/**
	 * Automatic loan is off, and every automatic loan amount is zero.
	 */
	public static final DecimalNumber automaticLoanCash = new DecimalNumber(0);

	public static final DecimalNumber automaticLoanDollar = new DecimalNumber(0);

	public static final DecimalNumber automaticLoanEuro = new DecimalNumber(0);

	static {
		// Runs once at class initialization, after the field initializers above. It gives
		// allowedTransactions an empty list, so the field is non-null until some code reassigns
		// it.
		allowedTransactions = new ArrayList();
	}
}
