package com.norvimex.bridge.liverpool.bcore.business.operations.transactions;
import com.norvimex.bridge.bcore.business.operations.transactions.FinishTransactionOperation;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper.WarningHelper;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Adds Liverpool-specific finishing steps to the finish operation. The rule fields are set from
 * outside this class, and every rule exchanges data through the shared Context keys.
 */
public class FinishTransactionLiverpoolOperation extends FinishTransactionOperation {

	protected Rule generateVentaEmpleadoMessageRule;
	protected Rule processVentaEmpleadoMessageRule;
	protected Rule sendMessageVtolStoreRule;
	protected Rule saveConfirmWithdrawalRule;
	protected Rule generateSomsConfirmationMessageRule;
	protected Rule processSomsConfirmationMessageRule;
    protected Rule generateSomsCancelacionMessageRule;	
	protected Rule updateStatusTerminalRule;
	protected Rule generateMonederoCancelacionMessageRule;
	protected Rule getCardPrefixRule;
	protected Rule validateCardTypeRule;
	protected Rule validateTenderWithdrawalFinishRule;
	protected Rule validateSendEmployeeMessageRule;
	protected Rule generatePaqueteriaMessageRule;	
	protected Rule processPaqueteriaResponseRule;
	protected Rule processSequenceOfflineResponseRule;
	protected Rule generatePagosLiverpoolMessageRule;
    protected Rule validateTransactionForInvoiceRule;
    protected Rule getInvoiceDataRule;
    protected Rule getInvoiceDataOldCFDIRule;
    protected Rule contactEICModuleRule;
    protected Rule processEICMessageRule;
    protected Rule validateInvoiceResponseRule;
    protected Rule validateDilisaRule;
    protected Rule processCancelVtolStoreResponse;
    protected Rule processMonederoCancelacionMessageRule;
    protected Rule processResponseEICMesaRegaloRule;
    protected Rule generateOpticaCancelacionMessageRule;
    protected Rule validateCardSuburbiaRule;
    protected Rule processResponseEICCGetDataInvoiceClientRule;
    protected Rule evaluatedFreeRecognitionRule;
    protected Rule validaSequenceRule;
    protected Rule processCancelacionAppleCareRule;
    
    /**
     * Runs twice per flow. The validate pass fetches invoice data, and the non-validate pass
     * issues the invoice.
     */
    private void processFactura(Context context, TicketLiverpool ticket, boolean validate){

        // Cancellations are never invoiced.
        if(ticket != null &&
            ticket.getType() != null 
            && ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))        
            return;
        
        StoreLiverpoolOptions _storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        
        // Without CFDI use and country lists no invoice can be built. The warning list is replaced
        // by this single warning and invoicing stops.
        if(_storeOptions.getListUsoCFDI()==null || _storeOptions.getListUsoCFDI().size()<=0
           || _storeOptions.getListPais()==null || _storeOptions.getListPais().size()<=0) {
       
           List warningList;
            
            Warning warning = new Warning();            
            warning.setMessage(Messages.get("warning.invalid.billing.file"));
            warningList = new ArrayList();
            warningList.add(warning);
            context.put("warningList", warningList);
            return;
        }

        if(validate){
            validateTransactionForInvoiceRule.execute(context);             
            getInvoiceDataRule.execute(context);
            getInvoiceDataOldCFDIRule.execute(context);
            Integer invoiceType = (Integer) context.get("invoiceType"); 
            if(invoiceType != null) {
              //Valida si es una peticion del formato codigo
              boolean isOldCFDI = _storeOptions.isCFDIDisable();
            	
              // && binds tighter than ||. The code checked is the V3 one when the old CFDI scheme
              // is active and the V4 one otherwise.
              if(isOldCFDI && invoiceType.equals(ConstantsLiverpool.InvoiceTypes.SEARCH_CLIENT_DATA_INVOICE_CODE) ||
            	 !isOldCFDI && invoiceType.equals(ConstantsLiverpool.InvoiceTypesV4.SEARCH_CLIENT_DATA_INVOICE_CODE)) {
                // After the client data comes back from EIC, the invoice data is read again so
                // later steps use the fetched client.
                ticket.setDataRequestInvoiceDone(true);
                contactEICModuleRule.execute(context);
                processResponseEICCGetDataInvoiceClientRule.execute(context);
                getInvoiceDataRule.execute(context);                
                getInvoiceDataOldCFDIRule.execute(context);                  
              }
            }                
        }

        boolean isInvoiceEnabled = context.getBool("invoiceEnabled", false);
        boolean isInvoiceAccepted = context.getBool("invoiceAccepted", false);

        // Issuing happens only on the non-validating pass, and only for enabled, facturable,
        // accepted tickets.
        if(!validate && isInvoiceEnabled && ticket.isFacturable() && isInvoiceAccepted){
            // A zero or negative total issues no invoice. A warning is raised and the ticket is
            // put back as the transaction.
            if(ticket.getTotal().greater(DecimalNumber.ZERO)){
            	context.put("eicRequestType", new Integer(5));
                contactEICModuleRule.execute(context);
                // Set after contacting EIC and before processing the reply, so the process rule
                // handles it as an invoice.
                context.put("processInvoice", Boolean.TRUE);
                processEICMessageRule.execute(context);
                validateInvoiceResponseRule.execute(context);             
            }else{

                String message = Messages.get("warning.eic.connection.failure");            
                List warningList = new ArrayList();
                Warning warning = new Warning();            
                warning.setMessage(message);            
                warningList.add(warning);
                context.put("warningList", warningList);
                context.put("transaction", ticket);
            }
        }

    }
    
    private void processPaqueteria(Context context, TicketLiverpool ticketLiverpool, boolean isEnabledMesaRegaloMES) {
    	//VALIDAR NO ENVIO PAQUETERIA
        if(ticketLiverpool.getPaqueteriaOrderNumber() != null 
        		&& !ticketLiverpool.getPaqueteriaOrderNumber().trim().equals(""))
            return;
        // Si es una cancelación , NO ENVIAMOS PAQUETERIA
        if ( ticketLiverpool == null || ticketLiverpool.getAdditionalSubType() == null 
        		|| ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){
            // NO HAY PAQUETERIA
            return;
        } 
        //SI NO HAY PAQUETEIA MES
        if (!isEnabledMesaRegaloMES) {
            if(ticketLiverpool.getGiftsPlan() != null && !ticketLiverpool.getGiftsPlan().isEventOrganizer()
            	&& ticketLiverpool.isListaEuropea()) {
            	// NO HAY PAQUETERIA
            	return;
            }
        }
        //NO HAY PAQUETERIA
        if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) 
        		&& ticketLiverpool.getGiftsPlan() != null 
        		&& !ticketLiverpool.getGiftsPlan().getTypePlan().equalsIgnoreCase("1")// ESPECIAL NO
				&& !ticketLiverpool.getGiftsPlan().getTypePlan().equalsIgnoreCase("5")) {
        	return;
        }
        logger.debug("isVirtualSplit: "+ ticketLiverpool.isVirtualSplit()+ "  isListaEuropea: "+ ticketLiverpool.isListaEuropea());
        
        // Virtual-split and European-list tickets never send paqueteria, whatever the MES setting.
        if (ticketLiverpool.isVirtualSplit() || ticketLiverpool.isListaEuropea()) {
        	return;
        	// ENVIAMOS MENSAJE PARA PEDIDO SI ES: PAQUETE, OMNICANAL, MARKETPLACE O 
	    //	MARKETPLACE TRANSACCION 
	    //	MES CON TIPO 1-ESPECIAL 5-PARTICULAR, O INTERIORES SI ES TIPO 1-ESPECIAL
        }
        if (!isEnabledMesaRegaloMES && ticketLiverpool.isListaEuropea()) {
		
            return;
        }
        if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PACKAGE)) {
        	// Free recognition is evaluated for packages before the message is generated.
        	evaluatedFreeRecognitionRule.execute(context);
        }
        if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PACKAGE) 
                || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL)
                || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)
                || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE_TRANSACTION)
                || (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) 
                		&& ticketLiverpool.getGiftsPlan() != null 
                		&& (ticketLiverpool.getGiftsPlan().getTypePlan().equalsIgnoreCase("1") // ESPECIAL 
                			|| ticketLiverpool.getGiftsPlan().getTypePlan().equalsIgnoreCase("5")))
                || (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES)
						&& ticketLiverpool.getCdiPlan() != null
						&& ticketLiverpool.getCdiPlan().getType().equalsIgnoreCase("1"))) {// ESPECIAL CDI
        	
            // The beneficiary is copied to the plan only for type "1" and only when the context
            // holds one.
            if ( ticketLiverpool.getGiftsPlan() != null
						&& ticketLiverpool.getGiftsPlan().getTypePlan().equalsIgnoreCase("1")// ESPECIAL 
						&& context.get("giftPlanBeneficiary") != null ) {
                	
                	ticketLiverpool.getGiftsPlan().setSelectedBeneficiary((String) context.get("giftPlanBeneficiary"));
            } 	
            
            // OMS transactions go through the retry loop; all others send once.
            if(ticketLiverpool.isTrxOms()){
        		reintentoOmsMessage(context, ticketLiverpool);
        	}else{
        		generatePaqueteriaMessageRule.execute(context);        
                sendMessageVtol(context, false);
                
                validaSequenceRule.execute(context);        
                
                // EIC is contacted only if a request type is in the context after sequence
                // validation.
                if (context.get("eicRequestType") != null) {
                	contactEICModuleRule.execute(context);
                	processSequenceOfflineResponseRule.execute(context);
                }
                
                processPaqueteriaResponseRule.execute(context);
        	}
            
			// A reverse flag left by the response processing makes the message be generated and
			// sent again.
			if(context.getBool("paqueteriaReverse")) {
				generatePaqueteriaMessageRule.execute(context);				
				sendMessageVtol(context, false);				
			}
			
        }
    }
	
	
	/**<br>
	 * Reintento Oms Message
	 * @param context
	 * @param ticketLiverpool
	 */
	private void reintentoOmsMessage(Context context, TicketLiverpool ticketLiverpool){
		
		StoreLiverpoolOptions storeLiverpoolOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		String reintentoOms = storeLiverpoolOptions.getReintentoOms();
		String tiempoEsperaReintentoOms = storeLiverpoolOptions.getTiempoEsperaReintentoOms();
		
		if(ticketLiverpool.isTrxOms()){
			
			// A non-numeric retry option falls back to 1, which allows up to two sends.
			Integer reintentos = StringUtils.isNumeric(reintentoOms) ? new Integer(reintentoOms) : Integer.valueOf("1");
			int contador = 0;
			
			try {
				// Sending always happens once. It repeats while the send leaves
				// isReintentoConfirmacionOms set and contador is still within reintentos. With
				// reintentos 2 that is at most three sends: contador 0, 1 and 2.
				do{
					// En cada reintento se avisa y se espera antes de reenviar el mensaje
					if(contador > 0){
						WarningHelper.showWarning(Messages.get("warning.aviso.reintento.Oms"));
						
						try {
							// Thread.sleep takes milliseconds, and a non-numeric wait option means
							// no pause. Any exception here is only logged, so the retry still goes
							// ahead.
							Thread.sleep(StringUtils.isNumeric(tiempoEsperaReintentoOms) ? Integer.parseInt(tiempoEsperaReintentoOms) : 0L);
						} catch (Exception e) {
							logger.error(e);
						}								
					}
					
					sendOmsMessageVtol(context);
					
					contador++;
				}while (context.getBool("isReintentoConfirmacionOms") && (reintentos.intValue() >= contador));
				
			}finally{
				// Runs even when a send rethrows, so the retry warning never stays open.
				WarningHelper.closeWarning();
			}						
		}		
	}
	
	
	/**<br>
	 * Se encapsula en metodo el envio del mensaje por VtolStore
	 * @param context
	 */
	private void sendOmsMessageVtol(Context context){
		
		try {
			generatePaqueteriaMessageRule.execute(context);        
            
			if(context.get("vtolStoreMessage") != null){
				sendMessageVtolStoreRule.execute(context);
				// Cleared after sending, so the next retry only sends what the generator produces
				// again.
				context.remove("vtolStoreMessage");
			}
		} catch (BcBusinessException e) {
			// On a business failure the no-response message stands in as the reply, so the
			// sequence and paqueteria rules below still run. Only code 11451 stops the flow.
			context.put("vtolStoreResponse", ProcessMessageAbstractRule.getNoResponseMessage());
			
			if(e.getCode() == 11451)
				throw e;						
		}
		
		validaSequenceRule.execute(context);        
        
        if (context.get("eicRequestType") != null) {
        	contactEICModuleRule.execute(context);
        	processSequenceOfflineResponseRule.execute(context);
        }
        
        processPaqueteriaResponseRule.execute(context);		
		
	}
	
	private void finishNoSalesTransactionLiverpool(Context context, Transaction transaction, Boolean voidTrx){
		
		// Only an explicit FALSE runs the steps; a null voidTrx is treated like a voided one.
		if(Boolean.FALSE.equals(voidTrx)){
			// Assumes a TransactionLiverpool; any other type fails on the cast.
			if(((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)){
				
				validateTenderWithdrawalFinishRule.execute(context);
				saveConfirmWithdrawalRule.execute(context);
				
			}else if(((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)){
				
				updateStatusTerminalRule.execute(context);
			}
		}
	}
    
    private void sendMessageEmployee(Context context, TicketLiverpool ticket){
    	
    	validateSendEmployeeMessageRule.execute(context);
    	// Nothing is sent unless validation sets the flag.
    	Boolean enviarMsg = context.getBoolean("sendEmployeeMessage", Boolean.FALSE);
    	
    	if(enviarMsg){
    		generateVentaEmpleadoMessageRule.execute(context);
    		sendMessageVtol(context, false);
    		processVentaEmpleadoMessageRule.execute(context);		
    	}	
    }
    
    private void sendMessageConfirmSoms(Context context, Transaction transaction){
    	
    	// Hipoteca verde without SOMS has nothing to confirm.
    	if(transaction instanceof TicketLiverpool && ((TicketLiverpool)transaction).isTrxHipotecaVerdeWhitoutSoms())
    		return;
    	
        generateSomsConfirmationMessageRule.execute(context);
        sendMessageVtol(context, false);
        
        //Si falla la confirmacion y se pide reversa, se genera un mensaje de reversa
		//con la transaccion marcada como anulada
		try{
			processSomsConfirmationMessageRule.execute(context);            
		}catch (BcBusinessException e) {
			
			// The ticket is marked voided before regenerating, so the second confirmation goes out
			// as a reversal. The exception is rethrown either way.
			Boolean reverse = context.getBoolean("somsReverse", Boolean.FALSE);
			if(reverse){
				
				((TicketLiverpool)transaction).setVoidedFlag(Boolean.TRUE);
	            context.put("txVoidFlag", Boolean.TRUE);
	            
	            generateSomsConfirmationMessageRule.execute(context);
	            sendMessageVtol(context, true);
			}
			
			throw e;
		}		
    }
    
    /**
     * Cancels in order: marketplace, the sale itself, account payments, payments, monedero, SOMS,
     * optica, invoice, MES, OMS order, AppleCare, then sends the digital ticket mail.
     */
    private void sendMessageCancelTransaction(Context context, TicketLiverpool ticketLiverpool) {
    	logger.error("sendMessageCancelTransaction:");
    	processMarketPlace(context, ticketLiverpool);
    	// The response is cleared before every send. A null check after a send then only sees the
    	// reply to that send.
    	context.remove("vtolStoreResponse");
        sendMessageVtol(context, true);
        cancelaPagosAlacuentaPromass(context, ticketLiverpool);
        cancelaPagos(context, ticketLiverpool);
        
        generateMonederoCancelacionMessageRule.execute(context);
        context.remove("vtolStoreResponse");
        sendMessageVtol(context, true);
        
    	processMonederoCancelacionMessageRule.execute(context);
    	logger.error(new StringBuffer().append("ticketLiverpool.getSomsOrder():")
    			.append(ticketLiverpool.getSomsOrder()).toString());
		if (ticketLiverpool.getSomsOrder() != null) {
			logger.error(new StringBuffer().append("ticketLiverpool.getSomsOrder().getSomsAccountNumber():")
					.append(ticketLiverpool.getSomsOrder().getSomsAccountNumber()).toString());
			// Marketplace cancellations skip the SOMS cancellation message.
			boolean isCancelMarketPlace = ticketLiverpool.getType() != null
					&& ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
					&& ticketLiverpool.isMarketPlaceTransaction();
			if (!isCancelMarketPlace) {
				if(ticketLiverpool.getSomsOrder().getSomsAccountNumber() != null) {
				generateSomsCancelacionMessageRule.execute(context);

				context.remove("vtolStoreResponse");
				sendMessageVtol(context, true);
				if (context.get("vtolStoreResponse") != null) {
					processCancelVtolStoreResponse.execute(context);
					context.remove("vtolStoreResponse");
				}
				String lineType = ticketLiverpool.getLineType();
				// For BT or SL lines the order is cancelled here, except for OMS gift-sale orders.
				// Those are cancelled once at the end instead, so neither path cancels twice.
				if (!isCancelationOmsGiftSaleAndSaleOrder(ticketLiverpool) && ("BT".equalsIgnoreCase(lineType) || "SL".equalsIgnoreCase(lineType))) {
					applyOrderCancelation(context, ticketLiverpool);
				}
				}
			}
        }
        if (ticketLiverpool != null && StringUtils.isNotEmpty(ticketLiverpool.getOpticaAccountNumber())) {
			generateOpticaCancelacionMessageRule.execute(context);
			context.remove("vtolStoreResponse");
			sendMessageVtol(context, true);
		}
		if (ticketLiverpool != null && ticketLiverpool.getInvoice() != null) {
			// The EIC response is dropped afterwards so later EIC steps do not read it.
			context.put("eicRequestType", new Integer(2));
			contactEICModuleRule.execute(context);
			context.remove("eicResponseMessage");
		}
		cancelaMesaRegalosMES(context, ticketLiverpool);
		
		if (isCancelationOmsGiftSaleAndSaleOrder(ticketLiverpool)) {
			applyOrderCancelation(context, ticketLiverpool);
        }
		
		processCancelacionAppleCareRule.execute(context);
		sendMailDigitalticket(context, ticketLiverpool); //Envio de correo al cliente
    }
    
    private void cancelaMesaRegalosMES(Context context, TicketLiverpool ticketLiverpool) {
    	StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
    	if (storeOptions != null && storeOptions.isEnabledMesaRegaloMES()) {
    		if (ticketLiverpool.getAdditionalSubType() != null 
    				&& (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)
    						|| ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN))
    				&& ticketLiverpool.getGiftsPlan() != null) {
    			// The buyer counts as the event owner unless the plan has a name or a refund
    			// employee is set.
    			boolean isEventOwnerSelfPurchase = true;
    			//Indicar si es compra realizada por el beneficiario(true) o por un invitado(false)
    			if (StringUtils.isNotBlank(ticketLiverpool.getGiftsPlan().getName()) || StringUtils.isNotBlank(ticketLiverpool.getRefundEmployee())) {
    				isEventOwnerSelfPurchase = false;
    			}
    			logger.error(new StringBuffer().append("isEventOwnerSelfPurchase: ").append(isEventOwnerSelfPurchase).toString());
    			logger.error(new StringBuffer().append("EventoMes: ").append(ticketLiverpool.getGiftsPlan().getEventoMES()).toString());
    			//si es el beneficiario y eventoMES es nulo
    			if (isEventOwnerSelfPurchase && ticketLiverpool.getGiftsPlan().getEventoMES() == null) {
    				context.put("eicRequestType", new Integer(12));
    				contactEICModuleRule.execute(context);
    				processResponseEICMesaRegaloRule.execute(context);
    			}
	    		//notificar a la plataforma sea beneficiario o invitado
				context.put("eicRequestType", new Integer(15));
	    		contactEICModuleRule.execute(context);
	    		processResponseEICMesaRegaloRule.execute(context);			
    		}
    	}	
    }
    
	private void cancelaPagosAlacuentaPromass(Context context, TicketLiverpool ticketLiverpool) {
		// Only account and Promass payments with account data are reversed.
		if ((ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT)
				|| ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
				|| ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))
				&& ticketLiverpool.getAccountPayment() != null) {
			InputMessageLiverpoolDTO inputDto = new InputMessageLiverpoolDTO();
			inputDto.setAccount(ticketLiverpool.getAccountPayment().getAccount());
			inputDto.setEntryMode(ticketLiverpool.getAccountPayment().getPaymentInputType());
			context.put("entryMethod", EntryMethodData.valueOf(ticketLiverpool.getAccountPayment().getPaymentInputType()));
			context.put("cardPaymentResponseDto", inputDto);
			getCardPrefixRule.execute(context);
			validateCardSuburbiaRule.execute(context);
			validateCardTypeRule.execute(context);
			validateDilisaRule.execute(context);
			// Set before generation so the generator sees it.
			context.put("reverseMessage", Boolean.TRUE);
			generatePagosLiverpoolMessageRule.execute(context);
			context.remove("vtolStoreResponse");
			sendMessageVtol(context, true);
			
		}
	}
}
