/*
 * Extends the base pinpad model so that each pinpad operation goes either to a shared pinpad
 * library singleton, when the mobile pinpad flag is set, or to the superclass. The constructor
 * initializes that singleton, reads the flag once and copies it into the BPOS configuration. In
 * mobile mode an operation fires an announce event, records the pending event as last event, sets
 * this model as the singleton's listener and calls the library. Responses come back through
 * processResponse, which dispatches on response code and then on the type of the last event.
 * Errors go through finishTransaction, which fires an error display and, for most event types, a
 * finish-transaction event.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.liverpool.pos.adapter.pinpadConnector.PinpadParadoxLibraryImplementation;
import com.norvimex.bridge.liverpool.pos.config.xml.XMLBPOSConfigurator;
import com.norvimex.bridge.liverpool.pos.utils.ConfiguratorHelperPOS;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishInjectEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadQueryPanMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent;
import com.norvimex.bridge.pos.vtol.direct.exception.VtolDirectPosBusinessException;
import com.norvimex.bridge.pos.vtol.direct.exception.VtolDirectPosExceptionFactory;
import com.norvimex.bridge.pos.vtol.direct.models.pinpad.PinpadModel;
import com.norvimex.pinpadConnector.IPinpadController;
import com.norvimex.pinpadConnector.dto.PinpadConfirmDTO;
import com.norvimex.pinpadConnector.dto.PinpadDTO;
import com.norvimex.pinpadConnector.dto.PinpadInjectDTO;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.pinpadConnector.dto.PinpadResponseDTO;
import com.norvimex.pinpadConnector.util.PinpadUtil;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtol.direct.entities.ResponseMessage;

import org.apache.log4j.Logger;
import com.norvimex.vtol.direct.entities.EmvkitErrorCodes;

public class PinpadLiverpoolModel extends PinpadModel { 
  
	private Logger logger = Logger.getLogger(PinpadLiverpoolModel.class);
	/**
	 * Accumulates state parsed by PinpadUtil.evaluateVtolResponse in injectKeysResponse and
	 * confirm; its force-injection flag feeds checkPending.
	 */
	private PinpadDTO pinpadDTO = new PinpadDTO();
    /**
     * Fixed at construction; every public operation branches on it.
     */
    private boolean isPinpadMovil;
    /**
     * Set in startInjectKeys to the inverse of the force-injection flag and passed on with the
     * PinpadInjectKeysEvent fired for response code "62".
     */
    private boolean checkPending;
    
	public PinpadLiverpoolModel(ITaskManager taskManager, IPinpadController pinpadController, PosConfiguratorVtolDirect configurator) 
	{
		super(taskManager, pinpadController, configurator);
        // A configuration registered under "BPOSCONF" that is not an XMLBPOSConfigurator makes
        // this cast throw ClassCastException.
        XMLBPOSConfigurator posConf = (XMLBPOSConfigurator)ConfiguratorHelperPOS.getInstance().getConfig("BPOSCONF");        
        // The singleton is stored in a static field, so each new instance reassigns it and runs
        // setConfigurator and init on it again.
        shared = PinpadParadoxLibraryImplementation.getInstance();
        shared.setConfigurator(configurator);
        shared.init();
        isPinpadMovil =  shared.isPinpadMovilEnabled();        
        // Copies the flag into the BPOS configuration so that code reading that configuration sees
        // the same mode.
        posConf.getBposConfigurator().setPinpadMovil(isPinpadMovil);
	}	
	
	/**
	 * Shared by all instances, and its single listener setting is why every mobile call sets the
	 * listener to this right before calling the library.
	 */
	static PinpadParadoxLibraryImplementation shared;	

	public void startInjectKeys(PinpadStartInjectKeysEvent event) 
	{
        logger.error("startInjectKeys - " + isPinpadMovil);
    	if (isPinpadMovil) {
			try {
                fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_START_INJECT),
                        event));
				logger.debug("event startInjectKeys: " + event);
				setLastEvent(event);
                // With forced injection, checkPending becomes false; otherwise it is true.
                checkPending = !pinpadDTO.isForceKeysInjection();
				shared.setListener(this);
				shared.startInjectKeys();
			} catch (Exception e) {
				logger.error("Error desconocido: " + e, e);
				fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR),
						getLastEvent()));
				// The last event is cleared on failure so that later responses are not attributed
				// to the failed start.
				setLastEvent(null);
			}
		} else {
            logger.error("super.startInjectKeys");
            super.startInjectKeys(event);
		}
	}
	
	public void cancel(PinpadCancelEvent event) 
	{
		// Mobile cancel neither announces nor touches the last event; the library's response still
		// goes to processResponse.
		if (isPinpadMovil) {
			shared.setListener(this);
			shared.cancel();			
		} else {
			super.cancel(event);
		}
	}

	public void injectKeysResponse(PinpadInjectKeysResponseEvent event)
	{
        logger.error("injectKeysResponse - " + isPinpadMovil);
    	if (isPinpadMovil) {
    		try {          
    			String tokens = event.getTags();            
    			// The tags are parsed with the flag true before injecting, and the same token
    			// string is sent to the library in a PinpadInjectDTO.
    			pinpadDTO = PinpadUtil.evaluateVtolResponse(tokens, pinpadDTO,
    					true);    
                fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_INJECTING),
                        event));    
    			PinpadInjectDTO dtoInject = new PinpadInjectDTO();
    			dtoInject.setToken(tokens);
    			shared.setListener(this);
    			shared.injectKeys(dtoInject);		
    		} catch (Exception e) {
    			logger.error("Error desconocido: " + e, e);
    			fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR),
    					event));
    			setLastEvent(null);
    		}    		
    	} else {
            logger.error("super.injectKeysResponse");
            super.injectKeysResponse(event);
    	}
	}

    /**
     * Checks run in this order: code "62" fires PinpadInjectKeysEvent whatever the last event is,
     * code "01" with a message fires that text as an announcement, and only then does the last
     * event's type decide. A null message is ignored, and the cast assumes the payload is a
     * PinpadResponseDTO.
     */
    public void processResponse(ResponseMessage message) 
    {
        logger.error("processResponse - " + isPinpadMovil);
        if (isPinpadMovil) {
            if (message != null) {
                PinpadResponseDTO dto = (PinpadResponseDTO) message.getMessage();
                if (dto.getResponseCode() != null
                        && dto.getResponseCode().equals("62")) {
                    fire(new PinpadInjectKeysEvent(getLastEvent(), dto.getTokenInject(), checkPending));                    
                } else if (dto.getResponseCode() != null && dto.getResponseCode().equals("01")
                        && dto.getMessage() != null) {
                    fire(new EmvKitShowAnnounceEvent(dto.getMessage(), getLastEvent()));
                } else if (getLastEvent() instanceof PinpadReadCardEvent) {                    
                    // For a card read only code "03" ends the transaction with the pinpad error
                    // and cancel set; other codes do nothing here.
                    if (dto.getResponseCode() != null && dto.getResponseCode().equals("03")) {
                        finishTransaction(
                                VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_ERROR, dto
                                        .getMessage()), true);
                    }
                } else if (getLastEvent() instanceof PinpadOnlyReadCardEvent) {
                    PinpadReadCardDTO pinpadReadCardDTO = ((PinpadOnlyReadCardEvent) getLastEvent()).getDto();                
                    // Without the init-inject flag an only-read response does nothing. With it,
                    // text is sent to the pinpad and the transaction ends with an error.
                    if (pinpadReadCardDTO.isInitInject()) {
                        shared.setListener(this);
                        shared.sendText();
                        finishTransaction(
                                VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_ERROR, dto
                                        .getMessage()), true);
                    }
                } else if (getLastEvent() instanceof PinpadStartInjectKeysEvent) {
                    if (dto.getResponseCode() != null
                            && dto.getResponseCode().equals("03")) {
                        finishTransaction(
                                VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_ERROR, dto
                                        .getMessage()), true);

                    } else {
                        // A finished injection is reported only when the user requested it;
                        // automatic injections end without an event. Last event is cleared in both cases.
                        AbstractVtolDirectEvent lastEvent = getLastEvent();
                        // The event is captured before clearing so it can still be checked and
                        // attached to the finish event.
                        cleanLastEvent();
                        if (((PinpadStartInjectKeysEvent) lastEvent).isUserRequest()) {
                            PinpadFinishInjectEvent event = new PinpadFinishInjectEvent(lastEvent, dto);
                            fire(event);
                        }
                    }
                }
            }
        } else {
            logger.error("super.processResponse");
            super.processResponse(message);
        }     

    }

    /**
     * Captures and clears the last event before delegating, so the fired events refer to the
     * operation that was pending.
     */
    private void finishTransaction(VtolDirectPosBusinessException e, boolean cancelTrx) {
          AbstractVtolDirectEvent event = getLastEvent(); cleanLastEvent();
          finishTransaction(e, cancelTrx, event);
    }

    private void cleanLastEvent() {
    logger.debug("ProcessResponse generate event - OK"); setLastEvent(null);
}

	public void confirm(PinpadConfirmEvent event) 
	{
        logger.error("confirm - " + isPinpadMovil);
        if (isPinpadMovil) {
            try {
                logger.debug("CS:: event confirm: " + event);
                fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_CONFIRMING),
                        event));
                // Query-PAN confirmations leave the last event alone, so the pending operation
                // keeps receiving responses.
                if (!event.isQueryPan()) {
                    setLastEvent(event);
                }
                PinpadConfirmDTO dto = event.getDto();
                // Chip tokens are parsed with the flag false, and the removeOptionalKeys result is
                // passed to the library as the string "true" or "false".
                pinpadDTO = PinpadUtil.evaluateVtolResponse(dto.getChipTokens(), pinpadDTO, false);
                dto.setOptionalKeys(Boolean.valueOf(pinpadDTO.removeOptionalKeys()).toString());
                shared.setListener(this);
                shared.confirm(dto);
            } catch (Exception e) {
                logger.error("Error desconocido: " + e, e);
                fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR),
                        event));
                setLastEvent(null);
            }
        } else {
            logger.error("super.confirm");
            super.confirm(event);
        }
	}

	public void readCard(PinpadReadCardEvent event) 
	{	
        logger.error("readCard - " + isPinpadMovil);
    	if (isPinpadMovil) {

    		// A read attempted while key injection is pending ends at once with PINPAD_BUSY, and
    		// the pending injection keeps its last event.
    		if (validatePinpadBusy(event))
    			return;
    		
    		try {
                fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_READING_CARD),
                        event));
				logger.debug("event readCard: " + event);
				setLastEvent(event);			
				PinpadReadCardDTO dto = event.getDto();
				shared.setListener(this);
				shared.readCard(dto);
	
			} catch (Exception e) {
				logger.error("Error desconocido: " + e, e);
				setLastEvent(null);
				finishTransaction(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), true, event);
			}
		} else {
            logger.error("super.readCard");
            super.readCard(event);
		}
	}
	
	public void onlyReadCard(PinpadOnlyReadCardEvent event) 
	{
        logger.error("onlyReadCard - " + isPinpadMovil);
        // No exception handling on this path, so failures from the library reach the caller.
        if (isPinpadMovil) {
            fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_ONLY_READING_CARD),
                    event));
            logger.debug("event onlyReadCard: " + event);
            setLastEvent(event);
            PinpadReadCardDTO dto = event.getDto();
            shared.setListener(this);
            shared.readCardOnly(dto);
        } else {
            logger.error("super.onlyReadCard");
            super.onlyReadCard(event);
        }
	}

	/**
	 * Busy means the last event is a PinpadStartInjectKeysEvent, that is, an injection is started
	 * and not yet finished or cleared.
	 */
	private boolean validatePinpadBusy(AbstractVtolDirectEvent event) {
		
		logger.error("validatePinpadBusy");
		if (pinpadDTO != null && 
				getLastEvent() != null &&
				getLastEvent() instanceof PinpadStartInjectKeysEvent) {
			finishTransaction(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_BUSY), true, event);		
			return true;
		}
		return false;
	}

	/**
	 * A null event fires nothing. Start-inject and query-PAN events get only the error display;
	 * every other type also gets EmvKitFinishTransactionEvent with the cancel flag.
	 */
	private void finishTransaction(VtolDirectPosBusinessException e,
			boolean cancelTrx, AbstractVtolDirectEvent event) {
		logger.error("finishTransaction");
		if (null != event) {
			fire(new EmvKitShowErrorEvent(e,
					event));
			if (!(event instanceof PinpadStartInjectKeysEvent) && 
					!(event instanceof PinpadQueryPanMessageEvent)) {  
			fire(new EmvKitFinishTransactionEvent(event, cancelTrx)); }
			logger.debug("CS:: event finishTransaction - goto null");
		}
	}

}
