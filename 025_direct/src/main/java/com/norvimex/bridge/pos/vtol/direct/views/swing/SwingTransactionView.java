/*
 * Drives a card sale or refund from a Swing window, passing each step to the presenters as events.
 * Sale or Refund records the chosen type in a static field and fires a start event. When the start
 * response arrives, the amount form is shown. Intro, or Enter in a data field, validates the form
 * and fires a payment event. Each approved payment is added to the sale's detail, and Finish,
 * Cancel or Hide fires a finish event whose response brings back the selection screen. Intro
 * depends on a start button having been pressed first, and every request is stamped with the
 * inherited store, node and last date time.
 */
package com.norvimex.bridge.pos.vtol.direct.views.swing;

import com.norvimex.bridge.bcore.business.representations.monitor.MonitorRepresentation;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.events.NotificationEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.FinishPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.FinishTransactionResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.PaymentMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.ShowAdditionalDataEvent;
import com.norvimex.bridge.pos.vtol.direct.events.StartTransactionMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.StartTransactionResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishInjectEvent;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtol.direct.representations.VtolRepresentation;
import com.norvimex.vtol.direct.util.POSUtil;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SwingTransactionView extends AbstractSwingView {
	
	protected static final Logger logger = Logger.getLogger(SwingTransactionView.class);  
	
	/**
	 * Static, so it is shared by every instance. It stays empty until a start button is pressed,
	 * and processIntroAction rejects any other value with an error.
	 */
	private static String trxType = "";		 
	
	public SwingTransactionView(final PosConfiguratorVtolDirect configurator) {
		super(new GuiFrameTransaction());		

		this.initialize(configurator);
		
		// Sale and Refund differ only in the type string. The same string goes both on the start
		// request and into trxType, so that processIntroAction later maps it to "Sale" or
		// "Refund".
		getMyFrame().getBtnVenta().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {				
				
				VtolCrDbRequestMessage requestMessage = getMessage();
				requestMessage.setTrxType("startTransactionSale");
				
				SwingTransactionView.trxType = "startTransactionSale";
				
				fire(new StartTransactionMessageEvent(requestMessage, true));					   				
			}
		});
		
		getMyFrame().getBtnDevol().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {				
				
				VtolCrDbRequestMessage requestMessage = getMessage();
				requestMessage.setTrxType("startTransactionRefund");
				SwingTransactionView.trxType = "startTransactionRefund";
				
				fire(new StartTransactionMessageEvent(requestMessage, true));				   				
			}
		});
		
		// The Intro button and Enter in any of the three text fields (a JTextField fires its
		// ActionListener on Enter) all go through the same validation and payment path.
		getMyFrame().getBtnIntro().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {							
				processIntroAction();				   				
			}
		});
		
		// The first flag is false here, so this finish is not a cancellation.
		getMyFrame().getBtnFinish().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {				
				
				VtolCrDbRequestMessage requestMessage = getMessage();
				requestMessage.setTrxType("finishTransaction");
				fire(new EmvKitFinishTransactionEvent(requestMessage, false, true));					   				
			}
		});
		
		// Cancel only fires the finish event after the user confirms; the first true flag marks the
		// finish as a cancellation, unlike the Finish button. Like the start buttons, the finish is
		// the person's request and gets its response, which brings back the selection.
		getMyFrame().getBtnCancel().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				boolean yes = getMyFrame().showCancelQuestion();
				
					if(yes){
						VtolCrDbRequestMessage requestMessage = getMessage();
						requestMessage.setTrxType("finishTransaction");
						 
						fire(new EmvKitFinishTransactionEvent(requestMessage, true, true));
					}
			}
		});
		
		// Hide fires the same cancelling finish as a confirmed Cancel, but without asking first.
		getMyFrame().getjButtonHide().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
																
				VtolCrDbRequestMessage requestMessage = getMessage();
				requestMessage.setTrxType("finishTransaction");
				
				fire(new EmvKitFinishTransactionEvent(requestMessage, true, true));					   				
			}
		});
		
		getMyFrame().getjTextFieldData1().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {	
				processIntroAction();
			}
		});
		
		getMyFrame().getjTextFieldData2().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {	
				processIntroAction();
			}
		});
		
		getMyFrame().getjTextFieldData3().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {	
				processIntroAction();				
			}
		});
		
		    
	}
	
	
	/**
	 * The payment request is fired only when validation passes and a start type is recorded. With
	 * trxType still empty, the "Transaccion incorrecta." error is shown and nothing is fired.
	 */
	private void processIntroAction() {
		
		
		if(validateIntroAction()){
			
			VtolCrDbRequestMessage requestMessage = getMessage();					
					
			if(trxType.equals("startTransactionSale")){
				 requestMessage.setTrxType("Sale"); 
			}else if (trxType.equals("startTransactionRefund")) {
				requestMessage.setTrxType("Refund");
				// Only a refund carries the original transaction's date, from data field 3, and
				// its ticket number, from data field 2.
				requestMessage.setOriginalDate(getMyFrame().getjTextFieldData3().getText());
				requestMessage.setOriginalTrxTicketNr(getMyFrame().getjTextFieldData2().getText());
			}else{
				getMyFrame().showError("Transaccion incorrecta.");
				return;
			}
			
			// The amount goes in cents, as validated ("12.50" is "1250").
			requestMessage.setAmount(POSUtil.validarMonto(getMyFrame().getjTextFieldData1().getText().trim(), 8));
			// Every payment goes out with plan "0" and payments "1", whatever the form holds.
			requestMessage.setPlan("0"); 	
			requestMessage.setPayments("1"); 
			
			fire(new PaymentMessageEvent(requestMessage));
		}
	}
	
	/**
	 * Reads the "swing.store" and "swing.terminal" entries as strings of digits. A missing key
	 * leaves that value as it was. A non-numeric or non-String value throws, and the exception is
	 * logged, not rethrown. Store is parsed first, so a bad store also skips the terminal.
	 */
	private void initialize(PosConfiguratorVtolDirect configurator){
		Map param = configurator.getOriginalMap();
		try{
			if (param.get("swing.store") !=null){
				store = Integer.valueOf((String)param.get("swing.store"));
			} 			
			if (param.get("swing.terminal") !=null){
				node = Integer.valueOf((String)param.get("swing.terminal"));
			}
		} catch (Exception e){
			logger.warn("Initialize not set store or terminal: " + e,e);
		}
	}		
	
	/**
	 * Each call stamps a fresh date time and also records it as lastDateTime.
	 */
	protected VtolCrDbRequestMessage getMessage() {
		return getMessage(null);
	}	
	
	/**
	 * Only a null argument fetches a new date from SwingNotTrxView.getDate(). Any non-null
	 * argument is ignored and lastDateTime is reused, so getMessage("x") carries the previous
	 * stamp, not "x".
	 */
	protected VtolCrDbRequestMessage getMessage(String dateTime) {
		VtolCrDbRequestMessage requestMessage = new VtolCrDbRequestMessage();
		requestMessage.setStore(store.toString());
		requestMessage.setNode(node.toString());
		
		if (dateTime == null){
			dateTime = SwingNotTrxView.getDate();			
		} else {
			dateTime = lastDateTime;
		} 
		lastDateTime = dateTime;
		requestMessage.setDateTime(dateTime);		
		
		return requestMessage;
	}
		
	@Override
	public void showSelection() {
		getMyFrame().showSelection();
	}

	@Override
	public void showAdditionalData(ShowAdditionalDataEvent event) {		
	
	}

	/**
	 * The approved payment is added to the detail and total of the sale, and the amount form comes
	 * back for the next payment.
	 */
	@Override
	public void finishPayment(FinishPaymentEvent event) {		
		VtolRepresentation vtol = event.getVtolRepresentation();
		getMyFrame().oneDataText();
		// The ticket total is multiplied by DecimalNumber.HUNDRED and given scale 0 so that it
		// parses as a BigInteger. The request amount is already a cents string.
		getMyFrame().addPaymentInfo(
				new BigInteger(event.getTicket().getTotal().mul(DecimalNumber.HUNDRED).newScale(0).toString()),
				StringUtils.defaultString(vtol.getCreditCardName()),
				new BigInteger(((VtolCrDbRequestMessage) event.getRequestMessage()).getAmount()),
				vtol.getAuthorization(), String.valueOf(vtol.getTicketNum()), vtol.getResponseMessage(),
				null, vtol.getVtolTransactionId());
	}

	/**
	 * Once the person has seen the error, the amount form comes back, where the sale goes on, is
	 * finished or is cancelled.
	 */
	@Override
	public void showErrorMessage(EmvKitShowErrorEvent event) {
		super.showErrorMessage(event);
		getMyFrame().oneDataText();
	}

	@Override
	public void showFinishInjectMessage(PinpadFinishInjectEvent event) {		
	}

	/**
	 * The start response always switches to the single amount field, whichever start type was
	 * requested.
	 */
	@Override
	public void startTransactionResponse(StartTransactionResponseEvent event) {
		getMyFrame().oneDataText();	
	}

	@Override
	public void finishTransactionResponse(FinishTransactionResponseEvent event) {		
		getMyFrame().showSelection();						
	}
	
	/**
	 * The constructor hands a GuiFrameTransaction to the superclass, which is what this cast
	 * expects.
	 */
	@Override
	public GuiFrameTransaction getMyFrame() {		
		return (GuiFrameTransaction)this.getFrame();
	}
	
	/**
	 * Only as many fields are checked as the frame shows. A count above 0 checks the amount, above
	 * 1 the ticket number (at most 4 digits), and above 2 the yyyyMMdd date. For example, with one
	 * field shown, data fields 2 and 3 are not checked. The first failure shows its error and
	 * returns false.
	 */
	private boolean validateIntroAction() {
		
		String data1 = getMyFrame().getjTextFieldData1().getText().trim();
		String data2 = getMyFrame().getjTextFieldData2().getText().trim();
		String data3 = getMyFrame().getjTextFieldData3().getText().trim();
		
		// validarMonto returns null for an invalid amount. That null is what the first check
		// tests.
		String monto = POSUtil.validarMonto(data1, 8);
		
		if(getMyFrame().getQtyDataText() > 0 && monto == null)
			getMyFrame().showError("Monto inv\ufffdlido");
		else if(getMyFrame().getQtyDataText() > 1 && !POSUtil.validarEntero(data2, 4))
			getMyFrame().showError("N\ufffdmero de ticket inv\ufffdlido, la longitud m\ufffdxima es de 4 caracteres.");
		else if(getMyFrame().getQtyDataText() > 2 && !POSUtil.validarFecha(data3, "yyyyMMdd"))
			getMyFrame().showError("Fecha inv\ufffdlida, el formato es YYYYMMDD.");
		else
			return true;
		
		return false;		
	}

    /**
     * Notifications, screen saver changes, keys and monitor status have no effect in this view.
     * Each of these handlers is empty.
     */
    public void whenNotification(EventHandler eventHandler) {
       //Do nothing 
    }

    public void whenScreenSaverDisabled(EventHandler eventHandler) {
       //Do nothing 
    }

    public void whenScreenSaverEnabled(EventHandler eventHandler) {
       //Do nothing 
    }

    public void fireNotification(NotificationEvent notificationEvent) {
       //Do nothing   
    }

    public void processKey(String key) {
        //Do nothing 

    }

    public void updateMonitorStatus(MonitorRepresentation monitorRepresentation) {
       //Do nothing 

    }

    public void whenShowPosMonitorStatusDetail(EventHandler eventHandler) {
      //Do nothing  

    }
	
}
