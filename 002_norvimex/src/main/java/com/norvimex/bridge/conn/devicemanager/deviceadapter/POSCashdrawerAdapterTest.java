/*
 * Simulated cash-drawer adapter. The constructor finds its own Device entry by class name,
 * registers a synchronous or asynchronous listener with the shared Dispatcher under the configured
 * type, and builds a Publisher. It then opens up to two CashDrawerTest drawers, named by the
 * driver and secondDriver properties. Commands arriving through handdleMessage run against this
 * object. They, and statusUpdateOccurred, turn drawer state into POSCashdrawerEventBean events
 * that sendDeviceEvent wraps in TO_POS messages. The statusUpdateOcurred flag is shared between
 * the status callback and isOpen so that one drawer open publishes a single status event, not two.
 */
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
import com.norvimex.bridge.deviceevent.POSCashdrawerEventBean;
import com.norvimex.bridge.deviceinterface.IPOSCashdrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jpos.JposException;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.log4j.Logger;

/**
 *
 *
 * DeviceAdapter Class (POSCashdrawer)
 *
 */
public class POSCashdrawerAdapterTest
        implements IPOSCashdrawer,
        IHandler,
        StatusUpdateListener {

    private static Logger logger = null;
    private Suite suiteconfigurator = null;
    /**
     * Built around this object as its IHandler and registered with the Dispatcher under the
     * configured type; the asynchronous variant is also a Thread, started in the constructor.
     */
    private IListener listener = null;
    /**
     * Created only when a matching Device entry and a non-null type were found; sendDeviceEvent
     * needs it.
     */
    private Publisher publisher = null;
    /**
     * Property objects of the matching Device keyed by name; read for synchronous, type, driver
     * and secondDriver.
     */
    private Map properties = null;

    private CashDrawerTest cashdrawer = null;
    /**
     * Opened from the driver property; null when that name is empty or opening failed. openDrawer
     * selects it for any number other than 2.
     */
    private CashDrawerTest firstCashdrawer = null;
    /**
     * Opened from secondDriver; only openDrawer(2) selects it.
     */
    private CashDrawerTest secondCashdrawer = null;

    /**
     * Set by statusUpdateOccurred and cleared only at the start of openDrawer; while it is true,
     * isOpen does not publish its own status event.
     */
    private boolean statusUpdateOcurred;
    /**
     * Kept so that openCashDrawer can recognise the second drawer and log its open failure at
     * debug level instead of error.
     */
    private String secondDeviceLogicalName;

    /**
	 * Constructor de la clase.
	 *
	 * @param _configRef
	 */
    public POSCashdrawerAdapterTest(Suite _configRef) {

        // Init logger
        logger = Logger.getLogger(this.getClass());

        this.suiteconfigurator = _configRef;

        // Levanto y obtengo las propiedades para el dispositivo intanciado
        ArrayList devices = (ArrayList) this.suiteconfigurator.getDeviceManager().getDevices();
        Device device = null;
        // Linear scan in which the first Device whose class name equals this class's fully
        // qualified name wins; later duplicates are ignored.
        for (int i = 0; i < devices.size(); i++) {
            if (((Device) devices.get(i)).getClassName().equals(this.getClass().getName())) {
                device = (Device) devices.get(i);
                break;
            }
        }

        // With no matching entry nothing is built: listener, publisher and both drawers stay null.
        if (device != null) {

            // Obtengo las propiedades para el dispositivo
            this.properties = (HashMap) device.getProperties();

            // Verifico si es un listener sincrónico o asincrónico.
            boolean isSynchronous =
                    Boolean.valueOf(((Property) this.properties.get("synchronous")).getValue()).booleanValue();

            // Boolean.valueOf accepts only a case-insensitive "true", so any other value selects
            // the asynchronous listener.
            if (isSynchronous) {
                // si es SINCRÓNICO
                this.listener = (IListener) new SynchronicListener((IHandler) this);
            } else {
                // si es ASINCRÓNICO
                this.listener = (IListener) new AsynchronicListener((IHandler) this);
                ((Thread) this.listener).setName("BridgeSuite2 - CashdrawerAdapter");
                ((Thread) this.listener).start();
            }


            // Obtengo el tipo de dispositivo
            String deviceType = ((Property) this.properties.get("type")).getValue();

            // With no type, the listener exists (and an asynchronous one is already running) but
            // is never registered, and no drawer is opened.
            if (deviceType != null) {

                // Lo agrego al dispatcher (wrapper de handler -> listener)
                Dispatcher _dispatcher = Dispatcher.getInstance();
                _dispatcher.addListener(this.listener, deviceType);

                // creo el nuevo publisher para el dispositivo
                this.publisher = new Publisher();
                // The Publisher delivers to the Dispatcher's shared listener under the same type
                // the inbound listener was registered with.
                this.publisher.addListener(_dispatcher.getListener(), deviceType);

                // Inicialízo el dispositivo
                if (this.initDevice()) {
                    // initDevice returns true in every case, so this line is logged even when both
                    // drawers came back null.
                    logger.info("El dispositivo " + device.getName() + " ha iniciado normalmente");
                } else {
                    logger.warn("El dispositivo " + device.getName() + " no ha podido ser instanciado...");
                }
            }

        } else {
            logger.error("No se han encontrado los parametros de inicializaci\ufffdn para el dispositivo");
        }
    }

    /**
	 * Inicializa en estado del dispositivo
	 *
	 * @return boolean
	 */
    private boolean initDevice() {
        logger.debug("Inicializando CASHDRAWER...");
        String deviceLogicalName = ((Property) this.properties.get("driver")).getValue();

        // Stored before either drawer is opened because openCashDrawer compares each name against
        // it to choose the log level.
        this.secondDeviceLogicalName = ((Property) this.properties.get("secondDriver")).getValue();

        // Drawers are numbered 1 and 2 at creation; each CashDrawerTest also receives this
        // adapter.
        this.firstCashdrawer = this.openCashDrawer(1, deviceLogicalName);
        this.secondCashdrawer = this.openCashDrawer(2, this.secondDeviceLogicalName);

        logger.debug("Cajones - 1:" + this.firstCashdrawer + " 2:" + this.secondCashdrawer);

        return true;
    }

    /**
	 * Incicializa un cajon de efectivo
	 *
	 * @param cash
	 * @param device
	 * @return Cashdrawer
	 */
    private CashDrawerTest openCashDrawer(int cash, String device) {
        CashDrawerTest cashdrawer;

        // A null or empty name leaves that slot empty, with nothing logged.
        if (device == null || device.equals("")) {
            return null;
        }

        cashdrawer = new CashDrawerTest(cash, this);

        // Any exception from open discards the drawer, so callers see null rather than an instance
        // that failed to open.
        try {
            cashdrawer.open(device);
        } catch (Exception e) {
            cashdrawer = null;
            // A failure on the second drawer is logged at debug and a failure on the first at
            // error. If both names are equal, the first drawer's failure also goes to debug.
            if (this.secondDeviceLogicalName != null && device.equals(this.secondDeviceLogicalName)) {
                logger.debug("Error abriendo cashdrawer (" + device + "):" + e, e);
            } else {
                logger.error("Error abriendo cashdrawer (" + device + "):" + e, e);
            }
        }

        return cashdrawer;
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
     * @see jpos.events.StatusUpdateListener#statusUpdateOccurred(jpos.events.StatusUpdateEvent)
     */
    public void statusUpdateOccurred(StatusUpdateEvent sue) {
        this.statusUpdateOcurred = true;
        // parche para esperar a que el estado del dispositivo haya cambiado.
        try {
            // An interrupt during the pause is swallowed, and the event is still published.
            Thread.sleep(200);
        } catch (InterruptedException ignored) {
        }
        POSCashdrawerEventBean event = new POSCashdrawerEventBean();
        event.setEventType(POSCashdrawerEventBean.EVENT_TYPE_STATUS);
        // The JavaPOS status code is passed into the event unchanged.
        event.setStatus(sue.getStatus());
        logger.debug("cashdrawer status: " + event.getStatusDescription());
        this.sendDeviceEvent(event);
    }

    /* (non-Javadoc)
     * @see com.norvimex.bridge.conn.core.handler.IHandler#handdleMessage(com.norvimex.bridge.conn.core.MessageBean)
     */
    public void handdleMessage(MessageBean msg) {
        // Si no es mensaje hacia FWPOS y es para mi, lo proceso
        if (!msg.getDirection().equals("TO_POS") && msg.getSuiteId().equals(this.suiteconfigurator)) {

            // Obtengo las actioncommand recibidas y las ejecuto.
            int cant = msg.getActionCommandList().size();
            // The message must not be heading TO_POS and must carry this adapter's Suite as its
            // id; the adapter's own published events carry TO_POS, so they are skipped. Commands
            // run in list order, each given this adapter as its target.
            for (int i = 0; i < cant; i++) {
                ((AbstractActionCommand) msg.getActionCommandList().get(i)).execute(this);
            }

        }
    }

    /**
	 * Abre el cajon de efectivo.
	 */
    public void openDrawer() {
        // Passes 0, which openDrawer treats like 1, so the first drawer is used.
        this.openDrawer(0);
    }

    /**
	 * Abre el cajon de efectivo.
	 */
    public void openDrawer(int cajon) {

        // Any number other than 2 (0, 1, 3, ...) selects the first drawer; 2 selects the second.
        CashDrawerTest cashDrawer = this.firstCashdrawer;
        if (cajon == 2) {
            cashDrawer = this.secondCashdrawer;
        }

        try {
            // Cleared before the drawer is triggered, so only a status callback raised after this
            // point suppresses the isOpen event.
            this.statusUpdateOcurred = false;
            // With no drawer in the chosen slot, nothing is triggered, and isOpen below returns
            // false without publishing.
            if (cashDrawer != null) {
                cashDrawer.openDrawer();
            }
            // The return value is discarded; the call is made to publish the drawer state.
            this.isOpen(cashDrawer);
        } catch (Exception e) {
            logger.error("openDrawer error:" + e, e);
        }
    }

    /**
	 * Indica si está abierto o no.
	 *
	 * @return
	 */
    public boolean isOpen(CashDrawerTest cashDrawer) {
        boolean result = false;
        try {

            // A missing drawer yields false and no event.
            if (cashDrawer == null) {
                return result;
            }

            POSCashdrawerEventBean event = new POSCashdrawerEventBean();
            event.setEventType(POSCashdrawerEventBean.EVENT_TYPE_STATUS);

            // Here the status is set directly to 1 for open and 0 for closed, not taken from a
            // device status code.
            if (cashDrawer.getDrawerOpened()) {
                event.setStatus(1);
                result = true;
            } else {
                event.setStatus(0);
            }

            logger.debug("cashdrawer status: " + event.getStatusDescription());

            // Because only openDrawer clears the flag, a direct isOpen call after any earlier
            // status callback publishes nothing.
            if (!this.statusUpdateOcurred) {
                this.sendDeviceEvent(event);
            }

        } catch (Exception e) {
            logger.error("isOpen generico:" + e, e);
        }
        return result;
    }

    public boolean isOpen() {
        try {

            // This overload reports the first drawer, matching openDrawer(); without it, false is
            // returned.
            if (this.firstCashdrawer == null) {
                return false;
            }
            return this.isOpen(this.firstCashdrawer);

        } catch (Exception e) {
            logger.error("isOpen generico:" + e, e);
        }
        return false;
    }

    /**
	 * Retorna el estado de conexion cajon.
	 */
    public void getStatus() {
        // A key is added only for a drawer that opened; an absent drawer has no key rather than
        // FALSE, so with neither drawer the map is empty.
        Map message = new HashMap();

        if (this.firstCashdrawer != null) {
            message.put("firstCashdrawer", Boolean.TRUE);
        }

        if (this.secondCashdrawer != null) {
            message.put("secondCashdrawer", Boolean.TRUE);
        }
        POSCashdrawerEventBean event = new POSCashdrawerEventBean();
        // Published as a data event, unlike the status events from isOpen and
        // statusUpdateOccurred.
        event.setEventType(POSCashdrawerEventBean.EVENT_TYPE_DATA);
        event.setMessage(message);
        this.sendDeviceEvent(event);
    }

    /**
	 * Publica evento a traves del publicador asignado.
	 *
	 * @param event
	 */
    private void sendDeviceEvent(POSCashdrawerEventBean event) {
        MessageBean msgBean = new MessageBean();
        msgBean.setDeviceType("CASHDRAWER_DEVICE");
        msgBean.setSuiteId(this.suiteconfigurator);
        // Every outbound event is tagged TO_POS, which handdleMessage skips, and carries this
        // Suite as its id.
        msgBean.setDirection("TO_POS");
        msgBean.setNativeMessage(event);

        this.publisher.publish(msgBean);
    }
}
