package com.norvimex.bridge.bcore.business.representations;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Person or organization record. The list fields are untyped; their element classes are given by
 * the matching Metadata methods.
 */
public class PartyData {

	
	private Integer id;
	private Integer languageId;
	private String salutation;
	private String firstName;
	private String firstNameType;
	private String middleNames;
	private String middleNameType;
	private String lastName;
	private String lastNameType;
	private String suffix;
	private String genderType;
	
	/**
	 * Birth date is stored as three separate numbers. The birthday formatters need all three to be
	 * non-null.
	 */
	private Integer birthYearNumber;
	private Integer birthMonthNumber;
	private Integer birthDayNumber;
	
	private String sortingName;
	private String mailingName;
	private String officialName;
	private String socialSecurityNumber;
	
	private String name;
	private String type;
	
	private List roleAssignments;
	private List identifications;
	private List taxesRegistration;
	private String birthCountryCode;
	
	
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
	 * @return the languageId
	 */
	public Integer getLanguageId() {
		return languageId;
	}
	/**
	 * @param languageId the languageId to set
	 */
	public void setLanguageId(Integer languageId) {
		this.languageId = languageId;
	}
	/**
	 * @return the salutation
	 */
	public String getSalutation() {
		return salutation;
	}
	/**
	 * @param salutation the salutation to set
	 */
	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}
	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}
	/**
	 * @param firstName the firstName to set
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	/**
	 * @return the firstNameType
	 */
	public String getFirstNameType() {
		return firstNameType;
	}
	/**
	 * @param firstNameType the firstNameType to set
	 */
	public void setFirstNameType(String firstNameType) {
		this.firstNameType = firstNameType;
	}
	/**
	 * @return the middleNames
	 */
	public String getMiddleNames() {
		return middleNames;
	}
	/**
	 * @param middleNames the middleNames to set
	 */
	public void setMiddleNames(String middleNames) {
		this.middleNames = middleNames;
	}
	/**
	 * @return the middleNameType
	 */
	public String getMiddleNameType() {
		return middleNameType;
	}
	/**
	 * @param middleNameType the middleNameType to set
	 */
	public void setMiddleNameType(String middleNameType) {
		this.middleNameType = middleNameType;
	}
	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}
	/**
	 * @param lastName the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	/**
	 * @return the lastNameType
	 */
	public String getLastNameType() {
		return lastNameType;
	}
	/**
	 * @param lastNameType the lastNameType to set
	 */
	public void setLastNameType(String lastNameType) {
		this.lastNameType = lastNameType;
	}
	/**
	 * @return the suffix
	 */
	public String getSuffix() {
		return suffix;
	}
	/**
	 * @param suffix the suffix to set
	 */
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	/**
	 * @return the genderType
	 */
	public String getGenderType() {
		return genderType;
	}
	/**
	 * @param genderType the genderType to set
	 */
	public void setGenderType(String genderType) {
		this.genderType = genderType;
	}
	/**
	 * @return the birthYearNumber
	 */
	public Integer getBirthYearNumber() {
		return birthYearNumber;
	}
	/**
	 * @param birthYearNumber the birthYearNumber to set
	 */
	public void setBirthYearNumber(Integer birthYearNumber) {
		this.birthYearNumber = birthYearNumber;
	}
	/**
	 * @return the birthMonthNumber
	 */
	public Integer getBirthMonthNumber() {
		return birthMonthNumber;
	}
	/**
	 * @param birthMonthNumber the birthMonthNumber to set
	 */
	public void setBirthMonthNumber(Integer birthMonthNumber) {
		this.birthMonthNumber = birthMonthNumber;
	}
	/**
	 * @return the birthDayNumber
	 */
	public Integer getBirthDayNumber() {
		return birthDayNumber;
	}
	/**
	 * @param birthDayNumber the birthDayNumber to set
	 */
	public void setBirthDayNumber(Integer birthDayNumber) {
		this.birthDayNumber = birthDayNumber;
	}
	/**
	 * @return the sortingName
	 */
	public String getSortingName() {
		return sortingName;
	}
	/**
	 * @param sortingName the sortingName to set
	 */
	public void setSortingName(String sortingName) {
		this.sortingName = sortingName;
	}
	/**
	 * @return the mailingName
	 */
	public String getMailingName() {
		return mailingName;
	}
	/**
	 * @param mailingName the mailingName to set
	 */
	public void setMailingName(String mailingName) {
		this.mailingName = mailingName;
	}
	/**
	 * @return the officialName
	 */
	public String getOfficialName() {
		return officialName;
	}
	/**
	 * @param officialName the officialName to set
	 */
	public void setOfficialName(String officialName) {
		this.officialName = officialName;
	}
	/**
	 * @return the socialSecurityNumber
	 */
	public String getSocialSecurityNumber() {
		return socialSecurityNumber;
	}
	/**
	 * @param socialSecurityNumber the socialSecurityNumber to set
	 */
	public void setSocialSecurityNumber(String socialSecurityNumber) {
		this.socialSecurityNumber = socialSecurityNumber;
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
	 * @return the roleAssignments
	 */
	public List getRoleAssignments() {
		return roleAssignments;
	}
	/**
	 * @param roleAssignments the roleAssignments to set
	 */
	public void setRoleAssignments(List roleAssignments) {
		this.roleAssignments = roleAssignments;
	}
	/**
	 * @return the identifications
	 */
	public List getIdentifications() {
		return identifications;
	}
	/**
	 * @param identifications the identifications to set
	 */
	public void setIdentifications(List identifications) {
		this.identifications = identifications;
	}
	/**
	 * @return the taxesRegistration
	 */
	public List getTaxesRegistration() {
		return taxesRegistration;
	}
	/**
	 * @param taxesRegistration the taxesRegistration to set
	 */
	public void setTaxesRegistration(List taxesRegistration) {
		this.taxesRegistration = taxesRegistration;
	}
	
	
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Lazily filled cache for getRoleAssignmentsMetadata; it stays null until first use.
	 */
	static Class partyRoleAssignmentDataClass;
	
	public Map getRoleAssignmentsMetadata() {
        Map map = new HashMap();
        // Key equals MetadataConstants.LIST_ELEMENT_TYPE. The class is looked up once and cached
        // in the static field. A concurrent first call may look it up twice, which gives the same
        // Class.
        map.put("listElementType", partyRoleAssignmentDataClass == null ? (partyRoleAssignmentDataClass = loadClass("com.norvimex.bridge.bcore.business.representations.PartyRoleAssignmentData")) : partyRoleAssignmentDataClass);
        return map;
    }
	
	static Class partyIdentificationDataClass;

	
	/**
	 * Describes the element type of the identifications list, built the same way as
	 * getRoleAssignmentsMetadata.
	 */
	public Map getIdentificationsMetadata() {
        Map map = new HashMap();
        map.put("listElementType", partyIdentificationDataClass == null ? (partyIdentificationDataClass = loadClass("com.norvimex.bridge.bcore.business.representations.PartyIdentificationData")) : partyIdentificationDataClass);
        return map;
    }
	
	static Class taxRegistrationDataClass;

	
	/**
	 * Describes the element type of the taxesRegistration list, built the same way as
	 * getRoleAssignmentsMetadata.
	 */
	public Map getTaxesRegistrationMetadata() {
        Map map = new HashMap();
        map.put("listElementType", taxRegistrationDataClass == null ? (taxRegistrationDataClass = loadClass("com.norvimex.bridge.bcore.business.representations.TaxRegistrationData")) : taxRegistrationDataClass);
        return map;
    }
	/**
	 * @return the birthCountryCode
	 */
	public String getBirthCountryCode() {
		return birthCountryCode;
	}
	/**
	 * @param birthCountryCode the birthCountryCode to set
	 */
	public void setBirthCountryCode(String birthCountryCode) {
		this.birthCountryCode = birthCountryCode;
	}
	
	/**
	 * @return the birthDayComplete
	 */
	public String getBirthdayDateComplete() {
		// Returns an empty string, not null, when any birth part is missing.
		String birthdayDate = "";		
		if(birthDayNumber != null && birthMonthNumber != null && birthYearNumber != null){
			
			// The calendar starts at the current time. Only the date fields are replaced, and the
			// time of day is never printed.
			Calendar cal1 = new GregorianCalendar();
			
			cal1.set(Calendar.DAY_OF_MONTH, birthDayNumber.intValue());
			// Calendar months are zero-based, so birth month 3 becomes 2. Day 5, month 3, year
			// 1990 formats as "05/03/1990".
			cal1.set(Calendar.MONTH, birthMonthNumber.intValue() - 1);
			cal1.set(Calendar.YEAR, birthYearNumber.intValue());
			
			DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
			birthdayDate = df.format(cal1.getTime());			
		}
		
		return birthdayDate;
	}
	
	/**
	 * @return the birthday as day/month
	 */
	public String getBirthdayDayMonth() {
		String birthdayDate = "";		
		// Year is required here even though it is not printed; with day 5 and month 3 the output
		// is "05/03".
		if(birthDayNumber != null && birthMonthNumber != null && birthYearNumber != null){
			
			Calendar cal1 = new GregorianCalendar();
			
			cal1.set(Calendar.DAY_OF_MONTH, birthDayNumber.intValue());
			cal1.set(Calendar.MONTH, birthMonthNumber.intValue() - 1);
			cal1.set(Calendar.YEAR, birthYearNumber.intValue());
			
			DateFormat df = new SimpleDateFormat("dd/MM");
			birthdayDate = df.format(cal1.getTime());			
		}
		
		return birthdayDate;
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, keeping the
	 * original as its cause, so the metadata getters declare no exceptions.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
