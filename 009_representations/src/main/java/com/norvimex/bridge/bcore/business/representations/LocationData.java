package com.norvimex.bridge.bcore.business.representations;

/**
 * Location record with its flags and related codes. Flags are Boolean objects, so each can be null
 * as well as true or false.
 */
public class LocationData {
	private Integer id;
	private String name;
	private String code;
	/**
	 * Boolean rather than boolean, so unset stays null; callers unboxing it must handle null.
	 */
	private Boolean	saleAllowed;
	private Boolean	disabled;
	private Boolean	distributionCenter;
	private String revenueCenterCode;
	private String itemInventoryStateCode;
	/**
	 * Code of a distribution center, kept separately from the distributionCenter flag; nothing
	 * here links the two.
	 */
	private String distributionCenterCode;
	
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
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the code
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
	 * @return the saleAllowed
	 */
	public Boolean isSaleAllowed() {
		return saleAllowed;
	}
	/**
	 * @param saleAllowed the saleAllowed to set
	 */
	public void setSaleAllowed(Boolean saleAllowed) {
		this.saleAllowed = saleAllowed;
	}
	/**
	 * @return the disabled
	 */
	public Boolean isDisabled() {
		return disabled;
	}
	/**
	 * @param disabled the disabled to set
	 */
	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}
	/**
	 * @return the distributionCenter
	 */
	public Boolean isDistributionCenter() {
		return distributionCenter;
	}
	/**
	 * @param distributionCenter the distributionCenter to set
	 */
	public void setDistributionCenter(Boolean distributionCenter) {
		this.distributionCenter = distributionCenter;
	}
	/**
	 * @return the revenueCenterCode
	 */
	public String getRevenueCenterCode() {
		return revenueCenterCode;
	}
	/**
	 * @param revenueCenterCode the revenueCenterCode to set
	 */
	public void setRevenueCenterCode(String revenueCenterCode) {
		this.revenueCenterCode = revenueCenterCode;
	}
	/**
	 * @return the itemInventoryStateCode
	 */
	public String getItemInventoryStateCode() {
		return itemInventoryStateCode;
	}
	/**
	 * @param itemInventoryStateCode the itemInventoryStateCode to set
	 */
	public void setItemInventoryStateCode(String itemInventoryStateCode) {
		this.itemInventoryStateCode = itemInventoryStateCode;
	}
	/**
	 * @return the distributionCenterCode
	 */
	public String getDistributionCenterCode() {
		return distributionCenterCode;
	}
	/**
	 * @param distributionCenterCode the distributionCenterCode to set
	 */
	public void setDistributionCenterCode(String distributionCenterCode) {
		this.distributionCenterCode = distributionCenterCode;
	}
}
