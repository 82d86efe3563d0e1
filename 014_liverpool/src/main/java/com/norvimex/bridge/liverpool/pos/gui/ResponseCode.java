package com.norvimex.bridge.liverpool.pos.gui;

/**
 * Esta interfaz consta de los códigos de respuesta que indican
 * si una transacción fue exitosa o no.
 */
public interface ResponseCode {



	/**
	 * La transacción fue APROBADA
	 */
	public static final String APROBADA       = "00";


	/**
	 * Cuando se tiene que dar un aviso
	 */
	public static final String AVISO          = "01";


	/**
	 * Cuando se muestra un mensaje de error
	 */
	public static final String ERROR          = "02";


	/**
	 * Acepta la configuración, se cancela la comunicación.
	 */
	public static final String APROBADA_CONFIG       = "03";

	/**
	 * Acepta la configuración, se cancela la comunicación.
	 */
	public static final String CLOSE_COMMUNICATION       = "03";
	/**
	 * Ocurrió un error en la comunicación
	 */
	public static final String COMMUNICATION_ERROR       = "04";



	/**
	 * Para poder validar si la información es VÁLIDA, o INVÁLIDA
	 */
	public static final String VTOL_RESPONSE_CODE       = "11";



	/**
	 * Cuando se devuelve un DATO ADIC, para mostrar los planes de pago.
	 */
	public static final String ADDITIONAL_DATA_PAYMENT_PLAN       = "12";



	/**
	 * Cuando se devuelve un DATO ADIC, para mostrar los mensajes de autorización telefónica.
	 */
	public static final String ADDITIONAL_DATA_AUTHO_TEL       = "13";



	/**
	 * Cuando se devuelve un DATO ADIC, para mostrar la situación se debe cancelar la transacción.
	 */
	public static final String ADDITIONAL_DATA_TRX_PENDING       = "14";



	/**
	 * Cuando se devuelve un DATO ADIC, para mostrar el pago con puntos.
	 */
	public static final String ADDITIONAL_DATA_POINT_PAYMENT       = "15";



	/**
	 * Cuando se devuelve un DATO ADIC, para mostrar el mensaje de CASHBACK.
	 */
	public static final String ADDITIONAL_DATA_CASHBACK       = "16";


	/**
	 * Cuando no se puede configurar el POS.
	 */
	public static final String ERROR_CONFIG       = "31";



	/**
	 * Cuando se solicita la inyección de llaves.
	 */
	public static final String INJECT_KEYS       = "62";



	/**
	 * Cuando hay un ERROR INESPERADO.
	 */
	public static final String ERROR_INESPERADO       = "99";

	
}
