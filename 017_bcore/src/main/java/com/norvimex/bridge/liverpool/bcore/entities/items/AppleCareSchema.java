/*
 * Carries two separate untyped lists, esquemasApple and esquemasSamsung. The constructor creates
 * both as empty lists, so reads return an empty list rather than null until a setter replaces
 * them.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.util.ArrayList;
import java.util.List;

public class AppleCareSchema {

    private List esquemasApple;
    private List esquemasSamsung;

    public AppleCareSchema() {
        this.esquemasApple = new ArrayList();
        this.esquemasSamsung = new ArrayList();
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds to the result changes this
     * object.
     */
    public List getEsquemasApple() {
        return esquemasApple;
    }

    public void setEsquemasApple(List esquemasApple) {
        this.esquemasApple = esquemasApple;
    }

    public List getEsquemasSamsung() {
        return esquemasSamsung;
    }

    public void setEsquemasSamsung(List esquemasSamsung) {
        this.esquemasSamsung = esquemasSamsung;
    }
}
