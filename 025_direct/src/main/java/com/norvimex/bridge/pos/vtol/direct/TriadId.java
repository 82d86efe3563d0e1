/*
 * Constants that name the application's triads, each value matching its constant name.
 */
package com.norvimex.bridge.pos.vtol.direct;

public class TriadId {
    public static final String INIT_TRX = "INIT_TRX";
    public static final String ADD_PAYMENTS = "ADD_PAYMENTS";
    public static final String PINPAD_DEVICE = "PINPAD_DEVICE";
    public static final String VTOL = "VTOL";
    public static final String ERROR = "ERROR";

    /**
     * Private constructor, so the class serves only as a holder for these constants.
     */
    private TriadId() {
    }

}
