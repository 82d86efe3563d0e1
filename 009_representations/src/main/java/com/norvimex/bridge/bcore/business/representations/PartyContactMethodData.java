package com.norvimex.bridge.bcore.business.representations;

import java.util.Date;

/**
 * One way of contacting a party. Any of address, emailAddress or telephone may be set, and nothing
 * here requires exactly one.
 */
public class PartyContactMethodData {

	private Long id;
	private Long idPurposeType; 
	private Long idMethodType;
	private String nameMethodType; 
	/**
	 * Effective and expiration dates are stored as given, with no ordering check between them.
	 */
	private Date effectiveDate;
	private Date expirationDate;
	private AddressData address;
	private EmailAddressData emailAddress;
	private TelephoneData telephone;
	
	
	/**
	 * @return the idPurposeType
	 */
	public Long getIdPurposeType() {
		return idPurposeType;
	}
	/**
	 * @param idPurposeType the idPurposeType to set
	 */
	public void setIdPurposeType(Long idPurposeType) {
		this.idPurposeType = idPurposeType;
	}
	/**
	 * @return the idMethodType
	 */
	public Long getIdMethodType() {
		return idMethodType;
	}
	/**
	 * @param idMethodType the idMethodType to set
	 */
	public void setIdMethodType(Long idMethodType) {
		this.idMethodType = idMethodType;
	}
	/**
	 * @return the effectiveDate
	 */
	public Date getEffectiveDate() {
		return effectiveDate;
	}
	/**
	 * @param effectiveDate the effectiveDate to set
	 */
	public void setEffectiveDate(Date effectiveDate) {
		this.effectiveDate = effectiveDate;
	}
	/**
	 * @return the expirationDate
	 */
	public Date getExpirationDate() {
		return expirationDate;
	}
	/**
	 * @param expirationDate the expirationDate to set
	 */
	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
	/**
	 * @return the address
	 */
	public AddressData getAddress() {
		return address;
	}
	/**
	 * @param address the address to set
	 */
	public void setAddress(AddressData address) {
		this.address = address;
	}
	/**
	 * @return the emailAddress
	 */
	public EmailAddressData getEmailAddress() {
		return emailAddress;
	}
	/**
	 * @param emailAddress the emailAddress to set
	 */
	public void setEmailAddress(EmailAddressData emailAddress) {
		this.emailAddress = emailAddress;
	}
	/**
	 * @return the telephone
	 */
	public TelephoneData getTelephone() {
		return telephone;
	}
	/**
	 * @param telephone the telephone to set
	 */
	public void setTelephone(TelephoneData telephone) {
		this.telephone = telephone;
	}
	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * @return the nameMethodType
	 */
	public String getNameMethodType() {
		return nameMethodType;
	}
	/**
	 * @param nameMethodType the nameMethodType to set
	 */
	public void setNameMethodType(String nameMethodType) {
		this.nameMethodType = nameMethodType;
	}
}
