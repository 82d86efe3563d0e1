/*
 * Root of the bridge configuration; it names bc.xml as its configuration file and holds the POS
 * adapter, device manager, keyed properties and terminal id. The terminal value "@terminalID" is a
 * placeholder. When running on a 4690 terminal, it is replaced by the number from
 * TerminalApplicationServices.
 */
package com.norvimex.bridge.conn.core.config.digester;

import com.ibm.OS4690.FlexosException;
import com.ibm.OS4690.TerminalApplicationServices;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Suite {
	
	static Logger logger= Logger.getLogger(Suite.class);
	
    public static final String configurationFilename= "bc.xml";
	
    private POSAdapter pos=null;
    
    private DeviceManager deviceManager= null;
        
    /**
     * Stays the placeholder until getTerminal or setTerminal resolves it.
     */
    private String terminal= "@terminalID";
    
	private Map properties = new HashMap();
	
	public void addProperty(Property _property) {
		// Keyed by getKey, so a second Property with the same key replaces the first.
		this.properties.put(_property.getKey(), _property);
	}
	public Map getProperties() {
		return this.properties;
	}

	public DeviceManager getDeviceManager() {
        return deviceManager;
    }
    
    public void setDeviceManager(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }
	/**
	 * @return Returns the pos.
	 */
	public POSAdapter getPos() {
		return pos;
	}
	/**
	 * @param pos The pos to set.
	 */
	public void setPos(POSAdapter pos) {
		this.pos = pos;
	}
	public String getTerminal() {
		// Resolution is lazy and is retried on every call while the value still equals the
		// placeholder, such as when not running on a 4690 terminal.
		if (terminal.equals("@terminalID")) {
			// lee dinamicamente el terminal id
			terminal= getDinamicTerminalID();
		}
		return terminal;
	}
	public void setTerminal(String _terminal) {
		// _terminal must not be null, or equals throws NullPointerException.
		if (_terminal.equals("@terminalID")) {
			// lee dinamicamente el terminal id
			terminal= getDinamicTerminalID();
		}
		else {
			terminal = _terminal;
		}
	}
	private String getDinamicTerminalID()
	{
		// Starts from the current value, so when not on a terminal, or on FlexosException, the
		// result is unchanged and is normally still the placeholder.
		String terminalID= terminal;
		try
		{
			logger.debug("terminal defined as "+ terminal);
			// obtiene el nro de terminal
			if(TerminalApplicationServices.isTerminal()){
				logger.info("BridgeSuite is running on OS4690");
				logger.info("Obtaining terminalId from API ...");
				terminalID= TerminalApplicationServices.getTerminalStatus().getTerminalNumber();
				logger.info("terminalId is "+terminalID);

			}
			
		} catch (FlexosException e) {
			e.printStackTrace();
		}
		return terminalID;
	}

}
