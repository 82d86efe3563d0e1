/*
 * Serializable promotion option that pairs an Integer number with a raw list of PromotionData
 * entries, which starts empty.
 */
package com.norvimex.bridge.bcore.business.representations.promo;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

public class PromoOptionData implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer number;

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    private List promotionsData = new ArrayList();

    public List getPromotionsData() {
        return promotionsData;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show here; after
     * passing null, getPromotionsData returns null until the next addPromotionData.
     */
    public void setPromotionsData(List promotionsData) {
        this.promotionsData = promotionsData;
    }

    /**
     * Adds to the promotions list, creating it again when it was set to null.
     */
    public void addPromotionData(PromotionData value) {
        if (promotionsData == null) {
            promotionsData = new ArrayList();
        }
        promotionsData.add(value);
    }
}
