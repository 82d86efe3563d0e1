/*
 * Lazily sets up EIC communication and sends messages through it. initialize loads a BeanLocator
 * from an XML configuration and registers the invoicingFacade bean as a listener on the
 * invoicingCommunication bean. It then stores that same bean as the static synchronous client.
 * send first calls initialize through the getCurrent singleton if that has not succeeded yet, then
 * delegates to the stored client.
 */
package com.norvimex.bridge.liverpool.bcore.helper.eic.helper;

import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.fwk.communication.ICommunicationListener;
import com.norvimex.fwk.communication.IServerCommunication;
import com.norvimex.fwk.communication.ISyncClientCommunication;
import com.norvimex.invoicing.client.BeanLocator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper para EIC.
 */
public class EicHelper {

/**
 * Manejador de logs
 */
    private static final Logger logger = LoggerFactory.getLogger(EicHelper.class);

    private static EicHelper instance = null;


    /**
     * Becomes true only as the last step of initialize, so any failure before it leaves EIC
     * uninitialized and the next send tries again.
     */
    private boolean eicInitialized = false;
    /**
     * Cliente EIC
     */
    private static ISyncClientCommunication clientCommunication;


    public static synchronized EicHelper getCurrent() {

        if (instance == null) {
            instance = new EicHelper();
        }

        return instance;
    }


    public void initialize() throws BcBusinessException {

        String eicConf = "ac-invoicing-tcp.xml";
        // Without the eic.conf property, the default classpath name is used. Otherwise bcPath is
        // prefixed with no separator, e.g. bcPath /opt/bc/ and eic.conf eic.xml give
        // file:/opt/bc/eic.xml, so bcPath must end with a separator.
        final String name = System.getProperty("eic.conf");

        if (name != null) {
            final String bcConfigPath = System.getProperty("bcPath", "");

            eicConf = "file:" + bcConfigPath + name;
        }

       
        try {
            BeanLocator.setInstance(new BeanLocator(eicConf));
        } catch (final Exception e) {

       
            logger.error("Error en EIC: " + e, e);
            // When the default configuration was used, name is null and appears as null in the
            // message.
            throw new BcBusinessException("Error en archivo " + name, -1);
        }

        final IServerCommunication invoicingCommunication = (IServerCommunication) BeanLocator
                .getInstance()
                .getBean("invoicingCommunication");

        final ICommunicationListener invoicingFacade = (ICommunicationListener) BeanLocator
                .getInstance()
                .getBean("invoicingFacade");

        invoicingCommunication.registerListener(invoicingFacade);

        // The bean that receives the listener is also cast to the synchronous client interface and
        // used for outgoing sends.
        setClientCommunication((ISyncClientCommunication) BeanLocator.getInstance()
                .getBean("invoicingCommunication"));

        eicInitialized = true;
    }


    public static void setClientCommunication(final ISyncClientCommunication clientCommunication) {

        EicHelper.clientCommunication = clientCommunication;
    }

    /**
     * Envía el mensaje por EIC, inicializando EIC si aún no lo está.
     *
     */
    public static Object send(final Object _message) {

        if (!getCurrent().isEicInitialized()) {
            getCurrent().initialize();
        }

        // Uses whatever client was stored last, either by initialize or by a direct
        // setClientCommunication call.
        return clientCommunication.send(_message);
    }


    public boolean isEicInitialized() {

        return eicInitialized;
    }


}
