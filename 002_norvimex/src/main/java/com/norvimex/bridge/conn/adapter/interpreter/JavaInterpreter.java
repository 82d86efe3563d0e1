/*
 * Interpreter for a peer that already exchanges MessageBean objects, so it loads no builders.
 * initialize() creates the configured comunicator through its constructor taking the Suite.
 * handdleMessage() passes beans that are not TO_DEVICE and belong to this suite to that
 * comunicator. receiveMessage() publishes, unchanged, whatever bean the comunicator delivers.
 */
package com.norvimex.bridge.conn.adapter.interpreter;

import com.norvimex.bridge.conn.adapter.comunication.AbstractComunicator;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.config.digester.Comunicator;
import com.norvimex.bridge.conn.core.config.digester.Suite;

import java.lang.reflect.Constructor;

import org.apache.log4j.Logger;

public class JavaInterpreter extends AbstractInterpreter {

    protected static Logger logger = Logger.getLogger(JavaInterpreter.class);

    public JavaInterpreter(Suite configReference) {
        super(configReference);
    }

    public void initialize() {

        Class[] argsClass = new Class[] {Suite.class};
        Object[] argsObj = new Object[] {suiteconfigurator};


        Comunicator comunicatorConf = suiteconfigurator.getPos().getComunicator();
        String comunicatorName = comunicatorConf.getName();
        String comunicatorClassName = comunicatorConf.getClassName();
        try {
            logger.info("Agregando el comunicator " + comunicatorClassName);

            // The comunicator class must declare a public constructor taking exactly a Suite;
            // otherwise getConstructor throws, the catch logs it and comunicator stays null.
            Constructor comunicatorConstr  = Class.forName(comunicatorClassName).getConstructor(argsClass);
            AbstractComunicator _comunicator = (AbstractComunicator)comunicatorConstr.newInstance(argsObj);

             _comunicator.setComunicatorName(comunicatorName);
             _comunicator.setInterpreter(this);
             comunicator = _comunicator;
        } catch (Exception e) {
            logger.error("Ha ocurido un error creando el comunicator " + comunicatorClassName);
            e.printStackTrace();
       }
    }

    public void handdleMessage(MessageBean msg) {
        if (!msg.getDirection().equals("TO_DEVICE")) {
            // Suite identity is the configured Suite object compared with equals, so beans tagged
            // by another suite's interpreter are ignored.
            if (msg.getSuiteId().equals(suiteconfigurator)) {
                 comunicator.receiveMessage(msg);
            }
        }
    }

    public void receiveMessage(Object data) {
        publisher.publish((MessageBean)data);
    }

}
