/*
 * Defines the numeric codes of the bcore business layer as public static final int constants on a
 * class that extends ErrorCodes, so any accessible static member of ErrorCodes can also be reached
 * through this class name. Nothing here computes, checks or maps a value; the class only binds
 * numbers to names. Values fall in two five-digit bands, 11xxx and 51xxx, with a single 26xxx
 * exception. Their last four digits climb through one shared sequence from 1001 to 1668 that
 * crosses both bands. Checked value by value, no two constants declared here share a number.
 */
package com.norvimex.bridge.liverpool.bcore.business;

import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Error codes for bcore.
 */
public class ErrorCodesLiverpool extends ErrorCodes {

    /**
     * The first run stays in the 11xxx band for suffixes 1001 to 1028 in declaration order, so
     * each value is 10000 plus its suffix: 10000 + 1001 = 11001 here and 10000 + 1028 = 11028 at
     * the end of the run. Every constant is a compile-time constant. Code that uses one takes the
     * number when that code is built and may use it as a switch case label. Renumbering a constant
     * therefore reaches its users only once they are rebuilt.
     */
    public static final int ITEM_DEPARTMENT_NOT_FOUND = 11001;
    public static final int INVALID_INPUT_PRICE = 11002;
    public static final int INVALID_INPUT_DEPT = 11003;
    public static final int INVALID_INPUT_BARCODE = 11004;
    /**
     * Names with similar wording are separate codes: this one is 11005, the plain check-digit code
     * is 11019 and the plain barcode code is 51029, so the exact constant decides which number is
     * reported.
     */
    public static final int INVALID_BARCODE_CHECK_DIGIT = 11005;
    public static final int INVALID_AMOUNT_INPUT = 11006;
    public static final int SALE_NOT_ALLOWED = 11007;
    public static final int ERROR_EIC_ITR_EMPTY = 11008;
    public static final int NUMERO_EXTERIOR_REQUIRED = 11009;
    public static final int VOID_DISCOUNT_NOT_ALLOWED = 11010;
    public static final int DISCOUNT_NOT_ALLOWED = 11011;
    /**
     * Constants sharing this name prefix are not kept in one numeric range. This pair holds 11012
     * and 11013, while later ones sit at 51036, 51038, 11178, 51203, 11429, 51434 and 11513, so a
     * name prefix says nothing about band or position.
     */
    public static final int CICS_DIDNT_RECEIVE_MESSAGE = 11012;
    public static final int CICS_ERROR_RESPONSE = 11013;
    public static final int PRICE_IS_NULL = 11014;
    public static final int INVALID_LENGHT_TELEPHONE = 11015;
    public static final int EMPLOYEE_ACCOUNT_INPUT_TYPE_IS_NULL = 11016;
    /**
     * This general code, 11017, is distinct from the similarly worded 11268, 11270, 11618 and
     * 51060 declared further down. Code that compares against one of them does not match the
     * others.
     */
    public static final int INVALID_DATA = 11017;
    public static final int INVALID_TRANSACTION_ACCOUNT = 11018;
    public static final int INVALID_CHECK_DIGIT = 11019;
    public static final int INVALID_SOMS_ACCOUNT = 11020;
    public static final int INVALID_SOMS_ORDER = 11021;
    public static final int SELL_ITEM_NOT_ALLOWED = 11022;
    public static final int VOID_ITEM_NOT_ALLOWED = 11023;
    public static final int ERROR_CONFIRM_WITHDRAWAL = 11024;
    public static final int ERROR_QUANTITY_WITHDRAWAL = 11025;
    public static final int ERROR_QUANTITY_VALES_WITHDRAWAL = 11026;
    public static final int ERROR_AMOUNT_WITHDRAWAL = 11027;
    public static final int ERROR_PAYMENTS_SIZE_WITHDRAWAL = 11028;

    /**
     * The leading digit switches from 1 to 5 here while the suffix carries on from 1028 to 1029.
     * The band is set for each constant on its own, not for a whole group, and the sequence
     * continues unbroken across the switch.
     */
    public static final int INVALID_BARCODE = 51029;
    public static final int GIFT_TICKET_NOT_ALLOWED = 51030;
    public static final int INVALID_ORIGINAL_USER = 51031;
    public static final int INVALID_REFUND_CAUSE = 51032;
    public static final int MORE_ITEMS_NOT_ALLOWED = 51033;
    public static final int DIFFERENT_REFUND_ITEMS_PRICE = 51034;
    public static final int VOID_BASE_ITEM_NOT_ALLOWED = 51035;

    /**
     * Thirteen consecutive values, 51036 to 51048, stay in the 51xxx band. The next block keeps
     * that band without a gap.
     */
    public static final int CICS_SALDO_INSUFICIENTE = 51036;
    public static final int INVALID_TELEPHONIC_AUTHORIZATION = 51037;
    public static final int CICS_MESSAGE_REJECTED = 51038;
    public static final int INVALID_TRX_CANCEL = 51039;
    public static final int PAYMENT_PLANS_PROCESS_ERROR = 51040;
    public static final int CANCEL_TRANSACTION_NO_CANCEL = 51041;
    public static final int CANCEL_TRANSACTION_BLACKHAWK = 51042;
    public static final int CANCEL_TRANSACTION_ERROR_AMOUNT = 51043;
    public static final int ERROR_EMA_SERVICE = 51044;
    public static final int CANCEL_TRANSACTION_ERROR_TENDER_WITHDRAWAL = 51045;
    public static final int CANCEL_TRANSACTION_ERROR_CONFIRM_WITHDRAWAL = 51046;
    public static final int ITEM_DEPARTMENT_NOT_PERMISON = 51047;
    public static final int CANCEL_TRANSACTION_ERROR_FILE_NOT_FOUND = 51048;

    /**
     * This run covers 51049 to 51058. Other constants with the same word in their names appear
     * much later in the 11xxx band, such as 11262, 11301 and 11366 to 11371. Values here are
     * grouped by when they were added to the sequence, not by subject.
     */
    public static final int ERROR_INPUT_TYPE_MONEDERO = 51049;
    public static final int ERROR_INVALID_MONEDERO = 51050;
    public static final int ERROR_MONEDERO = 51051;
    public static final int NOT_VALE_UNIFORME = 51052;
    /**
     * This is 51053, while a longer name that begins with the same words ends in NOT_ALOWED and
     * holds 11301. The two are different codes with different bands.
     */
    public static final int MONEDERO_EMPLOYEE_TRANSACTION = 51053;
    public static final int NUMBER_CONTROL_INCORRECT = 51054;
    public static final int ERROR_DV_MONEDERO = 51055;
    public static final int MONEDERO_ALREADY_USED = 51056;
    public static final int MONEDERO_NOT_EMPLOYEE = 51057;
    public static final int TRANSACTION_ACCOUNT_INVALID = 51058;

    /**
     * Nine values, 51059 to 51067, continue the 51xxx band. Two later constants whose names start
     * with COMANDA sit at 11521 and 11523.
     */
    public static final int INPUT_TYPE_COMANDA = 51059;
    public static final int INVALID_DATA_COMANDA = 51060;
    public static final int INVALID_COMANDA = 51061;
    /**
     * This name and the next differ only by the NO_ prefix and take the adjacent numbers 51062 and
     * 51063. Swapping them silently swaps the reported code.
     */
    public static final int NO_DESAYUNO_EMPLE = 51062;
    public static final int DESAYUNO_EMPLE = 51063;
    public static final int COMANDA_PAGADA = 51064;
    public static final int COMANDA_TOMADA = 51065;
    public static final int EMPLOYEE_TRANSACTION_NOT_ALOWED = 51066;
    public static final int ITEM_NOT_ALLOWED_IN_TRX = 51067;

    /**
     * The run 51068 to 51073 closes another stretch of the 51xxx band. The next group keeps that
     * band until the suffix reaches 1078.
     */
    public static final int SUGGESTED_PROMOTIONS_NOT_USED = 51068;
    public static final int ERROR_SKU_DUPLICATE_OMNICANAL = 51069;
    public static final int SUGGESTED_PAYMENT_NOT_APPLIED = 51070;
    public static final int MARKETPLACE_EMPLOYEE_TRANSACTION_NOT_ALOWED = 51071;
    public static final int ERROR_READING_INPUT_MESSAGE = 51072;
    /**
     * This is 51073; a constant with the same name plus a REV40 suffix holds 51206. They are
     * separate values, not aliases.
     */
    public static final int ERROR_PROCESSING_INPUT_MESSAGE = 51073;

    /**
     * Five values, 51074 to 51078, finish the first long 51xxx stretch. The following block
     * returns to 11xxx at suffix 1079.
     */
    public static final int INVALID_WARRANTY_DATE = 51074;
    public static final int MORE_WARANTY_ITEMS_NOT_ALLOWED = 51075;
    public static final int VOID_WARRANTY_ITEM_NOT_ALLOWED = 51076;
    public static final int NOT_WARRANTED_ITEM = 51077;
    public static final int IS_NOT_SAME_NUMBER = 51078;

    /**
     * The band returns to 11xxx at 11079 while the suffix goes on from 1078. Constants whose names
     * contain EIC are spread across the whole class, including 11008, 11079, 11080, 11110, 11137,
     * 11180, 11372 to 11374 and 51101. A search by value is more dependable than one by name.
     */
    public static final int ERROR_EIC_SERVER_DOWN_MARKET_PLACE = 11079;
    public static final int ERROR_EIC_SERVER_DOWN_MES = 11080;
    public static final int OPERATOR_ERROR_PERMITS = 11081;
    public static final int TICKET_CANCEL = 11082;
    public static final int PAYMENT_PLANS_NOT_FOUND = 11083;
    public static final int BUDGET_AMOUNT_TOO_BIG = 11084;
    public static final int BUDGET_AMOUNT_TOO_SMALL = 11085;
    public static final int BUDGET_MAX_EXCEEDED = 11086;
    public static final int ITEM_DISCOUNT_NOT_ALLOWED = 11087;
    public static final int ERROR_VALIDATE_DISCOUNTS_TOTAL = 11088;

    /**
     * Nine consecutive values, 11089 to 11097, share one name prefix. The same prefix turns up
     * again at 11099, 11138, 11350 and 11668.
     */
    public static final int INVALID_DILISA_DESLIZA = 11089;
    public static final int INVALID_DILISA_INIT = 11090;
    public static final int INVALID_DILISA_LENGHT = 11091;
    public static final int INVALID_DILISA_ADMITS_LAST_CARD = 11092;
    public static final int INVALID_DILISA_DIGIT_VERIF_INCORRECT = 11093;
    public static final int INVALID_DILISA_CVV_INVALID = 11094;
    public static final int INVALID_DILISA_CHANGE_CARD = 11095;
    public static final int INVALID_DILISA_EMPLOYEE = 11096;
    public static final int INVALID_DILISA_NOT_ADMITED_TRANSACTION = 11097;

    /**
     * Placed between two constants of another name prefix, this one simply takes the next suffix,
     * 1098. Suffixes follow declaration order, not name. A similarly named terminal-state constant
     * is a separate code at 11179.
     */
    public static final int ERROR_TERMINAL_STATE = 11098;

    public static final int INVALID_DILISA_INVALID_CARD = 11099;
    public static final int ERROR_CONSULT_PUNTOS_BANCOMER_KYD = 11100;


    /**
     * This is the only 51xxx value between 11100 and 51102. Its suffix, 1101, still follows the
     * sequence, so the band is the only thing that differs from its neighbours.
     */
    public static final int EIC_COMMUNICATION_ERROR = 51101;

    /**
     * Four values, 51102 to 51105, are in the 51xxx band. The last constant of this block goes
     * back to 11xxx with 11106, so one visual group can mix bands.
     */
    public static final int WARRANTED_ITEM_DUPLICATED = 51102;
    public static final int TRANSACTION_WITHOUT_WARRANTED_ITEMS = 51103;
    public static final int INVALID_WARRANTED_SEQUENCE_NUMBER = 51104;
    public static final int VOID_ITEM_WARRANTY_TRX_NOT_ALLOWED = 51105;
    public static final int EXPIRED_CARD_NEED_OTHER_PAY = 11106;

    /**
     * From here a long run stays in the 11xxx band, from 11107 up to 11195, with each declaration
     * one above the last.
     */
    public static final int ERROR_VALIDATE_ITEM = 11107;
    public static final int NOT_EXIST_USER = 11108;
    public static final int ADD_ITEM_TO_TRANSACTION_WITH_TRX_DISCOUNT_NOT_ALLOWED = 11109;

    /**
     * This is 11110; a constant of the same name ending in _ED holds 11409. Callers needing either
     * must name the exact one.
     */
    public static final int ERROR_EIC_SUCCESS_RESPONSE = 11110;
    public static final int INVALID_FINISH_TENDER_WITHDRAWAL_TRANSACTION = 11111;

    public static final int INVALID_INSTALLMENT_SELECTED = 11112;
    public static final int INVALID_PAYMENT_PLAN_SELECTED = 11113;
    public static final int UNEXPECTED_COMMUNICATION_ERROR = 11114;

    public static final int NO_RESPONSE_MESSAGE = 11115;
    public static final int TRX_TYPE_NOT_ALLOWED = 11116;
    public static final int NOT_VALID_NUMBER = 11117;
    public static final int VALE_KEYED_NOT_ALLOWED = 11118;
    /**
     * Range and number wording recurs in other codes: this is 11119, while the similar names at
     * 11117 and 11279 are distinct values.
     */
    public static final int REFERENCE_NUMBER_OUT_OF_RANGE = 11119;
    public static final int DIFFERENT_REFERENCES = 11120;
    public static final int MAX_SERVICE_AMOUNT = 11121;
    public static final int MIN_SERVICE_AMOUNT = 11122;
    public static final int RECHARGE_ERROR = 11123;
    public static final int INVALID_TRX_PAYMENT = 11124;

    public static final int WRONG_VW_PREFIX = 11125;

    /**
     * The five values 11126 to 11130 interleave a length code, 11128, between the constants
     * sharing a name prefix. A different length code with a shorter name sits at 11407.
     */
    public static final int INVALID_GIFTS_PLAN = 11126;
    public static final int INPUT_TYPE_GIFTS_PLAN = 11127;
    public static final int ERROR_LENGTH_INVALIDATE = 11128;
    public static final int INVALID_CHECK_DIGIT_GIFTS_PLAN = 11129;
    public static final int INVALID_LENGHT_GIFTS_PLAN = 11130;

    public static final int ERROR_ACCOUNT_NOT_VALID = 11131;
    public static final int ERROR_OPERATOR_USER = 11132;

    public static final int INVALID_QUANTITY_ELECTRONIC_GIFT = 11133;
    public static final int ADD_ITEM_TO_ELECTRONIC_GIFT_TRANSACTION_NOT_ALLOWED = 11134;
    public static final int VOID_ELECTRONIC_GIFT_NOT_ALLOWED = 11135;
    /**
     * This is 11136. The similarly worded configuration code at 11270 is a separate value.
     */
    public static final int MISSING_CONFIGURATION_VALUE = 11136;
    public static final int ERROR_EIC_PARSE_JSON_MP = 11137;

    public static final int INVALID_TECLEA_DILISA = 11138;

    public static final int ERROR_MSR_TARJETA_SUBURBIA_VISA = 11139;

    public static final int INVALID_CARD_TYPE = 11140;

    public static final int INVALID_INPUT_TYPE_FOR_THIS_CARD = 11141;
    public static final int DEBIT_CARD_IN_EMPLOYEE_TRANSACTION = 11142;

    public static final int SUPERVISOR_ENTRY_METHOD_IS_NULL = 11143;

    public static final int CANCEL_DEBIT_CARD_NOT_ALLOWED = 11144;

    public static final int OMNICANAL_ITEMS_NOT_ALLOWED = 11145;
    public static final int EGLOBAL_CARD_NOT_IN_ORIGINAL_TRX = 11146;

    public static final int ERROR_TECLEA_TARJETA_SUBURBIA_VISA = 11147;

    /**
     * This is 11148. A constant whose name uses the same words in another order holds 51210, in
     * the other band.
     */
    public static final int ERROR_TLOG_SAVE = 11148;
    public static final int ERROR_REFERENCE_WARRANTY_LENGTH = 11149;
    public static final int ERROR_REFERENCE_WARRANTY_FORMAT = 11150;
    public static final int ERROR_REFERENCE_WARRANTY_NO_ZERO = 11151;

    public static final int ITEM_CODE_NOT_FOUND = 11152;
    public static final int SELECTED_PAYMENT_PLAN_MISSING = 11153;
    public static final int AMOUNT_NOT_ALLOWED = 11154;
    public static final int SUPERVISOR_ENTRY_METHOD_INVALID = 11155;

    public static final int ERROR_ON_PAYMENT_ACCOUNT_DATA = 11156;

    /**
     * The pair 11157 and 11158 are adjacent codes kept apart by their names only.
     */
    public static final int INVALID_SEGMENT = 11157;
    public static final int SEGMENT_LIST_EMPTY = 11158;

    public static final int TERMINAL_CLOSE_TRANSACTION_NO_CANCEL = 11159;
    public static final int METHOD_OF_PAYMENT_CHANGE_NOT_ALLOWED = 11160;
    public static final int CHANGE_PROMO_NOT_ALLOWED = 11161;

    public static final int ERROR_PINPAD_DILISA = 11162;

    /**
     * Six consecutive values, 11163 to 11168, share the ERROR_ prefix. Codes with related wording
     * appear before them at 11139 and 11147.
     */
    public static final int ERROR_TECLEA_TARJETA = 11163;
    public static final int ERROR_MSR_TARJETA_EXTERNA = 11164;
    public static final int ERROR_MSR_TARJETA_PROPIA = 11165;
    public static final int ERROR_TECLEA_TARJETA_EXTERNA = 11166;
    public static final int ERROR_TECLEA_TARJETA_PROPIA = 11167;
    public static final int ERROR_TECLEA_DILISA = 11168;

    public static final int EGLOBAL_CARD_ENTERED = 11169;
    public static final int PAYMENT_NOT_APPLIED = 11170;

    /**
     * The run 11171 to 11183 is written with and without a space before the equals sign. The
     * spacing has no effect on the values, which still rise by one each line.
     */
    public static final int NOT_VALID_INVOICE_OPTION = 11171;
    public static final int INVOICE_RFC_INVALID= 11172;
    public static final int NOT_DEV_CANCEL_MARKETPLACE= 11173;
    public static final int NOT_ITEMS_DEV_MARKETPLACE= 11174;
    public static final int INVALID_TRANSACTION_DEV_MARKETPLACE= 11175;
    public static final int CANCEL_RETURN_TRANSACTION_ERROR_MP= 11176;
    public static final int INVOICE_FOREIGN_EMAIL_INVALID= 11177;
    /**
     * This is 11178. A constant whose name differs by one word holds 51203, so the two differ in
     * both band and suffix.
     */
    public static final int CICS_ERROR_RESPONSE_POINTS_BMER = 11178;
    public static final int INVALID_TERMINAL_STATE = 11179;
    public static final int ERROR_EIC_PARSE_JSON_ITR = 11180;
    public static final int ERROR_READ_FILE_IN_CONTROLER = 11181;
    public static final int ERROR_CONSULT_PUNTOS_BANCOMER = 11182;
    public static final int ERROR_INTERFACE_FILE = 11183;

    /**
     * This is 11184, apart from the other barcode codes at 11004, 11005 and 51029.
     */
    public static final int BARCODE_NOT_FOUND = 11184;

    public static final int NO_CUSTOMER_EXIST = 11185;

    public static final int CONSULT_ERROR_ITEM_NOT_VALID = 11186;

    public static final int INVALID_ACCOUNT_NUMBER_FOR_TRX = 11187;

    public static final int INVALID_TOKEN_EX = 11188;

    /**
     * The six values 11189 to 11194 continue the 11xxx run without a gap.
     */
    public static final int TERMINAL_NOT_OPENING = 11189;
    public static final int TERMINAL_REPORT_TYPE_INVALID = 11190;
    public static final int METHOD_PAYMENT_NOT_APPLIED = 11191;
    public static final int INVALID_PAYMENT_IN_ELECTRONIC_GIFT = 11192;
    public static final int INVALID_PAYMENT_FOREIGN_QUOTE = 11193;
    public static final int INVALID_CANCEL_ENTRY_METHOD = 11194;

    /**
     * This is the last value before the constructor, 11195. The sequence resumes after the
     * constructor at suffix 1196 in the 51xxx band. Related department codes sit at 11001 and
     * 51047.
     */
    public static final int ITEM_DEPARTMENT_DISABLED = 11195;

    /**
     * Its value, 11564, falls between the constants holding 11563 and 11565, which are declared
     * near the end of the class. Numeric order and declaration order therefore part here. Where a
     * field is written makes no difference to its value.
     */
    public static final int INVALID_CARD_EXTERN                =11564;
    /**
     * Protected rather than private, so classes in this package and subclasses anywhere can still
     * create an instance. The class declares no instance fields, so an instance carries nothing
     * beyond what the static constants already give.
     */
    protected ErrorCodesLiverpool() {
        // Nothing to do here.
    }

    /**
     * Declarations resume after the constructor; member order does not change field values. The
     * suffix goes on from 1195 to 1196, now in the 51xxx band, and runs without a gap to 51232.
     */
    public static final int ERROR_PINPAD_FALLBACK_MESSAGE = 51196;
    public static final int ERROR_OPEN_GIFT_PAYMENT = 51197;
    public static final int PRINTER_STATION_TYPE_EMPTY = 51198;
    public static final int ERROR_PUNTOS_BANCOMER_ACCEPTED = 51199;
    public static final int INVALID_ZIP_CODE = 51200;
    public static final int NO_UPDATE_OVREM = 51201;
    public static final int DEBIT_NOT_ALLOWED = 51202;

    public static final int CICS_ERROR_RESPONSE_PUNTOS_BMER = 51203;
    public static final int MORE_PACKAGE_ITEMS_NOT_ALLOWED = 51204;
    public static final int ITEM_BLOCKED = 51205;
    /**
     * This is 51206, apart from the base input-message processing code at 51073.
     */
    public static final int ERROR_PROCESSING_INPUT_MESSAGE_REV40 = 51206;
    public static final int GARANTIA_SOLA = 51207;
    public static final int INVALID_CANASTA = 51208;
    public static final int VTOLSTORE_ENABLED = 51209;
    /**
     * This is 51210. The constant with the same words in another order holds 11148 in the other
     * band.
     */
    public static final int SAVING_TLOG_ERROR = 51210;
    public static final int INVALID_REFUND_DATA = 51211;
    public static final int TERMINAL_IN_USE_FOR_ANOTHER_DEVICE = 51212;
    public static final int INVALID_CARD_PAYMENT_ON_ACCOUNT = 51213;
    public static final int CUSTOMER_DATA_REQUIRED = 51214;
    public static final int INVALID_AUTHORIZATION_NUMBER = 51215;

    public static final int INVALID_DEPT_DUTY_FREE = 51216;
    public static final int INVALID_STORE_DUTY_FREE =51217;

    /**
     * These two names differ only in their last word and take 51218 and 51219.
     */
    public static final int TIEMPO_AIRE_NO_PERMITIDO_VTA = 51218;
    public static final int TIEMPO_AIRE_NO_PERMITIDO_DEV = 51219;

    public static final int MARKET_PLACE_NOT_VALID = 51220;
    public static final int SECTION_NOT_VALID = 51221;

    /**
     * The pair 51222 and 51223 are adjacent codes, one for a percentage limit and one for a fixed
     * limit by their names. They are not interchangeable.
     */
    public static final int DISCOUNT_MAX_PERCENTAGE_INVALID  = 51222;
    public static final int DISCOUNT_MAX_FIXED_INVALID = 51223;
    public static final int EMPLOYEE_NOT_ALOWED_IN_SALE_FLOWERS = 51224;
    public static final int INVALID_WARRANTY_ITEM = 51225;


    /**
     * Six coupon codes, 51226 to 51231, sit together here. Further coupon codes appear later at
     * 11307, 11316, 11323, 11327 to 11329, 11353, 11355, 11364 and 11365.
     */
    public static final int INVALID_COUPON_ENTRY_METHOD = 51226;
    public static final int INVALID_COUPON__SIEBEL_TRANSACTION = 51227;
    public static final int INVALID_COUPON_PREFIX = 51228;
    public static final int INVALID_COUPON_EXPIRED_DATE = 51229;
    public static final int INVALID_COUPON_DIGIT = 51230;
    public static final int INVALID_COUPON_IN_TRX = 51231;

    /**
     * This is 51232. The other telephone codes, such as 11015, 11249, 11258 and 11486, are
     * separate values in the 11xxx band.
     */
    public static final int INVALID_CUSTOMER_TELEPHONE = 51232;

    /**
     * The band goes back to 11xxx for just 11233 and 11234. It then returns to 51xxx for 51235 to
     * 51241 before settling on 11xxx again at 11242.
     */
    public static final int INVALID_OPTICA_ORDER = 11233;
    public static final int OPTICA_MESSAGE_REJECTED = 11234;
    public static final int INVALID_DESAYUNO_EMPLEADO_ITEM = 51235;
    public static final int ITEM_DESAYUNO_EMPLEADO_NOT_FOUND = 51236;
    public static final int INVALID_WATCH_ACCOUNT = 51237;
    public static final int BROWSER_CONFIGURATOR_ERROR = 51238;
    public static final int GENERATE_VTOLSTORE_MESSAGE = 51239;
    public static final int INVALID_MESSAGE_FIELD = 51240;
    public static final int KEYED_DEBIT_CARD_NOT_ALLOWED = 51241;
    public static final int INVALID_ORDER = 11242;
    public static final int INVALID_ITEM = 11243;
    public static final int INVALID_DEPTO_IN_TRANS = 11244;
    public static final int INVALID_CURRENCY_SYMBOL = 11245;
    public static final int INVALID_CDI = 11246;
    public static final int INVALID_LENGHT_CDI = 11247;

    /**
     * From 11248 the 11xxx band holds for a long stretch, up to 11433, with each declaration one
     * above the last.
     */
    public static final int INVALID_CONFIGURATION_CLICK_COLLECT = 11248;
    public static final int INVALID_LENGTH_CUSTOMER_TELEPHONE = 11249;
    /**
     * Four password codes take 11250 to 11253. Two more, 11326 and 11423, are declared much later.
     */
    public static final int INVALID_LENGTH_PASSWORD = 11250;
    public static final int PASSWORD_CONFIRM = 11251;
    public static final int PASSWORD_EMPTY = 11252;
    public static final int PASSWORD_CONFIRM_EMPTY = 11253;
    public static final int WARRANTY_INVALID_DISCOUNTS = 11254;
    public static final int ITEMS_NOT_ALLOWED_TIEMPO_AIRE_TRANSACTION = 11255;
    public static final int MAX_ITEMS_TRANSACTION_TIEMPO_AIRE = 11256;
    public static final int TELEFONO_NOT_EQUALS = 11257;
    public static final int INVALID_TELEPHONE_NUMBER = 11258;

    public static final int GIFT_PLAN_DATA_REQUIRED = 11259;
    public static final int INVALID_CHECK_DATA = 11260;

    public static final int NOT_BACK_SEND_TO_HOME = 11261;
    public static final int INVALID_DIGITS_MONEDERO = 11262;
    public static final int INVALID_AGREEMENT = 11263;

    /**
     * The prepaid card codes 11264 to 11267 sit together. More appear at 11378, 11379, 11404,
     * 11551 and 11552.
     */
    public static final int INVALID_PREPAID_CARD = 11264;
    public static final int DUPLICATED_PREPAID_CARD = 11265;
    public static final int SELL_PREPAID_CARD_NOT_ALLOWED = 11266;
    public static final int REFUND_NOT_ALLOWED_PREPAID_CARD = 11267;

    public static final int INPUT_INVALID_DATA = 11268;

    public static final int PAYMENT_MAX_LIMIT_CURRENCY_TYPE_EXCEPTION = 11269;
    public static final int INVALID_CONFIG_DATA = 11270;
    public static final int NOT_BACK_CLICK_COLLECT = 11271;
    public static final int URL_REPLACING_ERROR = 11272;
    public static final int INVALID_ACCOUNT_PUNTOS_BANCOMER = 11273;

    public static final int ITEM_INVALID_TYPE_OMNICANAL = 11274;
    public static final int ERROR_TOTALIZE_TRANSACTION = 11275;
    public static final int ITEM_LIST_NOT_FOUND = 11276;
    public static final int MORE_OMNICANAL_ITEMS_NOT_ALLOWED = 11277;
    public static final int INVALID_ACCOUNT_BANK = 11278;

    /**
     * This is 11279, apart from the similarly worded range code at 11119.
     */
    public static final int NUMBER_OUT_RANGE = 11279;
    public static final int TERMINAL_NOT_ASSIGNED = 11280;
    public static final int PAYMENT_AMOUNT = 11281;
    public static final int EMPTY_CONFIRMATION_TELEPHONE_NUMBER = 11282;
    public static final int SALES_FOREIGN_AMOUNT = 11283;
    public static final int INVALID_CONFIRMATION_TELEPHONE_NUMBER = 11284;

    public static final int PARTIAL_PAYMENT_DISCOUNT_NOT_ALLOWED = 11285;
    public static final int INVALID_TERMINAL_CLOSE_OPERATOR = 11286;

    public static final int INVALID_CARD_TRANSACTION  = 11287;
    public static final int SELL_ITEM_NOT_ALLOWED_DISP_EFE  = 11288;
    public static final int NOT_ERROR_PRINTER_LIVERPOOL = 11289;
    public static final int DISPOSICION_EFECTIVO_TRANSACTION_NO_CANCEL = 11290;
    public static final int TRANSACTION_NO_CANCEL = 11291;

    /**
     * Four codes, 11292 to 11295, cover selling with and without a SKU. Only the name tells them
     * apart.
     */
    public static final int SELL_WITHOUT_SKU_NOT_ALLOWED_DESAYUNO = 11292;
    public static final int SELL_WITHOUT_SKU_NOT_ALLOWED  = 11293;
    public static final int SELL_WITHOUT_SKU_NOT_ALLOWED_TRX  = 11294;
    public static final int SELL_SKU_FORBIDDEN  = 11295;
    public static final int INVALID_GIFT_TRANSACTION = 11296;
    public static final int INVALID_SEQUENCE_NUMBER_FOR_GIFT = 11297;

    public static final int VOID_ITEM_NOT_ALLOWED_SOMS = 11298;

    /**
     * Five consecutive codes, 11299 to 11303, end their names with a not-allowed wording for
     * employee transactions. Earlier codes with similar wording sit at 51066 and 51071.
     */
    public static final int DULCERIA_EMPLOYEE_TRANSACTION_NOT_ALOWED = 11299;
    public static final int TAE_EMPLOYEE_TRANSACTION_NOT_ALOWED = 11300;
    public static final int MONEDERO_EMPLOYEE_TRANSACTION_NOT_ALOWED = 11301;
    public static final int INSTITUTIONAL_EMPLOYEE_TRANSACTION_NOT_ALOWED = 11302;
    public static final int VW_EMPLOYEE_TRANSACTION_NOT_ALLOWED = 11303;
    /**
     * The amount and percentage variants take adjacent values, 11304 and 11305. So do the later
     * pair 11317 and 11318.
     */
    public static final int DUPLICATED_DISCOUNT_AMOUNT = 11304;
    public static final int DUPLICATED_DISCOUNT_PERCENTAGE = 11305;
    public static final int INVALID_SUPERVISOR_PASSWORD = 11306;
    public static final int INVALID_COUPON_LOYALTY_REDIMIDO = 11307;
    public static final int INVALID_PRICE_CELL_PHONE = 11308;
    public static final int SELL_TARIFF_PLAN_NOT_ALLOWED_EMPLOYEE = 11309;
    public static final int WITHOUT_CONFIGURATION_TARIFF_PLAN = 11310;
    public static final int SELL_TARIFF_PLAN_NOT_ALLOWED_TRANSACTION = 11311;
    public static final int REFUND_NOT_ALLOWED_TARIFF_PLAN = 11312;
    public static final int SELL_WITHOUT_ASSOCIATED_PHONE_NOT_ALLOWED = 11313;
    public static final int MAX_ITEMS_TRANSACTION_TARIFF_PLAN = 11314;
    public static final int ITEMS_NOT_ALLOWED_TARIFF_PLAN = 11315;

    public static final int INVALID_COUPON_SIEBEL_DUPLICADO = 11316;
    public static final int AMOUNT_DISCOUNTS_NOT_ALLOWED = 11317;

    public static final int PERCENT_DISCOUNTS_NOT_ALLOWED = 11318;
    public static final int SELL_TRAVEL_AGENCY_NOT_ALLOWED_EMPLOYEE = 11319;
    public static final int INVALID_LENGHT_REFERENCE = 11320;
    public static final int INVALID_MAX_PRICE = 11321;
    public static final int ERROR_MONEDERO_RELACIONADO = 11322;
    public static final int INVALID_COUPON_SIEBEL_REDIMIDO = 11323;

    /**
     * This is 11324 and is one of the few names that mention zero. The separate zero total code is
     * 11385.
     */
    public static final int INVALID_PAYMENT_AMOUNT_ZERO  = 11324;
    public static final int URL_REPLACING_OPERATOR_ERROR = 11325;
    public static final int PASSWORD_UPDATE_ERROR = 11326;
    public static final int EXTERNAL_COUPON_ENTRY_METHOD_IS_NULL = 11327;
    public static final int INVALID_EXTERNAL_COUPON_ENTRY_METHOD = 11328;
    public static final int COUPON_ALREADY_USED = 11329;
    public static final int SELL_SKUMOTO_NOT_ALLOWED_TRANSACTION = 11330;
    /**
     * Ten consecutive values, 11331 to 11340, share the assurances wording. Two more, 11363 and
     * 11505, come later.
     */
    public static final int SELL_ASSURANCES_NOT_ALLOWED_EMPLOYEE = 11331;
    public static final int INVALID_LENGHT_ASSURANCES = 11332;
    public static final int SELL_ASSURANCES_NOT_ALLOWED_TRANSACTION = 11333;
    public static final int MAX_ITEMS_TRANSACTION_ASSURANCES = 11334;
    public static final int ASSURANCES_DISABLED = 11335;
    public static final int ASSURANCES_MANUAL_NOT_ALLOWED = 11336;
    public static final int ASSURANCES_OFFICE_NOT_PRESENT = 11337;
    public static final int ASSURANCES_PHONE_NOT_PRESENT = 11338;
    public static final int ASSURANCES_SKU_NOT_PRESENT = 11339;
    public static final int ASSURANCES_ITEM_NOT_ALLOWED = 11340;
    /**
     * The space before the semicolon on this and the next lines does not affect the values 11341
     * to 11347.
     */
    public static final int ERROR_DESCRIPTOR_TIRES = 11341 ;
    public static final int ERROR_ITEM_INVALID_TRANSACTION = 11342 ;
    public static final int ORDER_INVALID_TIRES = 11343 ;
    public static final int ERROR_MESSAGE_TIRES = 11344 ;
    public static final int CONSULTS_LOGGED_OPERATOR = 11345 ;
    public static final int TRANSACTION_IN_PROGRESS_RELOJES = 11346 ;
    public static final int INVALID_BROWSER_RESPONSE_RELOJES = 11347 ;
    public static final int INVALID_MONEDERO_ACOUNT = 11348;
    public static final int ONLY_ALLOWED_CANCEL_TRANSACTION= 11349;
    public static final int DILISA_ONLY_ADMITS_VUE = 11350;
    public static final int ERROR_TIP_NOT_ALLOWED = 11351;
    public static final int TAE_INFO_REQUIRED = 11352;
    public static final int  INVALID_COUPON_TRANSACTION = 11353;

    /**
     * Extra spaces after int on this and nearby lines change nothing. The values still run from
     * 11354 to 11361.
     */
    public static final int  INVOICE_NUM_REG_ID_TRIBUTARIA_INVALID = 11354;
    public static final int  INVALID_COUPON_LOYALTY_TRANSACTION = 11355;
    public static final int  ERROR_MONEDERO_ROBUSTECIDO_NOT_ALLOWED_TRANSACTION = 11356;
    public static final int  ERROR_RIFAS_NOT_ALLOWED = 11357;
    public static final int  ERROR_ENABLED_MONEDERO= 11358;
    public static final int  ERROR_AMOUNT_PAYMENT_PLAN= 11359;
    public static final int  ERROR_MONEDERO_DUPLICATE= 11360;
    public static final int  ERROR_ONLY_VUE_ALLOWED= 11361;


    /**
     * The run continues at 11362 after a blank gap. Blank lines and spacing never skip a suffix in
     * this class.
     */
    public static final int  ERROR_CHANGE_OPTION_APP= 11362;
    public static final int  ASSURANCES_SKU_IVALID= 11363;
    public static final int INVALID_COUPON_LOYALTY_DISABLE = 11364;
    public static final int INVALID_COUPON_SIEBEL_DISABLE = 11365;
    /**
     * Six consecutive values, 11366 to 11371, share one name prefix and differ only in the final
     * word.
     */
    public static final int ERROR_ENABLED_MONEDERO_BALANCE = 11366;
    public static final int ERROR_ENABLED_MONEDERO_SALE_TRASPASO = 11367;
    public static final int ERROR_ENABLED_MONEDERO_SALE = 11368;
    public static final int ERROR_ENABLED_MONEDERO_RETURN = 11369;
    public static final int ERROR_ENABLED_MONEDERO_SALE_NORMAL = 11370;
    public static final int ERROR_ENABLED_MONEDERO_EMITION = 11371;

    /**
     * These three adjacent values, 11372 to 11374, belong with the scattered EIC constants.
     * Related server-down codes also appear at 11490, 11531, 11537, 11539, 11541, 11543, 11577,
     * 11597, 11650 and 11655.
     */
    public static final int ERROR_EIC_EVENT_NOT_EXIST = 11372;
    public static final int ERROR_EIC_SERVER_DOWN = 11373;
    public static final int ERROR_EIC_EVENT_NOT_AVAILABLE = 11374;
    public static final int NOT_BACK_PAYMENTS_DONE = 11375;
    /**
     * The format and value variants of the date check take 11376 and 11377. A date code of another
     * kind appears later at 11626.
     */
    public static final int INVALID_FORMAT_DATE = 11376;
    public static final int INVALID_DATE = 11377;
    public static final int INVALID_PREPAID_CARD_UPC_SALE = 11378;
    public static final int INVALID_PREPAID_CARD_UPC_RETURN = 11379;

    public static final int ITEM_NO_VALID_EXPERIENCIAS= 11380;
    public static final int ITEM_NO_VALID= 11381;
    public static final int INVALID_LENGHT_TELEPHONE_CONFIRMATION = 11382;


    public static final int VOID_ITEM_NOT_ALLOWED_OPTICA = 11383;
    public static final int ERROR_EIC_PARSE_JSON_MES = 11384;
    public static final int ERROR_TOTALIZE_TRANSACTION_ZERO = 11385;

    public static final int INVALID_LENGTH_ACCOUNT = 11386;
    public static final int INVOICE_NOT_ALOWED = 11387;
    public static final int INVALID_STORE_FOR_STATE = 11388;

    /**
     * Seven field-length codes take 11389 to 11395. Each one differs from the next only in the
     * middle of its name.
     */
    public static final int NUMERO_EXTERIOR_LENGTH_INVALIDATE = 11389;
    public static final int NUMERO_INTERIOR_LENGTH_INVALIDATE = 11390;
    public static final int NUMERO_EDIFICIO_LENGTH_INVALIDATE = 11391;
    public static final int NUMERO_ENTRE_CALLE_LENGTH_INVALIDATE = 11392;
    public static final int NUMERO_Y_CALLE_LENGTH_INVALIDATE = 11393;
    public static final int NUMERO_RFC_LENGTH_INVALIDATE = 11394;
    public static final int NUMERO_COMENTARIO_LENGTH_INVALIDATE = 11395;

    public static final int VALIDATE_RESPONSE_CP = 11396;
    public static final int VALIDATE_RESPONSE_CALLE = 11397;
    public static final int INVALID_FIND_BALANCE = 11398;
    public static final int EIC_COMMUNICATION_ERROR_CONSULTA_CP = 11399;
    public static final int INVALID_LENGTH_COUPON_BRIGHTSTAR  = 11400;
    public static final int ERROR_RESPONSE_PUNTOS_BMER = 11401;
    public static final int ERROR_FILE_SERVER = 11402;

    /**
     * The three values 11403 to 11405 keep the unbroken 11xxx sequence.
     */
    public static final int INACTIVITY_MODE_TRAINING = 11403;
    public static final int SELL_PREPAID_CARD_NOT_ALLOWED_BY_QTY = 11404;
    public static final int IP_AGENT_NOT_ALLOWED = 11405;

    public static final int INVALID_PLAN_ID = 11406;
    public static final int ERROR_LENGTH_INVALID = 11407;
    public static final int INVALID_ACCOUNT = 11408;

    public static final int ERROR_EIC_SUCCESS_RESPONSE_ED = 11409;

    /**
     * This block, 11410 to 11419, continues with no band change.
     */
    public static final int WEB_RESOURCE_UNAVAILABLE = 11410;
    public static final int WEB_RESOURCE_UNKNOWN = 11411;
    public static final int INVALID_DISPLAY_MSJ = 11412;
    public static final int INVALID_DISPLAY_TLOG = 11413;
    public static final int INVALID_LOYALTY_VALUE = 11414;
    public static final int INVALID_TLOG_MESSAGE = 11415;
    public static final int INVALID_LOYALTY_TYPE = 11416;
    public static final int INVALID_ACCOUNT_EWALLET = 11417;
    public static final int INVALID_ENTRY_EWALLET = 11418;
    public static final int INVALID_DELETE_ITEM = 11419;

    /**
     * The two discount-size codes are adjacent, 11420 and 11421, and differ only in their last
     * words.
     */
    public static final int DISCOUNT_GREATER_OR_EQUAL_THAN_TOTAL = 11420;
    public static final int DISCOUNT_GREATER_OR_EQUAL_THAN_EXTENDED_PRICE = 11421;

    public static final int DATA_INVALID_CDI = 11422;
    public static final int PASSWORD_NO_NUMERIC = 11423;
    public static final int INVALID_TRANSACTION_EWALLET = 11424;
    public static final int ERROR_CODE_B24 = 11425;

    public static final int ERROR_INVALID_EWALLET_OPERATION   = 11426;
    public static final int DATE_DEBIT_NOT_ALLOWED = 11427;

    /**
     * This is 11428. The response code at 11429 and the two 51xxx values 51434 and 51437 declared
     * just below share most of the same name.
     */
    public static final int INVALID_ACCOUNT_PUNTOS_MASTERCARD = 11428;
    public static final int CICS_ERROR_RESPONSE_PUNTOS_MASTERCARD = 11429;
    public static final int ERROR_DE_CONEXION = 11430;

    public static final int ITEM_AMOUNT_INVALID  = 11431;
    public static final int SIN_SKU_INVALID_PRICE  = 11432;
    public static final int PUNTOS_MASTER_CARD_NO_CANCEL  = 11433;
    /**
     * Its name differs by one underscore from the code at 11429, yet it holds 51434 in the other
     * band. Choosing the wrong one of the pair changes the reported number.
     */
    public static final int CICS_ERROR_RESPONSE_PUNTOS_MASTER_CARD = 51434;
    public static final int SUPERVISOR_ENTRY_EMPTY = 11435;
    public static final int ERROR_INVALID_MONEDERO_STORE = 11436;
    public static final int ERROR_PUNTOS_MASTERCARD_ACCEPTED = 51437;

    /**
     * Five consecutive codes in the 51xxx band, 51438 to 51442, share one name prefix. The band
     * switches back at the next block.
     */
    public static final int ERROR_PROMO_WALLET_CORP_DISABLED = 51438;
    public static final int ERROR_RETURN_WALLET_CORP_DISABLED = 51439;
    public static final int ERROR_TRANSFER_WALLET_CORP_DISABLED = 51440;
    public static final int ERROR_TRANSFER_WALLET_CORP_ORIGIN_INVALID= 51441;
    public static final int ERROR_TRANSFER_WALLET_CORP_DEST_INVALID = 51442;

    /**
     * The band returns to 11xxx at 11443. Eleven values up to 11453 follow, several sharing the
     * CODI wording.
     */
    public static final int PAYMENT_CODI_INVALID = 11443;
    public static final int INDEX_SKU_INVALID = 11444;
    public static final int INVALID_TELEPHONE_CONFIRMATION = 11445;
    public static final int CODI_NO_CANCEL = 11446;
    public static final int CODI_AMOUNT_MAX_EXCEEDED = 11447;
    public static final int INVALID_INPUT_POCKET = 11448;
    public static final int ERROR_GET_QR_CODE = 11449;
    public static final int INVALID_PARTIAL_PAYMENT_CODI = 11450;
    public static final int INVALID_MSG_VTOL_MODE_TRAINING = 11451;
    public static final int CANCEL_NOT_ALLOWED_IN_CODI = 11452;
    public static final int CODI_INVALID_PAYMENT = 11453;

    public static final int INVALID_EWALLET_LENGHT = 11454;
    public static final int SALE_AMOUNT_NOT_ALLOWED_DEPTS=11455;
    public static final int SALE_AMOUNT_MAX_ALLOWED_DEPTS=11456;
    public static final int ERROR_DE_CONEXION_OMNICANAL= 11457;
    public static final int INPUT_FIELD_DISCOUNT_REQUIRED = 11458;
    public static final int ERROR_BIN_DILISA_NIP = 11459;

    /**
     * The codes 11460 to 11463 continue the sequence. The ones around them with similar card-input
     * wording, 11459 and 11462, are separate values.
     */
    public static final int ERROR_INPUT_CARD_EMPLOYEE = 11460;
    public static final int ERROR_BIN_DILISA_EMPLOYEE = 11461;
    public static final int ERROR_INPUT_CARD_MSR = 11462;
    public static final int ERROR_NIP_CANAL_MOBILE = 11463;

    public static final int ERROR_INPUT_EWALLET = 11464;
    public static final int RSA_FILE_NOT_FOUND = 11465;
    public static final int INVALID_TRASPASO_POCKET = 11466;
    public static final int INVALID_EMPLOYEEE_POCKET = 11467;
    public static final int ERROR_INPUT_EWALLET_SALE = 11468;
    public static final int ERROR_INPUT_EWALLET_RETURN = 11469;

    public static final int ADDITIONAL_DATA_NIP_REQUIRED = 11470;
    public static final int ERROR_ORDER_EMPTY_MP = 11471;

    public static final int ITEM_SECTION_DISCOUNT_NOT_ALLOWED = 11472;

    /**
     * The three values 11473 to 11475 continue the sequence without a band change.
     */
    public static final int ENTRY_DEBIT_PROSA_NOT_ALLOWED = 11473;
    public static final int ERROR__REQUEST_NIP_RESPONSE = 11474;
    public static final int ERROR_MSR_DILISA = 11475;

    public static final int ERROR_MSR_DILISA_SUBURBIA = 11476;
    public static final int DEV_PROSA_INVALID_AMOUNT = 11477;
    public static final int DEV_PROSA_CARD_NOT_FOUND = 11478;
    public static final int ERROR_CUSTOMER_EMAIL_INVALID = 11479;
    public static final int ERROR_CUSTOMER_PHONE_INVALID = 11480;
    public static final int ERROR_CUSTOMER_NAME_INVALID = 11481;

    /**
     * The run 11482 to 11495 keeps one value per line. Customer field codes sit at 11479 to 11481
     * and 11487 to 11488.
     */
    public static final int INVALID_FALL_BACK_LPC = 11482;
    public static final int INVALID_PRICE_SEGUROS = 11483;
    public static final int TRANSACTION_NO_CANCEL_HIPOTECA_VERDE = 11484;
    public static final int ITEM_INVALID_HIPOTECA_VERDE = 11485;
    public static final int INVALID_LENGTH_CUSTOMER_TELEPHONE_CURRENT = 11486;
    public static final int ERROR_CUSTOMER_FATHERSURNAME_INVALID = 11487;
    public static final int ERROR_CUSTOMER_MOTHERSURNAME_INVALID = 11488;
    public static final int INVALID_TELEPHONE_NUMBER_CURRENT = 11489;
    public static final int ERROR_EIC_SERVER_DOWN_APIGEE = 11490;
    public static final int ADDITIONAL_DATA_TWO_FIELDS  = 11491;
    public static final int NO_DELIVERY_DEVOLUCION_EMPLEADO = 11492;
    public static final int ERROR_SETEO_PINBLOCK = 11493;
    public static final int  ERROR_TARJETA_NO_ASOCIADA= 11494;
    public static final int  ERROR_TARJETA_ASOCIADA =    11495;

    /**
     * Ten codes, 11496 to 11505, cover credit numbers and downloadable items by their names.
     * Several share long prefixes, so the exact constant matters.
     */
    public static final int INVALID_LENGTH_CREDIT_NUMBER_HIPOTECA_VERDE= 11496;
    public static final int INVALID_CREDIT_NUMBER_HIPOTECA_VERDE= 11497;
    public static final int NOT_ALLOWED_DOWNLOADABLE_ITEM = 11498;
    public static final int QUANTITY_NOT_ALLOWED_DOWNLOADABLE_ITEM = 11499;
    public static final int ALLOWED_DOWNLOADABLE_ITEM = 11500;
    public static final int NOT_ALLOWED_FOR_DISCOUNTS_DOWNLOADABLE_ITEM = 11501;
    public static final int NOT_ALLOWED_REFUND_DOWNLOADABLE_ITEM = 11502;
    public static final int TRANSACTION_NO_CANCEL_DOWNLOADABLE_ITEM = 11503;
    public static final int NOT_ALLOWED_TWO_PAYMENT_HIPOTECA_VERDE  = 11504;
    public static final int INPUT_INVALID_DATA_ASSURANCES  = 11505;
    public static final int INVALID_EWALLET_FINDBALANCE  = 11506;

    /**
     * The contactless-related codes sit at 11507, 11510, 11511 and 11519 rather than in one block.
     */
    public static final int ENTRY_PROSA_CONTACTLESS_NOT_ALLOWED  = 11507;
    public static final int BINVALERANOTALLOWED = 11508;

    public static final int EWALLET_NOT_ALLOWED = 11509;
    public static final int  NOT_ALLOWED_CONTACTLESS_AMOUNT = 11510;
    public static final int  NOT_ALLOWED_LPC_CONTACTLESS_TRX = 11511;

    /**
     * Invoice field codes take 11514 to 11518. Earlier invoice codes sit at 11171, 11172, 11177,
     * 11354 and 11387.
     */
    public static final int  INVALID_CANCELATION_OMS = 11512;
    public static final int CICS_ERROR_RESPONSE_PACKAGE = 11513;
    public static final int INVOICE_CP_INVALID = 11514;
    public static final int INVOICE_RS_INVALID = 11515;
    public static final int INVOICE_NAME_INVALID = 11516;
    public static final int INVOICE_FOREIGN_NAME_INVALID = 11517;
    public static final int INVOICE_CLIENT_DATA_INVALID= 11518;
    public static final int  BINCONTACTLESSNOTALLOWED = 11519;

    /**
     * The four values 11520 to 11523 continue the sequence.
     */
    public static final int CONCEPTS_DELIVERY_EMPTY = 11520;
    public static final int COMANDA_DELIVERY_NOT_ALLOWED = 11521;
    public static final int ITEM_ADD_NOT_ALLOWED = 11522;
    public static final int COMANDA_DISPONIBLE = 11523;

    /**
     * The reference codes 11524, 11525, 11546 and 11547 to 11549 are separated by unrelated codes.
     * Nearby names do not imply nearby values.
     */
    public static final int REFERENCE_INVALID_FORMAT = 11524;
    public static final int REFERENCE_INVALID_NULL = 11525;
    public static final int INVALID_CODE_RESPONSE_GUGA = 11526;

    public static final int MAX_NUMBER_OF_ATTEMPTS = 11527;
    public static final int GUGA_MESSAGE_ERROR = 11528;

    /**
     * JSON-parse and server-down codes run from 11529 to 11543. They are paired by the letters at
     * the end of each name, not by value; for example the parse code ending RC is 11538 and its
     * server-down code is 11539.
     */
    public static final int  ERROR_EIC_PARSE_JSON_OL = 11529;
    public static final int  ERROR_EIC_PARSE_JSON_FEE = 11530;
    public static final int  ERROR_EIC_SERVER_DOWN_FEE = 11531;

    public static final int INVALID_ADD_ITEMS_REFUND_OMS   = 11532;
    public static final int INVALID_ADD_ITEMS_SOFTLINE_OMS   = 11533;


    public static final int  ERROR_EIC_PARSE_JSON_GC = 11534;
    public static final int  ERROR_EIC_PARSE_JSON_OC = 11535;

    public static final int  REFUND_CANCELATION_OMS = 11536;
    public static final int  ERROR_EIC_SERVER_DOWN_GC = 11537;

    public static final int  ERROR_EIC_PARSE_JSON_RC = 11538;
    public static final int  ERROR_EIC_SERVER_DOWN_RC = 11539;


    public static final int  ERROR_EIC_PARSE_JSON_OD = 11540;
    public static final int  ERROR_EIC_SERVER_DOWN_OD = 11541;


    public static final int  ERROR_EIC_PARSE_JSON_GB = 11542;
    public static final int  ERROR_EIC_SERVER_DOWN_GB = 11543;

    /**
     * This is 11544 and continues the sequence. The 42 in its name is not part of its value.
     */
    public static final int REFUND_CAUSE_MESSAGE_42 = 11544;

    public static final int INVALID_TRANSACTION_VALE_SUBURBIA = 11545;

    public static final int REFERENCE_INVALID = 11546;

    public static final int REFERENCE_INVALID_CARD = 11547;
    public static final int REFERENCE_INVALID_CARD_LENGTH = 11548;
    public static final int REFERENCE_INVALID_CARD_FORMAT = 11549;

    /**PINPAD_CC1_REQUIERED*/
    public static final int PINPAD_CC1_REQUIERED = 11550;
    /**
     * After the documented 11550, two prepaid card codes take 11551 and 11552.
     */
    public static final int ONLY_PREPAID_CARD_BIANNI_BLACKHAWK = 11551;
    public static final int ONLY_PREPAID_CARD_BIANNI_BLACKHAWK_RELATED = 11552;

    /**
     * Nine codes with web-refund wording take 11553 to 11561. Each value sits one above the last.
     */
    public static final int INVALID_REFUND_CAUSE_WEB = 11553;
    public static final int NOT_FOUND_CONFIGURATION_FOR_REFUND_CAUSE_WEB =11554;
    public static final int NOT_FOUND_STORE_WEB = 11555;
    public static final int NOT_FOUND_CONFIGURATION_STORE_REFUND_WEB =11556;
    public static final int INVALID_STORE_ID_WEB =11557;
    public static final int FILE_NOT_FOUND =11558;
    public static final int LIST_STATUS_ITEM_EMPTY = 11559;
    public static final int NOT_FOUND_STATUS_ITEM = 11560;
    public static final int NOT_FOUND_REFUND_CAUSE_WEB = 11561;
    public static final int ERROR_IN_CANCEL_DEV_ECOMMERCE =11562;
    public static final int NOT_ID_BANK_MATCH_CARD =11563;
    /**
     * This is 11565. The value 11564 just before it is held by a constant declared next to the
     * constructor.
     */
    public static final int INVALID_CANCEL_TRANSACTION_HIPOTECA_VERDE = 11565;

    /**
     * The values 11566 to 11568 cover SIM and IMEI checks by their names. Uniqueness codes for the
     * same items follow at 11582 and 11583.
     */
    public static final int SIM_PROCESS_ERROR = 11566;

    public static final int SIM_INVALID_LENGTH_ERROR = 11567;
    public static final int IMEI_INVALID_LENGTH_ERROR = 11568;
    public static final int NOT_ALLOWED_TWO_QUANTITY_OF_ITEM_HIPOTECA_VERDE = 11569;
    public static final int NOT_ALLOWED_CARD_EXTERN = 11570;
    /**
     * The invoice validation codes 11571 to 11574 follow each other. Codes 11572 and 11573 differ
     * only in the middle word of their names.
     */
    public static final int INVOICE_VALIDATE_DATA_WARNING = 11571;
    public static final int INVOICE_RFC_FISICO_INVALID_LENGTH = 11572;
    public static final int INVOICE_RFC_MORAL_INVALID_LENGTH = 11573;
    public static final int INVOICE_RFC_GENERIC_NO_ALLOWED = 11574;
    public static final int NOT_ALLOWED_MORE_THAN_ONE_ITEM_CHANGE = 11575;

    public static final int  ERROR_EIC_PARSE_JSON_REFOUND = 11576;
    public static final int  ERROR_EIC_SERVER_DOWN_REFOUND = 11577;

    /**
     * The four values 11578 to 11581 keep the sequence. Refund codes with the CDP prefix continue
     * at 11595, 11596, 11599, 11600, 11632 and 11633.
     */
    public static final int  NOT_ITEMS_DEV_ROBUST= 11578;
    public static final int  CDP_REFOUND_CONFIRMATION_FAILED = 11579;

    public static final int CDP_REFUND_ERROR_ITEM_LIST_EMPTY = 11580;
    public static final int CDP_REFUND_ERROR_NO_EXTERNAL_CARD = 11581;
    public static final int IMEI_NOT_UNIQUE_TRANSACTION = 11582;
    public static final int SIM_NOT_UNIQUE_TRANSACTION  = 11583;
    public static final int QUANTITY_NOT_REQUIRED_SIM = 11584;
    public static final int FILE_NAME_SUSPEND_INVALID = 11585;
    public static final int ERROR_TRANSACTION_SUSPEND = 11586;
    public static final int FILE_NAME_INVALID_TRANSACTION_SUSPEND = 11587;
    public static final int  MULTI_STORE_OFFLINE = 11588;

    /**
     * Nine codes, 11589 to 11597, continue the sequence. The telephone-operator configuration
     * codes 11591 and 11593 differ only by a trailing S in their names.
     */
    public static final int  NOT_FOUND_CONFIGURATION_STORE_REFUND_KIOSCO=  11589;
    public static final int  ERROR_REFUND_OMS_NOT_APPLY= 11590;
    public static final int  NOT_FOUND_CONFIGURATION_TELEPHONE_OPERATOR= 11591;
    public static final int  NOT_FOUND_CONFIGURATION_RECHARGE_AMOUNT= 11592;
    public static final int  NOT_FOUND_CONFIGURATION_TELEPHONE_OPERATORS  = 11593;
    public static final int  INVALID_CANCEL_ALLOWED_CREDIT_CARD = 11594;
    public static final int  CDP_REFUND_ERROR_VALIDATE_AMOUNT = 11595;
    public static final int  CDP_REFUND_GET_ORDER_DETAIL_ERROR = 11596;
    public static final int  ERROR_EIC_SERVER_DOWN_DEV_ROBUST = 11597;
    public static final int NOT_FOUND_CONFIGURATION_QR_WARRANTY_EXTENDED =11598;
    public static final int CDP_REFUND_ERROR_INVALID_CARD_AMOUNT = 11599;
    public static final int CDP_REFUND_ERROR_INSUFFICIENT_CARD_AMOUNT = 11600;
    public static final int MONEDERO_INVALID_TRANSACTION = 11601;

    /**
     * The values 11602 and 11603 continue the 11xxx run.
     */
    public static final int  ADD_PAYMENT_PAGA_TODO_NOT_ALLOWED  = 11602;
    public static final int CARGA_LLAVES_WEB_SERVICE_ERROR_RESPONSE = 11603;

    /**
     * Codes with the VAS wording take 11604 to 11611, then 11643 and 11644 later.
     */
    public static final int ERROR_EIC_PARSE_JSON_VAS_TOKEN = 11604;
    public static final int ERROR_EIC_PARSE_JSON_VAS_GET_ORDER = 11605;
    public static final int VAS_CONFIRMATION_FAILED = 11606;


    public static final int VAS_ERROR_NOT_VALID_ORDER_STATUS = 11607;
    public static final int VAS_ERROR_NOT_ORDER_DATA_FOUND = 11608;
    public static final int VAS_ERROR_NOT_VALID_DATA_FOUND = 11609;
    public static final int VAS_ERROR_NOT_VALID_EMPLOYEE_EMAIL = 11610;
    public static final int  ERROR_EIC_PARSE_JSON_VAS_STORE_ID= 11611;

    /**
     * Four codes, 11612 to 11615, cover format, length and matching checks by their names.
     */
    public static final int NS_APPLE_INVALID_FORMAT = 11612;
    public static final int NS_APPLE_INVALID_LENGTH = 11613;
    public static final int NS_APPLE_DIFFERENT = 11614;
    public static final int EMAIL_INVALID_APPLE = 11615;


    /**
     * The warning and success variants take adjacent numbers 11616 and 11617.
     */
    public static final int CREATE_CONTRACT_CARE_WARNING = 11616;
    public static final int CREATE_CONTRACT_CARE_SUCCESS = 11617;


    public static final int INVALID_DATA_CP = 11618;
    public static final int ERROR_GET_PLAN_INFORMATION_CARE= 11619;
    public static final int CANCEL_CARE_TRANSACTION = 11620;
    public static final int ERROR_CANCEL_APPLE_CARE = 26121;
    public static final int ERROR_NOT_SALES_CARE= 11622;
    public static final int  ERROR_GET_INFORMATION_CARE_EXTEM= 11623;
    public static final int ERROR_REFUND_CARE = 11624;
    public static final int  ERROR_NOT_SALES_PLAN_CARE= 11625;

    /**
     * The three values 11626 to 11628 continue the 11xxx band.
     */
    public static final int INVALID_DATE_CARE= 11626;
    public static final int ERROR_AGENT_NOT_FOUND = 11627;
    public static final int ERROR_REFUND_CARE_CANCEL= 11628;

    /**
     * Two 51xxx values, 51629 and 51630, sit among 11xxx codes. The suffix still runs on from
     * 1628.
     */
    public static final int ERROR_NOT_SELL_ONLY_CARE= 51629;
    public static final int VOID_ITEM_CARE_TRX_NOT_ALLOWED= 51630;

    public static final int ERROR_NOT_SALES_PLAN_CARE_GARANTIA = 11631;
    public static final int CDP_REFUND_ERROR_INVALID_CARD_IDENTIFIER= 11632;
    public static final int CDP_REFUND_ERROR_INVALID_CARD_PLAN_AMOUNT= 11633;
    /**
     * This is 51634, and the next code is 51635. The band changes back at 11636 right after.
     */
    public static final int VOID_ITEM_OMS_REFUND_TRX_NOT_ALLOWED  = 51634;

    public static final int OMS_REFUND_FUNCTIONS_OFF = 51635;
    public static final int ERROR_INVALID_TRANSACTION = 11636;
    public static final int ERROR_SKU_ORDER_DETAILS = 11637;
    public static final int ERROR_NOT_SALES_PLAN_CARE_CROSS= 11638;
    public static final int ERROR_NOT_REGISTER_CARE_CROSS = 11639;

    public static final int  ERROR_GET_PLAN_INFORMATION_CARE_CROSS= 11640;
    public static final int  ERROR_NOT_REGISTER_CARE= 11641;
    /**
     * The values 11642 to 11649 go on without a gap, mixing several subjects by name.
     */
    public static final int INVALID_CLOTHING_RENTAL_ACCOUNT= 11642;
    public static final int VAS_ERROR_ORDER_DATA= 11643;
    public static final int VAS_SELECTED_NOT_ALLOWED= 11644;
    public static final int ERROR_NOT_REGISTER_SAMSUNG_CARE= 11645;
    public static final int SKU_NOT_VALID_SALE_OMS= 11646;
    public static final int SKU_NOT_VALID_SALE_SOMS= 11647;
    public static final int  REFUND_GIFT_TABLE_FUNCTIONS_OFF= 11648;
    public static final int INVALID_CANCELATION_DEVO_OMS= 11649;

    /**
     * Codes with the MKP wording take 11650, 11651 and 11658. Marketplace-related codes with
     * longer names sit at 11079, 11173 to 11176 and 11659.
     */
    public static final int ERROR_EIC_SERVER_DOWN_MKP= 11650;
    public static final int ERROR_INVALID_QTY_MKP= 11651;
    public static final int  ERROR_ONLY_TEN_ITEMS= 11652;

    /**
     * The five values 11653 to 11657 continue the sequence.
     */
    public static final int ERROR_DATA_ALREADY_EXISTS= 11653;
    public static final int  ERROR_NOT_SALES_IMPORTATION= 11654;
    public static final int ERROR_EIC_SERVER_DOWN_PLP= 11655;
    public static final int ERROR_GET_DATA_PDP_PLP= 11656;
    public static final int ERROR_ONLY_ONE_ITEM_INTERNATIONAL= 11657;

    public static final int ERROR_IS_EMPTY_OFFER_MKP= 11658;
    public static final int ERROR_ONLY_SKU_MARKETPLACE= 11659;
    public static final int SKU_NOT_VALID_SALE_OMS_SOMS= 11660;
    /**
     * This is 51661, a lone 51xxx value between 11660 and 11662.
     */
    public static final int NOT_ITEMS_SERVICE_DEV_OMS    = 51661;

    public static final int ERROR_NOT_REFUND_OMS   = 11662;

    /**
     * The five values 11663 to 11667 continue the sequence.
     */
    public static final int  CLOTHING_RENTAL_ERROR_ORDER_DATA= 11663;
    public static final int ERROR_NOT_SALES_INTERNATIONAL_WITH_NATIONAL= 11664;
    public static final int ERROR_NOT_FOUND_PRODUCT_ID_PLP= 11665;
    public static final int INVALID_ADD_VOID_ITEMS_MKP= 11666;
    public static final int INVALID_DELIVERY_REFERENCE_NUMBER= 11667;

    /**
     * This is the highest suffix shown, 11668. A new constant keeps every value distinct only if
     * its number is not already taken here or in ErrorCodes.
     */
    public static final int INVALID_VALE_DILISA = 11668;
}
