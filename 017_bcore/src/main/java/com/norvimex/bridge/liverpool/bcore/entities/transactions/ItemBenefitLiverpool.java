/*
 * Extends the common item benefit built from a promotion response with three values read in the
 * constructor. Bank and installments come from named attributes of the benefit, and a point total
 * comes from the response line. All three may end up null, and the setters can overwrite them
 * afterwards.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IResponseLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;
import com.norvimex.bridge.bcore.entities.transactions.ItemBenefit;
import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * Item benefit with the bank, installments and points of the promotion.
 */
public class ItemBenefitLiverpool extends ItemBenefit {

	private static final long serialVersionUID = 1L;

	private String bank;
	private String installments;
	private DecimalNumber totalpoints;

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getInstallments() {
		return installments;
	}

	public void setInstallments(String installments) {
		this.installments = installments;
	}

	public DecimalNumber getTotalpoints() {
		return totalpoints;
	}

	public void setTotalpoints(DecimalNumber totalpoints) {
		this.totalpoints = totalpoints;
	}

	/**
	 * Besides the common data, keeps the optional bank and installments of the benefit and the
	 * points of the response line.
	 */
	public ItemBenefitLiverpool(String promoId, IBenefit benefit, IResponseLine responseLine) throws PromoClientException {
		// Runs the parent constructor first, as Java requires; anything it throws reaches the
		// caller before any attribute is read, and the benefit lookups below are not caught
		// either.
		super(promoId, benefit, responseLine);
		IAttribute attribute = benefit.getAttributeValueByName("bank");
		// A missing attribute leaves the field null rather than empty.
		if (attribute != null) {
			bank = attribute.getValue();
		}
		attribute = benefit.getAttributeValueByName("installments");
		if (attribute != null) {
			installments = attribute.getValue();
		}
		// The points value is cast to String and parsed. Any exception from the cast or the
		// DecimalNumber constructor is caught here and leaves totalpoints null, instead of failing
		// the whole benefit.
		try {
			totalpoints = new DecimalNumber((String) responseLine.getAttributeValueByName("points"));
		} catch (Exception e) {
			totalpoints = null;
		}
	}
}
