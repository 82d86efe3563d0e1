/*
 * Connects a MICR check reader to the event model. It registers as the MICR_DEVICE listener and
 * starts or ejects the reader with MICR_RESPONSE messages. It turns incoming device events into
 * data, error or status events for handlers registered per event class through the when methods.
 * whenMICRException, whenExecutePOSPrinterCommand and whenElectronicAudit only log and register
 * nothing, so those events reach no handler here.
 */
package com.norvimex.bridge.pos.models.gui;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.deviceevent.POSMICREventBean;
import com.norvimex.bridge.deviceevent.POSMSREventBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.micr.IMICRModel;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.micr.events.MICRErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.micr.events.MICRStatusUpdatedEvent;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.models.gui.devices.AbstractDeviceModel;

import org.apache.log4j.Logger;

public class MICRModel extends AbstractDeviceModel implements IMICRModel {
	
	private Logger log = Logger.getLogger(getClass());	
	 
	public MICRModel(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);

		posCommunicator.setListener("MICR_DEVICE", this);
	}

        @Override
    public void listen(MessageBean messageBean) {

        // Messages without a native payload are skipped. A payload is cast to POSMICREventBean, so
        // a payload of another type throws ClassCastException.
        if (messageBean.getNativeMessage()!=null) {
            POSMICREventBean event = (POSMICREventBean) messageBean.getNativeMessage();

            log.debug("MICRModel - event type: "+event.getEventType()+ " status: " + event.getStatus());

			if (event.getEventType().equals(POSMICREventBean.EVENT_TYPE_DATA)) {
				log.debug(			
					event.getRawData() + " " +
					event.getAccountNumber() + " " +
					event.getAmount() +  " " +
					event.getBankNumber() + " " +
					event.getCheckType() + " " +
					event.getCountryCode() + " "+
					event.getEPC() + " " +
					event.getSerialNumber() + " " +
					event.getTransitNumber()
				);
				
				// Check type and country code are appended to an empty string, so they reach the
				// event as text; the other fields are passed as they come.
				fire(new MICRDataOccurredEvent(
					event.getRawData(),
					event.getAccountNumber()  ,
					event.getAmount() ,
					event.getBankNumber() ,
					event.getCheckType() + "",
					event.getCountryCode() + "",
					event.getEPC(),
					event.getSerialNumber(),
					event.getTransitNumber() 
				));
			} else if (event.getEventType().equals(POSMSREventBean.EVENT_TYPE_ERROR)) {
				log.debug("MICR ERROR EVENT - tipo: " + event.getErrorCode());
				// The fired event carries only a text message built from the error code; no other
				// field of the device event is passed on.
				fire(new MICRErrorOccurredEvent("MICR ERROR- tipo:" + event.getErrorCode()));
			} else if (event.getEventType().equals(POSMSREventBean.EVENT_TYPE_STATUS)) {
                fire(new MICRStatusUpdatedEvent(event.getStatus()));
            }
          }
	}

  	/**
  	 * Claim and release send the same MICR_RESPONSE message type. Only the enabled flag and ACTION
  	 * tell the device which to do: START here, EJECT on release.
  	 */
  	public void claimMICR(){
		log.debug("claim MICR");

		MessageToDevice messageToGui = new MessageToDevice("MICR_RESPONSE");
		messageToGui.putParameter("enabled", "true");
		messageToGui.putParameter("ACTION", "START");

		sendMessageToDevice(messageToGui);
	}

    public void releaseMICR(){
		log.debug("release MICR");
		MessageToDevice messageToGui = new MessageToDevice("MICR_RESPONSE");
		messageToGui.putParameter("enabled", "false");
		messageToGui.putParameter("ACTION", "EJECT");
		sendMessageToDevice(messageToGui);
	}
	
	/**
	 * Each when method adds the handler for one event class, so a handler only receives the events
	 * fired from listen for that class.
	 */
	public void whenMICRDataOccurred(EventHandler handler) {
		log.debug("whenMICRDataOccurred MICR");		
		addEventHandler(MICRDataOccurredEvent.class, handler);
	}

	public void whenMICRStatusUpdated(EventHandler handler) {
		log.debug("whenMICRStatusUpdated MICR");
		addEventHandler(MICRStatusUpdatedEvent.class, handler);
	}

	public void whenMICRErrorOccurred(EventHandler handler) {
		log.debug("whenMICRErrorOccurred MICR");
		addEventHandler(MICRErrorOccurredEvent.class, handler);
	}

	/**
	 * Only logs the call; the handler is not stored, so it is never invoked.
	 */
	public void whenMICRException(EventHandler handler) {
		log.debug("whenMICRException MICR");
		//nothing to do here
	}

	public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {
		log.debug("whenExecutePOSPrinterCommand MICR");
		//nothing to do here
	}

	public void whenElectronicAudit(EventHandler eventHandler) {
		log.debug("whenElectronicAudit MICR");
		//nothing to do here
	}
}
