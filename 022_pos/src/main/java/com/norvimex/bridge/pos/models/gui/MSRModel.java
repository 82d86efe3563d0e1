package com.norvimex.bridge.pos.models.gui;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.deviceevent.POSMSREventBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.msr.IMSRModel;
import com.norvimex.bridge.pos.devices.msr.events.MSRCreditDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRStatusUpdatedEvent;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.models.gui.devices.AbstractDeviceModel;

/**
 * Card reader model that forwards track data and status events and sends claim and release
 * commands.
 */
public class MSRModel extends AbstractDeviceModel implements IMSRModel{

	/** False while the card is read for a customer credit (ClaimCredMSREvent): its account goes with the tracks. */
	private boolean notCredit = true;

	public MSRModel(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
                posCommunicator.setListener("MSR_DEVICE", this);
	}

    @Override
    public void listen(MessageBean messageBean) {
        if (messageBean.getNativeMessage()!=null) {
            POSMSREventBean event = (POSMSREventBean) messageBean.getNativeMessage();

            logger.debug("event type: "+event.getEventType()+ " status: " + event.getStatus());

            // The four tracks are passed with the account and expiry; the name fields are left null.
            // A card's account and expiry (YYMM) are the digits of track 2 before and after '='.
            String track2 = new String(event.getTrack2Data() == null ? new byte[0] : event.getTrack2Data()).replaceAll("[^0-9=]", "");
            int eq = track2.indexOf('=') < 0 ? track2.length() : track2.indexOf('=');
            String expiry = track2.length() >= eq + 5 ? track2.substring(eq + 1, eq + 5) : null;
            if (event.getEventType().equals(POSMSREventBean.EVENT_TYPE_DATA) && !notCredit) {
                fire(new MSRCreditDataOccurredEvent(event.getTrack1Data(), event.getTrack2Data(), event.getTrack3Data(), event.getTrack4Data(),
                        track2.substring(0, eq), expiry, null, null, null, null, null, null, null));
            } else if (event.getEventType().equals(POSMSREventBean.EVENT_TYPE_DATA)) {
                // Track contents hold card data and are not written to the log
                fire(new MSRDataOccurredEvent(event.getTrack1Data(), event.getTrack2Data(), event.getTrack3Data(), event.getTrack4Data(), track2.substring(0, eq), expiry, null, null, null, null, null, null, null));
            } else if (event.getEventType().equals(POSMSREventBean.EVENT_TYPE_ERROR)) {
                // Errors are only logged; no event is fired for them.
                logger.debug("MSR ERROR EVENT - tipo: " + event.getErrorCode());
            } else if (event.getEventType().equals(POSMSREventBean.EVENT_TYPE_STATUS)) {
                fire(new MSRStatusUpdatedEvent(event.getStatus()));
            }
          }
    }

    @Override
    public void claimMSR() {
		logger.debug("claim MSR");

		// Unlike the check reader, only "enabled" is sent, with no action parameter.
		MessageToDevice messageToGui = new MessageToDevice("MSR_RESPONSE");
		messageToGui.putParameter("enabled", "true");

		sendMessageToDevice(messageToGui);
    }

    @Override
    public void releaseMSR() {
		logger.debug("release MSR");
		MessageToDevice messageToGui = new MessageToDevice("MSR_RESPONSE");
		messageToGui.putParameter("enabled", "false");
		sendMessageToDevice(messageToGui);
    }

    @Override
    public void setNotTypeCredit(boolean value) {
        notCredit = value;
    }

    @Override
    public void whenMSRDataOccurred(EventHandler handler) {
		addEventHandler(MSRDataOccurredEvent.class, handler);
    }

    /**
     * Registers nothing, so status events fired in listen reach no handler through this method.
     */
    @Override
    public void whenMSRStatusUpdated(EventHandler handler) {
		//nothing to do here
    }

    /**
     * Registers nothing; error events are never fired anyway.
     */
    @Override
    public void whenMSRErrorOccurred(EventHandler handler) {
		//nothing to do here
    }

    @Override
    public void whenMSRException(EventHandler handler) {
		//nothing to do here
    }

    @Override
    public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {
		//nothing to do here
    }

    @Override
    public void whenMSRCreditDataOccurred(EventHandler eventHandler) {
		addEventHandler(MSRCreditDataOccurredEvent.class, eventHandler);
    }

    @Override
    public void whenElectronicAudit(EventHandler eventHandler) {
		//nothing to do here
    }
	
}
