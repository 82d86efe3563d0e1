/*
 * Records that a serialized transaction was transferred, copying its id, terminal and user and
 * stamping the moment of construction. The no-argument constructor leaves every field unset so the
 * values can be filled through the setters.
 */
package com.norvimex.bridge.bcore.entities.session;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.util.Date;

public class TransferredTxRegistry extends ExtensibleEntity {

	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 1L;
	
	private int id;
	/**
	 * Boxed, so terminal and user may hold null, unlike the primitive id, which defaults to zero.
	 */
	private Integer idTerminal;
	private Integer idUser;
	private Date dateTransferred;

	public TransferredTxRegistry() {
		super();
	}

	public TransferredTxRegistry(SerializedTransaction tx) {
		super();
		
		setId(tx.getId());
		setIdTerminal(tx.getIdTerminal());
		setIdUser(tx.getIdUser());
		// The transfer time is taken from the clock when this object is built, not from any time
		// carried by the source transaction.
		setDateTransferred(new Date());
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public Integer getIdTerminal() {
		return idTerminal;
	}
	public void setIdTerminal(Integer idTerminal) {
		this.idTerminal = idTerminal;
	}

	public Integer getIdUser() {
		return idUser;
	}
	public void setIdUser(Integer idUser) {
		this.idUser = idUser;
	}

	public Date getDateTransferred() {
		return dateTransferred;
	}
	public void setDateTransferred(Date dateTransferred) {
		this.dateTransferred = dateTransferred;
	}
}
