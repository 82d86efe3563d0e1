/*
 * Runs the consultaReparacionRelojes lookup and produces a printable ticket for it, in two
 * operation passes over the shared context. The first pass runs consultaReparacionRelojesOperation
 * with the store, terminal, browser response, print flag and printer settings, and the factory
 * builds a ticket from the result. The second pass places that ticket in the context and runs
 * generatePrinterDocumentOperation. The document it returns is attached to the ticket before the
 * ticket is returned.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.services.ConsultaReparacionRelojesService;

public class ConsultaReparacionRelojesServiceImpl extends AbstractService 
        implements ConsultaReparacionRelojesService {

    public TicketDataLiverpool consultaReparacionRelojes(String storeCode, String terminalCode,
            String browserResponse, Boolean isPrintRequired, String printerTypeName,
            Integer printerStationType) {
        getContext().put("storeCode", storeCode);
        getContext().put("terminalCode", terminalCode);
        // The browserResponse argument is stored under the key urlWatchResponse, not under its own
        // name.
        getContext().put("urlWatchResponse", browserResponse);
        getContext().put("printRequired", isPrintRequired);
        
        getContext().put("printerTypeName", printerTypeName);
        getContext().put("printerStationType", printerStationType);
        
        Operations.doit("consultaReparacionRelojesOperation", getContext());
        
        TicketDataLiverpool wbr = 
            (TicketDataLiverpool) RepresentationsLiverpoolFactory.createForReparacionRelojesData(getContext());
        
        // print ticket //
        getContext().put("ticketDataToPrinter", wbr);
        // This call must follow the ticketDataToPrinter put above, because the document is
        // generated from the context; the cast fails unless the operation returns a
        // PrinterDocumentRepresentation.
        PrinterDocumentRepresentation doc = (PrinterDocumentRepresentation) 
            Operations.doit("generatePrinterDocumentOperation", getContext());
        
        // set the printer document and return the rep //
        wbr.setPrinterDocumentRepresentation(doc);
        return wbr;
    }
}
