/*
 * Party subtype holding a person's name parts, gender, birth date split into year, month and day
 * numbers, language, national identifiers and alternative display names. Beyond plain accessors,
 * it builds a display string in getDescription from the name fields and returns the fixed
 * discriminator PRS. The nested NameType and GenderType classes only supply string constants, and
 * no setter checks that a stored value is one of them.
 */
package com.norvimex.bridge.bcore.entities.party;

public class Person extends Party
{
    private static final long serialVersionUID = 1L;

    /**
     * Holds only constants; firstNameType, middleNameType and lastNameType are plain String fields
     * that can carry these labels or any other text.
     */
    public static final class NameType{
        public static final String FAMILY_NAME    = "FamilyName"; 
        public static final String GIVEN_NAME    = "GivenName";
        public static final String OTHER_GIVEN_NAME = "OtherGivenName"; 
        public static final String PATRONYMIC_NAME = "Patronymic";
        public static final String PREFERRED_NAME = "PreferredName";
        public static final String INITIAL        = "Initial";
    }

    /**
     * Gender codes are single letters, but genderType is a free String, so null or any other value
     * is stored as given.
     */
    public static final class GenderType{
        public static final String MALE = "M";
        public static final String FEMALE = "F";
    }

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
     * The birth date is kept as three separate nullable Integers, so a partial date such as a year
     * alone can be stored; nothing checks the month or day range.
     */
    private Integer birthYearNumber;
    private Integer birthMonthNumber;
    private Integer birthDayNumber;
    private String sortingName;
    private String mailingName;
    private String officialName;
    private String socialSecurityNumber;
    private String birthCountryCode;

    public Person() {
        super();
    }

    public Integer getLanguageId() {
        return languageId;
    }

    public void setLanguageId(Integer languageId) {
        this.languageId = languageId;
    }

    public String getSalutation() {
        return salutation;
    }

    /**
     * The parameter is named personalTitle, but its value is stored as the salutation that
     * getDescription prints first.
     */
    public void setSalutation(String personalTitle) {
        this.salutation = personalTitle;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstNameType() {
        return firstNameType;
    }

    public void setFirstNameType(String firstNameType) {
        this.firstNameType = firstNameType;
    }

    public String getMiddleNames() {
        return middleNames;
    }

    public void setMiddleNames(String middleNames) {
        this.middleNames = middleNames;
    }

    public String getMiddleNameType() {
        return middleNameType;
    }

    public void setMiddleNameType(String middleNameType) {
        this.middleNameType = middleNameType;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastNameType() {
        return lastNameType;
    }

    public void setLastNameType(String lastNameType) {
        this.lastNameType = lastNameType;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getGenderType() {
        return genderType;
    }

    public void setGenderType(String genderType) {
        this.genderType = genderType;
    }

    public Integer getBirthYearNumber() {
        return birthYearNumber;
    }

    public void setBirthYearNumber(Integer yearOfBirth) {
        this.birthYearNumber = yearOfBirth;
    }

    public Integer getBirthMonthNumber() {
        return birthMonthNumber;
    }

    public void setBirthMonthNumber(Integer birthMonthNumber) {
        this.birthMonthNumber = birthMonthNumber;
    }

    public Integer getBirthDayNumber() {
        return birthDayNumber;
    }

    public void setBirthDayNumber(Integer birthDayNumber) {
        this.birthDayNumber = birthDayNumber;
    }

    public String getSortingName() {
        return sortingName;
    }

    public void setSortingName(String sortingName) {
        this.sortingName = sortingName;
    }

    public String getMailingName() {
        return mailingName;
    }

    public void setMailingName(String mailingName) {
        this.mailingName = mailingName;
    }

    public String getOfficialName() {
        return officialName;
    }

    public void setOfficialName(String officialName) {
        this.officialName = officialName;
    }

    public String getSocialSecurityNumber() {
        return socialSecurityNumber;
    }

    public void setSocialSecurityNumber(String socialSecurityNumber) {
        this.socialSecurityNumber = socialSecurityNumber;
    }

    /**
     * Every null name part becomes an empty string first, so the text built below never contains
     * the word null.
     */
    public String getDescription() {
        String lname = this.getLastName()!=null?this.getLastName():"";
        String mnames = this.getMiddleNames()!=null?this.getMiddleNames():"";
        String fname = this.getFirstName()!=null?this.getFirstName():"";
        String salutation = this.getSalutation()!=null?this.getSalutation():"";
        String suffix = this.getSuffix()!=null?this.getSuffix():"";
        
        // The first name picks the format: if it is blank after trimming, the last name alone is
        // returned, which may itself be empty, and the salutation, middle names and suffix are
        // dropped.
        if(!"".equals(fname.trim())){
            // With a first name but a blank last name, only the first name is returned, untrimmed.
            if("".equals(lname.trim()))
                return fname;
            // Example: salutation S, last L, first F, middle M, suffix X gives S L, F M X. The
            // salutation, middle names and suffix are checked against an empty string without
            // trimming, so a value of only spaces still adds its text and a leading space.
            return  
            new StringBuffer().
            append(!"".equals(salutation)?salutation+" ":"").
            append(lname).
            append(", ").
            append(fname).
            append(!"".equals(mnames)?" "+mnames:"").
            append(!"".equals(suffix)?" "+suffix:"").toString();
        }
        else
            return lname;       
    }

    /**
     * Returns the fixed code PRS whatever the field values are.
     */
    public String getDiscriminator() {
        return "PRS";
    }

    public String getBirthCountryCode() {
        return birthCountryCode;
    }

    public void setBirthCountryCode(String birthCountryCode) {
        this.birthCountryCode = birthCountryCode;
    }

}
