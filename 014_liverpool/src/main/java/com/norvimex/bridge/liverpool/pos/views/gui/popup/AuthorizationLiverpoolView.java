/*
 * Runs a supervisor authorization popup that asks either for a supervisor name or for a password,
 * depending on the first request's operation. For the name step the scanner is claimed, so the
 * name can be keyed in onIntro or scanned in processScannerDataOccurred; both send supervisorName
 * plus an entry method to additionalDataProcess. The password step sends supervisorPassword. Claim
 * and release events go out through fireNoProcess and are mirrored in isScannerActive, which
 * callers can read. F11 is handled as a cancel alongside the standard cancel command.
 */
package com.norvimex.bridge.liverpool.pos.views.gui.popup;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationRequestData;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.pos.gui.CommandConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.messages.authorization.IAuthorizationLiverpoolView;
import com.norvimex.bridge.liverpool.pos.messages.authorization.events.AuthorizationRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.views.gui.popup.AuthorizationView;

import java.util.HashMap;
import java.util.Map;

public class AuthorizationLiverpoolView extends AuthorizationView implements
IAuthorizationLiverpoolView
{
	/**
	 * Set by showAuthorizationMessage and read by onIntro and processScannerDataOccurred. Before
	 * the first show it is "", so a keyed answer takes the password branch and scans are ignored.
	 */
	private String operation = "";
	private boolean isScannerActive = false;
	
    public AuthorizationLiverpoolView(POSInterfaceFacade posCommunicator)
    {
        super(posCommunicator);
    }
	
	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.pos.messages.authorization.IAuthorizationLiverpoolView#showAuthorizationMessage(com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent)
	 */
	public void showAuthorizationMessage(AuthorizationRequestEvent event)
    {
        MessageToDevice response;
        // Only the first authorization request decides the operation, prompt and subtitle.
        AuthorizationRequestData rep = (AuthorizationRequestData) event.getRepresentation().getAuthorizationRequests().get(0);
        operation = rep.getOperation();
        
        if(operation.equals("supervisorName")){
        	// The scanner is claimed before the name popup is sent, so a scan can answer it. The
        	// image, data and button parameters are all sent empty or false.
        	fireClaimScannerEvent();
        	response = new MessageToDevice("POPUP_ING_EVENT");
            response.putParameter("image1", "");
            response.putParameter("image21", "");
            response.putParameter("image22", "");
            response.putParameter("ingresoData", "");
            response.putParameter("botonEditar",Boolean.FALSE.toString());
            response.putParameter("botonEnviar",Boolean.FALSE.toString());
            response.putParameter("botonImprimir",Boolean.FALSE.toString());    
        }else{
        	response = new MessageToDevice("PASSWORD_POPUP_ING_EVENT");
        }

        AdditionalDataCallback callback =  null;
        // Only the Liverpool event carries a callback; for other events the popup is sent with a
        // null callback.
        if(event instanceof AuthorizationRequestLiverpoolEvent){
        	callback = ((AuthorizationRequestLiverpoolEvent) event).getAdditionalDataCallback();
        }
		MessageToDeviceUtils.addStandardParams(response, null);
    	MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);
		response.putParameter("titulo",Messages.get("autorization.title.popup"));
		response.putParameter("prompt",rep.getMessage());
		String subtitulo = "";
		// The request may be the Liverpool subclass, which can carry an optional
		// authorizationSubtitle. Any other request keeps the subtitle as "".
		if( (Object) rep instanceof com.norvimex.bridge.liverpool.bcore.business.representations.requests.AuthorizationRequestData){
 			com.norvimex.bridge.liverpool.bcore.business.representations.requests.AuthorizationRequestData ard = (com.norvimex.bridge.liverpool.bcore.business.representations.requests.AuthorizationRequestData) (Object) rep;
 			if(ard.getAdditionalInformation()!=null && ard.getAdditionalInformation("authorizationSubtitle") != null)
 				subtitulo = (String) ard.getAdditionalInformation("authorizationSubtitle");
		}
		
		response.putParameter("subtitulo",subtitulo);
        sendMessageToDeviceFocus(response,callback);
    }
	@Override
	public void listen(MessageBean messageBean) {
		if((isService(messageBean)) && MessageToDeviceUtils.traininMode != null){
    		if(MessageToDeviceUtils.traininMode){
    			return;
    		}
    	}
		super.listen(messageBean);
		// After normal dispatch, a message whose key is F11 is also routed to onCancel.
		if(getMotorKey(messageBean)==CommandConstantsLiverpool.F11_COMMAND){
			onCancel(messageBean);
		}
	}
	
	@Override
	public void onIntro(MessageBean message) {
		String result[] = validateMessage(message, MessageConstants.ResponseData.INGRESO_DATA_TXT, CommandConstants.INTRO_COMMAND);
		if (result != null) {
			Map additionalData = new HashMap();
			if(operation.equals("supervisorName")){
				// KYD marks the name as keyed; processScannerDataOccurred uses SCNR for a scanned
				// name.
				additionalData.put("supervisorEntryMethod", EntryMethodData.KYD);
				additionalData.put("supervisorName", result[0]);
				// The scanner claimed for the name step is released, as when the name is scanned.
				fireReleaseScannerEvent();
				additionalDataProcess(additionalData);
			}else{
				additionalData.put("supervisorPassword", result[0]);
				// The password branch also releases the scanner, although only the name step
				// claims it.
				fireReleaseScannerEvent();
				additionalDataProcess(additionalData);
			}
		}
	}

	public void onCancel(MessageBean messageBean)
    {
        String result[] = validateMessage(messageBean,MessageConstants.ResponseData.EMPTY_TXT,CommandConstants.CANCEL_COMMAND);
        String result2[] = validateMessage(messageBean,MessageConstants.ResponseData.EMPTY_TXT,CommandConstantsLiverpool.F11_COMMAND);
        // Both keys release the scanner, but the standard cancel then sets isScannerActive back to
        // true, while F11 leaves it false.
        if(result!=null || result2!=null){
        	fireReleaseScannerEvent();
        	if(result!=null){
        		isScannerActive = true;
        	}
        	additionalDataCancel();
        }
    }

    public void onBack(MessageBean messageBean){
    	// Goes back without checking the key, releasing the scanner first.
    	fireReleaseScannerEvent();
    	additionalDataBack();
	}
    
	public void processScannerDataOccurred(String data)
	{
		if (data != null)
		{
			logger.error("TP-150 Scanned Data: " + data);
		}
		// Scanned data is used only during the name step; scans at any other time are dropped.
		if(operation.equals("supervisorName")){
			Map additionalData = new HashMap();
			additionalData.put("supervisorEntryMethod", EntryMethodData.SCNR);
			additionalData.put("supervisorName", data);
        	fireReleaseScannerEvent();
			additionalDataProcess(additionalData);
		}
    }
	
	protected void fireClaimScannerEvent()
    {
        fireNoProcess(new ClaimScannerEvent());
        // The flag is updated only after the event has been fired.
        isScannerActive = true;
    }

    protected void fireReleaseScannerEvent()
    {
        fireNoProcess(new ReleaseScannerEvent());
        isScannerActive = false;
    }
    
    /* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.pos.messages.authorization.IAuthorizationLiverpoolView#isScannerActive()
	 */
    public boolean isScannerActive(){
    	return isScannerActive;
    }
    
	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.pos.messages.authorization.IAuthorizationLiverpoolView#whenClaimScanner(com.norvimex.bridge.mvp.EventHandler)
	 */
	public void whenClaimScanner(EventHandler handler)
    {
        // The claim event class is loaded once and cached in the static field.
        addEventHandler(claimScannerEventClass == null ? claimScannerEventClass =
                loadClass(
                    "com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent") : claimScannerEventClass, handler);
    }

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.pos.messages.authorization.IAuthorizationLiverpoolView#whenReleaseScanner(com.norvimex.bridge.mvp.EventHandler)
	 */
	public void whenReleaseScanner(EventHandler handler)
    {
		// The release event class is loaded once and cached in the same way.
		addEventHandler(releaseScannerEventClass == null ? releaseScannerEventClass =
                loadClass(
                    "com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent") : releaseScannerEventClass, handler);
    }

	static Class claimScannerEventClass;
	static Class releaseScannerEventClass;
	// Loads an event class by name; the result is cached in the static fields above
	static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // A missing class is rethrown as an unchecked NoClassDefFoundError, with the original
            // exception kept as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
