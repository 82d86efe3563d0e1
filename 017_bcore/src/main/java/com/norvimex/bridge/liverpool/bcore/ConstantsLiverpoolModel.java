/*
 * Defines only constants, grouped into nested interfaces by the kind of code they carry: charset
 * names, tender ids in two numbering schemes, terminal, printer, store, delivery and service
 * kinds, keys and element names for external requests with their numeric request types, response
 * codes, card kinds, transaction types, message kinds and assorted single values. No logic runs
 * here; callers read the values either qualified through the nested interface or unqualified by
 * implementing it. The int and String fields set from literals are compile-time constants, which
 * javac copies into every class that reads them, so changing one means rebuilding those classes.
 * The Integer fields built with new Integer and the DecimalNumber are created once, when the
 * interface is initialized. Several groups reuse the same number or text for unrelated meanings,
 * so a value only means something together with the group it came from.
 */
package com.norvimex.bridge.liverpool.bcore;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public interface ConstantsLiverpoolModel {

	public static final String ENVIRONMENT = "appEnvType";
    /**
     * These are Java charset names, as taken by String.getBytes(String) and new String(byte[],
     * String). ISO-8859-1 and UTF-8 are charsets every Java platform must support, and ASCII is an
     * alias of the required US-ASCII, so looking up any of these three does not fail.
     */
    public static final String ENCODING = "ISO-8859-1";
    public static final String ENCODING_UTF8 = "UTF-8";
    public static final String ENCODING_ASCII = "ASCII";
    
    /**
     * These are IBM code page names in the JDK's Cp spelling. They are not among the charsets the
     * platform must provide, so on a runtime without the extended charsets, Charset.forName throws
     * UnsupportedCharsetException and the String methods throw UnsupportedEncodingException.
     * Cp1047 is an EBCDIC page, so its letters and digits do not share byte values with ASCII.
     */
    public static final String ENCODING_IBM_Cp858 = "Cp858";
    public static final String ENCODING_IBM_Cp1047 = "Cp1047";
    
    public static final int DEFAULT_LONG_REFERENCE = 18;
    
    /**
     * The value starts with an underscore, so appending it to a name gives one joined token: "X" +
     * AGENCY_BSP is "X_BSP".
     */
    public static final String AGENCY_BSP = "_BSP";
    
    /**
     * The four button ids run 996 to 999, one value each, so a lookup by id within this group
     * cannot match two buttons.
     */
    public interface BrowserBtnId {
        /**
         * new Integer always makes a fresh object, so == against another boxed value is false even
         * when the numbers match; new Integer(999) == Integer.valueOf(999) is false. Compare these
         * fields with equals, or compare their intValue() results. The same holds for every
         * Integer field built this way in this interface.
         */
        public static final Integer HIPOTECA_VERDE_BTN_ID = new Integer(999);
        public static final Integer SASTRERIA_BTN_ID = new Integer(998);
        public static final Integer COBRO_RELOJES_BTN_ID = new Integer(997);
        public static final Integer PRESUPUESTO_RELOJES_BTN_ID = new Integer(996);
    }

    /**
     * Holds two independent numbering schemes: the tender ids just below and the _GSA ids further
     * down. Several numbers appear in both with different meanings, so a tender number must be
     * checked only against the scheme it was issued in.
     */
    public interface TenderConstants {

        /**
         * The tender ids run from 4 to 20 with gaps (5, 6, 8, 12 and 18 are unused), so they
         * cannot serve as positions in a dense array.
         */
        public static final Integer REGALO_ABIERTO                          = new Integer(4);
        public static final Integer CHEQUE_TENDER                           = new Integer(7);
        public static final Integer DOLARES_TENDER                          = new Integer(9);
        public static final Integer QUETZALES_TENDER                        = new Integer(10);
        public static final Integer COUPON_TENDER                           = new Integer(11);
        public static final Integer EUROS_TENDER                            = new Integer(13);
        /**
         * This identifier and DOLAR_BELICEÑO_GSA contain a non-ASCII letter, which Java allows.
         * The source file must be compiled with the encoding it was saved in (javac -encoding).
         * Otherwise the identifier is read as different characters, and every reference to it
         * stops compiling.
         */
        public static final Integer DOLARES_BELICEÑOS_TENDER              = new Integer(14);
        public static final Integer DOLARES_CANADIENSES_TENDER            = new Integer(15);
        public static final Integer DILISA_SUBURBIA_TENDER                  = new Integer(16);
        public static final Integer BANCARIA_PROPIA_SUBURBIA_TENDER        = new Integer(17);
        public static final Integer VALE_SUBURBIA_TENDER                    = new Integer(19);
        public static final Integer HIPOTECA_VERDE_TENDER                   = new Integer(20);


        /**
         * The GSA ids run from 0 to 32 with gaps and overlap the ids above. For example, 10 is
         * QUETZALES_TENDER above but CARD_TENDER_GSA here, and 20 is HIPOTECA_VERDE_TENDER above
         * but BANCARIA_PROPIA_SUBURBIA_TENDER_GSA here. Nothing in this interface maps one scheme
         * to the other.
         */
        public static final Integer CHEQUE_GSA                              = new Integer(0);
        public static final Integer COUPON_GSA                              = new Integer(1);
        public static final Integer VALE_MONEDERO_GSA                       = new Integer(2);
        public static final Integer CERT_AMEX_GSA                           = new Integer(3);
        public static final Integer DILISA_TENDER_GSA                       = new Integer(8);
        public static final Integer CARD_TENDER_GSA                         = new Integer(10);
        public static final Integer LPC_TENDER_GSA                          = new Integer(11);
        public static final Integer CASH_TENDER_GSA                         = new Integer(15);
        public static final Integer DILISA_SUBURBIA_TENDER_GSA              = new Integer(19);
        public static final Integer BANCARIA_PROPIA_SUBURBIA_TENDER_GSA     = new Integer(20);
        public static final Integer DOLAR_BELICEÑO_GSA                    = new Integer(26);
        public static final Integer EUROS_GSA                               = new Integer(27);
        public static final Integer DOLAR_CANADIENSE_GSA                 = new Integer(28);
        public static final Integer DOLAR_TENDER_GSA                        = new Integer(30);
        public static final Integer QUETZALES_GSA                           = new Integer(31);
        /**
         * This id is 32, separate from DILISA_SUBURBIA_TENDER_GSA at 19, so a test against one of
         * them never matches the other.
         */
        public static final Integer DILISA_SUBURBIA_TENDER_GSA_KIOSKO       = new Integer(32);

    }

    /**
     * The terminal kinds run from 0 to 4 without gaps. DEFAULT here is an Integer, unrelated to
     * the String CodeTypesDelivery.DEFAULT.
     */
    public interface TerminalType{
    	public static final Integer DEFAULT = new Integer(0);
    	public static final Integer MOBILE = new Integer(1);
    	public static final Integer POS = new Integer(2);
    	public static final Integer WEB = new Integer(3);
    	public static final Integer KIOSKO = new Integer(4);
    }
    
    /**
     * The station types are 1, 2, 4, 5, 7 and 8, leaving 3 and 6 unused. A table sized by the
     * count (six) therefore cannot be indexed by value: 8 would fall past its end.
     */
    public interface PrintsStationsType{
    	public static final Integer PRINTER_STATION_TYPE_4610 = new Integer(1);
    	public static final Integer PRINTER_STATION_TYPE_SMT_300 = new Integer(2);
    	public static final Integer PRINTER_STATION_TYPE_SMT_650 = new Integer(4);
    	public static final Integer PRINTER_STATION_TYPE_JAVAPOS = new Integer(5);
    	public static final Integer PRINTER_STATION_TYPE_IMAGE = new Integer(7);
    	public static final Integer PRINTER_STATION_TYPE_SUNMI = new Integer(8);
    }
    
    /**
     * The wallet account types run from 1 to 3. None uses 0, so 0 can never match one of them.
     */
    public interface AccountTypeMonedero{
    	
    	public static final Integer MONEDERO_ELECTRONICO_MSR = new Integer(1);
    	
    	public static final Integer MONEDERO_LPC = new Integer(2);
    	public static final Integer MONEDERO_DILISA = new Integer(3);
    	
    }
    
    /**
     * This instance is built once, from the decimal text of one million, when the interface is
     * first initialized, and every reader shares it.
     */
    public static final DecimalNumber MILLION = new  DecimalNumber("1000000");
    
    /**
     * These reuse 0 and 1, as do TypesOmnicanal, TypesMarketplace and the pairs in TypesVas, so a
     * bare 0 or 1 does not by itself tell which group it belongs to.
     */
    public interface StoreType{
    	public static final Integer LIVERPOOL = new Integer(0);
    	public static final Integer SUBURBIA = new Integer(1);
    }

    /**
     * TypesOmnicanal and TypesMarketplace declare the same two names with the same values. A class
     * that implements both and writes CLICK_COLLECT unqualified gets an ambiguous-reference
     * compile error, so such code must name the interface.
     */
    public interface TypesOmnicanal{
    	public static final Integer CLICK_COLLECT = new Integer(0);
    	public static final Integer SEND_ADDRESS = new Integer(1);
    }

    public interface TypesMarketplace{
    	public static final Integer CLICK_COLLECT = new Integer(0);
    	public static final Integer SEND_ADDRESS = new Integer(1);
    }

    /**
     * The values pair off, two names to each number. SALE_ADDED_VALUE_SERVICES and SALE_RENT_SUIT
     * are both 0, and SALE_RENT and SALE_RENT_DRESS are both 1. A stored 0 or 1 is only meaningful
     * if the reader knows which pair it was chosen from.
     */
    public interface TypesVas{
    	public static final Integer SALE_ADDED_VALUE_SERVICES = new Integer(0);
    	public static final Integer SALE_RENT = new Integer(1);
    	public static final Integer SALE_RENT_SUIT = new Integer(0);
    	public static final Integer SALE_RENT_DRESS = new Integer(1);
    }

    public interface PrintConstants{
        public static final String CR_STATION_COMMAND   = "@CR";
        public static final String EJ_STATION_COMMAND   = "@EJ";
        public static final String CREJ_STATION_COMMAND = "@CREJ";
        public static final String DI_STATION_COMMAND   = "@DI";
        public static final String SET_CHARS_PER_LINE   = "@setCharsPerLine";
        public static final String SET_BARCODE          = "@parseBarcode";
        public static final String SET_BITMAP          = "@bitmap";

        /**
         * Unlike the markers above, this one has no leading '@', so a test for the '@' prefix does
         * not pick it up.
         */
        public static final String  ROTATE_COMMAND = "BeginRotatePrint";
        
    }
    
    /**
     * Holds three forms of string: plain keys such as EIC_REQUEST_BAJA, whose text equals the
     * constant's name; dotted keys such as message.eic.request.alta.cfdi; and XML element names
     * carrying a namespace prefix (NS1:, tns:, skug:). Renaming a constant does not change its
     * text, but editing the text changes the key callers match against.
     */
    public interface EICMessages {

        public static final String EIC_REQUEST_CARD_BALANCE = "EIC_REQUEST_CARD_BALANCE";
        public static final String SASTRERIA = "CambioEstatusPOSResponse";
        /**
         * This is an element name with its prefix, so an exact string comparison only matches an
         * element written with the same NS1 prefix, not the bare local name FacturarPOSResponse.
         */
        public static final String CFDI_ALTA = "NS1:FacturarPOSResponse";
        public static final String CFDI_CONSULTA = "NS1:BuscaDtsFiscalResponse";
        /**
         * These keys are lower-case and dot-separated, unlike the EIC_REQUEST_ keys. Lookups are
         * case-sensitive, so the exact spelling here is the key.
         */
        public static final String REQUEST_ALTA_CFDI = "message.eic.request.alta.cfdi";
        public static final String REQUEST_ALTA_CFDI_EXTRANJERO = "message.eic.request.alta.cfdi.extranjero";
        public static final String REQUEST_ITEM_ALTA_CFDI = "message.eic.request.item.alta.cfdi";
        public static final String REQUEST_ALTA_METODOS_PAGO_CFDI = "message.request.alta.metodos.pago.cfdi";
        public static final String REQUEST_CONSULTA_CFDI = "message.eic.request.consulta.cfdi";
        /**
         * The text ends with a period, so appending a code gives the full key: this value + "01"
         * is "error.cfdi.errorFacturaTypes.okCodeType.01".
         */
        public static final String ERROR_CFDI_FACTURATYPE_OKCODETYPE = "error.cfdi.errorFacturaTypes.okCodeType.";
        public static final String REQUEST_ALTA_METODOS_PAGO_CFDI_FASEIV = "message.request.alta.metodos.pago.cfdi.faseIV";
        /**
         * The prefix here is skug:, not NS1:, so code that strips or expects "NS1:" does not
         * handle this name.
         */
        public static final String CONSULTA_SKU_VARIANTES = "skug:ConsultaSku_GenericosResponse";
        public static final String CONSULTA_CLIENTES = "NS1:BusquedaClienteResponse";
        public static final String EIC_SASTRERIA_ORDEN_ITEM = "EIC_SASTRERIA_ORDEN_ITEM";
        public static final String EIC_SASTRERIA_ORDEN = "EIC_SASTRERIA_ORDEN";
        public static final String EIC_REQUEST_CONSULTA_CUPON_SIEBEL = "EIC_REQUEST_CONSULTA_CUPON_SIEBEL";
        public static final String EIC_REQUEST_CONSULTA_CUPON_LOYALTY = "EIC_REQUEST_CONSULTA_CUPON_LOYALTY";
        public static final String EIC_REQUEST_VENTA_LLANTAS = "EIC_REQUEST_VENTA_LLANTAS";
        public static final String EIC_REQUEST_MESA_CONSULTA_EVENTO = "EIC_REQUEST_MESA_CONSULTA_EVENTO";
        public static final String EIC_REQUEST_MESA_CONFIRMA = "EIC_REQUEST_MESA_CONFIRMA";
        public static final String EIC_REQUEST_MESA_CREATE_ORDEN = "EIC_REQUEST_MESA_CREATE_ORDEN";
        public static final String EIC_REQUEST_MESA_CREATE_ORDEN_TIPO_MENSAJE = "EIC_REQUEST_MESA_CREATE_ORDEN_TIPO_MENSAJE";
        public static final String EIC_REQUEST_MESA_CREATE_ORDEN_SKU = "EIC_REQUEST_MESA_CREATE_ORDEN_SKU";
        public static final String EIC_REQUEST_MESA_CREATE_ORDEN_SKU_CANTIDAD = "EIC_REQUEST_MESA_CREATE_ORDEN_SKU_CANTIDAD";
        public static final String EIC_REQUEST_MESA_CANCELA = "EIC_REQUEST_MESA_CANCELA";
        public static final String EIC_REQUEST_REDENCION_CUPON_SIEBEL = "EIC_REQUEST_REDENCION_CUPON_SIEBEL";
        public static final String EIC_REQUEST_REDENCION_CUPON_LOYALTY = "EIC_REQUEST_REDENCION_CUPON_LOYALTY";
        public static final String EIC_REQUEST_CONSULTA_SKU_VARIANTES = "EIC_REQUEST_CONSULTA_SKU_VARIANTES";
        public static final String EIC_REQUEST_CONSULTA_CLIENTES = "EIC_REQUEST_CONSULTA_CLIENTES";
        public static final String EIC_REQUEST_CREAR_CLIENTES = "EIC_REQUEST_CREAR_CLIENTES";
        public static final String EIC_REQUEST_CONSULTA_ITR = "EIC_REQUEST_CONSULTA_ITR";
        public static final String EIC_REQUEST_CONSULTA_CODIGO_POSTAL = "EIC_REQUEST_CONSULTA_CODIGO_POSTAL";
        public static final String CONSULTA_EMA_RESPONSE = "NS1:ConsultaEMAResponse";

        public static final String EIC_REQUEST_CONSULTAR_CALLES = "EIC_REQUEST_CONSULTAR_CALLES";
        public static final String CONSULTA_CALLE_RESPONSE = "NS1:ConsultaCalleCPResponse";
        public static final String EIC_REQUEST_CREA_ACTUALIZA_OVREM = "EIC_REQUEST_CREA_ACTUALIZA_OVREM";
        /**
         * The request element carries the tns: prefix, while its response,
         * CREA_ACTUALIZA_OVREM_RESPONSE, uses NS1:. The two must be matched with their own
         * prefixes.
         */
        public static final String CREA_ACTUALIZA_OVREM = "tns:CreaActualizaOVREMRequest";
        public static final String CREA_ACTUALIZA_OVREM_RESPONSE = "NS1:CreaActualizaOVREMResponse";

        public static final String EIC_REQUEST_CONSULTA_PEDIDO_DEV_MARKETPLACE = "EIC_REQUEST_CONSULTA_PEDIDO_DEV_MARKETPLACE";
        public static final String EIC_REQUEST_REVERSA_REDENCION_CUPON_SIEBEL = "EIC_REQUEST_REVERSA_REDENCION_CUPON_SIEBEL";
        public static final String EIC_REQUEST_CONSULTA_ID_DEV_MARKETPLACE = "EIC_REQUEST_CONSULTA_ID_DEV_MARKETPLACE";
        public static final String EIC_REQUEST_CONFIRMA_DEV_MARKETPLACE = "EIC_REQUEST_CONFIRMA_DEV_MARKETPLACE";
        public static final String EIC_REQUEST_CONSULTA_DIRECCION_CLIENTE = "EIC_REQUEST_CONSULTA_DIRECCION_CLIENTE";
        public static final String EIC_REQUEST_CREAR_CALLE = "EIC_REQUEST_CREAR_CALLE";
        public static final String CREAR_CALLE_RESPONSE = "NS1:CrearCalleResponse";
        public static final String EIC_REQUEST_ACTUALIZA_ITR = "EIC_REQUEST_ACTUALIZA_ITR";
        public static final String EIC_REQUEST_CONFIRMA_CANCEL_MARKETPLACE = "EIC_REQUEST_CONFIRMA_CANCEL_MARKETPLACE";
        public static final String BUSCAR_DIRECCION_CLIENTE_RESPONSE = "NS1:BuscarDireccionClienteResponse";
        public static final String CREAR_CLIENTE_RESPONSE = "NS1:AltaClienteDireccionResponse";
        public static final String EIC_REQUEST_DATOS_CLIENTE = "EIC_REQUEST_DATOS_CLIENTE";
        public static final String EIC_REQUEST_ID_CLIENTE = "EIC_REQUEST_ID_CLIENTE";
        public static final String EIC_REQUEST_DIRECCION_CLIENTE = "EIC_REQUEST_DIRECCION_CLIENTE";
        public static final String EIC_REQUEST_EDIFICIO_CLIENTE = "EIC_REQUEST_EDIFICIO_CLIENTE";
        public static final String EIC_REQUEST_ENTRE_CALLE_CLIENTE = "EIC_REQUEST_ENTRE_CALLE_CLIENTE";
        public static final String EIC_REQUEST_NUMERO_INT_CLIENTE = "EIC_REQUEST_NUMERO_INT_CLIENTE";
        public static final String EIC_REQUEST_ACTUALIZA_EMAIL_OVREM = "EIC_REQUEST_ACTUALIZA_EMAIL_OVREM";
        public static final String EIC_REQUEST_CLICK_AND_COLECT_MQ = "EIC_REQUEST_CLICK_AND_COLECT_MQ";
        public static final String EIC_REQUEST_SEND_ADDRESS_MQ = "EIC_REQUEST_SEND_ADDRESS_MQ";
        public static final String EIC_REQUEST_MQ_ITEM = "EIC_REQUEST_MQ_ITEM";
        public static final String EIC_REQUEST_ACTUALIZA_TIENDA_OVREM = "EIC_REQUEST_ACTUALIZA_TIENDA_OVREM";
        public static final String EIC_REQUEST_CONSULTA_ORDEN_VAD = "EIC_REQUEST_CONSULTA_ORDEN_VAD";
        public static final String EIC_REQUEST_CONSULTA_ORDEN_VAD_SUBURBIA = "EIC_REQUEST_CONSULTA_ORDEN_VAD_SUBURBIA";
        public static final String EIC_REQUEST_Y_CALLE_CLIENTE = "EIC_REQUEST_Y_CALLE_CLIENTE";
        public static final String EIC_REQUEST_COMENTARIO_CLIENTE = "EIC_REQUEST_COMENTARIO_CLIENTE";
        public static final String EIC_REQUEST_RFC_CLIENTE = "EIC_REQUEST_RFC_CLIENTE";
        public static final String EIC_REQUEST_BAJA = "EIC_REQUEST_BAJA";
        
        public static final String EIC_REQUEST_REVERSA_REDENCION_CUPON_LOYALTY = "EIC_REQUEST_REVERSA_REDENCION_CUPON_LOYALTY";
        public static final String EIC_REQUEST_CREA_MSG_MQ = "EIC_REQUEST_CREA_MSG_MQ";
        public static final String EIC_REQUEST_CREATE_ORDEN_OMS = "EIC_REQUEST_CREATE_ORDEN_OMS";
        public static final String EIC_REQUEST_SHOW_ORDEN_OMS = "EIC_REQUEST_SHOW_ORDEN_OMS";
        public static final String EIC_REQUEST_UPDATE_ORDEN_OMS = "EIC_REQUEST_UPDATE_ORDEN_OMS";
        public static final String EIC_REQUEST_SHOW_LIST_ORDEN_OMS = "EIC_REQUEST_SHOW_LIST_ORDEN_OMS";
        public static final String EIC_REQUEST_FIND_CATEGORY = "EIC_REQUEST_FIND_CATEGORY"; 
        public static final String EIC_REQUEST_GET_ESTIMATED_DATE = "EIC_REQUEST_GET_ESTIMATED_DATE";
        public static final String EIC_REQUEST_GENERATE_QR_CODE = "EIC_REQUEST_GENERATE_QR_CODE";
        public static final String EIC_REQUEST_GET_ESTIMATED_DATE_JSON = "EIC_REQUEST_GET_ESTIMATED_DATE_JSON";
        public static final String EIC_REQUEST_GET_ESTIMATED_DATE_ARRAY = "EIC_REQUEST_GET_ESTIMATED_DATE_ARRAY";
        public static final String EIC_REQUEST_GET_ESTIMATED_DATE_ARRAY_OVREM ="EIC_REQUEST_GET_ESTIMATED_DATE_ARRAY_OVREM"; 
        public static final String EIC_REQUEST_DESTTM_DOWNLOADABLE_CODE = "EIC_REQUEST_DESTTM_DOWNLOADABLE_CODE"; 
        
        public static final String EIC_REQUEST_CDP_GET_CUSTOMER_DATA = "EIC_REQUEST_CDP_GET_CUSTOMER_DATA";
        public static final String EIC_REQUEST_CDP_GET_ONLINE_TOKEN = "EIC_REQUEST_CDP_GET_ONLINE_TOKEN";
        public static final String EIC_REQUEST_CDP_INGESTA_BOLETAS = "EIC_REQUEST_CDP_INGESTA_BOLETAS";
        public static final String EIC_REQUEST_CDP_SEND_VIRTUAL_TICKET = "EIC_REQUEST_CDP_SEND_VIRTUAL_TICKET";
        public static final String EIC_REQUEST_CDP_GET_CLIENTE_CONTACTO = "EIC_REQUEST_CDP_GET_CLIENTE_CONTACTO";
        public static final String EIC_REQUEST_CDP_ADD_CLIENTE = "EIC_REQUEST_CDP_ADD_CLIENTE";
        public static final String EIC_REQUEST_CDP_UPDATE_CLIENTE = "EIC_REQUEST_CDP_UPDATE_CLIENTE";
        public static final String EIC_REQUEST_CDP_UPDATE_EMAIL_CLIENTE = "EIC_REQUEST_CDP_UPDATE_EMAIL_CLIENTE";
        public static final String EIC_REQUEST_CDP_GET_ORDER_SOMS = "EIC_REQUEST_CDP_GET_ORDER_SOMS";
        public static final String EIC_REQUEST_CDP_GET_BOLETAS    = "EIC_REQUEST_CDP_GET_BOLETAS";
        public static final String EIC_REQUEST_MKP_CHANGE_INDICATOR_LEVEL_ORDER = "EIC_REQUEST_MKP_CHANGE_INDICATOR_LEVEL_ORDER";
        
        public static final String EIC_REQUEST_DEV_PROSA_GET_INFO_TRANSACTION = "EIC_REQUEST_DEV_PROSA_GET_INFO_TRANSACTION";
        
        public static final String EIC_REQUEST_DEV_OMS = "EIC_REQUEST_DEV_OMS";
        public static final String EIC_REQUEST_ESTIMATED_DELIVERY_DATE_OMS = "EIC_REQUEST_ESTIMATED_DELIVERY_DATE_OMS";
        public static final String EIC_REQUEST_ORDER_LOAD_OMS = "EIC_REQUEST_ORDER_LOAD_OMS";
        public static final String EIC_REQUEST_GET_ORDER_DETAIL_OMS = "EIC_REQUEST_GET_ORDER_DETAIL_OMS";
        public static final String EIC_REQUEST_REFOUND_CONFIRMATION_OMS = "EIC_REQUEST_REFOUND_CONFIRMATION_OMS";
        public static final String EIC_REQUEST_ORDER_CANCELATION_OMS = "EIC_REQUEST_ORDER_CANCELATION_OMS";
        public static final String EIC_REQUEST_GET_CANCELATION_OMS = "EIC_REQUEST_GET_CANCELATION_OMS";

        public static final String EIC_REQUEST_CONSULTA_SALDO_CREDITO_CONSUMO = "EIC_REQUEST_CONSULTA_SALDO_CREDITO_CONSUMO";

        public static final String EIC_REQUEST_GET_STATUS_ITEM_MKP = "EIC_REQUEST_GET_STATUS_ITEM_MKP";
        public static final String EIC_REQUEST_SAP_ECC_MKP = "EIC_REQUEST_SAP_ECC_MKP";

        public static final String EIC_REQUEST_CONSULT_CITIES_BY_REGION = "EIC_REQUEST_CONSULT_CITIES_BY_REGION";
        public static final String EIC_REQUEST_CONSULT_SIM_STATUS = "EIC_REQUEST_CONSULT_SIM_STATUS";
        public static final String EIC_REQUEST_SIM_ACTIVATION = "EIC_REQUEST_SIM_ACTIVATION";
        
        public static final String EIC_REQUEST_CDP_REFOUND_GET_ORDER_DETAIL = "EIC_REQUEST_CDP_REFOUND_GET_ORDER_DETAIL";
        public static final String EIC_REQUEST_CDP_REFOUND_UPDATE_ORDER = "EIC_REQUEST_CDP_REFOUND_UPDATE_ORDER";

        public static final String EIC_REQUEST_CONSULTA_FOLIOS_REMISION_LIVERPOOL = "EIC_REQUEST_CONSULTA_FOLIOS_REMISION_LIVERPOOL";
        
        public static final String EIC_REQUEST_VAS_GENERATE_REPAIR_TOKEN = "EIC_REQUEST_VAS_GENERATE_REPAIR_TOKEN";
        public static final String EIC_REQUEST_VAS_PAYMENT_INFORMATION = "EIC_REQUEST_VAS_PAYMENT_INFORMATION";
        public static final String EIC_REQUEST_VAS_PAYMENT_SUIT_INFORMATION = "EIC_REQUEST_VAS_PAYMENT_SUIT_INFORMATION";
        public static final String EIC_REQUEST_VAS_PAYMENT_DRESS_INFORMATION = "EIC_REQUEST_VAS_PAYMENT_DRESS_INFORMATION";
        public static final String EIC_REQUEST_VAS_NOTIFICATION_PAYMENT_MADE ="EIC_REQUEST_VAS_NOTIFICATION_PAYMENT_MADE";
        public static final String EIC_REQUEST_VAS_NOTIFICATION_SUIT_PAYMENT_MADE ="EIC_REQUEST_VAS_NOTIFICATION_SUIT_PAYMENT_MADE";
        public static final String EIC_REQUEST_VAS_NOTIFICATION_DRESS_PAYMENT_MADE ="EIC_REQUEST_VAS_NOTIFICATION_DRESS_PAYMENT_MADE";
        
        public static final String EIC_REQUEST_CONSULTA_DISPOSITIVO_APPLECARE = "EIC_REQUEST_CONSULTA_DISPOSITIVO_APPLECARE";
        public static final String EIC_REQUEST_CARGA_LLAVE_MAESTRA = "EIC_REQUEST_CARGA_LLAVE_MAESTRA";
        public static final String EIC_REQUEST_CARGA_LLAVE_DE_SESSION = "EIC_REQUEST_CARGA_LLAVE_DE_SESSION";
        public static final String EIC_REQUEST_CONSULTA_CORREO_APPLECARE = "EIC_REQUEST_CONSULTA_CORREO_APPLECARE";
        public static final String EIC_REQUEST_CONSULTA_DEVOLUCION_APPLECARE = "EIC_REQUEST_CONSULTA_DEVOLUCION_APPLECARE";
        
        public static final String EIC_REQUEST_SAMSUNG_GET_APROV_SALES_PLAN = "EIC_REQUEST_SAMSUNG_GET_APROV_SALES_PLAN";
        
        public static final String EIC_REQUEST_VARIANTES_PDP_MARKETPLACE = "EIC_REQUEST_VARIANTES_PDP_MARKETPLACE";
        public static final String EIC_REQUEST_GENERICOS_PLP_MARKETPLACE = "EIC_REQUEST_GENERICOS_PLP_MARKETPLACE";
        public static final String EIC_REQUEST_SELLER_OFFER_MARKETPLACE = "EIC_REQUEST_SELLER_OFFER_MARKETPLACE";
        public static final String EIC_REQUEST_BUILDER_INVENTORY_MARKETPLACE = "EIC_REQUEST_BUILDER_INVENTORY_MARKETPLACE";
        public static final String EIC_REQUEST_CREA_ACTUALIZA_OVREM_MARKETPLACE = "EIC_REQUEST_CREA_ACTUALIZA_OVREM_MARKETPLACE";
        public static final String EIC_REQUEST_BUILDER_CREATE_MARKETPLACE ="EIC_REQUEST_BUILDER_CREATE_MARKETPLACE";
        public static final String EIC_REQUEST_BUILDER_CHANGE_INVENTORY_MARKETPLACE = "EIC_REQUEST_BUILDER_CHANGE_INVENTORY_MARKETPLACE";
        
	}

    /**
     * The request types run from 1 to 81 with no gaps and no repeats. Being int compile-time
     * constants, they can be used as case labels in a switch, and two equal labels would not
     * compile. A new type keeps uniqueness by taking 82.
     */
    public static interface EICRequestType {

        public static final int CONSULT_CARD_BALANCE = 1;
        public static final int CREATE_ELECTRONIC_INVOICE_REQUEST_BAJA = 2;
        public static final int DEVOLUCION_SASTRERIA_REQUEST = 3;
        public static final int CREATE_ELECTRONIC_INVOICE_CFDI_REQUEST = 4;
        public static final int CREATE_ELECTRONIC_INVOICE_CFDI_ALTA = 5;
        public static final int CONSULT_EXIST_CUPON = 6;
        public static final int CUPON_REDEMPTION_SIEBEL = 7;
        public static final int REVERSE_CUPON_REDEMPTION_SIEBEL = 8;
        public static final int VENTA_LLANTAS = 9;

    	public static final int CUPON_REDEMPTION_LOYALTY = 10;
    	public static final int REVERSE_CUPON_REDEMPTION_LOYALTY = 11;
    	public static final int MESA_CONSULTA_EVENTO_MES = 12;
    	public static final int MESA_CONFIRMA_MES = 13;
    	public static final int CREATE_ORDEN_VENTA = 14;
    	public static final int MESA_CANCELA_ORDEN_MES = 15;
    	public static final int CONSULTA_SKU_VARIANTES = 16;
    	public static final int CONSULTA_CLIENTES = 17;
    	public static final int CONSULTA_INVENTARIO_TIEMPO_REAL = 18;
    	public static final int CREAR_CLIENTES = 19;
    	public static final int CONSULTAR_EMA = 20;
    	public static final int CONSULTAR_CALLES = 21;
    	public static final int CREA_ACTUALIZA_OVREM = 22;
        public static final int CONSULTA_PEDIDO_DEV_MARKETPLACE = 23;
        public static final int CONSULTA_ID_DEV_CANCEL_MARKETPLACE = 24;
        public static final int CONFIRMA_DEV_CANCEL_MARKETPLACE = 25;
        public static final int CONSULTA_DIRECCION_CLIENTE = 26;
        public static final int CREAR_CALLE = 27;
        public static final int ACTUALIZA_INVENTARIO_TIEMPO_REAL = 28;
        public static final int CONSULT_ORDEN_VTA_VAD = 29;
		public static final int CREATE_MSG_MQ = 30;
		
        public static final int CONSULT_ORDEN_VTA_VAD_SUBURBIA = 31;
        public static final int CREATE_MSG_OMS = 32;
        public static final int SHOW_MSG_OMS = 33;
        public static final int UPDATE_MSG_OMS = 34;
        public static final int SHOW_LIST_MSG_OMS = 35;
        public static final int FIND_CATEGORY = 36;
        public static final int GENERATE_QR_CODE = 37;
        public static final int GET_ESTIMATED_DATE_DELIVERY = 38;
        public static final int CDP_GET_CUSTOMER_DATA = 39;
        public static final int CDP_GET_ONLINE_TOKEN = 40;
        public static final int MKP_CHANGE_INDICATOR_LEVEL_ORDER = 41;
        public static final int CDP_INGESTA_BOLETAS = 42;
        public static final int DEV_PROSA_GET_INFO_TRANSACTION = 43;
		public static final int CDP_SEND_VIRTUAL_TICKET = 44;
		
		public static final int CDP_GET_CLIENTE_CONTACTO = 45;
		public static final int REFUND_MSG_OMS = 46;
		public static final int CDP_ADD_CLIENTE = 47;
		public static final int CDP_UPDATE_CLIENTE = 48;
        public static final int CDP_UPDATE_EMAIL_CLIENTE = 49;
        public static final int CDP_GET_ORDER_SOMS = 50;
        public static final int CDP_GET_BOLETAS = 51;
        public static final int GET_DOWNLOADABLE_CODE = 52;

        public static final int OMS_ORDER_LOAD = 53;
        public static final int OMS_GET_ORDER_DETAIL = 54;
        public static final int OMS_REFUND_CONFIRMATION = 55;
        public static final int OMS_ORDER_CANCELATION = 56;
        public static final int OMS_ESTIMATED_DELIVERY_DATE = 57;

        public static final int CONSULTA_SALDO_CREDITO_CONSUMO = 58;

        public static final int GET_STATUS_ITEM_MARKETPLACE = 59;
        public static final int SAP_ECC_MARKETPLACE = 60;

        public static final int SIM_TELCEL_CONSULT_CITIES_BY_REGION = 61;
        public static final int SIM_TELCEL_CONSULT_SIM_STATUS = 62;
        public static final int SIM_TELCEL_ACTIVATION = 63;
        
        public static final int CDP_REFOUND_GET_ORDER_DETAIL = 64;
        public static final int CDP_REFOUND_UPDATE_ORDER_DETAIL = 65;
        
        public static final int PETICION_WS_FOLIOS = 66;
        
        public static final int VAS_GENERATE_REPAIR_TOKEN = 67;
        public static final int VAS_REQUEST_PAYMENT_INFORMATION = 68;
        public static final int VAS_REQUEST_NOTIFICATION_PAYMEN_MADE =69;
        
        public static final int CARGA_LLAVE_MAESTRA = 70;
        public static final int APPLE_CARE_DISPOSITIVO = 71;
        public static final int APPLE_CARE_CORREO = 72;
        public static final int APPLE_CARE_DEVOLUCION = 73;
        
        public static final int SAMSUNG_CAR_APROV_SALES_PLAN = 74;
        
        public static final int VARIANTES_PDP_MARKETPLACE = 75;
        public static final int GENERICOS_PLP_MARKETPLACE = 76;
        public static final int SELLER_OFFER_MARKETPLACE = 77;
        public static final int BUILDER_INVENTORY_MARKETPLACE = 78;
        public static final int CREA_ACTUALIZA_OVREM_MKP = 79;
        public static final int CREATE_MARKETPLACE = 80;
        public static final int CHANGE_INVENTORY_MARKETPLACE = 81;

    }

    /**
     * The codes are 1, 2, 3, 4, 7 and 9. The values 5, 6 and 8 have no name here, so a switch over
     * these needs a default branch to cover them.
     */
    public interface ResponseCode{

        public static final int APROBADO = 1;
        public static final int RECHAZADO = 2;
        public static final int AUTORIZACION_3 = 3;
        public static final int AUTORIZACION_4 = 4;
        public static final int AUTORIZACION_7 = 7;
        public static final int SIN_RESPUESTA = 9;

    }

    public interface DeliverFoodConstants{

        public final static String EMPTY                  = "";
        /**
         * "^0*" matches the run of zeros at the start of the text, including an empty run.
         * replaceFirst(REGEXZEROZRIGH, "") turns "000123" into "123", turns "000" into an empty
         * string, and leaves "120" unchanged.
         */
        public final static String REGEXZEROZRIGH         = "^0*";
        /**
         * As a regular expression, "*" alone is invalid, so passing it to split, replaceAll or
         * Pattern.compile throws PatternSyntaxException. Literal use needs Pattern.quote or
         * String.replace(CharSequence, CharSequence).
         */
        public final static String COMODIN                = "*";

    }

    /**
     * The card kinds mix letter cases: VALE_SUBURBIA, DEBITO, CREDITO and SINTDC are upper case,
     * the rest camelCase. equals is case-sensitive, so "debito" does not match DEBITO;
     * equalsIgnoreCase would.
     */
    public interface CardType{
        public final static String VALE_SUBURBIA        = "VALE_SUBURBIA";
        public final static String BANCARIA_PROPIA      = "bancariaPropia";
        public final static String BANCARIA_EXTERNA     = "bancariaExterna";
        public final static String DILISA               = "dilisa";
        public final static String EXTRANJERA           = "extranjera";
        public final static String MONEDERO             = "monedero";         
        public final static String DEBITO               = "DEBITO";         
        public final static String CREDITO              = "CREDITO";        
        public final static String DILISA_SUBURBIA      = "dilisaSuburbia";
        public final static String BANCARIA_PROPIA_SUBURBIA = "bancariaPropiaSuburbia";


        public final static String SINTDC               = "SINTDC";         
    }

    /**
     * Here AMEX is 3, while the top-level BANK_CODE_AMEX is 4. These are separate code sets, so
     * one must not be compared with the other.
     */
    public interface TipoBancoExterna{
        public final static int E_GLOBAL = 1;
        public final static int PROSA    = 2;
        public final static int AMEX    = 3;
    }
    
    /**
     * The price indicators are strings, so the int 7 does not equal REDUCED_PRICE. The number must
     * be converted first, for example String.valueOf(7).equals(REDUCED_PRICE) is true.
     */
    public interface TypeIndicatorPrice{
    	public static final String REDUCED_PRICE = "7";
    	public static final String REGULAR_PRICE = "6";
    }
    
    /**
     * These are exact two-letter upper-case codes, compared as strings.
     */
    public interface ItemLineType{
    	public static final String SOFT_LINE = "SL";
    	public static final String HARD_LINE = "HL";
    	public static final String BIG_TICKET = "BT";
    }
    
    /**
     * The entry modes are the one-digit strings "1", "3", "4" and "5"; "2" has no name here.
     */
    public interface EntryMode{
    	public static final String ENTRY_KEYBOARD_DEVICE = "1";
    	public static final String ENTRY_SCANNER_DEVICE = "3";
    	public static final String ENTRY_MSR_DEVICE	= "4";
    	public static final String ENTRY_PINPAD_DEVICE = "5";
    }
    
    /**
     * These strings are the decimal text of TransactionTypesBpos.OFICINA_SEGUROS (44) and
     * SEGUROS_CELULARES (45): String.valueOf(44).equals(ASSURANCES_OFFICE) is true. Changing one
     * side without the other breaks that correspondence.
     */
    public interface AssurancesConstants{

    	public static final String ASSURANCES_OFFICE = "44";
    	public static final String ASSURANCES_PHONE = "45";
    	
    }
    
	public interface ItemGroup {
		public static final String ITEM_GROUP_SERVICIOS = "SERVIC";
	}
	
	/**
	 * AGENCIA_VIAJES is declared here as display text, in ServicesKeys as "0700" and in
	 * TransactionTypesBpos as 32. A class implementing more than one of these interfaces has to
	 * qualify the name, or the reference will not compile. The text here contains a period and a
	 * space, so trimmed or differently punctuated input does not match.
	 */
	public interface ServicesName { 
		public static final String  	AGENCIA_VIAJES 					= "AG. VIAJES";
	}
	
	public interface ServicesKeys { 
		/**
		 * The keys are four-character strings with leading zeros. Integer.parseInt("0700") gives
		 * 700 and loses the zero, so these keys must be compared as strings.
		 */
		public static final String 	 	AGENCIA_VIAJES 					= "0700";
		public static final String 	 	DISPOSICION_EFECTIVO 			= "0900";
		public static final String 		PLANES_TARIFARIOS 				= "0750";
		public static final String 		LLANTAS							= "0799";
		public static final String 		PAYMENT_AND_EXTERNAL_CARDS 		= "4148";
	}
	
	/**
	 * The tender type categories run from 1 to 4 without gaps.
	 */
	public interface TenderTypeConstants {
		public static final int NORMAL = 1;
		public static final int CARD = 2;
		public static final int CHECK = 3;
		public static final int FOREIGN_CURRENCY = 4;
	}
	
	public interface ConfigurationValues{
		
		public static final String VALE_VW_BARCODE = "53750192";
		public static final String VALE_VW_DESCRIPTION = "VALES VOLKSWAGEN";
		public static final String VALE_VW_NAME = "MONEDERO VOLKSWAGEN";
		/**
		 * This is a relative name; a java.io.File built from it resolves against the process
		 * working directory. Its text equals TYPE_MESSAGES.TLOG_MESSAGE, but the two are separate
		 * constants.
		 */
		public static final String PREDEFINED_TLOG_DIRECTORY = "tlog";	
		
    }

	/**
	 * The transaction types are not listed in numeric order (9 follows 20, for example), but all
	 * 22 values are distinct. A new entry must avoid every number already used, not just the last
	 * one listed.
	 */
	public interface TransactionTypesBpos{
		public static final int CUSTOMER_SALE = 1;
		public static final int EMPLOYEE_SALE = 2;
		public static final int CUSTOMER_REFUND = 3;
		public static final int EMPLOYEE_REFUND = 4;
		public static final int PAYMENTS = 20;
		public static final int OPTICA = 9;
		public static final int ASSURANCES_SALE = 16;
		public static final int VIR = 17;
		public static final int SASTRERIA = 28;
		public static final int DESING = 29;
		public static final int APROVISIONAMIENTO = 31;
		public static final int AGENCIA_VIAJES = 32;
		public static final int TIEMPO_AIRE = 33;
		public static final int ASSURANCES_REFUND = 38;
		public static final int ASSURANCES_CREDI_REFUND = 39;
		public static final int BROWSER = 41;
		public static final int REPARACION_RELOJES = 43;
		public static final int OFICINA_SEGUROS = 44;
		public static final int SEGUROS_CELULARES = 45;
		public static final int PLANES_TARIFARIOS = 46;
		public static final int VENTA_INSTITUCIONAL = 47;
		public static final int PAYMENTS_INTERNET = 48;
			
	}
	
	/**
	 * The terminal states run from 0 to 3. An int field that was never assigned reads 0, which is
	 * the same value as TERMINAL_STATE_CLOSE.
	 */
	public interface TerminalStateConstants{
		public static final int TERMINAL_STATE_CLOSE = 0;
		public static final int TERMINAL_STATE_OPEN = 1;
		public static final int TERMINAL_STATE_BLOCK = 2;
		public static final int TERMINAL_STATE_DISABLE = 3;
	}
	
	/**
	 * The values are camelCase keys. VTOL_HOST_NAME_LIST's text is "hostNameList", which does not
	 * start with "vtol", so a prefix search for "vtol" finds only VTOL_TIMEOUT.
	 */
	public interface EJmessageType{
		public final static String PAYMENT_REVERSE        = "paymentReverse";

		public final static String PINPAD_REVERSE         = "pinpadReverse";

		public final static String REFUSED_RESPONSE       = "refusedResponse";

		public final static String VTOL_TIMEOUT           = "vtolTimeout";

		public final static String VTOL_HOST_NAME_LIST    = "hostNameList";

		public final static String PINPAD_TIMEOUT	      = "pinpadTimeout";
	}
	
	/**
	 * Each value is the same text as its constant's name.
	 */
	public interface ConfiguratorApp{
		public static final String MODEL = "MODEL";
		public static final String BC_GSA = "BC_GSA";
		public static final String BPOS_GSA = "BPOS_GSA";
	}
	/**
	 * These are the string delivery codes. The int forms in TypesOmnicanal and TypesMarketplace
	 * use 0 and 1, and nothing here converts between the two.
	 */
	public interface CodeTypesDelivery{
		public static final String CLICK_COLLECT = "CC";
		public static final String SEND_ADDRESS = "ED";
		public static final String DEFAULT      = "DEFAULT";
	}
  
  /**
   * "file" is a prefix of "fileList", so only an exact comparison tells FILE_MESSAGE apart from
   * FILE_LIST_MESSAGE; a startsWith test for "file" accepts both.
   */
  public interface TYPE_MESSAGES{
	  public static final String TLOG_MESSAGE    = "tlog";
	  public static final String FILE_MESSAGE    = "file";
	  public static final String PING_MESSAGE    = "ping";
	  public static final String RESTART_MESSAGE = "restart";
	  public static final String FILE_LIST_MESSAGE    = "fileList";
	  public static final String PROMO_MESSAGE = "promo";
	  public static final String QR_CODI_MESSAGE    = "qrCoDi";
	  public static final String AGENT_MESSAGE = "msgWS";
  }
  
  public interface ApplicationsServicesConstants {
	  public static final String READ_STORE_ID = "readStoreId";
	  public static final String READ_CONTROLLER_ID = "readControllerId";
  }

  public static final String urlHeaderClientRest = "http://";

	public static final String DEFAULT_AUTH_CODE = "00000000";
	/**
	 * The two bank codes differ by one, 4 and 5. They are a different set from TipoBancoExterna,
	 * where AMEX is 3.
	 */
	public static final int BANK_CODE_AMEX = 4;
	public static final int BANK_CODE_AMEX_SBB = 5;
	public static final String TIPO_SUBURBIA = "SBB";

	/**
	 * These are two-digit strings with a leading zero, so "1" or the int 1 does not equal
	 * SETEO_CANALES.
	 */
	public interface ResponseCodeConsultaNIP{
    	public static final String SETEO_CANALES = "01";
		public static final String RECHAZO = "05";
	}

    /**
     * The extension is stored without a dot, so building a file name needs one: "name" + "." +
     * WATCH_IMAGE_FILE_EXTENSION is "name.jpg".
     */
    public static final String WATCH_IMAGE_FILE_EXTENSION = "jpg";


    /**
     * The brand names are upper case and matched case-sensitively.
     */
    public interface Care {
        public static final String APPLE   = "APPLE";
        public static final String SAMSUNG = "SAMSUNG";
    }

	/**
	 * The refund causes are not sequential: 0, 1, 6 and 42. OTRA_CAUSA is 0, the same value an
	 * unassigned int reads.
	 */
	public interface RefundCause {
    	public static final Integer CAMBIO_IGUAL_PRECIO		    = new Integer(1);
    	public static final Integer OTRA_CAUSA			 		= new Integer(0);
    	public static final Integer MERCANCIA_NO_APTA_PARA_VENTA = new Integer(42);
    	public static final Integer EXCLUSIVO_CAT = new Integer(6);
    }
	public interface IvaConstants {
		public static final Integer IVA_ID  	 		= new Integer(1);
	}

	/**
	 * This is a one-character string, so testing a code with startsWith(PREFIX_NEW_VALE) checks
	 * only its first character.
	 */
	public static final String PREFIX_NEW_VALE = "8";
	/**
	 * The date pattern is for SimpleDateFormat or DateTimeFormatter. Upper-case MM is the month,
	 * while lower-case mm would be minutes. The output is always 8 digits, zero-padded: year,
	 * month, day. A SimpleDateFormat instance is not thread-safe, so threads must not share one.
	 */
	public static final String FORMAT_DATE = "yyyyMMdd"; 
	/**
	 * A semicolon is not a regex metacharacter, so split(SEPARATOR_LIST) splits on it literally.
	 * Trailing empty parts are dropped: "a;b;;".split(";") gives ["a", "b"].
	 */
	public static final String SEPARATOR_LIST = ";";
	
	public interface UPCValues {
		public static final int UPC_LENGHT_BLACKHAWK_BANNI = 30;
	}
}
