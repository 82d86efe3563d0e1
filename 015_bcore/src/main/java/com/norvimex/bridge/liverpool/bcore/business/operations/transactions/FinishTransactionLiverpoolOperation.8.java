package com.norvimex.bridge.liverpool.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.operations.transactions.FinishTransactionOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.simTelcel.SimActivationDetail;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

// Finishes a Liverpool transaction: split tickets, marketplace flows, ITR, customer data,
// digital tickets and SIM activation.
public class FinishTransactionLiverpoolOperation extends FinishTransactionOperation {

	protected Rule generateTransactionTlogLiverpoolRule;
	protected Rule enqueueMessageRule;
	protected Rule generatePrinterDocumentRule;

	protected Rule contactEICModuleRule;
	protected Rule processFinishMarketPlaceRule;
	protected Rule processResponseEICConfirmacionDevMarketPlaceRule;
	protected Rule validateItemsMarketPlaceRule;
	protected Rule validateItrMessageRule;
	protected Rule processResponseEICConsultaItrRule;
	protected Rule processInventoryItrDataRule;
	protected Rule processResponseEICCdpConsultaDatosClienteRule;
	protected Rule validateUniqueCustomerRule;
	protected Rule processResponseEICMkpChangeIndicatorLevelOrderRule;
	protected Rule processResponseEICCdpSendVirtualTicketRule;
	protected Rule processResponseEICCdpGetBoletasRule;	
	protected Rule processResponseEICConsultaIdMarketPlaceRule;
	protected Rule processResponseGetStatusItemsDevMarketPlaceRule;
	protected Rule processResponseSapEccMarketPlaceRule;	
	protected Rule processResponseEICSimActivationRule;	

	/**
	 * Valida si existe Beneficio monedero
	 * @param transaction
	 * @param ticket 
	 */
	private void existMonederoBenefits(Transaction transaction, TicketLiverpool ticket){
		if( transaction instanceof TicketLiverpool){
			for (int j = 0; j < ((TicketLiverpool) transaction).getItems().size(); j++) {
				ItemTicketLiverpool item = (ItemTicketLiverpool) ((TicketLiverpool) transaction).getItems().get(j);
				if(item.getMonederoBenefits() != null && !item.getMonederoBenefits().isEmpty()){
					((TicketLiverpool) transaction).setMonederoElectronicoEmision(ticket.getMonederoElectronicoEmision());
					((TicketLiverpool) transaction).setValeMonederoOldBalance(ticket.getValeMonederoOldBalance());
					((TicketLiverpool) transaction).setAbonoMonederoAuthorizationCode(ticket.getAbonoMonederoAuthorizationCode());
					((TicketLiverpool) transaction).setMontoMonedero(ticket.getMontoMonedero());
					((TicketLiverpool) transaction).setMontoAbonar(ticket.getMontoAbonar());
					((TicketLiverpool) transaction).setInputDTO(ticket.getInputDTO());
					// One item with benefits is enough. The copy happens once per split ticket,
					// not once per item.
					break;
				}	
			}
			((TicketLiverpool) transaction).getTotalLoyaltyBenefits(true);
		}
	}
	
	
	/**
	 * Procesa los tickets split.
	 *
	 * @param context - Contexto de operacion
	 * @param transaction - Transaccion generada
	 * @param voidedFlag - Valor del voidedFlag de la transaccion original
	 * @param splitTicketsList - Lista de los tickets split a procesar
	 */
	private void finishSplitTicket(Context context, Transaction transaction, Boolean voidedFlag, List splitTicketsList) {
		if ( transaction instanceof TicketLiverpool ) {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
			boolean isSendTlog = true;
		    for(int i = 0 ; i<splitTicketsList.size();i++){
		    	TicketLiverpool ticket=(TicketLiverpool)splitTicketsList.get(i);

			    // The split ticket is the receiver and the parent ticket the source. The monedero
			    // data is copied only when one of the split's own items carries monedero benefits.
			    existMonederoBenefits(ticket, ticketLiverpool);
			    // Every split ticket except the last is enqueued here. With a single split ticket
			    // nothing is enqueued in this loop.
			    if(i == splitTicketsList.size() - 1) {
			    	isSendTlog = false;
			    }

				Boolean voidedFlagSplit = Boolean.FALSE;
				// A split ticket whose voided flag is null counts as voided, the same as true.
				if(ticket.getVoidedFlag() == null || ticket.getVoidedFlag()) {
					voidedFlagSplit = Boolean.TRUE;
				}
				context.put("txVoidFlag", voidedFlagSplit);
				context.put("transaction", ticket);

				processNvram(context);
				// storeCode comes from the parent ticket, so every enqueued split uses the
				// parent's store.
				String storeCode = ticketLiverpool.getStoreCode();
				context.put("printerStationType", new Integer(3));
				context.put("printerTypeName", String.valueOf("1004"));
				generatePrinterDocumentRule.execute(context);
				generateTlogGSA(context);

				finishTransactionRule.execute(context);
				generateTransactionTlogLiverpoolRule.execute(context);
				saveTransactionTlogRule.execute(context);

				if(isSendTlog) {
					context.put("storeCode", storeCode);
					enqueueMessageRule.execute(context);
				}
				
			}
		    // After the loop the original voided flag is put back and the finish rule runs once
		    // more for the parent ticket, then the parent is restored as "transaction", so later
		    // steps never see the last split ticket.
		    context.put("txVoidFlag", voidedFlag);
		    finishTransactionRule.execute(context);
			context.put("transaction", ticketLiverpool);

		}

	}



	/**
	 * Metodo que procesa cualquier logística de Marketplace
	 * @param context
	 * @param ticket
	 */
	private void processMarketPlace(Context context, TicketLiverpool ticket) {
		boolean isDevMarketPlace = ticket.getAdditionalSubType()!=null && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION);
		boolean isCancelMarketPlace = ticket.getType()!=null && ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) && ticket.isMarketPlaceTransaction();
		// A ticket that is both a marketplace refund and a marketplace cancel takes the cancel
		// branch. The refund branch below is then skipped.
		if (isDevMarketPlace || isCancelMarketPlace) {
			try {
				// Item validation runs only for cancels, never for refunds.
				if (!isDevMarketPlace) {
					validateItemsMarketPlaceRule.execute(context);
				}
				processFinishMarketPlaceRule.execute(context);
				if (isCancelMarketPlace) {
					logger.error("Consultamos el id de la cancelacion");
					if (context.get("eicconfirmIdMkp")!=null) {
						logger.error("Vamos a procesar la confirmacion en cancelacion...");
						context.put("eicRequestType", new Integer(25));
						contactEICModuleRule.execute(context);	
						processResponseEICConfirmacionDevMarketPlaceRule.execute(context);						
					}
					// The request type is read after processFinishMarketPlaceRule, so it holds
					// whatever that rule left in the context. When it is null the cancel-id query
					// is skipped.
					Integer requestType = (Integer)context.get("eicRequestType");
					if (requestType != null) {
						contactEICModuleRule.execute(context);	// ID CANCELACION Marketplace
						processResponseEICConsultaIdMarketPlaceRule.execute(context);
						processFinishMarketPlaceRule.execute(context);
						// Checked again because processFinishMarketPlaceRule has just run a second
						// time. The confirmation is sent only if a request type is still set.
						if (context.get("eicRequestType")!=null) {
							logger.error("Vamos a procesar la confirmacion...");
							contactEICModuleRule.execute(context);
							processResponseEICConfirmacionDevMarketPlaceRule.execute(context);
						}
					}
				} else if (isDevMarketPlace) {
					// Without a storeMKPWeb both web-service calls are skipped, but the
					// confirmation below can still run.
					if(ticket.getStoreMKPWeb() != null) {
						logger.info("Se inicia proceso de WS getOrder");
						context.put("eicRequestType", new Integer(59));
						contactEICModuleRule.execute(context);
						processResponseGetStatusItemsDevMarketPlaceRule.execute(context);
						logger.info("Se termina proceso de WS getOrder");	
					
						logger.info("Se inicia proceso de WS cancelDevEcommer");
						context.put("eicRequestType", new Integer(60));
						contactEICModuleRule.execute(context);	
						processResponseSapEccMarketPlaceRule.execute(context);
						logger.info("Se termina proceso de WS cancelDevEcommer");	
					}else {
						logger.error("No se ajecutan los WS GetOrder MKP, por que no se tiene información del storeMKPWeb");
					} 
					if (context.get("eicconfirmIdMkp")!=null) {
						logger.error("Vamos a procesar la confirmacion...");
						context.put("eicRequestType", new Integer(25));
						contactEICModuleRule.execute(context);	
						processResponseEICConfirmacionDevMarketPlaceRule.execute(context);							
					} 
				}
				if (ticket.getOrderMirakl().isNeedChangeIndicators()) {
					logger.debug("Se requiere cambiar indicadores de Marketplace.....:");
					context.put("eicRequestType", new Integer(41));
					contactEICModuleRule.execute(context);
					processResponseEICMkpChangeIndicatorLevelOrderRule.execute(context);
					// The flag is cleared so that finishing the same ticket again does not resend
					// the indicator change.
					ticket.getOrderMirakl().setNeedChangeIndicators(false);
				}
			} catch (BcBusinessException e) {
				logger.error("Error processMarketPlace:"+e ,e);
			throw e;
			}
		}
	}
	
	/**
	 * Valida si se debe enviar el mensaje de consulta a ITR
	 * para consultar la disponibilidad del inventario del almacén
	 * @param context
	 * @param session
	 */
	private void sendItrMessage(Context context, OperatorSession session) {
		   TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
		   // Non-OMS tickets are checked unless they are omnichannel sales. OMS tickets are
		   // checked only when they are SOMS sales.
		   if ( !ticket.isTrxOms() ) {
		       if(!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL) &&
		          ticket.getSendItrMessage() == null) {
		          validateItrMessageRule.execute(context);
		          // The ticket is taken from the session again after validation, and may be null
		          // there. The ITR query runs only when the flag is explicitly true.
		          ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
		          if(ticket!=null && ticket.getSendItrMessage()!=null && ticket.getSendItrMessage()) {
		             context.put("eicRequestType", new Integer(18));
		             contactEICModuleRule.execute(context);
		             processResponseEICConsultaItrRule.execute(context);
		             processInventoryItrDataRule.execute(context);
		          }
		       }
		    } else {
		       if ( ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS) && ticket.getSendItrMessage() == null) {
		           validateItrMessageRule.execute(context);
		           ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
		           if( ticket!=null && ticket.getSendItrMessage()!=null && ticket.getSendItrMessage() ) {
		               context.put("eicRequestType", new Integer(18));
		               contactEICModuleRule.execute(context);
		               processResponseEICConsultaItrRule.execute(context);
		               processInventoryItrDataRule.execute(context);
		           }
		       }
		   }
	}

	/**
	 * Consulta los datos del cliente a partir de las formas de pago de la transaccion
	 * @param transaction
	 * @param context
	 * @param session
	 */
	private void processPaymentsForAtgMdm(Transaction transaction, Context context, OperatorSession session) {
		logger.debug("En processPaymentsForAtgMdm.");
		boolean isHashAlreadySearched = ((TicketLiverpool) transaction).isHashAlreadySearched();
		logger.debug("isHashAlreadySearched - "+isHashAlreadySearched);
		StoreLiverpoolOptions storeOptions= (StoreLiverpoolOptions) context.get("storeOptions");
		String ad_account = null;
		Boolean ad_isPaymentEwallet = null;
		context.put("transaction", transaction);
		TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
		// The customer lookup runs once per ticket, guarded by isHashAlreadySearched, and never
		// for cancellations.
		if (!isHashAlreadySearched && !ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {			
		    boolean isSplitTicket = context.getBool("isSplitTicket", false);
			if (ticketLiverpool.getPayments() != null && ticketLiverpool.getPayments().size() > 0) {
				Iterator iPayments = ticketLiverpool.getPayments().iterator();
				while (iPayments.hasNext()) {
					PaymentTransaction paymentTransaction = (PaymentTransaction) iPayments.next();
					TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) paymentTransaction
							.getTender();
					context.put("paymentTransaction", paymentTransaction);
					context.put("terminalTenderConfig", tender);
					String _hashCDP= (String) paymentTransaction.getAdditionalData("formaDePagoCDP");
					logger.debug("En processPaymentsForAtgMdm hash:"+_hashCDP);
					// Hash precedence per payment: formaDePagoCDP first, then the account of
					// ad_InputDto. An e-wallet account overrides both. For vale monedero a missing
					// hash falls back to the context "account".
					if(_hashCDP==null){
						if(paymentTransaction.getAdditionalData("ad_InputDto")!=null){
							InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) paymentTransaction.getAdditionalData("ad_InputDto");
							_hashCDP=inputDTO.getAccount();					
							logger.debug("Recuperando hash de payment:"+_hashCDP);
						}
					}else{
						// A hash found directly in formaDePagoCDP marks the ticket as having a
						// hash-token response.
						ticketLiverpool.setResponseServiceHashToken(true);
					}
					ad_account = (String) paymentTransaction.getAdditionalData("account");					
					logger.debug("Recuperando account de payment:"+ad_account);					
					if(ad_account != null){						
						ad_isPaymentEwallet = (Boolean) paymentTransaction.getAdditionalData("isPaymentEwallet");
						logger.debug("IsPaymentEwallet? - "+ad_isPaymentEwallet);
						if(ad_isPaymentEwallet != null  && ad_isPaymentEwallet ){
							_hashCDP = ad_account;							
							logger.debug("Recuperando hash de ad_acount:"+_hashCDP);
						}						
					}
					if (_hashCDP==null &&  tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue()) {
						_hashCDP = (String) context.get("account");
					}
					
					// These context keys are overwritten on every payment, so each rule call below
					// sees only the current payment.
					context.put("onlineToken", _hashCDP);
					context.put("tipoFormaPago", tender.getGsaId().toString());					
					boolean isHV=tender.getId()!=null && tender.getId().equals(ConstantsLiverpoolModel.TenderConstants.HIPOTECA_VERDE_TENDER);

					//Si es pago con tarjeta y no se cuenta con el hash, no aplica invitación a ticket digital
                    if (!isHV && tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue() && _hashCDP==null) {
						logger.debug("----  HASH NULL NO VA POR TICKET DIGITAL ------");
					    context.put("isAcceptedInvitation", Boolean.FALSE);
	                	ticketLiverpool.setValidForTicketDigital(false);
                    }
					validateUniqueCustomerRule.execute(context);
					logger.debug("EIC REQ TYPE = "+context.get("eicRequestType"));
					// An EIC failure for one payment is logged and swallowed, so the remaining
					// payments are still processed.
					try {
						if(context.get("eicRequestType") != null) {
							contactEICModuleRule.execute(context);	// REQUEST_DATOS_CDP_TYPE
							processResponseEICCdpConsultaDatosClienteRule.execute(context);
						}
					} catch (Exception e) {
						logger.error("Error:"+e ,e);
					}	
					if( ((TicketLiverpool) transaction).getAtg_id()!= null || ((TicketLiverpool) transaction).getMdm_id()!=null){
						// Split tickets are never written back to the session here. Only a
						// non-split ticket replaces the serialized transaction.
						if(!isSplitTicket) {
							session.getSerializedTransaction().setTransaction((TicketLiverpool) transaction);
						}            
					}               

				}
				((TicketLiverpool) transaction).setHashAlreadySearched(true);
				if(!isSplitTicket) {
					session.getSerializedTransaction().setTransaction((TicketLiverpool) transaction);
				}       
			} else {
				// With no payments, customer-data update is enabled only when the store has a
				// unique-customer option. storeOptions is dereferenced only on this path.
				if (storeOptions.getUniqueCustomer()!=null) {
					ticketLiverpool.setServiceUpdateCustomerDataEnabled(true);
					if(!isSplitTicket) {
						session.getSerializedTransaction().setTransaction((TicketLiverpool) transaction);
					}  
				}
			}
		}
	}


	/**
	 * Valida si la transaccion tiene que mostrar el mensajes de POPUP
	 * @param context
	 * @param ticketLiverpool
	 */
	private void processWarrantyAssurance(Context context, TicketLiverpool ticketLiverpool) {
		if (ticketLiverpool.getMessageWarrantyAssurancePopup()!=null && !ticketLiverpool.getMessageWarrantyAssurancePopup().equals("")) {
			//Set the message into a warning object
			List warningListTest = new ArrayList();
			// An existing warning list in the context is appended to, otherwise a new one is
			// created. Warnings added earlier in the finish are kept.
			if (context.get("warningList")!=null) {
				warningListTest =  (List) context.get("warningList");
			}
			Warning warningTest= new Warning();
			warningTest.setMessage(ticketLiverpool.getMessageWarrantyAssurancePopup());
			warningListTest.add(warningTest);
			context.put("warningList", warningListTest);
		}
	}

	/**
        * Obtiene las boletas si esta habilitado y envia el ticket virtual al correo del cliente.
        * @param context
        * @param ticketLiverpool
        */
       private void sendMailDigitalticket(Context context, TicketLiverpool ticketLiverpool) {
        logger.error("sendMailDigitalticket:");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		// CDP Get WS Ingesta Boletas LLAMADO DE OBTENCION DE BOLETAS		
        if(storeOptions.isHabilitarIngestaBolestas()) {
        	logger.error("isHabilitarIngestaBolestas ON");
        	 	context.put("eicRequestType", new Integer(51));
            contactEICModuleRule.execute(context);	// REQUEST_DATOS_GET_BOLETAS
            processResponseEICCdpGetBoletasRule.execute(context);
        }

	 // A virtual ticket is sent only when the CDP response has a non-empty e-mail. A cancellation
	 // whose ticket was already printed is excluded.
	 if (ticketLiverpool != null && ticketLiverpool.getCustomerCdpResponse() != null &&
		StringUtils.isNotEmpty(ticketLiverpool.getCustomerCdpResponse().getCorreoElectronico())) {
	    
		// En caso de ser cancelacion y si ya se imprimio el ticket no se vuelve a enviar boleta virtual
	    if(ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
			    && ticketLiverpool.getCustomerCdpResponse().isSeImprimioTicket()) {
		// NO SE ENVIA TICKET VIRTUAL
	    } else {
        	context.put("eicRequestType", new Integer(44));
        	contactEICModuleRule.execute(context);	
        	processResponseEICCdpSendVirtualTicketRule.execute(context);
            // Agregar Mensaje de confirmación de envio de correo
		boolean isDigitalTicketSent = context.getBool("sendVirtualTicketResponse");
		logger.error("isDigitalTicketSent1: " + isDigitalTicketSent);
			if(isDigitalTicketSent){
				List warningList = new ArrayList();
				if (context.get("warningList")!=null) {
				warningList =  (List) context.get("warningList");
				}
				
				Warning warning= new Warning();			
				
				// Title and message use the same message key. The message is formatted with the
				// customer e-mail as its argument.
				warning.setTitle(Messages.get("warning.dev.cdp.virtualTicketSent"));
				String message = Messages.get("warning.dev.cdp.virtualTicketSent", new Object[] {ticketLiverpool.getCustomerCdpResponse().getCorreoElectronico()});
				logger.debug("message: "+message);
				warning.setMessage(message);
	
				warningList.add(warning);
				logger.debug("warningList: "+warningList);
				context.put("warningList", warningList);
			}
	    }
	 }
   }

   /**
    * Returns true when any item is marked as insured. An empty ticket gives false.
    */
   private boolean isTicketSeguro(TicketLiverpool ticket) {
	   for (int i = 0 ; i < ticket.getItems().size(); i++) {
		   ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) ticket.getItems().get(i);
		   if (itemTicketLiverpool.isItemSeguro()) {
			   return true;
		   }
	   }
	   return false;
   }
   
   /***
    * Funcionalidad que procesa la activacion de sim, si se requieren activar.
    */
   private void processSimActivation(Context context, TicketLiverpool ticketLiverpool) {
	   
	   if (ticketLiverpool.isSimActivationAccepted()) {
		   
		   List itemsTicket = ticketLiverpool.getItems();
		   
		   for (int i = 0; i < itemsTicket.size(); i++) {
			   
			   // Checked on every iteration, so once SIM services are unavailable the remaining
			   // items are left unactivated.
			   if(!ticketLiverpool.isSimServicesAvailable()) {
				   logger.error("No se encuentran disponibles los servicios de SIM");
				   break;
			   }
			   
			   ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) itemsTicket.get(i);
			   
			   ItemLiverpool itemLiverpool = (ItemLiverpool) itemTicketLiverpool.getItem();
			   
			   // Si no se encuentra anulado o en anulacion el item y es celular realizamos la activacion.
			   if (!itemTicketLiverpool.isVoidFlag() && !itemTicketLiverpool.isVoiding() 
					   && itemLiverpool.isCellPhone() && itemLiverpool.isRequireActivateSim() && itemLiverpool.getLineNumber() == null) {
				   
				   buildSimActivationRequest(context, itemLiverpool);
				   
				   // Llamamos al procedimiento de invocacion.
				   contactEICModuleRule.execute(context);
				   processResponseEICSimActivationRule.execute(context);
				   
				   // Si no obtuvo respuesta o hubo errores, el numero de linea queda en null y no se realiza la activacion.
				   SimActivationDetail simActivationDetail = (SimActivationDetail) context.get("simActivationResponse");
				   // With no response the line number stays null and the item is left unactivated.
				   if (simActivationDetail != null) {	   
					   itemLiverpool.setLineNumber(simActivationDetail.getLineNumber());
				   }
				   
				   itemTicketLiverpool.setItem(itemLiverpool);
				   itemsTicket.set(i, itemTicketLiverpool);
			   }
		   }
		   
		   // The same list, now updated in place, is set back on the ticket.
		   ticketLiverpool.setItems(itemsTicket);
		   // The request type is removed so that later steps do not reuse the SIM activation
		   // request type.
		   context.remove("eicRequestType");
		   
	   }else {
		   logger.debug("No se autorizó la activación de sim");
	   }
		   
   }

}
