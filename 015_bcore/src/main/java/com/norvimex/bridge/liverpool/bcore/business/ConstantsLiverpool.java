package com.norvimex.bridge.liverpool.bcore.business;

import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * Constantes de negocio de Liverpool. Los Integer se crean con Integer.valueOf (valores chicos,
 * cacheados), asi que los que los comparan con == contra el mismo codigo obtienen true.
 */
public interface ConstantsLiverpool {

	// Tipo de dato de captura para importes: 8 enteros y 2 decimales
	public static final String TYPE_DECIMAL_LIVERPOOL = FieldRequest.TYPE_DECIMAL(8, 2);

	// Precio simbolico de los articulos de regalo (Liverpool y Suburbia)
	public static final DecimalNumber GIFT_ITEM_PRICE = new DecimalNumber("0.01");
	/**
	 * Holds the same 0.01 as GIFT_ITEM_PRICE but is a separate constant, so the Suburbia price can
	 * change without touching the Liverpool one.
	 */
	public static final DecimalNumber GIFT_ITEM_PRICE_SBB = new DecimalNumber("0.01");

	// Cantidad / magnitud maxima permitida por articulo
	public static final DecimalNumber MAX_QTY_MGNTD_ALLOWED = new DecimalNumber("9999");

	// Codigo de error OMS que indica consulta de fecha estimada de entrega exitosa
	public static final Integer ESTIMATED_DELIVERY_DATE_OMS_SUCCESS_CODE = Integer.valueOf(0);

	/**
	 * These codes do not line up with AccountTypeMonedero. LPC is 4 here but 2 there, and
	 * electronic wallet is 2 here but 1 there. Only DILISA is 3 in both, so never mix codes of the
	 * two sets.
	 */
	public interface AccountType {
		public static final Integer VALE = Integer.valueOf(1);
		public static final Integer MONEDERO_ELECTRONICO = Integer.valueOf(2);
		public static final Integer DILISA = Integer.valueOf(3);
		public static final Integer LPC = Integer.valueOf(4);
	}

	/**
	 * Mismos codigos que ConstantsLiverpoolModel.AccountTypeMonedero para los tres primeros.
	 */
	public interface AccountTypeMonedero {
		public static final Integer MONEDERO_ELECTRONICO_MSR = Integer.valueOf(1);
		public static final Integer MONEDERO_LPC = Integer.valueOf(2);
		public static final Integer MONEDERO_DILISA = Integer.valueOf(3);
		public static final Integer MONEDERO_ESPECIAL = Integer.valueOf(4);
		public static final Integer MONEDERO_VIRTUAL = Integer.valueOf(5);
	}

	// Estatus del restaurante (comandas)
	public interface Alimentos {
		public static final Integer OFFLINE = Integer.valueOf(0);
		public static final Integer ONLINE = Integer.valueOf(1);
	}

	// Identificadores de los servicios web que se abren en el navegador
	public interface BrowserServicesIDs {
		public static final Integer TAILOR_SHOP_WEB_SERVICE_ID = Integer.valueOf(1);
		public static final Integer GREEN_MORTGAGE_WEB_SERVICE_ID = Integer.valueOf(2);
	}

	// Tipos de pantalla de eleccion (BcAdditionalDataChoiceException / ChoiceView)
	public interface ChoiceType {
		/**
		 * CHOICE_BUTTON and the TYPE_ codes share one numbering from 1 to 6, so a new type needs
		 * an unused code.
		 */
		public static final Integer CHOICE_BUTTON = Integer.valueOf(1);
		public static final Integer TYPE_NO_SUGGESTED = Integer.valueOf(2);
		public static final Integer TYPE_FINISH_CONFIRM = Integer.valueOf(3);
		public static final Integer TYPE_INPUT_CHOICE = Integer.valueOf(4);
		public static final Integer TYPE_PINPAD_CHOICE = Integer.valueOf(5);
		public static final Integer TYPE_INVOICE_CONFIRM = Integer.valueOf(6);
	}

	// Tipos de factura (CFDI anterior)
	public interface InvoiceTypes {
		public static final Integer NORMAL_INVOICE_CODE = Integer.valueOf(1);
		public static final Integer GENERIC_INVOICE_CODE = Integer.valueOf(2);
		public static final Integer FOREIGN_INVOICE_CODE = Integer.valueOf(3);
		public static final Integer SEARCH_CLIENT_DATA_INVOICE_CODE = Integer.valueOf(4);
	}

	// Tipos de factura CFDI 4.0
	public interface InvoiceTypesV4 {
		/**
		 * This set starts at 0. Code 1 means moral here but normal in InvoiceTypes, while codes 2
		 * to 4 mean the same in both sets.
		 */
		public static final Integer FISICA_INVOICE_CODE = Integer.valueOf(0);
		public static final Integer MORAL_INVOICE_CODE = Integer.valueOf(1);
		public static final Integer GENERIC_INVOICE_CODE = Integer.valueOf(2);
		public static final Integer FOREIGN_INVOICE_CODE = Integer.valueOf(3);
		public static final Integer SEARCH_CLIENT_DATA_INVOICE_CODE = Integer.valueOf(4);
		// Longitud del RFC: persona fisica 13, persona moral 12
		public static final int RFC_FISICA_LENGTH = 13;
		/**
		 * So a 13-character RFC is read as fisica and a 12-character one as moral; any other
		 * length matches neither.
		 */
		public static final int RFC_MORAL_LENGTH = 12;
	}

	// Tipo de producto enviado a EIC
	public interface ItemProductType {
		public static final Integer SL = Integer.valueOf(1);
		public static final Integer BT = Integer.valueOf(2);
		public static final Integer GIFT_CERTIFICATE = Integer.valueOf(3);
		public static final Integer ELECTRONIC = Integer.valueOf(4);
		public static final Integer EXPERIENCE = Integer.valueOf(5);
	}

	// Accion informada a mesa de regalos
	public interface MesaRegalosActionType {
		public static final String VENTA = "VENTA";
		public static final String DEVOLUCION = "DEVOLUCION";
		public static final String CANCELACION = "CANCELACION";
	}

	public interface PaymentMethod {
		// Mismo id que TenderConstants.HIPOTECA_VERDE_TENDER
		public static final Integer HIPOTECA_VERDE = Integer.valueOf(20);
	}

	/**
	 * Modo de entrada de la tarjeta en el pinpad: el codigo POS entry mode que informa el pinpad
	 * (01 manual, 05 chip, 07 contactless, 80 fallback a banda, 90 banda, 91 banda contactless).
	 */
	public interface PinpadConstant {
		/**
		 * Each value is the two-digit entry mode read as a number, e.g. "05" gives 5 and "91"
		 * gives 91, so leading zeros are not kept.
		 */
		public static final Integer PINPAD_MANUAL = Integer.valueOf(1);
		public static final Integer SMART_CHIP = Integer.valueOf(5);
		public static final Integer CONTACTLESS = Integer.valueOf(7);
		public static final Integer FALLBACK_BAND = Integer.valueOf(80);
		public static final Integer PINPAD_BAND = Integer.valueOf(90);
		public static final Integer MSR_CONTACTLESS = Integer.valueOf(91);
	}

	// Descripciones fijas de la devolucion de articulos marketplace web
	public interface RefundItemMkpWeb {
		public static final String DESC_STATUS = "DEVUELTO";
		public static final String DESC_TYPE_DEV = "DEVOLUCION EN TIENDA";
	}
}
