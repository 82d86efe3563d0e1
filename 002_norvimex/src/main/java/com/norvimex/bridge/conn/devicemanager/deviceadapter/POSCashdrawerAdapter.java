/*
 * Drives up to two JavaPOS cash drawers named by the "driver" and "secondDriver" properties for
 * the POS. The constructor does the same device lookup, listener, Dispatcher and Publisher setup
 * as the other adapters, then opens both drawers. Only one drawer at a time is claimed and
 * enabled, and it is held in cashdrawer; claimCash releases the current drawer before claiming
 * another. Drawer state reaches the POS as POSCashdrawerEventBean messages, sent both from JavaPOS
 * status updates and from isOpen checks. The statusUpdateOcurred flag stops isOpen from sending a
 * second event after a status update has already reported one.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.actioncommand.poscashdrawer.AbstractPOSCashdrawerActionCommand;
import com.norvimex.bridge.actioncommand.poscashdrawer.POSCashdrawerOpenDrawer;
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

import jpos.CashDrawer;
import jpos.JposException;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.log4j.Logger;

/**
 * Adaptador del dispositivo
 */
public class POSCashdrawerAdapter implements IPOSCashdrawer, IHandler, StatusUpdateListener {
    private static Logger logger = null;
    private Suite suiteconfigurator = null;
    private IListener listener = null;
    private Publisher publisher = null;
    private Map properties = null;
    /**
     * The single drawer currently claimed and enabled; firstCashdrawer and secondCashdrawer keep
     * whichever drawers were opened at startup.
     */
    private CashDrawer cashdrawer = null;
    private CashDrawer firstCashdrawer = null;
    private CashDrawer secondCashdrawer = null;
    /**
     * Set by each JavaPOS status update and cleared only by openDrawer; while set, isOpen does not
     * publish its own status event.
     */
    private boolean statusUpdateOcurred;
	private String secondDeviceLogicalName;
    
    /**
     * Creacion del listener que escucha los eventos para ser mandados al POS
     * 
     * @param _configRef
     */
    public POSCashdrawerAdapter(Suite _configRef) {
		logger =Logger.getLogger(getClass());
        suiteconfigurator = _configRef;
        ArrayList devices = (ArrayList) suiteconfigurator.getDeviceManager().getDevices();
        Device device = null;
        for (int i = 0; i < devices.size(); i++) {
            if (((Device) devices.get(i)).getClassName().equals(this.getClass().getName())) {
                device = (Device) devices.get(i);
                break;
            }
        }
        if (device == null) {
        	logger.error("No se han encontrado los parametros de inicializaci\ufffdn para el dispositivo");
            return;
        }

        // Devices
        this.properties = (HashMap) device.getProperties();        
        // As in the other adapters, "synchronous" and "type" must be present; an asynchronous
        // listener is a Thread started here.
        if (Boolean.valueOf(((Property) this.properties.get("synchronous")).getValue()).booleanValue()) {
            this.listener = new SynchronicListener(this);            
        } else {
            this.listener = new AsynchronicListener(this);
            ((Thread) this.listener).setName("BridgeSuite2 - CashdrawerAdapter");
            ((Thread) this.listener).start(); // Inicio el thread.
        }        
        
        String deviceType = ((Property) properties.get("type")).getValue();
        if (deviceType != null) {            
            Dispatcher _dispatcher = Dispatcher.getInstance();
            _dispatcher.addListener(this.listener, deviceType);

            this.publisher = new Publisher();
            this.publisher.addListener(_dispatcher.getListener(), deviceType);

            if (this.initDevice()) {                
                logger.info("El dispositivo " + device.getName() + " ha iniciado normalmente");
            } else {
                
            	logger.warn("El dispositivo " + device.getName() + " no ha podido ser instanciado...");
            }
        }
    }    
    
    /**
     * Inicializa el dispositivo.
     */
    private boolean initDevice() {
        // "driver" and "secondDriver" must both exist as properties, though either value may be
        // empty; "testdevice" is optional and defaults to no test.
        logger.debug("Inicializando CASHDRAWER...");
        boolean doDeviceTest = false;
        String deviceLogicalName = ((Property) this.properties.get("driver")).getValue();
        this.secondDeviceLogicalName = ((Property) this.properties.get("secondDriver")).getValue();
        Property property = ((Property) this.properties.get("testdevice"));
        if(property != null) {
        	doDeviceTest = Boolean.valueOf(property.getValue());
        }
        // Each open claims its drawer. Claiming the second releases the first, so when both open
        // the second ends up as the current cashdrawer.
        this.firstCashdrawer = this.openCashDrawer(deviceLogicalName);
        this.secondCashdrawer = this.openCashDrawer(this.secondDeviceLogicalName);
        
        if (doDeviceTest) {
            doStartDeviceTest();
        }
        logger.debug("Cajones - 1:" + this.firstCashdrawer + " 2:" +this.secondCashdrawer);
        // If no drawer ended up claimed, the second drawer is promoted to current and its slot
        // cleared; with neither available, initialization reports failure.
        if(cashdrawer == null) {
        	if(this.secondCashdrawer == null) {
        		return false;
        	} else {
        		this.cashdrawer = this.secondCashdrawer;
        		this.secondCashdrawer = null;
        	}
        }
        return true;
    }
    
    /**
     * Abre una instancia al cajon de dinero con el nombre logico especificado
     * @param deviceLogicalName
     * @return el cajon abierto, o null si no se pudo abrir
     */
    private CashDrawer openCashDrawer(String deviceLogicalName) {
    	// A null or empty logical name returns null without touching JavaPOS. On JposException the
    	// drawer is dropped and null is returned; failures on the second drawer's name are logged
    	// only at debug level.
    	if(deviceLogicalName != null && !deviceLogicalName.equals("")) {
	        CashDrawer cashdrawer = new CashDrawer();
	        try {
	            cashdrawer.open(deviceLogicalName);                    
	            cashdrawer.addStatusUpdateListener(this);
	            this.claimCash(cashdrawer, true);
	        } catch (JposException e) {
	        	cashdrawer = null;
	        	if(this.secondDeviceLogicalName != null && deviceLogicalName.equals(this.secondDeviceLogicalName)) {
	        		logger.debug("Error abriendo cashdrawer (" + deviceLogicalName + "):" + e ,e);
	        	} else {
	        		logger.error("Error abriendo cashdrawer (" + deviceLogicalName + "):" + e ,e);
	        	}
	        }
	        return cashdrawer;            
    	} else {
    		return null;
    	}
    }
    
    
    /**
     * Se verifica que el cajon correcto este seteado
     */
    private void claimCash(CashDrawer cashdrawer) throws JposException {
    	this.claimCash(cashdrawer, false);
    }
    
    /**
     * Se verifica que el cajon correcto este seteado
     */
    private void claimCash(CashDrawer cashdrawer, boolean initialize) throws JposException {
    	// A null drawer and the drawer already current are both no-ops. Otherwise the current
    	// drawer is disabled and released first, so if the new claim throws, no drawer is left
    	// current.
    	if(cashdrawer == null) {
    		logger.info("No se puede abrir un cajon si no le indicamos cual...");
    		return;
    	}
    	if(this.cashdrawer != null && cashdrawer.equals(this.cashdrawer)) {
    		logger.debug("No vuelvo a abrir nada, el cajon esta en perfectas condiciones...");
    		return;
    	}
    	if(this.cashdrawer != null) {
    		logger.debug("Cierro el cajon anterior para que no moleste...");
            this.cashdrawer.setDeviceEnabled(false);
            this.cashdrawer.release();
            this.cashdrawer = null;
    	}
        // Waits up to 1000 ms for the claim; with initialize set, the drawer state is queried and
        // may be published.
        cashdrawer.claim(1000);
        cashdrawer.setDeviceEnabled(true);
        if (initialize) {
            isOpen(cashdrawer);
        }
        this.cashdrawer = cashdrawer;
    }

    
    /**
     * Permite al POS mandarle ordenes al dispositivo
     */
    public void handdleMessage(MessageBean msg) {
        // Same filter as the other adapters: only TO_DEVICE traffic for this suite runs, in list
        // order, against this adapter.
        if (msg.getDirection().equals("TO_POS") || !msg.getSuiteId().equals(suiteconfigurator)) {
            return;
        }
        int cant = msg.getActionCommandList().size();
        for (int i = 0; i < cant; i++) {
            AbstractActionCommand command = (AbstractActionCommand) msg.getActionCommandList().get(i);
            command.execute(this);
        }
    }
    
    /**
     * Envia al POS un evento que contiene la informacion del estado del cashdrawer
     * @param event
     */
    private void sendDeviceEvent(POSCashdrawerEventBean event) {
        // Wraps the event as a CASHDRAWER_DEVICE message bound for the POS; publisher is only
        // created when the constructor found the device and a type, so this depends on that.
        MessageBean msgBean = new MessageBean();
        msgBean.setDeviceType("CASHDRAWER_DEVICE");
        msgBean.setSuiteId(suiteconfigurator);
        msgBean.setDirection("TO_POS");
        msgBean.setNativeMessage(event);

        this.publisher.publish(msgBean);
    }

    public void clearInput() { }

    public void open(String deviceName) { }

    public void clearOutput() { }  

    public void close() throws JposException { } 

    public void claim(int timeout) { }

    public void release() { }

    public void dataOcurred(Object data) { }      

    /**
     * Cuando ocurre un evento inesperado que cambia el estado de un cajon.
     */
    public void statusUpdateOccurred(StatusUpdateEvent sue) {
        // Forwards the raw JavaPOS status value and marks that a status was already reported, so a
        // following isOpen check stays silent.
        this.statusUpdateOcurred = true;
        POSCashdrawerEventBean event = new POSCashdrawerEventBean();
        event.setEventType(POSCashdrawerEventBean.EVENT_TYPE_STATUS);
        event.setStatus(sue.getStatus());

        logger.debug("cashdrawer status: " + event.getStatusDescription());
        this.sendDeviceEvent(event);
    }
    
    /**
     * Regresa si el cajon especificado esta abierto
     */
    public boolean isOpen(CashDrawer cashDrawer) {
        // Returns false for a null or unclaimed drawer. Otherwise it maps opened to status 1 and
        // closed to 0, and publishes that status only if no status update arrived since openDrawer
        // last cleared the flag. A JposException is printed and false is returned.
        boolean result = false;
        try {
            if (cashDrawer == null || !cashDrawer.getClaimed()) {
                return result;
            }
            POSCashdrawerEventBean event = new POSCashdrawerEventBean();
            event.setEventType(POSCashdrawerEventBean.EVENT_TYPE_STATUS);

            if (cashDrawer.getDrawerOpened()) {
                event.setStatus(1);
                result = true;
            } else {
                event.setStatus(0);
            }

            logger.debug("cashdrawer status: " + event.getStatusDescription());
            if (!this.statusUpdateOcurred) {
                this.sendDeviceEvent(event);
            }
        } catch (JposException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Regresa si el cajon actual esta abierto
     */
    public boolean isOpen() {
    	// Checks the currently claimed drawer only; a drawer opened at startup but since released
    	// reports false.
    	try {
			if (cashdrawer == null || !cashdrawer.getClaimed()) {
			    return false;
			} 
			return this.isOpen(cashdrawer);
		} catch (JposException e) {
			logger.error("isOpen generico:" + e,e);
		}
		return false;
    }
    
    /**
     * Le manda al cajon una orden para abrirse, si se especifica el parametro se prueba ese cajon
     * si no se manda 0 entonces seteamos el primero como default
     */
    public void openDrawer(int cajon) {
    	// 2 selects the second drawer and any other value the first, so openDrawer(0) uses the
    	// first. Claiming it releases whichever drawer was current. A claim error logs and returns
    	// before any open command is sent.
    	CashDrawer cashDrawer = this.firstCashdrawer;
    	if(cajon == 2) {
    		cashDrawer = this.secondCashdrawer;
    	}
		try {
			this.claimCash(cashDrawer);
    	} catch(Exception e) {
    		logger.error("claimCash error:" + e,e);
    		return;
    	}
		try {
		    // Cleared before opening so the state check right after opening publishes, unless a
		    // JavaPOS status update arrives first.
		    this.statusUpdateOcurred = false;
		    if (cashDrawer != null) {
		    	cashDrawer.openDrawer();
		    }
		    this.isOpen(cashDrawer);
		} catch (JposException e) {
			logger.error("openDrawer error:" + e,e);
	    } catch (Exception e) {
			logger.error("openDrawer error:" + e,e);
	    }
    }
    
    /**
     * Le manda al cajon una orden para abrirse.
     */
    public void openDrawer() {
    	this.openDrawer(0);
    }

	// Permite solicitar el estado de los cajones
	public void getStatus() {
		// Lists only drawers still held in their slots: with just the first opened, the map is
		// {firstCashdrawer=TRUE}. After initDevice promotes the second drawer, neither key may
		// appear. The map is sent as a DATA event.
		Map message = new HashMap();
		if(this.firstCashdrawer != null) {
			message.put("firstCashdrawer", Boolean.TRUE);
		}
		if(this.secondCashdrawer != null) {
			message.put("secondCashdrawer", Boolean.TRUE);
		}
        POSCashdrawerEventBean event = new POSCashdrawerEventBean();
        event.setEventType(POSCashdrawerEventBean.EVENT_TYPE_DATA);
        event.setMessage(message);
		this.sendDeviceEvent(event);
	}


	// Metodos de Prueba
	/**
     * Prueba el dispositivo.
     */
    protected void doStartDeviceTest() {
        // Waits one second, then routes a TO_DEVICE message for this suite holding a
        // POSCashdrawerOpenDrawer command through handdleMessage, so it passes the same direction
        // and suite filter as real traffic.
        System.out.println("** POSCashdrawer Test started");
 
        // Abro el cajon
        System.out.println("** Abriendo cajon de dinero...");
        try {
            Thread.sleep(1000);
        } catch(InterruptedException ie) {
            ie.printStackTrace();
        }
        
        MessageBean msg = new MessageBean();
        msg.setDeviceType("CASHDRAWER_DEVICE");
        msg.setDirection("TO_DEVICE");
        msg.setSuiteId(suiteconfigurator);
        AbstractPOSCashdrawerActionCommand cmd = null;
        
        // OPEN_DRAWER
        msg.addActionCommand(new POSCashdrawerOpenDrawer());        
        this.handdleMessage(msg);

        System.out.println("** POSCashdrawer Test finished");
    }   
}
