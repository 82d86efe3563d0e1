/*
 * Closed set of four process-mode constants built on Constant, each identified by its code string.
 * Because the constructor is private, no other instances can be made from outside, so callers pick
 * one of the four shared fields.
 */
package com.norvimex.bridge.bcore.entities.transactions;

import com.norvimex.bridge.bcore.util.Constant;

public class ItemTicketProcessMode extends Constant {

    private static final long serialVersionUID = 1L;
    
    public static final ItemTicketProcessMode QUANTITY = new ItemTicketProcessMode("quantity");
    public static final ItemTicketProcessMode MAGNITUDE = new ItemTicketProcessMode("magnitude");
    public static final ItemTicketProcessMode PRICE = new ItemTicketProcessMode("price");
    public static final ItemTicketProcessMode DEPARTMENT = new ItemTicketProcessMode("department");
    
    
    /**
     * @param code
     *            Creates a new instance of
     *            ItemTicketProcessMode
     */
    private ItemTicketProcessMode(String code) {
        super(code);
    }
    
    

}
