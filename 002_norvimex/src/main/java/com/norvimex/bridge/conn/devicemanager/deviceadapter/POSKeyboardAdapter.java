/*
 * Hardware keyboard adapter built on a JavaPOS POSKeyboard. Construction mirrors the other
 * adapters: it finds its Device entry by class name, registers a synchronous or asynchronous
 * listener with the Dispatcher, and creates a Publisher. It then calls initialize, which opens the
 * keyboard, retries the claim until it succeeds, and enables data events. A key-down data event
 * with non-zero key data is replayed as a local keypress through Robot. Status updates are
 * published as TO_POS events, and a device error closes and reinitializes the keyboard. Inbound
 * commands run through handdleMessage, including the directIO calls behind the wait light.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import ar.com.synthesis.pos.compatibility.Robot;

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
import com.norvimex.bridge.deviceevent.POSKeyboardEventBean;
import com.norvimex.bridge.deviceinterface.IPOSKeyboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jpos.JposException;
import jpos.POSKeyboard;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.log4j.Logger;

/**
 *
 *
 * DeviceAdapter Class (POSKeyboard)
 *
 */
public class POSKeyboardAdapter
        implements IHandler,
        IPOSKeyboard,
        DataListener,
        StatusUpdateListener,
        ErrorListener {

    private static Logger logger = null;
    private Suite suiteconfigurator = null;
    private IListener listener = null;
    private Publisher publisher = null;
    /**
     * Replaced by every initialize, including the one run after an error; close and the callbacks
     * act on the current instance.
     */
    private POSKeyboard keyboard = null;
    private Map properties = null;
    /**
     * From the optional testdevice property; when true, it only prints a console banner.
     */
    private boolean doDeviceTest = false;
    /**
     * Read from the driver property on each initialize.
     */
    private String deviceLogicalName = "";
    /**
     * Fetched on the first forwarded key and reused afterwards.
     */
    private Robot robot = null;

    /**
	 * Constructor de la clase.
	 *
	 * @param _configRef
	 */
    public POSKeyboardAdapter(Suite _configRef) {

        // Init logger
        logger = Logger.getLogger(this.getClass());

        this.suiteconfigurator = _configRef;

        // Levanto y obtengo las propiedades para el dispositivo intanciado
        ArrayList devices = (ArrayList) this.suiteconfigurator.getDeviceManager().getDevices();
        Device device = null;
        for (int i = 0; i < devices.size(); i++) {
            // Linear scan in which the first Device whose class name equals this class's fully
            // qualified name wins.
            if (((Device) devices.get(i)).getClassName().equals(this.getClass().getName())) {
                device = (Device) devices.get(i);
                break;
            }
        }

        // With no matching entry, listener, publisher and keyboard all stay null.
        if (device != null) {

            // Obtengo las propiedades para el dispositivo
            this.properties = (HashMap) device.getProperties();

            // Verifico si es un listener sincrónico o asincrónico.
            boolean isSynchronous =
                    Boolean.valueOf(((Property) this.properties.get("synchronous")).getValue()).booleanValue();

            // Boolean.valueOf accepts only a case-insensitive "true"; any other value selects the
            // asynchronous listener.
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

            // With no type, the listener is never registered and the keyboard is never opened.
            if (deviceType != null) {

                // Lo agrego al dispatcher (wrapper de handler -> listener)
                Dispatcher _dispatcher = Dispatcher.getInstance();
                _dispatcher.addListener(this.listener, deviceType);

                // creo el nuevo publisher para el dispositivo
                this.publisher = new Publisher();
                this.publisher.addListener(_dispatcher.getListener(), deviceType);

                // Inicialízo el dispositivo
                this.initialize();

                // Logged however initialize ended, since initialize returns nothing and logs its
                // own errors.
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
        // Read again on every initialize, so the reinitialize after an error uses the same
        // configured name.
        this.deviceLogicalName = ((Property) this.properties.get("driver")).getValue();

        // testdevice is optional; when it is missing, doDeviceTest keeps its current value, false
        // unless an earlier initialize set it.
        Property property = (Property) this.properties.get("testdevice");
        if (property != null) {
            this.doDeviceTest = Boolean.valueOf(property.getValue()).booleanValue();
        }

        // A new POSKeyboard each time; when errorOccurred is the caller, close has already been
        // requested on the previous one.
        this.keyboard = new POSKeyboard();

        try {
            // Listeners are added after open and before claim; a failure in open or in adding a
            // listener skips the claim loop and reaches the error log below.
            this.keyboard.open(this.deviceLogicalName);
            this.keyboard.addStatusUpdateListener(this);
            this.keyboard.addDataListener(this);
            this.keyboard.addErrorListener(this);

            // Retries without limit: a failed claim with a 1000 ms timeout is followed by a 500 ms
            // pause, so each cycle takes up to about 1.5 s, and the caller blocks until the
            // keyboard is claimed.
            boolean notClaim = true;
            while (notClaim) {
                try {
                    this.keyboard.claim(1000);
                    notClaim = false;
                } catch (JposException e2) {
                    // espero medio segundo para regenerar la conexion y claim
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupt is printed and the loop keeps retrying.
                        e.printStackTrace();
                    }
                }
            }

            // With auto-disable off, the device stays enabled after a data event; data events
            // themselves are re-enabled in dataOccurred.
            this.keyboard.setAutoDisable(false);
            this.keyboard.setEventTypes(2);
            this.keyboard.setDataEventEnabled(true);
            this.keyboard.setDeviceEnabled(true);

            // The banner is printed only after every setup step succeeds; if an earlier step
            // throws, it is skipped.
            if (this.doDeviceTest) {
                this.doStartDeviceTest();
            }

        } catch (JposException e) {
            // Errors are only logged here; the constructor still reports a normal start.
            logger.error("initialize - error:" + e, e);
        }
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
                // Only messages not heading TO_POS and carrying this Suite run. Commands run in
                // list order, and a failure in one skips the rest of that message.
                for (int i = 0; i < cant; i++) {
                    ((AbstractActionCommand) msg.getActionCommandList().get(i)).execute(this);
                }
            }
        } catch (Exception e) {
            logger.error("handdleMessage - error:" + e, e);
        }
    }

    public void setAlphaEntryMode(boolean value) {
    }

    public void claim(int timeout) {
    }

    public void clearInput() {
    }

    public void clearOutput() {
    }

    public void close() throws JposException {
        try {
            logger.info("Se solicita cierre del dispositivo TECLADO");
            // Input is cleared and the device disabled before release and close, following the
            // reverse of the setup order; a failure while clearing or disabling is logged and
            // release and close still run, any later failure is only logged.
            try {
                this.keyboard.clearInput();
                this.keyboard.setDeviceEnabled(false);
            } catch (Exception e) {
                logger.error("close - error:" + e, e);
            }
            this.keyboard.release();
            this.keyboard.close();
        } catch (Exception e) {
            // Every failure is caught here, so close never throws JposException; errorOccurred
            // therefore always goes on to initialize.
            logger.error("close - error:" + e, e);
        }
    }

    public void dataOcurred(Object data) {
        // Logs at error level and does nothing else; keyboard input arrives through dataOccurred.
        logger.error("dataOcurred...");
    }

    public void open(String deviceName) {
    }

    public void release() {
    }

    private void sendKeypress(int _VKey) {
        try {
            // If getInstance throws, robot stays null, and the next key tries again.
            if (this.robot == null) {
                this.robot = Robot.getInstance();
            }
            this.robot.keyPress(_VKey);
        } catch (Exception e) {
            logger.warn("Error al enviar la tecla, si no controlo se cuelga el teclado - e:" + e, e);
        }
    }

    /**
	 * Publica evento a traves del publicador asignado.
	 *
	 * @param event
	 */
    private void sendDeviceEvent(POSKeyboardEventBean event) {
        // A publish failure is caught and logged here, so it never leaves a status callback.
        try {
            MessageBean msgBean = new MessageBean();
            msgBean.setDeviceType("KEYBOARD_DEVICE");
            msgBean.setSuiteId(this.suiteconfigurator);
            msgBean.setDirection("TO_POS");
            msgBean.setNativeMessage(event);

            this.publisher.publish(msgBean);
        } catch (Exception e) {
            logger.error("sendDeviceEvent - error:" + e, e);
        }
    }

    /* (non-Javadoc)
     * @see jpos.events.DataListener#dataOccurred(jpos.events.DataEvent)
     */
    public void dataOccurred(DataEvent arg0) {
        try {

            // Key data and event type both come from the keyboard's state for the current event.
            int keydata = this.keyboard.getPOSKeyData();

            // A key data value of 0 is not forwarded as a keypress; only key-down events are
            // forwarded.
            if (keydata != 0 && this.keyboard.getPOSKeyEventType() == 1) {
                // enviar la pulsación local
                this.sendKeypress(keydata);
            }

            // The dump is built only when debug logging is on; for key data 65 it shows " 0x41
            // (65)".
            if (logger.isDebugEnabled()) {
                StringBuffer sb = new StringBuffer();
                sb.append("\n=== jpos.poskeyboard ====\n");
                sb.append(" POSKeyData Property = ");
                sb.append(" 0x" + Integer.toHexString(keydata));
                sb.append(" (" + keydata + ")\n");
                sb.append(" POSKeyEventType Property = ");
                // Event types other than 1 and 2 leave the label empty.
                switch (this.keyboard.getPOSKeyEventType()) {

                case 1:
                    sb.append("KBD_KET_KEYDOWN");
                    break;

                case 2:
                    sb.append("KBD_KET_KEYUP");
                    break;
                }
                sb.append("\n");
                sb.append(" setDeviceEnabled: " + this.keyboard.getDeviceEnabled() + "\n");
                sb.append(" setDataEventEnabled: " + this.keyboard.getDataEventEnabled() + "\n");
                sb.append("=========================\n");
                logger.debug(sb.toString());
            }

        } catch (JposException e) {
            logger.error("process key error " + e.getErrorCode());
        } catch (Exception e) {
            logger.error("process key error Exception " + e, e);
        }

        // Runs after every event, even when processing failed; JavaPOS clears DataEventEnabled
        // when it delivers a data event, so without this no further keys would arrive.
        try {
            this.keyboard.setDataEventEnabled(true);
        } catch (JposException e) {
            logger.error("set DataEvent error " + e.getErrorCode());
        } catch (Exception e) {
            logger.error("set DataEvent error Exception " + e, e);
        }
    }

    /* (non-Javadoc)
     * @see jpos.events.StatusUpdateListener#statusUpdateOccurred(jpos.events.StatusUpdateEvent)
     */
    public void statusUpdateOccurred(StatusUpdateEvent sue) {
        try {
            // Published before the log line; sendDeviceEvent catches its own failures, so the
            // status is still logged.
            POSKeyboardEventBean event = new POSKeyboardEventBean();
            event.setEventType(POSKeyboardEventBean.EVENT_TYPE_STATUS);
            event.setStatus(sue.getStatus());
            this.sendDeviceEvent(event);
            String statusMsg = "" + "StatusUpdateOccurred() - " + event.getStatusDescription();
            logger.info(statusMsg);
        } catch (Exception e) {
            logger.error("statusUpdateOccurred error:" + e, e);
        }
    }

    /* (non-Javadoc)
     * @see jpos.events.ErrorListener#errorOccurred(jpos.events.ErrorEvent)
     */
    public void errorOccurred(ErrorEvent ee) {
        try {
            // Recovery is a full close followed by initialize; because the claim retries without
            // limit, this callback returns only once the keyboard is claimed again.
            logger.error("ErrorOccurred - Code:" + ee.getErrorCode() + " ExtendedCode:" + ee.getErrorCodeExtended());
            this.close();
            this.initialize();
        } catch (Exception e) {
            logger.error("errorOccurred error:" + e, e);
        }
    }

    /**
	 * Solamente hace un print de unos mensajes indicando que el test del dispositivo esta corriendo.
	 */
    protected synchronized void doStartDeviceTest() {
        System.out.println("**\n** POSKeyboard test is running ...");
        System.out.println("** Press any key ...\n**");
    }

    /**
	 * @param type
	 * @param action
	 */
    public synchronized void processLight(int type, int action) {
        // Synchronized, so two light commands never run directIO at the same time on this adapter.
        // The type goes in a one-element data array, the action is the directIO command, and the
        // object argument is null.
        try {
            logger.debug("processLight - type:" + type + " action:" + action);

            int[] data = new int[1];
            data[0] = type;

            this.keyboard.directIO(action, data, null);
        } catch (JposException e) {
            // Logged and not rethrown, so callers such as turnOnWaitLight get no failure signal.
            logger.error("Error process light:" + e, e);
        }
    }

    /**
	 * turnOnWaitLight
	 */
    public void turnOnWaitLight() {
        // Uses type 1 with command 201; turnOffWaitLight sends the same type with 202.
        this.processLight(1, 201);
    }

    /**
	 * turnOffWaitLight
	 */
    public void turnOffWaitLight() {
        this.processLight(1, 202);
    }
}
