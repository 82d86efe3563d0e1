/*
 * Holds the numeric error codes of the payment terminal as int constants; the class cannot be
 * instantiated and only groups them. Every value listed is distinct and the sequence has gaps, so
 * a new code must be checked against the ones already taken.
 */
package com.norvimex.vtol.direct.entities;

/**
 * Error codes of the payment terminal; each name, prefixed "error.", is the message key.
 */
public class EmvkitErrorCodes {

	/**
	 * Codes below 10100 and those from 10101 up form two ranges; every name in the upper range
	 * starts with PINPAD_, VTOL_ or ADDITIONAL_DATA_.
	 */
	public static final int VIEW_NOT_CONFIGURED = 10016;
	public static final int NOT_IN_TRANSACTION = 10032;
	public static final int NOT_ADDING_PAYMENTS = 10033;
	public static final int INVALID_PAYMENT_DATA = 10035;
	public static final int PAYMENT_DATA_MISSING = 10036;
	public static final int UNKNOWN_ERROR = 10038;
	public static final int NO_ORIGINAL_REQUEST = 10039;
	public static final int SERVICE_REJECTED = 10045;
	public static final int SERVICE_DATA_REQUIRED = 10046;
	/**
	 * PINPAD_READ_CARD, VTOL_CARD_CONFIGURATION, VTOL_AUTHORIZE and PINPAD_CONFIRM hold the four
	 * step codes that AddPaymentActivity documents, in that order.
	 */
	public static final int PINPAD_READ_CARD = 10101;
	public static final int PINPAD_CONFIRM = 10102;
	public static final int PINPAD_DECLINED_NO_REVERSE = 10103;
	public static final int PINPAD_DECLINED = 10104;
	public static final int PINPAD_ERROR = 10105;
	public static final int PINPAD_READING_CARD = 10107;
	public static final int PINPAD_CONFIRMING = 10108;
	public static final int PINPAD_START_INJECT = 10109;
	public static final int PINPAD_INJECTING = 10110;
	public static final int PINPAD_ONLY_READ_CARD = 10113;
	public static final int PINPAD_SIGN = 10114;
	public static final int PINPAD_SIGNING = 10115;
	public static final int PINPAD_UPDATING_BINS = 10116;
	public static final int PINPAD_BUSY = 10117;
	public static final int PINPAD_ONLY_READING_CARD = 10118;
	public static final int PINPAD_CONFIRM_NIP = 10119;
	public static final int PINPAD_NIP_ACTIVATED = 10120;
	public static final int VTOL_AUTHORIZE = 10121;
	public static final int ADDITIONAL_DATA_REQUIRED = 10122;
	public static final int PINPAD_PIN_BLOCK = 10123;
	public static final int VTOL_NO_KEYS = 10125;
	public static final int VTOL_TRX_PENDING = 10126;
	public static final int VTOL_CALL_AUTHORIZATION = 10127;
	public static final int VTOL_SENDING = 10128;
	public static final int VTOL_REQUESTING_KEYS = 10129;
	public static final int VTOL_CARD_CONFIGURATION = 10130;
	public static final int ADDITIONAL_DATA_PLAN = 10131;
	public static final int ADDITIONAL_DATA_PAYMENTS = 10132;
	public static final int VTOL_SEND_MESSAGE = 10134;
	public static final int VTOL_REQUESTING_BINS = 10136;
	public static final int VTOL_NO_BINS = 10137;
	public static final int PINPAD_KEYS = 10139;
	public static final int PINPAD_KEY_RSA = 10140;

	/**
	 * The private constructor leaves the constants to be reached statically. Being compile-time
	 * constants, their values are copied into the classes that use them, which must be rebuilt
	 * when one changes.
	 */
	private EmvkitErrorCodes() {
	}
}
