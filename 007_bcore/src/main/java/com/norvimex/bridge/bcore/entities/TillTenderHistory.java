/*
 * Per-tender totals for a till: a Tender reference and four monetary totals, each stored and
 * returned exactly as set. Nothing here adds, compares or derives one total from another, so any
 * balancing of the amounts happens outside this class.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class TillTenderHistory extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it stays null until an identifier is assigned.
	 */
	private Integer id;
	private Tender tender;
	/**
	 * The four totals are primitive doubles, so a history never given a value reads 0.0 rather
	 * than null and cannot tell an unset total from a zero one.
	 */
	private double positiveTenderTotalAmount;
	private double pickupMediaTotalAmount;
	private double overTotalAmount;
	private double shortTotalAmount;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Tender getTender() {
		return tender;
	}

	public void setTender(Tender tender) {
		this.tender = tender;
	}

	public double getPositiveTenderTotalAmount() {
		return positiveTenderTotalAmount;
	}

	public void setPositiveTenderTotalAmount(double positiveTenderTotalAmount) {
		this.positiveTenderTotalAmount = positiveTenderTotalAmount;
	}

	public double getPickupMediaTotalAmount() {
		return pickupMediaTotalAmount;
	}

	public void setPickupMediaTotalAmount(double pickupMediaTotalAmount) {
		this.pickupMediaTotalAmount = pickupMediaTotalAmount;
	}

	public double getOverTotalAmount() {
		return overTotalAmount;
	}

	public void setOverTotalAmount(double overTotalAmount) {
		this.overTotalAmount = overTotalAmount;
	}

	public double getShortTotalAmount() {
		return shortTotalAmount;
	}

	public void setShortTotalAmount(double shortTotalAmount) {
		this.shortTotalAmount = shortTotalAmount;
	}
}
