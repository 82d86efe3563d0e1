/*
 * Holds a validation date, a number, an originalStore, a serie and a DecimalNumber totalValue as
 * plain properties with no checks between them.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import java.util.Date;
import java.io.Serializable;

public class NccData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The setter stores the given Date reference itself, so later changes to that Date object also
     * show through getDtValidate.
     */
    private Date dtValidate;

    public Date getDtValidate() {
        return dtValidate;
    }

    public void setDtValidate(Date dtValidate) {
        this.dtValidate = dtValidate;
    }

    private String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    private String originalStore;

    public String getOriginalStore() {
        return originalStore;
    }

    public void setOriginalStore(String originalStore) {
        this.originalStore = originalStore;
    }

    private String serie;

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    /**
     * Taken as given; no sign or scale is checked in this class.
     */
    private DecimalNumber totalValue;

    public DecimalNumber getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(DecimalNumber totalValue) {
        this.totalValue = totalValue;
    }
}
