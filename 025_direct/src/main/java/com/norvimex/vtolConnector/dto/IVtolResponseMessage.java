package com.norvimex.vtolConnector.dto;

/**
 * Respuesta del VTOL: codigo de respuesta del switch ("Iso8583", "Error", "TrxIsPending") y su descripcion.
 */
public interface IVtolResponseMessage {

	public boolean isError();

	public String getErrorCode();

	public String getErrorDescription();

	public String getResponseCode();

	public String getResponseMessage();

	public String getLastTrxId();

	public String getDateTime();

	public String getStore();

	/**
	 * Store and node are the only values a holder of this interface can change; every other value
	 * is read-only here.
	 */
	public void setStore(String store);

	public String getNode();

	public void setNode(String node);
}
