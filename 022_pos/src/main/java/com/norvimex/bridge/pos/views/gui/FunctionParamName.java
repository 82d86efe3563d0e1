/*
 * Names of the parameters put on device messages; AbstractView uses IS_NUMERIC, IS_ALPHANUMERIC
 * and CHANGE_SIZE to describe the virtual keyboard layout it requests.
 */
package com.norvimex.bridge.pos.views.gui;

public interface FunctionParamName {

	String STORE = "store";

	String TERMINAL = "terminal";

	String HEADER = "header"; //Aviso Caja/Tienda

	String TITULO = "titulo";

	String ERROR_MESSAGE = "error"; //mensaje de error en un popup

	String TABLA = "tabla";

	String INICIO = "inicio";

	String ACTIVA = "activa";

	String ITEM = "item";

	String TOTAL = "total";

	String SUBTOTAL = "subtotal";

	String SUBTITULO = "subtitulo";

	String IS_NUMERIC = "isNumeric";

	String IS_ALPHANUMERIC = "isAlphanumeric";

	String CHANGE_SIZE = "changeSize";
}
