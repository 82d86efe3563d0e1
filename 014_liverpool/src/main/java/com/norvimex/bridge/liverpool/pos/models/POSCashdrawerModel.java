/*
 * Drives up to two JavaPOS cash drawers and reports their state through events. The constructor
 * opens the drawers named by system properties and registers this object as each drawer's status
 * listener. Only one drawer at a time is claimed and enabled, held in cashdrawer, and opening a
 * numbered drawer first moves the claim to it. Status updates read the claimed drawer's open state
 * and fire a status event. Open failures fire an exception event, and a failed constructor fires a
 * deferred device error event.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.pos.models.events.ActiveCashdrawerEvent;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerExceptionEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.models.devices.AbstractDeviceModel;

import jpos.CashDrawer;
import jpos.JposConst;
import jpos.JposException;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class POSCashdrawerModel extends AbstractDeviceModel implements ICashdrawerLiverpoolModel, StatusUpdateListener {

    private static final Logger logger = LoggerFactory.getLogger(POSCashdrawerModel.class);

    /**
     * The drawer that is currently claimed and enabled: the same instance as firstCashdrawer or
     * secondCashdrawer, or null.
     */
    private CashDrawer cashdrawer = null;
    private CashDrawer firstCashdrawer = null;
    private CashDrawer secondCashdrawer = null;
    /**
     * Kept so openCashDrawer can log a failure on this name at debug level instead of error.
     */
    private String secondDeviceLogicalName;

    /**
     * Set only when the first logical name is configured and the constructor finishes without
     * throwing; it gates statusUpdateOccurred and is reported by getStatus.
     */
    protected boolean initialized = false;

    public POSCashdrawerModel() {
        super("CASHDRAWER_DEVICE");
        try {
            deviceLogicalName = System.getProperty("cashdrawer.logicalName");
            logger.error("Nombre logico CashDrawer 1:" + deviceLogicalName);
            if (StringUtils.isEmpty(deviceLogicalName)) {
                logger.info(deviceLogicalName + " no esta configurado. Debe agregar un nombre Logico");
            } else {
                logger.error("Antes del openCashDrawer cajon 1");
                // Opening also claims the drawer, so if the second drawer opens below, the claim
                // moves to it and this one is released but stays open.
                firstCashdrawer = openCashDrawer(deviceLogicalName);

                secondDeviceLogicalName = System.getProperty("second.cashdrawer.logicalName");
                logger.error("Nombre logico CashDrawer 2:" + secondDeviceLogicalName);
                logger.error("Antes del openCashDrawer cajon 2");
                // An empty second property returns null, meaning there is a single drawer.
                // initialized is still set if either open returned null, because openCashDrawer
                // swallows JposException.
                secondCashdrawer = openCashDrawer(secondDeviceLogicalName);
                initialized = true;
                logger.info("*** The CASHDRAWER device has been initialized ***");
            }
        } catch (Throwable e) {
            logger.error("### The CASHDRAWER device has NOT been initialized ###");
            logger.error(e.getMessage(), e);
            // Any Throwable thrown while opening ends here and leaves initialized false.
            fireLater(new DeviceErrorEvent(Messages.get("error.cashdrawer.initialization")));
        }
    }

    /**
     * Used for both drawers despite the parameter name. Returns null for an empty name, or when
     * open, listener registration or claim throws JposException.
     */
    private CashDrawer openCashDrawer(String secondDeviceLogicalName) {
        logger.error("Abriendo comunicación del cajon:" + secondDeviceLogicalName);
        CashDrawer secondCashDrawer = null;
        // Esto significa que solo hay un cajon
        if (StringUtils.isEmpty(secondDeviceLogicalName)) {
            return null;
        }
        secondCashDrawer = new CashDrawer();
        try {
            secondCashDrawer.open(secondDeviceLogicalName);
            secondCashDrawer.addStatusUpdateListener(this);
            claimCash(secondCashDrawer);
        } catch (JposException e) {
            secondCashDrawer = null;
            // A failure on the configured second name is logged at debug level; if both properties
            // hold the same name, the first drawer's failure is quiet too.
            if (secondDeviceLogicalName != null && secondDeviceLogicalName.equals(this.secondDeviceLogicalName)) {
                logger.debug("Error abriendo cashdrawer (" + secondDeviceLogicalName + "):" + e, e);
            } else {
                logger.error("Error abriendo cashdrawer (" + secondDeviceLogicalName + "):" + e, e);
            }
        }
        return secondCashDrawer;
    }

    /**
     * Null and the already claimed drawer are no-ops. Otherwise the previous drawer is disabled
     * and released first, so if the new claim throws, this.cashdrawer is left null.
     */
    private void claimCash(CashDrawer cashdrawer) throws JposException {
        if (cashdrawer == null) {
            logger.info("No se puede abrir un cajon si no le indicamos cual...");
            return;
        }
        if (this.cashdrawer != null && cashdrawer.equals(this.cashdrawer)) {
            logger.debug("No vuelvo a abrir nada, el cajon esta en perfectas condiciones...");
            return;
        }
        if (this.cashdrawer != null) {
            logger.debug("Cierro el cajon anterior para que no moleste...");
            this.cashdrawer.setDeviceEnabled(false);
            this.cashdrawer.release();
            this.cashdrawer = null;
        }

        // JavaPOS claim timeout in milliseconds.
        cashdrawer.claim(10000);
        this.cashdrawer = cashdrawer;
        this.cashdrawer.setDeviceEnabled(true);
    }

    public void getStatus() {
        // The second flag is always false here.
        fire(new ActiveCashdrawerEvent(this.initialized, false));
    }

    protected String getLogicalNameSystemProperty() {
        return "cashdrawer.logicalName";
    }

    /**
     * Only 1 or 2 is accepted. For example, 2 selects secondCashdrawer, claims it (releasing
     * drawer 1 if it was claimed), then pops it open.
     */
    public void openCashdrawer(Integer cash) {
        logger.error("openCashdrawer-cash:" + cash);
        if (cash == null || cash < 1 || cash > 2) {
            logger.error("No se identifico el cajon a abrir: " + (cash == null ? "null" : (cash + "")));
            return;
        }

        CashDrawer localCashdrawer = firstCashdrawer;
        if (cash == 2) {
            localCashdrawer = secondCashdrawer;
        }
        if (localCashdrawer == null) {
            logger.error("El cajon " + cash + " no esta disponible");
            return;
        }

        try {
            claimCash(localCashdrawer);
        } catch (Exception e2) {
            logger.error("claimCash error:" + e2, e2);
            return;
        }

        logger.error("openCashdrawer-cash:" + cash);
        try {
            if (cashdrawer != null) {
                cashdrawer.openDrawer();
            }
        } catch (JposException jpe) {
            logger.error("openDrawer error:" + jpe, jpe);
            // Only JposException becomes an event, with text from getErrorMessage; other
            // exceptions are only logged.
            fire(new CashdrawerExceptionEvent(getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended())));
        } catch (Exception e) {
            logger.error("openDrawer error:" + e, e);
        }
    }

    /**
     * This variant never opens a drawer; callers must pass the drawer number.
     */
    public void openCashdrawer() {
        logger.error("No se abre el cajón por este medio");
    }

    @Override
    public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {
    }

    @Override
    public void whenDeviceError(EventHandler eventHandler) {
    }

    @Override
    protected String getDeviceErrorMessage(int errorCodeExtended) {
        // Every extended code maps to generic text, e.g. 5 gives "UNDEFINED (errorCodeExtended:
        // 5)".
        return "UNDEFINED (errorCodeExtended: " + errorCodeExtended + ")";
    }

    @Override
    protected void checkMonitoringAvailability(String deviceLogicalName) throws JposException {
        // Works on the claimed drawer and ignores the argument; power notification is enabled only
        // when the device reports some power capability.
        if (cashdrawer.getCapPowerReporting() != JposConst.JPOS_PR_NONE) {
            cashdrawer.setPowerNotify(JposConst.JPOS_PN_ENABLED);
        }
    }

    /**
     * Every opened drawer calls this, but it reads the currently claimed drawer, not the event's
     * source.
     */
    public void statusUpdateOccurred(StatusUpdateEvent statusUpdateEvent) {
        logger.error("statusUpdateOccurred...");
        if (this.initialized) {
            try {
                logger.error("cashdrawer.getDrawerOpened(): " + cashdrawer.getDrawerOpened());
                fire(new CashdrawerStatusUpdatedEvent(cashdrawer.getDrawerOpened()));
            } catch (Exception e) {
                // Read failures are only logged; no event is fired.
                logger.error("error cashdrawer:" + e, e);
                if (e instanceof JposException) {
                    JposException jposException = (JposException) e;
                    logger.error("errorCode: " + jposException.getErrorCode());
                    logger.error("errorCodeExtended: " + jposException.getErrorCodeExtended());
                }

            }
        }
    }

    @Override
    public void whenActiveCashdrawer(EventHandler eventHandler) {
        // Handlers are keyed by event class, so fire calls with ActiveCashdrawerEvent reach them.
        addEventHandler(ActiveCashdrawerEvent.class, eventHandler);
    }

    @Override
    public void whenCashdrawerStatusUpdated(EventHandler eventHandler) {
        addEventHandler(CashdrawerStatusUpdatedEvent.class, eventHandler);
    }

    @Override
    public void whenElectronicAudit(EventHandler eventHandler) {
    }

    @Override
    public void whenCashdrawerException(EventHandler eventHandler) {
        addEventHandler(CashdrawerExceptionEvent.class, eventHandler);
    }

}
