/*
 * Opens the per-terminal journal store under electronicJournal plus the terminal code, reads all
 * its lines into a new ElectronicJournal and then deletes them from the store. The journal always
 * ends up in context as electronicJournalList; a failure is only logged, so the journal may be
 * empty.
 */
package com.norvimex.bridge.bcore.business.rules.electronicjournal;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicJournal;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;

import java.sql.Connection;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Regla de fachada de información del diario electrónico</p>
 */
public class LoadEJHSQLRule extends ManagerEJInformationRule {

    private static final String FILE_SEPARATOR = System.getProperty("file.separator");
	
    protected static final Logger logger = LoggerFactory.getLogger(AbstractRule.class);
   
    
    public String execute(Context context) {
    	
    	new ContextAssertions(context)
        	.mandatory("terminalCode", String.class)
        	.optional("transactionId", String.class);

    	String terminal = (String) context.get("terminalCode");
    	
    	ElectronicJournal ej = new ElectronicJournal();
    	
    	Connection connection = null;
    	try {
    		// The code is split on both slash kinds, so "a/../b" is rejected, while "a..b" is one
    		// segment and passes. The exception is caught below, which leaves an empty journal in
    		// context.
    		if (Arrays.asList(terminal.split("[/\\\\]")).contains("..")) {
    			throw new IllegalArgumentException("Invalid terminal code: " + terminal);
    		}
    		connection = this.createConnection("electronicJournal" + FILE_SEPARATOR + terminal);
    		ej.setLinesElectronicJournal( this.getAllElements(connection) );
    		// Deletion runs only after the read succeeds; if the read throws, the stored lines are
    		// kept.
    		this.deleteAllElements(connection);
    	} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		finally {
			closeConnection(connection);
		}
    	
    	//Devolvemos los datos al contexto
        context.put("electronicJournalList", ej);
                
    	return null;
    }
    
   
}
