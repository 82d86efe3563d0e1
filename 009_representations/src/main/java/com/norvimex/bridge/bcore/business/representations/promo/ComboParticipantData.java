/*
 * Holds one combo participant as a sequence number, a code and a quantity, fixed at construction
 * with no setters. BenefitData finds participants by comparing their code ignoring case.
 */
package com.norvimex.bridge.bcore.business.representations.promo;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class ComboParticipantData {
    private Integer sequence;
    private String code;
    private DecimalNumber quantity;

    private ComboParticipantData() {
    }

    public ComboParticipantData(int sequence, String code, DecimalNumber quantity){
        this.sequence = new Integer(sequence);
        this.code = code;
        this.quantity = quantity;
    }

    public Integer getSequence(){
        return sequence;
    }

    public String getCode(){
        return code;
    }

    public DecimalNumber getQuantity(){
        return quantity;
    }
}
