/*
 * Reads the journal that LoadEJHSQLRule leaves under electronicJournalList and puts its XML under
 * electronicJournal. When there is no journal or it has no lines, it stores null under that key
 * instead.
 */
package com.norvimex.bridge.bcore.business.rules.electronicjournal;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicJournal;
import com.thoughtworks.xstream.XStream;

public class GenerateEJRule extends GenerateEJImplRule {    

    public String execute(Context context) {

        new ContextAssertions(context)
                .mandatory("terminalCode", String.class)
                .optional("transactionId", String.class);

        ElectronicJournal ej = (ElectronicJournal) context.get("electronicJournalList");
        if (ej != null && ej.getLinesElectronicJournal().size() > 0){
            String ejXml = generate(ej, context);
            context.put("electronicJournal", ejXml);
        }else{
            context.put("electronicJournal", null);
        }

        return null;
    }

    protected void configure(XStream xstream) {
        
    	// This alias matches the one set by the superclass, so the later registration in
    	// super.configure has the same result.
    	xstream.alias("electronicJournal", ElectronicJournal.class);
        super.configure(xstream);
    }
}
