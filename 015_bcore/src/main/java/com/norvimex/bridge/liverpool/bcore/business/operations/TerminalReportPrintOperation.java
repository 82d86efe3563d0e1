/*
 * Builds the printer document for a terminal report from values in the shared context: optional
 * ticket-data encoding, then generation and transformation of the document. An opening report also
 * clears the terminal's opening flag in storage. Opening and cargas reports end in the electronic
 * journal and return null; every other type returns the context's printer document representation.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;

/**
 * <p>
 * Title: TerminalReportPrintOperation
 * </p>
 * <p>
 * Description: Operation used to build the printer document of a terminal
 * report; opening and "cargas" reports are saved to the electronic journal
 * </p>
 */
public class TerminalReportPrintOperation extends BaseTransactionalOperation {

	protected Rule generateTlogGSALiverpoolRule;
	
    protected Rule enqueueMessageRule;

    protected Rule transformTicketDataRule;

    protected Rule generatePrinterDocumentRule;

    protected Rule transformPrinterDocumentRule;

    protected Rule saveElectronicJournalRule;

    
    @Override
    protected Object doitTransacted(Context ctx) {
        String terminalReportType = "";
        String terminalCode = "";
        String storeCode = "";
        // reportTerminalType must be present in the context; upper-casing lets values such as
        // "apertura" or "Apertura" match the comparisons below.
        terminalReportType = ((String)ctx.get("reportTerminalType")).toUpperCase();
        terminalCode = (String)ctx.get("terminalCode");
        storeCode = (String)ctx.get("storeCode");
        	
        // Encoding runs whenever the key exists at all; its value is never inspected.
        if(ctx.get("encodeTicketDataToPrinter") != null) {
	        transformTicketDataRule.execute(ctx);
        }
        
        // Generation and then transformation run for every report type, before any flag or journal
        // handling.
        generatePrinterDocumentRule.execute(ctx);
        transformPrinterDocumentRule.execute(ctx);
                
        if (terminalReportType.equals("APERTURA")) {
            ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);
            TerminalLiverpool terminalLiverpool = (TerminalLiverpool) terminalDao.findByTerminalCodeAndStoreCode(terminalCode, storeCode);
            // The flag is flipped only when it is currently true, so an opened terminal is stored
            // as false once; a false flag leaves the record untouched.
            if(terminalLiverpool.isAperturaTerminal()) {
                terminalLiverpool.setAperturaTerminal( new Boolean(!terminalLiverpool.isAperturaTerminal().booleanValue()) );
                terminalDao.update(terminalLiverpool);
            }
        }

        //Opening and "cargas" reports are saved to the journal; any other report returns its printer document
        if ( terminalReportType.equals("APERTURA") || terminalReportType.equals("CARGA") ) {
            ctx.put("saveJournalRequest", Boolean.TRUE);
            saveElectronicJournalRule.execute(ctx);
            return null;
        }
        return ctx.get("printerDocumentRepresentation");
    }

}
