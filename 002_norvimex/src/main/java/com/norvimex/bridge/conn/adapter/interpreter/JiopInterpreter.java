/*
 * Interpreter that loads builders the same way as the IBM 4690 interpreter, and loads its
 * comunicator through a Suite-taking constructor, reporting progress to both the log and standard
 * output. Beans from the Dispatcher that are not TO_DEVICE and carry this suite go straight to the
 * comunicator. In the other direction, receiveMessage() takes a MessageBean from the comunicator
 * and publishes it unchanged. It does so only when a non-empty builder list exists for the bean's
 * device type.
 */
package com.norvimex.bridge.conn.adapter.interpreter;

import com.norvimex.bridge.conn.adapter.comunication.AbstractComunicator;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.builder.AbstractBuilder;
import com.norvimex.bridge.conn.core.config.digester.Builder;
import com.norvimex.bridge.conn.core.config.digester.Comunicator;
import com.norvimex.bridge.conn.core.config.digester.Suite;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class JiopInterpreter extends AbstractInterpreter {

    protected static Logger logger = Logger.getLogger(IBM4690Interpreter.class);

    protected MessageBean msgBean;

    public JiopInterpreter(Suite configReference) {
        super(configReference);
    }

    public void initialize() {

        AbstractBuilder builderClass = null;

        Class[] argsClass = new Class[] {Suite.class};
        Object[] argsObj = new Object[] {suiteconfigurator};

          Suite suite = suiteconfigurator;
        ArrayList builder = (ArrayList)suite.getPos().getInterpreter().getBuilders().getBuilders();
        for (int i = 0; i < builder.size(); i++) {
            String builderClassName = ((Builder)builder.get(i)).getClassName();
            String builderType = ((Builder)builder.get(i)).getName();
            try {
                logger.info("Agregando el builder " + builderClassName);
                // Builders are created through their no-argument constructor. A name that is not a
                // map key leaves builders.get returning null, and the resulting exception is
                // caught so the remaining builders still load.
                builderClass = (AbstractBuilder)Class.forName(builderClassName).newInstance();
                ((ArrayList)builders.get(builderType)).add(builderClass);
            } catch (Exception e) {
                logger.error("Ha ocurido un error creando el builder " + builderClassName);
                System.out.println("Ha ocurrido un error creando el builder " + builderClassName + "  para " + builderType);
                e.printStackTrace();
            }
        }

        Comunicator comunicatorConf = suiteconfigurator.getPos().getComunicator();
        String comunicatorName = comunicatorConf.getName();
        String comunicatorClassName = comunicatorConf.getClassName();
        try {
            System.out.println("Agregando el comunicator " + comunicatorClassName);
            logger.info("Agregando el comunicator " + comunicatorClassName);

            // Unlike the builders, the comunicator needs a public constructor taking a Suite,
            // which receives suiteconfigurator.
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
            if (msg.getSuiteId().equals(suiteconfigurator)) {
                 comunicator.receiveMessage(msg);
            }
        }
    }

    public void receiveMessage(Object data) {

        MessageBean msg = (MessageBean)data;
        String deviceType = msg.getDeviceType();

        ArrayList abuilders = (ArrayList)builders.get(deviceType);
        // Registered builders act only as a gate here: a device type with none, including one
        // absent from the map, is dropped without logging.
        if (abuilders == null || abuilders.size() == 0) {
            return;
        }
        AbstractBuilder builder = (AbstractBuilder)abuilders.get(0);


        // The bean is published exactly as received; no suite id is set here, so it keeps whatever
        // the comunicator gave it.
        publisher.publish(msg);

    }
}
