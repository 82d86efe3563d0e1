/*
 * Holds everything known about one card read as a mutable bag of values. The four raw tracks and
 * the card-holder fields arrive through the full constructor, while entry-method data, card number
 * parts, provider, PIN, encryption details and pinpad serials are filled in afterwards through
 * setters. Fields never set stay null, and the encryption flag stays false. Beyond plain accessors
 * the only logic is toString, which stars out the account number, the unencrypted card number, the
 * expiration date and the PIN through two static helpers before building its text.
 */
package com.norvimex.bridge.pos.devices.msr.events;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.mvp.Event;

public class MSRDataOccurredEvent extends Event {

    /**
     * Raw track bytes are kept by reference: the constructor and setters store the caller's array
     * and getters return that same array, so later changes to its bytes show up in the event.
     */
    private byte[] track1;
    private byte[] track2;
    private byte[] track3;
    private byte[] track4;
    /**
     * Set by the full constructor or by setAccountNumber; toString shows it only through
     * maskCardNumber.
     */
    private String accountNumber;
    private String expirationDate;
    private String cardType;
    private String title;
    private String firstName;
    private String middleInitial;
    private String surname;
    private String suffix;
    private String serviceCode;
    /**
     * Entry-method data for the read and, separately, for a pinpad; neither is passed to a
     * constructor, so both are null until their setters run.
     */
    private EntryMethodData entryMethodData;
    private EntryMethodData pinpadEntryMethodData;
    private String cardNumberPrefix;
    private String cardNumberSuffix;
    private String providerCode;
    private String providerName;
    /**
     * Never printed as is: toString passes it through maskValue, which stars every character.
     */
    private String pin;
    /**
     * Primitive, so it reads false until setIsDataEncrypted(true) is called.
     */
    private boolean isDataEncrypted;
    private String encryptedTrack1;
    private String encryptedTrack2;
    private String encryptedCvc;
    private String pinpadLogicalSerial;
    private String pinpadPhysicalSerial;
    private String encryptionMode;
    private String encriptedData;
    private String encryptRequired;
    /**
     * Boxed Integer rather than int, so an unset type code is null instead of zero.
     */
    private Integer accountTypeCode;
    /**
     * Masked in toString with the same six-and-four rule as accountNumber.
     */
    private String unencryptedCardNumber;
    private String masterKeyPosition;

    /**
     * Copies its thirteen arguments straight into the matching fields, with no checks and no
     * copying of the arrays; every other field keeps its default.
     */
    public MSRDataOccurredEvent(byte[] track1, byte[] track2, byte[] track3, byte[] track4,
                                String accountNumber, String expirationDate, String cardType, String title,
                                String firstName, String middleInitial, String surname, String suffix,
                                String serviceCode) {
        this.track1 = track1;
        this.track2 = track2;
        this.track3 = track3;
        this.track4 = track4;
        this.accountNumber = accountNumber;
        this.expirationDate = expirationDate;
        this.cardType = cardType;
        this.title = title;
        this.firstName = firstName;
        this.middleInitial = middleInitial;
        this.surname = surname;
        this.suffix = suffix;
        this.serviceCode = serviceCode;
    }

    /**
     * Leaves every field at its default, for callers that fill the event only through setters.
     */
    public MSRDataOccurredEvent() {

    }

    public byte[] getTrack1() {
        return track1;
    }

    public byte[] getTrack2() {
        return track2;
    }

    public byte[] getTrack3() {
        return track3;
    }

    public byte[] getTrack4() {
        return track4;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getCardType() {
        return cardType;
    }

    public String getTitle() {
        return title;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleInitial() {
        return middleInitial;
    }

    public String getSurname() {
        return surname;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public EntryMethodData getEntryMethodData() {
        return entryMethodData;
    }

    public void setEntryMethodData(EntryMethodData entryMethodData) {
        this.entryMethodData = entryMethodData;
    }

    /**
     * Card number prefix and suffix are stored as given; nothing in this class derives them from
     * accountNumber or checks them against it.
     */
    public String getCardNumberPrefix() {
        return cardNumberPrefix;
    }

    public void setCardNumberPrefix(String cardNumberPrefix) {
        this.cardNumberPrefix = cardNumberPrefix;
    }

    public String getCardNumberSuffix() {
        return cardNumberSuffix;
    }

    public void setCardNumberSuffix(String cardNumberSuffix) {
        this.cardNumberSuffix = cardNumberSuffix;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    /**
     * Stores the PIN as given; only toString masks it, and getPin returns the plain value.
     */
    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getPin() {
        return pin;
    }

    public boolean isDataEncrypted() {
        return isDataEncrypted;
    }

    public void setIsDataEncrypted(boolean isDataEncrypted) {
        this.isDataEncrypted = isDataEncrypted;
    }

    /**
     * Setters for the constructor-filled fields let a handler overwrite parsed values after the
     * event is built, for example when the no-argument constructor was used.
     */
    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleInitial(String middleInitial) {
        this.middleInitial = middleInitial;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrack1(byte[] track1) {
        this.track1 = track1;
    }

    public void setTrack2(byte[] track2) {
        this.track2 = track2;
    }

    public void setTrack3(byte[] track3) {
        this.track3 = track3;
    }

    public void setTrack4(byte[] track4) {
        this.track4 = track4;
    }

    public String getEncryptedTrack1() {
        return encryptedTrack1;
    }

    public void setEncryptedTrack1(String encryptedTrack1) {
        this.encryptedTrack1 = encryptedTrack1;
    }

    public String getEncryptedTrack2() {
        return encryptedTrack2;
    }

    public void setEncryptedTrack2(String encryptedTrack2) {
        this.encryptedTrack2 = encryptedTrack2;
    }

    public void setEncryptedCvc(String encryptedCvc) {
        this.encryptedCvc = encryptedCvc;
    }

    public String getEncryptedCvc() {
        return encryptedCvc;
    }

    public void setPinpadLogicalSerial(String pinpadLogicalSerial) {
        this.pinpadLogicalSerial = pinpadLogicalSerial;
    }

    public String getPinpadLogicalSerial() {
        return pinpadLogicalSerial;
    }

    public void setPinpadPhysicalSerial(String pinpadPhysicalSerial) {
        this.pinpadPhysicalSerial = pinpadPhysicalSerial;
    }

    public String getPinpadPhysicalSerial() {
        return pinpadPhysicalSerial;
    }

    public void setEncryptionMode(String encryptionMode) {
        this.encryptionMode = encryptionMode;
    }

    public String getEncryptionMode() {
        return encryptionMode;
    }

    public void setEncriptedData(String encriptedData) {
        this.encriptedData = encriptedData;
    }

    public String getEncriptedData() {
        return encriptedData;
    }

    public void setEncryptRequired(String encryptRequired) {
        this.encryptRequired = encryptRequired;
    }

    public String getEncryptRequired() {
        return encryptRequired;
    }

    public void setAccountTypeCode(Integer accountTypeCode) {
        this.accountTypeCode = accountTypeCode;
    }

    public Integer getAccountTypeCode() {
        return accountTypeCode;
    }

    @Override
    public String toString() {
        // Builds a single line by string concatenation, so a null field appears as the word null.
        // The byte arrays are appended through their default Object text, which shows the array
        // type and identity hash, not the bytes.
        return "MSRDataOccurredEvent{" +
            "track1=" + track1 +
            ", track2=" + track2 +
            ", track3=" + track3 +
            ", track4=" + track4 +
            ", accountNumber='" + maskCardNumber(accountNumber) + '\'' +
            ", expirationDate='" + maskValue(expirationDate) + '\'' +
            ", cardType='" + cardType + '\'' +
            ", title='" + title + '\'' +
            ", firstName='" + firstName + '\'' +
            ", middleInitial='" + middleInitial + '\'' +
            ", surname='" + surname + '\'' +
            ", suffix='" + suffix + '\'' +
            ", serviceCode='" + serviceCode + '\'' +
            ", entryMethodData=" + entryMethodData +
            ", cardNumberPrefix='" + cardNumberPrefix + '\'' +
            ", cardNumberSuffix='" + cardNumberSuffix + '\'' +
            ", unencryptedCardNumber='" + maskCardNumber(unencryptedCardNumber) + '\'' +
            ", providerCode='" + providerCode + '\'' +
            ", providerName='" + providerName + '\'' +
            ", pin='" + maskValue(pin) + '\'' +
            ", isDataEncrypted=" + isDataEncrypted +
            ", encryptedTrack1='" + encryptedTrack1 + '\'' +
            ", encryptedTrack2='" + encryptedTrack2 + '\'' +
            ", encryptedCvc='" + encryptedCvc + '\'' +
            ", pinpadLogicalSerial='" + pinpadLogicalSerial + '\'' +
            ", pinpadPhysicalSerial='" + pinpadPhysicalSerial + '\'' +
            ", encryptionMode='" + encryptionMode + '\'' +
            ", encriptedData='" + encriptedData + '\'' +
            ", encryptRequired='" + encryptRequired + '\'' +
            ", accountTypeCode=" + accountTypeCode +
            '}';
    }

    // Long card numbers are masked, keeping the first six and last four digits
    private static String maskCardNumber(String number) {
        // A null number stays null, so toString prints null for an unset field rather than
        // failing.
        if (number == null) {
            return null;
        }
        // More than ten characters leaves at least one middle character to hide, e.g.
        // "1234567890123456" (16 long) becomes "123456", six stars, then "3456"; an 11-character
        // number gets exactly one star.
        if (number.length() > 10) {
            // replaceAll takes a regular expression, so "." matches each character other than line
            // terminators and the masked part keeps its length.
            return number.substring(0, 6)
                + number.substring(6, number.length() - 4).replaceAll(".", "*")
                + number.substring(number.length() - 4);
        }
        // Numbers of ten characters or fewer are starred in full, e.g. "12345" becomes "*****";
        // only the length of the value shows.
        return number.replaceAll(".", "*");
    }

    private static String maskValue(String value) {
        // Same per-character starring without keeping any characters, used for the expiration date
        // and PIN; e.g. "abcd" becomes "****", and null stays null.
        return value == null ? null : value.replaceAll(".", "*");
    }

    public EntryMethodData getPinpadEntryMethodData() {
        return pinpadEntryMethodData;
    }

    public void setPinpadEntryMethodData(EntryMethodData pinpadEntryMethodData) {
        this.pinpadEntryMethodData = pinpadEntryMethodData;
    }

    public void setUnencryptedCardNumber(String unencryptedCardNumber) {
        this.unencryptedCardNumber = unencryptedCardNumber;
    }

    public String getUnencryptedCardNumber() {
        return unencryptedCardNumber;
    }

    public void setMasterKeyPosition(String masterKeyPosition) {
        this.masterKeyPosition = masterKeyPosition;
    }

    public String getMasterKeyPosition() {
        return masterKeyPosition;
    }
}
