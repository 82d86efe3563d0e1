package com.norvimex.bridge.conn.adapter.comunication;

import com.norvimex.bridge.conn.core.config.digester.Suite;

import org.apache.log4j.Logger;

/**
 * Stores the configuration and a logger named after the concrete class.
 */
public abstract class AbstractComunicator implements IComunicator {
    
    /** Esta constante indica el nombre del LOG que debe usar por defecto la clase. */
    protected static Logger logger = null;

    public AbstractComunicator(Suite _suiteConfigurator) {
        suiteconfigurator = _suiteConfigurator;
        logger = Logger.getLogger(this.getClass());
    }

    /** Identificador del comunicador */
    protected String comunicatorName = null;

    /**
     * Target of received messages; it must be set before messages arrive, or a
     * NullPointerException follows.
     */
    protected IComunicator interpreter = null;

    /** Archivo de configuracion. */
    protected Suite suiteconfigurator = null;

    protected abstract void initialize();

    /**
     * @return the comunicatorName
     */
    public String getComunicatorName() {
        return comunicatorName;
    }

    /**
     * @param comunicatorName the comunicatorName to set
     */
    public void setComunicatorName(String comunicatorName) {
        this.comunicatorName = comunicatorName;
    }

    /**
     * @return the interpreter
     */
    public IComunicator getInterpreter() {
        return interpreter;
    }

    /**
     * @param interpreter the interpreter to set
     */
    public void setInterpreter(IComunicator interpreter) {
        this.interpreter = interpreter;
    }

    /**
     * @return the suiteconfigurator
     */
    public Suite getSuiteconfigurator() {
        return suiteconfigurator;
    }

}
