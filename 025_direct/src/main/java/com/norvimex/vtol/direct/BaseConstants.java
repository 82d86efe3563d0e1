package com.norvimex.vtol.direct;

/**
 * Constantes del terminal de pagos.
 */
public final class BaseConstants {

	private BaseConstants() {
	}

	/**
	 * Tipo de transaccion que se pide al pinpad al leer la tarjeta.
	 */
	public static final class TransactionType {

		/**
		 * Compare with equals, not ==, against Integers built elsewhere.
		 */
		public static final Integer VENTA = Integer.valueOf(1);

		public static final Integer DEVOLUCION = Integer.valueOf(2);

		private TransactionType() {
		}
	}
}
