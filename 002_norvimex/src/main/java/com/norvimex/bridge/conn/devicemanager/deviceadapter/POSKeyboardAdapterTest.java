package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.config.digester.Device;
import com.norvimex.bridge.conn.core.config.digester.Property;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.conn.core.handler.IHandler;
import com.norvimex.bridge.conn.core.listener.AsynchronicListener;
import com.norvimex.bridge.conn.core.listener.IListener;
import com.norvimex.bridge.conn.core.listener.SynchronicListener;
import com.norvimex.bridge.conn.core.publisher.Publisher;
import com.norvimex.bridge.conn.devicemanager.dispatcher.Dispatcher;
import com.norvimex.bridge.deviceinterface.IPOSKeyboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jpos.JposException;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.log4j.Logger;

public class POSKeyboardAdapterTest
        implements IHandler,
        IPOSKeyboard,
        DataListener,
        StatusUpdateListener,
        ErrorListener {

    /**
     * The logger is static but reassigned by each constructor.
     */
    private static Logger logger = null;
    private Suite suiteconfigurator = null;
    private IListener listener = null;
    private Publisher publisher = null;

    private KeyboardTest keyboard;
    private Map properties = null;
    private String deviceLogicalName = "";

    /**
	 * Constructor de la clase.
	 *
	 * @param _configRef
	 */
    public POSKeyboardAdapterTest(Suite _configRef) {

        // Init logger
        logger = Logger.getLogger(this.getClass());

        this.suiteconfigurator = _configRef;

        // Levanto y obtengo las propiedades para el dispositivo intanciado
        ArrayList devices = (ArrayList) this.suiteconfigurator.getDeviceManager().getDevices();
        // The first configured device whose class name equals this class's fully qualified name
        // supplies the configuration.
        Device device = null;
        for (int i = 0; i < devices.size(); i++) {
            if (((Device) devices.get(i)).getClassName().equals(this.getClass().getName())) {
                device = (Device) devices.get(i);
                break;
            }
        }

        if (device != null) {

            // Obtengo las propiedades para el dispositivo
            this.properties = (HashMap) device.getProperties();

            // Verifico si es un listener sincrónico o asincrónico.
            boolean isSynchronous =
                    Boolean.valueOf(((Property) this.properties.get("synchronous")).getValue()).booleanValue();

            // A missing "synchronous" property throws NullPointerException; only "true"
            // (case-insensitive) selects the synchronous listener.
            if (isSynchronous) {
                // si es SINCRÓNICO
                this.listener = (IListener) new SynchronicListener((IHandler) this);
            } else {
                // si es ASINCRÓNICO
                this.listener = (IListener) new AsynchronicListener((IHandler) this);
                ((Thread) this.listener).setName("BridgeSuite2 - KeyboardAdapter");
                ((Thread) this.listener).start();
            }


            // Obtengo el tipo de dispositivo
            String deviceType = ((Property) this.properties.get("type")).getValue();

            // A null type skips registration and keyboard creation, so later light calls fail on a
            // null keyboard.
            if (deviceType != null) {

                // Lo agrego al dispatcher (wrapper de handler -> listener)
                Dispatcher _dispatcher = Dispatcher.getInstance();
                _dispatcher.addListener(this.listener, deviceType);

                // creo el nuevo publisher para el dispositivo
                this.publisher = new Publisher();
                this.publisher.addListener(_dispatcher.getListener(), deviceType);

                // Inicialízo el dispositivo
                this.initialize();

                logger.info("El dispositivo " + device.getName() + " ha iniciado normalmente");
            }

        } else {
            logger.error("No se han encontrado los parametros de inicializaci\ufffdn para el dispositivo");
        }
    }

    /**
	 * Inicializa en estado del dispositivo
	 */
    private void initialize() {
        // deviceLogicalName is never read from the properties, so it is always opened with the
        // empty string.
        this.keyboard = new KeyboardTest();
        this.keyboard.open(this.deviceLogicalName);
    }

    /* (non-Javadoc)
     * @see com.norvimex.bridge.conn.core.handler.IHandler#handdleMessage(com.norvimex.bridge.conn.core.MessageBean)
     */
    public void handdleMessage(MessageBean msg) {
        try {
            // Si no es mensaje hacia FWPOS y es para mi, lo proceso
            if (!msg.getDirection().equals("TO_POS") && msg.getSuiteId().equals(this.suiteconfigurator)) {

                // Obtengo las actioncommand recibidas y las ejecuto.
                int cant = msg.getActionCommandList().size();
                // Commands run in order; a failing command aborts the remainder and is only
                // logged.
                for (int i = 0; i < cant; i++) {
                    ((AbstractActionCommand) msg.getActionCommandList().get(i)).execute(this);
                }
            }
        } catch (Exception e) {
            logger.error("handdleMessage - error:" + e, e);
        }
    }

    /**
	 * Turns the wait light of the test keyboard on or off.
	 *
	 * @param on <code>true</code> to light the wait on;
	 *           <code>false</code> to light the wait off;
	 */
    public synchronized void processLight(boolean on) {
        // The boolean form is passed straight to KeyboardTest; the int overload of this method
        // does nothing in this class.
        this.keyboard.directIO(on);
    }

    /**
	 * Turns the wait light on.
	 */
    public void turnOnWaitLight() {
        this.processLight(true);
    }

    /**
	 * Turns the wait light off.
	 */
    public void turnOffWaitLight() {
        this.processLight(false);
    }

    public void processLight(int type, int action) {
    }

    public void open(String deviceName) {
    }

    public void close() throws JposException {
    }

    public void claim(int timeout) {
    }

    public void clearInput() {
    }

    public void clearOutput() {
    }

    public void release() {
    }

    public void dataOcurred(Object data) {
    }

    /* (non-Javadoc)
     * @see jpos.events.ErrorListener#errorOccurred(jpos.events.ErrorEvent)
     */
    public void errorOccurred(ErrorEvent arg0) {
    }

    /* (non-Javadoc)
     * @see jpos.events.StatusUpdateListener#statusUpdateOccurred(jpos.events.StatusUpdateEvent)
     */
    public void statusUpdateOccurred(StatusUpdateEvent arg0) {
    }

    public void setAlphaEntryMode(boolean value) {
    }

    /* (non-Javadoc)
     * @see jpos.events.DataListener#dataOccurred(jpos.events.DataEvent)
     */
    public void dataOccurred(DataEvent arg0) {
    }
}
