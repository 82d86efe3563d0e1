/*
 * Declares no properties, so instances are serializable but carry no data.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class LoyaltyProgramData implements Serializable {

    private static final long serialVersionUID = 1L;

}
