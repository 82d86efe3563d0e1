/*
 * Describes one benefit of a promotion. It holds amount fields, payment plan and installment data,
 * tender, bank and account, coupon and quantity, plus display, printer and tlog messages. The
 * value, baseAmount and surcharge setters ignore null and rescale with newScale(), percent uses
 * newScale(4), and the other amounts are stored as given. Instances sort by installment count
 * through compare, and equals and hashCode use the same eleven fields, leaving messages, tax
 * amounts and combo participants out. Combo participants live in a lazily created list that can be
 * searched by code.
 */
package com.norvimex.bridge.bcore.business.representations.promo;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own Comparator, so any instance can sort lists of BenefitData by installments;
 * compare never reads the receiving instance's own fields.
 */
public class BenefitData implements Comparator, Serializable{    
    private String promoId;
    private String benefitType;
    private String vtolCode;
    private String displayMessage;
    private String printerMessage;
    private String tlogMessage;
    private DecimalNumber value;
    private DecimalNumber netvalue;
    private DecimalNumber grossAmount;
    private DecimalNumber vatAmount;
    private DecimalNumber taxAmount;
    private DecimalNumber baseAmount;
    private String paymentPlanId;
    private String installments;
    private DecimalNumber percent;
    private String percentType;
    private DecimalNumber surcharge;    
    private Integer tender;
    private String tenderDescription;
    private String type;
    private String bank;
    private String account;
    private String couponId;
    private String qty;
    /**
     * Stays null until getComboParticipants() creates it, since the no-argument constructor sets
     * no field.
     */
    private List comboParticipants;

    public BenefitData() {
    }
    
    public String getVtolCode() {
        return this.vtolCode;
    }
    
    public String getPromoId() {
        return this.promoId;
    }
    
    public void setPromoId(String promoId){
        this.promoId = promoId;
    }
        
    public String getBenefitType() {
        return this.benefitType;
    }
    
    public void setBenefitType(String benefitType){
        this.benefitType = benefitType;
    }
    
    public String getDisplayMessage() {
        return this.displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
    
    
    public String getPrinterMessage() {
        return this.printerMessage;
    }

    public void setPrinterMessage(String printerMessage) {
        this.printerMessage = printerMessage;
    }    
    
    public String getTlogMessage() {
        return this.tlogMessage;
    }

    public void setTlogMessage(String tlogMessage) {
        this.tlogMessage = tlogMessage;
    }    
    
    public String getPaymentPlanId() {
        return this.paymentPlanId;
    }
    
    public void setPaymentPlanId(String paymentPlanId){
        this.paymentPlanId = paymentPlanId;
    }
    
    public DecimalNumber getValue(){
        return this.value;
    }
    
    /**
     * Null keeps the current value, which starts out null; any other value is stored after
     * newScale().
     */
    public void setValue(DecimalNumber value){
        if(value != null)
            this.value = value.newScale();
    }
    
    /**
     * Picks the first non-null of displayMessage, tlogMessage, printerMessage and promoId, then
     * appends a space and the value when one is set. Example: with displayMessage null,
     * tlogMessage "Promo A" and a value set, it gives "Promo A", a space, then value.toString().
     * With every label null and a value set, StringBuffer renders the missing label as "null";
     * with both missing, it returns null.
     */
    public String toString(){
        String result = this.displayMessage;
        if(result == null)
            result = this.tlogMessage;
        if(result == null)
            result = this.printerMessage;
        if(result == null)
            result = this.promoId;
        
        if(value != null)
            result = new StringBuffer().append(result).append(" ").append(value.toString()).toString();
        return result;
    }
    
    public String getInstallments(){
        return this.installments;
    }
    
    public void setInstallments(String installments){
        this.installments = installments;        
    }
    
    public Integer getTender() {
        return this.tender;
    }
    
    public void setTender(Integer tender) {
        this.tender = tender;
    }
    
    public String getTenderDescription() {
        return this.tenderDescription;
    }    

    public DecimalNumber getPercent() {
        return percent;
    }

    public void setTenderDescription(String desc){
        this.tenderDescription = desc;
    }
        
    public DecimalNumber getSurcharge() {
        return this.surcharge;
    }
        
    /**
     * Rescales percent with newScale(4) instead of the plain newScale() used for the other
     * amounts; null is ignored.
     */
    public void setPercent(DecimalNumber percent){
        if(percent != null){            
            this.percent = percent.newScale(4);
        }
    }    
    
    public String getPercentType(){
        return this.percentType;
    }
    
    public void setPercentType(String percentType){
        this.percentType = percentType;        
    }
    
    public String getType(){
        return this.type;    
    }
    
    public void setType(String type){
        this.type = type;        
    }
    
    public String getBank(){
        return this.bank;    
    }
    
    public void setBank(String bank){
        this.bank = bank;        
    }
    
    public String getAccount(){
        return this.account;    
    }

    public void setAccount(String account){
        this.account = account;        
    }
    
    public DecimalNumber getBaseAmount(){
        return this.baseAmount;    
    }
    
    public void setBaseAmount(DecimalNumber baseAmount){
        if(baseAmount != null)
            this.baseAmount = baseAmount.newScale();        
    }

    /**
     * Parses the installments of both arguments with Integer.valueOf and orders them numerically,
     * so "3" sorts before "12", although string order would put "12" first. Both arguments must be
     * BenefitData whose installments hold a decimal integer. A null or non-numeric value makes
     * Integer.valueOf throw NumberFormatException, and another type throws ClassCastException.
     * Equal counts return 0.
     */
    public int compare(Object c1, Object c2){
         Integer i1 = Integer.valueOf(((BenefitData)c1).getInstallments());
         Integer i2 = Integer.valueOf(((BenefitData)c2).getInstallments());
         int compare = 0;         
         if(i1 > i2)
                compare = 1;
         if(i1 < i2)
                compare = -1;
         return compare;
    }

    /**
     * Hashes the same eleven fields that equals compares, in a fixed order with multiplier 31 and
     * 0 for null, so equal objects get equal hashes. Messages, vtolCode, netvalue, grossAmount,
     * vatAmount, taxAmount, surcharge, tenderDescription, account, couponId, qty and
     * comboParticipants do not affect it.
     */
    public int hashCode() {
        final int PRIME = 31;
        int hash = 1;
        hash = PRIME * hash + ((bank == null) ? 0 : bank.hashCode());
        hash = PRIME * hash + ((this.baseAmount == null) ? 0 : this.baseAmount.hashCode());
        hash = PRIME * hash + ((this.benefitType == null) ? 0 : this.benefitType.hashCode());        
        hash = PRIME * hash + ((this.installments == null) ? 0 : this.installments.hashCode());        
        hash = PRIME * hash + ((this.paymentPlanId == null) ? 0 : this.paymentPlanId.hashCode());        
        hash = PRIME * hash + ((this.promoId == null) ? 0 : this.promoId.hashCode());                
        hash = PRIME * hash + ((this.percent == null) ? 0 : this.percent.hashCode());                
        hash = PRIME * hash + ((this.percentType == null) ? 0 : this.percentType.hashCode());                
        hash = PRIME * hash + ((this.tender == null) ? 0 : this.tender.hashCode());
        hash = PRIME * hash + ((this.type == null) ? 0 : this.type.hashCode());
        hash = PRIME * hash + ((this.value == null) ? 0 : this.value.hashCode());        
        return hash;
    }

    /**
     * Two benefits are equal when each of the eleven hashed fields is null in both or equal by its
     * own equals. Differences in any field left out of hashCode, such as displayMessage or
     * account, are ignored.
     */
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null)
            return false;
        // Compares with getClass rather than instanceof, so a subclass instance is never equal to
        // a plain BenefitData.
        if (getClass() != object.getClass())
            return false;

        BenefitData other = (BenefitData) object;
        if (this.bank == null) {
            if (other.bank != null)
                return false;
        }
        else if (!this.bank.equals(other.bank))
            return false;
        if (this.baseAmount == null) {
            if (other.baseAmount != null)
                return false;
        }
        else if (!this.baseAmount.equals(other.baseAmount))
            return false;
        if (this.benefitType == null) {
            if (other.benefitType != null)
                return false;
        }
        else if (!this.benefitType.equals(other.benefitType))
            return false;        
        
        if (this.installments == null) {
            if (other.installments != null)
                return false;
        }
        else if (!this.installments.equals(other.installments))
            return false;
        if (this.paymentPlanId == null) {
            if (other.paymentPlanId != null)
                return false;
        }
        else if (!this.paymentPlanId.equals(other.paymentPlanId))
            return false;        
        if (this.promoId == null) {
            if (other.promoId != null)
                return false;
        }
        else if (!this.promoId.equals(other.promoId))
            return false;        
        if (this.percent == null) {
            if (other.percent != null)
                return false;
        }
        else if (!this.percent.equals(other.percent))
            return false;        
        if (this.percentType == null) {
            if (other.percentType != null)
                return false;
        }
        else if (!this.percentType.equals(other.percentType))
            return false;        
        if (this.tender == null) {
            if (other.tender != null)
                return false;
        }
        else if (!this.tender.equals(other.tender))
            return false;
        if (this.type == null) {
            if (other.type != null)
                return false;
        }
        else if (!this.type.equals(other.type))
            return false;
        if (this.value == null) {
            if (other.value != null)
                return false;
        }
        else if (!this.value.equals(other.value))
            return false;        
        return true;
    }

    public DecimalNumber getNetvalue() {
        return this.netvalue;
    }

    public void setVtolCode(String code) {
        this.vtolCode = code;
    }

    /**
     * The netvalue, vatAmount, taxAmount and grossAmount setters store the value as given, null
     * included, without newScale().
     */
    public void setNetvalue(DecimalNumber netvalue) {
        this.netvalue = netvalue;
    }

    public DecimalNumber getVatAmount() {
        return this.vatAmount;
    }

    /**
     * Ignores null; otherwise it rescales with newScale(), like value and baseAmount.
     */
    public void setSurcharge(DecimalNumber surcharge){
        if(surcharge != null)
            this.surcharge = surcharge.newScale();        
    }
    
    public void setVatAmount(DecimalNumber vatAmount) {
        this.vatAmount = vatAmount;
    }

    public DecimalNumber getTaxAmount() {
        return this.taxAmount;
    }

    public void setTaxAmount(DecimalNumber taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getCouponId() {
        return this.couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getQty() {
        return this.qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public DecimalNumber getGrossAmount() {
        return this.grossAmount;
    }

    public void setGrossAmount(DecimalNumber grossAmount) {
        this.grossAmount = grossAmount;
    }

    public void setComboParticipants(List comboParticipants) {
        this.comboParticipants = comboParticipants;

    }

    /**
     * Creates the list on first access, so this never returns null, even after
     * setComboParticipants(null); both search methods go through it.
     */
    public List getComboParticipants() {
        if(this.comboParticipants == null){
            this.comboParticipants = new ArrayList();
        }
        return this.comboParticipants;
    }

    /**
     * Returns a new list of the participants whose code matches the argument ignoring case, in
     * list order, possibly empty. The argument must not be null because equalsIgnoreCase is called
     * on it; participants with a null code never match. Each element must be a
     * ComboParticipantData, or the cast throws ClassCastException.
     */
    public List getComboParticipants(String code) {
       List participants = new ArrayList();

        Iterator i = this.getComboParticipants().iterator();

        while (i.hasNext()) {
            ComboParticipantData comboParticipant = (ComboParticipantData)i.next();
            if (code.equalsIgnoreCase(comboParticipant.getCode())){
                participants.add(comboParticipant);
            }
        }

        return participants;
    }

    /**
     * Uses the same matching as getComboParticipants(String) but stops at the first hit; an empty
     * list gives false.
     */
    public boolean containsComboParticipant(String code) {
        Iterator i = this.getComboParticipants().iterator();

        while (i.hasNext()) {
            ComboParticipantData comboParticipant = (ComboParticipantData)i.next();
            if (code.equalsIgnoreCase(comboParticipant.getCode())){
                return true;
            }
        }

        return false;

    }
}
