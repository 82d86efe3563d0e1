package com.norvimex.bridge.conn.core.config.digester;

/**
 * Pairs the comunicator and the interpreter for the POS; both stay null until set.
 */
public class POSAdapter {
	
    Comunicator comunicator= null;		
    Interpreter interpreter= null;
    
    public POSAdapter() {
        super();
    }

    /**
	 * @return Returns the interpreter
	 */
	public Interpreter getInterpreter() {
		return interpreter;
	}
	/**
	 * @param _interpreter The interpreter to set
	 */
	public void setInterpreter(Interpreter _interpreter) {
		this.interpreter = _interpreter;
	}
    /**
	 * @return Returns the comunicator
	 */
	public Comunicator getComunicator() {
		return comunicator;
	}
	/**
	 * @param _comunicator The comunicator to set
	 */
	public void setComunicator(Comunicator _comunicator) {
		this.comunicator = _comunicator;
	}
}
