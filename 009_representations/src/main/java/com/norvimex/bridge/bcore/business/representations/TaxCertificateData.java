/*
 * Holds one tax certificate record: an id and a sequence number, issue and expiration dates, a
 * percentage, and the code of the tax rate class it applies to. The accessors store and return
 * values as given, without validation.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;

public class TaxCertificateData {

    private Integer id;

    private Integer sequenceNumber;

    /**
     * The Date is stored and returned as the same reference. Because java.util.Date is mutable,
     * changing it through the caller's reference also changes the value seen here.
     */
    private Date certificateIssueDate;

    /**
     * Not compared with certificateIssueDate, so an expiration date before the issue date is
     * accepted.
     */
    private Date certificateExpirationDate;

    private DecimalNumber percentage;

    /**
     * A code string, not a reference to a TaxRateClassData instance. Any link between the two is
     * by value only.
     */
    private String taxRateClassCode;

    public Integer getId() {
        return id;
    }

    public void setId( Integer id ) {
        this.id = id;
    }

    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber( Integer sequenceNumber ) {
        this.sequenceNumber = sequenceNumber;
    }

    public Date getCertificateIssueDate() {
        return certificateIssueDate;
    }

    public void setCertificateIssueDate( Date certificateIssueDate ) {
        this.certificateIssueDate = certificateIssueDate;
    }

    public Date getCertificateExpirationDate() {
        return certificateExpirationDate;
    }

    public void setCertificateExpirationDate( Date certificateExpirationDate ) {
        this.certificateExpirationDate = certificateExpirationDate;
    }

    public DecimalNumber getPercentage() {
        return percentage;
    }

    public void setPercentage( DecimalNumber percentage ) {
        this.percentage = percentage;
    }

    public String getTaxRateClassCode() {
        return taxRateClassCode;
    }

    public void setTaxRateClassCode( String taxRateClassCode ) {
        this.taxRateClassCode = taxRateClassCode;
    }

}
