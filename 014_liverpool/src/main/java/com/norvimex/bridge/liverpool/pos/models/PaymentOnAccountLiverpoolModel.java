/*
 * Runs the payment-on-account flow at the point of sale against the current BridgeCore activity,
 * and reports results by firing events to handlers registered through the when... methods. Most
 * actions are pushed as Tasks. The data the core asks for builds up in the inherited
 * savedAdditionalData over repeated passes: an additional-data or submenu exception fires a
 * request event, and that event's callback calls beginPaymentOnAccountTransaction again with the
 * answered fields. beforeOperation saves a copy of the data on each pass into stackList, which
 * goToSelection pops to step back. optionId must be set before beginPaymentOnAccountTransaction or
 * goToSelection runs, and clearData resets all shared state.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.activities.PaymentSegmentCardActivity;
import com.norvimex.bridge.liverpool.bcore.business.activities.SelectTransactionLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.activities.SellingLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalSubMenuException;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.config.xml.XMLBPOSConfigurator;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuRequestEvent;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.AdditionalSegmentDataEvent;
import com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.HideProcessingPaymentAccountEvent;
import com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.PaymentOnAccountTypeSelectedEvent;
import com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.SegmentAddedEvent;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToOptionSelectedEvent;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent;
import com.norvimex.bridge.liverpool.pos.utils.ConfiguratorHelperPOS;
import com.norvimex.bridge.liverpool.pos.utils.Utils;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.PaymentOnAccountModel;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent;
import com.norvimex.bridge.pos.sale.events.PaymentSelectedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaymentOnAccountLiverpoolModel extends PaymentOnAccountModel implements IPaymentOnAccountLiverpoolModel {

	private static Logger logger = LoggerFactory.getLogger(PaymentOnAccountLiverpoolModel.class);

	/**
	 * Transaction subtype code chosen by the caller. It is compared with equals against
	 * TransactionSubtypeLiverpool codes, so beginPaymentOnAccountTransaction and goToSelection
	 * need it to be non-null.
	 */
	protected Integer optionId;
	
	/**
	 * Kept as a field rather than a local because the error popup callback in addSegment reads it
	 * later, to remove that entry before retrying.
	 */
	private String field;

	/**
	 * Set when a card-input request for a pinpad device is detected in
	 * beginPaymentOnAccountTransaction; reset only by clearData or the setter.
	 */
	private boolean ppadActive;
	
	// Snapshots of the additional data, one per step, used to navigate back
	private List stackList = new ArrayList();
	
	public PaymentOnAccountLiverpoolModel(ITaskManager taskManager, BridgeCore bridgeCore) {
		super(taskManager, bridgeCore);
	}

	/**
	 * Returns null unless the core's current representation is a TerminalRepresentation.
	 */
	public TerminalRepresentation getTerminalRepresentation(){
		if (bridgeCore.getRepresentation()!=null && bridgeCore.getRepresentation() instanceof TerminalRepresentation)
			return (TerminalRepresentation)bridgeCore.getRepresentation();
		else return null;
	}
	
	/**
	 * Only the PAYMENT_ON_ACCOUNT code qualifies; null gives false.
	 */
	public boolean isValidOptionId(Integer optionId) {
			if(optionId!=null){
				if (optionId.intValue() == TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT.getCode()) {
					return true;
				}
			}	
		return false;
	}
	
	
	/**
	 * True for exactly five card and promass subtypes; null or any other code gives false.
	 */
	public boolean isValidSubTrx(Integer optionId) {
		if(optionId!=null){
			if (optionId.intValue() == TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD.getCode()) {
				return true;
			}  else if (optionId.intValue() == TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD.getCode()) {
				return true;
			} else if (optionId.intValue() == TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO.getCode()) {
				return true;
			} else if (optionId.intValue() == TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD.getCode()) {
				return true;
			} else if (optionId.intValue() == TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD.getCode()) {
				return true;
			}
				
		}	
	return false;
	}
	
	public void beginPaymentOnAccountTransaction(final Map additionalData) {
		push(new Task() {
			public void execute(long taskId) {
				try {
					if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
						if (!(additionalData==null || additionalData.isEmpty())) {
							savedAdditionalData.putAll(additionalData);
						}
						// The snapshot is pushed before validateVADData adds the configured
						// channel defaults, so stack entries hold only what the caller supplied;
						// the defaults are filled in again on every pass.
						beforeOperation();
						validateVADData();
						// For the services-payment subtype nothing is selected and no event fires,
						// but the data is still cleared below.
						if(!optionId.equals(new Integer(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS.getCode())))
							{
							((SelectTransactionLiverpoolActivity) bridgeCore.getActivity())
									.selectTransaction(optionId, savedAdditionalData);
							fire(new PaymentOnAccountTypeSelectedEvent());
							logger.error("soy pago de tarjeta lvp");
							}
						// Cleared only after a clean pass; on every exception path below the data
						// is kept, so the next call adds to it instead of starting over.
						savedAdditionalData.clear();
					} else {
						logger.error("ERROR [" + this.getClass().getName() + "]: BC activity:"
								+ bridgeCore.getActivity());
						cancelTransaction();
					}
				} catch (BcAdditionalSubMenuException e) {					
					// onBack hands this same callback to goToSelection, which re-enters the flow
					// through process with the previous step's data.
					fire(new AdditionalSubMenuRequestEvent("SubMenuPagos", e.getAdditionalDataRepresentation(),new AdditionalDataCallbackWithBack(){
						public void process(Map additionalData) {
							beginPaymentOnAccountTransaction(additionalData);
						}
						public void onCancel() {
							 cancelTransaction();
						}
						public void onBack() {
							goToSelection(this);									
						}
						}, null, null));
				} catch (BcAdditionalDataRequiredException e) {					
					String title = "InputData";
					
					// Title choice: a list request uses "InputDataList", and a pinpad card request
					// overrides either title with "CardInputData". For example, a list exception
					// that is also a pinpad request ends up with "CardInputData".
					boolean cardInputData = Utils.validateDevicePPAD(e);
					
					if(e instanceof BcAdditionalDataListRequiredException)
						title =  "InputDataList"; 				
					
					if(cardInputData == true) {
						title= "CardInputData";
						ppadActive = true;
					}
					
					
					fire(new AdditionalDataRequestEvent(title, e.getAdditionalDataRepresentation(),new AdditionalDataCallbackWithBack(){
						public void process(Map additionalData) {
							beginPaymentOnAccountTransaction(additionalData);
						}
						public void onCancel() {
							cancelTransaction();
						}
						public void onBack() {
							goToSelection(this);									
						}						
					}, null, null));
				} catch (BcBusinessException be) {
					
					// With a context string, only that field is removed (and "entryMethod" too for
					// "account"), so the retry asks again for just that value. Without one,
					// everything is cleared and the retry starts from scratch. Exceptions that are
					// not BcException leave the data untouched.
					if(be instanceof BcException)
					{
						if (((BcException) be).getContextString() != null){
							String field = ((BcException) be).getContextString();
							savedAdditionalData.remove(field);
							if (field.equals("account")){
								savedAdditionalData.remove("entryMethod");
							}
						}
						else{
							savedAdditionalData.clear();
						}
					
					}
					
					fire(new ErrorOccurredEvent(be, null, new PopupCallback() {                                                          
						public void execute() {
							
							// Retries with whatever data survived the removal above.
							beginPaymentOnAccountTransaction(savedAdditionalData);
						}
					}));
				}
			}
		});
	}

	public void totalizeTransaction() {		
		push(new Task() {
			public void execute(long taskId) {				
				try {
					
					// This ValidationException is not caught here, so it propagates out of the
					// task.
					if (!(bridgeCore.getActivity() instanceof SellingActivity)) {
						throw new ValidationException("error.sales.trxNotInitialized");
					}
					((SellingActivity) bridgeCore.getActivity()).totalizeTransaction(null, null);
					resetValues();
					fire(new PaymentSelectedEvent(optionId));
					
				} catch (BcException e) {
				// A BcException with code 11158 fires SegmentAddedEvent instead of returning to
				// sales. Any other code fires ReturnToSalesEvent and is rethrown.
				if (11158 == e.getCode()){
					fire(new SegmentAddedEvent());
				}else {				
					fire(new ReturnToSalesEvent());
					throw e;
					} 
				}
			}
		});
}
	
	/**
	 * Null amount or segment skips parsing, which is how the retry callbacks call it. Parse
	 * failures become ValidationExceptions with their own keys; for example, segment "abc" makes
	 * new Integer throw, giving error.INVALID_SEGMENT.
	 */
	public void addSegment(final String amount, final String segment, final Map additionalData){
		
		push(new Task() {
			public void execute(long taskId) {
					try{
						if (amount != null){
							try{
								savedAdditionalData.put("amount", new DecimalNumber(amount));
							}catch(Exception e){
								throw new ValidationException("error.AMOUNT_NOT_ALLOWED");
							}	
						}
						if (segment != null){
							try{
								savedAdditionalData.put("segment", new Integer(segment));
							}catch(Exception e){
								throw new ValidationException("error.INVALID_SEGMENT");
							}	
						}
						if (!(additionalData==null || additionalData.isEmpty())) {
							savedAdditionalData.putAll(additionalData);
						}
						beforeOperation();
									
						// If the activity is not a PaymentSegmentCardActivity, nothing is sent,
						// yet the data is still cleared and SegmentAddedEvent fires.
						if (bridgeCore.getActivity() instanceof PaymentSegmentCardActivity) {
							((PaymentSegmentCardActivity) bridgeCore.getActivity())
								.addSegment(savedAdditionalData);
										
						}
						savedAdditionalData.clear();
						fire(new SegmentAddedEvent());
						}
						catch (BcAdditionalDataRequiredException e) {	
							// Only the first requested field is inspected. "segment" fires
							// SegmentAddedEvent, any other field fires AdditionalSegmentDataEvent,
							// and the saved data is kept for the next call.
							FieldRequestData frd = (FieldRequestData)e.getAdditionalDataRepresentation().getFieldRequests().get(0);
							field = frd.getField();
							if (field.equals("segment")){
								fire(new SegmentAddedEvent()) ;
							}
							else {
								fire(new AdditionalSegmentDataEvent()) ;
							}
							
						}
						catch (ValidationException e) {	
							// The data is cleared before the popup, so the retry starts from an
							// empty map.
							savedAdditionalData.clear();
							fire(new ErrorOccurredEvent(e, null, new PopupCallback() {                                                          
								public void execute() {
									addSegment(null, null, savedAdditionalData);
								}
							}));
						}
						catch (BcBusinessException be) {	
							// The context field is removed only when the popup is acknowledged,
							// just before the retry.
							field =  be.getContextString();
							fire(new ErrorOccurredEvent(be, null, new PopupCallback() {                                                          
								public void execute() {
									savedAdditionalData.remove(field);
									addSegment(null, null, savedAdditionalData);        
								}
							}));
						}
				}
		});
	}
	
	public void logoff() {
		fire(new LogoffPerformedEvent());
	}
	
	public void cancelTransaction(final String cancelationCode, final String cancelText) {
		push(new Task() {
			public void execute(long taskId) {
				// With no selling activity there is nothing to cancel in the core, so only the
				// local state is reset.
				if (!isTransactionInCourse()) {
					fire(new CancelTransactionEvent());
					clearData();
				} else if (bridgeCore.getActivity() instanceof SellingLiverpoolActivity) {
					try {
						((SellingLiverpoolActivity) bridgeCore.getActivity())
								.cancelTransaction(cancelationCode, cancelText);

						// Read after the core cancellation so the event carries the terminal state
						// as it is after cancelling; clearData does not touch it.
						TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
						clearData();
						fire(new TransactionCanceledEvent(terminalRepresentation));
						
						log("INFO", "CANCEL TRANSACTION","cancelationCode:" + cancelationCode);				
					} catch (BcBusinessException be) {
						// On failure the data is cleared and acknowledging the popup restarts the
						// payment flow from an empty map.
						savedAdditionalData.clear();
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {                                                          
							public void execute() {
								beginPaymentOnAccountTransaction(savedAdditionalData);
							}
						}));
					}
				}
			}
		});
	}

	public void returnToSelect() {
		push(new Task() {
			public void execute(long taskId) {
				// A selling activity returns to selection, a selection activity logs off, and
				// anything else raises a ValidationException.
				if (bridgeCore.getActivity() instanceof SellingActivity) {
					((SellingLiverpoolActivity) bridgeCore.getActivity()).returnSelect();
					fire(new ReturnToSelectPerformedEvent());
				} else if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
                                        logoff();
                                } else {
					throw new ValidationException("error.sales.trxNotInitialized");
				}
			}
		});
	}

	public boolean isTransactionInCourse() {
		return bridgeCore.getActivity() instanceof SellingLiverpoolActivity;
	}

	public Integer getOptionId() {
		return optionId;
	}

	public void setOptionId(Integer optionId) {
		this.optionId = optionId;
	}
	
	public void goToSelection(AdditionalDataCallbackWithBack additionalDataCallbackWithBack){
		Integer promassEmployeeTrx = new Integer(TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO.getCode());
		Integer promassTotalCardTrx = new Integer(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD.getCode());
		Integer promassSegmentTrx = new Integer(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD.getCode());
		Integer paymentTotalCardTrx = new Integer(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD.getCode());
		// At most one saved step means there is nothing to go back to: the stack is reset, promass
		// subtypes return to their parent option, PAYMENT_TOTAL_CARD goes back to selection, and
		// all others hide the processing view.
		if(stackList.size()<=1){
			stackList = new ArrayList();
			if (optionId.equals(promassEmployeeTrx) || optionId.equals(promassTotalCardTrx) || 
					optionId.equals(promassSegmentTrx)){
				returnToSales();
			}
			else if (optionId.equals(paymentTotalCardTrx)){
				fire(new ReturnToSelectPerformedEvent());
			}
			else {
				fire(new HideProcessingPaymentAccountEvent());
			}
		}
		else {
			Integer paymentOnAccountTrx = new Integer(TransactionSubtype.PAYMENT_ON_ACCOUNT.getCode());
			Integer servicePaymentTrx = new Integer(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS.getCode());
			if (optionId.equals(promassEmployeeTrx) || optionId.equals(promassTotalCardTrx) || 
					optionId.equals(promassSegmentTrx)){
				returnToSales();
			}
			else {
								// Any subtype other than PAYMENT_ON_ACCOUNT is switched to it, and
								// the device message type is updated to match.
								if(!optionId.equals(paymentOnAccountTrx)){
					optionId = new Integer(TransactionSubtype.PAYMENT_ON_ACCOUNT.getCode());
					MessageToDeviceUtils.setType(optionId.toString());
				} else if(!optionId.equals(servicePaymentTrx)){
					
				}
				// Drop the current step and restore the previous one
				stackList.remove(stackList.size()-1);
				// Example with stack [A, B, C]: C and B are removed, saved data becomes B, and
				// process(B) re-enters beginPaymentOnAccountTransaction. Its beforeOperation
				// pushes a copy of B again, leaving [A, B]. B already carries "initStack", so the
				// stack is not reset.
				savedAdditionalData = (Map)stackList.remove(stackList.size()-1);
				additionalDataCallbackWithBack.process(savedAdditionalData);		
			}		
		}
	}
	
	public boolean isPpadActive() {
		return ppadActive;
	}

	public void setPpadActive(boolean ppadActive) {
		this.ppadActive = ppadActive;
	}

	private void returnToSales() {
		
		// The cast assumes the subtype lookup yields a TransactionSubtypeLiverpool. When no
		// parentOther is set, nothing happens and the data is kept.
		TransactionSubtypeLiverpool trxSubtype = (TransactionSubtypeLiverpool)TransactionSubtype.get(optionId);
		if (trxSubtype.getParentOther() != null) {
			int parentOption = trxSubtype.getParentOther().getCode();
			clearData();
			fire(new ReturnToOptionSelectedEvent(new Integer(parentOption)));
		}
	}

	public void beforeOperation(){
		// The first pass has no "initStack" key: it marks the data and starts a new stack. The
		// flag stays in the data until it is cleared, so later passes append to the same stack.
		Boolean initStack = (Boolean)savedAdditionalData.get("initStack");
		if (initStack == null){
			savedAdditionalData.put("initStack", Boolean.TRUE );
			stackList = new ArrayList();
			
		}
		Integer paymentOption = (Integer)savedAdditionalData.get("paymentAccountOpt");
		if (paymentOption == null){
	
			Integer paymentOnAccountTrx = new Integer(TransactionSubtype.PAYMENT_ON_ACCOUNT.getCode());
			
			// Runs only when "paymentAccountOpt" is absent. The services subtype is stored under
			// its own key, PAYMENT_ON_ACCOUNT stores nothing, and any other subtype becomes
			// "paymentAccountOpt".
			if(optionId.equals(new Integer(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS.getCode()))){
				savedAdditionalData.put("initServicesPaymentAndExternalCards", optionId);
			} else if (!optionId.equals(paymentOnAccountTrx)){
				savedAdditionalData.put("paymentAccountOpt", optionId);
			}
		}
		// A HashMap copy, so later changes to the saved data do not alter the snapshot. contains
		// compares map contents, so a retry with unchanged data adds no second entry.
		Map newAdditionalData= new HashMap(savedAdditionalData);
		if(!stackList.contains(newAdditionalData))
			stackList.add(newAdditionalData);
		
	}
	
	
	
	/**
	 * Each when... method registers a handler for one event type that this model fires.
	 */
	public void whenPaymentOnAccountTypeSelectedEvent(EventHandler eventHandler) {
		addEventHandler(PaymentOnAccountTypeSelectedEvent.class, eventHandler);
	}

	public void whenAdditionalSubMenuRequestEvent(EventHandler eventHandler) {
		addEventHandler(AdditionalSubMenuRequestEvent.class, eventHandler);
	}	
	
	public void whenPaymentSelectedEvent(EventHandler eventHandler) {
		addEventHandler(PaymentSelectedEvent.class, eventHandler);
	}
	public void whenAdditionalSegmentDataEvent(EventHandler eventHandler) {
		addEventHandler(AdditionalSegmentDataEvent.class, eventHandler);
	}
	public void whenSegmentAddedEvent(EventHandler eventHandler) {
		addEventHandler(SegmentAddedEvent.class, eventHandler);
	}
	public void whenReturnToSelectPerformedEvent(EventHandler eventHandler) {
		addEventHandler(ReturnToSelectPerformedEvent.class, eventHandler);
	}
	public void whenLogoffPerformedEvent(EventHandler eventHandler) {
		addEventHandler(LogoffPerformedEvent.class, eventHandler);
	}
	public void whenTransactionCanceledEvent(EventHandler eventHandler) {
		addEventHandler(TransactionCanceledEvent.class, eventHandler);
	}
	
	public void whenHideProcessingPaymentAccountEvent(EventHandler eventHandler) {
		addEventHandler(HideProcessingPaymentAccountEvent.class, eventHandler);
	}
	
	public void whenReturnToOptionSelectedEvent(EventHandler eventHandler) {
		addEventHandler(ReturnToOptionSelectedEvent.class, eventHandler);
	}
	
		
	/**
	 * Removing "initStack" along with everything else makes the next beforeOperation start a new
	 * stack.
	 */
	public void clearData(){
		savedAdditionalData.clear();
		stackList.clear();
		field = null;
		ppadActive = false;
	}
	/**
	 * Fills "canalDeVenta" and "subCanalDeVenta" from the BPOSCONF configuration only when absent;
	 * without that configuration, the data is left as it is.
	 */
	private void validateVADData() {
		XMLBPOSConfigurator posConf = (XMLBPOSConfigurator) ConfiguratorHelperPOS.getInstance().getConfig("BPOSCONF"); 		
		if(posConf != null && posConf.getBposConfigurator()!= null){			
			String canalVenta = (String)savedAdditionalData.get("canalDeVenta");
			if(canalVenta == null){
				savedAdditionalData.put("canalDeVenta", posConf.getBposConfigurator().getCanalVenta());
			}
			
			String subCanalVenta = (String)savedAdditionalData.get("subCanalDeVenta");
			if(subCanalVenta == null){
				savedAdditionalData.put("subCanalDeVenta", posConf.getBposConfigurator().getSubCanalVenta());
				
				
			}
			
			String campoLibreReconocimiento  = (String)savedAdditionalData.get("campoLibreReconocimiento");
			// The free recognition field is filled from configuration only when the caller did
			// not supply it.
			if (campoLibreReconocimiento == null) {
				savedAdditionalData.put("campoLibreReconocimiento", posConf.getBposConfigurator().getCampoLibreReconocimiento());
			}
		}
	}
	
	/**
	 * Hides the processing and warning views, then fires a user-originated PinpadCancelEvent built
	 * on an empty request message with code "-1", and finally clears all flow state.
	 */
	public void cancelPinpadResponse(PinpadCancelResponseEvent e){
		fire(new HideProcessingPaymentEvent());
		fire(new CloseWarningMessageEvent());
		PinpadCancelEvent pce = new PinpadCancelEvent(new VtolCrDbRequestMessage());
		pce.setUserEvent(true);
		pce.setVtolCode("-1");
		fire(pce);
		clearData();
	}	
	
}
