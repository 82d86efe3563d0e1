/*
 * Serializable holder of a type String and a DecimalNumber value, with no accessors.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;

public class ExchangeUpdate implements Serializable {
    
    private String type;
    
    private DecimalNumber value;

}
