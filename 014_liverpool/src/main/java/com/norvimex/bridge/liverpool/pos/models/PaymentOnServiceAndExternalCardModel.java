/*
 * Runs the point-of-sale side of the services-payment and external-card flow, with every operation
 * wrapped in a Task and queued through push. beginPaymentOnServiceAndExternalCardTransaction
 * starts the transaction, looks up the reference and then prints a balance ticket, shows the
 * payment screen or hands off to the withdrawal flow. addPaymentServiceAndExternalCard adds the
 * SKU items and queues totalization. The shared savedAdditionalData map collects answers across
 * prompts and retries, and each callback copies it back into its answer before calling the same
 * method again. Outcomes reach the view only as fired events, which the when… methods let
 * listeners subscribe to.
 */
package com.norvimex.bridge.liverpool.pos.models;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.activities.PaymentAndExternalCardsActivity;
import com.norvimex.bridge.liverpool.bcore.business.activities.SelectTransactionLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindPaymentAndExternalCardsRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.config.xml.XMLBPOSConfigurator;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.HideProcessingPaymentAccountEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.IPaymentOnServiceAndExternalCardModel;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.ShowFindPaymentOnServiceAndExternalCardEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.ShowPaymentOnServiceAndExternalCardEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.ShowWhithdrawalForExternalCardEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.SuccessfulPaymentOnServiceAndExternalCardEvent;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent;
import com.norvimex.bridge.liverpool.pos.utils.ConfiguratorHelperPOS;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithOutCancelWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.AbstractPaymentsModel;
import com.norvimex.bridge.pos.models.gui.commands.Printer4690Command;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskStartedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCorrespondentEvent;
import com.norvimex.pinpadConnector.dto.PinpadDTO;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every public operation that talks to the core queues its work as a Task and returns at once. The
 * work therefore runs later, in queue order, and a task pushed from inside another task runs after
 * the current one ends. The fields below are shared by all those tasks and by the popup and prompt
 * callbacks they create.
 */
public class PaymentOnServiceAndExternalCardModel extends AbstractPaymentsModel implements IPaymentOnServiceAndExternalCardModel{

    private static Logger logger = LoggerFactory.getLogger(PaymentOnServiceAndExternalCardModel.class);
    /**
     * Filled by setAuthorizationValues with the supervisor name, password and operations after a
     * cancel needs authorization. clearData and clearDataSec remove only reference-related keys
     * from it.
     */
    protected Map savedAuthorizationData = new HashMap();
    /**
     * Holds every field gathered so far in the flow. Each pass merges its input into this map, and
     * prompt callbacks copy it back into their answer before re-entering. It is cleared on
     * completion, cancel, logoff, return to selection and most fatal errors. Its keys also carry
     * flow state such as the selected option, "initStack" and
     * "bankCorrespondentCardNumberAgainProv".
     */
    protected Map savedAdditionalData = new HashMap();
    /**
     * Set through setOptionId and read by beforeOperation. Inside
     * beginPaymentOnServiceAndExternalCardTransaction the parameter of the same name hides this
     * field, so that method never reads it.
     */
    protected Integer optionId;
    /**
     * Holds the last business error code seen in the begin flow. Popup callbacks read it after the
     * user dismisses the error, so a later error can overwrite it before an earlier popup runs.
     */
    private int code;
    /**
     * Size of savedAdditionalData just before clearData or clearDataSec removes keys from it.
     */
    protected int contData = 0;
    /**
     * Snapshots of savedAdditionalData taken by beforeOperation. Equal snapshots are stored once,
     * and a new list starts whenever "initStack" is missing from the saved map.
     */
    private List stackList = new ArrayList();

    /**
     * Set by isReturnEvent and set back to false by clearData and clearDataSec.
     */
    private boolean returnEvent;

    /**
     * Boxes the subtype's numeric code. The same value is passed to selectTransaction and to the
     * payment-selected event.
     */
    private Integer getOptionId(TransactionSubtype transactionSubtype) {
        return new Integer(transactionSubtype.getCode());
    }

    /**
     * beforeOperation calls equals on this value whenever "paymentAccountOpt" is not saved yet, so
     * it must be set before then. addPaymentServiceAndExternalCard sets it just before it calls
     * beforeOperation.
     */
    public void setOptionId(Integer optionId) {
        this.optionId = optionId;
    }

    /**
     * Re-entrant entry point of the flow, and every prompt or error popup below calls it again
     * with the accumulated data. One pass merges the input into the saved map and pairs reference
     * with card number. It then either queues the withdrawal flow or starts the transaction and
     * looks up the reference. After the lookup, option "1" prints a balance ticket and cancels,
     * and other options show the payment screen. When optionId is non-null, additionalData must be
     * non-null, because it is read without a check.
     */
    public void beginPaymentOnServiceAndExternalCardTransaction(final Integer optionId, final Map additionalData) {
        push(new Task() {
            public void execute(long taskId) {
                // Stays null on the withdrawal branch, so neither the print path nor the show path
                // runs for that pass.
                FindPaymentAndExternalCardsRepresentation findPaymentAndExternalCardsRepresentation = null;
                try {
                    logger.info("Iniciando beginPaymentOnServiceAndExternalCardTransaction");
                    // Merging first means everything answered in earlier passes stays in
                    // savedAdditionalData, which is the map handed to the core below.
                    if (additionalData != null && !additionalData.isEmpty()) {
                        savedAdditionalData.putAll(additionalData);
                    }
                    // With a null optionId the pass only merges data and ends without firing any
                    // event.
                    if (optionId != null) {
                        // A true "isResetSearchCps" drops the selected service and reference from
                        // both maps so the lookup starts over. The flag is written back as false
                        // so the reset happens only once.
                        if (additionalData.get("isResetSearchCps") != null &&
                                ((Boolean) additionalData.get("isResetSearchCps")).booleanValue()) {
                            additionalData.put("isResetSearchCps", Boolean.FALSE);
                            additionalData.remove("identifierOfTheSelectedService");
                            additionalData.remove("reference");
                            savedAdditionalData.put("isResetSearchCps", Boolean.FALSE);
                            savedAdditionalData.remove("identifierOfTheSelectedService");
                            savedAdditionalData.remove("reference");
                        }
                        // Whichever of reference and card number arrives alone is copied to the
                        // other key and to "account". For example, reference "123" with no card
                        // yields card "123" and account "123". These copies go only to
                        // additionalData, because savedAdditionalData was merged before this step.
                        if (additionalData.get("reference") != null &&
                                additionalData.get("bankCorrespondentCardNumber") == null) {
                            String reference = additionalData.get("reference").toString();
                            additionalData.put("bankCorrespondentCardNumber", reference);
                            additionalData.put("account", reference);
                        } else if (additionalData.get("bankCorrespondentCardNumber") != null &&
                                additionalData.get("reference") == null) {
                            String card = additionalData.get("bankCorrespondentCardNumber").toString();
                            additionalData.put("reference", card);
                            additionalData.put("account", card);
                        }

                        TransactionSubtype transactionSubtype = TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS;
                        // The default "paymentOfService" is written to both maps so later passes
                        // and returnToSelect see the same option.
                        if (additionalData.get("selectedOptionPaymentOfServicesAndExternalCards") == null) {
                            additionalData.put("selectedOptionPaymentOfServicesAndExternalCards", "paymentOfService");
                            savedAdditionalData.put("selectedOptionPaymentOfServicesAndExternalCards", "paymentOfService");
                        }

                        // The withdrawal branch is taken only when the option reads "2". In that
                        // case withdrawalPaymentServiceAndExternalCard queues its own task, and no
                        // transaction is started and no lookup runs in this pass.
                        if (additionalData.get("selectedOptionPaymentOfServicesAndExternalCards").toString() !=
                                "selectionCardFlow" &&
                                additionalData.get("selectedOptionPaymentOfServicesAndExternalCards").
                                        toString().equals("2")) {
                            withdrawalPaymentServiceAndExternalCard(additionalData);
                        } else {

                            // "bankCorrespondentCardNumberAgainProv" records whether the
                            // confirming second entry is present. It is FALSE for a card number
                            // without its repeat and TRUE when both are present. The reference
                            // checks below run afterwards and can overwrite it. For example,
                            // reference and referenceAgain both set give TRUE whatever the card
                            // state.
                            if (additionalData.get("bankCorrespondentCardNumber") != null &&
                                    additionalData.get("bankCorrespondentCardNumberAgain") == null) {

                                savedAdditionalData.put("bankCorrespondentCardNumberAgainProv", Boolean.FALSE);
                            } else if (additionalData.get("bankCorrespondentCardNumber") != null &&
                                    additionalData.get("bankCorrespondentCardNumberAgain") != null) {

                                savedAdditionalData.put("bankCorrespondentCardNumberAgainProv", Boolean.TRUE);
                            }

                            if (additionalData.get("reference") != null &&
                                    additionalData.get("referenceAgain") == null &&
                                    additionalData.get("bankCorrespondentCardNumber") == null) {

                                savedAdditionalData.put("bankCorrespondentCardNumberAgainProv", Boolean.FALSE);
                            } else if (additionalData.get("reference") != null &&
                                    additionalData.get("referenceAgain") != null) {

                                savedAdditionalData.put("bankCorrespondentCardNumberAgainProv", Boolean.TRUE);
                            }

                            // Both calls get the saved map, not the caller's map. Either call may
                            // throw the additional-data, choice or business exceptions that the
                            // catch blocks below turn into prompts and retries.
                            startTransactionIfNotStarted(transactionSubtype, savedAdditionalData);
                            findPaymentAndExternalCardsRepresentation = findReferenceData(savedAdditionalData);
                        }
                        // Option "1" is the balance path. After the lookup it prints a ticket and
                        // cancels the transaction instead of showing the payment screen.
                        if ((additionalData.get("selectedOptionPaymentOfServicesAndExternalCards").toString() !=
                                "selectionCardFlow") &&
                                additionalData.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("1")) {

                            if (findPaymentAndExternalCardsRepresentation != null) {
                                // Assumes the terminal representation is the Liverpool subtype and
                                // non-null, because getTerminalRepresentation returns null
                                // otherwise and the casts and calls below would fail.
                                TicketDataLiverpool ticket =
                                        (TicketDataLiverpool) getTerminalRepresentation().getSessionData().
                                                getTicket();
                                TerminalLiverpoolRepresentation terminalRepresentation =
                                        (TerminalLiverpoolRepresentation) getTerminalRepresentation();
                                additionalData.put("terminalCode",
                                        terminalRepresentation.getTerminalCode());
                                additionalData.put("storeCode",
                                        terminalRepresentation.getStoreCode());
                                // The default is the 4610 station type, and on Java 8 or later it
                                // becomes the JavaPOS type. A non-empty "printerStationType"
                                // system property overrides both and must parse as an integer. For
                                // example, Java 8 with the property set to "3" gives 3.
                                Integer printerStationType =
                                        ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_4610;
                                if (Util.getJavaVersion() >= 8) {
                                    printerStationType =
                                            ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_JAVAPOS;
                                }
                                if (StringUtils.isNotEmpty(System.getProperty("printerStationType"))) {
                                    printerStationType =
                                            new Integer(System.getProperty("printerStationType"));
                                }
                                additionalData.put("printerStationType", printerStationType);
                                additionalData.put("printerTypeName", "1001");
                                additionalData.put("ticketDataToPrinter", ticket);
                                additionalData.put("printerTemplate", "balance.vcl");
                                additionalData.put("findReferenceRepresentationData",
                                        findPaymentAndExternalCardsRepresentation);
                                // The cast requires the current activity to be
                                // PaymentAndExternalCardsActivity, which
                                // startTransactionIfNotStarted normally leaves in place.
                                TicketDataLiverpool ticketData =
                                        ((PaymentAndExternalCardsActivity) bridgeCore.getActivity()).generatePrintTicket(ticket,
                                                additionalData);
                                // The saved data is cleared before printing, so the balance query
                                // leaves nothing behind. cancelTransaction then queues a task that
                                // closes the transaction opened for the query.
                                savedAdditionalData.clear();
                                printResult(ticketData);
                                cancelTransaction();
                            }
                        } else {
                            // findReferenceData never returns null, so after a lookup this always
                            // shows the payment screen. On the withdrawal branch the result is
                            // still null, and nothing is fired here.
                            if (findPaymentAndExternalCardsRepresentation != null) {
                                fire(new ShowPaymentOnServiceAndExternalCardEvent(findPaymentAndExternalCardsRepresentation));
                                savedAdditionalData.clear();
                            }
                        }
                    }

                } catch (BcAdditionalDataChoiceException e) {
                    // Only the first field request is read, so the exception's representation must
                    // carry at least one. Its "choiceType" picks which callback the choice prompt
                    // gets.
                    FieldRequestData fieldRequestData =
                            (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
                    if (fieldRequestData.getAdditionalInformation("choiceType") != null) {
                        Integer choiceType = (Integer) fieldRequestData.
                                getAdditionalInformation("choiceType");
                        // The finish-confirm choice gets a callback with a back action but no
                        // cancel path in its interface name. Its process re-enters the flow, and
                        // back clears the reference and service before leaving.
                        if (choiceType.intValue() ==
                                ConstantsLiverpool.ChoiceType.TYPE_FINISH_CONFIRM.intValue()) {
                            fire(new AdditionalDataChoiceRequestEvent("Choice",
                                    e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithOutCancelWithBack() {
                                public void process(final Map additionalData) {
                                    // Here the saved values overwrite same-named keys in the
                                    // user's answer, the opposite order from the InputData
                                    // callback further down.
                                    additionalData.putAll(savedAdditionalData);
                                    beginPaymentOnServiceAndExternalCardTransaction(optionId, additionalData);
                                }

                                // isTransactionInCourse is true only inside
                                // PaymentAndExternalCardsActivity. Outside it there is nothing to
                                // cancel, so the user is logged off instead, which also clears the
                                // saved data.
                                public void onCancel() {
                                    if (isTransactionInCourse()) {
                                        cancelTransaction();
                                    } else {
                                        logoff();
                                    }
                                }

                                public void onBack() {
                                    clearData();
                                    if (isTransactionInCourse()) {
                                        cancelTransaction();
                                    } else {
                                        logoff();
                                    }
                                }
                            }, (((Integer) fieldRequestData.
                                    getAdditionalInformation("choiceType")).intValue())));
                        } else {
                            // The store response that came with the choice is kept in the saved
                            // map so the next pass sends it back to the core.
                            if (fieldRequestData.
                                    getAdditionalInformation("vtolStoreResponse") != null) {
                                savedAdditionalData.put("vtolStoreResponse",
                                        fieldRequestData.
                                                getAdditionalInformation("vtolStoreResponse"));
                            }
                            fire(new AdditionalDataChoiceRequestEvent("Choice",
                                    e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {

                                public void process(Map additionalData) {
                                    // The answer must contain the Boolean
                                    // "requestDataServicesPaymentAndExternalCards", since it is
                                    // unboxed without a null check. True re-enters the flow and
                                    // false ends it through cancel or logoff.
                                    boolean isContinue =
                                            ((Boolean) additionalData.get("requestDataServicesPaymentAndExternalCards")).
                                                    booleanValue();
                                    if (isContinue) {
                                        additionalData.putAll(savedAdditionalData);
                                        beginPaymentOnServiceAndExternalCardTransaction(optionId, additionalData);
                                    } else {
                                        if (isTransactionInCourse()) {
                                            cancelTransaction();
                                        } else {
                                            logoff();
                                        }
                                    }
                                }

                                public void onCancel() {
                                    if (isTransactionInCourse()) {
                                        cancelTransaction();
                                    } else {
                                        logoff();
                                    }
                                }
                            }, (((Integer) fieldRequestData.
                                    getAdditionalInformation("choiceType")).intValue())));
                        }
                    }
                } catch (BcAdditionalDataRequiredException e) {
                    // List-style requests get the "InputDataList" title and all other
                    // required-data requests get "InputData".
                    String title = "InputData";
                    if ((Object) e instanceof BcAdditionalDataListRequiredException) {
                        title = "InputDataList";
                    }
                    fire(new AdditionalDataRequestEvent(title, e.getAdditionalDataRepresentation(),
                            new AdditionalDataCallbackWithBack() {
                                // The answer is merged into the saved map first and then the saved
                                // map is copied back. New answers therefore win over old values,
                                // and the saved map keeps growing across prompts.
                                public void process(Map additionalData) {
                                    if (additionalData != null && !additionalData.isEmpty())
                                        savedAdditionalData.putAll(additionalData);
                                    additionalData.putAll(savedAdditionalData);
                                    beginPaymentOnServiceAndExternalCardTransaction(optionId, additionalData);
                                }

                                // The saved data is cleared here only while a transaction is open.
                                // The logoff branch clears it inside logoff.
                                public void onCancel() {
                                    if (isTransactionInCourse()) {
                                        savedAdditionalData.clear();
                                        cancelTransaction();
                                    } else {
                                        logoff();
                                    }
                                }

                                // This reads the task's own additionalData, not the prompt answer.
                                // With no reference, account or service key it returns to
                                // selection. A key present but a null reference clears the service
                                // choice and restarts the search. Reference and account both set
                                // clear only the reference level, keeping the service. A reference
                                // with a null account matches neither inner branch, so nothing
                                // follows.
                                public void onBack() {


                                    if (additionalData.containsKey("reference") || additionalData.containsKey("account") || additionalData.containsKey("identifierOfTheSelectedService")) {
                                        if (additionalData.get("reference") == null) {
                                            clearData();
                                            additionalData.remove("bankCorrespondentCardNumber");
                                            additionalData.remove("reference");
                                            additionalData.remove("account");
                                            additionalData.remove("identifierOfTheSelectedService");
                                            savedAuthorizationData.remove("identifierOfTheSelectedService");
                                            beginPaymentOnServiceAndExternalCardTransaction(optionId, additionalData);

                                        } else if (additionalData.get("reference") != null && additionalData.get("account") != null) {
                                            clearDataSec();
                                            additionalData.remove("reference");
                                            additionalData.remove("referenceAgain");
                                            additionalData.remove("bankCorrespondentCardNumberAgain");
                                            additionalData.remove("bankCorrespondentCardNumber");
                                            additionalData.remove("account");

                                            beginPaymentOnServiceAndExternalCardTransaction(optionId, additionalData);
                                        }
                                    } else {
                                        returnToSelect(this);
                                    }
                                }
                            }, null, null));
                } catch (BcBusinessException be) {
                    // Saved in the field so the popup callbacks below can check it after the user
                    // closes the error.
                    code = be.getCode();
                    // Only BcException codes are handled. For any other BcBusinessException the
                    // task ends after storing the code, with no event fired.
                    if (be instanceof BcException) {
                        // For code 11550 a pinpad request is built from the store and terminal
                        // codes and fired. The pass is then repeated with "processedCc1" set,
                        // which the next pass merges into the saved map.
                        if (11550 == be.getCode()) {
                            // getTerminalRepresentation can return null, and the next line
                            // dereferences the result directly.
                            TerminalRepresentation repLvp = getTerminalRepresentation();
                            VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(repLvp.getStoreCode()
                                    , repLvp.getTerminalCode());
                            PinpadDTO pinpadDto = new PinpadDTO();
                            fire(new PinpadCorrespondentEvent(requestMessage, pinpadDto));
                            additionalData.put("processedCc1", Boolean.TRUE);
                            beginPaymentOnServiceAndExternalCardTransaction(optionId, additionalData);
                        } else if (11012 == be.getCode() ||
                                11528 == be.getCode()) {
                            additionalData.clear();
                            savedAdditionalData.clear();
                            fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

                                public void execute() {
                                    returnToSelect(null);
                                }
                            }));
                        } else if (11525 == be.getCode() ||
                                11546 == be.getCode()) {
                            savedAdditionalData.clear();
                            additionalData.clear();
                            if (isTransactionInCourse()) {
                                fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                                    public void execute() {
                                        cancelTransaction();
                                    }
                                }));
                            } else {
                                fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                                    public void execute() {
                                        returnToSelect(this);
                                    }
                                }));
                            }
                        } else {
                            // Dropping the repeated card number and its "Prov" flag makes the next
                            // pass ask for the confirming entry again.
                            if (11547 == be.getCode()) {
                                additionalData.remove("bankCorrespondentCardNumberAgain");
                                savedAdditionalData.remove("bankCorrespondentCardNumberAgain");
                                savedAdditionalData.remove("bankCorrespondentCardNumberAgainProv");

                                fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                                    public void execute() {
                                        beginPaymentOnServiceAndExternalCardTransaction(optionId, additionalData);
                                    }
                                }));
                            } else if (11524 == be.getCode()) {
                                additionalData.remove("reference");
                                savedAdditionalData.remove("reference");
                                additionalData.remove("bankCorrespondentCardNumber");
                                savedAdditionalData.remove("bankCorrespondentCardNumber");
                                additionalData.remove("bankCorrespondentCardNumberAgain");
                                savedAdditionalData.remove("bankCorrespondentCardNumberAgain");
                                additionalData.remove("referenceAgain");
                                savedAdditionalData.remove("referenceAgain");
                                additionalData.remove("account");
                                fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                                    public void execute() {
                                        beginPaymentOnServiceAndExternalCardTransaction(optionId, additionalData);
                                    }
                                }));
                            } else if (11548 == be.getCode()) {

                                // Only the most recent entry is discarded: the repeat if there is
                                // one, otherwise the card number itself.
                                if (additionalData.get("bankCorrespondentCardNumberAgain") != null) {
                                    additionalData.remove("bankCorrespondentCardNumberAgain");
                                    savedAdditionalData.remove("bankCorrespondentCardNumberAgain");
                                } else {
                                    additionalData.remove("bankCorrespondentCardNumber");
                                    savedAdditionalData.remove("bankCorrespondentCardNumber");
                                }
                                fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                                    public void execute() {
                                        // The shared code field is checked again because the popup
                                        // runs later. When it is still 11548 on the services
                                        // subtype with the "paymentOfService" option, the
                                        // reference and its repeat are also dropped so the lookup
                                        // restarts from the reference.
                                        if (11548 == code &&
                                                (optionId.intValue() == TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS.getCode()) &&
                                                (savedAdditionalData.get("selectedOptionPaymentOfServicesAndExternalCards") != null &&
                                                        savedAdditionalData.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("paymentOfService"))) {
                                            savedAdditionalData.remove("reference");
                                            savedAdditionalData.remove("referenceAgain");
                                            additionalData.remove("reference");
                                            additionalData.remove("referenceAgain");
                                            additionalData.remove("account");
                                        }
                                        beginPaymentOnServiceAndExternalCardTransaction(optionId, additionalData);
                                    }
                                }));
                            } else {
                                // For remaining codes, closing the popup depends on the code.
                                // Codes 11563, 11564 and 11549 clear the card fields, reset the
                                // "Prov" flag to FALSE and retry, and any other code returns to
                                // selection.
                                fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                                    public void execute() {
                                        if (11563 == code ||
                                                11564 == code ||
                                                11564 == code ||
                                                11549 == code) {

                                            savedAdditionalData.remove("bankCorrespondentMessageType");
                                            savedAdditionalData.remove("bankCorrespondentCardNumber");
                                            savedAdditionalData.remove("bankCorrespondentCardNumberAgain");
                                            savedAdditionalData.put("bankCorrespondentCardNumberAgainProv",
                                                    Boolean.FALSE);

                                            additionalData.remove("reference");
                                            additionalData.remove("bankCorrespondentCardNumber");
                                            additionalData.remove("bankCorrespondentCardNumberAgain");
                                            additionalData.remove("account");
                                            beginPaymentOnServiceAndExternalCardTransaction(optionId, additionalData);
                                        } else {
                                            returnToSelect(this);
                                        }
                                    }
                                }));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs a lookup only while the payment activity is current, and otherwise returns an empty
     * representation. With neither reference nor card, or with an earlier lookup result already in
     * the saved map, it loads the initial data. Otherwise it looks up the reference, or the card
     * when no reference is given, and stores the result in the map.
     */
    private FindPaymentAndExternalCardsRepresentation findReferenceData(Map additionalData) {
        FindPaymentAndExternalCardsRepresentation findPaymentAndExternalCardsRepresentation = null;
        if (bridgeCore.getActivity() instanceof PaymentAndExternalCardsActivity) {
            // The saved map is checked for a prior result, which is the same map the only call
            // site passes in.
            if (((additionalData.get("reference") == null) &&
                    (additionalData.get("bankCorrespondentCardNumber") == null)) ||
                    (savedAdditionalData.get("findReferenceRepresentationData") != null)) {

                findPaymentAndExternalCardsRepresentation =
                        ((PaymentAndExternalCardsActivity) bridgeCore.getActivity()).
                                loadInitDataPaymentAndExternalCardsRepresentation(additionalData);
            } else {
                // This branch runs only when reference or card is set, so the empty default is
                // always replaced, with the reference preferred over the card.
                String reference = "";
                if (additionalData.get("reference") != null) {
                    reference = additionalData.get("reference").toString();
                } else {
                    if (additionalData.get("bankCorrespondentCardNumber") != null) {
                        reference = additionalData.get("bankCorrespondentCardNumber").toString();
                    }
                }
                // Message type "0" is used for the lookup, while the add-payment path sets "1".
                additionalData.put("bankCorrespondentMessageType", "0");
                findPaymentAndExternalCardsRepresentation =
                        ((PaymentAndExternalCardsActivity) bridgeCore.getActivity()).findReference(reference, additionalData);
                // While this result stays in the saved map, a later call takes the initial-data
                // branch instead of repeating the lookup.
                additionalData.put("findReferenceRepresentationData", findPaymentAndExternalCardsRepresentation);
            }
        }
        // Callers test for null only to detect the withdrawal branch, so a missing lookup result
        // becomes an empty representation rather than null.
        if (findPaymentAndExternalCardsRepresentation == null) {
            findPaymentAndExternalCardsRepresentation = new FindPaymentAndExternalCardsRepresentation();
        }
        return findPaymentAndExternalCardsRepresentation;
    }

    /**
     * Does work only while a SellingActivity is current, and otherwise the task ends silently. It
     * fills the item fields, merges them into the saved map, takes a snapshot, adds the main SKU
     * and the optional commission SKU, then queues totalization. Errors clear the failing field
     * and retry with the same arguments.
     */
    public void addPaymentServiceAndExternalCard(final String reference, final DecimalNumber amount, final DecimalNumber commission, final String service, final Map additionalData) {
        push(new Task() {
            public void execute(long taskId) {
                try {
                    logger.error("Iniciando addPaymentServiceAndExternalCard");
                    if ((bridgeCore.getActivity() instanceof SellingActivity)) {
                        // Fills the sale-channel fields in the saved map before the merge below,
                        // so channel values supplied by the caller replace the configured ones.
                        validateVADData();
                        additionalData.put("bankCorrespondentMessageType", "1");
                        additionalData.put("account", reference);
                        additionalData.put("reference", reference);
                        additionalData.put("selectedAmountServicesPaymentAndExternalCards", amount);
                        additionalData.put("itemPrice", amount);
                        additionalData.put("itemDepartment", new Integer(101));
                        additionalData.put("transactionSubtype",
                                TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS);
                        // Must happen before beforeOperation, which compares optionId.
                        setOptionId(new Integer(TransactionSubtypeLiverpool.
                                SERVICES_PAYMENT_AND_EXTERNAL_CARDS.getCode()));
                        if (additionalData != null && !additionalData.isEmpty()) {
                            savedAdditionalData.putAll(additionalData);
                        }
                        beforeOperation();
                        String skuLvp = (String) additionalData.get("skuLvp");
                        String skuComission = (String) additionalData.get("skuComission");
                        // "isSkuLvp" is present only for the main item's addItem call and
                        // "isSkuComission" only for the commission item's, so the core can tell
                        // the two calls apart.
                        savedAdditionalData.put("isSkuLvp", Boolean.TRUE);
                        // The first entry of the amounts list replaces the price in the saved map.
                        // For example, a list of 150.00 and 200.00 prices the item at 150.00
                        // whatever amount was passed.
                        if (additionalData.get("amountsListServicesPaymentAndExternalCards") != null &&
                                (List) additionalData.get("amountsListServicesPaymentAndExternalCards") != null &&
                                ((List) additionalData.get("amountsListServicesPaymentAndExternalCards")).size() !=
                                        0) {
                            DecimalNumber monto =
                                    (DecimalNumber) (((List) additionalData.get("amountsListServicesPaymentAndExternalCards")).get(0));
                            savedAdditionalData.put("itemPrice", monto);
                        }
                        ((SellingActivity) bridgeCore.getActivity()).addItem(skuLvp, null, null,
                                savedAdditionalData, null,
                                null, null, null, null);
                        savedAdditionalData.remove("isSkuLvp");
                        // The commission item is added only when "skuComission" is present.
                        if (skuComission != null) {
                            savedAdditionalData.put("isSkuComission", Boolean.TRUE);
                            ((SellingActivity) bridgeCore.getActivity()).addItem(skuComission, null, null,
                                    savedAdditionalData, null,
                                    null, null, null, null);
                            savedAdditionalData.remove("isSkuComission");
                        }
                        // Totalization is queued as a separate task and runs after this one ends.
                        // Its success path clears the saved map.
                        totalizeTransaction(null, savedAdditionalData);
                    }

                } catch (BcAdditionalDataListRequiredException e) {
                    // Same merge order as the choice callbacks, with saved values overriding the
                    // answer before the whole add is retried.
                    fire(new AdditionalDataRequestEvent("InputDataList", e.getAdditionalDataRepresentation(),
                            new AdditionalDataCallbackWithBack() {
                                public void process(Map additionalData) {
                                    additionalData.putAll(savedAdditionalData);
                                    addPaymentServiceAndExternalCard(reference, amount, commission, service,
                                            additionalData);
                                }

                                public void onCancel() {
                                    if (isTransactionInCourse()) {
                                        cancelTransaction();
                                    } else {
                                        logoff();
                                    }
                                }

                                public void onBack() {
                                    returnToSelect(this);
                                }
                            }, null, null));

                } catch (BcBusinessException be) {

                    // The context string names the field the core rejected. Removing it from the
                    // saved map makes it be asked for again, and a rejected "account" also drops
                    // its entry method. Without a context the whole saved map is cleared.
                    if (be instanceof BcException) {
                        if (((BcException) be).getContextString() != null) {
                            String field = ((BcException) be).getContextString();
                            savedAdditionalData.remove(field);
                            if (field.equals("account")) {
                                savedAdditionalData.remove("entryMethod");
                            }
                        } else {
                            savedAdditionalData.clear();
                        }
                    }
                    // Code 11014 ends in cancellation, and every other code offers a retry with
                    // the original arguments.
                    if (11014 == be.getCode()) {
                        fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                            public void execute() {
                                cancelTransaction();
                            }
                        }));
                    } else {
                        fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                            public void execute() {
                                addPaymentServiceAndExternalCard(reference, amount, commission, service, additionalData);
                            }
                        }));
                    }
                }
            }
        });
    }

    /**
     * Hands the withdrawal step to the view by firing an event with the services subtype code and
     * the data. The error handling mirrors the add path and retries this same call from the popup.
     */
    public void withdrawalPaymentServiceAndExternalCard(final Map additionalData) {
        push(new Task() {
            public void execute(long taskId) {
                try {
                    fire(new ShowWhithdrawalForExternalCardEvent(new Integer(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS.getCode()), additionalData));
                } catch (BcBusinessException be) {

                    if (be instanceof BcException) {
                        if (((BcException) be).getContextString() != null) {
                            String field = ((BcException) be).getContextString();
                            savedAdditionalData.remove(field);
                            if (field.equals("account")) {
                                savedAdditionalData.remove("entryMethod");
                            }
                        } else {
                            savedAdditionalData.clear();
                        }
                    }
                    fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                        public void execute() {
                            withdrawalPaymentServiceAndExternalCard(additionalData);

                        }
                    }));
                }
            }
        });
    }

    /**
     * Asks the payment activity to revert the operation and fires the success event when the call
     * returns. The cast requires the payment activity to be current. Errors clear the rejected
     * field, or all saved data, and retry from the popup.
     */
    public void revertPaymentServiceAndExternalCard(final String reference, final Map additionalData) {
        push(new Task() {
            public void execute(long taskId) {
                try {
                    logger.info("Iniciando addPaymentServiceAndExternalCard");
                    ((PaymentAndExternalCardsActivity) bridgeCore.getActivity()).
                            revertPaymentOnServiceAndExternalCards(reference, additionalData);
                    fire(new SuccessfulPaymentOnServiceAndExternalCardEvent());
                } catch (BcBusinessException be) {
                    if (be instanceof BcException) {
                        if (((BcException) be).getContextString() != null) {
                            String field = ((BcException) be).getContextString();
                            savedAdditionalData.remove(field);
                            if (field.equals("account")) {
                                savedAdditionalData.remove("entryMethod");
                            }
                        } else {
                            savedAdditionalData.clear();
                        }
                    }
                    fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                        public void execute() {
                            revertPaymentServiceAndExternalCard(reference, additionalData);
                        }
                    }));
                }
            }
        });
    }

    /**
     * Starts a transaction only from the selection activity when none is in progress. Business
     * exceptions are rethrown so the begin flow's catch blocks handle them. Any other exception is
     * only printed, and the lookup still runs. The started event fires only after
     * selectTransaction returns.
     */
    private void startTransactionIfNotStarted(TransactionSubtype transactionSubtype, Map additionalData) {
        if ((!isTransactionInCourse()) && (bridgeCore.getActivity() instanceof SelectTransactionActivity)) {
            try {
                ((SelectTransactionLiverpoolActivity) bridgeCore.getActivity()).
                        selectTransaction(getOptionId(transactionSubtype), additionalData);
                fire(new TransactionStartedEvent());
            } catch (BcBusinessException bcbe) {
                throw bcbe;
            } catch (Exception es) {
                es.printStackTrace();
            }
        }
    }

    /**
     * Tells an active payment activity to go back, then fires one of two events depending on the
     * selected option saved in the map. "paymentOfService" and "selectionCardFlow" hide the
     * processing screen, and anything else, including no option, returns to selection.
     */
    public void returnToSelect(Object callback) {

        if ((isTransactionInCourse()) && (bridgeCore.getActivity() instanceof PaymentAndExternalCardsActivity)) {
            ((PaymentAndExternalCardsActivity) bridgeCore.getActivity()).returnSelect();
        }
        // The option is read before the map is cleared, because clearing first would always send
        // the user back to selection.
        if (savedAdditionalData.get("selectedOptionPaymentOfServicesAndExternalCards") != null && ((savedAdditionalData.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("paymentOfService")) || (savedAdditionalData.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("selectionCardFlow")))) {
            savedAdditionalData.clear();
            fire(new HideProcessingPaymentAccountEvent());
        } else {
            savedAdditionalData.clear();
            fire(new ReturnToSelectPerformedEvent());
        }
    }

    /**
     * Clears the saved data before announcing the logoff, so nothing from this flow survives into
     * the next session.
     */
    public void logoff() {
        savedAdditionalData.clear();
        fire(new LogoffPerformedEvent());
    }

    /**
     * Clears only the saved data. The snapshot list is replaced on the next beforeOperation
     * because "initStack" is gone.
     */
    public void resetValues() {
        savedAdditionalData.clear();
    }

    /**
     * The first call after the saved map is cleared starts a fresh snapshot list. It records
     * optionId as "paymentAccountOpt" unless it is the payment-on-account code, then stores a copy
     * of the saved map. For example, with the services code and no prior option, the snapshot
     * contains that code under "paymentAccountOpt".
     */
    public void beforeOperation() {
        Boolean initStack = (Boolean) savedAdditionalData.get("initStack");
        if (initStack == null) {
            savedAdditionalData.put("initStack", Boolean.TRUE);
            stackList = new ArrayList();
        }
        Integer paymentOption = (Integer) savedAdditionalData.get("paymentAccountOpt");
        if (paymentOption == null) {
            Integer paymentOnAccountTrx = new Integer(TransactionSubtype.PAYMENT_ON_ACCOUNT.getCode());
            if (!optionId.equals(paymentOnAccountTrx)) {
                savedAdditionalData.put("paymentAccountOpt", optionId);
            }
        }
        // A copy is stored so later edits to the saved map leave the snapshot unchanged. contains
        // compares entries, so an identical state is stored only once.
        Map newAdditionalData = new HashMap(savedAdditionalData);
        if (!stackList.contains(newAdditionalData)) {
            stackList.add(newAdditionalData);
        }
    }

    /**
     * Fills the sales channel, subchannel and recognition field from the "BPOSCONF" configuration,
     * each only when missing from the saved map. Nothing is filled when the configuration or its
     * inner configurator is absent.
     */
    private void validateVADData() {
        XMLBPOSConfigurator posConf =
                (XMLBPOSConfigurator) ConfiguratorHelperPOS.getInstance().getConfig("BPOSCONF");
        if (posConf != null && posConf.getBposConfigurator() != null) {
            String canalVenta = (String) savedAdditionalData.get("canalDeVenta");
            if (canalVenta == null) {
                savedAdditionalData.put("canalDeVenta", (posConf.getBposConfigurator()).getCanalVenta());
            }
            String subCanalVenta = (String) savedAdditionalData.get("subCanalDeVenta");
            if (subCanalVenta == null) {
                savedAdditionalData.put("subCanalDeVenta", (posConf.getBposConfigurator()).getSubCanalVenta());
            }
            String campoLibreReconocimiento = (String) savedAdditionalData.get("campoLibreReconocimiento");
            if (campoLibreReconocimiento == null)
                savedAdditionalData.put("campoLibreReconocimiento",
                        (posConf.getBposConfigurator()).getCampoLibreReconocimiento());
        }
    }

    public PaymentOnServiceAndExternalCardModel(ITaskManager taskManager, BridgeCore bridgeCore) {
        super(taskManager, bridgeCore);
    }

    /**
     * Returns null when the core has no representation or it is not a TerminalRepresentation, and
     * callers that dereference the result depend on that case not happening.
     */
    public TerminalRepresentation getTerminalRepresentation() {
        if ((this.bridgeCore.getRepresentation() != null) && (((Object) this.bridgeCore.getRepresentation() instanceof TerminalRepresentation))) {
            TerminalRepresentation info = (TerminalRepresentation) (Object) this.bridgeCore.getRepresentation();
            return info;
        }
        return null;
    }

    /**
     * Cancels with no cancellation code and no text.
     */
    public void cancelTransaction() {
        cancelTransaction((String) null);
    }

    public void cancelTransaction(final String cancelationCode) {
        cancelTransaction(cancelationCode, (String) null);
    }

    /**
     * Outside the payment activity this only fires CancelTransactionEvent. Inside it, it cancels
     * in the core, clears the reference-level data and fires the canceled event with the terminal
     * representation read after the cancel. An authorization demand opens a supervisor prompt.
     * Authorizing stores the credentials and retries through the no-argument overload, so the
     * retry carries a null code and text. Cancelling that prompt does nothing.
     */
    public void cancelTransaction(final String cancelationCode, final String cancelText) {
        push(new Task() {
            public void execute(long taskId) {
                if (!isTransactionInCourse()) {
                    fire(new CancelTransactionEvent());
                } else if (bridgeCore.getActivity() instanceof PaymentAndExternalCardsActivity) {
                    try {
                        ((PaymentAndExternalCardsActivity) bridgeCore.getActivity()).cancelTransaction(cancelationCode, cancelText);
                        TerminalRepresentation representation = getTerminalRepresentation();
                        // Only the reference and service keys are removed here, and the rest of
                        // the saved map stays.
                        clearData();
                        fire(new TransactionCanceledEvent(representation));
                        log("INFO", "CANCEL TRANSACTION", "cancelationCode:" + cancelationCode);
                    } catch (BcAuthorizationRequiredException e) {
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                            public void authorize(String supervisorName, String supervisorPassword, String operationsToApprove,
                                                  String entryMethod) {
                                setAuthorizationValues(supervisorName, supervisorPassword, operationsToApprove, entryMethod);
                                cancelTransaction();
                            }

                            public void onCancel() {
                            }
                        }));
                    }
                }
            }
        });
    }


    /**
     * Totalizes without a promotions flag or extra arguments.
     */
    public void totalizeTransaction() {
        totalizeTransaction(null, null);
    }

    public void isReturnEvent(boolean value) {
        this.returnEvent = value;
    }

    /**
     * Fails fast unless a sale is in progress. The saved data is reset only after totalization
     * succeeds, and errors from the core fire an error event whose popup retries the totalization.
     */
    public void totalizeTransaction(final Boolean processPromotions, final Map extraArgs) {
        push(new Task() {
            public void execute(long taskId) {
                try {
                    if (!(bridgeCore.getActivity() instanceof SellingActivity)) {
                        throw new ValidationException("error.sales.trxNotInitialized");
                    }
                    ((SellingActivity) bridgeCore.getActivity()).totalizeTransaction(processPromotions,
                            extraArgs);
                    // The saved data is cleared before the payment-selected event fires, so
                    // listeners start the payment step with an empty map.
                    resetValues();
                    fire(new TransactionPaymentSelectedEvent(getOptionId(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)));
                } catch (BcException be) {
                    fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                        public void execute() {
                            totalizeTransaction(processPromotions, extraArgs);
                        }
                    }));
                }
            }
        });
    }

    /**
     * The core receives all four values, with the entry method stored as "supervisorEntryMethod".
     * The local authorization map keeps only name, password and operations.
     */
    private void setAuthorizationValues(String supervisorName, String supervisorPassword, String operationsToApprove,
                                        String entryMethod) {
        this.bridgeCore.addAdditionalData("supervisorName", supervisorName);
        this.bridgeCore.addAdditionalData("supervisorPassword", supervisorPassword);
        this.bridgeCore.addAdditionalData("operationsToApprove", operationsToApprove);
        this.bridgeCore.addAdditionalData("supervisorEntryMethod", entryMethod);
        this.savedAuthorizationData.put("supervisorName", supervisorName);
        this.savedAuthorizationData.put("supervisorPassword", supervisorPassword);
        this.savedAuthorizationData.put("operationsToApprove", operationsToApprove);
    }

    /**
     * Records the map size before removing the reference and selected service. For example, five
     * saved keys including a reference give a count of five and leave four keys. Card data and
     * account stay, so a back step returns to choosing the service.
     */
    public void clearData() {
        contData = savedAdditionalData.size();
        savedAdditionalData.remove("reference");
        savedAdditionalData.remove("identifierOfTheSelectedService");
        savedAuthorizationData.remove("reference");
        savedAuthorizationData.remove("identifierOfTheSelectedService");
        returnEvent = false;
    }

    /**
     * Unlike clearData, this keeps the selected service and drops the reference, its repeat, the
     * card number and its repeat, and the account. The next pass therefore asks for the reference
     * again under the same service.
     */
    public void clearDataSec() {
        contData = savedAdditionalData.size();
        savedAdditionalData.remove("reference");
        savedAuthorizationData.remove("reference");
        savedAdditionalData.remove("referenceAgain");
        savedAdditionalData.remove("bankCorrespondentCardNumberAgain");
        savedAdditionalData.remove("bankCorrespondentCardNumber");
        savedAdditionalData.remove("account");
        returnEvent = false;
    }

    /**
     * Audit entries are fired through fireLater rather than fire.
     */
    public void log(String type, String detail, String out) {
        fireLater(new ElectronicAuditEvent(type, detail, out));
    }

    /**
     * Being inside PaymentAndExternalCardsActivity is the only test for a transaction in course.
     * It decides cancel versus logoff throughout the callbacks.
     */
    public boolean isTransactionInCourse() {
        if ((bridgeCore.getActivity() instanceof PaymentAndExternalCardsActivity)) {
            return true;
        }
        return false;
    }

    /**
     * Decodes each Base64 document and sends it as a one-copy printer command. The bytes are
     * turned into a String with the platform default charset. The saved map is cleared once per
     * document, and nothing happens when the ticket has no documents.
     */
    protected void printResult(TicketData ticketData) {

        logger.info("printResult");

        PrinterDocumentRepresentation pdr = ticketData.getPrinterDocumentRepresentation();
        if ((pdr != null) && (pdr.getPrinterDocumentsBase64() != null)) {
            List docs = pdr.getPrinterDocumentsBase64();
            Iterator iterator = docs.iterator();
            while (iterator.hasNext()) {
                String doc = (String) iterator.next();
                byte[] printerDocument = Base64.decode(doc);
                Printer4690Command pc = new Printer4690Command();
                pc.copies(1);
                pc.addPrinterDocument(new String(printerDocument));
                this.fire(new ExecutePrinterCommandEvent(pc));
                savedAdditionalData.clear();
            }
        }
    }

    /**
     * Same lookup as getTerminalRepresentation, cast to the Liverpool subtype. It returns null
     * when the representation is missing.
     */
    protected TerminalLiverpoolRepresentation getTerminalRepresentationLvp() {
        return (TerminalLiverpoolRepresentation) getTerminalRepresentation();
    }


    /**
     * Each when… method subscribes a handler to one event class. A view must register before the
     * matching event is fired to receive it.
     */
    public void whenTaskQueued(EventHandler eventHandler) { this.addEventHandler(TaskQueuedEvent.class, eventHandler); }

    public void whenTaskStarted(EventHandler eventHandler) { this.addEventHandler(TaskStartedEvent.class, eventHandler); }

    public void whenTaskFinished(EventHandler eventHandler) {this.addEventHandler(TaskFinishedEvent.class, eventHandler);}

    public void whenTaskExecutionError(EventHandler eventHandler) {this.addEventHandler(TaskExecutionErrorEvent.class, eventHandler);}

    public void whenLogoffPerformedEvent(EventHandler eventHandler) {this.addEventHandler(LogoffPerformedEvent.class, eventHandler);}

    public void whenPaymentOnServiceAndExternalCardEvent(EventHandler eventHandler) { this.addEventHandler(ShowPaymentOnServiceAndExternalCardEvent.class, eventHandler);}

    public void whenShowFindPaymentOnServiceAndExternalCardEvent(EventHandler eventHandler) { this.addEventHandler(ShowFindPaymentOnServiceAndExternalCardEvent.class, eventHandler);}

    public void whenSuccessfulPaymentOnServiceAndExternalCardEvent(EventHandler eventHandler) { this.addEventHandler(SuccessfulPaymentOnServiceAndExternalCardEvent.class, eventHandler);}

    public void whenReturnToSelectPerformedEvent(EventHandler eventHandler) { this.addEventHandler(ReturnToSelectPerformedEvent.class, eventHandler);}

    public void whenTransactionPaymentSelectedEvent(EventHandler eventHandler) { this.addEventHandler(TransactionPaymentSelectedEvent.class, eventHandler);}

    public void whenErrorOccurred(EventHandler eventHandler) { this.addEventHandler(ErrorOccurredEvent.class, eventHandler); }

    public void whenAdditionalDataRequest(EventHandler eventHandler) { this.addEventHandler(AdditionalDataRequestEvent.class, eventHandler); }

    public void whenCancelTransaction(EventHandler eventHandler) { this.addEventHandler(CancelTransactionEvent.class,eventHandler); }

    public void whenShowWhithdrawalForExternalCard(EventHandler eventHandler) { this.addEventHandler(ShowWhithdrawalForExternalCardEvent.class,eventHandler); }

    public void whenExecutePrinterCommand(EventHandler eventHandler) { this.addEventHandler(ExecutePrinterCommandEvent.class, eventHandler);}

    public void whenTransactionCanceledEvent(EventHandler eventHandler) { this.addEventHandler(TransactionCanceledEvent.class, eventHandler); }

    public void whenPinpadCorrespondentEvent(EventHandler eventHandler) { this.addEventHandler(PinpadCorrespondentEvent.class, eventHandler); }

    public void whenHideProcessingPaymentAccountEvent(EventHandler eventHandler) { this.addEventHandler(HideProcessingPaymentAccountEvent.class, eventHandler); }
}
