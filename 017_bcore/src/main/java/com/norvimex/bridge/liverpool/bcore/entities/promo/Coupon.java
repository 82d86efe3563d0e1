package com.norvimex.bridge.liverpool.bcore.entities.promo;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

/**
 * 
 * Esta clase implementa los cupones promocionales de Liverpool.<br>
 * 
 */
public class Coupon extends ExtensibleEntity implements Serializable {

	/**
	 * Version
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Identificador de la promocion.
	 */
	private String id;
	
	/**
	 * Secuencia de la promocion.
	 */
	private int promoSequence = -1;

	/**
	 * Defaults to -1 from the field initializer, so a coupon whose sequence was never set can be
	 * told apart from sequence zero.
	 */
	public int getPromoSequence() {
		return promoSequence;
	}

	/**
	 * Accepts any int, with no range check.
	 */
	public void setPromoSequence(int promoSequence) {
		this.promoSequence = promoSequence;
	}
	
	/**
	 * Obtener id
	 * @return id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Guardar id
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}	
}
