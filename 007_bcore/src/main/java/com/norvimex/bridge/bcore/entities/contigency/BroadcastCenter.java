/*
 * Serializable value holder with an Integer key, a String code and a boolean flag, each read and
 * written through a plain getter and setter, with no other behaviour.
 */
package com.norvimex.bridge.bcore.entities.contigency;

import java.io.Serializable;

public final class BroadcastCenter implements Serializable {
    private static final long serialVersionUID = -1507061221421166562L;

    protected Integer idIssrCtr;
    protected String cdIssrCtr;
    /**
     * A primitive boolean, so it reads false until setFlDsbl is called, while the Integer and
     * String fields start as null.
     */
    protected boolean flDsbl;

    public BroadcastCenter() { }

    public Integer getIdIssrCtr() {
        return idIssrCtr;
    }

    public void setIdIssrCtr(Integer idIssrCtr) {
        this.idIssrCtr = idIssrCtr;
    }

    public String getCdIssrCtr() {
        return cdIssrCtr;
    }

    public void setCdIssrCtr(String cdIssrCtr) {
        this.cdIssrCtr = cdIssrCtr;
    }

    public boolean isFlDsbl() {
        return flDsbl;
    }

    public void setFlDsbl(boolean flDsbl) {
        this.flDsbl = flDsbl;
    }
}
