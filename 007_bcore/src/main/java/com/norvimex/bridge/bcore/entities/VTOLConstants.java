/*
 * Defines the integer field identifiers and fixed text values used to build and read VTOL protocol
 * messages, as compile-time constants that other classes use by qualified name or take in
 * unqualified by implementing this interface. The FIELD_ numbers are keys, not a dense range.
 * Several numbers carry two names each (103, 104, 106 and 137), so a field looked up by number
 * alone does not reveal which name it was set under. The string groups below hold the literal
 * texts for transaction types, modes, codes and flags. Java inlines these constants into the
 * classes that use them, so a changed value only reaches those classes once they are recompiled.
 */
package com.norvimex.bridge.bcore.entities;

import ar.com.synthesis.vtol.client.VtolClientConstants;

/**
 * VTOL Protocol
 * 
 */
public interface VTOLConstants extends VtolClientConstants {

	// Fields
	public static final int FIELD_STORE = 1;
	public static final int FIELD_NODE = 2;
	public static final int FIELD_SERVER = 3;
	public static final int FIELD_MESSAGE_TYPE = 4;

	/**
	 * The numbering skips values here and further down: nothing is named 5, and nothing lies
	 * between 19 and 22. A loop from 1 up to the highest number would therefore hit keys with no
	 * name in this interface.
	 */
	public static final int FIELD_CARD_NUMBER = 6;
	public static final int FIELD_CARD_EXPIRATION_DATE = 7;
	public static final int FIELD_CVC = 8;
	public static final int FIELD_TRACK2 = 9;
	public static final int FIELD_POS_INPUT_MODE = 10;
	public static final int FIELD_TRX_TYPE = 11;
	public static final int FIELD_AMOUNT = 12;
	public static final int FIELD_CURRENCY_POS_CODE = 13;

	public static final int FIELD_PAYMENTS = 14;
	public static final int FIELD_PLAN = 15;

	public static final int FIELD_TRX_ORIGINAL_DATE = 16;
	public static final int FIELD_TRX_ORIGINAL_TICKET_NUMBER = 17;
	public static final int FIELD_REFERED_SALE = 18;
	public static final int FIELD_LAST_TRX_ACTION = 19;
	public static final int FIELD_AUTHORIZATION_CODE = 22;
	public static final int FIELD_AUTHORIZATION_MODE = 23;
	public static final int FIELD_LAST_TRX_ID = 24;
	public static final int FIELD_TRX_DATETIME = 25;

	public static final int FIELD_RESPONSE_CODE = 26;
	public static final int FIELD_ISO_CODE = 27;
	public static final int FIELD_RESPONSE_MESSAGE = 28;
	public static final int FIELD_SERIAL_NUMBER = 29;
	public static final int FIELD_BUSINESS_NUMBER = 30;
	public static final int FIELD_LOT_NUMBER = 31;
	public static final int FIELD_TICKET = 32;
	public static final int FIELD_CARD_ISSUER_NAME = 33;
	public static final int FIELD_HOST_NAME = 34;
	public static final int FIELD_ERROR_DESCRIPTION = 35;

	public static final int FIELD_PAYMENT_CONDITION = 53; // 1 CONTADO 2 CREDITO

	public static final int FIELD_PIN_BLOCK = 56; // PIN
	public static final int FIELD_ACCOUNT_TYPE = 57; // CAJA DE AHORRO O CUENTA CORRIENTE
	public static final int FIELD_WORKING_KEY = 58; // Clave privada

	public static final int FIELD_TRACK1 = 66;

	public static final int FIELD_REFERENCE_REFERRAL_NUMBER = 68;
	public static final int FIELD_CARD_EFFECTIVE_DATE = 70;
	public static final int FIELD_CHECK_PENDING_STRING = 71;
	public static final int FIELD_CREDIT_CARD_CONDITION = 72; // 0 NuevaExposicion, 1 UltimaRetension
	public static final int FIELD_INTEREST_AMOUNT = 73; // Monto diferido
	public static final int FIELD_REQUEST_ACCOUNT_NUMBER = 74;
	public static final int FIELD_ACCOUNT_NUMBER = 75;
	public static final int FIELD_RESPONSE_AUTH = 81;

	public static final int FIELD_CARD_NUMBER_GIFT_CARD = 100;
	public static final int FIELD_CVV2_GIFT_CARD = 101;

	public static final int FIELD_PROC_CODE_GIFT_CARD = 103;
	/**
	 * Holds the same number, 103, as FIELD_PROC_CODE_GIFT_CARD on the line above, so both names
	 * address one slot.
	 */
	public static final int FIELD_EMV_ENCRYPTED_TYPE = 103;

	public static final int FIELD_CARD_NUMBER_NEW_GIFT_CARD = 104;
	/**
	 * Holds the same number, 104, as FIELD_CARD_NUMBER_NEW_GIFT_CARD above.
	 */
	public static final int FIELD_EMV_ENCRYPTED_DATA = 104;

	public static final int FIELD_CVV2_NEW_GIFT_CARD = 105;
	public static final int FIELD_TRX_NUMBER = 106;
	/**
	 * Holds the same number, 106, as FIELD_TRX_NUMBER on the line above.
	 */
	public static final int FIELD_PINPAD_LOGICAL_SERIAL_NUMBER = 106;
	public static final int FIELD_PINPAD_PHYSICAL_SERIAL_NUMBER = 107;
	public static final int FIELD_USE_ENCRYPTED_DATA = 108;
	public static final int FIELD_TERMINAL_CAPABILITY = 118;
	public static final int FIELD_SERVICE_CODE = 137;
	/**
	 * Holds the same number, 137, as FIELD_SERVICE_CODE on the line above.
	 */
	public static final int FIELD_CONF_VERSION = 137;
	public static final int FIELD_CONF_DATA = 138;
	public static final int FIELD_ENCRYPT_REQUIRED = 164;
	public static final int FIELD_PUBLIC_RSA_KEY = 165;
	public static final int FIELD_PROVIDER_POS_CODE = 166;

	// Values
	// Server
	public static final String SERVER_VTOL = "VTOL";

	// Message Type
	public static final String MESSAGE_TYPE_DATA = "DATA";
	public static final String MESSAGE_TYPE_CONTROL = "CONTROL";

	// Transactions
	// Input mode
	public static final String INPUT_MODE_MANUAL = "Manual";
	public static final String INPUT_MODE_MSR = "MSR";

	// TRX type
	public static final String TRX_TYPE_SALE = "Sale";
	/**
	 * The transaction-type texts are matched as exact strings, and String.equals is
	 * case-sensitive, so "sale" would not equal TRX_TYPE_SALE. Some of the values are English
	 * words and some are Spanish.
	 */
	public static final String TRX_TYPE_REFUND = "Refund";
	public static final String TRX_TYPE_PRE_AUTHORIZATION = "PreAuthorization";
	public static final String TRX_TYPE_VOID_SALE = "VoidSale";
	public static final String TRX_TYPE_VOID_REFUND = "VoidRefund";
	public static final String TRX_TYPE_UNSYNC_COMPLETION = "UnSyncCompletion";
	public static final String TRX_TYPE_CHECK_PENDING = "CheckPending";
	public static final String TRX_TYPE_CONSULT = "Consulta";
	public static final String TRX_TYPE_ACTIVATE = "Activacion";
	public static final String TRX_TYPE_RECHARGE = "Recarga";
	public static final String TRX_TYPE_RECHARGE_OFFLINE = "RecargaOffline";
	public static final String TRX_TYPE_REFUND_RECHARGE = "DevolucionRecarga";
	public static final String TRX_TYPE_REDEMPTION = "Redencion";
	public static final String TRX_TYPE_REFUND_REDEMPTION = "DevolucionRedencion";
	public static final String TRX_TYPE_TRANSFER = "Transferencia";
	public static final String TRX_POS_CONF_QUERY = "PosConfQuery";

	// Currency
	public static final String CURRENCY_PESOS_AR = "$";
	/**
	 * The currency values are symbol texts, not numeric currency codes.
	 */
	public static final String CURRENCY_DOLLARS_US = "U$S";

	// Referred sale
	public static final String REFERED_SALE_TRUE = "1";

	// Last transaction action
	public static final String LAST_TX_ACTION_COMMIT = "Commit";
	public static final String LAST_TX_ACTION_ROLLBACK = "Rollback";

	// Authorizacion Mode
	public static final String AUTH_MODE_ONLINE = "Online";
	public static final String AUTH_MODE_OFFHOST = "Offhost";
	public static final String AUTH_MODE_OFFLINE = "Offline";
	/**
	 * An alias whose value is "Online", the same as AUTH_MODE_ONLINE. Code that compares against
	 * either constant matches the same text.
	 */
	public static final String AUTH_MODE_DEFAULT = AUTH_MODE_ONLINE;

	// Vario
	public static final String ACCOUNT_TYPE_PESOS_SAVING = "PesosSaving"; // CAJA DE AHORRO
	public static final String ACCOUNT_TYPE_PESOS_CHECK = "PesosCheck"; // CUENTA CORRIENTE

	/**
	 * These hold the same texts as MSG_FIELD_VALUE_TRUE and MSG_FIELD_VALUE_FALSE below.
	 */
	public static final String CHECK_PENDING_ACTIVE = "True";
	public static final String CHECK_PENDING_DEACTIVE = "False";

	public static final String TERMINAL_CAPABILITY_MANUAL = "1";
	public static final String TERMINAL_CAPABILITY_MSR = "2";
	public static final String TERMINAL_CAPABILITY_EMV = "5";

	public static final String REQUEST_ACCOUNT_NUMBER_DEFAULT = "1";	// Valor por defecto para solicitar nro. de cuenta destino (propia) en credito

	// Response Code
	public static final String RESPONSE_CODE_ISO8583 = "Iso8583";
	public static final String RESPONSE_CODE_ERROR = "Error";
	/**
	 * Only the ISO8583 response type is paired with the two-digit ISO codes that follow. The Error
	 * and TrxIsPending values are separate outcomes.
	 */
	public static final String RESPONSE_CODE_TRX_IS_PENDING = "TrxIsPending";

	// ISO Code
	public static final String ISO_CODE_APPROVED = "00";
	/**
	 * The text "01" also appears below as ISO_CODE_MONEDERO_NON_EXISTENT. The code alone does not
	 * say which table applies; the server that answered decides it.
	 */
	public static final String ISO_CODE_TELEPHONIC_AUTH = "01";
	public static final String ISO_CODE_ERROR_SENDING = "77";
	
	// Iso code (enviado como respuesta desde el Hub) (Tabla de códigos MONEDERO)
	public static final String ISO_CODE_MONEDERO_NON_EXISTENT = "01";
	public static final String ISO_CODE_MONEDERO_INACTIVED = "02";
	public static final String ISO_CODE_MONEDERO_DEFEATED = "03";
	public static final String ISO_CODE_MONEDERO_CANCELED = "04";
	public static final String ISO_CODE_MONEDERO_INSUFFICIENT_BALANCE = "05";
	public static final String ISO_CODE_MONEDERO_NOT_RECHARGEABLE = "09";
	public static final String ISO_CODE_MONEDERO_INVALID_STATE_DESTINATION = "11";
	public static final String ISO_CODE_MONEDERO_DISTINCT_TYPES = "16";
	public static final String ISO_CODE_MONEDERO_INVALID_STATE = "17";
	public static final String ISO_CODE_MONEDERO_INVALID_AMOUNT = "20";	
	public static final String ISO_CODE_MONEDERO_NOT_MANAGED = "99";	
		
	// Values
	public static final String MSG_FIELD_VALUE_TRUE = "True";
	/**
	 * Booleans are written in two forms, as words ("True"/"False") or as digits ("1"/"0").
	 * REFERED_SALE_TRUE uses the digit form and CHECK_PENDING_ACTIVE uses the word form.
	 */
	public static final String MSG_FIELD_VALUE_FALSE = "False";
	public static final String MSG_FIELD_VALUE_TRUE_NUMERIC = "1";
	public static final String MSG_FIELD_VALUE_FALSE_NUMERIC = "0";

	// VTOL Servers
	public static final String SERVER_ID_CREDITO_DEBITO = "CREDITO_DEBITO";
	/**
	 * These are the texts that identify a server, distinct from SERVER_VTOL, which names the
	 * protocol server in FIELD_SERVER.
	 */
	public static final String SERVER_ID_MONEDERO = "MONEDERO";
}
