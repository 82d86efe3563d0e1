/*
 * Holds the terminal code and the configuration version for a VTOL configuration request; both
 * start null and are set and read through plain accessors.
 */
package com.norvimex.bridge.bcore.business.remote.vtol.request;

public class VTOLGetConfigurationRequest {

    private String terminalCode;

    private String confVersion;

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public String getConfVersion() {
        return confVersion;
    }

    public void setConfVersion(String confVersion) {
        this.confVersion = confVersion;
    }

}
