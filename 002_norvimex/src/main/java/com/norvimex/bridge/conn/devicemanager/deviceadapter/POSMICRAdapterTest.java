/*
 * Stands in for the MICR adapter, with a MICRTest object in place of a JavaPOS device. Its suite
 * constructor looks up its Device entry and wires the listener, Dispatcher and Publisher the same
 * way the real adapter does. It also loads a list of configured MICR lines from "micrQty" and
 * "micr1" to "micrN". Device commands and most callbacks only print their names. dataOccurred is
 * the one path that publishes: it turns the MICRTest's data into a DATA event whose only filled
 * field is the raw text.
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
import com.norvimex.bridge.deviceevent.POSMICREventBean;
import com.norvimex.bridge.deviceinterface.IPOSMICR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jpos.JposException;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class POSMICRAdapterTest implements IPOSMICR, IHandler, DataListener, StatusUpdateListener, ErrorListener {

    /**
     * Set when the class loads and replaced by each suite constructor call.
     */
    private static Logger logger = Logger.getLogger(POSMICRAdapterTest.class);

    protected Suite suiteconfigurator = null;

    protected Map properties = null;

    private IListener listener = null;

    protected Publisher publisher = null;
    
    /**
     * Configured MICR lines in configuration order, exposed through getIngresos; null when
     * "micrQty" is not numeric.
     */
    private List ingresos = null;
    
    /**
     * Created with the adapter; initialize hands it this adapter, and dataOccurred reads its data.
     */
    private MICRTest micr = new MICRTest();

    public POSMICRAdapterTest(Suite configReference) {
        super();
        logger = Logger.getLogger(this.getClass());
        this.suiteconfigurator = configReference;

        ArrayList devices = (ArrayList) this.suiteconfigurator.getDeviceManager().getDevices();

        Device device = null;
        for (int i = 0; i < devices.size(); i++) {

            if (((Device) devices.get(i)).getClassName().equals(this.getClass().getName())) {
                device = (Device) devices.get(i);
                break;
            }
        }

        if (device != null) {

            this.properties = (HashMap) device.getProperties();

            // Any value other than "true" (any case) selects the asynchronous listener, which is
            // started on its own thread.
            if (Boolean.valueOf(((Property) this.properties.get("synchronous")).getValue()).booleanValue())
                this.listener = new SynchronicListener(this);
            else {
                this.listener = new AsynchronicListener(this);
                ((Thread) this.listener).setName("BridgeSuite2 - PrinterAdapter");
                ((Thread) this.listener).start();
            }

            // StringUtils.isNumeric accepts only digits, so a value such as "-1" or "3 " skips the
            // list. With "3", properties micr1, micr2 and micr3 are read in that order, and each
            // must exist or getValue fails on the null lookup.
            String micrQty = ((Property) this.properties.get("micrQty")).getValue();
            if (StringUtils.isNumeric(micrQty)) {
                ingresos = new ArrayList();
                int qty = Integer.parseInt(micrQty);
                for (int i = 0; i < qty; i++) {
                    String micr = ((Property) this.properties.get("micr" + (i + 1))).getValue();
                    ingresos.add(micr);
                }
            }

            String deviceType = ((Property) this.properties.get("type")).getValue();

            // Registration and publisher wiring follow the same order as the real adapter, so the
            // initialize call that comes after them finds the publisher ready.
            if (deviceType != null) {
                Dispatcher _dispatcher = Dispatcher.getInstance();
                _dispatcher.addListener(this.listener, deviceType);

                this.publisher = new Publisher();
                this.publisher.addListener(_dispatcher.getListener(), deviceType);

                initialize();
                logger.info("El dispositivo " + device.getName() + " ha iniciado normalmente");
            }
        } else {
            logger.error("No se han encontrado los parametros de inicializaci\ufffdn para el dispositivo");
        }
    }

    public void initialize() {
        micr.initialize(this);
    }

    /**
     * Builds the same "TO_POS" MICR_DEVICE message as the real adapter and relies on the publisher
     * the constructor created.
     */
    private void sendDeviceEvent(POSMICREventBean event) {
        MessageBean msgBean = new MessageBean();
        msgBean.setDeviceType("MICR_DEVICE");
        msgBean.setSuiteId(this.suiteconfigurator);
        msgBean.setDirection("TO_POS");
        msgBean.setNativeMessage(event);

        this.publisher.publish(msgBean);
    }
    
    public void open(String deviceName) {
        System.out.println("open");
    }

    public void close() throws JposException {
        System.out.println("close");
    }

    public void claim(int timeout) {
        System.out.println("claim");
    }

    public void clearInput() {
        System.out.println("clearInput");
    }

    public void clearOutput() {
        System.out.println("clearOutput");
    }

    public void release() {
        System.out.println("release");
    }

    public void dataOcurred(Object data) {
        System.out.println("dataOcurred");
    }

    public void errorOccurred(ErrorEvent errorEvent) {
        System.out.println("errorOccurred");
    }
    
    public void statusUpdateOccurred(StatusUpdateEvent statusEvent) {
        System.out.println("statusUpdateOccurred");
    }
    
    public void dataOccurred(DataEvent dataEvent) {
        POSMICREventBean event = new POSMICREventBean();
        event.setEventType(POSMICREventBean.EVENT_TYPE_DATA);
        // All parsed fields are sent as null or 0, so only the raw text carries the check line to
        // the POS.
        String data = new String(micr.getData());
        event.setRawData(data);
        event.setTransitNumber(null);
        event.setAccountNumber(null);
        event.setSerialNumber(null);
        event.setBankNumber(null);
        event.setCheckType(0);
        event.setCountryCode(0);
        event.setAmount(null);
        event.setEPC(null);
        sendDeviceEvent(event);
    }

    /**
     * Runs each command of the message on this adapter, as the real adapter does: the check's line
     * reaches the POS only when the person reads it in the frame (dataOccurred).
     */
    public void handdleMessage(MessageBean msg) {

        // A null message or command list is ignored. There is no direction, suite or device-state
        // check, so every command in the list runs in order.
        if (msg != null && msg.getActionCommandList() != null) {
            for (int i = 0; i < msg.getActionCommandList().size(); i++) {
                ((AbstractActionCommand) msg.getActionCommandList().get(i)).execute(this);
            }
        }
    }

    public void beginInsertion(int timeout) {
        System.out.println("beginInsertion");
    }

    public void beginRemoval(int timeout) {
        System.out.println("beginRemoval");        
    }

    public void endInsertion() {
        System.out.println("endInsertion");        
    }

    public void endRemoval() {
        System.out.println("endRemoval");        
    }
    
    public List getIngresos() {
        return ingresos;
    }

    public void setIngresos(List ingresos) {
        this.ingresos = ingresos;
    }
}
