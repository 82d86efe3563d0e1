/*
 * Interprets traffic from an IBM 4690 point-of-sale link. initialize() creates the configured
 * builders and the comunicator by class name, using their no-argument constructors.
 * receiveMessage() then turns incoming GUI_DEVICE data into a MessageBean with the first builder
 * registered for that type, tags the bean with this suite and publishes it toward the Dispatcher.
 */
package com.norvimex.bridge.conn.adapter.interpreter;

import com.norvimex.bridge.conn.adapter.comunication.AbstractComunicator;
import com.norvimex.bridge.conn.adapter.posmessage.IBM4690Message;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.builder.AbstractBuilder;
import com.norvimex.bridge.conn.core.config.digester.Builder;
import com.norvimex.bridge.conn.core.config.digester.Suite;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class IBM4690Interpreter extends AbstractInterpreter {

    protected static Logger logger = Logger.getLogger(IBM4690Interpreter.class);

    protected MessageBean msgBean;

    public IBM4690Interpreter(Suite configReference) {
        super(configReference);
    }

    public void initialize() {

        AbstractBuilder builderClass = null;
        Suite suite = suiteconfigurator;
        ArrayList builder = (ArrayList)suite.getPos().getInterpreter().getBuilders().getBuilders();
        // Each configured builder is added to the list under its name. A name that is not one of
        // the constructor's keys makes the get return null and the add throw; the catch logs it,
        // that builder is skipped and the loop goes on.
        for (int i = 0; i < builder.size(); i++) {
            String builderClassName = ((Builder)builder.get(i)).getClassName();
            String builderType = ((Builder)builder.get(i)).getName();
            try {
                logger.info("Agregando el builder " + builderClassName);
                builderClass = (AbstractBuilder)Class.forName(builderClassName).newInstance();
                ((ArrayList)builders.get(builderType)).add(builderClass);
            } catch (Exception e) {
                logger.error("Ha ocurido un error creando el builder " + builderClassName);
                e.printStackTrace();
            }
        }

        String comunicatorName = suite.getPos().getComunicator().getName();
        String comunicatorClassName = suite.getPos().getComunicator().getClassName();
        try {
            logger.info("Agregando el comunicator " + comunicatorClassName);
            // If loading or casting the class fails, the catch logs it and comunicator keeps its
            // previous value, null after construction.
            AbstractComunicator _comunicator = (AbstractComunicator)Class.forName(comunicatorClassName).newInstance();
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
            }
        }
    }

    public void receiveMessage(Object data) {



        IBM4690Message msg = (IBM4690Message)data;
        String deviceType = msg.getDeviceType();

        // Only the first builder registered for the type is used, and a type with no list or an
        // empty list is dropped. Of the rest, only GUI_DEVICE messages are built and published.
        ArrayList _builders = (ArrayList)builders.get(deviceType);
        if (_builders != null && _builders.size() != 0) {
            AbstractBuilder _builder = (AbstractBuilder)_builders.get(0);
            // Cleared on every call, so after a call msgBean is either null or the bean just
            // published.
            msgBean = null;
            if (deviceType.equals("GUI_DEVICE")) {
                msgBean = _builder.build(msg.getData());
                msgBean.setSuiteId(suiteconfigurator);
                publisher.publish(msgBean);
            }
        }
    }


}
