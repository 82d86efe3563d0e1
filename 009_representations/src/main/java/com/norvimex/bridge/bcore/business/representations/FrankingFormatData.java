/*
 * A franking format record: code, description, the format text itself and a terminals group
 * number.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class FrankingFormatData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Format held as one string and not parsed here.
     */
    private String format;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Group given as a single Integer, not as a list of terminals.
     */
    private Integer terminalsGroup;

    public Integer getTerminalsGroup() {
        return terminalsGroup;
    }

    public void setTerminalsGroup(Integer terminalsGroup) {
        this.terminalsGroup = terminalsGroup;
    }
}
