/*
 * Drives a JavaPOS keyboard: the constructor opens, claims and enables the device and loads a key
 * map, and the three JavaPOS listener callbacks turn device events into events for registered
 * handlers. Keys arrive as separate down and up events. dataOccurred tracks up to two held keys in
 * instance fields, so a single press yields its mapped value and a two-key chord yields a combined
 * value. The static initialized flag gates every callback. Setup failures are reported as a device
 * error plus a printer command instead of being thrown.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.events.KeyboardDataOccurredEvent;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.keyboard.IKeyboardModel;
import com.norvimex.bridge.pos.devices.keyboard.events.KeyboardErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.keyboard.events.KeyboardExceptionEvent;
import com.norvimex.bridge.pos.devices.keyboard.events.KeyboardStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.models.devices.AbstractDeviceModel;
import com.norvimex.bridge.pos.models.digester.KeyMap;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.io.File;
import java.net.URL;

import jpos.JposException;
import jpos.POSKeyboard;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyboardModel extends AbstractDeviceModel implements IKeyboardModel, StatusUpdateListener, DataListener, ErrorListener {
    
    private static final Logger logger = LoggerFactory.getLogger(KeyboardModel.class.getName());

    private POSKeyboard device = new POSKeyboard();
    
    /**
     * Static, so it is shared by every instance; it stays false when the logical name is unset or
     * any setup step throws, which keeps all three callbacks silent.
     */
    public static boolean initialized = false;
    
    private KeyMap keymap;
    
    /**
     * Sentinel stored in both held-key fields when no key is recorded.
     */
    private static final int EMPTY = -1;
    
    /**
     * Code of the first key pressed since the last reset; the next field holds a different key
     * pressed while the first is still down.
     */
    private int tempKeyDataDown1 = EMPTY;
    private int tempKeyDataDown2 = EMPTY;
    /**
     * Key-up events counted since the last reset; a chord is dropped when this reaches 2 on the
     * second key's release.
     */
    private int keyUps = 0;
    
    /**
     * Set after a chord is emitted so the later release of the first key does not also emit that
     * key's single value.
     */
    private boolean skip = false;
    
    public KeyboardModel() {
        super("KEYBOARD_DEVICE");
        
        try {
            String logicalName = System.getProperty(getLogicalNameSystemProperty());
            
            // Without a configured name the constructor returns before opening anything, leaving
            // initialized false and firing no error event.
            if (StringUtils.isEmpty(logicalName)) {
            	logger.info(deviceLogicalName + " no esta configurado. Debe agregar un nombre Logico");
                return;
            }         
            
            device.open(getDeviceLogicalName());
            device.addStatusUpdateListener(this);
            device.addDataListener(this);
            device.addErrorListener(this);
            
            // Waits up to 10000 ms for exclusive access; a failure throws into the catch below.
            device.claim(10000);
            // report both key down and key up events
            device.setEventTypes(2);
            
            // Runs before the device is enabled because JavaPOS only allows PowerNotify to be set
            // while DeviceEnabled is false.
            checkMonitoringAvailability(Messages.get("warning.keyboard.monitoring"));

            device.setDeviceEnabled(true);
            device.setDataEventEnabled(true);
            
            // The digester rules come from the classpath root, while the key map is a file path
            // from the keyboard.keymap property, defaulting to keymap.xml in the working
            // directory.
            URL keymapRulesURL = getClass().getResource("/keymap-rules.xml");
			Digester digester = DigesterLoader.createDigester(keymapRulesURL);
            
			File keymapFile = new File(System.getProperty("keyboard.keymap", "keymap.xml"));
			System.out.println(keymapFile.getAbsolutePath());
            keymap = (KeyMap)digester.parse(keymapFile);
            
            // Set last, after data events are already enabled, so callbacks stay inert until the
            // key map is loaded.
            initialized = true;

            logger.info("*** The KEYBOARD device has been initialized ***");
        } catch (Throwable t) {
            logger.error("### The KEYBOARD device has NOT been initialized ###");
            logger.error(t.getMessage(), t);

            fireLater(new DeviceErrorEvent(Messages.get("error.keyboard.initialization")));
            
            fireLater(
        		new ExecutePOSPrinterCommandEvent(
    				
        			VCLPOSPrinterCommand
        				.build("templates/device/deviceNotInitialized.vcl", 3)
        				.putParameter("message", Messages.get("error.keyboard.initialization"))
        		)
            );
        }
    }

    
    @Override
    public void errorOccurred(ErrorEvent event) {
        if (initialized) {
            fire(new KeyboardErrorOccurredEvent(getErrorMessage(event.getErrorCode(), event.getErrorCodeExtended())));
        }
    }
    
    /**
     * Gives the same text for every extended code, e.g. 5 becomes "UNDEFINED (errorCodeExtended:
     * 5)".
     */
    protected String getDeviceErrorMessage(int errorCodeExtended) {        
        return "UNDEFINED (errorCodeExtended: " + errorCodeExtended + ")";
    }
    
    @Override
    public void dataOccurred(DataEvent event) {
        if (initialized) {
            try {            
                int keyData = device.getPOSKeyData();
                
                // Event Up
                if (device.getPOSKeyEventType() == 2) {
                	
                	keyUps++;
                	
                	String keyValue = null;
                	
                	// Release of the second held key: if the first was already released (keyUps is
                	// 2) the chord is dropped with no output; otherwise the combined value is
                	// looked up by the sum of both codes, e.g. down 10, down 20, up 20 looks up
                	// 30, and the state falls back to one held key with skip set.
                	if ((tempKeyDataDown1 != EMPTY) && (tempKeyDataDown2 != EMPTY) && (tempKeyDataDown2 == keyData)) {
                		if (keyUps == 2) {
                			clearTempData();
                		} else {
	                    	keyValue = keymap.getCombinedKeyValue(tempKeyDataDown1 + tempKeyDataDown2);
	                    	tempKeyDataDown2 = EMPTY;
	                    	keyUps--;
	                    	skip = true;
                		}
                    }
                	
                	// First key released while both are held: on its release (keyUps 1) nothing
                	// happens, and the later release of the second key hits the keyUps 2 branch
                	// above, so releasing the first key first yields no value.
                	if ((tempKeyDataDown1 != EMPTY) && (tempKeyDataDown2 != EMPTY) && (tempKeyDataDown1 == keyData)) {
                		if (keyUps == 2) {
                			clearTempData();
                		}
                    } else if ((tempKeyDataDown1 != EMPTY) && (tempKeyDataDown2 == EMPTY) && (tempKeyDataDown1 == keyData)) {
                    	if (skip) {
                    		skip = false;
                    	} else {
                    		keyValue = keymap.getKeyValue(keyData);
                    	}
                    	
                    	clearTempData();
                    }
                	
                	if (keyValue != null) {
                		fire(new KeyboardDataOccurredEvent(keyValue));
                	}

                // Event Down	
                } else if (device.getPOSKeyEventType() == 1) {
                	if ((tempKeyDataDown1 == EMPTY) && (tempKeyDataDown2 == EMPTY)) {
                		tempKeyDataDown1 = keyData;
            		} else if ((tempKeyDataDown1 != EMPTY) && (tempKeyDataDown2 == EMPTY) && (tempKeyDataDown1 != keyData)) {
            			tempKeyDataDown2 = keyData;
            		}
                }
                
                // JavaPOS clears DataEventEnabled whenever a data event is delivered, so it is set
                // again to receive the next key event.
                device.setDataEventEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
                
                // Only a JposException becomes an audit event and a KeyboardExceptionEvent; other
                // exceptions are just printed.
                if (e instanceof JposException) {
                	JposException jpe = (JposException)e;
                	
                	fireLater(
                		new ElectronicAuditEvent(
                			"ERROR DEVICE", 
                			getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended()),
                			"KEYBOARD ERROR:" + jpe.getErrorCodeExtended(),
                			String.valueOf(jpe.getErrorCode())
                		)
                	);
                	
                	fire(new KeyboardExceptionEvent(getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended())));
                }
            }
        }
    }
    
    /**
     * Returns the tracker to no keys held; skip is left unchanged.
     */
    private void clearTempData() {
    	tempKeyDataDown1 = EMPTY;
		tempKeyDataDown2 = EMPTY;
		keyUps = 0;
    }
    
    @Override
    public void statusUpdateOccurred(StatusUpdateEvent event) {
        if (initialized) {
            fire(new KeyboardStatusUpdatedEvent(event.getStatus()));
        }
    }
    
    /**
     * Names the system property read at the start of the constructor to get the JavaPOS logical
     * name.
     */
    protected String getLogicalNameSystemProperty() {
        return "keyboard.logicalName";
    }
    
    protected void checkMonitoringAvailability(String message) throws JposException {
        // CapPowerReporting 0 means the device cannot report power state, so a printer command
        // carrying the message is fired instead; 1 enables power notifications.
        if (device.getCapPowerReporting() != 0) {
            device.setPowerNotify(1);
        } else {
            fireLater(
                new ExecutePOSPrinterCommandEvent(
                    
                    VCLPOSPrinterCommand
                        .build("templates/device/monitoringDisabled.vcl", 3)
                        .putParameter("message", message)
                )
            );
        }
    }
    
    /**
     * Each when method registers a handler for one event class this model fires.
     */
    @Override
    public void whenKeyboardDataOccurred(EventHandler handler) {
        addEventHandler(KeyboardDataOccurredEvent.class, handler);
    }

    @Override
    public void whenKeyboardStatusUpdated(EventHandler handler) {
        addEventHandler(KeyboardStatusUpdatedEvent.class, handler);
    }

    @Override
    public void whenKeyboardErrorOccurred(EventHandler handler) {
        addEventHandler(KeyboardErrorOccurredEvent.class, handler);
    }

    @Override
    public void whenKeyboardException(EventHandler handler) {
        addEventHandler(KeyboardExceptionEvent.class, handler);
    }

    @Override
    public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {
        addEventHandler(ExecutePOSPrinterCommandEvent.class, eventHandler);
    }

    @Override
    public void whenDeviceError(EventHandler eventHandler) {
        addEventHandler(DeviceErrorEvent.class, eventHandler);
    }

    @Override
    public void whenElectronicAudit(EventHandler eventHandler) {
        addEventHandler(ElectronicAuditEvent.class, eventHandler);
    }
}
