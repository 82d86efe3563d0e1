/*
 * Calculates a budget for a chosen plan and amount and returns it as a printable ticket. The
 * inputs and an isBudget flag go into the shared context for calculateBudgetOperation, and the
 * factory builds the ticket from the result. The printer settings and the ticket are then placed
 * in the context, so generatePrinterDocumentOperation can render the document that is attached to
 * the ticket.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.services.FindBudgetLiverpoolService;

public class FindBudgetLiverpoolServiceImpl extends AbstractService implements
        FindBudgetLiverpoolService {

    public TicketDataLiverpool calculateBudget(String terminalCode,
            String storeCode, Integer selectedBudgetPlan,
            DecimalNumber budgetAmount, String printerTemplate, String printerTypeName, Integer printerStationType) {
        getContext().put("terminalCode", terminalCode);
        getContext().put("storeCode", storeCode);
        getContext().put("selectedBudgetPlan", selectedBudgetPlan);
        getContext().put("budgetAmount", budgetAmount);
        getContext().put("isBudget", Boolean.TRUE);
        
        Operations.doit("calculateBudgetOperation", getContext());

        TicketDataLiverpool wbr = (TicketDataLiverpool) RepresentationsLiverpoolFactory
                .createForBudget(getContext());
        
        // FIXME: rescatar el template mediante un parametro
        getContext().put("printerTemplate", "budget.vcl");
        // The printer type and station are stored only after the calculation, so
        // calculateBudgetOperation runs without these two values from this call; only document
        // generation gets them.
        getContext().put("printerTypeName", printerTypeName);
        getContext().put("printerStationType", printerStationType);
        
        // print ticket //
        getContext().put("ticketDataToPrinter", wbr);
        // This call reads ticketDataToPrinter and the printer keys set just above, so it must stay
        // after them; its result is cast to PrinterDocumentRepresentation.
        PrinterDocumentRepresentation doc = (PrinterDocumentRepresentation) 
            Operations.doit("generatePrinterDocumentOperation", getContext());
        
        // set the printer document and return the rep //
        wbr.setPrinterDocumentRepresentation(doc);
        
        return wbr;
    }
}
