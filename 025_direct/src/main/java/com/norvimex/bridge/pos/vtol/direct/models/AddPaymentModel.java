/*
 * Runs a card payment session by reacting to requests, pinpad replies and vtol replies, and fires
 * events that listeners register for through the when methods. Each request is queued as a task
 * with push. The task checks which activity bridgeCore is in, hands the work to that activity,
 * then fires result, pinpad or vtol events. When the activity throws a BcBusinessException,
 * processException saves the session data in fields and fires an event asking for more input; the
 * reply later reaches addPayment, authorizeResponse, configResponse or additionalDataMessage,
 * which read those fields back and rerun paymentMessage. Service requests keep their own pair of
 * context fields, and most other errors end in cancelPayment.
 */
package com.norvimex.bridge.pos.vtol.direct.models;

import ar.com.synthesis.vtol.client.Message;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractEventSource;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.vtol.direct.entities.VtolResponseDTO;
import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.bridge.pos.vtol.direct.events.AdditionalDataEvent;
import com.norvimex.bridge.pos.vtol.direct.events.CardPaymentMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.CashAdvanceMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitCancelPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.FinishPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.FinishTransactionResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.FtpEvent;
import com.norvimex.bridge.pos.vtol.direct.events.PaymentToVtolMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.ShowAdditionalDataEvent;
import com.norvimex.bridge.pos.vtol.direct.events.StartTransactionMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.StartTransactionResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolAuthorizeEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolAuthorizeResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolGetConfigEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolGetConfigResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolStartTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadSignEvent;
import com.norvimex.bridge.pos.vtol.direct.presenters.payment.IAddPaymentModel;
import com.norvimex.pinpadConnector.dto.PinpadConfirmDTO;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.pinpadConnector.dto.PinpadReadCardResponseDTO;
import com.norvimex.pinpadConnector.dto.PinpadResponseDTO;
import com.norvimex.vtol.direct.activities.AddPaymentActivity;
import com.norvimex.vtol.direct.activities.InitializeTransactionActivity;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;
import com.norvimex.vtol.direct.entities.Payment;
import com.norvimex.vtol.direct.entities.TicketVtolDirect;
import com.norvimex.vtol.direct.entities.VtolDirectConfigurator;
import com.norvimex.vtol.direct.representations.TicketDataRepresentation;
import com.norvimex.vtol.direct.representations.VtolRepresentation;
import com.norvimex.vtol.direct.services.CardPaymentService;
import com.norvimex.vtol.direct.services.CashAdvanceService;
import com.norvimex.vtol.direct.services.FtpService;
import com.norvimex.vtol.direct.services.MessageService;
import com.norvimex.vtolConnector.dto.CardConfigurationDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class AddPaymentModel extends AbstractEventSource implements IAddPaymentModel {

	private Logger logger = Logger.getLogger(AddPaymentModel.class);
	/**
	 * Request that opened the current payment attempt. The resume handlers stop, or in
	 * configResponse switch to the service path, when it is null. It is cleared at the start of
	 * every paymentMessage task and by finishTransaction.
	 */
	private IVtolRequestMessage originalRequestMessage;
	/**
	 * Last pinpad reply kept between steps; processException reads its signature data for code
	 * 10114.
	 */
	private PinpadResponseDTO pinpadResponseDTO;	
	private IVtolRequestMessage additionalDataRequestMessage;
	private VtolRepresentation vtolRepresentation;
	/**
	 * Set only by additionalData, from the event's response code and tokens. cancelPayment reads
	 * its token, but only when its ISO code is set. cleanVar clears it, so a later paymentMessage
	 * task drops it.
	 */
	private VtolResponseDTO vtolResponse;
	/**
	 * Card configuration received in configResponse, fed back into each later paymentMessage call
	 * of the same attempt.
	 */
	private CardConfigurationDTO cardConfigurationDTO;
	
	//Datos del servicio en curso
	private Message serviceRequestMessage;
	/**
	 * Event of the service request waiting for a config reply, paired with serviceRequestMessage;
	 * both are saved only on the 10130 path of serviceMessage.
	 */
	private AbstractVtolDirectEvent serviceEvent;
	
	/**
	 * Source of the current activity, the ticket representation and the service instances used
	 * throughout.
	 */
	protected BridgeCore bridgeCore;
	
	/**
	 * When true, cancelPayment leaves closing the transaction to pinpadCancelResponse; when false,
	 * cancelPayment closes it at once and pinpadCancelResponse does nothing.
	 */
	protected boolean waitCancelPinpadResponse = false;
	
	public AddPaymentModel(ITaskManager taskManager, BridgeCore bridgeCore) {
		super(taskManager);
		this.bridgeCore = bridgeCore;
		
		// Read once at construction, so a later change to the configuration does not affect this
		// instance.
		this.waitCancelPinpadResponse = VtolDirectConfigurator.getConfigurator().getBoolean("emvkit.waitCancelPayment");
	}

	
	/**
	 * Copies only non-null arguments into the fields, so a null argument keeps whatever the field
	 * held. After cleanVar, as in the paymentMessage task, that means null; from
	 * startTransactionMessage it keeps the earlier session values. Its only callers are in
	 * processException, and they always pass null for vtolResponse.
	 */
	private void saveVar(	IVtolRequestMessage requestMessage,
			PinpadResponseDTO pinpadResponseDTO,
			IVtolRequestMessage additionalDataRequestMessage,
			VtolRepresentation vtolRepresentation,
			VtolResponseDTO vtolResponse,
			CardConfigurationDTO cardConfigurationDTO){
		if (requestMessage != null){
			setOriginalRequestMessage(requestMessage);
		}
		if (pinpadResponseDTO != null){
			setPinpadResponseDTO(pinpadResponseDTO);
		}
		if (additionalDataRequestMessage != null){
			setAdditionalDataRequestMessage(additionalDataRequestMessage);
		}
		if (vtolRepresentation != null){
			setVtolRepresentation(vtolRepresentation);
		}
		if (vtolResponse != null){
			setVtolResponse(vtolResponse);
		}
		if (cardConfigurationDTO != null){
			setCardConfigurationDTO(cardConfigurationDTO);
		}
	}
	
	/**
	 * Resets all six payment session fields; the two service context fields are left untouched.
	 */
	protected void cleanVar(){
		setOriginalRequestMessage(null);
		setPinpadResponseDTO(null);
		setAdditionalDataRequestMessage(null);
		setVtolRepresentation(null);
		setVtolResponse(null);
		setCardConfigurationDTO(null);
	}
	
	
	/**
	 * Clears the service context that configResponse would otherwise resume.
	 */
	private void cleanServiceVar(){
		setServiceRequestMessage(null);
		setServiceEvent(null);
	}
	
	/**
	 * Saves the service request and event so configResponse can rerun serviceMessage once the vtol
	 * config arrives.
	 */
	private void saveServiceVar(Message serviceRequestMessage, AbstractVtolDirectEvent serviceEvent){
		setServiceRequestMessage(serviceRequestMessage);
		setServiceEvent(serviceEvent);
	}
	
	
	/**
	 * Decides whether a start or payment request may go on, firing an error and returning false
	 * when it may not. Outside InitializeTransactionActivity it passes only for a non-request
	 * event whose representation ticket exists and is in transaction mode. Inside that activity it
	 * initializes the activity with the message and fires VtolStartTransactionEvent. It pushes no
	 * task itself: startTransactionMessage calls it inside one, and the public paymentMessage
	 * calls it directly.
	 */
	public boolean startTransactionMessageNoTask(final StartTransactionMessageEvent event) {

		//Me aseguro de estar desde el InitializeTransactionActivity
		if (!(this.bridgeCore.getActivity() instanceof InitializeTransactionActivity)){
			TicketVtolDirect ticket = getRepresentationTicket();
			// Example: a payment message (isRequest false) while the ticket is in transaction mode
			// makes this false, so the method returns true without starting another vtol
			// transaction. An explicit start request outside InitializeTransactionActivity is
			// always refused here.
			if (event.isRequest() || ticket == null || !ticket.isTransactionMode()){
				//No esta en ninguna transaccion -> error!
				fire(new EmvKitShowErrorEvent(BcBusinessExceptionFactory.create(ErrorCodes.NOT_ACCEPTED_CHANGE_NOT_ALLOWED_TENDER), event.getRequestMessage()));
				return false;
			}
		}else{
			((InitializeTransactionActivity)this.bridgeCore.getActivity()).initializeWithPayment(event.getRequestMessage(), event.isRequest());
			
			//Inicio la trx en el vtol
			fire(new VtolStartTransactionEvent(event.getRequestMessage()));
			
			return true;
		}
		
		return true;
	}
	
	
	
	
	@Override
	public void startTransactionMessage(final StartTransactionMessageEvent event) {
		
		// A request that passes the check can only have come through
		// InitializeTransactionActivity, so VtolStartTransactionEvent is fired before the
		// StartTransactionResponseEvent below.
		push(new Task() { 
			public void execute(final long taskId) {
				try{
					
					if (!startTransactionMessageNoTask(event)){
						return;
					}
					
					if (event.isRequest()){
						fire(new StartTransactionResponseEvent(event));
					}
					
				}catch(BcBusinessException e1){
					// Only the request is passed, so saveVar leaves the other session fields as
					// they already were.
					processException(e1, event.getRequestMessage(), null, null, null, null);
				}catch(Exception e2){
					logger.error("startTransactionMessage - Error no controlado:"+e2,e2);
					fire(new EmvKitShowErrorEvent(e2, event.getRequestMessage()));
				}
	        }
	    });
		
	}
	
	/**
	 * Entry for a new payment request. The transaction check runs synchronously with isRequest
	 * false: it either starts a vtol transaction when in InitializeTransactionActivity, or
	 * requires an open ticket in transaction mode. The payment is then queued with no pinpad
	 * reply, additional data, representation or card configuration yet.
	 */
	@Override
	public void paymentMessage(IVtolRequestMessage requestMessage) {

		if (!startTransactionMessageNoTask(new StartTransactionMessageEvent(requestMessage, false))){
			return;
		}
		
		paymentMessage(requestMessage, null, null, null, null);	
	}
		
	

	/**
	 * Queued core of every payment attempt. It is called first with only the request, and again by
	 * each resume handler with the data gathered so far. If AddPaymentActivity.addPayment returns,
	 * the task may close the transaction and then fires FinishPaymentEvent. If addPayment needs
	 * more input it throws a BcBusinessException, and processException stores these arguments back
	 * into the fields so the next reply can rebuild this call.
	 */
	protected void paymentMessage(final IVtolRequestMessage requestMessage,
			final PinpadResponseDTO pinpadResponseDTO,
			final IVtolRequestMessage additionalDataRequestMessage,
			final VtolRepresentation vtolRepresentation, 
			final CardConfigurationDTO cardConfigurationDTO) {
		
		
		push(new Task() { 
			public void execute(final long taskId) {
				try{
					
					// Clearing first keeps data from an earlier attempt out of this one;
					// processException refills the fields only if this attempt has to wait for
					// input.
					cleanVar();
					
					//Me aseguro de estar desde el AddPaymentActivity
					if (!(bridgeCore.getActivity() instanceof AddPaymentActivity)){
						fire(new EmvKitShowErrorEvent(BcBusinessExceptionFactory.create(ErrorCodes.NOT_EXIST_TENDER_TO_VOID), requestMessage));
						return;
					}else{
						((AddPaymentActivity)bridgeCore.getActivity()).addPayment(	requestMessage,
																					pinpadResponseDTO,
																					additionalDataRequestMessage,
																					vtolRepresentation, 
																					cardConfigurationDTO);
						
						TicketVtolDirect ticket = getRepresentationTicket();
						
						// A ticket that exists but is not in transaction mode has its transaction
						// closed here with cancelTrx false, synchronously inside this task and
						// before FinishPaymentEvent; a null ticket skips the close. Errors of that
						// close are handled inside finishTransactionNoTask and do not stop the
						// FinishPaymentEvent.
						if (ticket != null && !ticket.isTransactionMode()){
							finishTransaction(requestMessage, false);
						}
						
						//Notifico que finalizo el pago!!!
						fire(new FinishPaymentEvent(requestMessage,
															pinpadResponseDTO,
															additionalDataRequestMessage,
															vtolRepresentation,
															cardConfigurationDTO,
															ticket));
					}
					
				}catch(BcBusinessException e){
					processException(e, requestMessage, pinpadResponseDTO, additionalDataRequestMessage, vtolRepresentation, cardConfigurationDTO);
				}catch(Exception e){
					logger.error("paymentMessage - Error no controlado:"+e,e);
					
					// cleanVar already ran, so the request is put back for cancelTransaction,
					// which reads it from this field when cancelPayment closes the transaction.
					setOriginalRequestMessage(requestMessage);	
					
					cancelPayment(new EmvKitCancelPaymentEvent(requestMessage, new EmvKitShowErrorEvent(e, requestMessage)));
				}
	        }
	    });
		
		
	}


	/**
	 * Returns null when bridgeCore has no representation or the representation has no ticket.
	 * Otherwise it casts the representation to TicketDataRepresentation.
	 */
	private TicketVtolDirect getRepresentationTicket() {
		TicketVtolDirect ticket = null;
		if (this.bridgeCore.getRepresentation() != null){
			TicketDataRepresentation ticketData = ((TicketDataRepresentation) this.bridgeCore.getRepresentation());
			if (ticketData.getTicket() != null){
				ticket = ticketData.getTicket();
			}
		}
		return ticket;
	}
	
	
	
	/**
	 * Fires PinpadCancelEvent carrying the error event to show later. The vtol token is attached
	 * only when a vtol response with an ISO code is held. Unless configured to wait for the pinpad
	 * reply, the transaction is then closed and the error shown at once.
	 */
	@Override
	public void cancelPayment(EmvKitCancelPaymentEvent event) {
		// Envio cancelación al Pinpad
		
		PinpadCancelEvent pcevent = new PinpadCancelEvent(event);		
		if ( vtolResponse!= null && vtolResponse.getIsoCode() != null ) {
			pcevent.setToken(vtolResponse.getToken());
		}
		pcevent.setErrorEvent(event.getErrorEvent());
		fire(pcevent);
		
		if (!waitCancelPinpadResponse ) { 
			// Dispara cancelación de trx...
			cancelTrxResponse(event.getErrorEvent());
		}
		// Si tengo que esperar la respuesta no debo cancelar todavía.
	}
	
	@Override
	public void pinpadCancelResponse(PinpadCancelResponseEvent event) {
		// Completes the cancel that cancelPayment deferred; with waiting disabled the cancel has
		// already run, so this reply is ignored to avoid cancelling twice.
		if (waitCancelPinpadResponse ) {
			// Se recibió respuesta de pinpad, continuar con cancelación de transacción
			cancelTrxResponse(event.getErrorEvent());
		}
	}
	
	/**
	 * Cancels the transaction (finish with cancelTrx true) only when there is no ticket or it is
	 * not in transaction mode. Inside an open transaction only the error is shown and the
	 * transaction stays open. A null error event fires nothing.
	 */
	protected void cancelTrxResponse(EmvKitShowErrorEvent errorEvent) {
		TicketVtolDirect ticket = getRepresentationTicket();
		
		if (ticket == null || !ticket.isTransactionMode()){
			cancelTransaction();
		}
		
		if ( errorEvent != null ) {
			fire(errorEvent);
		}
	}

	/**
	 * Resumes a payment after the user supplies additional data. The stored request, pinpad reply
	 * and card configuration are reused, the representation is passed as null, and the new message
	 * becomes the additional data request.
	 */
	@Override
	public void additionalDataMessage(IVtolRequestMessage additionalDatarequestMessage) {
		
		IVtolRequestMessage originalRequestMessage = getOriginalRequestMessage();
		PinpadResponseDTO originalPinpadResponseDTO = getPinpadResponseDTO();
		CardConfigurationDTO originalCardConfigurationDTO = getCardConfigurationDTO();
		
		//Si no se envio request, no puedo continuar
		if (originalRequestMessage == null){
			// With no stored request there is no payment to resume, so an error is fired instead.
			fire(new EmvKitShowErrorEvent(BcBusinessExceptionFactory.create(ErrorCodes.INVALID_QUANTITY_VALUE), additionalDatarequestMessage));
			return;
		}
		
		paymentMessage( originalRequestMessage, 
						originalPinpadResponseDTO, 
						additionalDatarequestMessage, 
						null, 
						originalCardConfigurationDTO);
	}


	


	/**
	 * Resumes after a pinpad reply: the new reply replaces the stored one, and everything else
	 * comes from the fields that processException saved. Without a stored request it only logs and
	 * returns.
	 */
	@Override
	public void addPayment(PinpadResponseDTO pinpadResponseDTO) {
		IVtolRequestMessage originalRequestMessage = getOriginalRequestMessage();
		IVtolRequestMessage additionalDataRequestMessage = getAdditionalDataRequestMessage();
		VtolRepresentation vtolRepresentation = getVtolRepresentation();
		CardConfigurationDTO cardConfigurationDTO = getCardConfigurationDTO();
		
		if (originalRequestMessage == null){
			//No podemos continuar, el request sólo puede ser nulo si se produjo algun error...
			logger.error("No identificamos request original del PinpadResponseDTO");
			return;
		}

		paymentMessage( originalRequestMessage, 
						pinpadResponseDTO, 
						additionalDataRequestMessage, 
						vtolRepresentation, 
						cardConfigurationDTO);
	}

	
	/**
	 * Resumes after a vtol authorization reply; only the representation comes from the event, and
	 * the rest is read from the saved session fields.
	 */
	@Override
	public void authorizeResponse(VtolAuthorizeResponseEvent event) {
		IVtolRequestMessage originalRequestMessage = this.getOriginalRequestMessage();
		PinpadResponseDTO originalPinpadResponseDTO = this.getPinpadResponseDTO();
		IVtolRequestMessage additionalDataRequestMessage = this.getAdditionalDataRequestMessage();
		CardConfigurationDTO cardConfigurationDTO = this.getCardConfigurationDTO();
		
		if (originalRequestMessage == null){
			//No podemos continuar, el request sólo puede ser nulo si se produjo algun error...
			logger.error("No identificamos request original del VtolRepresentation");
			return;
		}

		paymentMessage( originalRequestMessage, 
						originalPinpadResponseDTO, 
						additionalDataRequestMessage, 
						event.getRepresentation(), 
						cardConfigurationDTO);
	}
	
	/**
	 * Resumes after a vtol config reply, using the card configuration from the event in place of
	 * any stored one. A stored payment request takes priority. Only when none is stored is a saved
	 * service context rerun through serviceMessage, and with neither the reply is only logged.
	 */
	@Override
	public void configResponse(VtolGetConfigResponseEvent event) {

		IVtolRequestMessage originalRequestMessage = this.getOriginalRequestMessage();
		PinpadResponseDTO originalPinpadResponseDTO = this.getPinpadResponseDTO();
		IVtolRequestMessage additionalDataRequestMessage = this.getAdditionalDataRequestMessage();
		VtolRepresentation vtolRepresentation = this.getVtolRepresentation();
		
		// Si no esta setedo el request original procesar como pago de servicio...
		if (originalRequestMessage == null) {
			Message requestMessage = getServiceRequestMessage();
			// Si tampoco hay request de servicio, procesar el error...
			if ( requestMessage == null ) {
				logger.error("No identificamos request original del PinpadResponseDTO");
				return;
			} else {
				AbstractVtolDirectEvent serviceEvent = this.getServiceEvent();
				// Runs as a new queued task. The serviceMessage task clears the service context
				// again when it ends, unless it asks for config once more.
				this.serviceMessage(serviceEvent, requestMessage, event.getCardConfigurationDTO());
			}
		} else {
		
			paymentMessage( originalRequestMessage, 
						originalPinpadResponseDTO, 
						additionalDataRequestMessage, 
						vtolRepresentation, 
						event.getCardConfigurationDTO()); 
		}
	}

	
	
	/**
	 * Cancels with the stored request, which may be null when no session is saved.
	 */
	@Override
	public void cancelTransaction() {
		finishTransaction(getOriginalRequestMessage(), true);		
	}


	/**
	 * Clears the session fields at once on the caller's thread, before the queued finish runs, so
	 * resume replies arriving in between find no request and stop.
	 */
	@Override
	public void finishTransaction(final EmvKitFinishTransactionEvent event) {
		//Elimino todas las variables
		cleanVar();
		
		push(new Task() { 
			public void execute(final long taskId) {
				finishTransactionNoTask(event);
	        }
	    });
	}
	
	/**
	 * Runs the finish directly, without pushing another task, for callers that are already inside
	 * a task or handling a pinpad reply.
	 */
	private void finishTransaction(IVtolRequestMessage requestMessage, boolean cancelTrx) {
		finishTransactionNoTask(new EmvKitFinishTransactionEvent(requestMessage, cancelTrx));
	}
	
	/**
	 * Requires AddPaymentActivity. It tells the activity to finish or cancel, then notifies the
	 * pinpad, then the vtol. For a request, the vtol event carries the vtol transaction id of each
	 * ticket payment, so two payments give a two-element list, and a
	 * FinishTransactionResponseEvent follows. Otherwise the vtol event is built without an id
	 * list.
	 */
	private void finishTransactionNoTask(final EmvKitFinishTransactionEvent event) {
		
		try{
			//Me aseguro de estar desde el AddPaymentActivity
			if (!(bridgeCore.getActivity() instanceof AddPaymentActivity)){
				fire(new EmvKitShowErrorEvent(BcBusinessExceptionFactory.create(ErrorCodes.NOT_EXIST_TENDER_TO_VOID), event.getRequestMessage()));
				return;
			}else{
				((AddPaymentActivity)bridgeCore.getActivity()).finishTransaction(event.getRequestMessage(), event.isCancelTrx());
				// Read after the activity has finished the transaction, so the ids reflect the
				// ticket as it stands after that step.
				TicketVtolDirect ticket = getRepresentationTicket();
				
				//Notifico al Pinpad el fin de la trx, indicando si es cancelación
				PinpadFinishTransactionEvent pinpadFinishTransactionEvent = new PinpadFinishTransactionEvent(event, event.isCancelTrx());
				fire(pinpadFinishTransactionEvent);
				
				//Si es request debo responder a su vez con un response...
				if (event.isRequest()){
					
					List<String> ids = new ArrayList<String>();
					//Obtengo todos los ID de transacciones de pago
					if (ticket != null && ticket.getPayments() != null){
						for (Iterator<Payment> it = ticket.getPayments().iterator(); it.hasNext();){
							Payment payment = it.next();
							ids.add(payment.getVtolTransactionId());
						}
					}
					
					fire(new VtolFinishTransactionEvent(event, ids));
					fire(new FinishTransactionResponseEvent(event));
				}else{
					fire(new VtolFinishTransactionEvent(event));
				}
			}
			
		}catch(BcBusinessException e1){
			processException(e1, event.getRequestMessage(), null, null, null, null);
		}catch(Exception e2){
			logger.error("finishTransaction - Error no controlado:"+e2,e2);

			fire(new EmvKitShowErrorEvent(e2, getOriginalRequestMessage()));
		}
	}
	
	
	/**
	 * Keeps the event's response code and tokens as a vtol response, which cancelPayment uses for
	 * the pinpad cancel token, then asks listeners to show the additional data input.
	 */
	@Override
	public void additionalData(AdditionalDataEvent event) {
		VtolResponseDTO vtolResp = new VtolResponseDTO();

		vtolResp.setIsoCode(event.getResponseCode());
		vtolResp.setToken(event.getTokens());
		
		setVtolResponse(vtolResp);
		fire(new ShowAdditionalDataEvent(event));
	}	
	
	/**
	 * Maps each business exception code to the next step. For codes that need another round it
	 * saves the session through saveVar and fires a request event: pinpad read, read-only read,
	 * confirm, signature, config, additional data, vtol authorization or payment to vtol. The
	 * reply then returns through a resume handler. Codes 10038, 10035 and 10036 show the error;
	 * any other code cancels the payment.
	 */
	protected void processException(BcBusinessException exception, IVtolRequestMessage requestMessage, PinpadResponseDTO pinpadResponseDTO, IVtolRequestMessage additionalDataRequestMessage,
			VtolRepresentation vtolRepresentation, CardConfigurationDTO cardConfigurationDTO){
		
		if (exception.getCode() == 10101){
			saveVar(requestMessage, pinpadResponseDTO, additionalDataRequestMessage, vtolRepresentation, null, cardConfigurationDTO);
			// The pinpad request DTO travels in the exception under the key pinpadRequestDto, and
			// the cast needs the thrower to have stored that type there.
			fire(new PinpadReadCardEvent(requestMessage, (PinpadReadCardDTO)exception.getAddtionalData("pinpadRequestDto")));
		}else if (exception.getCode() == 10113){
			saveVar(requestMessage, pinpadResponseDTO, additionalDataRequestMessage, vtolRepresentation, null, cardConfigurationDTO);
			fire(new PinpadOnlyReadCardEvent(requestMessage, (PinpadReadCardDTO)exception.getAddtionalData("pinpadRequestDto")));
		}else if (exception.getCode() == 10102){
			saveVar(requestMessage, pinpadResponseDTO, additionalDataRequestMessage, vtolRepresentation, null, cardConfigurationDTO);
			fire(new PinpadConfirmEvent(requestMessage, (PinpadConfirmDTO)exception.getAddtionalData("pinpadRequestDto")));
		}else if (exception.getCode() == 10114){
			saveVar(requestMessage, pinpadResponseDTO, additionalDataRequestMessage, vtolRepresentation, null, cardConfigurationDTO);
			// Unlike the other pinpad branches, the signature data comes from the pinpad reply
			// passed in, not from the exception.
			fire(new PinpadSignEvent(requestMessage, pinpadResponseDTO.getPinpadSignDTO()));
		}else if (exception.getCode() == 10130){
			saveVar(requestMessage, pinpadResponseDTO, additionalDataRequestMessage, vtolRepresentation, null, cardConfigurationDTO);
			// The same key carries a read-card response DTO here; the vtol answer arrives at
			// configResponse.
			fire(new VtolGetConfigEvent(requestMessage, (PinpadReadCardResponseDTO)exception.getAddtionalData("pinpadRequestDto")));
		}else if (exception.getCode() == 10122){
			saveVar(requestMessage, pinpadResponseDTO, additionalDataRequestMessage, vtolRepresentation, null, cardConfigurationDTO);
			// Codes 10122, 10131 and 10132 fire the same event and differ only in the code string
			// passed with it; the parameter list comes from the key addtionalParams.
			fire(new ShowAdditionalDataEvent(exception,"12",requestMessage, (List<String>)exception.getAddtionalData("addtionalParams")));
		}else if (exception.getCode() == 10131){
			saveVar(requestMessage, pinpadResponseDTO, additionalDataRequestMessage, vtolRepresentation, null, cardConfigurationDTO);
			fire(new ShowAdditionalDataEvent(exception,"15",requestMessage, (List<String>)exception.getAddtionalData("addtionalParams")));
		}else if (exception.getCode() == 10132){
			saveVar(requestMessage, pinpadResponseDTO, additionalDataRequestMessage, vtolRepresentation, null, cardConfigurationDTO);
			fire(new ShowAdditionalDataEvent(exception,"16",requestMessage, (List<String>)exception.getAddtionalData("addtionalParams")));
		}else if (exception.getCode() == 10121){
			saveVar(requestMessage, pinpadResponseDTO, additionalDataRequestMessage, vtolRepresentation, null, cardConfigurationDTO);
			// The vtol request to authorize is taken from the exception, not from the stored
			// request; the reply arrives at authorizeResponse.
			fire(new VtolAuthorizeEvent((IVtolRequestMessage)exception.getAddtionalData("vtolRequest")));
		}else if (exception.getCode() == 10038){
			// Nothing is saved on this path, so the session fields keep whatever they held before,
			// which is nothing in the paymentMessage path because cleanVar ran there.
			fire(new EmvKitShowErrorEvent(exception, requestMessage));
		}else if (exception.getCode() == 10035 ||
				exception.getCode() == 10036){
			//Se persisten los datos de la sesión antes de informar el error
			saveVar(requestMessage, pinpadResponseDTO, additionalDataRequestMessage, vtolRepresentation, null, cardConfigurationDTO);
			fire(new EmvKitShowErrorEvent(exception, requestMessage));
		}else if (exception.getCode() == 10046){
			saveVar(requestMessage, pinpadResponseDTO, additionalDataRequestMessage, vtolRepresentation, null, cardConfigurationDTO);
			fire(new ShowAdditionalDataEvent(exception, "03", requestMessage, (List<String>)exception.getAddtionalData("addtionalParams")));
		} else if (exception.getCode() == 10134) {
			saveVar(requestMessage, pinpadResponseDTO, additionalDataRequestMessage, vtolRepresentation, null, cardConfigurationDTO);
			// The message sent to the vtol comes from the exception under key vtolRequest, not
			// from the stored request.
			fire(new PaymentToVtolMessageEvent(requestMessage, (Message) exception.getAddtionalData("vtolRequest")));
		}else{
			// Stored so cancelTransaction, reached through cancelPayment, closes with this
			// request.
			setOriginalRequestMessage(requestMessage);

			cancelPayment(new EmvKitCancelPaymentEvent(requestMessage, new EmvKitShowErrorEvent(exception, requestMessage)));
		}
		
	}
	
	/**
	 * Queued handler for service requests. It works apart from the payment session fields and
	 * requires InitializeTransactionActivity. The service is picked by the event's class: cash
	 * advance, card payment or FtpEvent. An event of any other class runs no service and fires
	 * nothing. Business errors become events, and only code 10130 keeps the context for
	 * configResponse. The request message may be null, as executeService passes.
	 */
	public void serviceMessage(final AbstractVtolDirectEvent event, final Message requestMessage, final CardConfigurationDTO cardConfigurationServiceDTO) {
		
		push(new Task() { 
			public void execute(final long taskId) {
				// Set only on the 10130 path, so the finally block keeps the saved service context
				// for configResponse.
				boolean waitingConfig = false;
				try{
					//Me aseguro de estar desde el InitializeTransactionActivity
					if (!(bridgeCore.getActivity() instanceof InitializeTransactionActivity)){
						fire(new EmvKitShowErrorEvent(BcBusinessExceptionFactory.create(ErrorCodes.NOT_ACCEPTED_CHANGE_NOT_ALLOWED_TENDER), event));
						return;
					}else{
						if(event instanceof CashAdvanceMessageEvent) {
							MessageService msvc = (MessageService)bridgeCore.getService(CashAdvanceService.class);
							msvc.execute(requestMessage, cardConfigurationServiceDTO);
						}
						if(event instanceof CardPaymentMessageEvent) {
							MessageService msvc = (MessageService)bridgeCore.getService(CardPaymentService.class);
							msvc.execute(requestMessage, cardConfigurationServiceDTO);
						}
						if(event instanceof FtpEvent) {
							FtpService msvc = (FtpService)bridgeCore.getService(FtpService.class);
							msvc.execute();
						}
					}
				}catch(BcBusinessException exception){
					if (exception.getCode() == 10134) {
						// Falls back to the incoming request when the exception carries none under
						// the key vtolRequest.
						Message request = (Message) exception.getAddtionalData("vtolRequest");
						if(request == null) {
							request = requestMessage;
						}

						fire(new PaymentToVtolMessageEvent(event, request));
					} else if (exception.getCode() == 10130){
						// The service context is saved only for this code, because configResponse
						// needs it to resume. The finally block below keeps it for this code.
						saveServiceVar(requestMessage, event);
						waitingConfig = true;
						fire(new VtolGetConfigEvent(event, (PinpadReadCardResponseDTO)exception.getAddtionalData("pinpadRequestDto")));
					} else if(exception.getCode() == 10045) {
						// The code is sent as text, so code 10045 is passed as "10045" along with
						// the message and the string "31".
						fire(new EmvKitShowErrorEvent(event, exception.getMessage(), "31", exception.getCode()+""));
					}else if(exception.getCode() == 10046){
						fire(new ShowAdditionalDataEvent(exception,"03",event, (List<String>)exception.getAddtionalData("addtionalParams")));
					}else{
						fire(new EmvKitShowErrorEvent(exception, event));
					}
				}catch(Exception e2){
					logger.error("serviceMessage - Error no controlado:"+e2,e2);
					fire(new EmvKitShowErrorEvent(e2, event));
				}finally {
					// The service context lives for one attempt only; every path out of the task
					// clears it, except when a config reply is awaited.
					if (!waitingConfig) {
						cleanServiceVar();
					}
				}
		    }
	    });
		
	}
	
	/**
	 * Drops any service context left waiting for config, so a later config reply cannot resume the
	 * earlier request instead of this one.
	 */
	@Override
	public void cashAdvance(CashAdvanceMessageEvent event) {
		cleanServiceVar();
		serviceMessage(event, event.getMessage(), null);
	}
	

	@Override
	public void cardPayment(CardPaymentMessageEvent event) {
		cleanServiceVar();
		serviceMessage(event, event.getMessage(), null);
	}

	/**
	 * The request message is null here; the FtpEvent branch does not use it, while the cash
	 * advance and card payment services would receive null.
	 */
	@Override
	public void executeService(AbstractVtolDirectEvent event) {
		cleanServiceVar();
		serviceMessage(event, null, null);
	}
	
	public Message getServiceRequestMessage() {
		return serviceRequestMessage;
	}
	
	public void setServiceRequestMessage(Message serviceRequestMessage) {
		this.serviceRequestMessage = serviceRequestMessage;
	}
	
	public AbstractVtolDirectEvent getServiceEvent() {
		return serviceEvent;
	}
	
	public void setServiceEvent(AbstractVtolDirectEvent serviceEvent) {
		this.serviceEvent = serviceEvent;
	}
	
	
	
	public IVtolRequestMessage getOriginalRequestMessage() {
		return originalRequestMessage;
	}

	public void setOriginalRequestMessage(IVtolRequestMessage originalRequestMessage) {
		this.originalRequestMessage = originalRequestMessage;
	}
	
	public PinpadResponseDTO getPinpadResponseDTO() {
		return pinpadResponseDTO;
	}

	public void setPinpadResponseDTO(PinpadResponseDTO pinpadResponseDTO) {
		this.pinpadResponseDTO = pinpadResponseDTO;
	}
	
	public IVtolRequestMessage getAdditionalDataRequestMessage() {
		return additionalDataRequestMessage;
	}

	public void setAdditionalDataRequestMessage(IVtolRequestMessage additionalDataRequestMessage) {
		this.additionalDataRequestMessage = additionalDataRequestMessage;
	}
	
	public VtolRepresentation getVtolRepresentation() {
		return vtolRepresentation;
	}

	public void setVtolRepresentation(VtolRepresentation vtolRepresentation) {
		this.vtolRepresentation = vtolRepresentation;
	}

	/**
	 * Each when method registers a listener for one event class; this model fires those events
	 * through fire.
	 */
	@Override
	public void whenErrorMessage(EventHandler eventHandler) {
		this.addEventHandler(EmvKitShowErrorEvent.class, eventHandler);
	}

	@Override
	public void whenReadCardToPinpad(EventHandler eventHandler) {
		this.addEventHandler(PinpadReadCardEvent.class, eventHandler);
	}
	
	@Override
	public void whenOnlyReadCardToPinpad(EventHandler eventHandler) {
		this.addEventHandler(PinpadOnlyReadCardEvent.class, eventHandler);
	}

	@Override
	public void whenNeedAdditionalData(EventHandler eventHandler) {
		this.addEventHandler(ShowAdditionalDataEvent.class, eventHandler);
	}
	
	@Override
	public void whenFinishTransaction(EventHandler eventHandler) {
		this.addEventHandler(EmvKitFinishTransactionEvent.class, eventHandler);
	}
	
	@Override
	public void whenAuthorizeToVtol(EventHandler eventHandler) {
		this.addEventHandler(VtolAuthorizeEvent.class, eventHandler);
	}
	
	@Override
	public void whenStartTransactionToVtol(EventHandler eventHandler) {
		this.addEventHandler(VtolStartTransactionEvent.class, eventHandler);
	}

	@Override
	public void whenConfirmToPinpad(EventHandler eventHandler) {
		this.addEventHandler(PinpadConfirmEvent.class, eventHandler);
	}
	
	@Override
	public void whenFinishPayment(EventHandler eventHandler) {
		this.addEventHandler(FinishPaymentEvent.class, eventHandler);
	}

	@Override
	public void whenCancelToPinpad(EventHandler eventHandler) {
		this.addEventHandler(PinpadCancelEvent.class, eventHandler);
	}
	
	@Override
	public void whenAnnounceMessage(EventHandler eventHandler) {
		this.addEventHandler(EmvKitShowAnnounceEvent.class, eventHandler);
	}

	@Override
	public void whenFinishTrxToPinpad(EventHandler eventHandler) {
		this.addEventHandler(PinpadFinishTransactionEvent.class, eventHandler);		
	}

	@Override
	public void whenGetConfigToVtol(EventHandler eventHandler) {
		this.addEventHandler(VtolGetConfigEvent.class, eventHandler);		
	}

	@Override
	public void whenSignToPinpad(EventHandler eventHandler) {
		this.addEventHandler(PinpadSignEvent.class, eventHandler);		
	}

	public void whenErrorOccurred(EventHandler eventHandler) {		
	}

	public void whenNotification(EventHandler eventHandler) {		
	}

	@Override
	public void whenPaymentToVtol(EventHandler eventHandler) {
		this.addEventHandler(PaymentToVtolMessageEvent.class, eventHandler);
	}

	@Override
	public void whenVtolResponseMessage(EventHandler eventHandler) {
		this.addEventHandler(VtolResponseEvent.class, eventHandler);
	}

	@Override
	public void whenStartTransactionResponseMessage(EventHandler eventHandler) {
		this.addEventHandler(StartTransactionResponseEvent.class, eventHandler);
	}

	@Override
	public void whenFinishTransactionResponseMessage(EventHandler eventHandler) {
		this.addEventHandler(FinishTransactionResponseEvent.class, eventHandler);		
	}

	@Override
	public void whenVtolFinishTransaction(EventHandler eventHandler) {
		this.addEventHandler(VtolFinishTransactionEvent.class, eventHandler);		
	}

	public VtolResponseDTO getVtolResponse() {
		return vtolResponse;
	}

	public void setVtolResponse(VtolResponseDTO vtolResponse) {
		this.vtolResponse = vtolResponse;
	}

	public CardConfigurationDTO getCardConfigurationDTO() {
		return cardConfigurationDTO;
	}

	public void setCardConfigurationDTO(CardConfigurationDTO cardConfigurationDTO) {
		this.cardConfigurationDTO = cardConfigurationDTO;
	}
}
