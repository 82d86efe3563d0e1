package com.norvimex.bridge.liverpool.bcore.entities.promo;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

/**
 * 
 * Esta clase encapsula la informacion de los eventos Liverpool.
 * 
 */
public class Event extends ExtensibleEntity implements Serializable {

	
	/**
	 * Version
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Codigo de evento.
	 */
	private String id;
	
	/**
	 * Secuencia de promocion del evento.
	 */
	private int promoSequence = -1;

	/**
	 * Tipo de evento.
	 */
	private String type;
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the promoSequence
	 */
	public int getPromoSequence() {
		// Returns -1 when no sequence was ever set, because of the field default.
		return promoSequence;
	}

	/**
	 * @param promoSequence the promoSequence to set
	 */
	public void setPromoSequence(int promoSequence) {
		this.promoSequence = promoSequence;
	}

	/**
	 * @return type
	 */
	public String getType() {
		// The type is free text and is not validated against any set of values.
		return type;
	}

	/**
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}
}
