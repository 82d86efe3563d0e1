package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.BitSet;

/**
 * Plain holder of an account id with type and subtype bitsets shared by reference.
 */
public class LiverpoolAccount {

	private Integer id;
	private BitSet type;
	private BitSet subtype;

	public LiverpoolAccount() {
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
            return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
            this.id = id;
	}

	/**
	 * @return the type
	 */
	public BitSet getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(BitSet type) {
		this.type = type;
	}

	/**
	 * @return the subtype
	 */
	public BitSet getSubtype() {
		return subtype;
	}

	/**
	 * @param subtype the subtype to set
	 */
	public void setSubtype(BitSet subtype) {
		this.subtype = subtype;
        }
}
