/*
 * Drives two JavaPOS cash drawers through one "current drawer" slot. The constructor writes fixed
 * logical names into system properties, reads them back and opens both drawers. Each open
 * registers this object as status listener and claims the drawer, and claiming makes that drawer
 * the current one in the cashdrawer field after releasing whichever was current before.
 * openCashdrawer(Integer) selects drawer 1 or 2, makes it current and pops it open. Driver status
 * updates are reported from the current drawer, and ActiveCashdrawerEvent reports which of the two
 * drawers opened at all.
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

public class POSSkyCashdrawerModel extends AbstractDeviceModel implements ICashdrawerLiverpoolModel, StatusUpdateListener
{
    private static final Logger logger = LoggerFactory.getLogger(POSSkyCashdrawerModel.class);
    /**
     * The drawer currently claimed and enabled. claimCash keeps at most one drawer claimed through
     * this field, openCashdrawer overwrites it, and statusUpdateOccurred and
     * checkMonitoringAvailability read from it.
     */
    private CashDrawer cashdrawer = null;
    /**
     * The first and second drawers stay null when their open failed, and these nulls become the
     * false flags of ActiveCashdrawerEvent.
     */
    private CashDrawer firstCashdrawer = null;
    private CashDrawer secondCashdrawer = null;

    private String secondDeviceLogicalName;
    /**
     * Claim timeout in milliseconds, as JavaPOS claim takes it, used by every claim call here.
     */
    private int timeout = 1000;

    /**
     * Gates statusUpdateOccurred. The listener is registered inside openCashDrawer before this
     * flag is set, so updates that arrive while the constructor runs are ignored.
     */
    protected boolean initialized = false;

    public POSSkyCashdrawerModel()
    {
        super("CASHDRAWER_DEVICE");

        try
        {
            // Fixed logical names for both drawers
            System.setProperty("cashdrawer.logicalName", "ADXPID0:"); 
            
            
            System.setProperty("second.cashdrawer.logicalName", "ADXPID1:"); 
            

            deviceLogicalName = System.getProperty("cashdrawer.logicalName");
            logger.error("Nombre logico CashDrawer 1:" + deviceLogicalName);
            // An empty name returns before either drawer is opened, so initialized stays false and
            // no ActiveCashdrawerEvent is fired.
            if (StringUtils.isEmpty(deviceLogicalName))
            {
                logger.error(deviceLogicalName + " no esta configurado. Debe agregar un nombre Logico");
                return;
            }            
            logger.error("Antes del openCashDrawer cajon 1");
            // Opening drawer 1 claims it and makes it current. Opening drawer 2 below then
            // disables and releases drawer 1 in claimCash, so when both succeed the second drawer
            // is the claimed one after construction.
            firstCashdrawer = openCashDrawer(deviceLogicalName);

            secondDeviceLogicalName = System.getProperty("second.cashdrawer.logicalName");
            logger.error("Nombre logico CashDrawer 2:" + secondDeviceLogicalName);
            logger.error("Antes del openCashDrawer cajon 2");
            secondCashdrawer = openCashDrawer(secondDeviceLogicalName);


            // Set even when one or both opens failed, since openCashDrawer swallows JposException
            // and returns null; initialized only means the constructor reached this point, so each
            // drawer is reported active only if its own open returned a drawer.
            initialized = true;
            logger.error("*** The CASHDRAWER device has been initialized ***");
            // For example, if only drawer 1 opened, this fires the flags (true, false).
            fire(new ActiveCashdrawerEvent(firstCashdrawer != null, secondCashdrawer != null));
        }
        catch (Throwable e)
        {
        	logger.error("### The CASHDRAWER device has NOT been initialized ###");
            logger.error(e.getMessage(), e);
            // Reached only for throwables that escape openCashDrawer, which itself catches only
            // JposException.
            fireLater(new DeviceErrorEvent(Messages.get("error.cashdrawer.initialization")));
        }
    }

    /**
     * Returns null for an empty name or for any JposException thrown by open, listener
     * registration or claim. Otherwise it returns a drawer that is open, claimed, enabled and
     * current.
     */
    private CashDrawer openCashDrawer(String device) {
        logger.error("Abriendo comunicación del cajon:" + device);
        if (StringUtils.isEmpty(device)) {
            return null;
        }
        CashDrawer cashdrawer = new CashDrawer();
        try {
            cashdrawer.open(device);
            cashdrawer.addStatusUpdateListener(this);
            claimCash(cashdrawer);
        } catch (JposException e) {
            cashdrawer = null;

            if (secondDeviceLogicalName != null && device.equals(secondDeviceLogicalName)) {
                logger.error("Error abriendo cashdrawer (" + device + "):" + e, e);
            } else {
                logger.error("Error abriendo cashdrawer (" + device + "):" + e, e);
            }
        }
        return cashdrawer;
    }

    /**
     * A null drawer, or the drawer that is already current, is a no-op. Any other current drawer
     * is disabled and released before the new one is claimed.
     */
    private void claimCash(CashDrawer cashdrawer) throws JposException {
        if (cashdrawer == null){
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
            if (this.cashdrawer.getClaimed()) {
                this.cashdrawer.release();
            }
            this.cashdrawer = null;
        }

        // The field is assigned only after claim succeeds, so a failed claim leaves cashdrawer
        // null rather than pointing at a drawer that is not claimed.
        cashdrawer.claim(timeout);
        this.cashdrawer = cashdrawer;
        this.cashdrawer.setDeviceEnabled(true);
    }

    /**
     * Re-fires the flags from the original open results, not from which drawer is claimed now.
     */
    public void getStatus()
    {
        fire(new ActiveCashdrawerEvent(firstCashdrawer != null, secondCashdrawer != null));
    }

    protected String getLogicalNameSystemProperty()
    {
        return "cashdrawer.logicalName";
    }

    /**
     * Only 1 and 2 are accepted; null, 0 or 3 are logged and ignored. If the selected drawer
     * failed to open it is null, claimCash skips it, and the assignment below clears the current
     * slot, so nothing is opened.
     */
    public void openCashdrawer(Integer cash){
        logger.error("openCashdrawer-cash:"+cash);
        if (cash ==null || !(cash>=1 && cash<=2)){
            logger.error("No se identifico el cajon a abrir: " + (cash==null?"null":cash+""));
            return;
        }

        CashDrawer cashDrawer = firstCashdrawer;


        if (cash==2){
            logger.error("setting cash 2");
            cashDrawer = secondCashdrawer;
        }
        try{
            claimCash(cashDrawer);
        }   catch (Exception e){
            logger.error("claimCash error:"+e,e);
            return;
        }

        logger.error("openCashdrawer-cash:"+cash);


        try
        {
            // After a successful claimCash this is the same drawer that claimCash already made
            // current.
            cashdrawer = cashDrawer;
            if (cashdrawer != null)
            {
                cashdrawer.claim(timeout);
                cashdrawer.setDeviceEnabled(true);
                cashdrawer.openDrawer();
            }
        }
        catch (JposException jpe)
        {
            logger.error("openDrawer error:"+jpe,jpe);
            // JPOS errors are turned into a message from their code and extended code and fired as
            // CashdrawerExceptionEvent; any other exception is only logged.
            fire(new CashdrawerExceptionEvent(getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended())));
        }
        catch (Exception e)
        {
            logger.error("openDrawer error:"+e,e);
        }


    }

    /**
     * The parameterless form opens nothing and only logs.
     */
    public void openCashdrawer(){
        logger.error("No se abre el cajón por este medio");
    }

    protected String getDeviceErrorMessage(int errorCodeExtended)
    {
        // The extended code is not interpreted; for example 5 gives "UNDEFINED (errorCodeExtended:
        // 5)".
        return "UNDEFINED (errorCodeExtended: " + errorCodeExtended + ")";
    }

    /**
     * Power notification is enabled on the current drawer only when it reports power capability
     * other than NONE; the logicalName argument is not read.
     */
    protected void checkMonitoringAvailability(String logicalName) throws JposException
    {
            if (cashdrawer.getCapPowerReporting() != JposConst.JPOS_PR_NONE)
            {
                cashdrawer.setPowerNotify(JposConst.JPOS_PN_ENABLED);
            }
    }

    /**
     * The opened state is read from the current drawer, not from the event's source, so an update
     * from the other drawer reports the current drawer's state.
     */
    public void statusUpdateOccurred(StatusUpdateEvent statusUpdateEvent)
    {
        logger.error("statusUpdateOccurred...");
        if (initialized)
        {
            try
            {
                logger.error("cashdrawer.getDrawerOpened(): " + cashdrawer.getDrawerOpened());
                fire(new CashdrawerStatusUpdatedEvent(cashdrawer.getDrawerOpened()));
            } catch (Exception e)
            {
                logger.error("error cashdrawer:"+e,e);
                // JPOS errors are only logged with their codes
                if (e instanceof JposException){
                    JposException jpe = (JposException)e;
                    logger.error("errorCode: " + jpe.getErrorCode());
                    logger.error("errorCodeExtended: " + jpe.getErrorCodeExtended());
                }

            }
        }
    }


    /**
     * These two handlers and whenElectronicAudit register nothing, so handlers passed to them are
     * never called.
     */
    public void whenExecutePOSPrinterCommand(EventHandler eventHandler)
    {
    }

    public void whenDeviceError(EventHandler eventHandler)
    {
    }

    /**
     * Handlers registered here receive the events fired by the constructor and by getStatus.
     */
    public void whenActiveCashdrawer(EventHandler handler)
    {
        addEventHandler(ActiveCashdrawerEvent.class, handler);
    }

    public void whenCashdrawerStatusUpdated(EventHandler handler)
    {
        addEventHandler(CashdrawerStatusUpdatedEvent.class, handler);
        
    }


    public void whenCashdrawerException(EventHandler handler)
    {
        addEventHandler(CashdrawerExceptionEvent.class, handler);
    }


	
	public void whenElectronicAudit(EventHandler eventHandler) {
		// No se utiliza para este cajon
	}


}
