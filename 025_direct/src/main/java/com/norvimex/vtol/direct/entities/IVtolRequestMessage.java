package com.norvimex.vtol.direct.entities;

/**
 * Mensaje de la caja que identifica la transaccion por tienda, nodo y fecha-hora.
 */
public interface IVtolRequestMessage {

	public String getStore();

	public void setStore(String store);

	public String getNode();

	public void setNode(String node);

	public String getDateTime();

	public void setDateTime(String dateTime);

	/**
	 * Compared ignoring case with "Refund" to choose between refund and sale.
	 */
	public String getTrxType();
}
