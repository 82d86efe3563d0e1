package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.sale.IPaymentsLiverpoolModel;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.PaymentsModel;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import java.util.List;
import java.util.Map;

public class PaymentsLiverpoolModel extends PaymentsModel implements IPaymentsLiverpoolModel {

    private String field;
    private String entryMethod;
    private BcAdditionalDataRequiredException badre;
    private String multiType = null;
    private List warningList = null;

    /**{@inheritDoc}*/ 
    @Override
    protected void fireAdditionalData() {
        // The Back/Cancel callback keeps the popup open on its own flag (the trailing true); each
        // handler ends the flow through doFinishTransaction, returnToSelect, cancelTransaction or
        // an error popup, so a new branch needs one of these or the sale stalls.
        fire(new AdditionalDataRequestLiverpoolEvent("InputData", badre.getAdditionalDataRepresentation(), savedFinishTransactionAdditionalData, new AdditionalDataCallbackWithBack() {

            @Override
            public void process(Map additionalData) { 
                if (additionalData != null) {
                    if (additionalData.get("entryMethod") != null) {
                        entryMethod = additionalData.get("entryMethod").toString();
                    }
                    if (additionalData != null && additionalData.get("actualizarDatos2") != null && 
                    		(Boolean)additionalData.get("actualizarDatos2")) {
                    	savedFinishTransactionAdditionalData.remove("confirmUpdateDataCustomer");
                    }
                    additionalData.put("flagField", field);
                    if(savedFinishTransactionAdditionalData.get(field) != null){
                        if(additionalData.get(field) != null && additionalData.get(field) instanceof String){
                            final String value = (String) additionalData.get(field);
                            if(value.equals("")){
                                additionalData.put(field, savedFinishTransactionAdditionalData.get(field));
                            }
                        }
                    }
                }
                // Runs even when additionalData is null, so a null map throws a
                // NullPointerException here unless multiType is set.
                if (multiType == null) {
                	// The typed field is copied into the saved data only when a CDI card number
                	// came back, so it survives the next prompt round.
                	if (additionalData.get("numeroTarjetaCDI") != null) {
                        savedFinishTransactionAdditionalData.put(field, additionalData.get(field));                		
                	}
                	if (additionalData.get("isAcceptedInvitation") != null) {
                		savedFinishTransactionAdditionalData.put("isAcceptedInvitation", additionalData.get("isAcceptedInvitation"));
                	}
	                // A flag of simCode left over from an earlier round drops the saved SIM city
	                // and code before the merge, so stale values are not resent.
	                if (savedFinishTransactionAdditionalData.get("flagField") != null && 
	                		savedFinishTransactionAdditionalData.get("flagField").toString().equals("simCode")) {
	                	savedFinishTransactionAdditionalData.remove("simCity");
	                	savedFinishTransactionAdditionalData.remove("simCode");	                	
	                }
                    // Saved values overwrite what the user just entered, including flagField set
                    // above; an empty string already restored from the saved data is unchanged by
                    // this.
                    additionalData.putAll(savedFinishTransactionAdditionalData);                	
                    fire(new HideProcessingPaymentEvent());                    
                }
                if (savedFinishTransactionAdditionalData.get("invoiceRS") != null) {
                	savedFinishTransactionAdditionalData.put("invoiceName", savedFinishTransactionAdditionalData.get("invoiceRS"));
                }
                final String flagField = (String) additionalData.get("flagField");
                // Checks flagField after the merge, so it may be the saved flag and not the
                // current field.
                if (multiType == null && flagField != null) {
                	if (flagField.equals("customerPhone")) {
	                    // When the customer chose to update data, the phone is dropped and the
	                    // flow moves on to the current mail prompt.
	                    if(additionalData.get("actualizarDatos") != null &&
	                    		(Boolean) additionalData.get("actualizarDatos")) {
	                    	additionalData.remove("customerPhone");
	                    	additionalData.put("flagField", "customerCurrentMail");
	                    }
	                	// With a phone present, card registration choices are discarded so the
	                	// phone step does not also trigger card sign-up.
	                	if (additionalData.get("customerPhone") != null && 
	                			additionalData.get("opcionAltaTarjeta") != null && 
	                			additionalData.get("registroTarjeta") != null) {
	                		additionalData.remove("opcionAltaTarjeta");
	                		additionalData.remove("registroTarjeta");
	                	}               		
                	} else if (flagField.equals("omnicanalCustomerTelephone")) {
	                    if(additionalData.get("actualizarDatos") != null &&
	                    		(Boolean) additionalData.get("actualizarDatos")) {
	                    	additionalData.remove("customerPhone");
	                    	additionalData.put("flagField", "customerCurrentMail");
	                    }
	                	if (additionalData.get("customerPhone") != null && 
	                			additionalData.get("opcionAltaTarjeta") != null && 
	                			additionalData.get("registroTarjeta") != null) {
	                		additionalData.remove("opcionAltaTarjeta");
	                		additionalData.remove("registroTarjeta");
	                	}               		
                	}
                }
                doFinishTransaction(additionalData);
            }

            @Override
            public void onBack() {
            	// Back from the phone prompt in a single prompt flow resubmits with
            	// savedAdditionalData, not the finish transaction map.
            	if(field != null && field.equalsIgnoreCase("customerPhone") && multiType == null){
            		doFinishTransaction(savedAdditionalData);
            	} else if (savedFinishTransactionAdditionalData.get("registros") != null) {
            		// Back from an update confirmation keeps the record list but clears the
            		// confirmation and update choice; any other Back with records forces a new
            		// customer search.
            		if (multiType != null && "updateCustomer".equalsIgnoreCase(multiType) && savedFinishTransactionAdditionalData.get("confirmUpdateDataCustomer") != null &&
            				(Boolean)savedFinishTransactionAdditionalData.get("confirmUpdateDataCustomer")) {
            			savedFinishTransactionAdditionalData.remove("confirmUpdateDataCustomer");
                		savedFinishTransactionAdditionalData.remove("actualizarDatos");
            		} else {
	            		savedFinishTransactionAdditionalData.remove("registros");
	                	savedFinishTransactionAdditionalData.put("reBusquedaCliente", Boolean.TRUE);
	                }
                	doFinishTransaction(savedAdditionalData);            		
            	} else if ((field != null && field.equalsIgnoreCase("customerNewMail")) || 
            			"addCustomer".equalsIgnoreCase(multiType) ||
            			"updateCustomer".equalsIgnoreCase(multiType)) {
            		if ("addCustomer".equalsIgnoreCase(multiType)) {
            			savedFinishTransactionAdditionalData.remove("isUpdateReg");
            		}
                    // Back from customer add, update or new mail drops the registration screens
                    // and resubmits, so the flow restarts before those steps.
                    cleanReturnToSelect();
            		savedFinishTransactionAdditionalData.remove("altaCliente");
            		savedFinishTransactionAdditionalData.remove("itemDataList");
            		savedFinishTransactionAdditionalData.remove("dataView");
                    doFinishTransaction(savedAdditionalData);                   
            	}else if(field != null && field.equalsIgnoreCase("simCode")){
            		// Back is not allowed once payments are done; after the popup the SIM entries
            		// are removed and the finish resumes with the saved finish data.
            		fire(new ErrorOccurredEvent(new ValidationException(Messages.get("error.NOT_BACK_PAYMENTS_DONE")),null,new PopupCallback(){
						@Override
						public void execute() {
		            		savedFinishTransactionAdditionalData.remove("simCity");
		            		savedFinishTransactionAdditionalData.remove("simCode");
		            		doFinishTransaction(savedFinishTransactionAdditionalData);
						}}));
            	} else {
                    cleanReturnToSelect();
		    		// The cast assumes invoiceAccepted holds a Boolean; a null value here throws.
		    		if(savedFinishTransactionAdditionalData.containsKey("invoiceAccepted") && (Boolean) savedFinishTransactionAdditionalData.get("invoiceAccepted")){
		    			savedFinishTransactionAdditionalData.put("confirmDataInvoice", Boolean.FALSE);
		    		}
		    		returnToSelect();            		
            	}
            }

            @Override
            public void onCancel() {
            	// field must be non null here, unlike in onBack, or this throws a
            	// NullPointerException.
            	if(!field.equalsIgnoreCase("customerNewMail")
                		&& !field.equalsIgnoreCase("customerCurrentMail")
                		&& !field.equalsIgnoreCase("customerCurrentPhone")
                		&& !field.equalsIgnoreCase("customerPhone")
                        && savedFinishTransactionAdditionalData.get("customerPhone") == null) {
                	// Cancel inside a customer search answers the invitation: declined when data
                	// update or search confirmation was chosen, otherwise accepted.
                	if (savedFinishTransactionAdditionalData.get("registros") != null) {
                		if (savedFinishTransactionAdditionalData.get("actualizarDatos")!= null) {
	                		if ((Boolean) savedFinishTransactionAdditionalData.get("actualizarDatos")) {
	                			savedFinishTransactionAdditionalData.put("isAcceptedInvitation", Boolean.FALSE);
	            			} 
                		} else {
                			if (savedFinishTransactionAdditionalData.get("confirmDataSearchCustomer") != null &&
    	                			(Boolean) savedFinishTransactionAdditionalData.get("confirmDataSearchCustomer")) {
	                			savedFinishTransactionAdditionalData.put("isAcceptedInvitation", Boolean.FALSE);
	            			} else {
	            				savedFinishTransactionAdditionalData.put("isAcceptedInvitation", Boolean.TRUE);
	            			}
                		}
                		doFinishTransaction(savedAdditionalData);
                	} else if (savedFinishTransactionAdditionalData.get("actualizarDatos")!= null && 
                			(Boolean) savedFinishTransactionAdditionalData.get("actualizarDatos")) {
                		savedFinishTransactionAdditionalData.put("isAcceptedInvitation", Boolean.FALSE);
            			doFinishTransaction(savedAdditionalData);
            		} else if (savedFinishTransactionAdditionalData.get("confirmDataSearchCustomer") != null &&
                			(Boolean) savedFinishTransactionAdditionalData.get("confirmDataSearchCustomer")) {
                		savedFinishTransactionAdditionalData.put("isAcceptedInvitation", Boolean.FALSE);
            			doFinishTransaction(savedAdditionalData);
                	} else if(field.equalsIgnoreCase("simCode")){
                		fire(new ErrorOccurredEvent(new ValidationException(Messages.get("error.NOT_BACK_PAYMENTS_DONE")),null,new PopupCallback(){
                			@Override
                			public void execute() {
                				savedFinishTransactionAdditionalData.remove("simCity");
                        		savedFinishTransactionAdditionalData.remove("simCode");
                				doFinishTransaction(savedFinishTransactionAdditionalData);
                			}}));
                	} else {
                    	// A CoDi payment can only be cancelled from the invoice prompts; elsewhere
                    	// error 11452 is shown and the transaction is finished instead of
                    	// cancelled.
                    	boolean isInvoice = field.equals("useCFDISelected") ||
                    			field.equals("invoiceRFC") ||
                    			savedAdditionalData.get("useCFDISelected") != null;
                        if (savedAdditionalData.get("isPaymentCodi") != null && !isInvoice) {
                            // The exception is thrown and caught at once only to pass it to the
                            // error popup.
                            try {
                        		throw BcBusinessExceptionFactory.create(11452);                        		
                            } catch (Exception e) {
                                fire(new ErrorOccurredEvent(e,null,new PopupCallback(){
                                    @Override
                                    public void execute() {
                                        finishTransaction();
                                    }
                                }));
                            }
                        } else {
                            cancelTransaction();                            
                        }
                	}
                } else {
                	// Cancel from a customer contact prompt, or while a phone is saved, declines
                	// the invitation and continues the finish.
                	savedFinishTransactionAdditionalData.put("isAcceptedInvitation", Boolean.FALSE);
                	doFinishTransaction(savedAdditionalData);
                }                
            }
        }, true));
    }
    
    /**
     * Stores the terminal warnings and shows them only when a list is present; with no list the
     * previous warningList is kept.
     */
    private void validateShowMsgWarning(TerminalLiverpoolRepresentation terminalLiverpoolData, boolean isVoid) {
    	if (terminalLiverpoolData != null && terminalLiverpoolData.getWarningList() != null) {
    		warningList = terminalLiverpoolData.getWarningList();
    		showWarningMsg(isVoid);
    	}                        	
    }
    
    /**
     * True when every split ticket is paid; also true for a null or empty list, so a missing list
     * counts as paid.
     */
    private boolean isPaidSplitsTickets(List splitTicketsDataList) {
    	boolean paidTickets = true;
    	if (splitTicketsDataList != null && splitTicketsDataList.size() > 0) {
    		TicketDataLiverpool ticketSplitData;
    		for (int i = 0; i < splitTicketsDataList.size(); i++) {
    			// Elements must be TicketDataLiverpool, or the cast throws ClassCastException.
    			ticketSplitData = (TicketDataLiverpool) splitTicketsDataList.get(i);
    			if (!ticketSplitData.isPaid()) {
    				paidTickets = false;
    				break;
    			}    			
    		}
    	}    	
    	return paidTickets;    
    }
    
    private void removeEntryMethod() {
        // Card tracks are removed only for magnetic stripe entry; entryMethod must be set
        // beforehand or this throws a NullPointerException.
        if (entryMethod.equals(EntryMethodData.MSR.toString())) {
            savedFinishTransactionAdditionalData.remove("track1");
            savedFinishTransactionAdditionalData.remove("track2");                                         
        }
        savedFinishTransactionAdditionalData.remove("entryMethod");
    }
}
