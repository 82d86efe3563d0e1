/*
 * Adds an optional Integer identifier to the base tender configuration; it stays null until
 * setGsaId is called.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;

public class TerminalTenderConfigLiverpool extends TerminalTenderConfig {
    private static final long serialVersionUID = 1L;
    private Integer gsaId;

    public Integer getGsaId() {
        return gsaId;
    }

    public void setGsaId(Integer gsaId) {
        this.gsaId = gsaId;
    }
}
