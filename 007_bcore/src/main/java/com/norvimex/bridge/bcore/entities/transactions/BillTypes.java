/*
 * Groups the string codes for bill types and the bare letters A, B and C as constants. The private
 * constructor prevents instances, so these values are only read statically.
 */
package com.norvimex.bridge.bcore.entities.transactions;

/**
 * Valores posibles para tipo de comprobante
 */
public class BillTypes {

	public static final String TICKET = "TK";
    public static final String TICKET_A = "TF A";
    public static final String TICKET_B = "TF B";
    public static final String FACTURA_A = "FC A";
    public static final String FACTURA_B = "FC B";
    public static final String FACTURA_C = "FC C";
    public static final String NCREDITO = "NC";
    public static final String NCREDITO_A = "NC A";
    public static final String NCREDITO_B = "NC B";
    
    /**
     * Each letter matches the last character of the lettered codes above; for example, "FC B" ends
     * in LETRA_B.
     */
    public static final String LETRA_A = "A";
    public static final String LETRA_B = "B";
    public static final String LETRA_C = "C";

    // CTOR
    private BillTypes() {
	}
}
