package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable item update record. Most numeric-looking values, such as price, quantity and
 * magnitude, are kept as Strings, so callers parse them. The indicator words and mgroup are
 * primitive ints and default to 0. id is an Integer and can be null.
 */
public class UpdateItemLiverpool implements Serializable{

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String code;
	private String tagPromo;
	private String department;
	private String unitprice;
	private String saleQuan;
	private String magnitude;
	private String discountable;
	private String brand;
	private String supplier;
	private String group;
	private String generic;
	private String lineType;
	/**
	 * A raw List, null until it is set. It is stored by reference, with no copy made.
	 */
	private List barcodes;
	/**
	 * The indicat0, indicat1 and indicat2 fields are plain int words. This class neither reads nor
	 * interprets their bits.
	 */
	private int indicat0;
	private int indicat1;
	private int indicat2;
	private int mgroup;
	private String description;
	private String userData;
	private String taxes;
	private String crmCupones;
	private String warranty;
	/**
	 * @return indicat0
	 */
	public int getIndicat0() {
		return indicat0;
	}

	/**
	 * @param indicat0 the indicat0 to set
	 */
	public void setIndicat0(int indicat0) {
		this.indicat0 = indicat0;
	}

	/**
	 * @return indicat1
	 */
	public int getIndicat1() {
		return indicat1;
	}

	/**
	 * @param indicat1 the indicat1 to set
	 */
	public void setIndicat1(int indicat1) {
		this.indicat1 = indicat1;
	}

	/**
	 * @return indicat2
	 */
	public int getIndicat2() {
		return indicat2;
	}

	/**
	 * @param indicat2 the indicat2 to set
	 */
	public void setIndicat2(int indicat2) {
		this.indicat2 = indicat2;
	}

	/**
	 * Construct 
	 */
	public UpdateItemLiverpool(){
		
	}
	/**
	 * @return code
	 */
	public String getCode() {
		return code;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * @return department
	 */
	public String getDepartment() {
		return department;
	}
	/**
	 * @param department the department to set
	 */
	public void setDepartment(String department) {
		this.department = department;
	}
	/**
	 * @return unitprice
	 */
	public String getUnitprice() {
		return unitprice;
	}
	/**
	 * @param unitprice the unitprice to set
	 */
	public void setUnitprice(String unitprice) {
		this.unitprice = unitprice;
	}
	/**
	 * @return magnitude
	 */
	public String getMagnitude() {
		return magnitude;
	}
	/**
	 * @param magnitude the magnitude to set
	 */
	public void setMagnitude(String magnitude) {
		this.magnitude = magnitude;
	}
	/**
	 * @return discountable
	 */
	public String getDiscountable() {
		return discountable;
	}
	/**
	 * @param discountable the discountable to set
	 */
	public void setDiscountable(String discountable) {
		this.discountable = discountable;
	}
	/**
	 * @return brand
	 */
	public String getBrand() {
		return brand;
	}
	/**
	 * @param brand the brand to set
	 */
	public void setBrand(String brand) {
		this.brand = brand;
	}
	/**
	 * @return supplier
	 */
	public String getSupplier() {
		return supplier;
	}
	/**
	 * @param supplier the supplier to set
	 */
	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}
	/**
	 * @return group
	 */
	public String getGroup() {
		return group;
	}
	/**
	 * @param group the group to set
	 */
	public void setGroup(String group) {
		this.group = group;
	}
	/**
	 * @return generic
	 */
	public String getGeneric() {
		return generic;
	}
	/**
	 * @param generic the generic to set
	 */
	public void setGeneric(String generic) {
		this.generic = generic;
	}
	/**
	 * @return id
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
	 * @return barcodes
	 */
	public List getBarcodes() {
		return barcodes;
	}
	/**
	 * @param barcodes the barcodes to set
	 */
	public void setBarcodes(List barcodes) {
		this.barcodes = barcodes;
	}
	/**
	 * @return lineType
	 */
	public String getLineType() {
		return lineType;
	}
	/**
	 * @param lineType the lineType to set
	 */
	public void setLineType(String lineType) {
		this.lineType = lineType;
	}
	
	/**
	 * @return the tagPromo
	 */
	public String getTagPromo() {
		return tagPromo;
	}
	/**
	 * @param tagPromo the tagPromo to set
	 */
	public void setTagPromo(String tagPromo) {
		this.tagPromo = tagPromo;
	}
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Labelled "ItemPromo" and not the class name. It leaves out the indicators, mgroup,
		// description, userData, taxes, crmCupones and warranty, so those fields never show in
		// logs built from it.
		return new StringBuffer()
			.append("ItemPromo [")
			.append("id=").append(id)
			.append(", code=").append(code)
			.append(", tagPromo=").append(tagPromo)
			.append(", department=").append(department)
			.append(", unitprice=").append(unitprice)
			.append(", saleQuan=").append(saleQuan)
			.append(", magnitude=").append(magnitude)
			.append(", discountable=").append(discountable)
			.append(", brand=").append(brand)
			.append(", supplier=").append(supplier)
			.append(", group=").append(group)
			.append(", generic=").append(generic)
			.append(", lineType=").append(lineType)
			.append(", barcodes=").append(barcodes).append("]")
			.toString();
	}
	/**
	 * @return saleQuan
	 */
	public String getSaleQuan() {
		return saleQuan;
	}
	/**
	 * @param saleQuan the saleQuan to set
	 */
	public void setSaleQuan(String saleQuan) {
		this.saleQuan = saleQuan;
	}
	/**
	 * @return mgroup
	 */
	public int getMgroup() {
		return mgroup;
	}
	/**
	 * @param mgroup the mgroup to set
	 */
	public void setMgroup(int mgroup) {
		this.mgroup = mgroup;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return the userData
	 */
	public String getUserData() {
		return userData;
	}
	/**
	 * @param userData the userData to set
	 */
	public void setUserData(String userData) {
		this.userData = userData;
	}
	/**
	 * @return the taxes
	 */
	public String getTaxes() {
		return taxes;
	}
	/**
	 * @param taxes the taxes to set
	 */
	public void setTaxes(String taxes) {
		this.taxes = taxes;
	}
	
	public String getCrmCupones() {
		return crmCupones;
	}
	
	public void setCrmCupones(String string) {
		this.crmCupones = string;
	}
	
	public String getWarranty() {
	    return warranty;
	}
	
	public void setWarranty(String string) {
	    this.warranty = string;
	}
	
}
