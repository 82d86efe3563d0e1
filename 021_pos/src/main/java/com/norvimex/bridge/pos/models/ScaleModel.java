/*
 * Wraps a JavaPOS Scale and turns its callbacks into bridge events for subscribers registered
 * through the when... methods. The constructor opens, claims and enables the device at once, and
 * the static initialized flag records whether that worked. Each weight reading passes through
 * setActualWeight, which compares it with lastWeight and fires ScaleDataOccurredEvent only when
 * the value changed. An optional java.util.Timer can fire ReadScaleWeightEvent every second, and
 * readWeight performs a blocking read that first reopens the device whenever initialized is false.
 */
package com.norvimex.bridge.pos.models;

import static jpos.JposConst.JPOS_PN_ENABLED;
import static jpos.JposConst.JPOS_PR_NONE;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.keyboard.events.KeyboardStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scale.IScaleModel;
import com.norvimex.bridge.pos.devices.scale.events.ReadScaleWeightEvent;
import com.norvimex.bridge.pos.devices.scale.events.ScaleDataOccurredEvent;
import com.norvimex.bridge.pos.devices.scale.events.ScaleErrorOccurredEvent;
import com.norvimex.bridge.pos.models.devices.AbstractDeviceModel;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.util.Timer;
import java.util.TimerTask;

import jpos.JposException;
import jpos.Scale;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.commons.lang.StringUtils;

public class ScaleModel extends AbstractDeviceModel
        implements IScaleModel, StatusUpdateListener,
        DataListener, ErrorListener {


    /**
     * Replaced by a fresh Scale on every open() that gets past the logical name check, so it stays
     * null if that check fails the first time.
     */
    private Scale device = null;
    /**
     * Read by every timer tick; true mutes the ticks without cancelling the Timer.
     */
    private boolean stop;
    /**
     * Used as both the initial delay and the period, in milliseconds, for the fixed-rate schedule.
     */
    private java.lang.Integer timeout;
    private java.util.Timer timer;
    /**
     * Last weight announced to subscribers, compared against actualWeight in changeWeight.
     */
    private Float lastWeight;
    private Float actualWeight;
    /**
     * When false, startTimer returns without scheduling anything, and refreshTimer and
     * reStartTimer reach that same guard whenever they fall through to startTimer.
     */
    private boolean polling = false;

    public ScaleModel() {
        super("SCALE_DEVICE");

        // Failures here do not throw; they are logged and reported as events, and initialized is
        // left false.
        open();
    }

    private void open() {

        try {
            // Cleared first so that a failed reopen leaves the model marked as not ready.
            if (initialized) {
                initialized = false;
            }

            String logicalName = System.getProperty(getLogicalNameSystemProperty());
            // A missing or empty property returns early, before any device object is touched.
            if (StringUtils.isEmpty(logicalName)) {
                logger.info("{} no esta configurado. Debe agregar un nombre Logico", deviceLogicalName);
                return;
            }

            // Close errors are only logged, so a broken previous handle does not stop the reopen.
            if (device != null) {
                try {
                    device.close();
                } catch (JposException e) {
                    logger.error(e.getMessage(), e);
                }
            }
            device = new Scale();

            device.open(getDeviceLogicalName());
            // Listeners are registered before data events are enabled, so events raised after
            // enabling reach this model.
            device.addStatusUpdateListener(this);
            device.addDataListener(this);
            device.addErrorListener(this);
            // Waits up to 10000 ms for exclusive access; a timeout throws JposException into the
            // first catch.
            device.claim(10000);
            // Must run after claim and before setDeviceEnabled, because JavaPOS accepts
            // PowerNotify only while the device is disabled.
            checkMonitoringAvailability(Messages.get("warning.scale.monitoring"));
            device.setDeviceEnabled(true);
            device.setDataEventEnabled(true);

            // Set only after every earlier step has succeeded.
            initialized = true;

            logger.info("*** The SCALE device has been initialized ***");

            // Trace: lastWeight is still null, so -99 does not equal it, lastWeight becomes -99
            // and ScaleDataOccurredEvent(-99) fires; the next line then overwrites lastWeight with
            // -88.
            setActualWeight(new Float("-99"));
            setLastWeight(new Float("-88"));

        } catch (JposException e) {
            logger.error("JPosException ErrorCode: " + e.getErrorCode() +
                    "JPosException ErrorCodeExtended: " + e.getErrorCodeExtended());

            logger.error("### The SCALE device has NOT been initialized ###");
            logger.error(e.getMessage(), e);

            // Both catch branches report the failure the same way: a DeviceErrorEvent, plus a
            // printer command built from the deviceNotInitialized template with the localized
            // message as its parameter.
            fireLater(new DeviceErrorEvent(Messages.get("error.scale.initialization")));

            VCLPOSPrinterCommand posPrinterCommand = VCLPOSPrinterCommand.build("templates/device/deviceNotInitialized.vcl", 3);
            posPrinterCommand.putParameter("message", Messages.get("error.scale.initialization"));

            fireLater(new ExecutePOSPrinterCommandEvent(posPrinterCommand));
        } catch (Throwable t) {
            logger.error("### The SCALE device has NOT been initialized ###");
            logger.error(t.getMessage(), t);

            fireLater(new DeviceErrorEvent(Messages.get("error.scale.initialization")));

            VCLPOSPrinterCommand posPrinterCommand = VCLPOSPrinterCommand.build("templates/device/deviceNotInitialized.vcl", 3);
            posPrinterCommand.putParameter("message", Messages.get("error.scale.initialization"));

            fireLater(new ExecutePOSPrinterCommandEvent(posPrinterCommand));
        }
    }

    /**
     * Every call here fires one event, plus a second one from setActualWeight when data differs
     * from lastWeight.
     */
    public void fireDataChange(Float data) {

        this.setActualWeight(data);
        fire(new ScaleDataOccurredEvent(data));

    }

    protected String getLogicalNameSystemProperty() {
        return "scale.logicalName";
    }

    /**
     * The extended error code is ignored; the same message is returned for any code.
     */
    protected String getDeviceErrorMessage(int errorCodeExtended) {
        return "Error obteniendo datos de la balanza";
    }

    protected void checkMonitoringAvailability(String message) throws JposException {

        // A device that reports no power capability gets a printer notice instead of power
        // notifications.
        if (device.getCapPowerReporting() != JPOS_PR_NONE) {
            device.setPowerNotify(JPOS_PN_ENABLED);
        } else {
            fireLater(new ExecutePOSPrinterCommandEvent(
                    VCLPOSPrinterCommand.build("templates/device/monitoringDisabled.vcl", 3)
                            .putParameter("message", message)));
        }
    }

    @Override
    public void dataOccurred(DataEvent dataEvent) {
        if (initialized) {
            try {
                // The live weight is divided by 1000, so a raw value of 1250 becomes 1.25.
                int rawData = device.getScaleLiveWeight();
                Float data = new Float(rawData / 1000F);
                fireDataChange(data);
                // Re-enabled after each reading because JavaPOS clears DataEventEnabled whenever a
                // data event is delivered.
                device.setDataEventEnabled(true);

            } catch (JposException e) {
                // On failure the stack trace is printed and the stored weight stays unchanged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void errorOccurred(ErrorEvent errorEvent) {
        // Device callbacks are ignored while the model is not initialized.
        if (initialized) {
            fire(new ScaleErrorOccurredEvent(
                    getErrorMessage(errorEvent.getErrorCode(), errorEvent.getErrorCodeExtended())));
        }
    }

    @Override
    public void statusUpdateOccurred(StatusUpdateEvent statusUpdateEvent) {
        if (initialized) {
            fire(new KeyboardStatusUpdatedEvent(statusUpdateEvent.getStatus()));
        }
    }

    @Override
    public void whenScaleStatusUpdated(EventHandler eventHandler) {
        // The Class is looked up by name on the first registration and cached in a static field,
        // so later calls reuse it.
        addEventHandler(scaleStatusUpdatedEventClass == null ?
                scaleStatusUpdatedEventClass = classForName("com.norvimex.bridge.pos.devices.scale.events.ScaleStatusUpdatedEvent") : scaleStatusUpdatedEventClass, eventHandler);
    }

    @Override
    public void whenScaleErrorOccurred(EventHandler eventHandler) {
        addEventHandler(scaleErrorOccurredEventClass == null ?
                scaleErrorOccurredEventClass = classForName("com.norvimex.bridge.pos.devices.scale.events.ScaleErrorOccurredEvent") : scaleErrorOccurredEventClass, eventHandler);
    }

    @Override
    public void whenScaleDataOccurred(EventHandler eventHandler) {
        addEventHandler(ScaleDataOccurredEvent.class, eventHandler);
    }

    @Override
    public void whenScaleException(EventHandler eventHandler) {
        addEventHandler(scaleExceptionEventClass == null ?
                scaleExceptionEventClass = classForName("com.norvimex.bridge.pos.devices.scale.events.ScaleExceptionEvent") : scaleExceptionEventClass, eventHandler);
    }

    @Override
    public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {
        addEventHandler(executePOSPrinterCommandEventClass == null ?
                executePOSPrinterCommandEventClass = classForName("com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent") : executePOSPrinterCommandEventClass, eventHandler);
    }

    @Override
    public void whenElectronicAudit(EventHandler eventHandler) {
        addEventHandler(electronicAuditEventClass == null ?
                electronicAuditEventClass = classForName("com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent") : electronicAuditEventClass, eventHandler);
    }

    @Override
    public void whenDeviceError(EventHandler eventHandler) {
        addEventHandler(deviceErrorEventClass == null ?
                deviceErrorEventClass = classForName("com.norvimex.bridge.pos.devices.DeviceErrorEvent") : deviceErrorEventClass, eventHandler);
    }

    /*
    timers.
     */
    public Float getLastWeight() {
        return lastWeight;
    }

    public void setLastWeight(Float lastWeight) {
        this.lastWeight = lastWeight;
    }

    /**
     * Any running timer is cancelled and replaced, so repeated calls never leave two schedules
     * firing.
     */
    public void startTimer(String scaleName, String tableNumber) {
        //Esto se usa para hacer polling a la balanza
        if (!polling)
            return;

        if (timer != null) {
            timer.cancel();
            stop = true;
        }

        timer = new Timer();
        stop = false;
        timeout = new Integer("1000");
        // The first tick comes 1000 ms after scheduling, then one every 1000 ms.
        timer.scheduleAtFixedRate(createTimerTask(), timeout, timeout);

        // Resets the reference to 0 so the next nonzero reading counts as a change.
        setLastWeight(new Float("0"));
    }

    private TimerTask createTimerTask() {
        return new java.util.TimerTask() {

            @Override
            public void run() {
                // Checked on every tick, so stopTimer takes effect without rescheduling.
                if (!stop) {
                    fire(new ReadScaleWeightEvent());
                }
            }
        };
    }

    /**
     * Both branches end in startTimer, which cancels and replaces the timer again.
     */
    public void reStartTimer() {

        if (timer != null) {
            timer.cancel();
            stop = false;
            startTimer();
        } else {
            startTimer();
        }
    }

    /**
     * Ticks keep running but fire nothing until startTimer sets stop back to false.
     */
    public void stopTimer() {
        stop = true;
    }

    /**
     * A cancelled java.util.Timer cannot schedule new tasks, so a new Timer is created; unlike
     * startTimer, this leaves stop and lastWeight unchanged.
     */
    public void refreshTimer() {
        if (timer != null) {
            timer.cancel();
            timer = new Timer();
            timer.scheduleAtFixedRate(createTimerTask(), timeout, timeout);
        } else {
            startTimer();
        }
    }

    public void startTimer() {
        startTimer("", "");
    }

    public java.util.Timer getTimer() {
        return timer;
    }

    public void setTimer(java.util.Timer timer) {
        this.timer = timer;
    }

    public java.lang.Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(java.lang.Integer timeout) {
        this.timeout = timeout;
    }

    /**
     * Fires an event only when lastWeight is not already 0.
     */
    public void startWeight() {
        setActualWeight(new Float("0"));
    }

    public void setActualWeight(Float actualWeight) {
        this.actualWeight = actualWeight;
        // actualWeight must not be null, because changeWeight calls equals on it and would throw
        // NullPointerException.
        if (changeWeight()) {
            setLastWeight(this.actualWeight);
            fire(new ScaleDataOccurredEvent(this.actualWeight));
        }
    }

    protected boolean changeWeight() {
        // Float.equals compares by value but treats 0.0 and -0.0 as different, so a switch between
        // them counts as a change.
        return !actualWeight.equals(lastWeight);
    }


    /**
     * Static, so every instance shares it; each listener checks it before firing.
     */
    public static boolean initialized = false;

    @Override
    public void whenReadScaleWeight(EventHandler eventHandler) {
        addEventHandler(readScaleWeightEventClass == null ?
                readScaleWeightEventClass = classForName("com.norvimex.bridge.pos.devices.scale.events.ReadScaleWeightEvent") : readScaleWeightEventClass, eventHandler);
    }

    @Override
    public void whenStartScaleTimer(EventHandler eventHandler) {
        addEventHandler(startScaleTimerEventClass == null ?
                startScaleTimerEventClass = classForName("com.norvimex.bridge.pos.devices.scale.events.StartScaleTimerEvent") : startScaleTimerEventClass, eventHandler);
    }

    @Override
    public void whenStopScaleTimer(EventHandler eventHandler) {
        addEventHandler(stopScaleTimerEventClass == null ?
                stopScaleTimerEventClass = classForName("com.norvimex.bridge.pos.devices.scale.events.StopScaleTimerEvent") : stopScaleTimerEventClass, eventHandler);
    }

    @Override
    public void readWeight() {

        // Reopens the device on demand, for example after an earlier failed read.
        if (!initialized)
            open();

        if (initialized) {
            // The array holds 10 ints but only element 0 is read; the call blocks for up to 1000
            // ms.
            int[] weight = new int[10];
            try {
                device.readWeight(weight, 1000);
                // weight[0] is stored as is, without the division by 1000 that dataOccurred
                // applies.
                setActualWeight(new Float(weight[0]));
                fire(new ScaleDataOccurredEvent(actualWeight));
            } catch (JposException e) {
                // Marking the model uninitialized makes the next readWeight call reopen the
                // device.
                initialized = false;
                fire(new ScaleErrorOccurredEvent(e.getMessage()));
                return;
            }

        }
    }

    /**
     * Caches filled lazily by the when... methods, shared by all instances.
     */
    static Class scaleStatusUpdatedEventClass;
    static Class scaleErrorOccurredEventClass;
    static Class scaleExceptionEventClass;
    static Class executePOSPrinterCommandEventClass;
    static Class electronicAuditEventClass;
    static Class deviceErrorEventClass;
    static Class readScaleWeightEventClass;
    static Class startScaleTimerEventClass;
    static Class stopScaleTimerEventClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing event class surfaces as NoClassDefFoundError carrying the
            // ClassNotFoundException as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
