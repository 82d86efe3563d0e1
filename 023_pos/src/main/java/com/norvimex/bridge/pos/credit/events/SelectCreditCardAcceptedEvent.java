/*
 * Event carrying an account number, credit number, date, amount, void flag and a raw map of extra
 * data. The full constructor fills every field. The three-argument constructor leaves amount,
 * voidFlag and additionalData null until their setters run. Every field except accountNumber has a
 * setter, so any holder of the instance can change it after creation.
 */
package com.norvimex.bridge.pos.credit.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class SelectCreditCardAcceptedEvent extends Event{
    
    private String accountNumber;
    private String creditNumber;
    private String date;
    private String amount;
    private Boolean voidFlag;
    /**
     * Stored by plain assignment with no copy, so later changes to the passed map show through
     * getAdditionalData.
     */
    private Map additionalData;
    
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setVoidFlag(Boolean voidFlag) {
        this.voidFlag = voidFlag;
    }

    public void setAdditionalData(Map additionalData) {
        this.additionalData = additionalData;
    }
    
    public SelectCreditCardAcceptedEvent(String accountNumber, String creditNumber, String date, String amount, Boolean voidFlag, Map additionalData){
        this.accountNumber = accountNumber;
        this.creditNumber = creditNumber;
        this.date = date;
        this.amount = amount;
        this.voidFlag = voidFlag;
        this.additionalData = additionalData;
    }
    
    /**
     * The parameter named account fills accountNumber. voidFlag stays null here, so unboxing
     * getVoidFlag without a null check throws NullPointerException.
     */
    public SelectCreditCardAcceptedEvent(String account, String creditNumber, String date){
        this.accountNumber = account;
        this.creditNumber = creditNumber;
        this.date = date;
    }
    
    /**
     * @return the accountNumber
     */
    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * @return the creditNumber
     */
    public String getCreditNumber() {
        return creditNumber;
    }
    
    /**
     * Replaces the credit number set at construction; no validation is done.
     */
    public void setCreditNumber(String creditNumber){
        this.creditNumber = creditNumber;
    }

    public String getDate() {
        return date;
    }
    
    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public Boolean getVoidFlag() {
        return voidFlag;
    }
    
    public Map getAdditionalData() {
        return additionalData;
    }

}
