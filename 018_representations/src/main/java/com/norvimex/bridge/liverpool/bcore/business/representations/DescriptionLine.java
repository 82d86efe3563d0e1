/*
 * Pairs a line of description text with a printing type string, both null until set and stored
 * without checks.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

public class DescriptionLine {

    private String description;
    private String printingType;


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrintingType() {
        return printingType;
    }

    public void setPrintingType(String printingType) {
        this.printingType = printingType;
    }
}
