package com.norvimex.bridge.bcore.entities;

import java.io.Serializable;

/**
 * VTOL Pinpad Constants
 *
 */
public class VTOLPinpadConstants implements Serializable {

	/**
	 * Transaction type constants.
	 *
	 */
	public static final class TransactionType {

		public static final String CREATE_SESSION = "createSession";
		public static final String CLOSE_SESSION = "closeSession";
		public static final String SALE_CASHBACK = "SaleCashBack";
		public static final String GET_CONFIGURATION = "getConfiguration";

	}

	/**
	 * Pinpad fields' constants.
	 *
	 */
	public static final class Field {

		/**
		 * Pinpad field ids start at 1000, so they do not overlap the VTOL message field numbers,
		 * which are all below 200.
		 */
		public static final int CLOSE_SESSION_ACTION = 1008;
		public static final int CLOSE_SESSION_TRX_ID_LIST = 1009;
		public static final int CURRENT_SESSION_ID = 1010;
		public static final int LIB_RESPONSE_CODE = 1027;
		public static final int LIB_RESPONSE_MESSAGE = 1028;
		public static final int PROVIDER = 1102;
		public static final int CARD_CONTEXT_ID = 1103;
		public static final int PAN_LAST_DIGITS = 1106;
		public static final int PAN = 1107;
		public static final int CARD_IS_DEBIT = 1113;

	}

	public static final class CloseSessionAction {

		/**
		 * Values sent in Field.CLOSE_SESSION_ACTION.
		 */
		public static final String CLOSE = "CLOSE";
		public static final String CANCEL = "CANCEL";

	}

	/**
	 * Response code constants.
	 *
	 */
	public static final class ResponseCode {

		/**
		 * This code is set locally, not received from the server. It marks a failure, such as a
		 * connectivity error, where no response code arrived.
		 */
		public static final String UNDEFINED = "UDF"; // No el que envía el servidor, este es seteado por fw por si hubo algun error (por ej. de conectividad) y no hay responswCode
		/**
		 * Codes are three-digit strings, so compare them as strings. "011" is not equal to "11".
		 */
		public static final String OK = "000";
		public static final String USER_CANCEL = "001";
		public static final String ERROR_LAST_4_DIGITS = "002"; // Error leyendo los últimos 4 dígitos de la tarjeta.
		public static final String ERROR_TRACK_2 = "003"; // Error leyendo track 2.
		public static final String ERROR_PIN = "004"; // Error ingresando PIN.
		public static final String ERROR_CHIP = "005";
		public static final String ERROR_INVALID_DATE = "006"; // Tarjeta vencida.
		public static final String ERROR_TIMEOUT = "007";
		public static final String ERROR_COMMAND_SEQUENCE = "008"; // Secuencia incorrecta de comandos en llamadas a liblot9500.
		public static final String ERROR_COMMAND_FORMAT = "009"; // Formato incorrecto de comandos en llamadas a liblot9500.
		public static final String ERROR_COMMAND_LRC = "011"; // Checksum de bloque incorrecto.

		public static final String ERROR_SESSION_ALREADY_CREATED = "101";
		public static final String LIB_PROCESSING_REQUESTS = "102";
		public static final String LIB_PROCESSING_RESPONSE = "103";
		public static final String LIB_PROCESSING_REVERSE = "104";

		/**
		 * Codes in the 7xx range are session and flow errors, 8xx are card and pinpad errors, and
		 * 9xx are general or context errors.
		 */
		public static final String ERROR_MISSING_SESSION_FILE = "701"; // Archivo con ID de sesion actual no encontrado
		public static final String ERROR_PENDING_TRANSACTIONS = "702"; // Hay transacciones pendientes sin cerrar no resueltas
		public static final String ERROR_INVALID_SESSION_STATE = "703"; // El estado de la sesion almacenado es invalido
		public static final String ERROR_INVALID_TRANSACTION_TYPE = "704"; // El tipo de transacción es inválido
		public static final String ERROR_SENDING_MESSAGE_TO_VTOL_SERVER = "705"; // Error enviando mensaje a servidor VTOL
		public static final String ERROR_MISSING_TRANSACTION_IDS_ON_CLOSE = "706"; // No vienen IDs de transacciones para cerrar la sesion

		public static final String ERROR_UNKNOWN_PROVIDER = "801"; // Proveedor de tarjeta de credito desconocido/invalido
		public static final String ERROR_INVALID_CVC = "802"; // Codigo digitado invalido
		public static final String ERROR_PINPAD_PROTOCOL = "803"; // Error de protocolo durante comunicación con el Pinpad.
		public static final String ERROR_PINPAD_MESSAGE_FORMAT = "804"; // Error de formato en mensajes MTLX durante la comunicación con el Pinpad.
		public static final String ERROR_PINPAD_CARD_CONFIG = "805"; // Error en la configuración de Pinpad cargada para este tipo de tarjeta.
		public static final String ERROR_PINPAD_RSA_KEY = "806"; // Error descargando RSA Key a Pinpad
		public static final String ERROR_PINPAD_WORKING_KEY = "807"; // Error descargando/recuperando Working Key desde la tarjeta durante la inicialización

		public static final String ERROR_GENERAL = "901";
		public static final String ERROR_IO = "902";
		public static final String ERROR_LOAD = "911";
		public static final String ERROR_UNKNOWN_CONTEXT = "912";
		public static final String ERROR_INVALID_CONTEXT = "913";
		public static final String ERROR_LOADING_WORKING_KEY = "914"; // Falló la carga de la working key en configuración de contexto de seguridad.

	}

}
