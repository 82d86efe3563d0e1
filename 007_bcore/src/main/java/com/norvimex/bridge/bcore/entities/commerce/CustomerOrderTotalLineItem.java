/*
 * Holds the totals of a customer order as one line item: subtotals, discounts, perceptions, taxes,
 * gross amounts and the balance. Every field starts at DecimalNumber.ZERO, so a freshly built
 * total line reports zero for anything a caller never set. Each value is stored as given, and no
 * setter recomputes another field, so callers must keep related totals consistent themselves.
 * CustomerOrderVersion.getCustomerOrderTotalLineItem returns the first such line in a version.
 */
package com.norvimex.bridge.bcore.entities.commerce;

import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * No constructor sets a line item type code here, so an instance keeps whatever the superclass
 * assigns.
 */
public class CustomerOrderTotalLineItem extends CustomerOrderLineItem {

	private static final long serialVersionUID = 4511281865287562790L;
	
	/**
	 * All fields reference the shared DecimalNumber.ZERO constant at construction, so getters
	 * return non-null until a setter is passed null.
	 */
	private DecimalNumber discountsItemsTotal = DecimalNumber.ZERO;
	private DecimalNumber subtotal = DecimalNumber.ZERO;
	private DecimalNumber discountableSubtotal = DecimalNumber.ZERO;
	private DecimalNumber totalBalance = DecimalNumber.ZERO;
	private DecimalNumber ivaPerception = DecimalNumber.ZERO;
	/**
	 * The lowercase i in getiBPerception and setiBPerception matters for JavaBeans introspection:
	 * the property name resolves to iBPerception, while renaming to getIBPerception would change
	 * it to IBPerception for any tool that binds by bean name.
	 */
	private DecimalNumber iBPerception = DecimalNumber.ZERO;
	private DecimalNumber promoDiscountTotal = DecimalNumber.ZERO;
	private DecimalNumber discountsTransactionTotal = DecimalNumber.ZERO;
	private DecimalNumber miscelaneos = DecimalNumber.ZERO;
	private DecimalNumber positiveGross = DecimalNumber.ZERO;
	private DecimalNumber negativeGross = DecimalNumber.ZERO;
	private DecimalNumber ivaTotal = DecimalNumber.ZERO;
	private DecimalNumber internalTaxesTotal = DecimalNumber.ZERO;
	

	public DecimalNumber getDiscountsItemsTotal() {
		return discountsItemsTotal;
	}

	public DecimalNumber getSubtotal() {
		return subtotal;
	}

	public DecimalNumber getDiscountableSubtotal() {
		return discountableSubtotal;
	}

	public DecimalNumber getTotalBalance() {
		return totalBalance;
	}

	public DecimalNumber getIvaPerception() {
		return ivaPerception;
	}

	public DecimalNumber getiBPerception() {
		return iBPerception;
	}

	public DecimalNumber getPromoDiscountTotal() {
		return promoDiscountTotal;
	}

	public DecimalNumber getDiscountsTransactionTotal() {
		return discountsTransactionTotal;
	}

	public DecimalNumber getMiscelaneos() {
		return miscelaneos;
	}

	public DecimalNumber getPositiveGross() {
		return positiveGross;
	}

	public DecimalNumber getNegativeGross() {
		return negativeGross;
	}

	public DecimalNumber getIvaTotal() {
		return ivaTotal;
	}

	public DecimalNumber getInternalTaxesTotal() {
		return internalTaxesTotal;
	}

	public void setDiscountsItemsTotal(DecimalNumber discountsItemsTotal) {
		this.discountsItemsTotal = discountsItemsTotal;
	}

	public void setSubtotal(DecimalNumber subtotal) {
		this.subtotal = subtotal;
	}

	public void setDiscountableSubtotal(DecimalNumber discountableSubtotal) {
		this.discountableSubtotal = discountableSubtotal;
	}

	public void setTotalBalance(DecimalNumber totalBalance) {
		this.totalBalance = totalBalance;
	}

	public void setIvaPerception(DecimalNumber ivaPerception) {
		this.ivaPerception = ivaPerception;
	}

	public void setiBPerception(DecimalNumber iBPerception) {
		this.iBPerception = iBPerception;
	}

	public void setPromoDiscountTotal(DecimalNumber promoDiscountTotal) {
		this.promoDiscountTotal = promoDiscountTotal;
	}

	public void setDiscountsTransactionTotal(
			DecimalNumber discountsTransactionTotal) {
		this.discountsTransactionTotal = discountsTransactionTotal;
	}

	public void setMiscelaneos(DecimalNumber miscelaneos) {
		this.miscelaneos = miscelaneos;
	}

	public void setPositiveGross(DecimalNumber positiveGross) {
		this.positiveGross = positiveGross;
	}

	public void setNegativeGross(DecimalNumber negativeGross) {
		// positiveGross and negativeGross are separate fields; nothing here nets one against the
		// other or checks their signs.
		this.negativeGross = negativeGross;
	}

	public void setIvaTotal(DecimalNumber ivaTotal) {
		this.ivaTotal = ivaTotal;
	}

	public void setInternalTaxesTotal(DecimalNumber internalTaxesTotal) {
		this.internalTaxesTotal = internalTaxesTotal;
	}
	
	

}
