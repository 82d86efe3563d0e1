package com.norvimex.bridge.conn.adapter.comunication;

import com.norvimex.bridge.conn.adapter.posmessage.QVSMessageToDevice;
import com.norvimex.bridge.core.IConstants;

import org.apache.log4j.Logger;

import qvs.RPAMEventListener;
import qvs.RPAMEvents.ActivateMICREvent;
import qvs.RPAMEvents.ActivateMarqueeDisplayEvent;
import qvs.RPAMEvents.ConnectTimeoutEvent;
import qvs.RPAMEvents.DeactivateMarqueeDisplayEvent;
import qvs.RPAMEvents.DisplayEvent;
import qvs.RPAMEvents.DisplayExEvent;
import qvs.RPAMEvents.DrawerOpenEvent;
import qvs.RPAMEvents.FieldLevelInput2Event;
import qvs.RPAMEvents.FieldLevelInputEvent;
import qvs.RPAMEvents.IOProcWaitEvent;
import qvs.RPAMEvents.LoadMarqueeDisplayEvent;
import qvs.RPAMEvents.LockEvent;
import qvs.RPAMEvents.MessageLightEvent;
import qvs.RPAMEvents.MsrLockEvent;
import qvs.RPAMEvents.MsrUnlockEvent;
import qvs.RPAMEvents.OfflineEvent;
import qvs.RPAMEvents.OfflineLightEvent;
import qvs.RPAMEvents.OfflineTotalsDataEvent;
import qvs.RPAMEvents.OnlineEvent;
import qvs.RPAMEvents.PrintEjectEvent;
import qvs.RPAMEvents.PrintEvent;
import qvs.RPAMEvents.PrintExEvent;
import qvs.RPAMEvents.ReceiptCutEvent;
import qvs.RPAMEvents.RunningTotalDataEvent;
import qvs.RPAMEvents.ScaleReadEvent;
import qvs.RPAMEvents.ScannerLockEvent;
import qvs.RPAMEvents.ScannerUnlockEvent;
import qvs.RPAMEvents.TermIPLControlEvent;
import qvs.RPAMEvents.TermNumberChangedEvent;
import qvs.RPAMEvents.TermReloadEvent;
import qvs.RPAMEvents.ToneEvent;
import qvs.RPAMEvents.TotalsReadEvent;
import qvs.RPAMEvents.TotalsWriteEvent;
import qvs.RPAMEvents.UnlockEvent;
import qvs.RPAMEvents.UserDataEvent;
import qvs.RPAMEvents.WaitLightEvent;

/**
 * Clase que recibe los eventos de QVS
 */
public class QVSEventListener implements RPAMEventListener, IConstants {
	/**
	 * Tracks the last WaitLight state: true only while the most recent WaitLight event carried
	 * NewValue 1.
	 */
	private boolean inWait = false;
	protected static Logger logger = Logger.getLogger(QVSEventListener.class);
	private QVSComunicator comunicator;
	/**
	 * Shared by every handler and replaced on each event, so it holds only the message of the
	 * latest delivery; handlers running at once would overwrite each other's message here.
	 */
	private QVSMessageToDevice data;	

	public boolean isInWait() {
		return inWait;
	}

	/**
	 * Constructor de la clase
	 * @param _comunicator Instancia del objeto Comunicator
	 */
	public QVSEventListener(QVSComunicator _comunicator){
		this.comunicator = _comunicator;
	}

	/**
	 * Env√≠a el mensaje al interprete
	 * @param data Mensaje que contiene el contenido information
	 */
	private void delivery(QVSMessageToDevice data){
		// Every handler that forwards an event ends here, so the interpreter must be set on the
		// communicator before the first event arrives.
		comunicator.getInterpreter().receiveMessage(data);
	}
	
	/**
	 * Any nonzero alpha entry mode counts as alpha mode; only 0 gives false.
	 */
	public boolean isAlphaEntryMode(){
		int alphaEntryMode = comunicator.getTerminal().getIOProc().getAlphaEntryMode();
		if(alphaEntryMode==0)
			return false;
		else
			return true;
	}

	/**
	 * Dispara en respuesta a un evento IOProcWait
	 * @param event Evento a procesar
	 */
	public void IOProcWait(IOProcWaitEvent event) {
		// The terminal's IOProc is read here and read again for the message, so a mode change in
		// between can make the logged value differ from the one sent.
		logger.debug("AlphaEntryMode = "+isAlphaEntryMode());
		data = new QVSMessageToDevice();
		data.setDeviceType("KEYBOARD_DEVICE");
		// The keyboard message carries only the alpha mode flag, not the IOProcWait event itself.
		data.setData(new Boolean(isAlphaEntryMode()));
		delivery(data);
	}

	/**
	 * Dispara en respuesta a un evento Online
	 * @param event Evento a procesar
	 */
	public void Online(OnlineEvent event) {
		logger.info("QVS is online");
	}

	/**
	 * Dispara en respuesta a un evento Offline
	 * @param event Evento a procesar
	 */
	public void Offline(OfflineEvent event) {
		logger.info("QVS is offline");
	}
	
	/**
	 * Dispara en respuesta a un evento ConnectTimeout
	 * @param event Evento a procesar
	 */	
	public void ConnectTimeout(ConnectTimeoutEvent event) {
		logger.info("QVS is ConnectTimeout");
		// A connect timeout starts a new Connect right away, with no delay or retry limit, so
		// repeated timeouts give repeated connect attempts.
		comunicator.getTerminal().Connect();
	}

	/**
	 * Dispara en respuesta a un evento Display
	 * @param event Evento a procesar
	 */
	public void Display(DisplayEvent event) {
	}

	/**
	 * Dispara en respuesta a un evento DisplayEx
	 * @param event Evento a procesar
	 */
	public void DisplayEx(DisplayExEvent event) {
		logger.debug("Ha ocurrido un evento de DisplayEx\n" +
				"------ Device: "+event.Device+" ------\n" +
				event.Row1Text + "\n" +
				event.Row2Text + "\n" +
				"-----------------------");
		
		// Only Device 0 and 1 reach the display device; DisplayEx events for any other device are
		// logged and dropped.
		if(event.Device == 0 || event.Device == 1){
			data = new QVSMessageToDevice();
			data.setDeviceType("DISPLAY_DEVICE");
			data.setData(event);	
			delivery(data);
		}
	}

	/**
	 * Dispara en respuesta a un evento Print
	 * @param event Evento a procesar
	 */
	public void Print(PrintEvent event) {
	}
	
	/**
	 * Dispara en respuesta a un evento PrintEx
	 * @param event Evento a procesar
	 */
	public void PrintEx(PrintExEvent event) {
		logger.debug("Ha ocurrido un evento de PrintEx\n" +
				"------ Station: "+event.Station+" ------\n" +
				"Comando: "+event.Command + "\n" +
				"Largo de los datos: "+event.DataLen + "\n" +
				"-----------------------");
		
		// Every PrintEx event goes to the printer device whatever its Station or Command;
		// filtering is left to the receiver.
		data = new QVSMessageToDevice();
		data.setDeviceType("PRINTER_DEVICE");
		data.setData(event);	
		delivery(data);	
		
	}

	/**
	 * Dispara en respuesta a un evento FieldLevelInput
	 * @param event Evento a procesar
	 */
	public void FieldLevelInput(FieldLevelInputEvent event){
	}
	
	/**
	 * Dispara en respuesta a un evento Lock
	 * @param event Evento a procesar
	 */
	public void Lock(LockEvent event) {
	}

	/**
	 * Dispara en respuesta a un evento Unlock
	 * @param event Evento a procesar
	 */
	public void Unlock(UnlockEvent event) {
	}
	
	/**
	 * Dispara en respuesta a un evento MsrLock
	 * @param event Evento a procesar
	 */
	public void MsrLock(MsrLockEvent event) {
		logger.debug("MSR " + "Lock");
		
		// Lock and unlock share the MSR_DEVICE type, so the receiver tells them apart by the event
		// class in the payload.
		data = new QVSMessageToDevice();
		data.setDeviceType("MSR_DEVICE");
		data.setData(event);	
		delivery(data);			
	}

	/**
	 * Dispara en respuesta a un evento MsrUnlock
	 * @param event Evento a procesar
	 */
	public void MsrUnlock(MsrUnlockEvent event) {		
		logger.debug("MSR " + "Unlock");
		
		data = new QVSMessageToDevice();
		data.setDeviceType("MSR_DEVICE");
		data.setData(event);	
		delivery(data);				
	}

	/**
	 * Dispara en respuesta a un evento ActivateMarqueeDisplay
	 * @param event Evento a procesar
	 */
	public void ActivateMarqueeDisplay(ActivateMarqueeDisplayEvent event){
	}

	/**
	 * Dispara en respuesta a un evento DeactivateMarqueeDisplay
	 * @param event Evento a procesar
	 */
	public void DeactivateMarqueeDisplay(DeactivateMarqueeDisplayEvent event){
	}

	/**
	 * Dispara en respuesta a un evento LoadMarqueeDisplay
	 * @param event Evento a procesar
	 */	
	public void LoadMarqueeDisplay(LoadMarqueeDisplayEvent event){
	}
	
	/**
	 * Dispara en respuesta a un evento OfflineTotalsData
	 * @param event Evento a procesar
	 */
	public void OfflineTotalsData(OfflineTotalsDataEvent event){
	}
	
	/**
	 * Dispara en respuesta a un evento PrintEject
	 * @param event Evento a procesar
	 */
	public void PrintEject(PrintEjectEvent event){
	}
	
	/**
	 * Dispara en respuesta a un evento ReceiptCut
	 * @param event Evento a procesar
	 */
	public void ReceiptCut(ReceiptCutEvent event){		
	}
	
	/**
	 * Dispara en respuesta a un evento TermIPLControl
	 * @param event Evento a procesar
	 */
	public void TermIPLControl(TermIPLControlEvent event){		
	}
	
	/**
	 * Dispara en respuesta a un evento TermReload
	 * @param event Evento a procesar
	 */
	public void TermReload(TermReloadEvent event){
	}
	
	/**
	 * Dispara en respuesta a un evento UserData
	 * @param event Evento a procesar
	 */
	public void UserData(UserDataEvent event){		//business event
		logger.debug("Ha ocurrido un evento de UserData(Business event)");
		// UserData events are sent to the GUI device as business events, with the raw event as
		// payload.
		data = new QVSMessageToDevice();
		data.setDeviceType("GUI_DEVICE");
		data.setData(event);	
		delivery(data);		
	}
	
	/**
	 * Dispara en respuesta a un evento ScannerUnlock
	 * @param event Evento a procesar
	 */
	public void ScannerUnlock(ScannerUnlockEvent event){
		logger.debug("Scanner "+"Unlock");
		// Scanner lock and unlock share SCANNER_DEVICE, so the event class is what tells them
		// apart.
		data = new QVSMessageToDevice();
		data.setDeviceType("SCANNER_DEVICE");
		data.setData(event);	
		delivery(data);			
	}

	/**
	 * Dispara en respuesta a un evento ScannerLock
	 * @param event Evento a procesar
	 */	
	public void ScannerLock(ScannerLockEvent event){		
		logger.debug("Scanner "+"Lock");
		data = new QVSMessageToDevice();
		data.setDeviceType("SCANNER_DEVICE");
		data.setData(event);	
		delivery(data);			
	}
	
	/**
	 * Dispara en respuesta a un evento RunningTotalData
	 * @param event Evento a procesar
	 */
	public void RunningTotalData(RunningTotalDataEvent event){		
	}

	/**
	 * Dispara en respuesta a un evento WaitLight
	 * @param event Evento a procesar
	 */
	public void WaitLight(WaitLightEvent event) {
		String sValue = "0";
		// Only NewValue 1 turns the wait light on; any other value, not just 0, turns it off.
		if(event.NewValue==1){
			inWait = true;
			sValue = "1";
		}
		else{
			inWait = false;
			sValue = "0";
		}
		
		data = new QVSMessageToDevice();
		data.setDeviceType("WAIT_LIGHT");
		// The wait light state goes out as the string "1" or "0", not as the event or a Boolean.
		data.setData(sValue);	
		delivery(data);		
	}

	/**
	 * Dispara en respuesta a un evento MessageLight
	 * @param event Evento a procesar
	 */
	public void MessageLight(MessageLightEvent event) {
	}

	/**
	 * Dispara en respuesta a un evento OfflineLight
	 * @param event Evento a procesar
	 */
	public void OfflineLight(OfflineLightEvent event) {
	}

	/**
	 * Dispara en respuesta a un evento FieldLevelInput2
	 * @param event Evento a procesar
	 */
	public void FieldLevelInput2(FieldLevelInput2Event event){
	}

	/**
	 * Dispara en respuesta a un evento DrawerOpen
	 * @param event Evento a procesar
	 */	
	public void DrawerOpen(DrawerOpenEvent event){
		
	}

	/**
	 * Dispara en respuesta a un evento TotalsWrite
	 * @param event Evento a procesar
	 */	
	public void TotalsWrite(TotalsWriteEvent event){
		
	}
	/**
	 * Dispara en respuesta a un evento TotalsRead
	 * @param event Evento a procesar
	 */	
	public void TotalsRead(TotalsReadEvent event){
		
	}
	/**
	 * Dispara en respuesta a un evento TermNumberChanged
	 * @param event Evento a procesar
	 */	
	public void TermNumberChanged(TermNumberChangedEvent event){
		
	}
	
	/**
	 * Dispara en respuesta a un evento ScaleRead
	 * @param event Evento a procesar
	 */	
	public void ScaleRead(ScaleReadEvent event){
		
	}
	
	/**
	 * Dispara en respuesta a un evento ActivateMICR
	 * @param event Evento a procesar
	 */	
	public void ActivateMICR(ActivateMICREvent event){
		
	}
	
	/**
	 * Dispara en respuesta a un evento Tone
	 * @param event Evento a procesar
	 */	
	public void Tone(ToneEvent event){
		
	}	
}
