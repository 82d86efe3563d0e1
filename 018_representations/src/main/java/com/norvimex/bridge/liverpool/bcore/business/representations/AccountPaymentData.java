/*
 * Holds the account and payment details of one payment as plain mutable fields. Each field is read
 * and written through its own getter and setter, with no checks or conversion. Nothing is
 * initialised, so every String and the segment list start as null, and the boolean flag starts
 * false until a caller sets it.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import java.util.List;

public class AccountPaymentData {

    /**
     * Raw list whose element type is not fixed here. The setter keeps the caller's own list, so
     * later changes to that list show through getSegments.
     */
    private List segments;
    private String account;
    private String accountName;
    private String paymentInputType;
    private String authorizationCode;
    private boolean tracePagos;
    private String cardType;



    public List getSegments()
    {
        return segments;
    }

    public void setSegments(List segments)
    {
        this.segments = segments;
    }

    public String getAccount(){return account;}
    public void setAccount(String account){this.account=account;}


    public String getPaymentInputType() {
        return paymentInputType;
    }

    public void setPaymentInputType(String paymentInputType) {
        this.paymentInputType = paymentInputType;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }


    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public boolean isTracePagos() {
        return tracePagos;
    }

    public void setTracePagos(boolean tracePagos) {
        this.tracePagos = tracePagos;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }


}
