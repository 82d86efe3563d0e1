package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.activities.PaymentAndExternalCardsActivity;
import com.norvimex.bridge.liverpool.bcore.business.activities.RefundSOMSLlevaDevuelveActivity;
import com.norvimex.bridge.liverpool.bcore.business.activities.SellingLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.browser.events.BrowserFinishedEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.messages.authorization.events.AuthorizationRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.sale.IPaymentsLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowCouponsEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithOutCancelWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.PaymentsModel;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PaymentsLiverpoolModel extends PaymentsModel implements IPaymentsLiverpoolModel {
    private String field;
    private String multiType = null;
    private String entryMethod;
    private boolean printerActive;
    private BcAdditionalDataRequiredException badre;

    /**
     * Finishes the current ticket and is the single re-entry point for every follow-up prompt.
     * Each catch below fires a UI event whose callback calls this method again, so the flow is a
     * loop of attempt, prompt or error, then retry with more or fewer keys in
     * savedFinishTransactionAdditionalData. It does nothing unless the core activity is a
     * SellingActivity and a session exists.
     */
    protected void doFinishTransaction(Map additionalData) {
        if (!(this.bridgeCore.getActivity() instanceof SellingActivity) || getTerminalRepresentation().getSessionData() == null) {
            return;
        }
        this.finishingTicket = getTerminalRepresentation().getSessionData().getTicket();
        // The subtype is read once, before any data is merged. The refund and services-payment
        // branches below depend on it.
        int trxSubType = ((TicketDataLiverpool) this.finishingTicket).getAdditionalSubType();
        // An unpaid ticket may still finish, but only when it is a TicketDataLiverpool whose split
        // list is non-empty and isPaidSplitsTickets accepts it. Otherwise the method returns
        // quietly.
        if (this.finishingTicket == null || !this.finishingTicket.isPaid()) {
            if (!(this.finishingTicket instanceof TicketDataLiverpool)) {
                return;
            }
            List splitList = ((TicketDataLiverpool) this.finishingTicket).getSplitTicketsDataMesaMES();
            if (splitList == null || splitList.size() <= 0 || !isPaidSplitsTickets(splitList)) {
                return;
            }
        }
        // Incoming answers are merged into the saved map, so keys gathered on earlier passes
        // persist until a branch removes them. An incoming value replaces a saved value under the
        // same key.
        if (additionalData != null && !additionalData.isEmpty()) {
            this.savedFinishTransactionAdditionalData.putAll(additionalData);
        }
        // actualizarDatos2 is discarded on every pass, so it never carries over into the next
        // attempt.
        this.savedFinishTransactionAdditionalData.remove("actualizarDatos2");
        try {
            // The account key is dropped only when it holds a Boolean. A non-Boolean account value
            // is passed on to the activity.
            if (this.savedFinishTransactionAdditionalData != null && this.savedFinishTransactionAdditionalData.get("account") != null && (this.savedFinishTransactionAdditionalData.get("account") instanceof Boolean)) {
                this.savedFinishTransactionAdditionalData.remove("account");
            }
            // The refund subtype finishes through the refund activity and then republishes the
            // ticket's items. It skips the printer, coupon and validation steps of the other
            // branch.
            if (trxSubType == TransactionSubtypeLiverpool.REFUND_SOMS_LLEVA_DEVUELVE.getCode()) {
                ((RefundSOMSLlevaDevuelveActivity) this.bridgeCore.getActivity()).finishLlevaDevuelveTransaction(this.savedFinishTransactionAdditionalData);
                List itemDataList = ((TicketDataLiverpool) getTerminalRepresentation().getSessionData().getTicket()).getItemDataList();
                if (itemDataList != null && !itemDataList.isEmpty()) {
                    fire(new AddItemListEvent(itemDataList));
                }
            } else {
                // bankCorrespondentMessageType is set to "1" before authorizing. A retry after a
                // prompt therefore finds the key present and does not authorize the service
                // payment a second time.
                if (trxSubType == TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS.getCode() && this.savedFinishTransactionAdditionalData.get("bankCorrespondentMessageType") == null && (this.bridgeCore.getActivity() instanceof PaymentAndExternalCardsActivity)) {
                    this.savedFinishTransactionAdditionalData.put("bankCorrespondentMessageType", "1");
                    validateVADData();
                    ((PaymentAndExternalCardsActivity) this.bridgeCore.getActivity()).authorizePaymentOnServiceAndExternalCards(this.savedFinishTransactionAdditionalData);
                }
                // The printer station defaults to the 4610 type, and the printerStationType system
                // property overrides that default. A non-numeric property value makes new Integer
                // throw, and the generic catch below handles it.
                Integer printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_4610;
                if (StringUtils.isNotEmpty(System.getProperty("printerStationType"))) {
                    printerStationType = new Integer(System.getProperty("printerStationType"));
                }
                boolean laboratoryStore = Boolean.valueOf(System.getProperty("laboratoryStore", "false")).booleanValue();
                // On Java 8 or later, outside a laboratory store, the station is forced to JavaPOS
                // whatever the property says. The property only takes effect on older runtimes or
                // when laboratoryStore is true.
                if (Util.getJavaVersion() >= 8 && !laboratoryStore) {
                    printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_JAVAPOS;
                }
                logger.debug(new StringBuffer().append("printerStationType---------->>>>>>: ").append(printerStationType).toString());
                // The removal must run before the simKitOpt check. Example: on pass 1, simKitOpt
                // is present, so nextSimActive becomes TRUE. On pass 2, nextSimActive is found, so
                // simCity, simKitOpt and nextSimActive are all removed and the check below no
                // longer fires. The SIM data is therefore sent once.
                if (this.savedFinishTransactionAdditionalData.get("nextSimActive") != null) {
                    this.savedFinishTransactionAdditionalData.remove("simCity");
                    this.savedFinishTransactionAdditionalData.remove("simKitOpt");
                    this.savedFinishTransactionAdditionalData.remove("nextSimActive");
                }
                if (this.savedFinishTransactionAdditionalData.get("simKitOpt") != null) {
                    this.savedFinishTransactionAdditionalData.put("nextSimActive", Boolean.TRUE);
                }
                // This call replaces finishingTicket with the ticket returned by the printer step.
                // Any of the Bc exceptions handled below can surface here.
                this.finishingTicket = ((SellingLiverpoolActivity) this.bridgeCore.getActivity()).finishTransactionPrinter("transaction.vcl", "1001", printerStationType, this.savedFinishTransactionAdditionalData);
                // The flag is set only after printing returns. The onCancel handler of the plain
                // choice prompt reads it to treat a cancel after printing as a completed
                // transaction.
                this.printerActive = true;
                TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
                TicketDataLiverpool ticket = (TicketDataLiverpool) representation.getSessionData().getTicket();
                // Store and terminal are captured before the popup, so the deferred callback uses
                // the values from this pass.
                String store = ticket.getStoreCode();
                String terminal = ticket.getTerminalCode();
                this.savedFinishTransactionAdditionalData.remove("opcionAltaTarjeta");
                // The same three validations run in the same order in both paths. When CRM coupons
                // exist, they run only after the coupon popup closes; otherwise they run at once.
                if (ticket != null && ticket.getCrmCouponPromotions() != null && !ticket.getCrmCouponPromotions().isEmpty()) {
                    fire(new ShowCouponsEvent(ticket.getCrmCouponPromotions(), null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.validateShowMsgWarning(representation, false);
                            PaymentsLiverpoolModel.this.validateInjectKeys(ticket, store, terminal);
                            PaymentsLiverpoolModel.this.validateUpdateExceptionBins(ticket, store, terminal);
                        }
                    }));
                } else {
                    validateShowMsgWarning(representation, false);
                    validateInjectKeys(ticket, store, terminal);
                    validateUpdateExceptionBins(ticket, store, terminal);
                }
            }
        } catch (BcAdditionalDataChoiceException e) {
            // returnToSelect is reset to FALSE in each handler, so a retry does not go back to
            // selection unless a handler sets it again.
            this.savedFinishTransactionAdditionalData.put("returnToSelect", Boolean.FALSE);
            FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
            this.field = frd.getField();
            if (frd.getAdditionalInformation("choiceType") != null) {
                Integer choiceType = (Integer) frd.getAdditionalInformation("choiceType");
                // The finish-confirm choice type gets a dialog with a Back action, and Back
                // returns to selection. Other choice types use the plain callback below.
                if (choiceType.intValue() == ConstantsLiverpool.ChoiceType.TYPE_FINISH_CONFIRM.intValue()) {
                    fire(new AdditionalDataChoiceRequestEvent("Choice", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithOutCancelWithBack() {
                        @Override
                        public void onBack() {
                            PaymentsLiverpoolModel.this.returnToSelect();
                        }

                        @Override
                        public void process(Map additionalData) {
                            // Saved data is copied over the user's answer. On a shared key the
                            // saved value wins, and the retry receives the full accumulated state.
                            additionalData.putAll(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                            PaymentsLiverpoolModel.this.fire(new HideProcessingPaymentEvent());
                            PaymentsLiverpoolModel.this.doFinishTransaction(additionalData);
                        }

                        @Override
                        public void onCancel() {
                            // A normal sale cancels the transaction. A CoDi payment cannot be
                            // cancelled here: business error 11452 is shown and its popup finishes
                            // the transaction instead.
                            if (PaymentsLiverpoolModel.this.savedAdditionalData.get("isPaymentCodi") == null) {
                                PaymentsLiverpoolModel.this.cancelTransaction();
                                return;
                            }
                            try {
                                // The exception is thrown and caught at once so that the
                                // factory-built error travels through the usual ErrorOccurredEvent
                                // path.
                                throw BcBusinessExceptionFactory.create(11452);
                            } catch (Exception e) {
                                PaymentsLiverpoolModel.this.fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                                    @Override
                                    public void execute() {
                                        PaymentsLiverpoolModel.this.finishTransaction();
                                    }
                                }));
                            }
                        }
                    }, ((Integer) frd.getAdditionalInformation("choiceType")).intValue()));
                } else {
                    fire(new AdditionalDataChoiceRequestEvent("Choice", e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
                        @Override
                        public void process(Map additionalData) {
                            additionalData.putAll(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                            PaymentsLiverpoolModel.this.doFinishTransaction(additionalData);
                        }

                        @Override
                        public void onCancel() {
                            if (PaymentsLiverpoolModel.this.savedAdditionalData.get("isPaymentCodi") == null) {
                                // When the printer step already ran and the ticket is paid, a
                                // cancel is treated as success. The transaction is reported
                                // finished and local state is reset instead of cancelling a paid
                                // ticket.
                                if (PaymentsLiverpoolModel.this.printerActive && PaymentsLiverpoolModel.this.finishingTicket != null && PaymentsLiverpoolModel.this.finishingTicket.isPaid()) {
                                    PaymentsLiverpoolModel.logger.error("Esperando respuesta de la impresora, descartamos...Cancel ");
                                    PaymentsLiverpoolModel.this.fire(new TransactionFinishedEvent(PaymentsLiverpoolModel.this.finishingTicket));
                                    PaymentsLiverpoolModel.this.clearData();
                                    PaymentsLiverpoolModel.this.finishingTicket = null;
                                    PaymentsLiverpoolModel.this.printerActive = false;
                                    return;
                                }
                                PaymentsLiverpoolModel.this.cancelTransaction();
                                return;
                            }
                            try {
                                throw BcBusinessExceptionFactory.create(11452);
                            } catch (Exception e) {
                                PaymentsLiverpoolModel.this.fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                                    @Override
                                    public void execute() {
                                        PaymentsLiverpoolModel.this.finishTransaction();
                                    }
                                }));
                            }
                        }
                    }, ((Integer) frd.getAdditionalInformation("choiceType")).intValue()));
                }
            }
        } catch (BcAdditionalDataListRequiredException e) {
            this.savedFinishTransactionAdditionalData.put("returnToSelect", Boolean.FALSE);
            AdditionalDataRepresentation representation = e.getAdditionalDataRepresentation();
            FieldRequestData frd = (FieldRequestData) representation.getFieldRequests().get(0);
            this.field = frd.getField();
            // A browser URL request uses the short list dialog. Back closes the browser, and
            // cancel also cancels the pinpad before cancelling the transaction.
            if (this.field.equals("browserUrlPosition")) {
                fire(new AdditionalDataRequestEvent("ShortInputDataList", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithOutCancelWithBack() {
                    @Override
                    public void onBack() {
                        PaymentsLiverpoolModel.this.fire(new BrowserFinishedEvent());
                    }

                    @Override
                    public void process(Map additionalData) {
                        PaymentsLiverpoolModel.this.doFinishTransaction(additionalData);
                    }

                    @Override
                    public void onCancel() {
                        PaymentsLiverpoolModel.this.cancelPinpad();
                        PaymentsLiverpoolModel.this.cancelTransaction();
                    }
                }, null, null));
            } else if (this.field.equals("invoiceType")) {
                // For a CFDI-old request, no prompt is shown and the normal invoice code is filled
                // in automatically. A normal green-mortgage sale first replaces the incoming map
                // with a new one that marks the invoice as accepted.
                if (frd.getAdditionalInformation("isCdfiOld").equals(Boolean.TRUE)) {
                    if (((TicketDataLiverpool) this.finishingTicket).getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.SALE_NORMAL.getCode() && ((TicketDataLiverpool) this.finishingTicket).isTrxHipotecaVerde()) {
                        additionalData = new HashMap();
                        additionalData.put("invoiceAccepted", Boolean.TRUE);
                        additionalData.put("returnToSelect", Boolean.FALSE);
                    }
                    additionalData.put(this.field, ConstantsLiverpool.InvoiceTypes.NORMAL_INVOICE_CODE);
                    doFinishTransaction(additionalData);
                } else {
                    fire(new AdditionalDataRequestEvent("InputDataList", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
                        @Override
                        public void onBack() {
                            // Back and cancel both resubmit savedAdditionalData, not the finish
                            // map. Declining the invoice type therefore retries with the earlier
                            // data and does not abort.
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedAdditionalData);
                        }

                        @Override
                        public void process(Map additionalData) {
                            PaymentsLiverpoolModel.this.doFinishTransaction(additionalData);
                        }

                        @Override
                        public void onCancel() {
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedAdditionalData);
                        }
                    }, null, null));
                }
            } else {
                fire(new AdditionalDataRequestEvent("InputDataList", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
                    @Override
                    public void process(Map additionalData) {
                        // For the registros field, a declined invitation drops the phone and the
                        // flag field. Otherwise a pending phone step moves on to the current mail
                        // step, and the customer re-search marker is cleared.
                        if (PaymentsLiverpoolModel.this.field.equalsIgnoreCase("registros")) {
                            if (additionalData.get("isAcceptedInvitation") != null && !((Boolean) additionalData.get("isAcceptedInvitation")).booleanValue()) {
                                PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.remove("customerPhone");
                                PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.remove("flagField");
                            } else {
                                if (PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.get("flagField") != null && PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.get("flagField").toString().equals("customerPhone")) {
                                    PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.put("flagField", "customerCurrentMail");
                                }
                                PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.remove("reBusquedaCliente");
                            }
                        }
                        PaymentsLiverpoolModel.this.doFinishTransaction(additionalData);
                    }

                    @Override
                    public void onCancel() {
                        // Once simCity is requested, payments are already done, so cancel shows an
                        // error and retries. It never cancels.
                        if (PaymentsLiverpoolModel.this.field.equalsIgnoreCase("simCity")) {
                            PaymentsLiverpoolModel.this.fire(new ErrorOccurredEvent(new ValidationException(Messages.get("error.NOT_BACK_PAYMENTS_DONE")), null, new PopupCallback() {
                                @Override
                                public void execute() {
                                    PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                                }
                            }));
                        } else if (PaymentsLiverpoolModel.this.field.equalsIgnoreCase("registros") || PaymentsLiverpoolModel.this.field.equalsIgnoreCase("registroTarjeta")) {
                            // Cancelling a registration prompt counts as declining the invitation,
                            // and the finish continues without it.
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.put("isAcceptedInvitation", Boolean.FALSE);
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                        } else {
                            // CoDi payments may cancel only while an invoice field is being
                            // prompted. Any other cancel shows error 11452 and then finishes the
                            // transaction.
                            boolean isInvoice = PaymentsLiverpoolModel.this.field.equals("useCFDISelected") || PaymentsLiverpoolModel.this.field.equals("invoiceRFC") || PaymentsLiverpoolModel.this.savedAdditionalData.get("useCFDISelected") != null;
                            if (PaymentsLiverpoolModel.this.savedAdditionalData.get("isPaymentCodi") != null && !isInvoice) {
                                try {
                                    throw BcBusinessExceptionFactory.create(11452);
                                } catch (Exception e) {
                                    PaymentsLiverpoolModel.this.fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                                        @Override
                                        public void execute() {
                                            PaymentsLiverpoolModel.this.finishTransaction();
                                        }
                                    }));
                                    return;
                                }
                            }
                            PaymentsLiverpoolModel.this.cancelTransaction();
                        }
                    }

                    @Override
                    public void onBack() {
                        // Back from registros switches from customer registration to customer
                        // search before retrying.
                        if (PaymentsLiverpoolModel.this.field.equalsIgnoreCase("registros")) {
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.remove("customerPhone");
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.remove("flagField");
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.put("altaCliente", Boolean.FALSE);
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.put("busquedaCliente", Boolean.TRUE);
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                            return;
                        }
                        if (PaymentsLiverpoolModel.this.field.equalsIgnoreCase("simCity")) {
                            PaymentsLiverpoolModel.this.fire(new ErrorOccurredEvent(new ValidationException(Messages.get("error.NOT_BACK_PAYMENTS_DONE")), null, new PopupCallback() {
                                @Override
                                public void execute() {
                                    // Back from simCity removes the city so that the retry asks
                                    // for it again.
                                    PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.remove("simCity");
                                    PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                                }
                            }));
                        } else {
                            PaymentsLiverpoolModel.this.returnToSelect();
                        }
                    }
                }, null, null));
            }
        } catch (BcAdditionalDataRequiredException e) {
            // itemBarcode is dropped so that a stale barcode is not resubmitted with the requested
            // data.
            this.savedFinishTransactionAdditionalData.remove("itemBarcode");
            this.savedFinishTransactionAdditionalData.put("returnToSelect", Boolean.FALSE);
            FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
            this.field = frd.getField();
            // The invoice type and the invitation flag carried by the request are kept in the
            // saved map, so they survive into the next pass.
            if (frd.getAdditionalInformation("invoiceType") != null) {
                Integer invoiceType = (Integer) frd.getAdditionalInformation("invoiceType");
                this.savedFinishTransactionAdditionalData.put("invoiceType", invoiceType);
            }
            if (frd.getAdditionalInformation("isAcceptedInvitation") != null) {
                logger.error("isAcceptedInvitation in model...");
                this.savedFinishTransactionAdditionalData.put("isAcceptedInvitation", frd.getAdditionalInformation("isAcceptedInvitation"));
            }
            // The request exception, multiType and a cleared entryMethod are stored on the model
            // for fireAdditionalData to use.
            this.multiType = (String) frd.getAdditionalInformation("multiType");
            this.entryMethod = null;
            this.badre = e;
            // If the request carries a list of error messages, they are shown first, and the
            // prompt opens only after the warning closes.
            if (frd.getAdditionalInformation() != null && frd.getAdditionalInformation().get("displayErrorMessage") != null && (frd.getAdditionalInformation().get("displayErrorMessage") instanceof ArrayList)) {
                fire(new ShowWarningEvent((List) frd.getAdditionalInformation().get("displayErrorMessage"), null, new PopupCallback() {
                    @Override
                    public void execute() {
                        PaymentsLiverpoolModel.this.fireAdditionalData();
                    }
                }));
            } else {
                fireAdditionalData();
            }
        } catch (BcAuthorizationRequiredException e) {
            fire(new AuthorizationRequestLiverpoolEvent(e.getAuthorizationsRepresentation(), new AdditionalDataCallbackWithBack() {
                @Override
                public void onBack() {
                    PaymentsLiverpoolModel.this.returnToSelect();
                }

                @Override
                public void process(Map additionalData) {
                    // Authorization data is merged into savedAdditionalData, and the retry is done
                    // with that map, not the finish map.
                    if (additionalData != null && !additionalData.isEmpty()) {
                        PaymentsLiverpoolModel.this.savedAdditionalData.putAll(additionalData);
                    }
                    PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedAdditionalData);
                }

                @Override
                public void onCancel() {
                    // The CoDi cancel rule is the same as for the input dialogs: the cancel is
                    // allowed only for an invoice field, otherwise error 11452 is shown and the
                    // transaction is finished.
                    boolean isInvoice = PaymentsLiverpoolModel.this.savedAdditionalData.get("useCFDISelected") != null || (PaymentsLiverpoolModel.this.field != null && (PaymentsLiverpoolModel.this.field.equals("useCFDISelected") || PaymentsLiverpoolModel.this.field.equals("invoiceRFC")));
                    if (PaymentsLiverpoolModel.this.savedAdditionalData.get("isPaymentCodi") != null && !isInvoice) {
                        try {
                            throw BcBusinessExceptionFactory.create(11452);
                        } catch (Exception e) {
                            PaymentsLiverpoolModel.this.fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                                @Override
                                public void execute() {
                                    PaymentsLiverpoolModel.this.finishTransaction();
                                }
                            }));
                            return;
                        }
                    }
                    PaymentsLiverpoolModel.this.cancelTransaction();
                }
            }, true));
        } catch (Exception e) {
            this.savedFinishTransactionAdditionalData.remove("itemBarcode");
            this.savedFinishTransactionAdditionalData.put("returnToSelect", Boolean.FALSE);
            logger.error(new StringBuffer().append("Error doFinishTransaction:").append(e).toString(), e);
            // The exception's context string, when present, names the failing field and replaces
            // the one set by the last prompt.
            if ((e instanceof BcException) && ((BcException) e).getContextString() != null) {
                this.field = ((BcException) e).getContextString();
            }
            // The failing field and the confirmation flags are removed, so the retry asks for them
            // again and does not reuse rejected input.
            this.savedFinishTransactionAdditionalData.remove(this.field);
            this.savedFinishTransactionAdditionalData.remove("confirmDataInvoice");
            this.savedFinishTransactionAdditionalData.remove("confirmData");
            // A failure on account or entryMethod clears the captured entry method, except for
            // code 11544, which keeps it.
            if (this.entryMethod != null && this.field != null && (this.field.equals("account") || this.field.equals("entryMethod"))
                    && 11544 != ((BcBusinessException) e).getCode()) {
                removeEntryMethod();
            }
            if (e instanceof BcBusinessException) {
                // These codes end the attempt: after the error popup, the finish data is cleaned
                // and the transaction is cancelled. For CoDi, outside invoice fields, an extra
                // warning is shown first.
                if (11012 == ((BcBusinessException) e).getCode() || 11013 == ((BcBusinessException) e).getCode() || 51038 == ((BcBusinessException) e).getCode() || 11115 == ((BcBusinessException) e).getCode() || 11373 == ((BcBusinessException) e).getCode() || 11180 == ((BcBusinessException) e).getCode() || 11384 == ((BcBusinessException) e).getCode() || 11080 == ((BcBusinessException) e).getCode() || 11079 == ((BcBusinessException) e).getCode() || 51044 == ((BcBusinessException) e).getCode() || 11397 == ((BcBusinessException) e).getCode() || 11388 == ((BcBusinessException) e).getCode() || 11527 == ((BcBusinessException) e).getCode() || 11528 == ((BcBusinessException) e).getCode() || 11490 == ((BcBusinessException) e).getCode() || 11137 == ((BcBusinessException) e).getCode() || 11529 == ((BcBusinessException) e).getCode() || 11606 == ((BcBusinessException) e).getCode() || 11620 == ((BcBusinessException) e).getCode() || 11399 == ((BcBusinessException) e).getCode() || 11637 == ((BcBusinessException) e).getCode()) {
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            boolean isInvoice = PaymentsLiverpoolModel.this.savedAdditionalData.get("useCFDISelected") != null && PaymentsLiverpoolModel.this.field.equals("useCFDISelected") || (PaymentsLiverpoolModel.this.savedAdditionalData.get("invoiceRFC") != null && PaymentsLiverpoolModel.this.field.equals("invoiceRFC"));
                            if (PaymentsLiverpoolModel.this.savedAdditionalData.get("isPaymentCodi") != null && !isInvoice) {
                                PaymentsLiverpoolModel.this.fire(new ShowWarningEvent(Messages.get("warning.invalid.cancel.codi"), null, new PopupCallback() {
                                    @Override
                                    public void execute() {
                                        PaymentsLiverpoolModel.this.cleanFinishToCancel();
                                        PaymentsLiverpoolModel.this.cancelTransaction();
                                    }
                                }));
                            } else {
                                PaymentsLiverpoolModel.this.cleanFinishToCancel();
                                PaymentsLiverpoolModel.this.cancelTransaction();
                            }
                        }
                    }));
                } else if (11110 == ((BcBusinessException) e).getCode()) {
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.cleanReturnToSelect();
                            PaymentsLiverpoolModel.this.finishTransaction();
                        }
                    }));
                } else if (11579 == ((BcBusinessException) e).getCode()) {
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.cancelTransaction();
                        }
                    }));
                } else if (11409 == ((BcBusinessException) e).getCode() || 11430 == ((BcBusinessException) e).getCode()) {
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            // These codes always retry with returnToSelect TRUE. The omnicanal
                            // customer selection is dropped; any other field marks an EIC error
                            // response.
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.put("returnToSelect", Boolean.TRUE);
                            if (!PaymentsLiverpoolModel.this.field.equals("omnicanalClienteSelected")) {
                                PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.put("errorEicSuccessResponse", "errorEicSuccessResponse");
                            } else if (PaymentsLiverpoolModel.this.field.equals("omnicanalClienteSelected")) {
                                PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.remove("omnicanalClienteSelected");
                            } else {
                                PaymentsLiverpoolModel.this.cleanReturnToSelect();
                            }
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                        }
                    }));
                } else if (11396 == ((BcBusinessException) e).getCode()) {
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.remove("codigoPostal");
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                        }
                    }));
                } else if (11479 == ((BcBusinessException) e).getCode()) {
                    if (this.field.equalsIgnoreCase("customerEmail")) {
                        this.savedFinishTransactionAdditionalData.remove("customerEmail");
                        this.savedFinishTransactionAdditionalData.remove("customerPhone");
                    } else if (this.field.equalsIgnoreCase("customerNewMail")) {
                        this.savedFinishTransactionAdditionalData.put("updateCustomerMail", "updateCustomerMail");
                    }
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                        }
                    }));
                } else if (11258 == ((BcBusinessException) e).getCode() || 11249 == ((BcBusinessException) e).getCode()) {
                    this.savedFinishTransactionAdditionalData.remove("customerPhone");
                    this.savedFinishTransactionAdditionalData.remove("customerEmail");
                    this.savedFinishTransactionAdditionalData.remove("omnicanalCustomerTelephone");
                    this.savedFinishTransactionAdditionalData.put("isInvalidCustomerTelephone", Boolean.TRUE);
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                        }
                    }));
                } else if (11486 == ((BcBusinessException) e).getCode() || 11489 == ((BcBusinessException) e).getCode()) {
                    this.savedFinishTransactionAdditionalData.remove("customerCurrentPhone");
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                        }
                    }));
                } else if (51214 == ((BcBusinessException) e).getCode()) {
                    this.savedFinishTransactionAdditionalData.remove("confirmDataSearchCustomer");
                    logger.error(new StringBuffer().append("Mantis 4910, popup Completar datos en: ").append(this.savedFinishTransactionAdditionalData.get("confirmUpdateDataCustomer")).toString());
                    this.savedFinishTransactionAdditionalData.put("confirmUpdateDataCustomer", Boolean.FALSE);
                    logger.error(new StringBuffer().append("Mantis 4910, popup Completar datos en: ").append(this.savedFinishTransactionAdditionalData.get("confirmUpdateDataCustomer")).toString());
                    this.savedFinishTransactionAdditionalData.put("isCustomerRegistration", Boolean.FALSE);
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                        }
                    }));
                } else if (11544 == ((BcBusinessException) e).getCode()) {
                    fire(new ShowWarningEvent(e.getMessage(), null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.put("isShowRefundCause42", Boolean.TRUE);
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                        }
                    }));
                } else if (11571 == ((BcException) e).getCode()) {
                    this.savedAdditionalData.putAll(additionalData);
                    fire(new ShowWarningEvent(e.getMessage(), null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.savedAdditionalData.put("invoiceValidateDataWarningShown", Boolean.TRUE);
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedAdditionalData);
                        }
                    }));
                } else if (11617 == ((BcException) e).getCode()) {
                    this.savedAdditionalData.remove(additionalData);
                    this.savedFinishTransactionAdditionalData.remove("correoApple");
                    this.savedFinishTransactionAdditionalData.remove("confirmaCorreoApple");
                    this.savedFinishTransactionAdditionalData.clear();
                    this.savedAdditionalData.put("isErrorOms", Boolean.TRUE);
                    this.savedAdditionalData.remove("invoiceValidateDataWarningShown");
                    this.savedAdditionalData.clear();
                    fire(new ShowWarningEvent(e.getMessage(), null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.savedAdditionalData.put("invoiceValidateDataWarningShown", Boolean.TRUE);
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedAdditionalData);
                        }
                    }));
                } else if (11369 == ((BcBusinessException) e).getCode()) {
                    // These handlers drop the account and entry method so that the card is
                    // captured again on retry.
                    this.savedFinishTransactionAdditionalData.remove("account");
                    removeEntryMethod();
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                        }
                    }));
                } else if (((BcBusinessException) e).getCode() == 11566) {
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            // 11566 drops the SIM code from the finish map but retries with
                            // savedAdditionalData.
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.remove("simCode");
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedAdditionalData);
                        }
                    }));
                } else if (((BcBusinessException) e).getCode() == 11583 || ((BcBusinessException) e).getCode() == 11567) {
                    this.savedFinishTransactionAdditionalData.remove("entryMethod");
                    this.savedFinishTransactionAdditionalData.remove("simCode");
                    this.savedFinishTransactionAdditionalData.remove("flagField");
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                        }
                    }));
                } else if (((BcBusinessException) e).getCode() == 11509 || ((BcBusinessException) e).getCode() == 51051 || ((BcBusinessException) e).getCode() == 11357 || ((BcBusinessException) e).getCode() == 51050 || ((BcBusinessException) e).getCode() == 11436 || ((BcBusinessException) e).getCode() == 51438 || ((BcBusinessException) e).getCode() == 51439 || ((BcBusinessException) e).getCode() == 51056) {
                    this.savedFinishTransactionAdditionalData.remove("account");
                    this.savedFinishTransactionAdditionalData.remove("flagField");
                    removeEntryMethod();
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                        }
                    }));
                } else {
                    // The default branch removes the data tied to specific codes, from both the
                    // saved map and the incoming map, and then shows the error and retries. For
                    // 11616, a warning with its own retry is fired as well.
                    if (11495 == ((BcBusinessException) e).getCode()) {
                        this.savedFinishTransactionAdditionalData.remove("opcionAltaTarjeta");
                        additionalData.remove("opcionAltaTarjeta");
                        this.savedFinishTransactionAdditionalData.remove("altaCliente");
                        additionalData.remove("altaCliente");
                    }
                    if (51200 == ((BcBusinessException) e).getCode()) {
                        this.savedFinishTransactionAdditionalData.remove("codigoPostal");
                        additionalData.remove("codigoPostal");
                    } else if (11610 == ((BcBusinessException) e).getCode()) {
                        this.savedFinishTransactionAdditionalData.remove("vasEmployeeEmail");
                        additionalData.remove("vasEmployeeEmail");
                    }
                    if (((BcBusinessException) e).getCode() == 11177 || ((BcBusinessException) e).getCode() == 11615) {
                        this.savedFinishTransactionAdditionalData.remove("correoApple");
                        this.savedFinishTransactionAdditionalData.remove("confirmaCorreoApple");
                    }
                    if (((BcBusinessException) e).getCode() == 11614) {
                        this.savedFinishTransactionAdditionalData.put("salesRequestApproved", Boolean.FALSE);
                    }
                    if (11616 == ((BcException) e).getCode()) {
                        this.savedAdditionalData.putAll(additionalData);
                        this.savedAdditionalData.remove("correoApple");
                        this.savedAdditionalData.remove("confirmaCorreoApple");
                        this.savedFinishTransactionAdditionalData.put("isErrorOms", Boolean.TRUE);
                        fire(new ShowWarningEvent(e.getMessage(), null, new PopupCallback() {
                            @Override
                            public void execute() {
                                PaymentsLiverpoolModel.this.savedAdditionalData.put("invoiceValidateDataWarningShown", Boolean.TRUE);
                                PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedAdditionalData);
                            }
                        }));
                    }
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                        }
                    }));
                }
                // This check runs after the chain above, whatever branch was taken. For 51049 and
                // 11242, the account and entry method are also cleared and another error popup
                // with a retry is fired.
                if (51049 == ((BcBusinessException) e).getCode() || 11242 == ((BcBusinessException) e).getCode()) {
                    this.savedFinishTransactionAdditionalData.remove("account");
                    removeEntryMethod();
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                        }
                    }));
                }
            } else if (e instanceof BcException) {
                // A plain BcException with code 51038 follows the same CoDi-aware cancel path as
                // the business codes above.
                if (51038 == ((BcException) e).getCode()) {
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            boolean isInvoice = PaymentsLiverpoolModel.this.field.equals("useCFDISelected") || PaymentsLiverpoolModel.this.field.equals("invoiceRFC") || PaymentsLiverpoolModel.this.savedAdditionalData.get("useCFDISelected") != null;
                            if (PaymentsLiverpoolModel.this.savedAdditionalData.get("isPaymentCodi") != null && !isInvoice) {
                                PaymentsLiverpoolModel.this.fire(new ShowWarningEvent(Messages.get("warning.invalid.cancel.codi"), null, new PopupCallback() {
                                    @Override
                                    public void execute() {
                                        PaymentsLiverpoolModel.this.cleanFinishToCancel();
                                        PaymentsLiverpoolModel.this.cancelTransaction();
                                    }
                                }));
                            } else {
                                PaymentsLiverpoolModel.this.cleanFinishToCancel();
                                PaymentsLiverpoolModel.this.cancelTransaction();
                            }
                        }
                    }));
                } else if (11422 == ((BcException) e).getCode()) {
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.remove("confirmData");
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.remove("giftsPlanFatherSurname");
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.remove("giftsPlanMotherSurname");
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.remove("giftsPlanName");
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.remove("giftsPlanEmail");
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                        }
                    }));
                } else {
                    // Other exceptions are only logged. No popup or retry is fired, so the flow
                    // stops here.
                    logger.error(new StringBuffer().append("Error en finish:").append(e).toString(), e);
                }
            } else {
                logger.error(new StringBuffer().append("Error en finish:").append(e).toString(), e);
            }
        }
    }
}
