/*
 * Collects the role-name strings the application checks for: first the security and business
 * manager console roles, then point-of-sale permissions and supervisor override roles. Every field
 * in an interface is implicitly public static final, and these String literals are compile-time
 * constants, so the compiler copies each value into the classes that reference it. After changing
 * a value, those classes must be recompiled or they keep the old text.
 */
package com.norvimex.bridge.bcore.entities;

/**
 * Constants for role names
 */
public interface RoleConstants
{
	// BridgeSecurity Console
	public static final String RS_CONSOLE = "rs-console"; // Security Console Access
	/**
	 * Standard and admin variants of the same console area are distinct strings, and this
	 * interface defines no relation between them.
	 */
	public static final String RS_RETAILMODEL = "rs-retailmodel"; // Security Console Retail Model Standard Access
	public static final String RS_SECURITY = "rs-security"; // Security Console Security Standard Access
	public static final String RS_CONFIGURATION = "rs-configuration"; // Enable Edit Terminal
	public static final String RS_AUDIT = "rs-audit"; // Security Console Audit Standard Access

	public static final String RS_SECURITY_ADMIN = "rs-security-admin"; // Security Console Security Full Access
	public static final String RS_RETAILMODEL_ADMIN = "rs-retailmodel-admin"; // Security Console Retail Model Full Access

	/**
	 * Business manager roles follow the same standard/full pairing, with the full variant ending
	 * in -admin.
	 */
	public static final String RS_BM_CONSOLE = "rs-bm-console"; //Business Manager Console Access - Standard
	public static final String RS_BM_CONSOLE_ADMIN = "rs-bm-console-admin"; //Business Manager Console Access - Full

	public static final String RS_CENTRAL_CONFIGURATION = "rs-central-configuration"; //Enable Central Configuration Center

	// POS authorization roles
	public static final String SUPERVISOR_AUTHORIZATION = "pos-supervisor";

	/**
	 * These two values use different words from their constant names, so refer to the constants
	 * rather than retyping the strings.
	 */
	public static final String SALES = "pos-ventas";
	public static final String RETURNS = "pos-devoluciones";

	/**
	 * Each of these is a separate string, so granting one operation grants none of the others.
	 */
	public static final String ADD_ITEM_TO_TRANSACTION = "pos-add-item";
	public static final String VOID_ITEM_IN_TRANSACTION = "pos-cancel-item";
	public static final String ADD_CUSTOMER_TO_TRANSACTION = "pos-customer-transaction";
	public static final String ADD_PAYMENT_TO_TRANSACTION = "pos-payment-transaction";
	public static final String VOID_PAYMENT_IN_TRANSACTION = "pos-cancel-payment-transaction";
	public static final String ITEMS_QUERY = "pos-item-query"; // Consultar Articulos
	public static final String PRICE_QUERY = "pos-price-query"; // Consultar Precios
	public static final String PUT_MANUAL_DISCOUNTS = "pos-manual-discount";
	public static final String VOID_DISCOUNTS = "pos-cancel-discount";
	/**
	 * Each of these six accounting roles has a matching cancel role and a matching recover role
	 * further down, with the same suffix after pos-cancel- or pos-recover-.
	 */
	public static final String CASH_COUNT_ACCOUNTING_TRANSACTION = "pos-arqueo";
	public static final String CASH_WITHDRAWAL_ACCOUNTING_TRANSACTION = "pos-retiro";
	public static final String RECEIVED_PAYMENTS_REPORT_ACCOUNTING_TRANSACTION = "pos-informe-caja";
	public static final String TENDER_LOAN_ACCOUNTING_TRANSACTION = "pos-dotacion";
	public static final String CASH_OPENING_ACCOUNTING_TRANSACTION = "pos-apertura-cajon";
	public static final String TENDER_EXCHANGE_ACCOUNTING_TRANSACTION = "pos-cambio-valores";

	/**
	 * The sale and return cancel roles do not follow the base values. CANCEL_SALE_TRANSACTION has
	 * no sale word at all, and CANCEL_RETURN_TRANSACTION uses the singular where RETURNS uses the
	 * plural.
	 */
	public static final String CANCEL_SALE_TRANSACTION = "pos-cancel-transaction";
	public static final String CANCEL_RETURN_TRANSACTION = "pos-cancel-devolucion";
	public static final String CANCEL_CASH_COUNT_ACCOUNTING_TRANSACTION = "pos-cancel-arqueo";
	public static final String CANCEL_CASH_WITHDRAWAL_ACCOUNTING_TRANSACTION = "pos-cancel-retiro";
	public static final String CANCEL_RECEIVED_PAYMENTS_REPORT_ACCOUNTING_TRANSACTION = "pos-cancel-informe-caja";
	public static final String CANCEL_TENDER_LOAN_ACCOUNTING_TRANSACTION = "pos-cancel-dotacion";
	public static final String CANCEL_CASH_OPENING_ACCOUNTING_TRANSACTION = "pos-cancel-apertura-cajon";
	public static final String CANCEL_TENDER_EXCHANGE_ACCOUNTING_TRANSACTION = "pos-cancel-cambio-valores";

	/**
	 * Suspending has a single role, while recovery has one general role plus one role for each
	 * transaction kind.
	 */
	public static final String SUSPEND_TRANSACTION = "pos-suspend-transaction";
	public static final String RECOVER_SUSPENDED_TRANSACTION = "pos-recover-transaction";
	public static final String RECOVER_SALE_SUSPENDED_TRANSACTION = "pos-recover-sale-transaction";
	/**
	 * This value says refund, unlike the word used in RETURNS and CANCEL_RETURN_TRANSACTION, so it
	 * cannot be built from those strings.
	 */
	public static final String RECOVER_RETURN_SUSPENDED_TRANSACTION = "pos-recover-refund-transaction";
	public static final String RECOVER_CASH_COUNT_SUSPENDED_ACCOUNTING_TRANSACTION = "pos-recover-arqueo";
	public static final String RECOVER_CASH_WITHDRAWAL_SUSPENDED_ACCOUNTING_TRANSACTION = "pos-recover-retiro";
	public static final String RECOVER_RECEIVED_PAYMENTS_REPORT_SUSPENDED_ACCOUNTING_TRANSACTION = "pos-recover-informe-caja";
	public static final String RECOVER_TENDER_LOAN_SUSPENDED_ACCOUNTING_TRANSACTION = "pos-recover-dotacion";
	public static final String RECOVER_CASH_OPENING_SUSPENDED_ACCOUNTING_TRANSACTION = "pos-recover-apertura-cajon";
	public static final String RECOVER_TENDER_EXCHANGE_SUSPENDED_ACCOUNTING_TRANSACTION = "pos-recover-cambio-valores";
		
	public static final String TRANSFER_TERMINAL = "pos-transfer-terminal";
	public static final String SIGN_OFF = "pos-signoff"; // Cambio en Caja
	public static final String SELLER_AUTHORIZATION = "pos-seller";
	public static final String TILLER_AUTHORIZATION = "pos-cajero";
	public static final String MULTIPLE_SESSIONS = "pos-multiplesessions"; // Multiples Terminales
	/**
	 * Supervisor override roles all share the pos-sup- prefix, and twelve of the twenty-two also
	 * share pos-sup-excede-limite-.
	 */
	public static final String POS_SUP_INGRESO_LIMITE_NEGATIVO_DPTO = "pos-sup-ingreso-limite-negativo-dpto";
	public static final String POS_SUP_EXCEDE_LIMITE_NEGATIVO_TRX = "pos-sup-excede-limite-negativo-trx";
	public static final String POS_SUP_EXCEDE_LIMITE_TRX_MISC = "pos-sup-excede-limite-trx-misc";
	public static final String POS_SUP_EXCEDE_LIMITE_RETIRO = "pos-sup-excede-limite-retiro";
	public static final String POS_SUP_EXCEDE_LIMITE_DOTACION = "pos-sup-excede-limite-dotacion";
	public static final String POS_SUP_EXCEDE_LIMITE_ANULACION_TRX = "pos-sup-excede-limite-anulacion-trx";
	/**
	 * This is the only value here with capital letters, so a case-sensitive match needs exactly
	 * the same capitals.
	 */
	public static final String POS_SUP_EXCEDE_LIMITE_CAMBIO_MEDIO_DE_PAGO = "pos-sup-excede-limite-cambio-medioDePago";
	public static final String POS_SUP_DEVOLUCION_ITEM_NO_VENDIDO = "pos-sup-devolucion-item-no-vendido";
	public static final String POS_SUP_EXCEDE_LIMITE_VERIF_PAGO = "pos-sup-excede-limite-verif-pago";
	public static final String POS_SUP_RECHAZO_VERIF_PAGO = "pos-sup-rechazo-verif-pago";
	public static final String POS_SUP_EXCEDE_LIMITE_NRO_PAGOS = "pos-sup-excede-limite-nro-pagos";
	public static final String POS_SUP_EXCEDE_LIMITE_CAMBIO_VALORES = "pos-sup-excede-limite-cambio-valores";
	public static final String POS_SUP_EXCEDE_LIMITE_DIFERENCIA_PRECIO = "pos-sup-excede-limite-diferencia-precio";
	public static final String POS_SUP_EXCEDE_LIMITE_ANULACION_POR_PESO = "pos-sup-excede-limite-anulacion-por-peso";
	public static final String POS_SUP_EXCEDE_LIMITE_DESCUENTOS = "pos-sup-excede-limite-descuentos";
	public static final String POS_SUP_SIGNOFF_FORZADO = "pos-sup-signoff-forzado";
	public static final String POS_SUP_PAGO_CUPON_MAYOR_TOTAL_VENTA = "pos-sup-pago-cupon-mayor-total-venta";
	public static final String POS_SUP_CAMBIO_CAJON_DINERO = "pos-sup-cambio-cajon-dinero";
	public static final String POS_SUP_SIGNON_OFFLINE_STANDALONE = "pos-sup-signon-offline-standalone";
	public static final String POS_SUP_SIGNON_LOGUEADO = "pos-sup-signon-logueado";
	public static final String POS_SUP_SALTAR_FRANQUEO = "pos-sup-saltar-franqueo";
	public static final String POS_SUP_FORZAR_CIERRE = "pos-sup-forzar-cierre";
	public static final String POS_CIERRE_Z = "pos-cierre-z"; // Cierres
	public static final String POS_INFORME_X = "pos-informe-x"; // Cierres
	public static final String POS_INFORMES_FISCALES = "pos-informes-fiscales"; // Reportes Desconsolidados
	public static final String POS_CUSTOMER_CREATE = "pos-customer-create"; // Consultar Clientes
	public static final String POS_GIFT_ITEM = "pos-gift-item"; // GiftCards
	/**
	 * The two final roles use a plain pos- prefix, not pos-sup-, so any selection of supervisor
	 * roles by prefix would leave them out.
	 */
	public static final String CANCEL_TRANSACTION_WHEN_UNBALANCED_CARD_PAYMENTS = "pos-cancel-transaction-unbalanced-card-payments";
	/**
	 * The constant name says STATE but the value ends in status, so refer to the constant rather
	 * than retyping the string.
	 */
	public static final String LOGIN_OFFLINE_WITHOUT_STORE_STATE = "pos-offline-without-store-status";
}
