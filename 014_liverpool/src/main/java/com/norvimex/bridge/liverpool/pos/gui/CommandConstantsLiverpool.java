/*
 * Constants grouped into nested interfaces for query, payment-on-account, selection, budget and
 * browser option codes, plus integer command identifiers. Extending or implementing this interface
 * brings every constant into scope together with those inherited from CommandConstants.
 */
package com.norvimex.bridge.liverpool.pos.gui;

import com.norvimex.bridge.pos.gui.CommandConstants;

public interface CommandConstantsLiverpool extends CommandConstants{

	/**
	 * Option codes are strings: CONSULTAS and PRESUPUESTOS hold function-key style text, while the
	 * menu options are digit strings, so they are compared with equals, not as numbers.
	 */
	interface QueryType
	{
		 String CONSULTAS="f11";
		 String CONSULTA_TIPO_CAMBIO="1";
		 String CONSULTA_SALDOS="2";
		 String CONSULTA_ARTICULOS="3";
		 String CONSULTA_CLAVE="4";
		 String CONSULTA_RELOJES="5";
		 String CONSULTA_PUNTOS_BMER="6";
	}
	
	interface PaymentOnAccountType
	{
		String PAGOS_TARJETA="1";
		 String SERVICES_PAYMENT="2";
		 String SERVICES_PAYMENT_AND_EXTERNAL_CARDS="3";
	}

	interface SelectType
	{
		 String VENTAS="1";
		 String DEVOLUCIONES="2";
		 String PAGOS="3";
		 String ESPECIALES="4";
		 String OTHERS="0";
	}

	interface BudgetType
	{
		String PRESUPUESTOS="f12";
	}

	interface BrowserType
	{
		String BROWSER_SERVICE="BROWSER";
		String INTERNAL_SERVICE="BROWSER100";
		String EXTERNAL_SERVICE="BROWSER101";
		String TRANSFER_STATUS="BROWSER102";
		String TIME_REGISTER="BROWSER103";
	}
	
	int F3_COMMAND=9;
	int F11_COMMAND=17;
	int ALT_F1_COMMAND=43;
	int GIFT_COMMAND=188;
	int CTRL_F2_COMMAND=189;
	int PROPINA_COMMAND=190;
	int BROWSER_DATA_COMMAND=255;
	int FACTURA_EXTRANJERO=301;
	int NEXT=302;
	int PICK_MIX=303;
	int CTRL_F11_COMMAND=2218;
	int CTRL_F12_COMMAND=2219;
	int TRAIN_COMMAND=300;
	/**
	 * TRAIN is a string, unlike its integer counterpart TRAIN_COMMAND.
	 */
	String TRAIN="TRAIN";
        int TABLE_SELECTED_ELEMENT = 201;
}
