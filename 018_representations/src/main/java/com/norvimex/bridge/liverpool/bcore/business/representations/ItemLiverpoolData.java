/*
 * Extends ItemData with line type, price input indicator, promo tag, group code and ownBrand
 * strings, a lazily created BenefitData list, a raw promoOptions list and an
 * AuxiliaryDataForAppvData. The only logic is addBenefitData, which creates the list on first use.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.ItemData;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.BenefitData;

import java.util.ArrayList;
import java.util.List;

public class ItemLiverpoolData extends ItemData {

	private String lineType;
	private String priceInputTypeIndicator;
	private String tagPromo;
	private String groupCode;

	/**
	 * ownBrand starts as an empty string while the other strings start null, so on a new item it
	 * reads as empty rather than null.
	 */
	private String ownBrand = "";

	/**
	 * Null until the first addBenefitData or setBenefitsData call, so getBenefitsData can return
	 * null on a new item.
	 */
	private List benefitsData;
	private List promoOptions;
	private AuxiliaryDataForAppvData auxiliaryDataForAppv;

	public String getLineType() {
		return lineType;
	}
	public void setLineType(String lineType) {
		this.lineType = lineType;
	}
	public String getPriceInputTypeIndicator() {
		return priceInputTypeIndicator;
	}
	public void setPriceInputTypeIndicator(String priceInputTypeIndicator) {
		this.priceInputTypeIndicator = priceInputTypeIndicator;
	}
	public String getTagPromo() {
		return tagPromo;
	}
	public void setTagPromo(String tagPromo) {
		this.tagPromo = tagPromo;
	}
	public String getGroupCode() {
		return groupCode;
	}
	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}
	public String getOwnBrand() {
		return ownBrand;
	}
	public void setOwnBrand(String ownBrand) {
		this.ownBrand = ownBrand;
	}
	public List getBenefitsData() {
		return benefitsData;
	}
	public void setBenefitsData(List benefitsData) {
		this.benefitsData = benefitsData;
	}
	/**
	 * Creates an ArrayList on the first call, so two adds on a new item leave a list of size 2.
	 * After setBenefitsData it appends to the list that was passed in, and if that list is
	 * unmodifiable, add throws UnsupportedOperationException.
	 */
	public void addBenefitData(BenefitData benefitData){
		if(benefitsData == null)
			benefitsData = new ArrayList();
		benefitsData.add(benefitData);
	}
	public List getPromoOptions() {
		return promoOptions;
	}
	public void setPromoOptions(List promoOptions) {
		this.promoOptions = promoOptions;
	}
	public AuxiliaryDataForAppvData getAuxiliaryDataForAppv() {
		return auxiliaryDataForAppv;
	}
	public void setAuxiliaryDataForAppv(AuxiliaryDataForAppvData auxiliaryDataForAppv) {
		this.auxiliaryDataForAppv = auxiliaryDataForAppv;
	}
}
