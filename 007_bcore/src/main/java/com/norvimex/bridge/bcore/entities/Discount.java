/*
 * Holds one discount within a transaction: the discount value, its net, gross, VAT and tax
 * amounts, a base amount, a percent, a numeric type and a type code, reason fields, and flags for
 * promotion and voiding. A discount produced by a promotion also carries the promotion and the
 * source benefit. Two methods read the benefit's "applicationMethod" attribute to tell
 * line-by-line application from resume application. clone builds a new instance of the runtime
 * class and copies the fields one by one.
 */
package com.norvimex.bridge.bcore.entities;

import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IPromotion;

import com.norvimex.bridge.bcore.util.CopyUtil;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.util.ICloneable;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

/**
 * Representa un Descuento en una Transaccion.
 */
public class Discount extends ExtensibleEntity implements ICloneable, Serializable
{
	private static final long serialVersionUID = 812277587392544943L;

	/**
	 * The values meant for type; setType does not check that type is one of them.
	 */
	public static final int AMOUNT_TYPE = 1;

	public static final int PERCENT_TYPE = 2;

	/**
	 * Starts at 0 and is changed only through setIndex.
	 */
	private int index = 0;

	private DecimalNumber discount;

	private DecimalNumber netAmount;
	private DecimalNumber grossAmount;
	private DecimalNumber vatAmount;
	private DecimalNumber taxAmount;


	private String description;

	private String typeCode;

	private DecimalNumber percent;

	private int type;

	private boolean promo; //si es promocion o no.

	/**
	 * Set by setVoiding and by setCancelFlagStringTemp. It is kept separate from voidFlag, and the
	 * two change independently.
	 */
	private boolean voiding;

	private boolean voidFlag;

	private DecimalNumber baseAmount;

	private IBenefit sourceBenefit;

	private IPromotion promotion;

	private String reasonCode;

	private String reasonText;


	/**
	 * Parses text into a new DecimalNumber and replaces any base amount set before.
	 */
	public void setBaseAmountTmp(String baseAmount) {
		this.baseAmount = new DecimalNumber(baseAmount);
	}



	/**
	 * Lower-cases the text, so only "true" in any letter case sets voiding. For example, "TRUE"
	 * gives true, while "yes" or "1" give false. A null argument throws NullPointerException at
	 * toLowerCase. Note that this sets voiding, not voidFlag.
	 */
	public void setCancelFlagStringTemp(String cancelFalgStringTemp) {
		this.setVoiding(Boolean.valueOf(cancelFalgStringTemp.toLowerCase()).booleanValue() );
	}




	public void setType(int type) {
		this.type = type;
	}

	public DecimalNumber getDiscount()
	{
		return discount;
	}

	public void setDiscount(DecimalNumber totalDiscount)
	{
		discount = totalDiscount;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public int getType()
	{
		return type;
	}

	public DecimalNumber getPercent()
	{
		return percent;
	}

	public void setPercent(DecimalNumber percent)
	{
		this.percent = percent;
	}


	/**
	 * newInstance makes the copy of the actual subclass type, which requires an accessible
	 * no-argument constructor. Any failure returns null instead of throwing, so callers must check
	 * for null.
	 */
	public Object clone()
	{
		Discount aCopy;
		try
		{
			aCopy = (Discount) getClass().newInstance();
		}
		catch (Exception e)
		{
			return null;
		}
		aCopy.setVoiding(this.isVoiding());
		aCopy.setVoidFlag(this.isVoidFlag());
		aCopy.setBaseAmount(CopyUtil.nullOrCopy(this.getBaseAmount()));
		aCopy.setDescription(CopyUtil.nullOrCopy(this.getDescription()));
		aCopy.setDiscount(CopyUtil.nullOrCopy(this.getDiscount()));
		aCopy.setNetAmount(CopyUtil.nullOrCopy(getNetAmount()));
		// Assigned without CopyUtil, so the clone and the original refer to the same gross amount
		// object.
		aCopy.setGrossAmount(getGrossAmount());
		aCopy.setIndex(this.getIndex());
		aCopy.setPercent(CopyUtil.nullOrCopy(this.getPercent()));
		aCopy.setType(this.getType());
		aCopy.setTypeCode(this.typeCode);
		aCopy.setProperties(CopyUtil.nullOrCopy(this.getProperties()));
		aCopy.setReasonCode(CopyUtil.nullOrCopy(this.getReasonCode()));
		aCopy.setReasonText(CopyUtil.nullOrCopy(this.getReasonText()));
		aCopy.setVatAmount(CopyUtil.nullOrCopy(getVatAmount()));
		aCopy.setTaxAmount(CopyUtil.nullOrCopy(getTaxAmount()));
		// sourceBenefit and promotion are not copied and stay unset in the
		// clone.
		aCopy.setPromo(CopyUtil.nullOrCopy(Boolean.valueOf(this.isPromo())).booleanValue());
		return aCopy;
	}

	public DecimalNumber getBaseAmount()
	{
		return baseAmount;
	}

	public void setBaseAmount(DecimalNumber baseAmount)
	{
		this.baseAmount = baseAmount;
	}

	/**
	 * @return Returns the sourceBenefit.
	 */
	public IBenefit getSourceBenefit()
	{
		return sourceBenefit;
	}

	/**
	 * @param sourceBenefit The sourceBenefit to set.
	 */
	public void setSourceBenefit(IBenefit sourceBenefit)
	{
		this.sourceBenefit = sourceBenefit;
	}

	/**
	 * @return Returns the typeCode.
	 */
	public String getTypeCode()
	{
		return typeCode;
	}

	/**
	 * @param typeCode The typeCode to set.
	 */
	public void setTypeCode(String typeCode)
	{
		this.typeCode = typeCode;
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * @return Returns the voiding.
	 */
	public boolean isVoiding()
	{
		return voiding;
	}

	/**
	 * @param voiding The voiding to set.
	 */
	public void setVoiding(boolean voiding)
	{
		this.voiding = voiding;
	}

	/**
	 * @return the promo
	 */
	public boolean isPromo() {
		return promo;
	}

	/**
	 * @param promo the promo to set
	 */
	public void setPromo(boolean promo) {
		this.promo = promo;
	}

	public IPromotion getPromotion()
	{
		return promotion;
	}

	public void setPromotion(IPromotion promotion)
	{
		this.promotion = promotion;
	}

	/**
	 * @return Returns the reasonCode.
	 */
	public String getReasonCode()
	{
		return reasonCode;
	}

	/**
	 * @param reasonCode The reasonCode to set.
	 */
	public void setReasonCode(String reasonCode)
	{
		this.reasonCode = reasonCode;
	}

	/**
	 * Returns false for a discount that is not a promotion or has no benefit. Any exception raised
	 * while reading the attribute is printed and treated as false.
	 */
	public boolean isBenefitApplicationMethodLineByLine()
	{
		if(!isPromo()||sourceBenefit==null)return false;

		try
		{
			return "lineByLine".equals(sourceBenefit.getAttributeValueByName("applicationMethod").getValue());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Same guard as isBenefitApplicationMethodLineByLine, but matches "resume". At most one of the
	 * two can be true, and both are false for any other attribute value.
	 */
	public boolean isBenefitApplicationMethodResume() {

		if(!isPromo()||sourceBenefit==null)return false;

		try
		{
			return "resume".equals(sourceBenefit.getAttributeValueByName("applicationMethod").getValue());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public boolean isVoidFlag() {
		return voidFlag;
	}

	public void setVoidFlag(boolean voidFlag) {
		this.voidFlag = voidFlag;
	}

	public String getReasonText()
	{
		return reasonText;
	}

	public void setReasonText(String reasonText)
	{
		this.reasonText = reasonText;
	}

	public DecimalNumber getNetAmount() {
		return netAmount;
	}

	public void setNetAmount(DecimalNumber netAmount) {
		this.netAmount = netAmount;
	}

	public DecimalNumber getVatAmount() {
		return vatAmount;
	}

	public void setVatAmount(DecimalNumber vatAmount) {
		this.vatAmount = vatAmount;
	}

	public DecimalNumber getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(DecimalNumber taxAmount) {
		this.taxAmount = taxAmount;
	}

	public DecimalNumber getGrossAmount() {
		return grossAmount;
	}

	public void setGrossAmount(DecimalNumber grossAmount) {
		this.grossAmount = grossAmount;
	}

}
