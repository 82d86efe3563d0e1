/*
 * Extends PaymentData with string fields for terminal, store, date/time, ISO code, message,
 * transaction id, current and new card numbers and card name, plus a reading-required flag. No
 * PaymentData method is overridden, so the newScale() handling and the extra-data map behave as in
 * the parent.
 */
package com.norvimex.bridge.bcore.business.representations;

public class PaymentOnAccountData extends PaymentData {

    private String terminal;
    private String store;
    /**
     * Kept as an unparsed String; no format is checked.
     */
    private String datetime;
    private String isoCode;

    private String message;
    private String trxId;
    /**
     * Protected, unlike the other fields, so subclasses can use both card numbers directly without
     * the accessors.
     */
    protected String numberCard;
    protected String numberCardNew;
    /**
     * Wrapper type with no default, so it is null until set.
     */
    private Boolean checkReadingRequired;
    private String cardName;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTrxId() {
        return trxId;
    }

    public void setTrxId(String trxId) {
        this.trxId = trxId;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public String getNumberCard() {
        return numberCard;
    }

    public void setNumberCard(String numberCard) {
        this.numberCard = numberCard;
    }

    public String getNumberCardNew() {
        return numberCardNew;
    }

    public void setNumberCardNew(String numberCardNew) {
        this.numberCardNew = numberCardNew;
    }

    public Boolean getCheckReadingRequired() {
        return checkReadingRequired;
    }

    public void setCheckReadingRequired(Boolean checkReadingRequired) {
        this.checkReadingRequired = checkReadingRequired;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }
}
