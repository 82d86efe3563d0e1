/*
 * Drives the Liverpool point-of-sale login screen. It builds LOGIN_EVENT messages for the device,
 * turns the key codes received through listen into actions, and fires login, training-mode,
 * terminal-report and key-injection events. Several static fields are shared by every instance:
 * lastCommand, trainingModeFlag and the cached event classes. Every redraw goes through
 * sendLoginEvent, which also claims the scanner. Key injection starts with a confirmation choice
 * raised by Alt+F1, and its accept callback runs processPinpadStartInjectKeys. Presenters
 * subscribe through the whenX methods, which register handlers for event classes loaded by name.
 */
package com.norvimex.bridge.liverpool.pos.views.gui;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningData;
import com.norvimex.bridge.liverpool.bcore.entities.RangoTiempoInyeccionLlaves;
import com.norvimex.bridge.liverpool.pos.events.InjectKeysEvent;
import com.norvimex.bridge.liverpool.pos.gui.CommandConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.login.events.LiverpoolLoginPerformedEvent;
import com.norvimex.bridge.liverpool.pos.login.events.TerminalReportEvent;
import com.norvimex.bridge.liverpool.pos.login.events.TrainingModeEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.liverpool.pos.utils.Utils;
import com.norvimex.bridge.liverpool.pos.views.ILoginLiverpoolView;
import com.norvimex.bridge.liverpool.pos.views.gui.util.DumpUtil;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.views.gui.keyboard.LoginView;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LoginLiverpoolView extends LoginView implements ILoginLiverpoolView {
	
	/** Terminal pos asociado */
	private TerminalRepresentation lastRepresentation;

	/**
	 * Holds the motor key of the previous message seen by listen. Key 27 is tracked specially: two
	 * 27 keys in a row reset it to 0, and onTotal uses it to tell whether 27 came just before a
	 * Total. It is static, so every instance shares it.
	 */
	private static int lastCommand = 0;

	/**Mode training flag**/
	private static boolean trainingModeFlag=false;


	public void requireFocus(Object textField) {
		// Passing null also overwrites lastRepresentation with null, so a later resetForm or
		// onHideService redraws without terminal data until updateForm supplies one again.
		sendLoginEvent(null);
	}
	
	public void resetForm() {
		// Clearing user and pass before the redraw drops the credentials from a previous attempt.
		user = null;
		pass = null;
		sendLoginEvent(lastRepresentation);
	}	

	public void updateForm(TerminalRepresentation representation) {
		lastRepresentation = representation;
		sendLoginEvent(representation);
	}
	
	private void sendLoginEvent(TerminalRepresentation representation) {
		// The scanner is claimed on every redraw, before the message is built, so each return to
		// the login screen takes the scanner back for this view.
		fireNoProcess(new ClaimScannerEvent());
	 	lastRepresentation = representation;
	 	MessageToDevice message = new MessageToDevice("LOGIN_EVENT");
		 // The representation may be null here when the call comes through requireFocus.
		 MessageToDeviceUtils.addStandardParams(message, representation);
		message.putParameter("lblData1", Messages.get("label.login.noEmpleado"));
		message.putParameter("lblData2", Messages.get("label.login.clave"));
		sendMessageToDeviceFocus(message);			
	}
	
	public LoginLiverpoolView(final POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
		serviceEnabled = true;
	}

	
	public void showWarning(final String message) {
		final WarningData warning = new WarningData();
		warning.setMessage(message);
		// When the warning popup closes, the callback redraws the login form through onHideService
		// with the last stored representation.
		fire(new ShowWarningEvent(warning, null, new PopupCallback() {
			public void execute() {
				onHideService();
			}
		}));
	}

	@Override
	protected void onHideService() {
		updateForm(lastRepresentation);
	}


	private void processPinpadStartInjectKeys(){
		// Terminal and store default to 1 when the values from MessageToDeviceUtils are blank or
		// non-numeric. The isNotBlank check is needed because isNumeric accepts an empty string.
		Integer terminalCode=new Integer(1);
		Integer storeCode=new Integer(1);
		if(StringUtils.isNotBlank(MessageToDeviceUtils.getTerminalCode())
				&& StringUtils.isNumeric(MessageToDeviceUtils.getTerminalCode())){
			terminalCode=new Integer(MessageToDeviceUtils.getTerminalCode());
		}
		if(StringUtils.isNotBlank(MessageToDeviceUtils.getStoreCode())
				&& StringUtils.isNumeric(MessageToDeviceUtils.getStoreCode())){
			storeCode=new Integer(MessageToDeviceUtils.getStoreCode());
		}
		logger.error("Utils.isDilisaNip():"+Utils.isDilisaNip());
		if(Utils.isDilisaNip()){
			// Each range holds terminal numbers as "start-end" plus a millisecond step. The last
			// range that contains this terminal wins, because the loop never breaks. With no match
			// the wait stays 0.
			if(Utils.getRangosTiempoInyeccionLlaves()!=null && Utils.getRangosTiempoInyeccionLlaves().size()>0){
				int milisegundosAesperar = 0;
				for(int i=0; i<Utils.getRangosTiempoInyeccionLlaves().size(); i++){
					RangoTiempoInyeccionLlaves rangoLlaves=(RangoTiempoInyeccionLlaves)Utils.getRangosTiempoInyeccionLlaves().get(i);  
					String[] rangoLlavesStr=rangoLlaves.getNoTerminales().split("-");
					Integer inicio=new Integer(rangoLlavesStr[0]);
					Integer fin=new Integer(rangoLlavesStr[1]);
					if(terminalCode.compareTo(inicio)>=0 && terminalCode.compareTo(fin)<=0){
						milisegundosAesperar =new Integer(rangoLlaves.getMs()).intValue();
					}
				}
				// The wait grows with the terminal number, which staggers terminals: with range
				// "1-20" at 500 ms, terminal 7 sleeps 7 × 500 = 3500 ms. The sleep blocks the
				// calling thread.
				int totalMilisegundos = milisegundosAesperar*terminalCode.intValue();
				try{
					Thread.sleep(totalMilisegundos);
				}catch(Exception ee){
					logger.error("beginRemoval2 - Error sleep:"+ee,ee);
				}
			}
			// Fired after the wait even when the sleep was interrupted, since the catch only logs.
			fire(new InjectKeysEvent(storeCode.toString(),terminalCode.toString()));
		}else{
			// Without the Dilisa NIP setting, store and terminal go into a VTOL request and the
			// pinpad injection event fires at once, with no wait.
			VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(storeCode.toString(), terminalCode.toString());
			fire(new PinpadStartInjectKeysEvent(requestMessage,true));
		}
	}


    public void listen(MessageBean messageBean) {
		logger.debug("Entro al metodo listen");


		// While training mode is on, service messages are dropped before any handling; a null mode
		// counts as off.
		if(this.isService(messageBean) && (MessageToDeviceUtils.traininMode!=null && MessageToDeviceUtils.traininMode))
			return;

		try{
			logger.debug("getMotorKey(messageBean):"+getMotorKey(messageBean));


		}catch (Throwable th){
			logger.error("Error getMotorKey"+th,th);
		}
		// lastCommand is updated only after super.listen, so any handler reached from it still
		// sees the previous key. onTotal relies on this to test whether 27 came just before.
		super.listen(messageBean);

		// Example: keys 27, 27 leave lastCommand at 0. A 27 followed by another key stores that
		// other key. A single 27 stays recorded.
		if(lastCommand==27 && getMotorKey(messageBean)==27){
			lastCommand=0;
		}else{
			lastCommand=getMotorKey(messageBean);
		}

		// Liverpool shortcuts run after the base handling, and only one of the four branches can
		// match a given key.
		if(getMotorKey(messageBean)==CommandConstantsLiverpool.CTRL_F2_COMMAND)
			onCtrlF2();
		else if(getMotorKey(messageBean)==CommandConstantsLiverpool.ALT_F1_COMMAND)
			onAltF1();
		else if(getMotorKey(messageBean)==CommandConstantsLiverpool.CTRL_F11_COMMAND)
			onCtrlF11();
		else if(getMotorKey(messageBean)==CommandConstantsLiverpool.CTRL_F12_COMMAND)
			onCtrlF12();
	}
	
	public void onCtrlF2(){
        fire(new TerminalReportEvent("SOLICITUD"));
    }

	public void onAltF1(){
		// The choice popup asks for confirmation. Accepting starts key injection; cancelling
		// redraws the login screen through requireFocus(null).
		fire(new AdditionalDataChoiceRequestEvent("Choice",
				Messages.get("login.injectKeys.confirmation"),
				new AdditionalDataCallback() {
					public void process(Map additionalData) {
						processPinpadStartInjectKeys();
					}

					public void onCancel() {
						requireFocus(null);
					}
				}, ConstantsLiverpool.ChoiceType.CHOICE_BUTTON.intValue()));
	}

	// Toggles the root log level between ALL and ERROR
	private void onCtrlF11(){
		try {
			// Nothing changes when the root logger has no level set. Any level other than ALL
			// switches to ALL.
			if (org.apache.log4j.Logger.getRootLogger() != null && org.apache.log4j.Logger.getRootLogger().getLevel() != null) {
				if(Logger.getRootLogger().getLevel().equals(Level.ALL)){
					Logger.getRootLogger().setLevel(Level.ERROR);
				}else{
					Logger.getRootLogger().setLevel(Level.ALL);
				}
			}
		}catch(Exception e){
			logger.error("Error seteando log: "+e,e);
		}
	}
	
	//GenerarDump()
	private void onCtrlF12(){
		try {
			 // The wait light is turned off in finally, so it does not stay on if the heap dump
			 // throws.
			 getPosCommunicator().sendMessageWaitLight(true);

			DumpUtil.dumpHeap();
		} finally {
			 getPosCommunicator().sendMessageWaitLight(false);
		}
	}

	public void onIntro(MessageBean messageBean) {
		logger.debug("onIntro:");

		// The login text yields the user at index 0 and the password at index 1. onLogin then
		// fires with the current training flag.
		String[] resultLogin = validateMessage(messageBean, MessageConstants.ResponseData.LOGIN_TXT, CommandConstants.INTRO_COMMAND);
		logger.debug("onIntro - resultLogin:"+resultLogin);

		if(resultLogin != null) {

			user = resultLogin[0];
			pass = resultLogin[1];
			onLogin();
		}

		// The same Intro is then checked as empty-text input, and this runs even after a login
		// attempt. A value containing TRAIN flips the shared training flag and fires it, so a
		// second such Intro switches it back.
		String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
		if(result != null && StringUtils.contains(result[0],"TRAIN")) {
			trainingModeFlag= !trainingModeFlag;
			TrainingModeEvent event = new TrainingModeEvent();
			event.setTrainingModeFlag(trainingModeFlag);
			fire(event);
		}
			// The virtual keyboard is switched off after every Intro, whichever branch ran.
			this.setActiveVirtualKeyBoard(false);
	}	
	

	public void onTotal(MessageBean messageBean) {	
		String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.TOTAL_COMMAND);
		if(result != null) {
			// A Total right after a 27 key consumes that marker and tells the browser to drop
			// focus; otherwise Total does nothing here.
			if(lastCommand==27) {
				lastCommand=0;
				MessageToDevice message = new MessageToDevice("BROWSER_LOSEFOCUS_EVENT");
				sendMessageToDevice(message, false, true);
			}
		}
	}	
	
	protected void onLogin() {
		LiverpoolLoginPerformedEvent event = new LiverpoolLoginPerformedEvent();
		event.setTrainingModeFlag(trainingModeFlag);
		fire(event);
	}

	/**
	 * Cached event class, loaded on first registration and shared by all instances.
	 */
	private static Class claimScannerEventClass;	

	public void whenClaimScannerEvent(EventHandler eventHandler) {
		// The ternary loads the class only while the cache is null and stores it in the same
		// expression. A missing class surfaces as NoClassDefFoundError from loadClass. The other
		// whenX methods follow the same pattern.
		addEventHandler(claimScannerEventClass == null ? claimScannerEventClass = loadClass("com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent") : claimScannerEventClass, eventHandler);
	}	
	
	private static Class showWarningEventClass;
	
	public void whenShowWarningEvent(EventHandler eventHandler) {
		addEventHandler(showWarningEventClass == null ? showWarningEventClass = loadClass("com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent") : showWarningEventClass, eventHandler);
	}
	
	private static Class terminalReportEventClass;
	
	public void whenTerminalReport(EventHandler handler) {
		addEventHandler(terminalReportEventClass == null ? terminalReportEventClass = loadClass("com.norvimex.bridge.liverpool.pos.login.events.TerminalReportEvent") : terminalReportEventClass, handler);
	}
	
	private static Class additionalDataChoiceRequestEventClass;
	
	   public void whenAdditionalDataChoiceRequest(EventHandler handler) {
	    	addEventHandler(additionalDataChoiceRequestEventClass == null ? additionalDataChoiceRequestEventClass = loadClass("com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent") : additionalDataChoiceRequestEventClass, handler);
	   }	
	
	private static Class budgetQueryServiceEventClass;
    
   public void whenBudgetQueryServiceEvent(EventHandler handler) {
		addEventHandler(budgetQueryServiceEventClass == null ? budgetQueryServiceEventClass = loadClass("com.norvimex.bridge.liverpool.pos.sale.events.BudgetQueryServiceEvent") : budgetQueryServiceEventClass, handler);
   }
			
   private static Class getServiceBrowserEventClass;	
   
    public void whenGetServiceBrowserEvent(EventHandler handler) {
    	addEventHandler(getServiceBrowserEventClass == null ? getServiceBrowserEventClass = loadClass("com.norvimex.bridge.liverpool.pos.browser.events.GetServiceBrowserEvent") : getServiceBrowserEventClass, handler);
    }

	public void whenTrainingMode(EventHandler handler) {
		addEventHandler(trainingModeEventClass == null ? trainingModeEventClass = loadClass("com.norvimex.bridge.liverpool.pos.login.events.TrainingModeEvent") : trainingModeEventClass, handler);
	}

	private static Class trainingModeEventClass;

	public void updateTrainingMode(TerminalRepresentation representation, Boolean trainingMode) {
		// The MessageToDeviceUtils setting changes before the redraw, so the form is built with
		// the new mode; this view's flag follows afterwards. A null trainingMode fails on unboxing
		// at the last line.
		MessageToDeviceUtils.traininMode = trainingMode;
		updateForm(representation);
		trainingModeFlag=trainingMode;
	}

	public void setUserData(String data) {
		// Sends only the user field to the device and leaves the rest of the form as it is.
		MessageToDevice message = new MessageToDevice("LOGIN_SET_USER_EVENT");
		message.putParameter("user", data);
		sendMessageToDeviceFocus(message);
	}

	private static Class pinpadStartInjectKeysEventClass;

	public void whenPinpadStartInjectKeys(EventHandler handler) {
		addEventHandler(pinpadStartInjectKeysEventClass == null ? pinpadStartInjectKeysEventClass = loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent") : pinpadStartInjectKeysEventClass, handler);
	}

	public void whenLoginFailed(EventHandler handler) {
		addEventHandler(pinpadStartInjectKeysEventClass == null ? pinpadStartInjectKeysEventClass = loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent") : pinpadStartInjectKeysEventClass, handler);
	}

	public void whenChangePassword(EventHandler handler) {
	}

	public void whenShowFunctionsMenu(EventHandler handler) {
	}

	/**
	 * Redraws the form once a task of the login (terminal report, processing pop-up) ends, which
	 * turns the wait light off so the device answers held meanwhile (the printer's 9999) get in.
	 */
	public void updateStatus() {
		sendLoginEvent(lastRepresentation);
	}

	public Boolean getTrainingMode() {
		// Wraps the static flag, so every instance reports the same mode.
		return new Boolean(trainingModeFlag);
	}

	private static Class injectKeysEventClass;
	
	public void whenInjectKeys(EventHandler eventHandler) {
		addEventHandler(injectKeysEventClass == null ? injectKeysEventClass = loadClass("com.norvimex.bridge.liverpool.pos.events.InjectKeysEvent") : injectKeysEventClass, eventHandler);
	}

	public void updateViewImage(String urlFolder) {
	}

	@Override
	public void turnOnOffScreen() {

	}

	public void whenTurnOnOffSecondView(EventHandler handler) {

	}

	/** Loads an event class by name, failing with NoClassDefFoundError when absent. */
	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
