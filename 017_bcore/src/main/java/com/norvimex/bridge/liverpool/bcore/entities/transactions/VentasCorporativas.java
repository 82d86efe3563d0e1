package com.norvimex.bridge.liverpool.bcore.entities.transactions;

/**
 * 
 * Class to represent VentasCorporativas entity
 * 
 */
public class VentasCorporativas {
	/**
	 * Both ids are kept as free strings. Nothing here checks for null or empty values.
	 */
	private String idTienda;
	private String idTerminal;

	/**
	 * @return store id
	 */
	public String getIdTienda() {
		return idTienda;
	}

	/**
	 * @param idTienda set store id
	 */
	public void setIdTienda(String idTienda) {
		this.idTienda = idTienda;
	}

	/**
	 * @return terminal id
	 */
	public String getIdTerminal() {
		return idTerminal;
	}

	/**
	 * @param idTerminal set terminal id
	 */
	public void setIdTerminal(String idTerminal) {
		this.idTerminal = idTerminal;
	}

}
