package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.activities.SellingLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.browser.events.BrowserFinishedEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.messages.authorization.events.AuthorizationRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.sale.IPaymentsLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSalesLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithOutCancelWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.PaymentsModel;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.tasks.Task;
import java.util.Map;

/**
 * Payment screen model that adds the back-navigation rules on top of PaymentsModel. It rewinds the
 * saved finish-transaction data so the core asks again for the right field.
 */
public class PaymentsLiverpoolModel extends PaymentsModel implements IPaymentsLiverpoolModel {
    /**
     * Name of the field last requested from the user. returnToSelect branches on it, so it must be
     * set before the user can press back.
     */
    private String field;
    /**
     * Entry method reported by the last InputData answer. It is reset to null before each new
     * request.
     */
    private String entryMethod;
    /**
     * Value of "multiType" from the last requested field. When it is null, the saved finish data
     * is merged into the user's answer before resubmitting.
     */
    private String multiType = null;

    /**
     * Decides which step to go back to depending on the field being edited and
     * the invoice state, re-requesting data or returning to the sale when needed.
     */
    @Override
    public void returnToSelect() {
       // Set only when a pending invoice confirmation was consumed. It stops the type 2 branch
       // from clearing the invoice data the user already confirmed.
       boolean genericDataFlag = false;

       // Back from the customer email or phone prompt clears the invitation and
       // search-confirmation flags, so the finish step does not treat the invitation as accepted.
       if (field != null && (field.equals("customerEmail") || field.equals("customerPhone"))) {
           savedFinishTransactionAdditionalData.put("isAcceptedInvitation", false);
           savedFinishTransactionAdditionalData.put("confirmDataSearchCustomer", false);
           doFinishTransaction(savedFinishTransactionAdditionalData);
       }  else if (field != null && (field.equals("customerCurrentMail") || field.equals("customerCurrentPhone") ||
           field.equals("customerName") || field.equals("customerFatherSurname") || field.equals("customerMotherSurname"))) {

           // "confirmDataCare" absent means care data was never confirmed. All customer fields are
           // dropped and the finish is resubmitted first. Only after that is the flag set to false
           // and the error popup shown, whose callback resubmits again.
           if(savedFinishTransactionAdditionalData.get("confirmDataCare")==null){
               savedFinishTransactionAdditionalData.remove("customerEmail");
               savedFinishTransactionAdditionalData.remove("customerPhone");
               savedFinishTransactionAdditionalData.remove("customerCurrentMail");
               savedFinishTransactionAdditionalData.remove("customerCurrentPhone");
               savedFinishTransactionAdditionalData.remove("customerName");
               savedFinishTransactionAdditionalData.remove("customerFatherSurname");
               savedFinishTransactionAdditionalData.remove("customerMotherSurname");
               doFinishTransaction(savedFinishTransactionAdditionalData);

               savedFinishTransactionAdditionalData.put("confirmDataCare", false);
               fire(new ErrorOccurredEvent(new ValidationException(Messages.get("error.NOT_BACK_PAYMENTS_DONE")), null, new PopupCallback() {
                   @Override
                   public void execute() {
                       doFinishTransaction(savedFinishTransactionAdditionalData);
                   }
               }));
           }else{
               // Care data was already confirmed, so nothing is cleared. The flag is reset and the
               // user gets the "cannot go back" popup before the finish is resubmitted.
               savedFinishTransactionAdditionalData.put("confirmDataCare", false);
               fire(new ErrorOccurredEvent(new ValidationException(Messages.get("error.NOT_BACK_PAYMENTS_DONE")), null, new PopupCallback() {
                   @Override
                   public void execute() {

                       doFinishTransaction(savedFinishTransactionAdditionalData);
                   }
               }));
           }

       }
        else if(savedFinishTransactionAdditionalData.containsKey("invoiceAccepted") && (boolean)savedFinishTransactionAdditionalData.get("invoiceAccepted")) {
            logger.error("Return to select, flujo de facturacion...");
            // The core must see the invoice acceptance before any resubmission below.
            bridgeCore.addAdditionalData("invoiceAccepted", savedFinishTransactionAdditionalData.get("invoiceAccepted"));
            // The invoice type is read as an Integer. A missing type leaves the invoice flow
            // altogether through the else branch.
            Integer type = (Integer) savedFinishTransactionAdditionalData.get("invoiceType");
            if (type != null){
                //Flujo cuando se raliza el factura falta el cuso del cfdi para una persona moral o fisica
                if ((type.equals(new Integer(0)) && field.equals("useCFDISelected"))
                    || (type.equals(new Integer(1)) && field.equals("useCFDISelected")))
                {
                    savedFinishTransactionAdditionalData.remove(field);
                    // An old CFDI flag, or no tax regime chosen yet, means there is no earlier
                    // step left inside the invoice flow, so invoicing is switched off. Otherwise
                    // the regime is kept and only the descriptions are dropped, so they are
                    // rebuilt.
                    if((savedFinishTransactionAdditionalData.get("isCdfiOld")!=null && (boolean) savedFinishTransactionAdditionalData.get("isCdfiOld")) || !savedFinishTransactionAdditionalData.containsKey("taxRegimeSelected")){
                        savedFinishTransactionAdditionalData.put("invoiceAccepted",false);
                        savedFinishTransactionAdditionalData.put("returnToSelect",false);
                    }else{
                        savedFinishTransactionAdditionalData.put("taxRegimeSelected",true);
                        savedFinishTransactionAdditionalData.remove("cfdiUseDescription");
                        savedFinishTransactionAdditionalData.remove("taxRegimeDescription");
                    }
                    cleanReturnToSelect();
                }
                // Back from the tax regime for type 1 removes the invoice type as well, so the
                // type choice is asked again with confirmation off.
                if (type.equals(new Integer(1)) && field.equals("taxRegimeSelected")){
                    savedFinishTransactionAdditionalData.remove("invoiceType");
                    savedFinishTransactionAdditionalData.remove(field);
                    savedFinishTransactionAdditionalData.put("confirmDataInvoice", false);
                    savedFinishTransactionAdditionalData.put("returnToSelect",false);
                }
                //Flujo cuando se raliza el factura falta el regimen fiscalpara una persona moral o fisica
                if (type.equals(new Integer(0)) && field.equals("taxRegimeSelected")){
                    savedFinishTransactionAdditionalData.remove("invoiceType");
                    savedFinishTransactionAdditionalData.remove(field);
                    savedFinishTransactionAdditionalData.put("confirmDataInvoice", false);
                    savedFinishTransactionAdditionalData.put("returnToSelect",false);
                }
                else if (type.equals(new Integer(0)) && field.equals("taxRegimeSelected")){
                    savedFinishTransactionAdditionalData.remove(field);
                    savedFinishTransactionAdditionalData.put("invoiceAccepted", false);
                    savedFinishTransactionAdditionalData.put("returnToSelect", false);
                    cleanReturnToSelect();
                } else if(!type.equals(new Integer(0)) && !type.equals(new Integer(1))){
                    if (type.equals(new Integer(1)) && field.equals("paisOrigenSelected")){//Flujo cuando se raliza el factura y presiona el boton regresar en Pais Origen
                        savedFinishTransactionAdditionalData.remove(field);
                        savedFinishTransactionAdditionalData.remove("invoiceType");
                        savedFinishTransactionAdditionalData.remove("invoiceRFC");
                        savedFinishTransactionAdditionalData.remove("invoiceEmail");
                        savedFinishTransactionAdditionalData.remove("invoiceName");
                        savedFinishTransactionAdditionalData.remove("invoiceCP");
                        savedFinishTransactionAdditionalData.remove("invoiceRS");
                        savedFinishTransactionAdditionalData.remove("rfcOtherOptionDescription");
                        savedFinishTransactionAdditionalData.put("returnToSelect", false);
                        cleanReturnToSelect();
                    }
                } else {
                    // Reached only for types 0 and 1. Without an RFC, a chosen regime means the
                    // regime and CFDI use are dropped. With no regime, the type and CFDI data are
                    // dropped instead.
                    if(savedFinishTransactionAdditionalData.get("invoiceRFC")==null){
                       if(savedFinishTransactionAdditionalData.get("taxRegimeSelected") != null){
                            savedFinishTransactionAdditionalData.remove("taxRegimeDescription");
                            savedFinishTransactionAdditionalData.remove("taxRegimeSelected");
                            savedFinishTransactionAdditionalData.remove("useCFDISelected");
                       }else {
                            savedFinishTransactionAdditionalData.remove("invoiceType");
                            savedFinishTransactionAdditionalData.remove("rfcOtherOptionDescription");
                            savedFinishTransactionAdditionalData.remove("useCFDISelected");
                            savedFinishTransactionAdditionalData.remove("cfdiUseDescription");
                        }
                    }
                    // A pending confirmation is only turned off, which keeps the entered RFC data
                    // for editing. Without it, the RFC data is cleared and "returnToSelect" is
                    // disabled.
                    if (savedFinishTransactionAdditionalData.get("confirmDataInvoice")!=null && (boolean) savedFinishTransactionAdditionalData.get("confirmDataInvoice")) {
                        savedFinishTransactionAdditionalData.put("confirmDataInvoice", false);
                    }else {
                        savedFinishTransactionAdditionalData.remove("invoiceRFC");
                        savedFinishTransactionAdditionalData.remove("invoiceRS");
                        savedFinishTransactionAdditionalData.remove("invoiceEmail");
                        savedFinishTransactionAdditionalData.remove("invoiceName");
                        savedFinishTransactionAdditionalData.remove("invoiceCP");
                        savedFinishTransactionAdditionalData.put("returnToSelect", false);
                    }
                }
                // This applies to every type. A confirmation still pending is consumed here and
                // recorded in genericDataFlag.
                if (savedFinishTransactionAdditionalData.get("confirmDataInvoice")!=null && (boolean) savedFinishTransactionAdditionalData.get("confirmDataInvoice")) {
                    savedFinishTransactionAdditionalData.put("confirmDataInvoice", false);
                    genericDataFlag=true;
                }else if(type.equals(new Integer(3)) && !field.equals("paisOrigenSelected")){
                    savedFinishTransactionAdditionalData.remove("paisOrigenSelected");
                    savedFinishTransactionAdditionalData.remove("cfdiPaisDescription");
                    savedFinishTransactionAdditionalData.remove("invoiceEmail");
                    savedFinishTransactionAdditionalData.remove("invoiceName");
                    savedFinishTransactionAdditionalData.remove("invoiceCP");
                    savedFinishTransactionAdditionalData.remove("invoiceNumRegIdTributaria");
                    savedFinishTransactionAdditionalData.remove("rfcOtherOptionDescription");
                    savedFinishTransactionAdditionalData.put("returnToSelect",false);
                }
                // Back on the country prompt for type 3 removes the type and country, so the
                // invoice type choice is shown again.
                if(type.equals(new Integer(3)) && field.equals("paisOrigenSelected")){//Flujo cuando se raliza el factura y presiona el boton regresar en Pais Origen
                    savedFinishTransactionAdditionalData.remove("invoiceType");
                    savedFinishTransactionAdditionalData.remove(field);
                    savedFinishTransactionAdditionalData.put("confirmDataInvoice", false);
                    savedFinishTransactionAdditionalData.put("returnToSelect",false);
                }
                // Type 2 clears its invoice data and type, but only when no confirmation was
                // consumed above.
                if (type.equals(new Integer(2)) && !genericDataFlag) {

                    savedFinishTransactionAdditionalData.remove("invoiceRFC");
                    savedFinishTransactionAdditionalData.remove("invoiceRS");
                    savedFinishTransactionAdditionalData.remove("invoiceEmail");
                    savedFinishTransactionAdditionalData.remove("invoiceName");
                    savedFinishTransactionAdditionalData.remove("invoiceCP");
                    savedFinishTransactionAdditionalData.remove("invoiceType");
                    savedFinishTransactionAdditionalData.remove(field);
                    savedFinishTransactionAdditionalData.put("confirmDataInvoice", false);
                    savedFinishTransactionAdditionalData.put("returnToSelect", false);
                }
            }else{
                // No invoice type yet: invoicing is turned off and the transaction is finished
                // without it.
                savedFinishTransactionAdditionalData.put("invoiceAccepted",false);
                doFinishTransaction(savedFinishTransactionAdditionalData);
            }
            // Every invoice path, including the missing-type path, ends by resubmitting the edited
            // saved data.
            doFinishTransaction(savedFinishTransactionAdditionalData);

        }
        //Regresar informacion de tiempo aire.
        else if(field!=null && field.equals("confirmacionTelefonoTiempoAire")) {
            // Back from the airtime phone confirmation removes the entered phone, so it is asked
            // for again.
            savedFinishTransactionAdditionalData.remove("telefonoTiempoAire");
            doFinishTransaction(savedFinishTransactionAdditionalData);
        }else if (field != null && field.equals("customerEmail")) {
            savedFinishTransactionAdditionalData.put("isAcceptedInvitation", false);
            doFinishTransaction(savedFinishTransactionAdditionalData);
        }
        else {
            // The default back action runs as a queued task. Its outcome, a further data request,
            // an authorization or an error, arrives as an exception from the core call.
            push(new Task() {
                @Override
                public void execute(long nextTaskId) {
                    try {
                        boolean isMonederoSale = false;
                        String accMonedero = null, typeMonedero = null, track1 = null, track2 = null;

                        // Going back is only meaningful inside a sale. Any other activity is
                        // reported as an uninitialized transaction.
                        if (!(bridgeCore.getActivity() instanceof SellingActivity)) {
                            throw new ValidationException("error.sales.trxNotInitialized");
                        }

                        // Order matters here. The invoice flag is pushed first, then
                        // cleanReturnToSelect runs, and then the whole saved map is copied, so the
                        // core sees the saved values last.
                        bridgeCore.addAdditionalData("invoiceAccepted",savedFinishTransactionAdditionalData.get("invoiceAccepted"));
                        cleanReturnToSelect();
                        bridgeCore.addAdditionalData(savedFinishTransactionAdditionalData);
                        ((SellingLiverpoolActivity)bridgeCore.getActivity()).returnSelect();

                        // Each link of the ticket chain may be null. The subtype is read only when
                        // all of them exist.
                        if (getTerminalRepresentationLvp()!=null
                                && getTerminalRepresentationLvp().getSessionData() != null
                                && getTerminalRepresentationLvp().getSessionData().getTicket() != null
                                && ((TicketDataLiverpool) getTerminalRepresentationLvp().getSessionData().getTicket()).getAdditionalSubType() != null
                                ) { //se verifica si la transacción es promoción monedero con compra directa de dinero electronico (SALE_MONEDERO ó SALE_MONEDERO_PROMASS)
                            int subTypeTransaction = ((TicketDataLiverpool) getTerminalRepresentationLvp().getSessionData().getTicket()).getAdditionalSubType();
                            // Only the two wallet sale subtypes go back to the sale screen with
                            // the wallet account, input type and tracks. Any of these may stay
                            // null if the wallet data lacks it.
                            if (subTypeTransaction == TransactionSubtypeLiverpool.SALE_MONEDERO.getCode() || subTypeTransaction == TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS.getCode()) {
                                if (((TicketDataLiverpool) getTerminalRepresentationLvp().getSessionData().getTicket()).getMonederoData() != null
                                        && ((TicketDataLiverpool) getTerminalRepresentationLvp().getSessionData().getTicket()).getMonederoData().getWalletAccount() != null) {
                                    accMonedero = ((TicketDataLiverpool) getTerminalRepresentationLvp().getSessionData().getTicket()).getMonederoData().getWalletAccount();
                                }

                                if (((TicketDataLiverpool) getTerminalRepresentationLvp().getSessionData().getTicket()).getMonederoData() != null
                                        && ((TicketDataLiverpool) getTerminalRepresentationLvp().getSessionData().getTicket()).getMonederoData().getMonederoInputType() != null) {
                                    typeMonedero = ((TicketDataLiverpool) getTerminalRepresentationLvp().getSessionData().getTicket()).getMonederoData().getMonederoInputType();
                                }
                                if (((TicketDataLiverpool) getTerminalRepresentationLvp().getSessionData().getTicket()).getMonederoData() != null
                                        && ((TicketDataLiverpool) getTerminalRepresentationLvp().getSessionData().getTicket()).getMonederoData().getTrack1() != null) {
                                    track1 = ((TicketDataLiverpool) getTerminalRepresentationLvp().getSessionData().getTicket()).getMonederoData().getTrack1();
                                }
                                if (((TicketDataLiverpool) getTerminalRepresentationLvp().getSessionData().getTicket()).getMonederoData() != null
                                        && ((TicketDataLiverpool) getTerminalRepresentationLvp().getSessionData().getTicket()).getMonederoData().getTrack2() != null) {
                                    track2 = ((TicketDataLiverpool) getTerminalRepresentationLvp().getSessionData().getTicket()).getMonederoData().getTrack2();
                                }
                                isMonederoSale = true;
                            }
                        }

                        // A wallet sale returns to sales with its card data. Any other sale
                        // returns to the select screen.
                        if (isMonederoSale) { //se verifica si la transacción fue de promoción monedero
                            fire(new ReturnToSalesLiverpoolEvent(null, accMonedero, typeMonedero, track1, track2));
                        } else {
                            fire(new ReturnToSelectPerformedEvent());
                        }
                    } catch (final BcAdditionalDataChoiceException e) {
                        // Only the first field request is used. The choice type is taken from its
                        // additional information and cast to int.
                        FieldRequestData frd = e.getAdditionalDataRepresentation().getFieldRequests().get(0);
                        fire(new AdditionalDataChoiceRequestEvent("Choice", e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
                            @Override
                            public void process(Map additionalData) {
                                // Saved finish data is merged over the user's choice, so saved
                                // keys win on conflict.
                                additionalData.putAll(savedFinishTransactionAdditionalData);
                                fire(new HideProcessingPaymentEvent());
                                doFinishTransaction(additionalData);
                            }

                            @Override
                            public void onCancel() {
                                cancelTransaction();
                            }
                        }, (int) frd.getAdditionalInformation("choiceType")));
                    } catch (BcAdditionalDataListRequiredException e) {
                        FieldRequestData frd = e.getAdditionalDataRepresentation().getFieldRequests().get(0);
                        // Storing the field here lets a later back press pick the matching branch
                        // of returnToSelect.
                        field = frd.getField();
                        // The browser position list has no cancel. Back closes the browser rather
                        // than rewinding the payment.
                        if (field.equals("browserUrlPosition")) {
                            fire(new AdditionalDataRequestEvent("ShortInputDataList", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithOutCancelWithBack() {
                                @Override
                                public void process(Map additionalData) {
                                    doFinishTransaction(additionalData);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onBack() {
                                    fire(new BrowserFinishedEvent());
                                }
                            }, null, null));
                        } else {
                            fire(new AdditionalDataRequestEvent("InputDataList", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
                                @Override
                                public void process(Map additionalData) {
                                    doFinishTransaction(additionalData);
                                }

                                @Override
                                public void onCancel() {
                                    cancelTransaction();
                                }

                                @Override
                                public void onBack() {
                                    returnToSelect();
                                }
                            }, null, null));
                        }
                    } catch (final BcAdditionalDataRequiredException e) {

                        FieldRequestData frd = e.getAdditionalDataRepresentation().getFieldRequests().get(0);
                        field = frd.getField();
                        // A multi-type field keeps the user's answer separate from the saved data
                        // when it is resubmitted.
                        multiType = (String) frd.getAdditionalInformation("multiType");

                        // Cleared so a stale entry method from an earlier prompt is not kept when
                        // the answer lacks one.
                        entryMethod = null;
                        fire(new AdditionalDataRequestLiverpoolEvent("InputData", e.getAdditionalDataRepresentation(), savedFinishTransactionAdditionalData, new AdditionalDataCallbackWithBack() {
                            @Override
                            public void process(Map additionalData) {
                                if(additionalData != null) {

                                    if (additionalData.get("entryMethod") != null) {
                                        entryMethod = additionalData.get("entryMethod").toString();
                                    }

                                    // "flagField" tells the finish step which field this answer
                                    // belongs to.
                                    additionalData.put("flagField", field);

                                    // An empty string answer keeps the previous value. For
                                    // example, saved "customerName"="Ana" and an answer of ""
                                    // resubmit "Ana".
                                    if(savedFinishTransactionAdditionalData.get(field) != null && additionalData.get(field) != null &&
                                            additionalData.get(field) instanceof String) {
                                        String attributeValue = (String)additionalData.get(field);
                                        if(attributeValue.equals("")) {
                                            additionalData.put(field, savedFinishTransactionAdditionalData.get(field));
                                        }
                                    }
                                }

                                // Without multiType, the saved data is merged over the answer and
                                // the processing overlay is hidden before resubmitting.
                                if(multiType == null){
                                    additionalData.putAll(savedFinishTransactionAdditionalData);
                                    fire(new HideProcessingPaymentEvent());
                                }

                                doFinishTransaction(additionalData);
                            }

                            @Override
                            public void onBack() {
                                returnToSelect();
                            }

                            @Override
                            public void onCancel() {
                                cancelTransaction();
                            }
                        }));

                    } catch (final BcAuthorizationRequiredException e) {

                        fire(new AuthorizationRequestLiverpoolEvent(e.getAuthorizationsRepresentation(), new AdditionalDataCallbackWithBack() {
                            @Override
                            public void process(Map additionalData) {
                                // Puede que se haya solicitado información adicional, y se nos haya devuelto completa
                                if (additionalData != null && !additionalData.isEmpty()) {
                                    // Authorization results go into savedAdditionalData, not the
                                    // finish map, and that map is what gets resubmitted.
                                    savedAdditionalData.putAll(additionalData);
                                }
                                doFinishTransaction(savedAdditionalData);
                            }

                            @Override
                            public void onCancel() {
                                cancelTransaction();
                            }

                            @Override
                            public void onBack() {
                                returnToSelect();
                            }
                        }));
                    } catch (final BcBusinessException e) {
                        // On a business error, the back-navigation and care-confirmation flags are
                        // switched off before resubmitting, so the same rewind is not repeated.
                        savedFinishTransactionAdditionalData.put("returnToSelect", false);
                        savedFinishTransactionAdditionalData.put("confirmDataCare", false);

                        // An error on the "account" field resubmits at once without a popup. Any
                        // other field shows the error first and resubmits when it is dismissed.
                        if (field != null && field.equals("account")) {
                            doFinishTransaction(savedFinishTransactionAdditionalData);
                        } else {
                            fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                                @Override
                                public void execute() {
                                    doFinishTransaction(savedFinishTransactionAdditionalData);
                                }
                            }));
                        }
                    }

                }
            });
        }
    }

}
