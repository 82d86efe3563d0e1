package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PosLog;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicAudit;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicAuditDetail;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicJournal;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicJournalDetail;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.thoughtworks.xstream.XStream;

/**
 * Regla que genera un tlog a partir de los datos de la Transaction
 */
public class GenerateTransactionTlogRule extends GenerateTlogRule {

    /**
     * {@inheritDoc}
     */
    public String doIt(Context ctx) {

        // No keys are declared, so nothing is checked; every value below may be null.
        new ContextAssertions(ctx);

        // obtiene la transaccion del context

        Transaction transaction = (Transaction) ctx.get("transaction");
        
        // obtiene electronic journal y audit
        ElectronicJournal ej = (ElectronicJournal) ctx.get("electronicJournalList");
        ElectronicAudit aud = (ElectronicAudit) ctx.get("auditList");
        
        // A tlog is written when the journal or audit has at least one line or a transaction
        // exists; otherwise "tlog" keeps any previous value.
        if ((ej != null && ej.getLinesElectronicJournal().size() > 0) || 
        		(aud != null &&  aud.getLinesAudit().size() > 0) ||
        		(transaction != null)) {
        	        	
        	//le pasa por parametro la transaccion el EJ el audit y el context
            String tlog = generate(transaction, ej, aud, ctx);
            // When all three inputs are null or empty this line is skipped and no "tlog" entry is
            // written.
            ctx.put("tlog", tlog);
        
        }
        
        return null;
    }

    /**
     * Se configuran los alias del xstream para escribir el xml y se llama al configure
     * de la superclase para que configure los datos restantes
     */
    protected void configure(XStream xstream) {
        
    	// These aliases set the XML element names; renaming one changes the tlog format that
    	// consumers read.
    	xstream.alias("ticket", Ticket.class);
        
    	xstream.alias("posLog", PosLog.class);
        
    	xstream.alias("audit", ElectronicAudit.class);
        
    	xstream.alias("auditData", ElectronicAuditDetail.class);
        
    	xstream.alias("electronicJournal", ElectronicJournal.class);
        
    	xstream.alias("electronicJournalData", ElectronicJournalDetail.class);
    
    	// Called last so the superclass can add its own configuration after these aliases.
    	super.configure(xstream);
       
    }
}
