/*
 * Collects the string keys that views put into MessageToDevice parameters, as CouponDataView does
 * with NOMBRE, PROMO_1 to PROMO_3 and TITULO. Because it is an interface, it holds only constants.
 * It extends FunctionParamName, so code that refers to keys through this type also sees the
 * inherited ones. The value string, not the constant name, is what goes into a message: renaming a
 * constant leaves messages unchanged, but editing a value changes the key that is sent.
 */
package com.norvimex.bridge.liverpool.pos.views.gui;

import com.norvimex.bridge.pos.views.gui.FunctionParamName;

public interface FunctionParamNameLiverpool extends FunctionParamName {

    /**
     * public static final is implicit for interface fields. A field here with the same name as one
     * in FunctionParamName would hide the inherited field when read through this interface.
     */
    public static final String REGISTER_BUTTON = "registerButton";

    public static final String PROMPT = "prompt";
    
    public static final String STORE_NAME = "storeName";
    
    public static final String SUBTITULO = "subtitulo";
    
    public static final String SUBTITULO_2 = "subtitulo2";
    
    public static final String CHECK = "check";
    
    public static final String STATUS_MODE = "statusMode";
    
    public static final String ITEM_REGALO = "itemregalo";
    
    /**
     * PROMPT1 and PROMPT2 are upper case, while most keys are camel case. Each string is sent
     * exactly as written, so changing its case changes the key.
     */
    public static final String PROMPT1 = "PROMPT1";
    
    public static final String PROMPT2 = "PROMPT2";
    
    public static final String DESCUENTOS = "descuentos";
    
    public static final String OPTION = "opcion";
    
    public static final String TITLE = "title";
    
    /**
     * The constant name and its value differ: code refers to CLIENTE_CONSENTIDO, but the key sent
     * is numeroCliente.
     */
    public static final String CLIENTE_CONSENTIDO = "numeroCliente";
    
    public static final String ESTADO = "estado";
        
    public static final String OPERADOR = "operador";
    
    public static final String OPERADOR_TITLE = "operadorTitle";
    
    public static final String TRAINING_1 = "labelModeTraining1";
    
    public static final String TRAINING_2 = "labelModeTraining2";
    
    public static final String TRAINING_3 = "labelModeTraining3";
    
    /**
     * The two tender keys share the foreignCurrencyTender prefix and differ only in the Text or
     * Enabled suffix.
     */
    public static final String TENDER_TEXT = "foreignCurrencyTenderText";
    
    public static final String TENDER_ENABLED = "foreignCurrencyTenderEnabled";
    
    public static final String PAGADO = "pagado";

    public static final String SALDO = "saldo";
    
    public static final String TIPO_CAMBIO = "tipoCambio";
    
    public static final String AVISO = "aviso";
    
    public static final String MENSAJE_AYUDA_CONTINUAR = "textoAyuda";
    
    /**
     * infoAdd1 to infoAdd4 are plain numbered keys with no paired description keys.
     */
    public static final String INFO_ADD_1 = "infoAdd1";
    
    public static final String INFO_ADD_2 = "infoAdd2";
    
    public static final String INFO_ADD_3 = "infoAdd3";
    
    public static final String INFO_ADD_4 = "infoAdd4";
    
    /**
     * These two values use underscores, unlike the camel-case keys around them.
     */
    public static final String AVISO_PINPAD_TITULO = "pinpad_titulo";
    
    public static final String AVISO_PINPAD_MESSAGE = "pinpad_message";
    
    public static final String COMPUTADOR = "computador";
    
    public static final String ENTREGADO = "entregado";
    
    public static final String DIFERENCIA = "diferencia";
    
    public static final String DEVOLUCION = "devolucion";
    
    public static final String PUNTOS_RIFA = "puntosRifa";

    public static final String VALES_PAPEL = "valesPapel";

    /**
     * CouponDataView passes this key to MessageToDeviceUtils.addTransactionTypeTitle as the
     * parameter that receives the title.
     */
    public static final String TITULO = "titulo";
    
    public static final String VAR_NAME_INSTRUCCION = "instruccion";

    /**
     * The descripcion and respuesta keys come in numbered pairs from 1 to 4 here. Pairs 5 and 6
     * and a lone respuesta7 are declared further down.
     */
    public static final String VAR_NAME_DESCRIPCION1 = "descripcion1";
    public static final String VAR_NAME_RESPUESTA1 = "respuesta1";
    public static final String VAR_NAME_DESCRIPCION2 = "descripcion2";
    public static final String VAR_NAME_RESPUESTA2 = "respuesta2";
    public static final String VAR_NAME_DESCRIPCION3 = "descripcion3";
    public static final String VAR_NAME_RESPUESTA3 = "respuesta3";
    public static final String VAR_NAME_DESCRIPCION4 = "descripcion4";
    public static final String VAR_NAME_RESPUESTA4 = "respuesta4";
    
    public static final String DEPARTAMENTO = "departamento";
    
    public static final String DESCRIPCION = "descripcion";
    
    public static final String CODIGO = "codigo";
    
    public static final String QTY = "qty";
    
    /**
     * The precio keys contain dots. To this interface they are still single strings, and they must
     * be used exactly as written.
     */
    public static final String PRECIO_UNITARIO = "precio.unitario";
    
    public static final String PRECIO_EXTENDIDO = "precio.extendido";
    
    public static final String REBAJA = "rebaja";
    
    public static final String DESCUENTO = "descuento";
    
    public static final String PROMO = "promo";
    
    public static final String PRECIO_TOTAL = "precio.total";
    
    public static final String TABLA = "tabla";
    
    /**
     * CouponDataView sends this key with an empty string as its value.
     */
    public static final String NOMBRE = "nombre";
    
    /**
     * Whenever CouponDataView sends its promotions message, it sets all three promo keys and fills
     * unused ones with an empty string.
     */
    public static final String PROMO_1 = "promo1";
    
    public static final String PROMO_2 = "promo2";
    
    public static final String PROMO_3 = "promo3";
    
    public static final String SESSION = "session";
    
    public static final String CRM_PROMOS = "crmPromos";
    
    public static final String CRM_TITLE = "crmTitle";
    
    public static final String CONSULT_RESULT = "resultConsulta";
    
    public static final String MSG_EVENTO = "msgEvento";
    
    public static final String ENCABEZADO_TABLA = "encabezadoTabla";
    
    public static final String LBL_TOTAL = "labelTotal";
    
    public static final String LABEL = "label";
    
    public static final String URL = "url";
    
    public static final String TEXT_BUTTON = "textButton";
    
    public static final String USER = "user";
    
    public static final String SPLIT_TXT = "splitTxt";
    
    public static final String HEIGHT_ROW = "heightRow";
    
    /**
     * The key sent is the value string as written, botonVirtualKeboard, whatever the constant is
     * called.
     */
    public static final String BOTON_VIRTUAL_KEABOARD = "botonVirtualKeboard";
    
    /**
     * The button-state keys here end in Enabled, unlike the FuncCode and Icon keys declared just
     * after them.
     */
    public static final String SOLAPA_PROMO = "solapaPromoEnabled";
    public static final String BOTON_PROMO = "botonPromoEnabled";
    public static final String BOTON_REGALO = "botonRegaloEnabled";
    public static final String BOTON_DESC1 = "botonDesc1Enabled";
    
    public static final String BOTON_DESC2 = "botonDesc2Enabled";
    public static final String BOTON_DESC2_FUNC_CODE = "desc2FuncCode";
    public static final String BOTON_DESC2_ICON = "desc2Icon";
    public static final String BOTON_DESC2_PRESSED_ICON = "desc2PressedIcon";
    
    public static final String BOTON_PESO = "botonPesoEnabled";
    public static final String BOTON_PAGO1 = "botonPago1Enabled";
    public static final String BOTON_PAGO2 = "botonPago2Enabled";
    public static final String BOTON_PAGO3 = "botonPago3Enabled";
    public static final String BOTON_PAGO4 = "botonPago4Enabled";
    public static final String BOTON_PAGO5 = "botonPago5Enabled";
    /**
     * Takes the place between BOTON_PAGO5 and BOTON_PAGO7 with a name and value that do not follow
     * the numbered pattern.
     */
    public static final String BOTON_MONE_EXT = "botonMoneExtEnabled";
    public static final String BOTON_PAGO7 = "botonPago7Enabled";
    public static final String BOTON_PAGO8 = "botonPago8Enabled";
    public static final String BOTON_PAGO9 = "botonPago9Enabled";
    public static final String BOTON_PAGO10 = "botonPago10Enabled";
    
    public static final String BOTON_BACK_FUNC_CODE = "botonBackFuncCode";
    public static final String BOTON_CANCEL_FUNC_CODE = "botonCancelFuncCode";
    /**
     * The value is botonFuncCode, with a single boton, although the constant name repeats BOTON.
     */
    public static final String BOTON_BOTON_FUNC_CODE = "botonFuncCode";
    public static final String BOTON_BOTON_ICON = "botonIcon";
    public static final String BOTON_BOTON_PRESSED_ICON = "botonPressedIcon";
    public static final String BOTON_TOTAL = "botonTotal";
    /**
     * The value is botonVariante, without the trailing L of the constant name.
     */
    public static final String BOTON_VARIANTEL = "botonVariante";
    public static final String BOTON_NEGATIVO = "botonNegativo";
    public static final String BOTON_AFIRMATIVO = "botonAfirmativo";
    
    public static final String BOTON_REGISTRO = "botonRegistro";
    
    public static final String BOTON_QR = "botonQR";
    
    public static final String IMAGE_1 = "image1";
    
    public static final String IMAGE_21 = "image21";
    
    public static final String IMAGE_22 = "image22";
    
    public static final String SALIDA = "salida";
    
    public static final String PLANTILLA = "plantilla";
    
    public static final String BUTTON_TEXT_ONE = "buttonText1";
    
    public static final String BUTTON_TEXT_TWO = "buttonText2";
    
    public static final String BUTTON_TEXT = "buttonText";
    
    public static final String LAYOUT_1 = "layout1";
    
    public static final String LAYOUT_2 = "layout2";
    
    public static final String BTN_FOREIGN_INVOICE = "btnForeignInvoice";
    
    public static final String LBL_DATA_1 = "lblData1";
    
    public static final String LBL_DATA_2 = "lblData2";
    
    public static final String IS_NUMERIC = "isNumeric";
    
    /**
     * The key is the Spanish spelling seleccion, not the English constant name.
     */
    public static final String SELECTION = "seleccion";

    public static final String VAR_NAME_DESCRIPCION5 = "descripcion5";
    public static final String VAR_NAME_RESPUESTA5 = "respuesta5";
    public static final String VAR_NAME_DESCRIPCION6 = "descripcion6";
    public static final String VAR_NAME_RESPUESTA6 = "respuesta6";
    
    public static final String VAR_NAME_RESPUESTA7 = "respuesta7";
    
    public static final String TXT_INGRESO_DATA = "ingresoData";
    
    public static final String BTN_EDITAR_REGISTRO = "botonEditar";
    
    public static final String BTN_ENVIAR_REGISTRO = "botonEnviar";
    
    public static final String BTN_IMPRIMIR_REGISTRO = "botonImprimir";
    
    public static final String BOTON_ENVIAR_TICKET_DIG = "botonEnviarTicketDig";
    
    public static final String BOTON_CANCELAR_IMPRIMIR = "botonCancelarImprimir";
    
    public static final String INPUT_ENABLED = "inputEnabled"; 
    
    public static final String INVOICE_RFC = "invoiceRFC";
    
    /**
     * The key, pagosEntrenamiento, is shorter than the constant name and drops the leading verb.
     */
    public static final String HABILITAR_PAGOS_ENTRENAMIENTO = "pagosEntrenamiento";

    /**
     * The peso button keys end in Enable, not Enabled as the BOTON_ keys do, so the two families
     * must not be mixed up when choosing a key. The constant is spelled DIES, but the key is
     * buttonDiezEnable.
     */
    public static final String BUTTON_DIES_PESOS = "buttonDiezEnable";
    
    public static final String BUTTON_VEINTE_PESOS = "buttonVeinteEnable";
    
    public static final String BUTTON_TREINTA_PESOS = "buttonTreintaEnable";
    
    public static final String BUTTON_CUARENTA_PESOS = "buttonCuarentaEnable";
    
    public static final String BUTTON_CINCUENTA_PESOS = "buttonCincuentaEnable";
    
    public static final String BUTTON_SESENTA_PESOS = "buttonSesentaEnable";
    
    public static final String BUTTON_SETENTA_PESOS = "buttonSetentaEnable";
    
    public static final String BUTTON_CIEN_PESOS = "buttonCienEnable";
    
    public static final String BUTTON_CIENTOVEINTE_PESOS = "buttonCientoVeinteEnable";

    public static final String BUTTON_CIENTOCUARENTA_PESOS = "buttonCientoCuarentaEnable";

    /**
     * This value has a lower-case c after Ciento, unlike buttonCientoVeinteEnable and
     * buttonCientoCuarentaEnable, so it must be copied exactly.
     */
    public static final String BUTTON_CIENTOCINCUENTA_PESOS = "buttonCientocincuentaEnable";

    public static final String BUTTON_DOSCIENTOS_PESOS = "buttonDoscientosEnable";

    public static final String BUTTON_TRESCIENTOS_PESOS = "buttonTrescientosEnable";

    public static final String BUTTON_QUINIENTOS_PESOS = "buttonQuinientosEnable";

    public static final String BUTTON_MIL_PESOS = "buttonMilEnable";
    
    /**
     * Declaration order of interface constants has no effect on their values, so new keys may be
     * added at any position.
     */
    public static final String FEE = "fee";
}
