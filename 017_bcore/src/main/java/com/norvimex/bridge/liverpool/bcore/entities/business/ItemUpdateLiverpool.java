/*
 * Pairs an ItemLiverpool with the extra codes that come with an item update: department, brand and
 * supplier codes, three integer indicators, taxes, warranty and a required-weight flag. Apart from
 * toString, every method is a plain accessor. toString merges this object's values with values
 * read from the wrapped item, so the item must be set before it is called.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

public class ItemUpdateLiverpool  {

    private static final long serialVersionUID = 1L;
	private String DepartmentCode;
    private String brandCode;
    private String supplierCode;
    /**
     * The three indicators are primitive ints, so they read as 0 until set.
     */
    private int indicat0, indicat1, indicat2;
	private String taxes;
	private String warranty;
    /**
     * A boxed Boolean that is null until set. It is separate from ItemLiverpool's primitive
     * requiredWeight, and nothing copies one into the other.
     */
    private Boolean requiredWeight;
	
    /**
     * The wrapped item that toString reads its internal code, price, cost, description, group,
     * generic and tag promo from.
     */
    private ItemLiverpool item;


    public ItemUpdateLiverpool() {
        super();
    }

    public int getIndicat0() {
        return indicat0;
    }

    public void setIndicat0(int indicat0) {
        this.indicat0 = indicat0;
    }

    public int getIndicat1() {
        return indicat1;
    }

    public void setIndicat1(int indicat1) {
        this.indicat1 = indicat1;
    }

    public int getIndicat2() {
        return indicat2;
    }

    public void setIndicat2(int indicat2) {
        this.indicat2 = indicat2;
    }

    public String getDepartmentCode() {
        return DepartmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        DepartmentCode = departmentCode;
    }
    
    public String getTaxes() {
        return taxes;
    }

    public void setTaxes(String taxes) {
        this.taxes = taxes;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    /**
     * Prepares the toString method for the purpose of Logging.
     * 
     * @return the toString of the ItemLiverpoolUpdate.
     */
    public String toString() {

        StringBuffer result = new StringBuffer();

        result.append("ItemLiverpoolUpdate");
        result.append(" [");
        // The first access to item is here, so a null item throws NullPointerException before any
        // text is returned.
        result.append("InternalCode=" + item.getInternalCode() + ", ");
        result.append("indicat0=" + this.getIndicat0() + ", ");
        result.append("indicat1=" + this.getIndicat1() + ", ");
        result.append("indicat2=" + this.getIndicat2() + ", ");
        result.append("departmentCode=" + this.getDepartmentCode() + ", ");
        result.append("price=" + item.getPrice() + ", ");
        // The "unitprice" entry shows the value of item.getUnitCost().
        result.append("unitprice=" + item.getUnitCost() + ", ");
        result.append("description=" + item.getDescription() + ", ");
        result.append("BrandCode=" + this.getBrandCode() + ", ");
        result.append("SupplierCode=" + this.getSupplierCode() + ", ");
        result.append("Group=" + item.getGroup() + ", ");
        result.append("Generic=" + item.getGeneric() + ", ");
        result.append("TagPromo=" + item.getTagPromo());
        result.append("]");

        return result.toString();

    }

    public ItemLiverpool getItem() {
        return item;
    }

    public void setItem(ItemLiverpool item) {
        this.item = item;
    }

    public Boolean getRequiredWeight() {
        return requiredWeight;
    }

    public void setRequiredWeight(Boolean requiredWeight) {
        this.requiredWeight = requiredWeight;
    }

	public String getWarranty() {
		return warranty;
	}

	public void setWarranty(String warranty) {
		this.warranty = warranty;
	}

}
