/*
 * Groups the benefits of one promotion under its promoId. The getter recreates the benefit list
 * when it is null, and the class can return the subset of benefits that have combo participants.
 */
package com.norvimex.bridge.bcore.business.representations.promo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PromotionData implements Serializable{
    private String promoId;
    private List benefitsData;
    
    public PromotionData() {
        this.benefitsData = new ArrayList();
    }
        
    /**
     * Writes the same promoId field as setPromoId, so the two setters are interchangeable.
     */
    public void setId(String promoId) {
        this.promoId = promoId;
    }
    
    public String getPromoId() {
        return this.promoId;
    }

    public void setPromoId(String promoId) {
        this.promoId = promoId;        
    }
    
    public List getBenefitsData(){
        if(this.benefitsData == null){
            this.benefitsData = new ArrayList();            
        }
        return this.benefitsData;
    }

    public void setBenefitsData(List benefitsData){
        this.benefitsData = benefitsData;
    }
    
    public void addBenefitData(BenefitData benefitData){

       this.getBenefitsData().add(benefitData);       
    }

    /**
     * Returns a new list of the benefits whose combo participant list is non-empty, in list order.
     * Each element must be a BenefitData; checking a benefit that had no list leaves it with an
     * empty one.
     */
    public List getBenefitsWithComboParticipants(){
        List result = new ArrayList();

        Iterator b = this.getBenefitsData().iterator();
        while (b.hasNext()) {
            BenefitData benefit = (BenefitData)b.next();
            if (!benefit.getComboParticipants().isEmpty())
                result.add(benefit);
        }

        return result;
    }
}
