/*
 * Carries a fiscal report request: the presentation type, the from and to bounds as raw text, and
 * a range type that says whether the bounds are dates or integers. The fields are set only in the
 * constructor.
 */
package com.norvimex.bridge.pos.transaction.fiscal.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Indicates that fiscal report was okayed
 *
 */
public class PrintFiscalReportEvent extends Event {
    public final static String RANGE_DATES = "rangeDates";
    public final static String RANGE_INTS = "rangeInts";
    
    private String presentationTypeValue;
    private String fromTxt;
    private String toTxt;
    private String rangeType;

    public PrintFiscalReportEvent(String presentationTypeValue, String fromTxt, String toTxt, String rangeType) {
        this.presentationTypeValue = presentationTypeValue;
        this.fromTxt = fromTxt;
        this.toTxt = toTxt;
        this.rangeType = rangeType;
    }

    public String getPresentationTypeValue() {
        return presentationTypeValue;
    }

    public String getFromTxt() {
        return fromTxt;
    }

    public String getToTxt() {
        return toTxt;
    }
    
    public String getRangeType(){
        return this.rangeType;
    }
    
    /**
     * Compares from the constant's side, so a null rangeType gives false instead of throwing. A
     * rangeType equal to neither constant makes both checks false.
     */
    public boolean isDateRange(){
        return this.RANGE_DATES.equals(rangeType);
    }

    public boolean isIntsRange() {
        return this.RANGE_INTS.equals(rangeType);
    }   
}
