package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.entities.InternalTax;

/**
 * Internal tax class
 */
public class InternalTaxLiverpool extends InternalTax {
    
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 8452724101291380510L;



}
