/*
 * Keeps one lazily created, shared registry of terminals keyed by code, and counts how many of
 * them connected within a time window. The window is read from NodeHelper on every count.
 */
package com.norvimex.bridge.liverpool.bcore.helper;

import com.norvimex.bridge.liverpool.bcore.entities.ActiveTerminal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Almacena las terminales y su fecha de ultima actualizacion
 */
public class ActiveTerminalsHelper {
	private static final Logger logger = LoggerFactory
			.getLogger(ActiveTerminalsHelper.class);
	
    /**
     * Keyed by terminal code; registering a code that is already present replaces the earlier
     * entry, so each code counts once.
     */
    private Map terminalNodes = new HashMap();
    
	static ActiveTerminalsHelper instance = null; 

	public static synchronized ActiveTerminalsHelper getInstance() {
		if (instance==null) instance = new ActiveTerminalsHelper(); 
		return instance;
	}
	
	public Map getTerminalNodes() {
		return terminalNodes;
	}
	
	public void putTerminalNodes(ActiveTerminal terminal){
		terminalNodes.put(terminal.getCode(), terminal);
	}
	
	public int getActiveTerminalQty() {
		int qty=0;
		int activeTerminalTime=0;

		if (NodeHelper.getInstance().getActiveTerminalTime()!=null)
			activeTerminalTime = NodeHelper.getInstance().getActiveTerminalTime();
		
		Set terminals=terminalNodes.entrySet();
	    Iterator it=terminals.iterator();
	    while(it.hasNext()){
	        Map.Entry entry=(Map.Entry)it.next();
			ActiveTerminal term = (ActiveTerminal)entry.getValue();
			// Example: at now 10000, last connection 7000 and window 5000, the age is 3000, which
			// is below 5000, so the terminal counts. With no window configured the window stays 0,
			// and a past connection never counts.
			if ((System.currentTimeMillis()-term.getLastConnection()) < activeTerminalTime) qty++;
	    }
		return qty;
	}
	
}
