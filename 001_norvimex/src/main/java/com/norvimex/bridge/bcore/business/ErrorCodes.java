/*
 * Defines the integer error codes used to report business, service-call and printer failures, as
 * compile-time int constants on a class with no state and no methods. Business codes rise by one
 * per declaration, without gaps, from 10000 to 10521. Service field-validation codes take 20001 to
 * 20009, web-service call failures 30001 to 30006, and printer failures 60000 to 60003.
 * FIRST_EXTENDED_CODE marks 50000 as the start of codes a client may assign. Every value is a
 * constant expression, so the compiler copies it into each class that reads it, and a changed
 * value reaches those classes only when they are recompiled.
 */
package com.norvimex.bridge.bcore.business;

/**
 * Contains all the business errors codes.
 */
public class ErrorCodes
{
   /**
    * The business block starts here at 10000 and rises by exactly one per declaration, with no
    * gaps or repeats, through 10521. A value therefore shows where a code was declared, not which
    * topic it belongs to: 10012 is simply the thirteenth business code.
    */
   public static final int INVALID_USER_CREDENTIALS = 10000;
   /**
    * This value differs from IS_MULTIPLE_SESSION_ALLOWED (10047), so a comparison against one of
    * these two names never matches the other, although both concern multiple sessions.
    */
   public static final int MULTIPLE_SESSIONS_NOT_ALLOWED = 10001;
   public static final int TERMINAL_BUSY = 10002;
   /**
    * TRANSACTION_TYPE_NOT_SUPPORTED (10003), TRANSACTION_TYPE_NOT_IMPLEMENTED (10011),
    * INVALID_TRANSACTION_TYPE (10127), INVALID_TRANSACTION_TYPE_CONFIG (10128) and
    * DISABLED_TRANSACTION_TYPE (10129) are five separate values, so a check for an unusable
    * transaction type must name each one it means to catch.
    */
   public static final int TRANSACTION_TYPE_NOT_SUPPORTED = 10003;
   public static final int CONFIGURATOR_PROVIDER_ERROR = 10004;
   public static final int INVALID_STORE_ACCOUNTY = 10005;
   public static final int TILL_NOT_FOUND = 10006;
   public static final int ERROR_GENERATING_TLOG = 10007;
   public static final int CANNOT_SAVE_TLOG = 10008;
   /**
    * CONTEXT_VALUE_NULL and CONTEXT_VALUE_INVALID_CLASS are consecutive (10009, 10010), while the
    * context-rule argument codes sit at 10113 and 10114. Find related codes by name, because their
    * values are not grouped.
    */
   public static final int CONTEXT_VALUE_NULL = 10009;
   public static final int CONTEXT_VALUE_INVALID_CLASS = 10010;
   public static final int TRANSACTION_TYPE_NOT_IMPLEMENTED = 10011;

   //Items
   public static final int ITEM_NOT_FOUND = 10012;

   //Promo
   public static final int CFG_PROMO_CONFIG_NOT_FOUND = 10013;
   /**
    * The two promotion-configuration codes take 10013 and 10014, right after ITEM_NOT_FOUND, and
    * item codes resume at 10015. A heading comment marks where a topic starts in the file but
    * reserves no range of numbers.
    */
   public static final int CFG_PROMO_CONFIG_ERROR = 10014;

   public static final int ITEM_NOT_FOR_SALE = 10015;
   public static final int ITEM_NOT_FOR_REFUND = 10016;
   public static final int RETURNS_NOT_ALLOWED = 10017;
   public static final int RESTRICTED_SALE_ITEM = 10018;
   public static final int INVALID_PRICE = 10019;
   public static final int QUANTITY_NOT_ALLOWED = 10020;
   /**
    * This value differs from INVALID_USER_CREDENTIALS (10000) and INVALID_USER (10284), so a
    * switch can branch on which credential check failed. All three are constant expressions and
    * can be case labels in one switch.
    */
   public static final int INVALID_SUPERVISOR_CREDENTIALS = 10021;
   public static final int NULL_PAYMENT_METHOD = 10022;
   public static final int TENDER_NOT_FOUND = 10023;
   //User Privilege
   public static final int AUTHORIZATION_REQUIRED = 10024;
   public static final int WITHOUT_SUPERVISOR_PERMISSION = 10025;
   public static final int NULL_PAYMENT_AMOUNT = 10026;
   public static final int DISABLED_TENDER_TIPE = 10027;
   public static final int NOT_ALLOWED_IN_REFUNDS = 10028;
   /**
    * The minimum and maximum payment-limit codes are consecutive (10029, 10030). The per-tender
    * limit codes declared later use 10374, 10375, 10377, 10378 and 10381, interleaved with
    * unrelated codes.
    */
   public static final int PAYMENT_MIN_LIMIT_EXCEPTION = 10029;
   public static final int PAYMENT_MAX_LIMIT_EXCEPTION = 10030;
   public static final int MAX_PAYMENTS_EXCEEDED = 10031;

   public static final int NOT_ACCEPTED_CHANGE_NOT_ALLOWED_TENDER = 10032;
   public static final int NOT_EXIST_TENDER_TO_VOID = 10033;

   public static final int CHANGE_GREATER_THAN_ALLOWED = 10034;
   /**
    * INVALID_SEQUENCE_NUMBER (10035) has separate variants for discounts (10082), voiding (10154)
    * and give-away items (10408), so a test for 10035 alone does not cover them.
    */
   public static final int INVALID_SEQUENCE_NUMBER = 10035;

   //DISCOUNT
   public static final int TRANSACTION_HAS_DISCOUNTS = 10036;

   /**
    * TRANSACTION_HAS_PAYMENTS (10037) is distinct from PAYMENTS_IN_TICKET (10089),
    * DISCOUNT_WITH_PAYMENTS (10084) and DISCOUNT_TX_WITH_PAYMENTS (10098). Each name maps to
    * exactly one number.
    */
   public static final int TRANSACTION_HAS_PAYMENTS = 10037;
   public static final int MUTUALLY_EXLUSIVE_FIELDS = 10038;
   public static final int INVALID_QUANTITY_VALUE = 10039;
   public static final int QUANTITY_GREATER_THAN_SELL_ITEMS = 10040;
   public static final int INVALID_MAGNITUDE_VALUE = 10041;
   public static final int ITEM_DEPARTMENT_REQUIRED = 10042;

   // To Get Price
   public static final int NO_EXISTS_ITEM_WITH_QUANTITY_AND_BARCODE = 10043;
   /**
    * The four price-lookup codes 10043 to 10046 share a heading.
    * NO_EXISTS_ITEM_WITH_MAGNITUDE_AND_BARCODE matches them by topic but is 10157, because
    * numbering follows declaration order under the void headings.
    */
   public static final int NO_EXISTS_ITEM_WITH_DEPARTMENT_PRICE_AND_BARCODE = 10044;
   public static final int INVALID_ITEM_PRICE_VALUE = 10045;
   public static final int NO_EXISTS_ITEM_WITH_PRICE_AND_BARCODE = 10046;

   //TERMINAL
   public static final int IS_MULTIPLE_SESSION_ALLOWED = 10047;
   /**
    * Terminal-state codes run from 10047 to 10057. TERMINAL_IN_USE (10060),
    * TERMINAL_CLOSE_IN_PROCESS (10395) and TERMINAL_NOT_FOUND (10424) are declared elsewhere with
    * their own values.
    */
   public static final int NOT_OPEN_TERMINAL = 10048;
   public static final int TRANSACTION_IN_PROGRESS = 10049;
   public static final int CLOSING_NOT_ALLOWED = 10050;
   public static final int NOT_OPEN_STORE = 10051;
   public static final int NOT_ENABLED_TERMINAL = 10052;
   public static final int CANNOT_FINISH_UNBALANCED_TICKET = 10053;
   public static final int PERIOD_NOT_FOUND = 10054;
   public static final int SUBPERIOD_NOT_FOUND = 10055;
   public static final int INVALID_TERMINAL = 10056;
   public static final int NOT_ACCESS_TERMINAL_STATUS = 10057;
   // Transaction suspension
   public static final int NO_TRANSACTIONS_TO_RESUME = 10058;
   public static final int NO_ITEMS_IN_TICKET = 10059;
   public static final int TERMINAL_IN_USE = 10060;
   /**
    * CONNECTION_EXPIRED and CONNECTION_NOT_FOUND (10061, 10062) follow the suspension codes
    * without a heading of their own. Both are separate from SERVICE_CONNECTION_PROBLEM at 10508.
    */
   public static final int CONNECTION_EXPIRED = 10061;
   public static final int CONNECTION_NOT_FOUND = 10062;

   // To Create Item
   public static final int NOT_ALPHANUMERIC_ITEM_CODE = 10063;
   /**
    * Item-creation validation runs from 10063 to 10066. The four hierarchy-level variants further
    * down take 10272 to 10275, so a level maps to 10271 plus the level: level 3 gives 10274.
    */
   public static final int NOT_ALPHANUMERIC_DESCRIPTION = 10064;
   public static final int NOT_ALPHANUMERIC_HIERARCHY_GROUP = 10065;
   public static final int ITEM_ACCESS_INFORMATION_FAIL = 10066;

   // Transaction Transfer
   public static final int TRANSFER_NOT_ALLOWED = 10067;
   /**
    * Transfer codes run from 10067 to 10072. The training-mode transfer pair is separate at 10125
    * and 10126, so a range test over 10067 to 10072 misses it.
    */
   public static final int NO_TRANSACTION_TO_TRANSFER = 10068;
   public static final int WRONG_TX_IN_COURSE_FOR_TRANSFER = 10069;
   public static final int CANNOT_TRANSFER_TRANSACTION_WITH_PAYMENTS = 10070;
   public static final int TRANSFER_NOT_IMPLEMENTED = 10071;
   public static final int INVALID_TYPE_FOR_TRANSFER = 10072;

   //Checks
   public static final int INVALID_MICR_LENGTH = 10073;
   /**
    * Check validation takes 10073 to 10080: the MICR length code, then three length codes and
    * three format codes, each set ordered number, bank, account. A format code is its length code
    * plus 3; for example, bank is 10075 and 10078.
    */
   public static final int INVALID_CHECK_NUMBER_LENGTH = 10074;
   public static final int INVALID_CHECK_BANK_LENGTH = 10075;
   public static final int INVALID_CHECK_ACCOUNT_LENGTH = 10076;
   public static final int INVALID_CHECK_NUMBER_FORMAT = 10077;
   public static final int INVALID_CHECK_BANK_FORMAT = 10078;
   public static final int INVALID_CHECK_ACCOUNT_FORMAT = 10079;
   public static final int INVALID_CHECK_EMISSION_DATE = 10080;
   /**
    * SAFE_NOT_FOUND sits under the Checks heading at 10081, and INVALID_SAFE is at 10507. The
    * later check codes for plans, payment date, banks and intended usage take 10479 to 10482.
    */
   public static final int SAFE_NOT_FOUND = 10081;

   public static final int INVALID_SEQUENCE_NUMBER_FOR_DISCOUNT = 10082;
   public static final int DISCOUNTS_NOT_ALLOWED = 10083;
   public static final int DISCOUNT_WITH_PAYMENTS = 10084;
   public static final int TRANSACTION_HAS_TOTAL_DISCOUNTS = 10085;
   public static final int INVALID_DISCOUNT_TYPE = 10086;
   /**
    * Discount codes 10082 to 10087 come before the suspension heading. Only 10088 to 10091 after
    * that heading concern suspension, and discount codes continue from 10092 to 10102.
    */
   public static final int DUPLICATED_DISCOUNT_TYPE = 10087;

   // Suspension
   public static final int NOT_ALLOWED_FOR_SUSPENSION = 10088;
   public static final int PAYMENTS_IN_TICKET = 10089;
   /**
    * The suspended-transaction limit has its own code. CANNOT_SUSPEND (10517) is another value, so
    * every suspension refusal must be tested separately.
    */
   public static final int MAX_SUSPENDED_TRANSACTIONS_REACHED = 10090;
   public static final int RETRIEVE_SUSPENDED_TRANSACTIONS = 10091;
   public static final int NOT_ALLOWED_FOR_DISCOUNTS = 10092;
   /**
    * The minimum and maximum discount codes are consecutive (10093, 10094), in the same
    * low-then-high order as the payment-limit pair at 10029 and 10030.
    */
   public static final int DISCOUNT_LESS_THAN_MINIMUM_ALLOWED = 10093;
   public static final int DISCOUNT_GREATER_THAN_MAXIMUM_ALLOWED = 10094;
   public static final int DISCOUNT_AMOUNT_IS_NULL = 10095;
   public static final int DISCOUNT_GREATER_THAN_EXTENDED_PRICE = 10096;
   public static final int DISCOUNT_AMOUNT_ZERO_OR_LESS = 10097;
   public static final int DISCOUNT_TX_WITH_PAYMENTS = 10098;
   public static final int DISCOUNTS_TX_NOT_ALLOWED = 10099;
   public static final int DISCOUNT_GREATER_THAN_TOTAL = 10100;
   public static final int DISCOUNT_PERCENTAGE_INVALID = 10101;
   public static final int DISCOUNT_TX_BASE_ZERO = 10102;

   // Cash-drawer open
   public static final int CASH_DRAWER_OPEN_NOT_ALLOWED_IN_TRANING_MODE = 10103;

   //Customer
   public static final int INVALID_PARTY_IDENTIFICATION = 10104;
   /**
    * Customer codes take 10104 to 10122 here. They recur under later headings at 10295 to 10309
    * and 10314 to 10322, each continuing the single global sequence.
    */
   public static final int PARTY_IDENTIFICATION_TYPE_NOT_FOUND = 10105;
   public static final int INVALID_CUSTOMER_ACCOUNT_TYPE = 10106;
   public static final int INVALID_CUSTOMER_ACCOUNT_CARD_NUMBER = 10107;
   public static final int INVALID_PERSON_FIRST_NAME = 10108;
   public static final int INVALID_PERSON_LAST_NAME = 10109;
   public static final int INVALID_ORGANIZATION_NAME = 10110;
   public static final int INVALID_ROWS_PAGE_NUMBER = 10111;
   public static final int INVALID_RESULT_PAGE_NUMBER = 10112;
   public static final int CONTEXT_RULE_ARGUMENT_NOT_STRING = 10113;
   public static final int CONTEXT_RULE_ARGUMENT_NOT_CLASS_INSTANCE = 10114;
   public static final int INVALID_TX_TYPE_FOR_LINKING_CUSTOMER = 10115;
   public static final int TAX_REGISTRATION_NUMBER_VALIDATION_ERROR = 10116;
   public static final int INVALID_TAX_REGISTRATION_NUMBER = 10117;
   public static final int CUSTOMER_NOT_FOUND = 10118;
   public static final int CUSTOMER_IDENTIFICATION_DOES_NOT_MATCH = 10119;
   public static final int NOT_ALLOWED_FOR_LINKING_LOYALTY_CUSTOMER = 10120;
   public static final int CUSTOMER_LOYALTY_ACCOUNT_CARD_DOES_NOT_MATCH = 10121;
   public static final int CUSTOMER_LOYALTY_ACCOUNT_DOES_NOT_MATCH = 10122;

   // Resuming a Training Transaction in normal session/Resuming a normal Transaction in Training mode
   public static final int RESUME_TRAINING_TX_IN_NORMAL_SESSION = 10123;
   public static final int RESUME_NORMAL_TX_IN_TRAINING_SESSION = 10124;

   // Transferring a Training Transaction in normal session/Transferring a normal Transaction in Training mode
   public static final int TRANSFER_TRAINING_TX_IN_NORMAL_SESSION = 10125;
   public static final int TRANSFER_NORMAL_TX_IN_TRAINING_SESSION = 10126;
   public static final int INVALID_TRANSACTION_TYPE = 10127;
   public static final int INVALID_TRANSACTION_TYPE_CONFIG = 10128;
   public static final int DISABLED_TRANSACTION_TYPE = 10129;
   public static final int SUPPERVISOR_APPROVAL_FORBIDDEN = 10130;
   public static final int NO_PAYMENT_AMOUNT_LINKED_TO_TENDER_CONFIGURATION = 10131;
   public static final int INVALID_TAX_REGISTRATION_FORMAT = 10132;
   /**
    * The customer match codes are split: identification and loyalty at 10119 to 10122, then
    * address, telephone and tax registrations at 10133 to 10135.
    */
   public static final int CUSTOMER_ADDRESS_DOES_NOT_MATCH = 10133;
   public static final int CUSTOMER_TELEPHONE_DOES_NOT_MATCH = 10134;
   public static final int CUSTOMER_TAX_REGISTRATIONS_DO_NOT_MATCH = 10135;
   public static final int EMPTY_CUSTOMER_TAX_REGISTRATIONS = 10136;
   public static final int EMPTY_ITEM_DATA_LIST = 10137;
   public static final int INVALID_ITEM_DATA_FORMAT = 10138;

   // Login PollWin
   public static final int TERMINAL_HAS_NO_OPERATOR_SESSION = 10139;

   //Void Item
   public static final int ITEM_PRICE_REQUIRED = 10140;
   /**
    * The required-field codes for voiding an item are ordered price, quantity, magnitude, serial
    * number at 10140 to 10143. ITEM_BARCODE_REQUIRED is 10156, declared after the void-transaction
    * codes.
    */
   public static final int ITEM_QUANTITY_REQUIRED = 10141;
   public static final int ITEM_MAGNITUDE_REQUIRED = 10142;
   public static final int ITEM_SERIAL_NUMBER_REQUIRED = 10143;



   //Void transaction
   public static final int INVALID_ORIGINAL_TERMINAL = 10144;
   /**
    * The original-transaction checks are ordered terminal, date, number, store at 10144 to 10147.
    * Because these four are consecutive, a range test from 10144 to 10147 selects exactly them.
    */
   public static final int INVALID_ORIGINAL_DATE = 10145;
   public static final int INVALID_ORIGINAL_NUMBER = 10146;
   public static final int INVALID_ORIGINAL_STORE = 10147;
   public static final int VOID_DISCOUNT_WITH_PAYMENTS = 10148;
   public static final int VOID_DISCOUNT_WITH_TOTAL_DISCOUNTS = 10149;
   /**
    * DISCOUNT_TYPE_NOT_FOUND (10150), TX_DISCOUNT_TYPE_NOT_FOUND (10153) and INVALID_DISCOUNT_TYPE
    * (10086) are three separate values for discount-type failures.
    */
   public static final int DISCOUNT_TYPE_NOT_FOUND = 10150;
   public static final int ITEM_DISCOUNT_PRICE_MODIFIER_NOT_FOUND = 10151;
   public static final int ADDITIONAL_DATA_REQUIRED = 10152;
   public static final int TX_DISCOUNT_TYPE_NOT_FOUND = 10153;

   public static final int INVALID_SEQUENCE_NUMBER_TO_VOID = 10154;
   public static final int ITEMS_TO_VOID_WITH_DISCOUNTS = 10155;
   public static final int ITEM_BARCODE_REQUIRED = 10156;
   public static final int NO_EXISTS_ITEM_WITH_MAGNITUDE_AND_BARCODE = 10157;

   //Linked items
   public static final int VOID_LINKED_ITEM_NOT_ALLOWED = 10158;

   // Ticket no paid
   public static final int TICKET_TOTAL_AMOUNT_IS_ZERO = 10159;
   public static final int TICKET_IS_PAID = 10160;

   //Card
   public static final int INVALID_CARD_ENTRY_METHOD = 10161;
   /**
    * Card validation occupies 10161 to 10183. More card codes follow elsewhere: 10222 and 10448
    * for card type, 10283 for the service code, and 10472 to 10474 for lot, coupon and
    * authorization.
    */
   public static final int MANUAL_ENTRY_METHOD_NOT_ALLOWED = 10162;
   public static final int EXPIRED_CARD = 10163;
   public static final int TRACKS_MANDATORY_FOR_MSR = 10164;
   public static final int INVALID_CVC = 10165;
   public static final int INVALID_LAST_DIGITS = 10166;
   public static final int ERROR_GETTING_LAST_4_DIGITS = 10167;
   public static final int LAST_DIGITS_NOT_MATCH = 10168;
   public static final int INVALID_EXPIRATION_DATE = 10169;
   public static final int PAYMENT_CARD_DISABLED = 10170;
   public static final int STORE_CARD_CONFIG_NULL = 10171;
   public static final int ANY_CARD_FOR_PREFIX = 10172;
   public static final int MORE_THAN_ONE_PREFIX_MATCH = 10173;
   public static final int INVALID_CARD_PREFIX = 10174;
   public static final int TERMINAL_CARD_CONFIG_NULL = 10175;
   public static final int INVALID_CARD_NUMBER = 10176;
   public static final int MANUAL_ENTRY_METHOD_NOT_ALLOWED_FOR_DEBIT_CARD = 10177;
   public static final int INSTALLMENTS_REQUIRED = 10178;
   public static final int INVALID_NUMBER_OF_INSTALLMENTS = 10179;
   public static final int PAYMENT_PLAN_NOT_ALLOWED_FOR_DEBIT = 10180;
   public static final int PAYMENT_PLAN_ID_IS_REQUIRED = 10181;
   public static final int INVALID_PAYMENT_PLAN = 10182;
   public static final int EXCEEDS_MAX_ALLOWED_AMOUNT = 10183;

   //Tender Authorization - VTOL
   public static final int VTOL_CLIENT_INIT_FAIL = 10184;
   public static final int VTOL_CLIENT_INIT_TIMEOUT = 10185;
   public static final int VTOL_CLIENT_NODE_INIT_FAIL = 10186;
   public static final int VTOL_PAYMENT_CARD_SEND_MESSAGE = 10187;
   public static final int VTOL_PAYMENT_CARD_ENCRIPTION_EXCEPTION = 10188;
   public static final int VTOL_PAYMENT_CARD_TIMEOUT = 10189;
   public static final int VTOL_INVALID_RESPONSE = 10190;
   public static final int VTOL_PAYMENT_CARD_INVALID_DATETIME = 10191;
   public static final int VTOL_PAYMENT_CARD_REPORT_ERROR = 10192;
   public static final int VTOL_INVALID_PENDING_TRX = 10193;
   public static final int VTOL_PAYMENT_CARD_MESSAGE_CREATION_ERROR = 10194;
   public static final int VTOL_PAYMENT_CARD_STORE_TENDER_CONFIG_NULL = 10195;
   public static final int VTOL_PAYMENT_CARD_TERMINAL_TENDER_CONFIG_NULL = 10196;
   public static final int VTOL_PAYMENT_CARD_TERMINAL_CONFIG_NULL = 10197;
   public static final int VTOL_CONECTION_PARAMETER_NULL = 10198;
   public static final int VTOL_PAYMENT_CARD_TELEPHONIC_AUTH = 10199;
   public static final int VTOL_PAYMENT_CARD_ERROR_SENDING = 10200;
   public static final int VTOL_INVALID_ORIGINAL_TICKET_NUMBER = 10201;
   public static final int CARD_ACCOUNT_NOT_MATCH_WITH_TENDER = 10202;

   // Customer orders
   public static final int CUSTOMER_ORDER_ITEMS_REQUIRED = 10203;

   public static final int INVALID_CUSTOMER_ORDER_NUMBER = 10204;
   public static final int INVALID_CUSTOMER_ORDER_RETIREMENT_STORE_NUMBER = 10205;
   public static final int INVALID_CUSTOMER_ORDER_STATUS = 10206;
   public static final int INVALID_CUSTOMER_ORDER_SHIPMENT_METHOD = 10207;
   public static final int INVALID_CUSTOMER_ORDER_TYPE = 10208;

   public static final int CUSTOMER_ORDER_RETIREMENT_STORE_NOT_FOUND = 10209;
   public static final int CUSTOMER_ORDER_STATE_NOT_FOUND = 10210;
   public static final int CUSTOMER_ORDER_SHIPMENT_METHOD_NOT_FOUND = 10211;

   public static final int NO_CUSTOMER_ORDERS_IN_DB = 10212;
   public static final int NO_CUSTOMER_ORDERS_FOR_SELECTED_CUSTOMER = 10213;
   public static final int CUSTOMER_ORDER_NOT_FOUND_BY_NUMBER = 10214;
   public static final int ERROR_OCURRED_WHILE_TRYING_TO_ACCESS_DB = 10215;
   public static final int NO_CUSTOMER_ORDERS_FOUND_FOR_PARAMETERS = 10216;
   public static final int INVALID_CUSTOMER_ORDER_DATE_RANGE = 10217;
   public static final int ERROR_OCURRED_WHILE_PARSING_DATE_RANGE = 10218;
   public static final int INVALID_CUSTOMER_ORDER_VERSION_NUMBER = 10219;
   public static final int INVALID_DOCUMENT_NUMBER = 10220;
   public static final int INVALID_TRANSACTION_ID = 10221;
   public static final int CARD_TYPE_IS_NOT_BANK = 10222;
   public static final int DIFFERENT_CUSTOMER_ORDER_VERSION_NUMBERS = 10223;
   public static final int CUSTOMER_ORDER_CUSTOMER_ID_NOT_MATCH = 10224;
   public static final int CUSTOMER_ORDER_ESTIMATED_AVAILABILITY_DATE_MUST_BE_FUTURE = 10225;
   public static final int DIFFERENT_CUSTOMER_ORDER_ITEMS_LISTS_SIZES = 10226;
   public static final int INVALID_CUSTOMER_ORDER_STATE_FOR_OPERATION = 10227;
   public static final int INVALID_CUSTOMER_ORDER_STATE = 10228;

   public static final int INVALID_CUSTOMER_ORDER_ITEM_ATTRIBUTES = 10229;
   public static final int INVALID_CUSTOMER_ORDER_LINE_ITEM = 10230;

   /**
    * The line match codes 10231 to 10235 cover sequence number, item code, quantity, unit price
    * and extended price, in that order. The price-modifier match codes 10244 to 10249 cover
    * promotion id, reason code, percentage, amount, previous price and new price.
    */
   public static final int CUSTOMER_ORDER_SEQUENCE_NUMBER_NOT_MATCH = 10231;
   public static final int CUSTOMER_ORDER_ITEM_CODE_NOT_MATCH = 10232;
   public static final int CUSTOMER_ORDER_QUANTITY_NOT_MATCH = 10233;
   public static final int CUSTOMER_ORDER_UNIT_PRICE_NOT_MATCH = 10234;
   public static final int CUSTOMER_ORDER_EXTENDED_PRICE_NOT_MATCH = 10235;
   public static final int DIFFERENT_CUSTOMER_ORDER_ITEM_PRICE_MODIFIER_LISTS_SIZES = 10236;

   public static final int INVALID_CUSTOMER_ORDER_TOTAL_AMOUNT = 10237;
   public static final int CUSTOMER_ORDER_TOTAL_NOT_MATCH = 10238;
   public static final int INVALID_CUSTOMER_ORDER_ITEM_DISCOUNT_ATTRIBUTES = 10239;

   /**
    * The tender-adjustment codes 10240 and 10241 are separate from
    * CANNOT_FINISH_TENDER_ADJUSTMENT_WITH_ONLY_ONE_PAYMENT at 10288.
    */
   public static final int ORIGINAL_TENDER_ADJUSTMENT_ALREADY_ADDED = 10240;
   public static final int NEW_TENDER_ADJUSTMENT_ALREADY_ADDED = 10241;

   public static final int RETURN_DATE_INVALID = 10242;

   public static final int INVALID_CUSTOMER_ORDER_PRICE_MODIFIER = 10243;

   public static final int CUSTOMER_ORDER_PRICE_MODIFIER_PROMOTION_ID_NOT_MATCH = 10244;
   public static final int CUSTOMER_ORDER_PRICE_MODIFIER_REASON_CODE_NOT_MATCH = 10245;
   public static final int CUSTOMER_ORDER_PRICE_MODIFIER_PERCENTAGE_NOT_MATCH = 10246;
   public static final int CUSTOMER_ORDER_PRICE_MODIFIER_AMOUNT_NOT_MATCH = 10247;
   public static final int CUSTOMER_ORDER_PRICE_MODIFIER_PREVIOUS_PRICE_NOT_MATCH = 10248;
   public static final int CUSTOMER_ORDER_PRICE_MODIFIER_NEW_PRICE_NOT_MATCH = 10249;
   public static final int INVALID_PAYMENT_ID = 10250;
   public static final int INVALID_PAYMENT_AMOUNT = 10251;
   public static final int NOT_POSSIBLE_UNSETTLED_CUSTOMER_ORDER_WITH_BALANCE_PAYMENT = 10252;
   public static final int RETURN_TRANSACTION_NOT_FOUND = 10253;
   public static final int RETURN_TRANSACTION_ALREADY_RETURNED = 10254;
   public static final int INVOICE_NOT_ALLOWED_FOR_CUSTOMER_ORDER_STATE = 10255;
   public static final int CHARGE_NOT_ALLOWED_FOR_CUSTOMER_ORDER_STATE = 10256;
   public static final int INVALID_RECEIPT_AMOUNT = 10257;
   public static final int FISCAL_AUDIT_FROM_TO_DIFFERENT_TYPES = 10258;
   public static final int FISCAL_AUDIT_INVALID_RANGE = 10259;
   public static final int INVALID_CUSTOMER_ORDER_ITEM_LIST = 10260;
   public static final int INVALID_CUSTOMER_ORDER_SHIPMENT_PRICE = 10261;
   /**
    * INVALID_QUANTITY (10262) differs from INVALID_QUANTITY_VALUE (10039) and
    * INVALID_QUANTITY_VALUE_TO_RETURN (10501). Likewise, INVALID_MAGNITUDE (10263) differs from
    * INVALID_MAGNITUDE_VALUE (10041) and INVALID_MAGNITUDE_DECIMALS (10278).
    */
   public static final int INVALID_QUANTITY = 10262;
   public static final int INVALID_MAGNITUDE = 10263;
   public static final int PRICE_NOT_REQUIRED = 10264;
   public static final int UPDATE_NOT_ALLOWED_FOR_CUSTOMER_ORDER_STATE = 10265;
   public static final int STORE_UPDATE_NOT_ALLOWED_FOR_CUSTOMER_ORDER_STATE = 10266;
   public static final int INVALID_CUSTOMER_ORDER_CONTACT_PERSON = 10267;
   public static final int INVALID_CUSTOMER_ORDER_ADDITIONAL_DELIVERY_DATA = 10268;
   public static final int INVALID_CUSTOMER_ORDER_ADDRESS = 10269;
   public static final int NOT_ALLOWED_BALANCE_TENDER_IN_CHARGE = 10270;
   
   // Add Item on Charge
   public static final int CHANNEL_NOT_FOUND = 10271;
   
   //Legacy Add Items
   public static final int NOT_ALPHANUMERIC_HIERARCHY_LEVEL1 = 10272;
   public static final int NOT_ALPHANUMERIC_HIERARCHY_LEVEL2 = 10273;
   public static final int NOT_ALPHANUMERIC_HIERARCHY_LEVEL3 = 10274;
   public static final int NOT_ALPHANUMERIC_HIERARCHY_LEVEL4 = 10275;
   
   /**
    * DATABASE_PROBLEM (10276) and ERROR_OCURRED_WHILE_TRYING_TO_ACCESS_DB (10215) are two separate
    * values, so a caller checking for database failures must test both.
    */
   public static final int DATABASE_PROBLEM = 10276;   
   public static final int CUSTOMER_ORDER_VERSION_NUMBER_NOT_LAST = 10277;   

   public static final int INVALID_MAGNITUDE_DECIMALS = 10278;
   public static final int RETURNS_ADD_ITEM_NOT_ALLOWED = 10279;
   public static final int RETURNS_VOID_ITEM_NOT_ALLOWED = 10280;
   public static final int RETURNS_QTY_GREATER_THAN_ORIGINAL_QTY = 10281;
   public static final int FISCAL_PRINTER_ERROR = 10282;

   //Track
   public static final int INVALID_CARD_SERVICE_CODE = 10283;
   
   // User Authentication
   public static final int INVALID_USER = 10284;
   
   public static final int INVALID_STORE_SURCHARGE_PERCENTAGE = 10285;
   public static final int TENDER_SURCHARGE_CONFIRMATION_REQUIRED = 10286;
   
   // Internal Taxes
   public static final int CANNOT_SKIP_FRANKING_PROCEDURE = 10287;
   public static final int CANNOT_FINISH_TENDER_ADJUSTMENT_WITH_ONLY_ONE_PAYMENT = 10288;
   public static final int SECOND_CASH_LIMIT_PARAMETER_EXCEEDED = 10289;
   
   // Get Suspended Transactions
   public static final int SUSPENDED_TRANSACTIONS_ACCESS_INFORMATION_FAIL = 10290;
   /**
    * The not-alphanumeric codes are spread across 10063 to 10065, 10272 to 10275, 10291 here, and
    * VALIDATE_NOT_ALPHANUMERIC_FIELD at 10436.
    */
   public static final int NOT_ALPHANUMERIC_TERMINAL = 10291;
   public static final int INVALID_TRANSACTION_BILL_TYPE = 10292;
   public static final int CUSTOMER_OVERRIDE_NOT_PERMITTED_IN_CONCOMITANT_MODE = 10293;
   public static final int CUSTOMER_LINKING_WITH_ITEMS_NOT_PERMITTED_IN_CONCOMITANT_MODE = 10294;
   
   // Customer
   public static final int INVALID_CUSTOMERS_SEARCH_TRANSACTION_CONDITION = 10295;
   /**
    * MAGNITUDE_NOT_REQUIRED (10296) pairs by topic with PRICE_NOT_REQUIRED (10264), but the two
    * are not adjacent.
    */
   public static final int MAGNITUDE_NOT_REQUIRED = 10296;
   public static final int CUSTOMER_FIELDS_MISSING = 10297;
   /**
    * The missing-field codes take 10297 to 10306, one per customer-related record, in declaration
    * order. NAME_FIELDS_MISSING (10317) and USER_FIELDS_MISSING (10322) belong to the later
    * customer-creation run.
    */
   public static final int PARTY_FIELDS_MISSING = 10298;
   public static final int TAX_REGISTRATION_FIELDS_MISSING = 10299;
   public static final int TAX_REGISTRATION_TYPE_FIELDS_MISSING = 10300;
   public static final int TAX_CERTIFICATE_FIELDS_MISSING = 10301;
   public static final int PARTY_IDENTIFICATION_FIELDS_MISSING = 10302;
   public static final int PARTY_ROLE_FIELDS_MISSING = 10303;
   public static final int CUSTOMER_ACCOUNTS_FIELDS_MISSING = 10304;
   public static final int CONTACT_METHOD_FIELDS_MISSING = 10305;
   public static final int CUSTOMER_ACCOUNT_CARD_FIELDS_MISSING = 10306;
   public static final int CANNOT_FINISH_TRANSACTION_WITHOUT_LINKED_CUSTOMER = 10307;
   public static final int CUSTOMER_CREDIT_ACCOUNT_DOES_NOT_MATCH = 10308;
   public static final int CUSTOMER_SELECT_CREDIT_ACCOUNT = 10309;
   
   //Budget
   public static final int BUDGET_ADD_ITEM_NOT_ALLOWED = 10310;
   /**
    * Budget codes pair add and void for items (10310, 10311) and for discounts (10312, 10313), so
    * within this run each void code is its add code plus one.
    */
   public static final int BUDGET_VOID_ITEM_NOT_ALLOWED = 10311;
   public static final int BUDGET_ADD_DISCOUNT_NOT_ALLOWED = 10312;
   public static final int BUDGET_VOID_DISCOUNT_NOT_ALLOWED = 10313;
   
   //Create Customer
   public static final int CUSTOMER_ALREADY_EXISTS = 10314;
   public static final int CANNOT_CREATE_CUSTOMER = 10315;
   public static final int UNKNOWN_PARTY_TYPE = 10316;
   public static final int NAME_FIELDS_MISSING = 10317;
   /**
    * The customer-creation codes run from 10314 to 10322. Their malformed counterparts come later
    * at 10343 to 10345, and INCOMPLETE_EMAIL is at 10348.
    */
   public static final int GENDER_FIELD_MISSING = 10318;
   public static final int BIRTHDAY_MISSING = 10319;
   public static final int INCOMPLETE_ADDRESS = 10320;
   public static final int INCOMPLETE_TELEPHONE = 10321;
   public static final int USER_FIELDS_MISSING = 10322;
   
   //General Stock
   public static final int GENERAL_STOCK_NOT_ALLOWED = 10323;
   public static final int INVALID_MEASURE_UNIT = 10324;
   public static final int GENERAL_STOCK_NOT_AVAIBLE = 10325;
   public static final int REMOTE_SERVICE_ERROR = 10326;
   
   //WARRANTY EXTENDED
   public static final int WARRANTY_NOT_FOUND_ITEM = 10327;
   /**
    * Under this heading, 10327 to 10329 concern warranties and 10330 to 10333 concern stock
    * queries and reservations. The general-stock heading recurs at 10341, and the reserve-stock
    * headings recur at 10461 and 10469.
    */
   public static final int WARRANTY_EXTENDED_NOT_ADD_ITEMS = 10328;
   public static final int WARRANTY_EXTENDED_NOT_VOID_ITEM = 10329;
   public static final int GENERAL_STOCK_QUERY_ERROR = 10330;
   public static final int STOCK_RESERVATION_ERROR = 10331;
   public static final int GENERAL_STOCK_SERVICE_NOT_AVAILABLE = 10332;
   public static final int RESERVE_STOCK_SERVICE_NOT_AVAILABLE = 10333;
   
   //NCC
   public static final int NCC_INVALID_DATE = 10334;
   /**
    * This heading appears three times: 10334 to 10336, then 10346 and 10347, then 10487 to 10492.
    * Each occurrence continues the global sequence rather than a reserved range.
    */
   public static final int NCC_INVALID_VALUE = 10335;
   public static final int NCC_EXPIRED_DATE = 10336;

   //Credit
   public static final int TICKET_LIMIT_EXCEEDED = 10337;
   public static final int CREDIT_NOT_ADD_ITEMS = 10338;
   public static final int TICKET_LIMIT_EXCEEDED_ADD_CUSTOMER = 10339;
   public static final int INVOICE_LIMIT_EXCEEDED = 10340;
   
   //General Stock
   public static final int STOCK_QUERY_PARAMETERS_MISSING = 10341;
   public static final int STOCK_RESERVATION_PARAMETERS_MISSING = 10342;
   
   //Create Customer
   public static final int NAME_FIELDS_MALFORMED = 10343;
   
   public static final int MALFORMED_TELEPHONE = 10344;
   public static final int REGISTRATION_NUMBER_MALFORMED = 10345;
   
   //NCC
   public static final int NCC_INVALID_PREFIX = 10346;
   public static final int NCC_INVALID_NUMBER = 10347;
   
   public static final int INCOMPLETE_EMAIL = 10348;
   public static final int UNKNOWN_STORE = 10349;
   
   /**
    * UNKNOWN_SERVICE_ERROR (10350), REMOTE_SERVICE_ERROR (10326) and SERVICE_UNDEFINED_ERROR
    * (20001) are three distinct values in different blocks.
    */
   public static final int UNKNOWN_SERVICE_ERROR = 10350;
   
   public static final int UNKNOWN_USER_LEVEL = 10351;
   public static final int UNKNOWN_USER_ROLE = 10352;
   
   public static final int UNKNOWN_USER_GROUP = 10353;
   
   public static final int REQUIRED_ADD_CUSTOMER = 10354;
   public static final int CUSTOMER_NOT_VALID = 10355;   
   
   // Get Reasons
   public static final int SALE_CANCEL_REASON_ACCESS_INFORMATION_FAIL = 10356;
   /**
    * The access-failure codes 10356 to 10359 are ordered sale cancel, return, item discount,
    * transaction discount. Their invalid-code counterparts at 10360 to 10363 are ordered sale
    * cancel, item discount, transaction discount, return, so no fixed offset links them: sale
    * cancel goes from 10356 to 10360, but return goes from 10357 to 10363.
    */
   public static final int RETURN_REASON_ACCESS_INFORMATION_FAIL = 10357;
   public static final int ITM_DISCOUNT_REASON_ACCESS_INFORMATION_FAIL = 10358;
   public static final int TRN_DISCOUNT_REASON_ACCESS_INFORMATION_FAIL = 10359;
   
   //Sale cancel
   public static final int SALE_CANCEL_REASON_INVALID_CODE = 10360;
   
   //Discounts
   public static final int ITEM_DISCOUNT_REASON_INVALID_CODE = 10361;
   public static final int TRN_DISCOUNT_REASON_INVALID_CODE = 10362;
   
   //Return
   public static final int RETURN_REASON_INVALID_CODE = 10363;
   
   //Credit
   public static final int OPERATION_CREDIT_NOT_ALLOWED = 10364;
   
   // Contingency load
   public static final int CONTINGENCY_LOAD_INVALID_BROADCAST_CENTER = 10365;
   /**
    * The contingency-load codes run from 10365 to 10371. CUSTOMER_CONTINGENCY_REQUIRED is separate
    * at 10393.
    */
   public static final int CONTINGENCY_LOAD_INVALID_TICKET_NUMBER = 10366;
   public static final int CONTINGENCY_LOAD_INVALID_TRANSACTION_SUBTYPE = 10367;
   public static final int CONTINGENCY_LOAD_BROADCAST_CENTER_ACCESS_INFORMATION_FAIL = 10368;
   public static final int CONTINGENCY_LOAD_INVALID_NOT_IN_DB_BROADCAST_CENTER = 10369;
   public static final int CONTINGENCY_LOAD_LIST_NOT_IN_DB_BROADCAST_CENTER = 10370;
   public static final int CONTINGENCY_LOAD_INVALID_TRANSACTION_BILL_TYPE = 10371;
   
   //Legacy add item not allowed
   public static final int NOT_ALLOWED_FOR_ITEM_VOID = 10372;
   public static final int NOT_ALLOWED_FOR_TRANSACTION_VOID = 10373;
   
   public static final int CANNOT_EXCEED_TENDER_WITHDRAWAL_LIMIT = 10374;
   public static final int CANNOT_EXCEED_TENDER_LOAN_LIMIT = 10375;

   public static final int SESSION_HAS_NOT_SERIALIZED_OPTIONS = 10376;
   
   public static final int CANNOT_EXCEED_TENDER_CORRECTION_LIMIT = 10377;
   
   public static final int CANNOT_EXCEED_TENDER_MAX_PAYMENT_LIMIT = 10378;
   
   public static final int CANNOT_FORCE_LOGOFF = 10379;
   
   // Validate Field Types
   public static final int INVALID_DATE = 10380;
   
   public static final int CANNOT_EXCEED_TENDER_CHANGE_LIMIT = 10381;
   /**
    * The three repetition codes are consecutive at 10382 to 10384, so a range test over those
    * values selects exactly them.
    */
   public static final int EXCEED_REPETITION_LIMIT = 10382;
   public static final int REPETITION_LIMIT_CANNOT_HAVE_MAGNITUD = 10383;
   public static final int REPETITION_ITEMS_CANNOT_HAVE_RESTRICTIONS = 10384;

   // Cash-drawer open
   public static final int CASH_DRAWER_OPEN_NOT_ALLOWED_IN_TRANSACTION = 10385;
   public static final int CANNOT_EXCEED_PRICE_DIFFERENCE = 10386;
   public static final int CANNOT_HAVE_EMPTY_AMMOUNT = 10387;
   public static final int DEPARTMENT_LIMIT_EXCEED = 10388;

   public static final int VOID_ITEMS_LIMIT_EXCEED = 10389;
   public static final int CUSTOMER_WITH_SPECIAL_ITEM_SELLING_PRICE = 10390;
   public static final int PAYMENTS_PERMITTED = 10391;
   
   //Customer required
   public static final int CUSTOMER_BUDGET_REQUIRED = 10392;
   public static final int CUSTOMER_CONTINGENCY_REQUIRED = 10393;
   public static final int CUSTOMER_RETURN_REQUIRED = 10394;
   
   //Terminal close
   public static final int TERMINAL_CLOSE_IN_PROCESS = 10395;
   
   //File storage work
   public static final int CANNOT_SAVE_EJ = 10396;
   /**
    * The save and load codes for the same file type differ by 6: the EJ codes are 10396 to save
    * and 10402 to load, and the audit codes are 10397 and 10403.
    */
   public static final int CANNOT_SAVE_AUDIT = 10397;
   
   //Exchange managment
   public static final int EXCHANGE_NOT_VALID = 10398;
   public static final int STORE_CODE_REQUIRED = 10399;
   public static final int INVALID_STORE = 10400;
   public static final int CONFIRM_STOCK_RESERVATION = 10401;
   
   //File load work
   public static final int CANNOT_LOAD_EJ = 10402;
   public static final int CANNOT_LOAD_AUDIT = 10403;
   
   //Exchange managment
   public static final int CHANGE_EXCHANGE_MODE = 10404;
   
   //Monedero service validations codes
   public static final int VTOL_MONEDERO_INVALID_RESPONSE = 10405;
   
   //Monedero Restore
   public static final int RESTORING_UNFINISHED_TX_ERROR = 10406;
   public static final int INVALID_TRANSACTION_RECOVERED = 10407;
   
   //GIVE AWAY
   public static final int INVALID_SEQUENCE_NUMBER_FOR_GIVE_AWAY = 10408;
   public static final int INVALID_GIVE_AWAY_ITEM = 10409;
   
   //REFUND MAXIMUM DAYS LIMIT
	public static final int REFUND_TRANSACTION_NOT_ALLOWED_MAXIMUM_DAYS_LIMIT_EXCEEDED = 10410;
	/**
	 * The refund-days pair is consecutive (10410, 10411) and separate from RETURN_DATE_INVALID at
	 * 10242.
	 */
	public static final int INVALID_PARAM_REFUND_MAXIMUM_DAYS_LIMIT_EXCEEDED = 10411;
	
	public static final int INVALID_STORE_FOR_THIS_TERMINAL = 10412;
	
	//Cancel Reason
	public static final int INVALID_CANCEL_REASON_TEXT = 10413;
	
	//Length of cancel reason.
	public static final int REASON_TEXT_LENGTH_EXCEEDED = 10414;

	//Line Item Discount Reason.
	public static final int INVALID_ITEM_DISCOUNT_REASON_TEXT= 10415;
	
	//Transaction Discount Reason.
	public static final int INVALID_TRANSACTION_DISCOUNT_REASON_TEXT = 10416;
	
	/**
	 * DISCOUNT_PERCENTAGE_IS_NULL (10418) is separate from DISCOUNT_AMOUNT_IS_NULL (10095) and
	 * DISCOUNT_PERCENTAGE_INVALID (10101).
	 */
	public static final int GLOBAL_DISCOUNT_AMOUNT_LIMIT_EXCEEDED= 10417;
	public static final int DISCOUNT_PERCENTAGE_IS_NULL = 10418;

	public static final int CUSTOMER_NOT_CHANGE_BILLING = 10419;
	public static final int CUSTOMER_NOT_CHANGE_RETURN= 10420;
	
	public static final int USERS_ROLE_ACCESS_INFORMATION_FAIL = 10421;
	public static final int RETURN_USERS_ROLE_ACCESS_INFORMATION_FAIL = 10422;
	public static final int RETURN_USERS_ROLE_INVALID_CODE = 10423;
	public static final int TERMINAL_NOT_FOUND = 10424;
	public static final int INVALID_TX_TYPE_FOR_SHIPMENT = 10425;
	public static final int CUSTOMER_REQUIRED_FOR_SHIPMENT = 10426;
	public static final int CONTACT_METHOD_REQUIRED_FOR_SHIPMENT = 10427;
	public static final int NO_SELECTED_SHIPMENT = 10428;

	public static final int COMPONENT_ITEM_CANT_BE_KIT_ITEM_SIMULTANEOUSLY = 10429;
	/**
	 * Kit codes run from 10429 to 10433 here and continue at 10476 to 10478.
	 * RETURN_ISOLATED_COMBO_COMPONENT_NOT_ALLOWED is 10519.
	 */
	public static final int COMPONENT_ITEMS_OF_KIT_INVALID_PRICE = 10430;
	public static final int VOID_KIT_COMPONENT_ITEM_NOT_ALLOWED = 10431;
	public static final int DISCOUNT_NOT_ALLOWED_OVER_KIT_COMPONENT_ITEM = 10432;
	public static final int VOID_DISCOUNT_NOT_ALLOWED_OVER_KIT_COMPONENT_ITEM = 10433;
	public static final int DISCOUNT_AMOUNT_EXCEEDS_EXTENDED_PRICE_SUM = 10434;
	public static final int VALIDATE_FILED_REQUIRED = 10435;
	public static final int VALIDATE_NOT_ALPHANUMERIC_FIELD = 10436;
	
	public static final int STORE_CODE_DISTINCT_TO_CURRENT_STORE = 10437;
	/**
	 * The store and central stock-lookup failures are consecutive (10438, 10439), following
	 * STORE_CODE_DISTINCT_TO_CURRENT_STORE at 10437.
	 */
	public static final int NO_STOCK_FOUND_IN_STORE_FOR_PARAMETERS = 10438;
	public static final int NO_STOCK_FOUND_IN_CENTRAL_FOR_PARAMETERS = 10439;
	
	public static final int CONFIGURATION_VALUE_NOT_ALLOWED = 10440;
	
	public static final int INVALID_SEARCH_PARAMETERS_FOR_REPRINTING = 10441;
	
	// VAT Business Errors
	public static final int CANNOT_DISABLE_VAT_IN_USE = 10442;
	public static final int INVALID_VAT = 10443;
	public static final int STORE_ALREADY_DEFINED = 10444;
	
	// Monedero
	public static final int MONEDERO_NOT_ALLOWED_RECHARGE = 10445;
	/**
	 * The codes under this heading take 10445 to 10448. Results on the same topic are declared
	 * later at 10456 to 10460 and at 10494 and 10495.
	 */
	public static final int VTOL_MONEDERO_INACTIVED = 10446;
	public static final int MONEDERO_NOT_ALLOWED_TRANSFER= 10447;
	public static final int CARD_TYPE_IS_NOT_MONEDERO = 10448;
	
	// HierarchyGroup changes.
	public static final int HIERARCHY_GROUP_LEVEL_ERROR = 10449;
    public static final int GENERIC_NOT_FOUND = 10450;
    public static final int TAX_REGISTRATION_FIELDS_MALFORMED = 10451;
    public static final int INVALID_IDENTIFICATION_TYPE = 10452;
    public static final int INVALID_IDENTIFICATION_NUMBER = 10453;

    public static final int INVALID_INTERNAL_TAXES_FISCAL_MODE = 10454;
    
    public static final int INVALID_WARRANTY_SERIAL_NUMBER = 10455;
    
    // VTOL Monedero results
    public static final int VTOL_MONEDERO_NON_EXISTENT = 10456;
    public static final int VTOL_MONEDERO_DEFEATED = 10457;
    public static final int VTOL_MONEDERO_CANCELED = 10458;
    public static final int VTOL_MONEDERO_INSUFFICIENT_BALANCE = 10459;
    public static final int VTOL_MONEDERO_INVALID_STATE = 10460;

    //Reserve Stock
    public static final int STOCK_QUANTITY_LESS_THAN_RESERVATION_REQUIRED = 10461;
    public static final int CANCEL_STOCK_SERVICE_NOT_AVAILABLE = 10462;
    public static final int GENERIC_ITEM_NOT_FOUND = 10463;
    public static final int ITEM_IS_NOT_STOCK_ITEM = 10464;
    public static final int STOCK_RESERVATION_TRANSACTION_NOT_EQUALS = 10465;
    public static final int STOCK_RESERVATION_TO_VOID_QUANTITY_REQUIRED = 10466;
    
    //TENDERS
    public static final int PAYMENT_MUST_BE_UNIQUE = 10467;
    /**
     * PAYMENT_MUST_BE_UNIQUE and UNIQUE_PAYMENT_AMOUNT_LESS_THAN_TOTAL are consecutive (10467,
     * 10468). They differ from PAYMENTS_PERMITTED (10391) and MAX_PAYMENTS_EXCEEDED (10031).
     */
    public static final int UNIQUE_PAYMENT_AMOUNT_LESS_THAN_TOTAL = 10468;
    
    //Reserve Stock
    public static final int ADD_STOCK_RESERVATION_ERROR = 10469;
    public static final int CANCEL_STOCK_RESERVATION_ERROR = 10470;
    public static final int STOCK_QUANTITY_MORE_THAN_ZERO = 10471;
    
    // Card
    public static final int INVALID_CARD_LOT_NUMBER = 10472;
    public static final int INVALID_CARD_COUPON_NUMBER = 10473;
    public static final int INVALID_CARD_AUTHORIZATION_CODE = 10474;
    
    public static final int INVALID_ITEM_RETURN_QUANTITY = 10475;
    
    // Kit
    public static final int ADD_KIT_COMPONENT_ITEM_FROM_KIT_LOCATION_NOT_ALLOWED = 10476;
    
    // KIT BUSINESS ERRORS
    public static final int RETURN_ISOLATED_KIT_COMPONENT_NOT_ALLOWED = 10477;
    public static final int RETURN_ISOLATED_KIT_NOT_ALLOWED = 10478;
    
    // Checks
    public static final int NOT_CONFIGURED_CHECK_PLANS_FOR_SELECTED_TENDER = 10479;
    public static final int INVALID_CHECK_PAYMENT_DATE = 10480;
    public static final int BANK_LIST_EMPTY = 10481;
    public static final int INTENDED_USAGE_NOT_FOUND =10482;
 
    // Invalid training mode information
    public static final int INVALID_PRODCEDURE_TRAINING_MODE = 10483;
    
    // Selected items to return
    public static final int INVALID_SELECTED_ITEMS_RETURN= 10484;

    // Taxes
    public static final int INVALID_TAX_DISCOUNT = 10485;
    
    // Daily Close
    public static final int AUTOMATIC_DAILY_CLOSE_PROBLEM = 10486;
    
    //NCC
    public static final int NCC_NUMBER_NOT_EXISTS = 10487;
    public static final int NCC_WAS_PROCESSED = 10488;
    /**
     * PAYMENT_AMOUNT_EXCEEDS_NCC_AMOUNT (10489) and TOTAL_BALANCE_EXCEEDS_NCC_AMOUNT (10492) are
     * separate values within the third run under this heading.
     */
    public static final int PAYMENT_AMOUNT_EXCEEDS_NCC_AMOUNT = 10489;
    public static final int NCC_CANNOT_BE_USED = 10490;
    public static final int NCC_WAS_USED_TRANSACTION = 10491;
    public static final int TOTAL_BALANCE_EXCEEDS_NCC_AMOUNT = 10492;
    
    public static final int SECURITY_INITIALIZATION_ERROR = 10493;
    
    // VTOL Monedero
    public static final int VTOL_MONEDERO_INVALID_STATE_DESTINATION = 10494;
    public static final int VTOL_MONEDERO_DISTINCT_TYPES = 10495;
    
    public static final int WARRANTY_EXTENDED_NOT_ADD_WRTY = 10496;
    public static final int RETURN_REFERENCE_NOT_ADD_CUSTOMER = 10497;
    public static final int INVALID_RECOVER_MODE = 10498;
    
    public static final int ENTRY_METHOD_NOT_ALLOWED = 10499;
    
    // Linked items business errors for return items feature
    public static final int VOID_LINKED_RETURNED_ITEM_NOT_ALLOWED = 10500;
    public static final int INVALID_QUANTITY_VALUE_TO_RETURN = 10501;
    
    //UOM
    public static final int CFG_ERROR_UOM = 10502;
    /**
     * ITEM_RESTRICTED (10503) is distinct from RESTRICTED_SALE_ITEM (10018) and
     * REPETITION_ITEMS_CANNOT_HAVE_RESTRICTIONS (10384).
     */
    public static final int ITEM_RESTRICTED = 10503;

	public static final int CANT_PAID_DISPATCH = 10504;
	
	//VTOL
	public static final int PAYMENT_VOID_NOT_ALLOWED = 10505; 

	//PERIOD
	public static final int EMPTY_INFORMATION_IN_PERIOD = 10506;
	
   
    public static final int INVALID_SAFE = 10507;

    // Web service connection problem
    public static final int SERVICE_CONNECTION_PROBLEM = 10508;
    
    //Hierarchy Groups
    public static final int INVALID_UNIFIED_FACTOR = 10509;
    
    public static final int INVALID_SELECTED_ITEMS_RETURN_PROMO = 10510;

    public static final int INVALID_FORMAT_BARCODE = 10511;
    
    // Till Operations
    public static final int INVALID_TILL = 10512;

    public static final int ITEM_STOCK_SERIALIZED_UNIT_NOT_EXISTS = 10513;

    // VTOL pinPad
    public static final int VTOL_PINPAD_UNDEFINED_ERROR = 10514;
    
    public static final int UNVOIDED_PAYMENT_DURING_TX_CANCELLATION = 10515;

    public static final int OPERATION_OFFLINE_NOT_ALLOWED = 10516;

    public static final int CANNOT_SUSPEND = 10517;

    /**
     * CANNOT_RESUME (10518) follows CANNOT_SUSPEND (10517). Both are separate from the
     * training-mode resume codes at 10123 and 10124.
     */
    public static final int CANNOT_RESUME = 10518;

    public static final int RETURN_ISOLATED_COMBO_COMPONENT_NOT_ALLOWED = 10519;
    
    // POSNET business error codes
    public static final int POSNET_INVALID_ORIGINAL_TICKET_NUMBER = 10520;
    /**
     * This is the highest business code, so a new business code takes 10522 to keep the block
     * contiguous. A value chosen near a topic's heading would collide with a code already in use.
     */
    public static final int POSNET_INVALID_RESPONSE = 10521;

   /**
    * It's the first extended error code that a client can assign.
    */
   public static final int FIRST_EXTENDED_CODE = 50000;

   /**
    * Because the constructor is protected, a subclass can call super() to inherit these constants
    * and add codes from FIRST_EXTENDED_CODE upward, while classes in other packages that do not
    * extend ErrorCodes cannot create instances. An instance carries no state, so the constants are
    * read through the class name.
    */
   protected ErrorCodes()
   {
   }

   /**
    * Service error codes.
    * Field validation codes: 
    * Errors on validations when calling a web service, most of them result from contract violations.
    * Server error codes:
    * Errors triggered by the server for other reasons.
    */
   
   // Undefined error
   public static final int SERVICE_UNDEFINED_ERROR = 20001;
   
   // Field validation codes:
   public static final int SERVICE_REQUIRED_FIELD_MISSING = 20002;
   /**
    * Service field-validation codes follow the undefined-error code 20001 and run to 20009. None
    * fall in the business block, so a range test from 20001 to 20009 separates service failures
    * from business errors.
    */
   public static final int SERVICE_ASSOCIATED_ENTITY_NOT_FOUND = 20003;
   public static final int SERVICE_EMPTY_LIST = 20004;
   public static final int SERVICE_NULL_ENTITY = 20005;
   public static final int SERVICE_PERSISTENCE_FAILED = 20006;
   public static final int SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND = 20007;
   public static final int SERVICE_INVALID_FIELD_VALUE = 20008;
   public static final int SERVICE_DUPLICATED_ENTITY = 20009;
   
   // Error on web service call.
   public static final int SERVICE_ERROR_AXIS = 30001;
   /**
    * Web-service call failures use their own block starting at 30001, just above, and running to
    * 30006. A new code of this kind continues at 30007.
    */
   public static final int UNKNOWN_REMOTE_SERVICE = 30002;
   public static final int INVALID_SERVICE_URL = 30003;
   public static final int REMOTE_SERVICE_TIMEOUT = 30004;
   public static final int PREPARE_SERVICE_MESSAGE = 30005;
   public static final int INSTANCIATION_SERVICE = 30006;
   
	//Printer error
	public static final int NOT_ERROR_PRINTER = 60000;
	/**
	 * The printer block starts at 60000, above FIRST_EXTENDED_CODE (50000). Client codes counted
	 * upward from 50000 share the same int range and must avoid 60000 to 60003 to stay
	 * distinguishable.
	 */
	public static final int UNHANDLED_PRINTER_EXCEPTION = 60001;
	public static final int PRINTER_NOT_PARSE_DOCUMENT = 60002;
	/**
	 * No value in this class repeats. This matters because the constants can serve as case labels,
	 * and two names with the same value in one switch would fail to compile.
	 */
	public static final int PRINTER_RESOURCE_NOT_FOUND = 60003;  
}
