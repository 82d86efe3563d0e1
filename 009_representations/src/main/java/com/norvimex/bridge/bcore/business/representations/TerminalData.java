/*
 * Serializable record of one terminal described entirely by text: its own code and name,
 * manufacturer name and POS model, plus store and terminal category codes, all set and read
 * through plain get/set pairs.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class TerminalData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String manufacturerName;

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String posModel;

    public String getPosModel() {
        return posModel;
    }

    public void setPosModel(String posModel) {
        this.posModel = posModel;
    }

    private String storeCode;

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    /**
     * Kept as a bare code string; nothing here looks it up or checks that a TerminalCategoryData
     * with that code exists, and the same holds for storeCode.
     */
    private String terminalCategoryCode;

    public String getTerminalCategoryCode() {
        return terminalCategoryCode;
    }

    public void setTerminalCategoryCode(String terminalCategoryCode) {
        this.terminalCategoryCode = terminalCategoryCode;
    }
}
