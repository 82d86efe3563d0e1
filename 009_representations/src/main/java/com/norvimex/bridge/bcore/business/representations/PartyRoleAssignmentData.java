package com.norvimex.bridge.bcore.business.representations;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Assignment of a role to a party, with its own list of PartyContactMethodData entries.
 */
public class PartyRoleAssignmentData {

	
	private Long idPartyRole;
	
	/**
	 * Position number of this assignment; nothing here checks its uniqueness or range.
	 */
	private Integer sequencyNumber;
	private Integer statusCode;
	private Date effectiveDate;
	private Date expirationDate;
	private List contactMethods;
	
	
	/**
	 * @return the idPartyRole
	 */
	public Long getIdPartyRole() {
		return idPartyRole;
	}
	/**
	 * @param idPartyRole the idPartyRole to set
	 */
	public void setIdPartyRole(Long idPartyRole) {
		this.idPartyRole = idPartyRole;
	}
	/**
	 * @return the sequencyNumber
	 */
	public Integer getSequencyNumber() {
		return sequencyNumber;
	}
	/**
	 * @param sequencyNumber the sequencyNumber to set
	 */
	public void setSequencyNumber(Integer sequencyNumber) {
		this.sequencyNumber = sequencyNumber;
	}
	/**
	 * @return the statusCode
	 */
	public Integer getStatusCode() {
		return statusCode;
	}
	/**
	 * @param statusCode the statusCode to set
	 */
	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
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
	 * @return the contactMethods
	 */
	public List getContactMethods() {
		return contactMethods;
	}
	/**
	 * @param contactMethods the contactMethods to set
	 */
	public void setContactMethods(List contactMethods) {
		this.contactMethods = contactMethods;
	}
	
	static Class partyContactMethodDataClass;
	public Map getContactMethodsMetadata() {
        Map map = new HashMap();
        // Uses the same lazy static cache and "listElementType" key as the metadata methods in
        // PartyData.
        map.put("listElementType", partyContactMethodDataClass == null ? (partyContactMethodDataClass = loadClass("com.norvimex.bridge.bcore.business.representations.PartyContactMethodData")) : partyContactMethodDataClass);
        return map;
    }
	
	/**
	 * Copy of PartyData.loadClass; a missing class surfaces as NoClassDefFoundError with the
	 * original exception as cause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
