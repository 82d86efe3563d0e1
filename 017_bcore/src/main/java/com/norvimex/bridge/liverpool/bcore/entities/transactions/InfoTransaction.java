/*
 * Carries a response code, its description and a list of transactions returned by a query, and
 * travels through Java serialization.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the transaction information query.
 */
public class InfoTransaction implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codRespuesta;
	private String descRespuesta;
	/**
	 * Starts as an empty ArrayList, so getTransaction returns a list ready to add to until
	 * setTransaction replaces it, possibly with null. The raw List accepts elements of any type.
	 */
	private List transaction = new ArrayList();

	public String getCodRespuesta() {
		return codRespuesta;
	}

	public void setCodRespuesta(String codRespuesta) {
		this.codRespuesta = codRespuesta;
	}

	public String getDescRespuesta() {
		return descRespuesta;
	}

	public void setDescRespuesta(String descRespuesta) {
		this.descRespuesta = descRespuesta;
	}

	public List getTransaction() {
		return transaction;
	}

	public void setTransaction(List transaction) {
		this.transaction = transaction;
	}
}
