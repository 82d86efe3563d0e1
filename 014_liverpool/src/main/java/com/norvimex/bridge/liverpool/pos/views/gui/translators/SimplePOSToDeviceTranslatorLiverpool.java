/*
 * Fills the inherited mappings table of the generic translator with the event names this variant
 * handles. Each call pairs a key with a target event name. A few pairs give the event a different
 * target name. All the work happens once, when the constructor runs, so every instance starts with
 * the same table.
 */
package com.norvimex.bridge.liverpool.pos.views.gui.translators;

import com.norvimex.bridge.pos.views.gui.translators.toDevice.SimplePOSToDeviceTranslator;

/**
 * Declares no fields or methods of its own. What it changes is the mappings state it inherits, so
 * any lookup against the table is done by the parent class.
 */
public class SimplePOSToDeviceTranslatorLiverpool extends SimplePOSToDeviceTranslator {

	/**
	 * super() runs first, so the parent constructor must leave mappings non-null, or the first put
	 * below throws NullPointerException. These pairs are added on top of whatever the parent
	 * constructor already put there.
	 */
	public SimplePOSToDeviceTranslatorLiverpool() {
		super();
		// Most pairs, like this one, map a name to itself. Translation then leaves the name
		// unchanged, and the entry mainly makes that name known to the table.
		mappings.put("LOGIN_SET_USER_EVENT","LOGIN_SET_USER_EVENT");
		mappings.put("TRX_VENTA_EVENT","TRX_VENTA_EVENT");
        mappings.put("TRX_VENTA_MENU_EVENT","TRX_VENTA_MENU_EVENT");
		mappings.put("TRX_DEVO_EVENT","TRX_DEVO_EVENT");
		mappings.put("ITEM_FOCUS_EVENT","ITEM_FOCUS_EVENT");
		mappings.put("AREA_DATOS_ITEM_EVENT","AREA_DATOS_ITEM_EVENT");
		mappings.put("AREA_DATOS_CHANGE_ITEM_EVENT","AREA_DATOS_CHANGE_ITEM_EVENT");
		mappings.put("POPUP_ING_EVENT","POPUP_ING_EVENT");
		mappings.put("POPUP_ING_LOSEFOCUS_EVENT", "POPUP_ING_LOSEFOCUS_EVENT");
		mappings.put("MENU_LARGO_EVENT","MENU_LARGO_EVENT");
		mappings.put("MENU_LARGO_LOSEFOCUS_EVENT", "MENU_LARGO_LOSEFOCUS_EVENT");
		mappings.put("AVISO_EVENT","AVISO_EVENT");
		mappings.put("DETALLE_PLU_EVENT","DETALLE_PLU_EVENT");
		mappings.put("CHANGE_PROMO_OPC_EVENT","CHANGE_PROMO_OPC_EVENT");
		mappings.put("PAYMENTS_EVENT","PAYMENTS_EVENT");
		mappings.put("SEGMENTS_ENT_EVENT","SEGMENTS_ENT_EVENT");
		mappings.put("INGRESO_MULTIPLE_EVENT","INGRESO_MULTIPLE_EVENT");
		mappings.put("INGRESO_MULTIPLE_EVENT_EXT","INGRESO_MULTIPLE_EVENT_EXT");
		mappings.put("INGRESO_MULTIPLE_CPS_EVENT","INGRESO_MULTIPLE_CPS_EVENT");
		mappings.put("INGRESO_MULTIPLE_INVOICE_EVENT", "INGRESO_MULTIPLE_INVOICE_EVENT");
        mappings.put("INGRESO_MULTIPLE_FOREIGN_AND_GENERIC_INVOICE_EVENT", "INGRESO_MULTIPLE_FOREIGN_AND_GENERIC_INVOICE_EVENT");
		mappings.put("AVISO_POSITIVO_EVENT","AVISO_POSITIVO_EVENT");
		mappings.put("AVISO_POSITIVO_LARGE_EVENT","AVISO_POSITIVO_LARGE_EVENT");
		mappings.put("AVISO_NEUTRO_LOSEFOCUS_EVENT", "AVISO_NEUTRO_LOSEFOCUS_EVENT");
		mappings.put("CONSULTA_EVENT","CONSULTA_EVENT");
		mappings.put("CONSULTA_RESULTS_EVENT","CONSULTA_RESULTS_EVENT");
		mappings.put("TERMINAL_CLOSE_EVENT","TERMINAL_CLOSE_EVENT");
		mappings.put("INGRESO_TRIPLE_EVENT","INGRESO_TRIPLE_EVENT");
		mappings.put("TRX_ESP_EVENT","TRX_ESP_EVENT");
		mappings.put("POPUP_RETIRO_EVENT", "POPUP_RETIRO_EVENT");
		mappings.put("POPUP_RETIRO_MONTO_EVENT", "POPUP_RETIRO_MONTO_EVENT");
		mappings.put("OFF_FOCUS_BROWSER_EVENT", "OFF_FOCUS_BROWSER_EVENT");
	    mappings.put("BROWSER_LOSEFOCUS_EVENT", "BROWSER_LOSEFOCUS_EVENT");
	    // A renamed pair: the key AVISO_GARANTIA_EVENT resolves to AVISO_POSITIVO_MODIF_EVENT,
	    // which has no key of its own in this table.
	    mappings.put("AVISO_GARANTIA_EVENT", "AVISO_POSITIVO_MODIF_EVENT");
	    mappings.put("INGRESO_PINPAD_EVENT","INGRESO_PINPAD_EVENT");
	    mappings.put("BROWSER_EVENT","BROWSER_EVENT");
		mappings.put("PASSWORD_POPUP_ING_EVENT","PASSWORD_POPUP_ING_EVENT");
	    mappings.put("INGRESO_DOBLE_EVENT", "INGRESO_DOBLE_EVENT");
	    mappings.put("INGRESO_DOBLE_PASSWORD_EVENT", "INGRESO_DOBLE_PASSWORD_EVENT");
	    mappings.put("BROWSER_MENU_CORTO_EVENT", "BROWSER_MENU_CORTO_EVENT");

	    // Keys are plain string literals, so a new event is supported only by adding another pair
	    // here, with the key spelled exactly as callers send it.
	    mappings.put("PRESENTAR_CRM_PROMOS_EVENT", "PRESENTAR_CRM_PROMOS_EVENT");
	     mappings.put("NOT_CONSUMED_CRM_COUPONS_EVENT", "NOT_CONSUMED_CRM_COUPONS_EVENT");
	    mappings.put("RELOJES_DRAWER_EVENT","RELOJES_DRAWER_EVENT");
		mappings.put("SELECTION_MULTIPLE_EVENT","SELECTION_MULTIPLE_EVENT");

	    // These three keys drop the MENU_ prefix in their targets. For example,
	    // MENU_TARIFF_PLAN_EVENT resolves to TARIFF_PLAN_EVENT, so whatever consumes the
	    // translated name receives the shorter form.
	    mappings.put("MENU_TARIFF_PLAN_EVENT", "TARIFF_PLAN_EVENT");
		mappings.put("MENU_TELEPHONE_OPERATOR_EVENT", "TELEPHONE_OPERATOR_EVENT");
		mappings.put("MENU_RECHARGE_AMOUNT_EVENT", "RECHARGE_AMOUNT_EVENT");
		mappings.put("INSTITUTIONAL_EVENT", "INSTITUTIONAL_EVENT");
		mappings.put("CONFIRMACION_DATOS_CAMPO_EDITABLE_EVENT", "CONFIRMACION_DATOS_CAMPO_EDITABLE_EVENT");
		mappings.put("PAGOS_MONEDA_EXTRANJERA_EVENT","PAGOS_MONEDA_EXTRANJERA_EVENT");
		mappings.put("POPUP_RETIRO_MONEDA_EXTRANJERA_EVENT","POPUP_RETIRO_MONEDA_EXTRANJERA_EVENT");
		mappings.put("CONSULTA_EXTRANJERA_EVENT","CONSULTA_EXTRANJERA_EVENT");
		mappings.put("AVISO_CON_BOTON_EVENT","AVISO_CON_BOTON_EVENT");
        mappings.put("PAYMENTS_SELECTION_EVENT", "PAYMENTS_SELECTION_EVENT");
		mappings.put("MENU_CON_CHECK_BOX_EVENT", "MENU_CON_CHECK_BOX_EVENT");
        mappings.put("MENU_PICK_MIX_EVENT", "MENU_PICK_MIX_EVENT");
        mappings.put("MENU_CORTO_MESA_EVENT", "MENU_CORTO_MESA_EVENT");
        mappings.put("MENU_CON_CHECK_BOX_WITH_QTY_EVENT", "MENU_CON_CHECK_BOX_WITH_QTY_EVENT");
        mappings.put("MENU_WITHOUT_CHECK_BOX_WITH_QTY_EVENT", "MENU_WITHOUT_CHECK_BOX_WITH_QTY_EVENT");
        mappings.put("CONFIRMATION_EVENT", "CONFIRMATION_EVENT");
        mappings.put("INPUT_CHOICE_EVENT", "INPUT_CHOICE_EVENT");
        mappings.put("INPUT_CHOICE_LOSEFOCUS_EVENT", "INPUT_CHOICE_LOSEFOCUS_EVENT");

		mappings.put("DISPLAY_QR_PHONE_EVENT", "DISPLAY_QR_PHONE_EVENT");
		mappings.put("MENU_CORTO_CON_CHECK_BOX_EVENT","MENU_CORTO_CON_CHECK_BOX_EVENT");
		mappings.put("LIST_BUTONS_EVENT","LIST_BUTONS_EVENT");
		mappings.put("POPUP_ING_EVENT_BOTONES","POPUP_ING_EVENT_BOTONES");
		mappings.put("POPUP_ING_EVENT_SEARCH","POPUP_ING_EVENT_SEARCH");
		mappings.put("CHECK_BOX_PZ_CANCEL_OMS_EVENT","CHECK_BOX_PZ_CANCEL_OMS_EVENT");
		mappings.put("MENU_WITHOUT_INFO_OMS_EVENT","MENU_WITHOUT_INFO_OMS_EVENT");
		mappings.put("CHECK_BOX_PZ_CANCEL_OMS_SOFT_LINE_EVENT","CHECK_BOX_PZ_CANCEL_OMS_SOFT_LINE_EVENT");
		mappings.put("MENU_CON_CHECK_BOX_WITH_QTY_PRICE_EVENT","MENU_CON_CHECK_BOX_WITH_QTY_PRICE_EVENT");
		mappings.put("INGRESO_COOREO_APPLE_EVENT", "INGRESO_CORREO_APPLE_EVENT");
		mappings.put("SAMSUNG_CARE_EVENT","SAMSUNG_CARE_EVENT");
		mappings.put("SAMSUNG_CARE_EVENT2","SAMSUNG_CARE_EVENT2");
                mappings.put("SELECTION_MULTIPLE_EXTEMPORANEA_EVENT","SELECTION_MULTIPLE_EXTEMPORANEA_EVENT");
		mappings.put("CHECK_BOX_PDP_VARIANTES_EVENT", "CHECK_BOX_PDP_VARIANTES_EVENT");
		mappings.put("CHECK_BOX_SELLER_OFFER_MKP_EVENT", "CHECK_BOX_SELLER_OFFER_MKP_EVENT");
		mappings.put("SELECTION_MULTIPLE_VALOR_AGREGADO_EVENT", "SELECTION_MULTIPLE_VALOR_AGREGADO_EVENT");
		mappings.put("SELECTION_MULTIPLE_VENTA_RENTA_EVENT", "SELECTION_MULTIPLE_VENTA_RENTA_EVENT");

	}

}
