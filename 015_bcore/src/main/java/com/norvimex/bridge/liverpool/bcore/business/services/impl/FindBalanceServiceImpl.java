/*
 * Produces printable balance tickets for two lookups, findWalletBalance and
 * findPuntosBancomerBalance. Each method sets its fixed flags in the shared context and merges the
 * caller's map over them. It then runs its find operation and builds a ticket with the matching
 * factory method. Finally it sets ticketDataToPrinter and a template name, runs
 * generatePrinterDocumentOperation, and attaches the returned document to the ticket. Because the
 * flags are set before the merge, caller entries with the same keys replace them.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.representations.EntryMethodLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.services.FindBalanceService;

import java.util.Map;

public class FindBalanceServiceImpl extends AbstractService implements
        FindBalanceService {

    public TicketDataLiverpool findWalletBalance(Map extraParms) {
        getContext().put("consulting", Boolean.TRUE);
        getContext().put("eicRequestType", new Integer(1));

        // convert to de EnumType if attriubute is present //
        Context ctx = getContext();
        // An entryMethod given as text is replaced in the caller's own map by
        // EntryMethodLiverpoolData.valueOf of that text, so the map passed in is modified; values
        // of any other type are left as they are.
        if(extraParms.get("entryMethod") instanceof java.lang.String) {
            extraParms.put("entryMethod", EntryMethodLiverpoolData.valueOf((String)extraParms.get("entryMethod")));
        }
        
        ctx.putAll(extraParms);
        Operations.doit("findCustomerCardBalanceOperation", getContext());

        TicketDataLiverpool wbr = (TicketDataLiverpool) RepresentationsLiverpoolFactory
                .createForCardBalance(getContext());
        
        getContext().put("ticketDataToPrinter", wbr);
        // The template is set after the lookup and the factory call, so
        // generatePrinterDocumentOperation sees balance.vcl even if the caller passed its own
        // printerTemplate.
        getContext().put("printerTemplate", "balance.vcl");
        
        PrinterDocumentRepresentation doc = (PrinterDocumentRepresentation) 
                Operations.doit("generatePrinterDocumentOperation", getContext());
        
        // set the printer document and return the rep //
        wbr.setPrinterDocumentRepresentation(doc);
        
        return wbr;
    }
    
    public TicketDataLiverpool findPuntosBancomerBalance(Map extraArgs) {
        getContext().put("consultingPuntosBancomer", Boolean.TRUE);
        // The payment amount starts at zero before the merge, so a paymentAmount in extraArgs
        // replaces it.
        getContext().put("paymentAmount", new DecimalNumber(DecimalNumber.ZERO));
        getContext().put("searchPuntosBancomer", Boolean.TRUE);

        Context ctx = getContext();
        ctx.putAll(extraArgs);
        Operations.doit("findPuntosBancomerBalanceOperation", getContext());

        TicketDataLiverpool wbr = (TicketDataLiverpool) RepresentationsLiverpoolFactory
                .createForPuntosBancomerData(getContext());
        
        getContext().put("ticketDataToPrinter", wbr);
        // As in the wallet lookup, this fixed template overrides any printerTemplate that came in
        // through extraArgs.
        getContext().put("printerTemplate", "puntosBmer.vcl");

        PrinterDocumentRepresentation doc = (PrinterDocumentRepresentation) 
                Operations.doit("generatePrinterDocumentOperation", getContext());
        
        // set the printer document and return the rep //
        wbr.setPrinterDocumentRepresentation(doc);
        
        return wbr;
    }
}
