/*
 * On Suburbia terminals, rejects a present barcode that is blank or not made only of digits with
 * INPUT_INVALID_DATA. On other terminals every path returns null without throwing. The terminal
 * kind comes from Util.isSuburbiaTerminal, using a terminal DAO obtained from DaoFactory.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.GiftsPlan;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateSKUOrUPCInFilesRule extends BusinessAbstractRule{
    
    @SuppressWarnings("unused")
    private Logger logger = Logger.getLogger(ValidateSKUOrUPCInFilesRule.class); 
    /**
     * En terminales Suburbia valida que el codigo de barras sea numerico, de no ser asi lanza una excepcion.
     */
    @Override
    protected String doIt(Context context) {
        
        
        // Both entries are optional, so their types are checked only when they are present.
        new ContextAssertions(context)
               .optional("transaction",      TicketLiverpool.class)
               .optional("itemBarcode",     String.class);
               
        
        String itemBarcode = (String)context.get("itemBarcode");
        
        ITerminalDAO iTerminalDao = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);

    
        // The terminal lookup runs on every call, even when no barcode was supplied.
        boolean isSuburbia = Util.isSuburbiaTerminal(context, iTerminalDao);
        
        if (isSuburbia) {
            if (itemBarcode != null) {
               // The trim test is needed because commons-lang StringUtils.isNumeric accepts an
               // empty string. Example: "" and "   " are refused by the trim test, "12A" fails
               // isNumeric, and a null barcode skips both checks.
               if (itemBarcode.trim().equals("") || !StringUtils.isNumeric(itemBarcode)){
                      throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INPUT_INVALID_DATA);
               }              
            }
            
        } else {
            // Employee-breakfast sales and gifts-plan sales of type "2" or "3" return early. Every
            // other case falls through to the same null return below.
            TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
            if(ticket!= null){
                if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO)) {
                     return null;
                }else if ((ticket.getAdditionalSubType()).is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)) {
                   GiftsPlan giftsPlan = ticket.getGiftsPlan();
                   if (giftsPlan != null && (giftsPlan.getTypePlan().equalsIgnoreCase("2") ||
                    giftsPlan.getTypePlan().equalsIgnoreCase("3")) ) {
                          return null;
                   }
                }  
            }
        }
        
        
        return null;
    }

}
