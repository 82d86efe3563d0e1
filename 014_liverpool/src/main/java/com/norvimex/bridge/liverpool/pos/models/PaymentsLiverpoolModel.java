/*
 * Drives the payment screen of a sale and the steps that close it, on top of PaymentsModel. Each
 * add…Payment method pushes a Task that validates the amount, merges the given data into
 * savedAdditionalData, calls the selling activity and, on success, resets state and fires
 * PaymentAddedEvent. A business exception that asks for more data becomes a request event whose
 * callback calls the same method again with the merged map. doFinishTransaction runs the same kind
 * of loop over savedFinishTransactionAdditionalData, then printing, warnings and
 * doAfterFinishingTransaction. Pinpad flags and codes kept in fields tie the card flow to
 * cancelPinpad and the pinpad event handlers, and clearData resets most of them.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningData;
import com.norvimex.bridge.liverpool.pos.events.TransactionFinishedGreenMortgageEvent;
import com.norvimex.bridge.liverpool.pos.events.TransactionFinishedSastreriaEvent;
import com.norvimex.bridge.liverpool.pos.sale.IPaymentsLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.models.PaymentsModel;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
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
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.browser.events.BrowserFinishedEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.messages.authorization.events.AuthorizationRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowCouponsEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithOutCancelWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataRequestLiverpoolEvent;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.pos.payment.events.GetAmountEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskStartedEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataNipRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcBusinessLiverpoolException;
import com.norvimex.bridge.liverpool.bcore.business.exception.ConfirmCardPaymentRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.exception.ReadCardPaymentRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.ConfirmCardPaymentRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ReadCardPaymentRepresentation;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.ReturnPaymentEvent;
import com.norvimex.bridge.liverpool.pos.query.events.AdditionalDataCancelPinpadEvent;
import com.norvimex.bridge.liverpool.pos.query.events.AdditionalDataFinishEvent;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadPinBlockEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.pinpadConnector.dto.PinpadConfirmDTO;
import com.norvimex.pinpadConnector.dto.PinpadDTO;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.liverpool.pos.utils.Utils;
import ar.com.retailsolutions.common.util.Base64;
import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.liverpool.bcore.business.representations.PuntosBancomerData;
import com.norvimex.bridge.liverpool.bcore.business.representations.PuntosMasterCardData;
import com.norvimex.bridge.liverpool.bcore.util.ValidatorLiverpoolUtils;
import com.norvimex.bridge.liverpool.pos.sale.events.HideProcessingItemEvent;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.models.gui.commands.Printer4690Command;
import com.norvimex.bridge.pos.sale.events.TransactionDiscountAppliedEvent;
import java.util.Iterator;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSalesLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.HideProcessingPaymentLiverpoolEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent;
import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationsRepresentation;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.liverpool.bcore.business.representations.requests.AuthorizationRequestData;
import com.norvimex.bridge.liverpool.pos.models.events.OpenCashdrawerLiverpoolEvent;
import com.norvimex.bridge.pos.vtol.direct.events.vtol.VtolReverseFortyEvent;
import com.norvimex.bridge.liverpool.pos.config.xml.XMLBPOSConfigurator;
import com.norvimex.bridge.liverpool.pos.utils.ConfiguratorHelperPOS;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadResponseEvent;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;


public class PaymentsLiverpoolModel extends PaymentsModel implements IPaymentsLiverpoolModel {

    /**
     * Shared logger; many trace messages below are written at error level, so they appear even
     * when debug output is off.
     */
    public static final Logger logger = Logger.getLogger(PaymentsLiverpoolModel.class);

  /**
   * Set true once a PIN block load has been requested from the pinpad for a card payment; exposed
   * through isSeteoNip and setSeteoNip, and left untouched by clearData.
   */
  private boolean seteoNip;
    /**
     * Name of the field the last data request asked for, or the context string of the last
     * BcException. Callbacks read this field when they run, not when they were created, so a newer
     * request in between changes what they test; clearData sets it to null.
     */
    private String field;
    /**
     * Text form of the entry method the operator gave in the finish data dialog; removeEntryMethod
     * compares it with MSR, and the generic finish error path removes the entry method only while
     * this is not null.
     */
    private String entryMethod;
    /**
     * Sent with every card payment as "isFirstAttempt". It turns false once a card pass reaches
     * the pinpad or adds the payment, and back to true on card errors and in clearData.
     */
    private boolean isFirstAttempt = true;
    /**
     * Whether the pinpad takes part in the current payment. It is written only through
     * setPpadActive, which ignores writes when the pinpad is disabled, and cancelPinpad does
     * nothing while it is false.
     */
    private boolean ppadActive = false;
    /**
     * True after a confirmation request has been sent to the pinpad; processPinpadError returns
     * without any action while it is set.
     */
    private boolean ppadConfirm = false;
    /**
     * True after cancelPinpad has sent a confirmation carrying a cancel code; showPinpadAnnounce
     * and processPinpadError then close the payment screen or finish the cancellation instead of
     * showing the usual message.
     */
    private boolean ppadCancel = false;
    /**
     * True while print commands for a voucher or the finish receipt are out. The finish choice
     * dialog reads it on cancel to end a paid transaction without waiting for the printer.
     */
    private boolean printerActive;
    /**
     * Guards the finish printing so doAfterFinishingTransaction sends the receipt documents only
     * once per transaction; clearData resets it.
     */
    private boolean printerActiveOnFinish;
    private boolean printerActiveOnCheck;
    /**
     * Whether the finish printing is done; doAfterFinishingTransaction fires the finished event
     * only while it is true, and sets it itself when the ticket has nothing to print.
     */
    private boolean printFinish;
    /**
     * Reset to false on back from the monedero data dialog and in clearData.
     */
    private boolean msrActive = false;
    /**
     * Last data-required exception of the finish or card flow. fireAdditionalData and the card
     * warning dialog build their input dialog from this object, so it has to be assigned before
     * those run.
     */
    private BcAdditionalDataRequiredException badre;
    /**
     * Answer to the "validMaxPayment" choice, kept across card attempts: null until the choice
     * arrives, then put back into savedAdditionalData on every later attempt. printBancomerVoucher
     * reads it as false while null, and clearData sets it back to null.
     */
    private Boolean isValidMaxPayment;
  /**
   * Code of the last business error in addMonederoPayment, addCodiPayment and
   * addHipotecaVerdePayment. The monedero error popup decides between closing and retrying from
   * this field at the moment the popup closes, not from the exception.
   */
  private int errorCode = 0;
    /**
     * Keeps the cash drawer from being opened twice when doAfterFinishingTransaction runs more
     * than once for the same ticket; clearData resets it.
     */
    private boolean cashDrawerActive;
    /**
     * Null means cancelPinpad sends a plain cancel event; any other value makes it send a
     * confirmation carrying this code and isoCode instead. The card business-error path sets it to
     * "01" or "02", and clearData sets it to null.
     */
    private String cancelPinpadCode;
    /**
     * ISO response code taken from the first two characters of the last card error message, or
     * "99" or "-1" in the special cases of that path; cancelPinpad passes it on with the cancel
     * code.
     */
    private String isoCode = null;
    /**
     * "multiType" of the last finish data request. While it is null the dialog is treated as a
     * single-field input and the saved finish data is copied into each answer.
     */
    private String multiType = null;
    /**
     * Queue of warnings for showWarningMsg; the head is removed after each popup is closed.
     */
    private List warningList = null;
    /**
     * Holds ADD_MONEDERO while a monedero payment is being handled; clearData sets it to null.
     */
    private String modelActive;
    /**
     * Value stored in modelActive during addMonederoPayment.
     */
    public static String ADD_MONEDERO = "addMonedero";
    /**
     * True once a card data dialog has been opened for the current attempt; with JavaFX,
     * showPinpadAnnounce then keeps insert-card announcements off the screen.
     */
    private boolean isReadCard;
    /**
     * EMV tags from the last BcBusinessLiverpoolException of a card payment, handed to
     * cancelPinpad from the error popup. A business exception of another type leaves the earlier
     * value in place.
     */
    private String tokens;
    private static String VERTICAL = "vertical";
    /**
     * Index of the next finish document printTransactionLiverpool sends; after its loop it equals
     * voucherTotal.
     */
    private int voucher;
    /**
     * Size of the last document list printTransactionLiverpool received; evaluateVoucher compares
     * voucher with it.
     */
    private int voucherTotal;
    /**
     * Set by printBancomerVoucher before it asks the pinpad for a points confirmation; cleared
     * when the points card read is fired and by clearData.
     */
    private boolean searchPoints;

    /**
     * Hands the task manager and core to PaymentsModel; every Task pushed below runs through that
     * task manager.
     */
    public PaymentsLiverpoolModel(ITaskManager taskManager, BridgeCore bridgeCore) {
        super(taskManager, bridgeCore);
    }

    // Muestra los avisos pendientes uno por uno; al terminar cancela o finaliza la transacción
    public void showWarningMsg(final boolean isCancel) {
        // Only the head of the list is shown; the next warning appears from the popup callback, so
        // warnings come one at a time and the final step runs after the last one is closed.
        // Example: with two warnings the chain is show first, close, remove, show second, close,
        // remove, then cancel or finish.
        if (warningList != null && warningList.size() > 0) {
            WarningData warning = (WarningData) warningList.get(0);
            fire(new ShowWarningEvent(warning, null, new PopupCallback() {
                public void execute() {
                    // The list is checked again at close time; if it is null or already empty
                    // nothing is removed and the recursive call moves straight to its final step.
                    if (PaymentsLiverpoolModel.this.warningList != null
                            && PaymentsLiverpoolModel.this.warningList.size() > 0) {
                        PaymentsLiverpoolModel.this.warningList.remove(0);
                    }
                    PaymentsLiverpoolModel.this.showWarningMsg(isCancel);
                }
            }));
        } else if (isCancel) {
            // Calls the base cancelModel directly, so the warning check in the override below is
            // not entered again.
            super.cancelModel(getTerminalRepresentation());
        } else {
            // With isCancel false the closed warnings lead into the finish tail: printing, cash
            // drawer and the finished event.
            doAfterFinishingTransaction();
        }
    }

    /**
     * Closing tail of a finished sale. It may run more than once per ticket: the first run sends
     * the receipt documents and opens the cash drawer, and the finished event is fired only by a
     * run in which printFinish is true. printerActiveOnFinish and cashDrawerActive keep the print
     * and the drawer to one each.
     */
    public void doAfterFinishingTransaction() {
        logger.error("doAfterFinishingTransaction");
        if (finishingTicket == null) return;
        // finishedTicket keeps the ticket after finishingTicket is set to null at the end.
        finishedTicket = finishingTicket;

        if (getTerminalRepresentation().getSessionData() == null)
            return;

        // Ticket anulado: se notifica el fin de la transacción y se limpian los datos
        if (getTerminalRepresentation().getSessionData().getTicket() != null && ((TicketDataLiverpool) getTerminalRepresentation().getSessionData().getTicket()).isTicketVoidFlag()) {
            fire(new TransactionFinishedEvent(finishingTicket));
            clearData();
            finishingTicket = null;
            printerActive = false;
            return;
        } else if (finishingTicket != null && finishingTicket instanceof TicketDataLiverpool && ((TicketDataLiverpool) finishingTicket).getTrainingModeFlag()) {
            printFinish = true;
            if (savedFinishTransactionAdditionalData.get("isAcceptedInvitation") != null) {
                savedFinishTransactionAdditionalData.remove("isAcceptedInvitation");
            }
            fire(new TransactionFinishedEvent(finishingTicket));
            return;
        }


        logger.error("doAfterFinishingTransaction-finishingTicket:" + finishingTicket);
        if (finishingTicket != null) {
            PrinterDocumentRepresentation pdr = finishingTicket.getPrinterDocumentRepresentation();
            logger.error("doAfterFinishingTransaction-pdr:" + pdr);
            if (pdr != null) {
                logger.error("doAfterFinishingTransaction-pdr.getPrinterDocumentsBase64():" + pdr.getPrinterDocumentsBase64());
                if (pdr.getPrinterDocumentsBase64() != null) {
                    logger.error("doAfterFinishingTransaction-pdr.getPrinterDocumentsBase64().size():" + pdr.getPrinterDocumentsBase64().size());
                }
            }
            // No documents to print (no representation, no list or an empty list): both flags are
            // set, so the print step below is skipped and the finished event fires in this same
            // run.
            if (pdr == null || pdr.getPrinterDocumentsBase64() == null || pdr.getPrinterDocumentsBase64().size() <= 0) {
                printFinish = true;
                printerActiveOnFinish = true;
            }
        }

        logger.error("doAfterFinishingTransaction-printerActiveOnFinish:" + printerActiveOnFinish);
        // First run with documents: the flag is set before printing so a later run does not print
        // again.
        if (!printerActiveOnFinish) {
            logger.error("doAfterFinishingTransaction-dentro del if");
            printerActiveOnFinish = true;
            printTransactionLiverpool(finishingTicket);
            logger.error("doAfterFinishingTransaction-fui a imrpimir");
        }

        logger.error("doAfterFinishingTransaction-finishingTicket:" + finishingTicket);
        // finishingTicket is read again after printing; if it has become null meanwhile, the
        // method stops here.
        if (finishingTicket == null) return;
        logger.error("doAfterFinishingTransaction-finishingTicket.isPaid():" + finishingTicket.isPaid());
        logger.error("doAfterFinishingTransaction-finishingTicket.isCashDrawerOpeningRequired():" + finishingTicket.isCashDrawerOpeningRequired());
        logger.error("doAfterFinishingTransaction-cashDrawerActivecashDrawerActive:" + cashDrawerActive);

        // The drawer opens only for a paid ticket that asks for it, and only once;
        // fireOpenCashdrawerLiverpoolEvent sets cashDrawerActive as well.
        if (finishingTicket != null && finishingTicket.isPaid() && finishingTicket.isCashDrawerOpeningRequired() && !cashDrawerActive) {
            cashDrawerActive = true;
            fireOpenCashdrawerLiverpoolEvent();
        }

        logger.error("doAfterFinishingTransaction-printerActiveOnFinish:" + printerActiveOnFinish);
        logger.error("doAfterFinishingTransaction-printFinish:" + printFinish);

        // printerActiveOnFinish is always true by now, so the outcome rests on printFinish: after
        // a print was started this run ends here, and the event and reset come from a later run
        // made once printFinish is true.
        if (!printerActiveOnFinish || printFinish) {
            fire(new TransactionFinishedEvent(finishingTicket));
            // At most one follow-up event: the sastreria one when its URL is set, otherwise the
            // green-mortgage one when that URL is set.
            if (finishingTicket != null && StringUtils.isNotBlank(((TicketDataLiverpool) finishingTicket).getSastreriaUrl())) {
                fire(new TransactionFinishedSastreriaEvent(((TicketDataLiverpool) finishingTicket).getUrlData()));
            } else if (finishingTicket != null && StringUtils.isNotBlank(((TicketDataLiverpool) finishingTicket).getGreenMortgageUrl())) {
                fire(new TransactionFinishedGreenMortgageEvent(((TicketDataLiverpool) finishingTicket).getGreenMortgageUrl()));
            }
            clearData();
            finishingTicket = null;
            printerActive = false;
        }
    }

    /**
     * Finish step, called again after every dialog with the operator's answer. additionalData is
     * merged into savedFinishTransactionAdditionalData, so the saved map grows across passes and
     * each answer only adds or replaces keys. Every exception from the activity becomes a dialog,
     * a warning or an error popup whose callback calls this method again, cancels, or returns to
     * selection.
     */
    protected void doFinishTransaction(Map additionalData) {
        // Outside a selling activity or without session data the call is ignored, so a callback
        // that arrives when the sale is no longer active does nothing.
        if (!(this.bridgeCore.getActivity() instanceof SellingActivity) || getTerminalRepresentation().getSessionData() == null) {
            return;
        }
        this.finishingTicket = getTerminalRepresentation().getSessionData().getTicket();
        // An unpaid ticket goes on only when it is a TicketDataLiverpool whose split list is
        // non-empty and fully paid; a null ticket also stops here.
        if (this.finishingTicket == null || !this.finishingTicket.isPaid()) {
            if (!(this.finishingTicket instanceof TicketDataLiverpool)) {
                return;
            }
            List splitList = ((TicketDataLiverpool) this.finishingTicket).getSplitTicketsDataMesaMES();
            if (splitList == null || splitList.size() <= 0 || !isPaidSplitsTickets(splitList)) {
                return;
            }
        }
        int trxSubType = ((TicketDataLiverpool) this.finishingTicket).getAdditionalSubType();
        if (additionalData != null && !additionalData.isEmpty()) {
            this.savedFinishTransactionAdditionalData.putAll(additionalData);
        }
        // actualizarDatos2 never reaches the activity: it is dropped right after the merge, and
        // fireAdditionalData reads it from the dialog answer instead.
        this.savedFinishTransactionAdditionalData.remove("actualizarDatos2");
        try {
            // A Boolean "account" is dropped; only a non-Boolean account value is passed on.
            if (this.savedFinishTransactionAdditionalData != null && this.savedFinishTransactionAdditionalData.get("account") != null && (this.savedFinishTransactionAdditionalData.get("account") instanceof Boolean)) {
                this.savedFinishTransactionAdditionalData.remove("account");
            }
            // Take-and-return refunds are finished by their own activity and report the ticket's
            // items through AddItemListEvent; the printing, warnings and pinpad steps below are
            // not run for them.
            if (trxSubType == TransactionSubtypeLiverpool.REFUND_SOMS_LLEVA_DEVUELVE.getCode()) {
                ((RefundSOMSLlevaDevuelveActivity) this.bridgeCore.getActivity()).finishLlevaDevuelveTransaction(this.savedFinishTransactionAdditionalData);
                List itemDataList = ((TicketDataLiverpool) getTerminalRepresentation().getSessionData().getTicket()).getItemDataList();
                if (itemDataList != null && !itemDataList.isEmpty()) {
                    fire(new AddItemListEvent(itemDataList));
                }
            } else {
                // Service payments are authorized once: the first pass sets
                // bankCorrespondentMessageType to "1", fills the sales channel data and calls the
                // authorization, and later passes find the key and skip it.
                if (trxSubType == TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS.getCode() && this.savedFinishTransactionAdditionalData.get("bankCorrespondentMessageType") == null && (this.bridgeCore.getActivity() instanceof PaymentAndExternalCardsActivity)) {
                    this.savedFinishTransactionAdditionalData.put("bankCorrespondentMessageType", "1");
                    validateVADData();
                    ((PaymentAndExternalCardsActivity) this.bridgeCore.getActivity()).authorizePaymentOnServiceAndExternalCards(this.savedFinishTransactionAdditionalData);
                }
                // Printer station type: the 4610 constant, replaced by the printerStationType
                // system property, then by the JavaPOS constant on Java 8 or later unless
                // laboratoryStore is true. Example: on Java 8 with laboratoryStore unset the
                // property has no effect. addCardPayment applies the two overrides in the opposite
                // order.
                Integer printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_4610;
                if (StringUtils.isNotEmpty(System.getProperty("printerStationType"))) {
                    printerStationType = new Integer(System.getProperty("printerStationType"));
                }
                boolean laboratoryStore = Boolean.valueOf(System.getProperty("laboratoryStore", "false")).booleanValue();
                if (Util.getJavaVersion() >= 8 && !laboratoryStore) {
                    printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_JAVAPOS;
                }
                logger.debug(new StringBuffer().append("printerStationType---------->>>>>>: ").append(printerStationType).toString());
                // SIM keys last one extra pass: a pass that finds simKitOpt sets nextSimActive,
                // and the next pass finds nextSimActive and removes simCity, simKitOpt and
                // nextSimActive before calling the activity.
                if (this.savedFinishTransactionAdditionalData.get("nextSimActive") != null) {
                    this.savedFinishTransactionAdditionalData.remove("simCity");
                    this.savedFinishTransactionAdditionalData.remove("simKitOpt");
                    this.savedFinishTransactionAdditionalData.remove("nextSimActive");
                }
                if (this.savedFinishTransactionAdditionalData.get("simKitOpt") != null) {
                    this.savedFinishTransactionAdditionalData.put("nextSimActive", Boolean.TRUE);
                }
                // The activity may throw any of the exceptions handled below; only when it returns
                // is the ticket it gives kept as finishingTicket and printerActive set.
                this.finishingTicket = ((SellingLiverpoolActivity) this.bridgeCore.getActivity()).finishTransactionPrinter("transaction.vcl", "1001", printerStationType, this.savedFinishTransactionAdditionalData);
                this.printerActive = true;
                TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
                TicketDataLiverpool ticket = (TicketDataLiverpool) representation.getSessionData().getTicket();
                String store = ticket.getStoreCode();
                String terminal = ticket.getTerminalCode();
                // opcionAltaTarjeta is consumed by this successful pass and not sent again.
                this.savedFinishTransactionAdditionalData.remove("opcionAltaTarjeta");
                // CRM coupons are shown first, and warnings, key injection and exception BIN
                // updates then run from the popup's callback; without coupons they run at once. In
                // this method the finish tail is reached only through validateShowMsgWarning,
                // which acts only when the representation has a warning list.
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
            // Choice requested while finishing: returnToSelect is reset to FALSE and field records
            // the open choice; the dialog shown depends on the request's choiceType.
            this.savedFinishTransactionAdditionalData.put("returnToSelect", Boolean.FALSE);
            FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
            this.field = frd.getField();
            if (frd.getAdditionalInformation("choiceType") != null) {
                Integer choiceType = (Integer) frd.getAdditionalInformation("choiceType");
                // Finish-confirmation choice: a dialog with a back action that goes to
                // returnToSelect.
                if (choiceType.intValue() == ConstantsLiverpool.ChoiceType.TYPE_FINISH_CONFIRM.intValue()) {
                    fire(new AdditionalDataChoiceRequestEvent("Choice", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithOutCancelWithBack() {
                        @Override
                        public void onBack() {
                            PaymentsLiverpoolModel.this.returnToSelect();
                        }

                        @Override
                        public void process(Map additionalData) {
                            // Saved finish data is copied over the answer, so for a key present in
                            // both the saved value wins. Example: saved invoiceType 1 and answered
                            // invoiceType 2 leave 1.
                            additionalData.putAll(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                            PaymentsLiverpoolModel.this.fire(new HideProcessingPaymentEvent());
                            PaymentsLiverpoolModel.this.doFinishTransaction(additionalData);
                        }

                        @Override
                        public void onCancel() {
                            // Once a payment flagged isPaymentCodi has been added, cancelling is
                            // refused: an exception is built by the factory and thrown only to be
                            // caught at once, which gives ErrorOccurredEvent an exception with
                            // that code, and its popup leads back into finishTransaction().
                            if (PaymentsLiverpoolModel.this.savedAdditionalData.get("isPaymentCodi") == null) {
                                PaymentsLiverpoolModel.this.cancelTransaction();
                                return;
                            }
                            try {
                                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_NOT_ALLOWED_IN_CODI);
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
                                // Paid ticket whose finish print is still pending: cancelling ends
                                // the transaction right away, firing the finished event and
                                // clearing state without waiting for the printer.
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
                                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_NOT_ALLOWED_IN_CODI);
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
            // List selection requested while finishing; the dialog and its callbacks depend on the
            // field asked for.
            this.savedFinishTransactionAdditionalData.put("returnToSelect", Boolean.FALSE);
            AdditionalDataRepresentation representation = e.getAdditionalDataRepresentation();
            FieldRequestData frd = (FieldRequestData) representation.getFieldRequests().get(0);
            this.field = frd.getField();
            // Browser position list: back closes the browser view, cancel also cancels the pinpad.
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
                // Invoice type: the request has to carry isCdfiOld, since its value is compared
                // directly. When it is TRUE no list is shown and the normal invoice code is sent
                // at once.
                if (frd.getAdditionalInformation("isCdfiOld").equals(Boolean.TRUE)) {
                    // Normal sale flagged isTrxHipotecaVerde: the answer starts from a fresh map
                    // that accepts the invoice and resets returnToSelect.
                    if (((TicketDataLiverpool) this.finishingTicket).getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.SALE_NORMAL.getCode() && ((TicketDataLiverpool) this.finishingTicket).isTrxHipotecaVerde()) {
                        additionalData = new HashMap();
                        additionalData.put("invoiceAccepted", Boolean.TRUE);
                        additionalData.put("returnToSelect", Boolean.FALSE);
                    }
                    additionalData.put(this.field, ConstantsLiverpool.InvoiceTypes.NORMAL_INVOICE_CODE);
                    doFinishTransaction(additionalData);
                } else {
                    // Invoice list dialog where back and cancel both resend savedAdditionalData,
                    // the payment-side map, so neither cancels the transaction.
                    fire(new AdditionalDataRequestEvent("InputDataList", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
                        @Override
                        public void onBack() {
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
                // Any other list: the callbacks treat the customer registration, SIM city and card
                // registration fields specially.
                fire(new AdditionalDataRequestEvent("InputDataList", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
                    @Override
                    public void process(Map additionalData) {
                        // Registration answer: a declined invitation drops the phone and
                        // flagField; otherwise a flagField of customerPhone moves on to
                        // customerCurrentMail and the re-search flag is dropped.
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
                        // SIM city cannot be cancelled: an error popup is shown and the finish is
                        // retried with the saved data unchanged.
                        if (PaymentsLiverpoolModel.this.field.equalsIgnoreCase("simCity")) {
                            PaymentsLiverpoolModel.this.fire(new ErrorOccurredEvent(new ValidationException(Messages.get("error.NOT_BACK_PAYMENTS_DONE")), null, new PopupCallback() {
                                @Override
                                public void execute() {
                                    PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                                }
                            }));
                        } else if (PaymentsLiverpoolModel.this.field.equalsIgnoreCase("registros") || PaymentsLiverpoolModel.this.field.equalsIgnoreCase("registroTarjeta")) {
                            // Cancelling registration counts as declining the invitation; the
                            // finish goes on.
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.put("isAcceptedInvitation", Boolean.FALSE);
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                        } else {
                            // The isPaymentCodi refusal applies unless an invoice is being
                            // captured, that is useCFDISelected or invoiceRFC is asked or
                            // useCFDISelected is already saved.
                            boolean isInvoice = PaymentsLiverpoolModel.this.field.equals("useCFDISelected") || PaymentsLiverpoolModel.this.field.equals("invoiceRFC") || PaymentsLiverpoolModel.this.savedAdditionalData.get("useCFDISelected") != null;
                            if (PaymentsLiverpoolModel.this.savedAdditionalData.get("isPaymentCodi") != null && !isInvoice) {
                                try {
                                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_NOT_ALLOWED_IN_CODI);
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
                        // Back from registration returns to the customer search: phone and
                        // flagField are dropped, altaCliente set FALSE and busquedaCliente TRUE.
                        if (PaymentsLiverpoolModel.this.field.equalsIgnoreCase("registros")) {
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.remove("customerPhone");
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.remove("flagField");
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.put("altaCliente", Boolean.FALSE);
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.put("busquedaCliente", Boolean.TRUE);
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                            return;
                        }
                        // Back from SIM city shows an error, then drops simCity so that field is
                        // requested again.
                        if (PaymentsLiverpoolModel.this.field.equalsIgnoreCase("simCity")) {
                            PaymentsLiverpoolModel.this.fire(new ErrorOccurredEvent(new ValidationException(Messages.get("error.NOT_BACK_PAYMENTS_DONE")), null, new PopupCallback() {
                                @Override
                                public void execute() {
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
            // Single field requested while finishing. itemBarcode is dropped so it is not resent,
            // the invoiceType and isAcceptedInvitation hints are copied into the saved map,
            // multiType and badre are recorded and entryMethod reset before fireAdditionalData
            // shows the dialog.
            this.savedFinishTransactionAdditionalData.remove("itemBarcode");
            this.savedFinishTransactionAdditionalData.put("returnToSelect", Boolean.FALSE);
            FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
            this.field = frd.getField();
            if (frd.getAdditionalInformation("invoiceType") != null) {
                Integer invoiceType = (Integer) frd.getAdditionalInformation("invoiceType");
                this.savedFinishTransactionAdditionalData.put("invoiceType", invoiceType);
            }
            if (frd.getAdditionalInformation("isAcceptedInvitation") != null) {
                logger.error("isAcceptedInvitation in model...");
                this.savedFinishTransactionAdditionalData.put("isAcceptedInvitation", frd.getAdditionalInformation("isAcceptedInvitation"));
            }
            this.multiType = (String) frd.getAdditionalInformation("multiType");
            this.entryMethod = null;
            this.badre = e;
            // displayErrorMessage is shown first only when it is an ArrayList; the input dialog
            // then opens from the warning's callback.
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
            // Supervisor authorization while finishing; the answer goes into savedAdditionalData,
            // which the next pass merges into the finish data.
            fire(new AuthorizationRequestLiverpoolEvent(e.getAuthorizationsRepresentation(), new AdditionalDataCallbackWithBack() {
                @Override
                public void onBack() {
                    PaymentsLiverpoolModel.this.returnToSelect();
                }

                @Override
                public void process(Map additionalData) {
                    if (additionalData != null && !additionalData.isEmpty()) {
                        PaymentsLiverpoolModel.this.savedAdditionalData.putAll(additionalData);
                    }
                    PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedAdditionalData);
                }

                @Override
                public void onCancel() {
                    // isInvoice is built as in the list dialog above, with a null check on field.
                    boolean isInvoice = PaymentsLiverpoolModel.this.savedAdditionalData.get("useCFDISelected") != null || (PaymentsLiverpoolModel.this.field != null && (PaymentsLiverpoolModel.this.field.equals("useCFDISelected") || PaymentsLiverpoolModel.this.field.equals("invoiceRFC")));
                    if (PaymentsLiverpoolModel.this.savedAdditionalData.get("isPaymentCodi") != null && !isInvoice) {
                        try {
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_NOT_ALLOWED_IN_CODI);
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
            // Any other failure. The value of the failing field (the exception's context string
            // when given) is removed, confirmations are reset, and the error code picks the next
            // step; most branches show the error and retry with the saved finish data.
            this.savedFinishTransactionAdditionalData.remove("itemBarcode");
            this.savedFinishTransactionAdditionalData.put("returnToSelect", Boolean.FALSE);
            logger.error(new StringBuffer().append("Error doFinishTransaction:").append(e).toString(), e);
            if ((e instanceof BcException) && ((BcException) e).getContextString() != null) {
                this.field = ((BcException) e).getContextString();
            }
            this.savedFinishTransactionAdditionalData.remove(this.field);
            this.savedFinishTransactionAdditionalData.remove("confirmDataInvoice");
            this.savedFinishTransactionAdditionalData.remove("confirmData");
            // Entry method and card tracks are removed for a failed account or entry method while
            // entryMethod is set, except for code 11544, which keeps them.
            if (this.entryMethod != null && this.field != null && (this.field.equals("account") || this.field.equals("entryMethod"))
                    && !(e instanceof BcBusinessException && 11544 == ((BcBusinessException) e).getCode())) {
                removeEntryMethod();
            }
            if (e instanceof BcBusinessException) {
                // These codes end the transaction after the error popup; with a payment flagged
                // isPaymentCodi and no invoice field, an extra warning is shown before cancelling.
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
                    // 11110: customer selection data is dropped and the base finishTransaction()
                    // is called after the popup.
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.cleanReturnToSelect();
                            PaymentsLiverpoolModel.this.finishTransaction();
                        }
                    }));
                } else if (11579 == ((BcBusinessException) e).getCode()) {
                    // 11579: the transaction is cancelled after the popup.
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.cancelTransaction();
                        }
                    }));
                } else if (11409 == ((BcBusinessException) e).getCode() || 11430 == ((BcBusinessException) e).getCode()) {
                    // 11409 and 11430: returnToSelect is set TRUE; a failed
                    // omnicanalClienteSelected is removed so it is chosen again, any other field
                    // adds the errorEicSuccessResponse marker, then the finish is retried.
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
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
                    // 11396: the postal code is removed before the retry.
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.remove("codigoPostal");
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                        }
                    }));
                } else if (11479 == ((BcBusinessException) e).getCode()) {
                    // 11479: a failed customerEmail drops email and phone, a failed
                    // customerNewMail sets updateCustomerMail, and the finish is retried after the
                    // popup.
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
                    // 11258 and 11249: the telephone and email keys are dropped and
                    // isInvalidCustomerTelephone set before the retry.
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
                    // 11486 and 11489: only the current phone is dropped.
                    this.savedFinishTransactionAdditionalData.remove("customerCurrentPhone");
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                        }
                    }));
                } else if (51214 == ((BcBusinessException) e).getCode()) {
                    // 51214: the customer search confirmation is dropped and the update and
                    // registration flags set FALSE before the retry.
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
                    // 11544: shown as a warning, not an error; the retry sets isShowRefundCause42.
                    fire(new ShowWarningEvent(e.getMessage(), null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.put("isShowRefundCause42", Boolean.TRUE);
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                        }
                    }));
                } else if (11571 == ((BcException) e).getCode()) {
                    // 11571: the current answer is merged into savedAdditionalData and, after the
                    // warning, the finish runs again with invoiceValidateDataWarningShown set.
                    this.savedAdditionalData.putAll(additionalData);
                    fire(new ShowWarningEvent(e.getMessage(), null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.savedAdditionalData.put("invoiceValidateDataWarningShown", Boolean.TRUE);
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedAdditionalData);
                        }
                    }));
                } else if (11617 == ((BcException) e).getCode()) {
                    // 11617: both maps end empty, so after the warning the finish restarts with
                    // invoiceValidateDataWarningShown as its only saved answer.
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
                    // 11369: account and entry method removed, then retry after the popup.
                    this.savedFinishTransactionAdditionalData.remove("account");
                    removeEntryMethod();
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                        }
                    }));
                } else if (((BcBusinessException) e).getCode() == 11566) {
                    // 11566: simCode is removed and the retry sends savedAdditionalData, which the
                    // next pass merges into the finish data.
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData.remove("simCode");
                            PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedAdditionalData);
                        }
                    }));
                } else if (((BcBusinessException) e).getCode() == 11583 || ((BcBusinessException) e).getCode() == 11567) {
                    // 11583 and 11567: entry method, SIM code and flagField removed before the
                    // retry.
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
                    // These codes drop the account, flagField and entry method before the retry,
                    // so the card data is taken again.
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
                    // Default branch: some codes first drop the keys they concern from both maps,
                    // then the error popup retries with the saved finish data.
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
                    // 11614: the sales request is marked not approved before the retry.
                    if (((BcBusinessException) e).getCode() == 11614) {
                        this.savedFinishTransactionAdditionalData.put("salesRequestApproved", Boolean.FALSE);
                    }
                    // 11616: the answer is merged into savedAdditionalData, the correoApple fields
                    // dropped and isErrorOms set; the warning's callback retries with
                    // invoiceValidateDataWarningShown.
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
                    if (51049 != ((BcBusinessException) e).getCode() && 11242 != ((BcBusinessException) e).getCode()) {
                        fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                            @Override
                            public void execute() {
                                PaymentsLiverpoolModel.this.doFinishTransaction(PaymentsLiverpoolModel.this.savedFinishTransactionAdditionalData);
                            }
                        }));
                    }
                }
                // This check runs after the chain above, whatever branch was taken. For 51049 and
                // 11242, the account and entry method are also cleared and the error popup with a
                // retry is fired here, not in the default branch.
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
                // Non-business BcException: 51038 cancels with the isPaymentCodi warning as above,
                // 11422 drops the gifts-plan data and retries, any other code is only logged and
                // no popup is shown.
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
                    logger.error(new StringBuffer().append("Error en finish:").append(e).toString(), e);
                }
            } else {
                // Other exceptions are only logged; the operator gets no popup from this method.
                logger.error(new StringBuffer().append("Error en finish:").append(e).toString(), e);
            }
        }
    }

    /**{@inheritDoc}*/ 
    protected void fireAdditionalData() {
        // Opens the input dialog for badre's request, passing the saved finish data to the view.
        // Each answer is tagged with the field asked (flagField), adjusted per field and passed
        // back to doFinishTransaction; back and cancel either step back inside the customer and
        // SIM flows or leave the finish.
        fire(new AdditionalDataRequestLiverpoolEvent("InputData", badre.getAdditionalDataRepresentation(), savedFinishTransactionAdditionalData, new AdditionalDataCallbackWithBack() {

            @Override
            public void process(Map additionalData) { 
                if (additionalData != null) {
                    // entryMethod keeps the text form of the answer's entry method for
                    // removeEntryMethod.
                    if (additionalData.get("entryMethod") != null) {
                        entryMethod = additionalData.get("entryMethod").toString();
                    }
                    // A TRUE actualizarDatos2 drops the pending customer update confirmation.
                    if (additionalData != null && additionalData.get("actualizarDatos2") != null && 
                    		(Boolean)additionalData.get("actualizarDatos2")) {
                    	savedFinishTransactionAdditionalData.remove("confirmUpdateDataCustomer");
                    }
                    // flagField tells the next pass which field this answer is for.
                    additionalData.put("flagField", field);
                    // An empty string for a field already saved keeps the saved value. Example: a
                    // saved numeroTarjetaCDI of "123" and an answer of "" send "123".
                    if(savedFinishTransactionAdditionalData.get(field) != null){
                        if(additionalData.get(field) != null && additionalData.get(field) instanceof String){
                            final String value = (String) additionalData.get(field);
                            if(value.equals("")){
                                additionalData.put(field, savedFinishTransactionAdditionalData.get(field));
                            }
                        }
                    }
                }
                // Single-field dialog: when the answer contains numeroTarjetaCDI the answer for
                // the requested field is saved, the invitation answer is stored, SIM data is
                // dropped once flagField is simCode, and the saved finish data is copied over the
                // answer, saved values winning for shared keys.
                if (multiType == null) {
                	if (additionalData.get("numeroTarjetaCDI") != null) {
                        savedFinishTransactionAdditionalData.put(field, additionalData.get(field));                		
                	}
                	if (additionalData.get("isAcceptedInvitation") != null) {
                		savedFinishTransactionAdditionalData.put("isAcceptedInvitation", additionalData.get("isAcceptedInvitation"));
                	}
	                if (savedFinishTransactionAdditionalData.get("flagField") != null && 
	                		savedFinishTransactionAdditionalData.get("flagField").toString().equals("simCode")) {
	                	savedFinishTransactionAdditionalData.remove("simCity");
	                	savedFinishTransactionAdditionalData.remove("simCode");	                	
	                }
                    additionalData.putAll(savedFinishTransactionAdditionalData);                	
                    fire(new HideProcessingPaymentEvent());                    
                }
                // invoiceRS is mirrored into invoiceName.
                if (savedFinishTransactionAdditionalData.get("invoiceRS") != null) {
                	savedFinishTransactionAdditionalData.put("invoiceName", savedFinishTransactionAdditionalData.get("invoiceRS"));
                }
                final String flagField = (String) additionalData.get("flagField");
                // For the phone fields, a TRUE actualizarDatos replaces the phone with a move to
                // customerCurrentMail, and a phone given together with opcionAltaTarjeta and
                // registroTarjeta drops those two.
                if (multiType == null && flagField != null) {
                	if (flagField.equals("customerPhone")) {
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

            // Back depends on field and flow: the phone field resends savedAdditionalData,
            // registration undoes an update confirmation or repeats the customer search, customer
            // add or update drops the customer and address data, SIM code shows an error and drops
            // the SIM data, anything else returns to selection.
            @Override
            public void onBack() {
            	if(field != null && field.equalsIgnoreCase("customerPhone") && multiType == null){
            		doFinishTransaction(savedAdditionalData);
            	} else if (savedFinishTransactionAdditionalData.get("registros") != null) {
            		// Back from a confirmed customer update undoes only that confirmation;
            		// otherwise registration is dropped and reBusquedaCliente set.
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
                    cleanReturnToSelect();
            		savedFinishTransactionAdditionalData.remove("altaCliente");
            		savedFinishTransactionAdditionalData.remove("itemDataList");
            		savedFinishTransactionAdditionalData.remove("dataView");
                    doFinishTransaction(savedAdditionalData);                   
            	}else if(field != null && field.equalsIgnoreCase("simCode")){
            		fire(new ErrorOccurredEvent(new ValidationException(Messages.get("error.NOT_BACK_PAYMENTS_DONE")),null,new PopupCallback(){
						@Override
						public void execute() {
		            		savedFinishTransactionAdditionalData.remove("simCity");
		            		savedFinishTransactionAdditionalData.remove("simCode");
		            		doFinishTransaction(savedFinishTransactionAdditionalData);
						}}));
            	} else {
                    // Falls back to returnToSelect after the customer data is cleared; an accepted
                    // invoice also gets confirmDataInvoice reset to FALSE.
                    cleanReturnToSelect();
		    		if(savedFinishTransactionAdditionalData.containsKey("invoiceAccepted") && (Boolean) savedFinishTransactionAdditionalData.get("invoiceAccepted")){
		    			savedFinishTransactionAdditionalData.put("confirmDataInvoice", Boolean.FALSE);
		    		}
		    		returnToSelect();            		
            	}
            }

            // Cancel needs field to be set. Outside the mail and phone fields and with no phone
            // saved, registration and customer-search answers decline or keep the invitation and
            // continue, SIM code shows an error, and anything else cancels subject to the
            // isPaymentCodi check; in the mail and phone cases the invitation is declined and the
            // finish goes on.
            @Override
            public void onCancel() {
            	if(!field.equalsIgnoreCase("customerNewMail")
                		&& !field.equalsIgnoreCase("customerCurrentMail")
                		&& !field.equalsIgnoreCase("customerCurrentPhone")
                		&& !field.equalsIgnoreCase("customerPhone")
                        && savedFinishTransactionAdditionalData.get("customerPhone") == null) {
                	// Registration: with actualizarDatos saved, TRUE declines the invitation;
                	// without it the invitation is declined only when the customer search was
                	// confirmed, and accepted otherwise.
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
                    	boolean isInvoice = field.equals("useCFDISelected") ||
                    			field.equals("invoiceRFC") ||
                    			savedAdditionalData.get("useCFDISelected") != null;
                        if (savedAdditionalData.get("isPaymentCodi") != null && !isInvoice) {
                            try {
                        		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_NOT_ALLOWED_IN_CODI);                        		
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
                	savedFinishTransactionAdditionalData.put("isAcceptedInvitation", Boolean.FALSE);
                	doFinishTransaction(savedAdditionalData);
                }                
            }
        }, true));
    }
    
    /**
     * Loads the representation's warning list into warningList and starts showWarningMsg; with no
     * list nothing happens, so neither the cancel nor the finish tail is run from here.
     */
    private void validateShowMsgWarning(TerminalLiverpoolRepresentation terminalLiverpoolData, boolean isVoid) {
    	if (terminalLiverpoolData != null && terminalLiverpoolData.getWarningList() != null) {
    		warningList = terminalLiverpoolData.getWarningList();
    		showWarningMsg(isVoid);
    	}                        	
    }
    
    /**
     * True when every split ticket is paid; a null or empty list also gives true. Example: three
     * splits with the second unpaid stop the loop at index 1 and return false.
     */
    private boolean isPaidSplitsTickets(List splitTicketsDataList) {
    	boolean paidTickets = true;
    	if (splitTicketsDataList != null && splitTicketsDataList.size() > 0) {
    		TicketDataLiverpool ticketSplitData;
    		for (int i = 0; i < splitTicketsDataList.size(); i++) {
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
        // Card tracks are removed only for magnetic stripe entry; a null entryMethod keeps them.
        if (EntryMethodData.MSR.toString().equals(entryMethod)) {
            savedFinishTransactionAdditionalData.remove("track1");
            savedFinishTransactionAdditionalData.remove("track2");                                         
        }
        // The entry method key itself is removed in every case.
        savedFinishTransactionAdditionalData.remove("entryMethod");
    }


    /**
     * Cash payment as a Task. Data dialogs raised by the activity call addCashPayment again with
     * the merged savedAdditionalData, each retry being a new task, until the payment is added or
     * the operator cancels or goes back.
     */
    @Override
    public void addCashPayment ( final Integer tenderID, final String amount, final Boolean voidFlag, final Map additionalData )
    {
        push ( new Task ()
        {
            @Override
            public void execute ( long taskId )
            {
                try
                {
                    DecimalNumber paymentAmount = validatePaymentAmount ( amount );

                    // A tender other than 1 with no amount asks for the amount to be confirmed
                    // (isConfirmAmount); otherwise the amount counts as confirmed. Example: tender
                    // 3 with a null amount sets isConfirmAmount TRUE and removes confirmAmount.
                    // tenderID is unboxed in the comparison.
                    if (tenderID != null && tenderID != 1 && amount == null)
                    {
                        additionalData.put ( "isConfirmAmount", Boolean.TRUE );
                        additionalData.remove ( "confirmAmount" );
                    }
                    else
                    {
                        additionalData.put ( "confirmAmount", Boolean.TRUE );
                        additionalData.remove ( "isConfirmAmount" );
                    }


                    // savedAdditionalData collects the answers of every retry, so the activity
                    // sees the accumulated map rather than only this call's data.
                    savedAdditionalData.putAll ( additionalData );

                    if ( bridgeCore.getActivity () instanceof SellingActivity )
                    {
                        log ( "PAYMENT", "CASH PAYMENT", " tenderID:" + tenderID + " amount:" + amount + " voidFlag:" + voidFlag );

                        // The saved data is handed to the core as well as to the payment call.
                        bridgeCore.addAdditionalData ( savedAdditionalData );

                        ( ( SellingActivity ) bridgeCore.getActivity () ).addCashPayment ( tenderID, paymentAmount, voidFlag, Boolean.TRUE, savedAdditionalData );

                        // clearData runs before the representation is read and stored with
                        // setResult as the task result.
                        clearData ();
                        TerminalLiverpoolRepresentation representation = ( TerminalLiverpoolRepresentation ) getTerminalRepresentation ();


                        setResult ( representation );
                        // Warnings returned with the payment are shown first, and
                        // PaymentAddedEvent fires from the popup's callback.
                        if ( representation.getWarningList () != null && !representation.getWarningList ().isEmpty () )
                        {
                            fire ( new ShowWarningEvent ( representation.getWarningList (), null, new PopupCallback ()
                            {
                                @Override
                                public void execute ()
                                {
                                    fire ( new PaymentAddedEvent () );
                                }
                            } ) );
                        }
                        else {
                            fire(new PaymentAddedEvent());
                        }
                    }

                }
                catch ( BcAdditionalDataChoiceException choiceError )
                {
                    FieldRequestData frd = ( FieldRequestData ) choiceError.getAdditionalDataRepresentation ().getFieldRequests ().get ( 0 );

                    // Choice type defaults to TYPE_NO_SUGGESTED when the request gives none.
                    int choiceType = ConstantsLiverpool.ChoiceType.TYPE_NO_SUGGESTED;

                    if ( frd.getAdditionalInformation ( "choiceType" ) != null )
                        choiceType = ( Integer ) frd.getAdditionalInformation ( "choiceType" );

                    // process merges the answer and queues a new cash task; the current task ends
                    // here without a result.
                    fire ( new AdditionalDataChoiceRequestEvent ( "Choice", choiceError.getAdditionalDataRepresentation (), new AdditionalDataCallback ()
                    {
                        public void process ( Map additionalData )
                        {
                            savedAdditionalData.putAll ( additionalData );
                            addCashPayment ( tenderID, amount, voidFlag, savedAdditionalData );
                        }

                        public void onCancel ()
                        {
                            cancelTransaction ();
                        }
                    }, choiceType ) );
                }
                catch ( BcAuthorizationRequiredException e )
                {
                    fire ( new AuthorizationRequestLiverpoolEvent ( e.getAuthorizationsRepresentation (), new AdditionalDataCallbackWithBack ()
                    {
                        public void process ( Map additionalData )
                        {
                        	if(additionalData != null && !additionalData.isEmpty() ) {
                        		savedAdditionalData.putAll ( additionalData );
                        	}

                        	addCashPayment ( tenderID, amount, voidFlag, savedAdditionalData );
                        }


                        public void onCancel ()
                        {
                            cancelTransaction ();
                        }


                        @Override
                        public void onBack ()
                        {
                            // Back drops the supervisor entry data and retries the payment.
                            savedAdditionalData.remove ( "supervisorEntryMethod" );
                            savedAdditionalData.remove ( "supervisorName" );
                            addCashPayment ( tenderID, amount, voidFlag, savedAdditionalData );
                        }
                    } ) );
                }
                catch ( BcAdditionalDataRequiredException e )
                {
                    FieldRequestData frd = ( FieldRequestData ) e.getAdditionalDataRepresentation ().getFieldRequests ().get ( 0 );

                    field = frd.getField ();

                    // A confirmAmount request is answered by asking the view for the amount
                    // through GetAmountEvent; no callback is attached here.
                    if ( field != null && field.equals ( "confirmAmount" ) )
                    {
                        fire ( new GetAmountEvent () );
                    }
                    else
                    {

                        // Other fields open a data dialog titled with the cash tender; back only
                        // hides the processing screen, keeping the saved answers.
                        fire ( new AdditionalDataRequestEvent (
                            Messages.get ( "label.additionalData.payment.title", new Object[] { "EFECTIVO" } ),
                            e.getAdditionalDataRepresentation (),
                            new AdditionalDataCallbackWithBack ()
                            {
                                public void process ( Map additionalData )
                                {
                                    savedAdditionalData.putAll ( additionalData );
                                    addCashPayment ( tenderID, amount, voidFlag, savedAdditionalData );
                                }
        
        
                                public void onCancel ()
                                {
                                    cancelTransaction ();
                                }
        
        
                                public void onBack ()
                                {
                                    fire ( new HideProcessingPaymentEvent () );
                                }
                            } ) );
                    }
                }
                catch ( Exception e )
                {
                	if(e instanceof BcException) {
                		if(((BcException)e).getContextString() != null) {                			
                			field  = ((BcException)e).getContextString();
                		}
                		// Code 11280 drops all saved payment data.
                		if(((BcException)e).getCode() == 11280) {
                			savedAdditionalData.clear();
                		}
                	}
                	// A failed supervisorName also drops the supervisor entry method.
                	if ( field!=null && field.equals ( "supervisorName" ) )
                        savedAdditionalData.remove ( "supervisorEntryMethod" );                    
                    // Every remaining error shows a popup that only hides the processing screen;
                    // the payment is not retried.
                    fire ( new ErrorOccurredEvent ( e, null, new PopupCallback ()
                    {
                        public void execute ()
                        {
                            fire ( new HideProcessingPaymentEvent () );
                        }
                    } ) );
                }
            }
        }
            .whenQueued ( new EventHandler ( TaskQueuedEvent.class )
            {
                // The queued hook reports the task id with the tender label; the finished hook
                // sends the task id and the representation stored by setResult.
                public void handle ( Event e )
                {
                    TaskQueuedEvent event = ( TaskQueuedEvent ) e;

                    fire ( new AddPaymentTaskStartedEvent ( "EFECTIVO", event.getTaskId () ) );
                }
            } )
            .whenFinished ( new EventHandler ( TaskFinishedEvent.class )
            {
                public void handle ( Event e )
                {
                    TaskFinishedEvent event = ( TaskFinishedEvent ) e;
                    fire ( new AddPaymentTaskFinishedEvent ( event.getTaskId (), ( TerminalRepresentation ) event.getTaskResult()) );
                }
            } ) );
    }

    /**
     * Coupon payment with the same retry loop as addCashPayment; validatePaymentAmount is called
     * once for the log line and again for the amount.
     */
    @Override
    public void addCouponPayment(final String amount, final Map additionalData)
    {
        push ( new Task ()
        {
            @Override
            public void execute ( long taskId )
            {
                try
                {
                    logger.error("validatePaymentAmount: "+validatePaymentAmount ( amount )+"amount: "+amount);

                    final DecimalNumber paymentAmount = validatePaymentAmount ( amount );

                    // Coupon data accumulates in savedAdditionalData across retries.
                    savedAdditionalData.putAll(additionalData);

                    if ( bridgeCore.getActivity () instanceof SellingActivity )
                    {
                        log ( "PAYMENT", "COUPON PAYMENT", " amount:" + amount );
                        bridgeCore.addAdditionalData(savedAdditionalData);

                        ((SellingLiverpoolActivity) bridgeCore.getActivity ()).addCouponPayment ( paymentAmount, savedAdditionalData );

                        clearData ();

                        setResult ( getTerminalRepresentation () );

                        fire ( new PaymentAddedEvent () );
                    }
                }
                catch ( BcAdditionalDataListRequiredException e )
                {
                    fire ( new AdditionalDataRequestEvent ( "InputDataList", e.getAdditionalDataRepresentation (),
                            new AdditionalDataCallbackWithBack ()
                    {
                        @Override
                        public void process ( Map additionalData )
                        {
                            savedAdditionalData.putAll(additionalData);

                            addCouponPayment ( amount, savedAdditionalData );
                        }
                        // Cancel on the list dialog does nothing in this method.
                        @Override
                        public void onCancel ()
                        {

                        }
                        @Override
                        public void onBack ()
                        {
                            cancelPinpad();
                            fire ( new HideProcessingPaymentEvent () );
                        }

                    } ,null, null) );
                }
                catch ( BcAdditionalDataChoiceException choiceError )
                {
                    FieldRequestData frd = ( FieldRequestData ) choiceError.getAdditionalDataRepresentation ().getFieldRequests ().get ( 0 );

                    int choiceType = ConstantsLiverpool.ChoiceType.TYPE_NO_SUGGESTED;

                    if ( frd.getAdditionalInformation ( "choiceType" ) != null )
                        choiceType = ( Integer ) frd.getAdditionalInformation ( "choiceType" );

                    fire ( new AdditionalDataChoiceRequestEvent ( "Choice", choiceError.getAdditionalDataRepresentation (), new AdditionalDataCallback ()
                    {
                        public void process(Map additionalData)
                        {
                        	if(additionalData != null && !additionalData.isEmpty() ) {
                        		savedAdditionalData.putAll(additionalData);
                        	}

                            addCouponPayment ( amount, savedAdditionalData );
                        }

                        public void onCancel ()
                        {
                            cancelTransaction ();
                        }
                    }, choiceType ) );
                }
                catch ( BcAuthorizationRequiredException e )
                {
                    fire ( new AuthorizationRequestLiverpoolEvent ( e.getAuthorizationsRepresentation (), new AdditionalDataCallbackWithBack ()
                    {
                        @Override
                        public void process ( Map additionalData )
                        {

                        	if(additionalData != null && !additionalData.isEmpty() ) {
                        		savedAdditionalData.putAll(additionalData);
                        	}


                            addCouponPayment ( amount, savedAdditionalData );
                        }

                        @Override
                        public void onCancel ()
                        {
                            cancelTransaction ();
                        }

                        @Override
                        public void onBack()
                        {
                            savedAdditionalData.remove ( "supervisorEntryMethod" );
                            savedAdditionalData.remove ( "supervisorName" );
                            addCouponPayment ( amount, savedAdditionalData );
                        }
                    } ) );
                }
                catch ( BcAdditionalDataRequiredException e )
                {
                    FieldRequestData frd = ( FieldRequestData ) e.getAdditionalDataRepresentation ().getFieldRequests ().get ( 0 );

                    field = frd.getField ();

                    if ( field != null && field.equals ( "confirmAmount" ) )
                    {
                        fire ( new GetAmountEvent () );
                    }
                    else
                    {
                        fire ( new AdditionalDataRequestEvent ( "InputData", e.getAdditionalDataRepresentation (), new AdditionalDataCallbackWithBack ()
                        {
                            public void process ( Map additionalData )
                            {

                            	if(additionalData != null && !additionalData.isEmpty() ) {
                            		savedAdditionalData.putAll(additionalData);
                            	}
                                addCouponPayment ( amount, savedAdditionalData );
                            }

                            public void onCancel ()
                            {
                                cancelTransaction ();
                            }


                            @Override
                            public void onBack()
                            {

                                // Back from the coupon code or amount drops couponSelected; back
                                // from anything else drops the supervisor entry data; both retry.
                                if ( field!=null &&  ( field.equals ( "couponCode" ) || field.equals ( "paymentAmount" ) ) )
                                {
                                    savedAdditionalData.remove( "couponSelected" );
                                    addCouponPayment ( amount, savedAdditionalData );
                                }
                                else
                                {
                                    savedAdditionalData.remove ( "supervisorEntryMethod" );
                                    savedAdditionalData.remove ( "supervisorName" );
                                    addCouponPayment ( amount, savedAdditionalData );
                                }
                            }
                        } ) );
                    }

                }
                catch ( BcBusinessException be )
                {


                    if (be instanceof BcException && ((BcException)be).getContextString() != null)
                    {
                        field = ((BcException)be).getContextString();
                    }

                    // The failing field's value is removed from the saved data; a failed
                    // brightStarCouponCode also drops the entry method.
                    savedAdditionalData.remove ( field );

                    if ( field!=null && field.equals ( "brightStarCouponCode" ) )
                        savedAdditionalData.remove ( "entryMethod" );

                    // For these codes the coupon entry is asked for again once the error is closed
                    if (11329==be.getCode() || 51230==be.getCode() || 11400==be.getCode() || 11328==be.getCode() || 11327==be.getCode())
                    {
                        logger.error("Lanzando digito verificador invalido a traves de una exepcion");

                        fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                            public void execute() {
                                // The retry passes a null amount, which validatePaymentAmount
                                // turns into a null payment amount.
                                addCouponPayment(null, savedAdditionalData);
                            }
                        }));
                    }
                    else
                    {
                        // Any other business error only hides the processing screen after its
                        // popup.
                        fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                            public void execute() {
                                fire(new HideProcessingPaymentEvent());
                            }
                        }));
                    }

                }
                catch ( Exception e )
                {
                	if(e instanceof BcException) {
                		if(((BcException)e).getContextString() != null) {
                			field  = ((BcException)e).getContextString();
                		}
                	}


                    if ( field!=null && field.equals ( "supervisorName" ) )
                        savedAdditionalData.remove ( "supervisorEntryMethod" );

                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        public void execute() {
                            fire(new HideProcessingPaymentEvent());
                        }
                    }));
                }
            }
        }.whenQueued ( new EventHandler ( TaskQueuedEvent.class )
        {
            public void handle ( Event e )
            {
                TaskQueuedEvent event = ( TaskQueuedEvent ) e;
                fire ( new AddPaymentTaskStartedEvent ( "CUP\u00d3N", event.getTaskId () ) );
            }
        } )
        .whenFinished ( new EventHandler ( TaskFinishedEvent.class )
        {
            public void handle ( Event e )
            {
                TaskFinishedEvent event = ( TaskFinishedEvent ) e;
                fire ( new AddPaymentTaskFinishedEvent ( event.getTaskId (), ( TerminalRepresentation ) event.getTaskResult()) );
            }
        } ) );
    }

	/**
	 * Card payment task. The activity answers with exceptions that move the pinpad through
	 * reading, PIN entry and confirmation, and each pinpad or dialog answer comes back as another
	 * call to this method; isFirstAttempt, isValidMaxPayment and the pinpad fields carry state
	 * between those calls.
	 */
	@Override
	public void addCardPayment(final String amount, final Boolean authorizedWithPinpay, final Map additionalData) {
                logger.debug("addCardPayment antes del push");
		push(new Task() {
			public void execute(long taskId) {

				try {
					// isReadCard is reset for each attempt; the card data dialog sets it again.
					PaymentsLiverpoolModel.this.isReadCard = false;
					DecimalNumber paymentAmount = validatePaymentAmount(amount);
					// The amount arrives in cents. Example: "12345" is validated to 12345 and
					// divided into 123.45; a null or blank amount stays null.
					if (paymentAmount != null) {
						paymentAmount = paymentAmount.div(DecimalNumber.HUNDRED);
					}
					// An entry method already saved wins: this call's entryMethod is removed
					// unless the data is the saved map itself.
					convertCardData(additionalData);
                    additionalData.put("isFirstAttempt", isFirstAttempt);
                    EntryMethodData emd = (EntryMethodData) additionalData.get("entryMethod");
                    // Only a pinpad entry method keeps the pinpad active.
                    if (emd == null || !EntryMethodData.PPAD.is(emd)) {
                        setPpadActive(false);
                    }
                    // Points payments pass the raw amount string, still in cents, as
                    // ptsBcomerAmount.
                    if (isPpadPtsBancomer(additionalData)) {
                        additionalData.put("ptsBcomerAmount", amount);
                    }
                    if (isPpadPtsMasterCard(additionalData)) {
                        additionalData.put("ptsBcomerAmount", amount);
                    }
                    // impresora
                    additionalData.put("printerTypeName", "1001");
                    // Station type: 4610 constant, JavaPOS on Java 8 or later unless
                    // laboratoryStore is true, and the printerStationType property last, so here
                    // the property wins. Example: Java 8 with printerStationType "2" gives 2.
                    Integer printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_4610;
                    boolean laboratoryStore = Boolean.valueOf(System.getProperty("laboratoryStore", "false"));
                    if (Util.getJavaVersion() >= 8 && !laboratoryStore) {
                        printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_JAVAPOS;
                    }
                    if(StringUtils.isNotEmpty(System.getProperty("printerStationType"))) {
                        printerStationType = new Integer(System.getProperty("printerStationType"));
                    }
                    // The station type reaches the activity inside the payment data, together with
                    // the printer type name.
                    additionalData.put("printerStationType", printerStationType);
                    log("PAYMENT", "CARD PAYMENT", additionalData.keySet().toString());
					savedAdditionalData.putAll(additionalData);
					// validMaxPayment is remembered once answered and put back on every later
					// attempt.
					if(additionalData.get("validMaxPayment")!=null){
						isValidMaxPayment = (Boolean)additionalData.get("validMaxPayment");
					}
					
					if(isValidMaxPayment!=null){
						savedAdditionalData.put("validMaxPayment",isValidMaxPayment);
					}
					// Outside a selling activity the task ends without a result or event.
					if (!(bridgeCore.getActivity() instanceof SellingActivity)) {
						return;
					}
					((SellingActivity) bridgeCore.getActivity()).addCardPayment(paymentAmount, authorizedWithPinpay, Boolean.TRUE, savedAdditionalData);
					// With JavaFX any warning message still on screen is closed once the activity
					// returns.
					if(Util.IS_JAVAFX) {
						fire(new CloseWarningMessageEvent());
					}

					// printBancomerVoucher returns true when the ticket has a document list; it
					// then prints and moves on to the pinpad, and the payment-added steps here are
					// skipped.
					if (!printBancomerVoucher(PaymentsLiverpoolModel.this.bridgeCore.getRepresentation(), amount)) {
						clearData();
						setResult(getTerminalRepresentation());
						// clearData has just set isFirstAttempt to true; it is set false again, so
						// the next card payment is not sent as a first attempt.
						isFirstAttempt = false;
						fire(new PaymentAddedEvent());
					}
				} catch (BcAuthorizationRequiredException e) {
					// Authorization answers are stored with setAuthorizationValues and the payment
					// retried with this call's original data.
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
						public void authorize(String user, String password, String reason, String employeeId) {
							setAuthorizationValues(user, password, reason, employeeId);
							addCardPayment(amount, authorizedWithPinpay, additionalData);
						}

						public void onCancel() {
							cancelPinpad();
							cancelTransaction();
						}
					}));
				} catch (ReadCardPaymentRequiredException e) {
					// Card read: the pinpad reads the card for the amount the activity gives, not
					// the string passed in. With no ticket or no transaction type the DTO's
					// transaction type is not set here.
					setPpadActive(true);
					ReadCardPaymentRepresentation rep = (ReadCardPaymentRepresentation) e.getAdditionalDataRepresentation();
					DecimalNumber amount = (DecimalNumber) rep.getAditionalParameters().get("paymentAmount");
					PinpadReadCardDTO dto = EmvKitUtils.getPinpadReadCardDTO(amount);
					if(getTerminalRepresentationLvp().getSessionData().getTicket()!=null &&
							   getTerminalRepresentationLvp().getSessionData().getTicket().getTransactionType()!=null){
					    logger.debug(new StringBuffer(). 
            		            append("PaymentsLiverpoolModel -  tipo trx:").
			                    append(getTerminalRepresentationLvp().getSessionData().getTicket().getTransactionType().intValue()).toString());
						int transType = getTerminalRepresentationLvp().getSessionData().getTicket().getTransactionType();											
						// every type other than a return goes to the pinpad as 1
						if (transType != TransactionSubtypeLiverpool.RETURN.getCode() ){
							transType = 1;
						}		
						dto.setTransactionType(new Integer(transType));
					} else {
					    logger.debug("PaymentsLiverpoolModel - tipo trx:null");
					}
					fire(new PinpadOnlyReadCardEvent(EmvKitUtils.getVtolCrDbRequestMessage(rep), dto));
				} catch (ConfirmCardPaymentRequiredException e) {
					// Confirmation needed: the insert-card announcement is shown and the
					// confirmation sent to the pinpad; ppadConfirm makes processPinpadError skip
					// errors until clearData resets it.
					setPpadActive(true);
					ConfirmCardPaymentRepresentation rep = (ConfirmCardPaymentRepresentation) e.getAdditionalDataRepresentation();
					setPpadConfirm(true);
					fire(new ShowAnnounceLiverpoolEvent(2, Messages.get("payments.pinpad.TRX_PINPAD_ANNOUNCE_INSERT")));
					PinpadConfirmDTO dtoV = EmvKitUtils.getPinpadConfirmDTO(rep);
					VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(rep);
					fire(new PinpadConfirmEvent(requestMessage, dtoV));
					isFirstAttempt = false;
				} catch (BcAdditionalDataListRequiredException e){
					setPpadActive(true);
					// The list answer is sent as this call's data; cancel announces, cancels the
					// pinpad and the transaction, and back cancels the pinpad only when it is
					// active.
					fire(new AdditionalDataRequestEvent("InputDataList", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
						public void process(Map additionalData) {
							addCardPayment(amount, authorizedWithPinpay, additionalData);
						}

							@Override
							public void onCancel() {
								fire(new ShowAnnounceLiverpoolEvent(2, Messages.get("payments.warning.confirm")));
								cancelPinpad();
								cancelTransaction();

							}

							@Override
							public void onBack() {
								if (isPpadActive()) {
									cancelPinpad();
								}
								fire(new HideProcessingPaymentEvent());
							}
					}, null, null));
					isFirstAttempt = false;
				} catch (BcAdditionalDataChoiceException e1) {
					FieldRequestData frd = (FieldRequestData) e1.getAdditionalDataRepresentation().getFieldRequests().get(0);
					field = frd.getField();
					int choiceType = ConstantsLiverpool.ChoiceType.TYPE_NO_SUGGESTED;
					// Only these fields take their choiceType from the request; any other choice
					// uses TYPE_NO_SUGGESTED.
					if ((frd.getField().equalsIgnoreCase("puntosBancomerAccepted") || frd.getField().equalsIgnoreCase("dilisaCorporateAccepted")
							|| frd.getField().equalsIgnoreCase("validMaxPayment") || frd.getField().equalsIgnoreCase("financeAccepted")
							||	frd.getField().equalsIgnoreCase("cardPaymentByDeptsAccepted")|| frd.getField().equalsIgnoreCase("puntosMasterCardAccepted")) && frd.getAdditionalInformation("choiceType") != null ) {
						choiceType = (Integer)frd.getAdditionalInformation("choiceType");
					}									   
					fire(new CloseWarningMessageEvent());
					fire(new AdditionalDataChoiceRequestEvent("Choice", e1.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
						public void process(Map additionalData) {
							// A text answer becomes a Boolean: "true" in any letter case gives
							// TRUE, any other text FALSE.
							if (additionalData.get(field) != null
								&& additionalData.get(field) instanceof String) {
								additionalData.put(field, new Boolean((String)additionalData.get(field)));
							}
							Boolean addData = Boolean.FALSE;
							if (additionalData.get(field) != null) {
								addData = (Boolean)additionalData.get(field);
							}							
							// A declined choice cancels the pinpad, except for the two points
							// choices, which go on.
							if((!addData.booleanValue() &&
							      !(field.equalsIgnoreCase("puntosBancomerAccepted"))) 
							         && !(field.equalsIgnoreCase("puntosMasterCardAccepted")) ) {
								cancelPinpad();
							}
							additionalData.put("ptsBcomerAmount", amount);
							savedAdditionalData.putAll(additionalData);
							addCardPayment(amount, authorizedWithPinpay, additionalData);
						}

						public void onCancel() {
							cancelPinpad();
							cancelTransaction();
						}

					}, choiceType));
					isFirstAttempt = false;
				}catch (BcAdditionalDataNipRequiredException bcAddNipEx) {
					setPpadActive(true);
					final AdditionalDataRepresentation rep = bcAddNipEx.getAdditionalDataRepresentation();
					final VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(rep);
					PinpadDTO pinpadDTO = new PinpadDTO();
					final Boolean isNipSeted = (Boolean)rep.getAditionalParameters().get("isNipSeted");
					if ( isNipSeted != null && isNipSeted ) {
						pinpadDTO.setConfirmNip(true);
					}
					fire(new PinpadLoadPinBlockEvent(requestMessage, pinpadDTO));
					setSeteoNip(true);
				} catch (BcAdditionalDataRequiredException e) {
					// badre and the pinpad flag are set before any dialog; the warning variant
					// reads badre in its callback.
					badre = e;
					setPpadActive(true);
					isFirstAttempt = false;
					FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
					if (frd.getAdditionalInformation() != null
						&& frd.getAdditionalInformation().get("displayErrorMessage") != null
						&& frd.getAdditionalInformation().get("displayErrorMessage") instanceof ArrayList) {
                        fire(new ShowWarningEvent(
                                (List<String>)frd.getAdditionalInformation().get("displayErrorMessage"), null,
                                new PopupCallback() {
									public void execute() {
										fire(new AdditionalDataRequestEvent("CardInputData", badre.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
											public void process(Map additionalData) {
												addCardPayment(amount, authorizedWithPinpay, additionalData);
											}

											public void onCancel() {
												cancelPinpad();
												cancelTransaction();
											}

											// Back from this dialog leaves the payment: pinpad
											// cancelled, state cleared and ReturnPaymentEvent
											// fired.
											public void onBack() {
												cancelPinpad();
												clearData();
												fire(new ReturnPaymentEvent());										
											}
										}, null, null));	
									}
								}));
					} else {
						field = frd.getField();
						// Si el campo es CVV y se esta en pinpad, se cancela la operacion del lector de eMv
						if (field.equals("cardPaymentinputCvv") && isPpadActive()) {
							// cancelPinpadCode is cleared so cancelPinpad sends a plain cancel
							// event rather than a coded confirmation.
							cancelPinpadCode = null;
							cancelPinpad();
						}
						isReadCard = true;
						fire(new AdditionalDataRequestEvent("CardInputData", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
							public void process(Map additionalData) {
								if(additionalData==null){
									additionalData = new HashMap();
								}
								// The saved entry method is copied into the answer before the
								// retry.
								if(savedAdditionalData.get("entryMethod")!=null){
									additionalData.put("entryMethod", savedAdditionalData.get("entryMethod"));
								}
								addCardPayment(amount, authorizedWithPinpay, additionalData);
							}

							public void onCancel() {
								cancelPinpad();
								cancelTransaction();
							}

							public void onBack() {
								cancelPinpad();
								fire(new HideProcessingPaymentEvent());
							}
						}, null, null));
					}
				} catch (BcBusinessException be) {
					if (51037 == be.getCode()) {
						// 51037: retry with the telephone authorization flag set
						savedAdditionalData.put("cardPaymentAuthTel", "51037");
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
							public void execute() {
								addCardPayment(amount, authorizedWithPinpay, savedAdditionalData);
							}
						}));
						return;
					} else {
					      	// Other codes: attempt flag and cancel code are reset, then the ISO
					      	// and cancel codes come from message and context. Example: message
					      	// "(F9) x" with context "02": isoCode "(F" is not numeric, so "99" and
					      	// code "01"; the (F9) prefix then sets code "02" and isoCode "-1". A
					      	// message shorter than two characters gives code "02" and keeps the
					      	// old isoCode.
					      	isFirstAttempt = true;
     					    cancelPinpadCode = null;
					        String responseMessage = be.getMessage();
					        if(StringUtils.isNotEmpty(responseMessage) && responseMessage.length() > 1) {
        		     			isoCode = responseMessage.substring(0, 2);
            					logger.error(new StringBuffer().append("responseMessage:").append(responseMessage).
								append(" isoCode:").append(isoCode).
								append(" - ").append(StringUtils.left(responseMessage, 10)).toString());
										
								if(be != null && be.getContextString() != null 
								   && be.getContextString().equals("02")) {
								   if(!StringUtils.isNumeric(isoCode)
								      || StringUtils.isEmpty(isoCode)) {   
								      isoCode = "99";   
								   }
								   cancelPinpadCode = "01";
								}  
				            	if(be.getMessage().startsWith("(F9)")){
        				        	cancelPinpadCode = "02";
			    			        isoCode = "-1";
					            }
        			    } else {
        					cancelPinpadCode = "02";
        				}
						// A saved pinpad entry method marks the pinpad active again, so the cancel
						// calls below act on it.
						if(savedAdditionalData!=null && savedAdditionalData.get("entryMethod")!=null && savedAdditionalData.get("entryMethod") instanceof EntryMethodData){
							EntryMethodData emd= (EntryMethodData) savedAdditionalData.get("entryMethod");
							if(emd!=null && EntryMethodData.PPAD.is(emd)){
								setPpadActive(true);
							}
						}
						// 11401: the pinpad is cancelled but kept active, the saved data dropped
						// and the processing screen hidden, with no popup.
						if (11401 == be.getCode()) {
							cancelPinpad(true);
							savedAdditionalData.clear();
							fire(new HideProcessingPaymentEvent());
						} else if (51206 == be.getCode()) {
							fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
								@Override
								public void execute() {
									fire(new ShowAnnounceLiverpoolEvent(2, Messages.get("payments.warning.confirm")));
									fire(new HideProcessingPaymentEvent());
									savedAdditionalData.clear();
								}
							}));
						} else {
							// Other codes: the exception's EMV tags are kept,
							// AdditionalDataCancelPinpadEvent and AdditionalDataFinishEvent are
							// fired, and the error popup then cancels an active pinpad with those
							// tags.
							if (be instanceof BcBusinessLiverpoolException) {
								BcBusinessLiverpoolException beLiverpool = (BcBusinessLiverpoolException) be;
								tokens = (String) beLiverpool.getAdditionalInformation("PINPAD_RESPONSE_EMV_TAGS");
							}
							fire(new AdditionalDataCancelPinpadEvent());
							fire(new AdditionalDataFinishEvent());
							fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
								public void execute() {
									if (isPpadActive()) {
										fire(new ShowAnnounceLiverpoolEvent(2, Messages.get("payments.warning.confirm")));
										cancelPinpad(true, tokens);
										savedAdditionalData.clear();
										fire(new HideProcessingPaymentEvent());
									} else {
										fire(new HideProcessingPaymentEvent());
										savedAdditionalData.clear();
									}
								}
							}));
						}
					}
                    // Runs after every branch except 51037, which returns before it.
                    fire(new CloseWarningMessageEvent());
				} catch (Exception e) {
					// Unexpected errors: the attempt flag is reset, an announcement is shown while
					// the pinpad is active (type 3 with JavaFX, 2 otherwise), the pinpad cancelled
					// and the saved data dropped. The popup's callback sees the pinpad state left
					// by that cancel.
					String msg =new StringBuffer().append("Error").append(e).toString();
					logger.error(msg, e);
					isFirstAttempt = true;
					if(isPpadActive()) {
						if (Util.IS_JAVAFX) {
							fire(new ShowAnnounceLiverpoolEvent(3, Messages.get("payments.warning.confirm")));
						} else {
							fire(new ShowAnnounceLiverpoolEvent(2, Messages.get("payments.warning.confirm")));
						}
					}
					cancelPinpad();
					savedAdditionalData.clear();
					fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
						public void execute() {
							if (isPpadActive()) {
								if (Util.IS_JAVAFX) {
									fire(new ShowAnnounceLiverpoolEvent(3, Messages.get("payments.warning.confirm")));
								} else {
									fire(new ShowAnnounceLiverpoolEvent(2, Messages.get("payments.warning.confirm")));
								}
							} else {
								fire(new HideProcessingPaymentEvent());
							}
						}
					}));
				}
			}
		}.whenQueued(new EventHandler(TaskQueuedEvent.class) {
			public void handle(Event e) {
				TaskQueuedEvent event = (TaskQueuedEvent) e;
				fire(new AddPaymentTaskStartedEvent("TARJETA", event.getTaskId()));
			}
		}).whenFinished(new EventHandler(TaskFinishedEvent.class) {
			public void handle(Event e) {
				TaskFinishedEvent event = (TaskFinishedEvent) e;
				fire(new AddPaymentTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
			}
		}));
	}
	
	    /**
	     * Check payment task; list and input answers retry with the answer alone, the choice
	     * answer with the merged saved data. After the payment the ticket's documents are printed
	     * and afterCheckPayment completes the payment.
	     */
	    public void addCheckPayment(final Integer tenderID, final String amount, final Boolean voidFlag, final Map additionalData) {
        push(new Task() {
            @Override
            public void execute(long taskId) {
                try {
                    final DecimalNumber paymentAmount = validatePaymentAmount(amount);
                    log("PAYMENT", "CHECK PAYMENT", additionalData.toString());
                    additionalData.put("printerTypeName", "1001");
                    
					// Station type: JavaPOS on Java 8 or later, without the laboratoryStore test
					// used elsewhere, then the printerStationType property.
					Integer printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_4610;
					if (Util.getJavaVersion() >= 8) {
						printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_JAVAPOS;
					}
					if (StringUtils.isNotEmpty(System.getProperty("printerStationType"))) {
						printerStationType = new Integer(System.getProperty("printerStationType"));
					}
					logger.debug("[updatePaymentsByTransactionType] recovered value of isPrintFranqueo for disable button_checks: "+Util.getIsPrintFranqueo());
					// When Util.getIsPrintFranqueo() is FALSE on Java 8 or later, the check is set
					// to reading "1" and writing "0"; a null value leaves those settings out.
					boolean isNoPrintFranqueoFx = Util.getIsPrintFranqueo() != null && !Util.getIsPrintFranqueo() && Util.getJavaVersion() >= 8;
					if (isNoPrintFranqueoFx) {
				    	additionalData.put("checkTypeOfReading", "1");
				    	additionalData.put("checkTypeOfWriting", "0");
				    }
					additionalData.put("printerStationType", printerStationType);
                    savedAdditionalData.putAll(additionalData);
                    // The validated amount is passed as is; it is not divided by 100 as in
                    // addCardPayment.
                    if (bridgeCore.getActivity() instanceof SellingActivity) {
                    	((SellingActivity) bridgeCore.getActivity()).addCheckPayment(tenderID, paymentAmount, voidFlag, Boolean.TRUE, savedAdditionalData);
                        clearData();
                        TerminalLiverpoolRepresentation tlrepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
                        logger.debug("antes de setPrinterActiveOnCheck");
                        TicketData ticket = tlrepresentation.getSessionData().getTicket();
						PrinterDocumentRepresentation pdr = ticket.getPrinterDocumentRepresentation();
						logger.debug("pdr:" + pdr);
						boolean isNoPrint = (pdr == null || pdr.getPrinterDocumentsBase64() == null);
						logger.debug("isNoPrint:" + isNoPrint);
						// The printer is marked active before the check's documents (the franking)
						// are printed: the printer may report its success while it prints, and that
						// report ends the payment (afterCheckPayment), once.
						boolean printing = !isNoPrint && !pdr.getPrinterDocumentsBase64().isEmpty();
						setPrinterActiveOnCheck(printing);
						printTransactionLiverpool(ticket);
						logger.debug("antes de isNoPrintFranqueoFx:"+isNoPrintFranqueoFx);
                        setResult(getTerminalRepresentation());
                        // When the printer was active, afterCheckPayment is left to its success
                        // report, so the warnings and PaymentAddedEvent come once.
                        if (!printing) {
                        	afterCheckPayment();
                        }
                    }
                } catch (BcAdditionalDataChoiceException exc) {
                    FieldRequestData frd = (FieldRequestData)exc.getAdditionalDataRepresentation().getFieldRequests().get(0);
                    int choiceType = ConstantsLiverpool.ChoiceType.TYPE_NO_SUGGESTED;
                    if(frd.getAdditionalInformation("choiceType") != null) choiceType = (Integer) frd.getAdditionalInformation("choiceType");
                    fire(new AdditionalDataChoiceRequestEvent("Choice", exc.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
                        @Override
                        public void process(Map additionalData) {
                            savedAdditionalData.putAll(additionalData);
                            addCheckPayment(tenderID, amount, voidFlag, savedAdditionalData);
                        }

                        @Override
                        public void onCancel() {
                            cancelTransaction();
                        }
                    },choiceType));
                } catch (BcAdditionalDataListRequiredException exc) {
                    fire(new AdditionalDataRequestEvent("InputDataList", exc.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
                        @Override
                        public void process(Map additionalData) {
                            addCheckPayment(tenderID, amount, voidFlag, additionalData);
                        }

                        @Override
                        public void onCancel() {
                            cancelTransaction();
                        }

                        @Override
                        public void onBack() {
                            fire(new HideProcessingPaymentEvent());
                        }
                    },null,null));
                } catch (final BcAdditionalDataRequiredException exc) {
                    // Warnings from the first field request's warningList are shown before the
                    // input dialog.
                    List warningSupervisor = getWarningAdditionalData(exc.getAdditionalDataRepresentation());
                    if(warningSupervisor != null) {
                        fire(new ShowWarningEvent(warningSupervisor, null, new PopupCallback() {
                            @Override
                            public void execute() {
                                fire(new AdditionalDataRequestEvent("InputData", exc.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
                                    @Override
                                    public void process(Map additionalData) {
                                        addCheckPayment(tenderID, amount, voidFlag, additionalData);
                                    }

                                    @Override
                                    public void onCancel() {
                                        cancelTransaction();
                                    }

                                    @Override
                                    public void onBack() {
                                        fire(new HideProcessingPaymentEvent());
                                    }
                                },null,null));
                            }
                        }));
                    }else {
                        fire(new AdditionalDataRequestEvent("InputData", exc.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
                            @Override
                            public void process(Map additionalData) {
                                addCheckPayment(tenderID, amount, voidFlag, additionalData);
                            }
                            @Override
                            public void onCancel() {
                                cancelTransaction();
                            }
                            @Override
                            public void onBack() {
                                fire(new HideProcessingPaymentEvent());
                            }
                        },null,null));
                    }
                } catch (Exception exc) {
                    // The error popup is fired before clearData resets the state.
                    fire(new ErrorOccurredEvent(exc, null, new PopupCallback() {
                        public void execute() {
                            fire(new HideProcessingPaymentEvent());
                        }
                    }));
                    clearData();
                }
            }
        }.whenQueued(new EventHandler<TaskQueuedEvent>(TaskQueuedEvent.class) {
            @Override
            public void handle(TaskQueuedEvent event) {
                fire(new AddPaymentTaskStartedEvent("CHEQUE", event.getTaskId()));
            }
        }).whenFinished(new EventHandler<TaskFinishedEvent>(TaskFinishedEvent.class) {
            @Override
            public void handle(TaskFinishedEvent event) {
                fire(new AddPaymentTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
            }
        }));
    }
    
    /**
     * E-wallet payment with the same retry loop; entryMethod is passed unchanged to every retry.
     */
    public void addEWalletPayment(final String amount, final String entryMethod, final Map additionalData) {
        push(new Task() {
            @Override
            public void execute(long taskId) {
                try {
                    // The validated amount is used as is, without the division by 100 of card
                    // payments.
                    final DecimalNumber paymentAmount = validatePaymentAmount(amount);
                    if (additionalData != null) {
                        savedAdditionalData.putAll(additionalData);
                    }
                    if (bridgeCore.getActivity() instanceof SellingActivity) {
                        log("PAYMENT", "E WALLET PAYMENT", " amount:" + amount);
                        bridgeCore.addAdditionalData(savedAdditionalData);
                        ((SellingLiverpoolActivity) bridgeCore.getActivity()).addEWalletPayment(paymentAmount, entryMethod, savedAdditionalData);
                        clearData();
                        setResult(getTerminalRepresentation());
                        fire(new PaymentAddedEvent());
                    }
                } catch (BcAdditionalDataListRequiredException exc) {
                    fire(new AdditionalDataRequestEvent("InputDataList", exc.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
                        @Override
                        public void process(Map additionalData) {
                            savedAdditionalData.putAll(additionalData);
                            addEWalletPayment(amount, entryMethod, savedAdditionalData);
                        }

                        @Override
                        public void onCancel() {
                            clearData();
                            cancelTransaction();
                        }

                        @Override
                        public void onBack() {
                            clearData();
                            fire(new HideProcessingPaymentEvent());
                        }
                    },null,null));
                } catch (BcAdditionalDataChoiceException exc) {
                    FieldRequestData frd = (FieldRequestData)exc.getAdditionalDataRepresentation().getFieldRequests().get(0);
                    int choiceType = ConstantsLiverpool.ChoiceType.TYPE_NO_SUGGESTED;
                    if(frd.getAdditionalInformation("choiceType") != null) choiceType = (Integer) frd.getAdditionalInformation("choiceType");
                    fire(new AdditionalDataChoiceRequestEvent("Choice", exc.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
                        @Override
                        public void process(Map additionalData) {
                            if (additionalData != null && !additionalData.isEmpty()) {
                                savedAdditionalData.putAll(additionalData);
                            }
                            addEWalletPayment(amount, entryMethod, savedAdditionalData);
                        }

                        @Override
                        public void onCancel() {
                            cancelTransaction();
                        }
                    },choiceType));
                }catch (BcAdditionalDataRequiredException exc) {
                    FieldRequestData frd = (FieldRequestData) exc.getAdditionalDataRepresentation().getFieldRequests().get(0);
                    field = frd.getField();
                    if (field != null && field.equals("confirmAmount")) {
                        fire(new GetAmountEvent());
                    } else {
                        fire(new AdditionalDataRequestEvent("InputData", exc.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
                            @Override
                            public void process(Map additionalData) {
                                if (additionalData != null && !additionalData.isEmpty()) {
                                    savedAdditionalData.putAll(additionalData);
                                }
                                addEWalletPayment(amount, entryMethod, savedAdditionalData);
                            }

                            @Override
                            public void onCancel() {
                                cancelTransaction();
                            }

                            @Override
                            public void onBack() {
                                clearData();
                                fire(new HideProcessingPaymentEvent());
                            }
                        }));
                    }
                } catch (BcBusinessException be) {
                    if (be instanceof BcException) {
                        if (((BcException) be).getContextString() != null) {
                            field = ((BcException) be).getContextString();
                        }
                    }
                    // The failing field's value is dropped before the error popup; the popup only
                    // hides the processing screen, so nothing is retried.
                    savedAdditionalData.remove(field);
                    fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            fire(new HideProcessingPaymentEvent());
                        }
                    }));
                } catch (Exception exc) {
                    fire(new ErrorOccurredEvent(exc, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            fire(new HideProcessingPaymentEvent());
                        }
                    }));

                }
            }
        }.whenQueued(new EventHandler<TaskQueuedEvent>(TaskQueuedEvent.class) {
            @Override
            public void handle(TaskQueuedEvent event) {
                fire(new AddPaymentTaskStartedEvent("E_WALLET", event.getTaskId()));
            }
        }).whenFinished(new EventHandler<TaskFinishedEvent>(TaskFinishedEvent.class) {
            @Override
            public void handle(TaskFinishedEvent event) {
                fire(new AddPaymentTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
            }
        }));
    }

    /**
     * warningList of the first field request, or null when the representation, its requests or
     * that entry are missing.
     */
    private List getWarningAdditionalData(AdditionalDataRepresentation representation) {
        List warningAdditionalData = null;
        if(representation != null && representation.getFieldRequests() != null && representation.getFieldRequests().size() > 0) {
            FieldRequestData frd = (FieldRequestData) representation.getFieldRequests().get(0);
            Map addInfo = frd.getAdditionalInformation();
            if(addInfo != null) {
                if(addInfo.get("warningList") != null) {
                    warningAdditionalData = (List) addInfo.get("warningList");
                }
            }
        }
        return warningAdditionalData;
    }
    
    /**
     * Completes a check payment: the representation is read before clearData, and its warnings are
     * shown before PaymentAddedEvent.
     */
    public void afterCheckPayment() {

        logger.debug("afterCheckPayment");
        TerminalLiverpoolRepresentation tlrepresentation =(TerminalLiverpoolRepresentation) getTerminalRepresentation();
        clearData();
        if(tlrepresentation.getWarningList() != null && !tlrepresentation.getWarningList().isEmpty()) {
        	fire(new ShowWarningEvent(tlrepresentation.getWarningList(), null, new PopupCallback() {
                @Override
                public void execute() {
                    fire(new PaymentAddedEvent());
                }
            })); 
        }
        else {
        	fire(new PaymentAddedEvent()); 
        }
          
    }
  
  /**
   * Monedero payment task. modelActive holds ADD_MONEDERO while it runs and clearData resets it on
   * success; confirmation requests are answered here without the pinpad, and business errors clear
   * the saved data before any retry.
   */
  public void addMonederoPayment (final String paymentAmountStr, final Map additionalData)
  {
    push(new Task()
    {
      public void execute (long taskId)
      {
        try
        {
          setModelActive(ADD_MONEDERO);
          // The amount is used as validated, without the division by 100 of card payments.
          final DecimalNumber paymentAmount = validatePaymentAmount(paymentAmountStr);
          // Only non-empty data is logged and merged.
          if ((additionalData != null) && (!additionalData.isEmpty()))
          {
            log("PAYMENT", "MONEDERO PAYMENT", additionalData.toString());
            savedAdditionalData.putAll(additionalData);
          }
          if ((bridgeCore.getActivity() instanceof SellingActivity))
          {
            ((SellingActivity)bridgeCore.getActivity()).addMonederoPayment(paymentAmount, Boolean.FALSE, Boolean.TRUE, savedAdditionalData);
            clearData();
            setResult(getTerminalRepresentation());
            fire(new PaymentAddedEvent());
          }
        }
        catch (ReadCardPaymentRequiredException e)
        {
          setPpadActive(true);
          ReadCardPaymentRepresentation rep = (ReadCardPaymentRepresentation)e.getAdditionalDataRepresentation();
          DecimalNumber amount = (DecimalNumber)rep.getAditionalParameters().get("paymentAmount");
          PinpadReadCardDTO dto = EmvKitUtils.getPinpadReadCardDTO(amount);
          if ((getTerminalRepresentationLvp().getSessionData().getTicket() != null) && (getTerminalRepresentationLvp().getSessionData().getTicket().getTransactionType() != null))
          {
            logger.debug("PaymentsLiverpoolModel -  tipo trx:" + getTerminalRepresentationLvp().getSessionData().getTicket().getTransactionType().intValue());
            int fvct = getTerminalRepresentationLvp().getSessionData().getTicket().getTransactionType().intValue();
            // Every transaction type other than a return goes to the pinpad as type 1
            fvct = fvct == TransactionSubtypeLiverpool.RETURN.getCode() ? fvct : 1;
            dto.setTransactionType(Integer.valueOf(fvct));
          }
          else
          {
            logger.debug("PaymentsLiverpoolModel - tipo trx:null");
          }
          fire(new PinpadOnlyReadCardEvent(EmvKitUtils.getVtolCrDbRequestMessage(rep), dto));
        }
        catch (ConfirmCardPaymentRequiredException e)
        {
          // Unlike the card flow, a confirmation request is not sent to the pinpad: the pinpad is
          // cancelled, cardPaymentConfirmMessage set TRUE and the payment retried at once as a new
          // task.
          cancelPinpad(false);
          savedAdditionalData.put("cardPaymentConfirmMessage", Boolean.valueOf(true));
          addMonederoPayment(paymentAmountStr, savedAdditionalData);
        }
        catch (BcAdditionalDataChoiceException e)
        {
          FieldRequestData frd = (FieldRequestData)e.getAdditionalDataRepresentation().getFieldRequests().get(0);
          int choiceType = ConstantsLiverpool.ChoiceType.TYPE_NO_SUGGESTED;
          if (frd.getAdditionalInformation("choiceType") != null) {
            choiceType = ((Integer)frd.getAdditionalInformation("choiceType")).intValue();
          }
          fire(new AdditionalDataChoiceRequestEvent("Choice", e.getAdditionalDataRepresentation(), new AdditionalDataCallback()
          {
            public void process(Map additionalData)
            {
              savedAdditionalData.putAll(additionalData);
              addMonederoPayment(paymentAmountStr, savedAdditionalData);
            }
            
            public void onCancel()
            {
              cancelTransaction();
            }
          }, choiceType));
        }
        catch (BcAuthorizationRequiredException e)
        {
          fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback()
          {
            public void authorize(String authorizerCode, String authorizerPassword, String operationsToAlterString, String entryMethod)
            {
              setAuthorizationValues(authorizerCode, authorizerPassword, operationsToAlterString, entryMethod);
              addMonederoPayment(paymentAmountStr, additionalData);
            }
            
            public void onCancel()
            {
              cancelTransaction();
            }
          }));
        }
        catch (BcAdditionalDataRequiredException e)
        {
          // validateDevicePPAD decides whether the request is for the pinpad; if so the dialog
          // becomes a card dialog and the pinpad is marked active.
          boolean cardInputData = Utils.validateDevicePPAD(e);
          String tittle = "InputData";
          if (cardInputData)
          {
            setPpadActive(true);
            tittle = "CardInputData";
          }
          fire(new AdditionalDataRequestEvent(tittle, e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack()
          {
            public void process(Map additionalData)
            {
              addMonederoPayment(paymentAmountStr, additionalData);
            }
            
            public void onCancel()
            {
              cancelPinpad();
              cancelTransaction();
            }
            
            public void onBack()
            {
              setMsrActive(false);
              cancelPinpad();
              fire(new HideProcessingPaymentEvent());
            }
          }, null, null));
        }
        catch (BcBusinessException e)
        {
          logger.error("Error Monedero:" + e, e);
          // Business error: pinpad cancelled, code kept in errorCode and saved data dropped. The
          // first group of codes closes after the popup; for others the callback reads errorCode,
          // closing for its own group and otherwise retrying with a null amount and the emptied
          // saved map. Example: 11469 closes; a code in neither group retries.
          cancelPinpad(false);
          errorCode = e.getCode();
          savedAdditionalData.clear();
          if ((11013 == e.getCode()) || (11469 == e.getCode()) || (11160 == e.getCode()) || (11124 == e.getCode()) || (11350 == e.getCode())) {
            fire(new ErrorOccurredEvent(e, null, new PopupCallback()
            {
              public void execute()
              {
                fire(new HideProcessingPaymentEvent());
              }
            }));
          } else {
            fire(new ErrorOccurredEvent(e, null, new PopupCallback()
            {
              public void execute()
              {
                if ((10030 == errorCode) || (11269 == errorCode) || (11324 == errorCode) || (51056 == errorCode) || (51051 == errorCode)) {
                  fire(new HideProcessingPaymentEvent());
                } else {
                  addMonederoPayment(null, savedAdditionalData);
                }
              }
            }));
          }
        }
        catch (Exception e)
        {
          logger.error("Error Monedero:" + e, e);
          cancelPinpad(false);
          savedAdditionalData.clear();
          fire(new ErrorOccurredEvent(e, null, new PopupCallback()
          {
            public void execute()
            {
              fire(new HideProcessingPaymentEvent());
            }
          }));
        }
      }
    }.whenQueued(new EventHandler(TaskQueuedEvent.class)
    {
      public void handle(Event event)
      {
        TaskQueuedEvent tqe = (TaskQueuedEvent)event;
        fire(new AddPaymentTaskStartedEvent("MONEDERO", tqe.getTaskId()));
      }
    }).whenFinished(new EventHandler(TaskFinishedEvent.class)
    {
      public void handle(Event event)
      {
        TaskFinishedEvent tfe = (TaskFinishedEvent)event;
        fire(new AddPaymentTaskFinishedEvent(tfe.getTaskId(), (TerminalRepresentation)tfe.getTaskResult()));
      }
    }));
  }
  
  /**
   * Open-gift payment for the given tender; no amount is validated. Any exception drops the saved
   * data and hides the processing screen after its popup.
   */
  public void addOpenGiftPayment(final Integer tender, final Map additionalData)
  {
    push(new Task()
    {
      public void execute(long taskId)
      {
        try
        {
          if ((additionalData != null) && (!additionalData.isEmpty()))
          {
            log("PAYMENT", "REGALO ABIERTO PAYMENT", additionalData.toString());
            savedAdditionalData.putAll(additionalData);
          }
          if ((bridgeCore.getActivity() instanceof SellingActivity))
          {
            SellingLiverpoolActivity sellingActivity = (SellingLiverpoolActivity)bridgeCore.getActivity();
            sellingActivity.addOpenGiftPayment(tender, Boolean.FALSE, Boolean.TRUE, savedAdditionalData);
            
            clearData();
            setResult(getTerminalRepresentation());
            fire(new PaymentAddedEvent());
          }
        }
        catch (Exception e)
        {
          savedAdditionalData.clear();
          
          fire(new ErrorOccurredEvent(e, null, new PopupCallback()
          {
            public void execute()
            {
              fire(new HideProcessingPaymentEvent());
            }
          }));
        }
      }
    }.whenQueued(new EventHandler(TaskQueuedEvent.class)
    {
      public void handle(Event event)
      {
        TaskQueuedEvent tqe = (TaskQueuedEvent)event;
        fire(new AddPaymentTaskStartedEvent("REGALO ABIERTO", tqe.getTaskId()));
      }
    }).whenFinished(new EventHandler(TaskFinishedEvent.class)
    {
      public void handle(Event event)
      {
        TaskFinishedEvent tfe = (TaskFinishedEvent)event;
        fire(new AddPaymentTaskFinishedEvent(tfe.getTaskId(), (TerminalRepresentation)tfe.getTaskResult()));
      }
    }));
  }
	
	/**
	 * Class objects for the task events used by addCodiPayment, resolved by class$ on first use
	 * and then reused; class$ loads the class named in its string argument, whatever the field is
	 * called.
	 */
	static Class class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent;
	static Class class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent;

    /**
     * Payment task whose success marks the saved data with isPaymentCodi, which the finish dialogs
     * use to refuse cancelling.
     */
    public void addCodiPayment(final String amount, final Map additionalData) {

        push(new Task() {
            public void execute(long taskId) {
                try {
                    DecimalNumber paymentAmount = validatePaymentAmount(amount);
                    
                    // isPaymentCodi is removed for the attempt and set again only on success,
                    // after clearData, so that reset does not affect it.
                    savedAdditionalData.remove("isPaymentCodi");
                    if (additionalData != null) {
                        savedAdditionalData.putAll(additionalData);
                    }
                    if (bridgeCore.getActivity() instanceof SellingActivity) {
                        log("PAYMENT", "CoDi PAYMENT", " amount:" + amount);
                        // The saved data is given to the core before the payment call.
                        bridgeCore.addAdditionalData(savedAdditionalData);
                        ((SellingLiverpoolActivity) bridgeCore.getActivity()).addCoDiPayment(paymentAmount, savedAdditionalData);
                        clearData();
                        TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
                        savedAdditionalData.put("isPaymentCodi", Boolean.TRUE);
                        setResult(representation);
                        if (representation.getWarningList() != null && !representation.getWarningList().isEmpty()) {
                            fire(new ShowWarningEvent(representation.getWarningList(), null,
                                new PopupCallback() {
                                    public void execute() {
                                        fire(new PaymentAddedEvent());
                                    }
                                }));
                        } else {
                            fire(new PaymentAddedEvent());
                        }

                    }
                } catch (BcAdditionalDataListRequiredException adlre) {
                    // List answers are merged and the payment retried; cancel clears data and
                    // cancels the transaction, back clears data and hides the processing screen.
                    fire(new AdditionalDataRequestEvent("InputDataList", adlre.getAdditionalDataRepresentation(),
                            new AdditionalDataCallbackWithBack() {
                                public void process(Map additionalData) {
                                    savedAdditionalData.putAll(additionalData);
                                    addCodiPayment(amount, savedAdditionalData);
                                }

                                public void onCancel() {
                                    clearData();
                                    cancelTransaction();
                                }

                                public void onBack() {
                                    clearData();
                                    fire(new HideProcessingPaymentEvent());
                                }
                    }, null,null));
                } catch (BcAdditionalDataChoiceException bacde) {
                    FieldRequestData frd = (FieldRequestData) bacde.getAdditionalDataRepresentation().getFieldRequests().get(0);
                    field = frd.getField();
                    int choiceType = ConstantsLiverpool.ChoiceType.TYPE_NO_SUGGESTED;
                    if(frd.getAdditionalInformation("choiceType")!=null){
                    	choiceType = (Integer) frd.getAdditionalInformation("choiceType");
                    }
                    fire(new AdditionalDataChoiceRequestEvent("Choice", bacde.getAdditionalDataRepresentation(),
                            new AdditionalDataCallbackWithBack() {
                                public void process(Map additionalData) {
                                    if (additionalData != null && !additionalData.isEmpty()) {
                                        savedAdditionalData.putAll(additionalData);                                    
                                    }
                                    addCodiPayment(amount, savedAdditionalData);
                                }

                                public void onCancel() {
                                	cancelTransaction();
                                }
                                public void onBack() {
                                    clearData();
                                    fire(new HideProcessingPaymentEvent());
                                }
                    },choiceType));
                } catch (BcAdditionalDataRequiredException bc) {
                    FieldRequestData frd = (FieldRequestData) bc.getAdditionalDataRepresentation().getFieldRequests().get(0);
                    field = frd.getField();
                    if (field != null && field.equals("confirmAmount")) {
                        fire(new GetAmountEvent());
                    } else if (field.equals("confirmCodiPayment")) {
                        // confirmCodiPayment: warnings from the request come first, then the
                        // confirmation dialog. Back from it starts over with a new map that keeps
                        // only a TRUE validMaxPayment. Example: saved validMaxPayment FALSE and a
                        // phoneNumber give an empty map.
                        List warningList = getWarningAdditionalData(bc.getAdditionalDataRepresentation());

                        if (warningList != null) {
                            fire(new ShowWarningEvent(warningList, null,
                                    new PopupCallback() {
                                        public void execute() {
                                            fire(new AdditionalDataRequestEvent("ConfirmCodiPayment", bc.getAdditionalDataRepresentation(),
                                                new AdditionalDataCallbackWithBack() {
                                                    public void process(Map additionalData) {
                                                        if (additionalData != null && !additionalData.isEmpty()) {
                                                            savedAdditionalData.putAll(additionalData);                                    
                                                        }
                                                        addCodiPayment(amount, savedAdditionalData);
                                                    }

                                                    public void onCancel() {
                                                        cancelTransaction();
                                                    }
                                                    public void onBack() {
                                                        Boolean validMaxPayment = (Boolean) savedAdditionalData.remove("validMaxPayment");
                                                        // A new map object replaces savedAdditionalData;
                                                        // anything still holding the old map keeps its
                                                        // contents.
                                                        savedAdditionalData = new HashMap();
                                                        if (Boolean.TRUE.equals(validMaxPayment)) {
                                                        	savedAdditionalData.put("validMaxPayment", validMaxPayment);	
                                                        }
                                                        addCodiPayment(amount, savedAdditionalData);
                                                    }
                                            }));
                                        }
                                }));

                        } else {
                            fire(new AdditionalDataRequestEvent("ConfirmCodiPayment", bc.getAdditionalDataRepresentation(),
                                  new AdditionalDataCallbackWithBack() {
                                      public void process(Map additionalData) {
                                          if (additionalData != null && !additionalData.isEmpty()) {
                                              savedAdditionalData.putAll(additionalData);                                    
                                          }
                                          addCodiPayment(amount, savedAdditionalData);
                                      }

                                      public void onCancel() {
                                          cancelTransaction();
                                      }
                                      public void onBack() {
                                          Boolean validMaxPayment = (Boolean) savedAdditionalData.remove("validMaxPayment");
                                          savedAdditionalData = new HashMap();
                                          if (Boolean.TRUE.equals(validMaxPayment)) {
                                          	savedAdditionalData.put("validMaxPayment", validMaxPayment);	
                                          }
                                          addCodiPayment(amount, savedAdditionalData);
                                      }
                            }));
                        }
                    } else {
                        fire(new AdditionalDataRequestEvent("InputData", bc.getAdditionalDataRepresentation(),
                                new AdditionalDataCallbackWithBack() {
                                    public void process(Map additionalData) {
                                        if (additionalData != null && !additionalData.isEmpty()) {
                                            savedAdditionalData.putAll(additionalData);                                    
                                        }
                                        addCodiPayment(amount, savedAdditionalData);
                                    }

                                    public void onCancel() {
                                        cancelTransaction();
                                    }
                                    public void onBack() {
                                        // Back from confirmPhoneNumber starts over as above; back
                                        // from other fields leaves the payment.
                                        if (field != null && field.equals("confirmPhoneNumber")) {
                                            Boolean validMaxPayment = (Boolean) savedAdditionalData.remove("validMaxPayment");
                                            savedAdditionalData = new HashMap();
                                            if (Boolean.TRUE.equals(validMaxPayment)) {
                                            	savedAdditionalData.put("validMaxPayment", validMaxPayment);	
                                            }
                                            addCodiPayment(amount, savedAdditionalData);
                                        } else {
                                            clearData();
                                            fire(new HideProcessingPaymentEvent());
                                        }
                                    }
                        }));
                    }
                } catch (BcBusinessException be) {
                    errorCode = be.getCode();
                    if(be instanceof BcException && ((BcException)be).getContextString() != null)
                        field = ((BcException)be).getContextString();

                    // The failing field's value is removed; a failed acceptPhoneNumber also drops
                    // phoneNumber.
                    savedAdditionalData.remove(field);
                    if (field != null && field.equals("acceptPhoneNumber")) {
                        savedAdditionalData.remove("phoneNumber");
                    }

                    // these error codes end the payment; any other retries it
                    final BcBusinessException e = be;
                    fire(new ErrorOccurredEvent(be, null,
                        new PopupCallback() {
                            public void execute() {
                                if (11012 == e.getCode() || 11447 == e.getCode() || 51038 == e.getCode()
                                  || 11324 == e.getCode() || 11450 == e.getCode() || 11160 == e.getCode()
                                  || 11451 == e.getCode() || 11453 == e.getCode()) {
                                    clearData();
                                    fire(new HideProcessingPaymentEvent());
                                } else {
                                    addCodiPayment(amount, savedAdditionalData);
                                }
                            }
                    }));
                    
                } catch (Exception ex) {
                    fire(new ErrorOccurredEvent(ex, null,
                        new PopupCallback() {
                            public void execute() {
                                fire(new HideProcessingPaymentEvent());
                            }
                    }));
                }
            }
        }.whenQueued(new EventHandler(class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent == null ? (class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent = class$("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent")) : class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent) {
            public void handle(Event e) {
                TaskQueuedEvent event = (TaskQueuedEvent) e;
                fire(new AddPaymentTaskStartedEvent("CoDi", event.getTaskId()));
            }
        })
        .whenFinished(new EventHandler(class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent == null ? (class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent = class$("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent")) : class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent) {
            public void handle(Event e) {
                TaskFinishedEvent event = (TaskFinishedEvent) e;
                fire(new AddPaymentTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
            }
        }));

    }
	
	/**
	 * Follows addCodiPayment: same dialogs, back handling and error retry, without the
	 * isPaymentCodi flag.
	 */
	@Override
	public void addHipotecaVerdePayment(final String amount, final Map additionalData) {
		push(new Task() {
			@Override
			public void execute(final long taskId){
				try {
					final DecimalNumber paymentAmount = validatePaymentAmount(amount);

					if (additionalData != null) {
						savedAdditionalData.putAll(additionalData);
					}

					if (bridgeCore.getActivity() instanceof SellingActivity) {
						log("PAYMENT", "Hipoteca Verde PAYMENT", " amount:" + amount);
						bridgeCore.addAdditionalData(savedAdditionalData);
						final SellingLiverpoolActivity sellingLiverpoolActivity = (SellingLiverpoolActivity) bridgeCore.getActivity();
						sellingLiverpoolActivity.addHipotecaVerdePayment(paymentAmount, savedAdditionalData);
						clearData();
						final TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
						setResult(representation);
						if (representation.getWarningList() != null && !representation.getWarningList().isEmpty()) {
							fire(new ShowWarningEvent(representation.getWarningList(), null, new PopupCallback() {
								@Override
								public void execute() {
									fire(new PaymentAddedEvent());
								}
							}));
						} else {
							fire(new PaymentAddedEvent());
						}
					}
				} catch (BcAdditionalDataListRequiredException e) {
					fire(new AdditionalDataRequestEvent("InputDataList",
							e.getAdditionalDataRepresentation(),
							new AdditionalDataCallbackWithBack() {
								@Override
								public void process(Map additionalData) {
									savedAdditionalData.putAll(additionalData);
									addHipotecaVerdePayment(amount, savedAdditionalData);
								}

								@Override
								public void onCancel() {
									clearData();
									cancelTransaction();
								}

								@Override
								public void onBack() {
									clearData();
									fire(new HideProcessingPaymentEvent());
								}
							}, null, null));
				} catch (BcAdditionalDataChoiceException e) {
					FieldRequestData frd =
							(FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
					field = frd.getField();
					int choiceType = ConstantsLiverpool.ChoiceType.TYPE_NO_SUGGESTED;
					if(frd.getAdditionalInformation("choiceType") != null){
						choiceType = (Integer) frd.getAdditionalInformation("choiceType");
					}
					fire(new AdditionalDataChoiceRequestEvent("Choice",
							e.getAdditionalDataRepresentation(),
							new AdditionalDataCallbackWithBack() {
								@Override
								public void process(Map additionalData) {
									if (additionalData != null && !additionalData.isEmpty()) {
										savedAdditionalData.putAll(additionalData);

										// A FALSE isValidInformationCreditHV drops the credit
										// number and available amount from the saved data before
										// the retry.
										Boolean isValidHipotecaVerde = (Boolean) additionalData.get("isValidInformationCreditHV");

										if (Boolean.FALSE.equals(isValidHipotecaVerde)) {
											savedAdditionalData.remove("isValidInformationCreditHV");
											savedAdditionalData.remove("creditNumberHipotecaVerde");
											savedAdditionalData.remove("amountAvailableAccountHV");
										}
									}
									addHipotecaVerdePayment(amount, savedAdditionalData);
								}

								@Override
								public void onCancel() {
									cancelTransaction();
								}

								@Override
								public void onBack() {
									clearData();
									fire(new HideProcessingPaymentEvent());
								}
							},
							choiceType));
				} catch (BcAdditionalDataRequiredException e) {
					FieldRequestData frd =
							(FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
					field = frd.getField();
					if (field != null && field.equals("confirmAmount")) {
						fire(new GetAmountEvent());
					} else if (field.equals("confirmCodiPayment")) {
						// The confirmCodiPayment field gets the same warning and confirmation
						// dialog as in addCodiPayment.
						final List warningList = getWarningAdditionalData(e.getAdditionalDataRepresentation());
						if (warningList != null) {
							fire(new ShowWarningEvent(warningList, null, new PopupCallback() {
								@Override
								public void execute() {
									fire(new AdditionalDataRequestEvent("ConfirmCodiPayment",
											e.getAdditionalDataRepresentation(),
											new AdditionalDataCallbackWithBack() {
												@Override
												public void process(Map additionalData) {
													if (additionalData != null && !additionalData.isEmpty()) {
														savedAdditionalData.putAll(additionalData);
													}
													addHipotecaVerdePayment(amount, savedAdditionalData);
												}

												@Override
												public void onCancel() {
													cancelTransaction();
												}

												@Override
												public void onBack() {
													final Boolean validMaxPayment = (Boolean) savedAdditionalData.remove("validMaxPayment");
													savedAdditionalData = new HashMap();
													if (Boolean.TRUE.equals(validMaxPayment)) {
														savedAdditionalData.put("validMaxPayment", validMaxPayment);
													}
													addHipotecaVerdePayment(amount, savedAdditionalData);
												}
											}));
								}
							}));
						} else {
							fire(new AdditionalDataRequestEvent("ConfirmCodiPayment",
									e.getAdditionalDataRepresentation(),
									new AdditionalDataCallbackWithBack() {
										@Override
										public void process(Map additionalData) {
											if (additionalData != null && !additionalData.isEmpty()) {
												savedAdditionalData.putAll(additionalData);
											}
											addHipotecaVerdePayment(amount, savedAdditionalData);
										}

										@Override
										public void onCancel() {
											cancelTransaction();
										}
										
										@Override
										public void onBack() {
											final Boolean validMaxPayment = (Boolean) savedAdditionalData.remove("validMaxPayment");
											savedAdditionalData = new HashMap();
											if (Boolean.TRUE.equals(validMaxPayment)) {
												savedAdditionalData.put("validMaxPayment", validMaxPayment);
											}
											addHipotecaVerdePayment(amount, savedAdditionalData);
										}
									}));
						}
					} else {
						fire(new AdditionalDataRequestEvent("InputData",
								e.getAdditionalDataRepresentation(),
								new AdditionalDataCallbackWithBack() {
									@Override
									public void process(Map additionalData) {
										if (additionalData != null && !additionalData.isEmpty()) {
											savedAdditionalData.putAll(additionalData);
										}
										addHipotecaVerdePayment(amount, savedAdditionalData);
									}

									@Override
									public void onCancel() {
										cancelTransaction();
									}

									@Override
									public void onBack() {
										if(field != null && field.equals("confirmPhoneNumber")){
											final Boolean validMaxPayment = (Boolean) savedAdditionalData.remove("validMaxPayment");
											savedAdditionalData = new HashMap();
											if (Boolean.TRUE.equals(validMaxPayment)) {
												savedAdditionalData.put("validMaxPayment", validMaxPayment);
											}
											addHipotecaVerdePayment(amount, savedAdditionalData);
										}else{
											clearData();
											fire(new HideProcessingPaymentEvent());
										}
									}
								}));
					}
				} catch (final BcBusinessException be) {
					// errorCode keeps the last code, as in addCodiPayment; the popup itself
					// decides from the exception.
					errorCode = be.getCode();

					if (be instanceof BcException) {
						String contextString = ((BcException) be).getContextString();

						if (contextString != null) {
							field = contextString;
						}
					}

					savedAdditionalData.remove(field);
					if(field != null && field.equals("acceptPhoneNumber"))
						savedAdditionalData.remove("phoneNumber");

					fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
						@Override
						public void execute() {

							// These errors end the capture; any other error retries the payment
							if (11012 == be.getCode() || 11447 == be.getCode() || 51038 == be.getCode()
									|| 11324 == be.getCode() || 11450 == be.getCode() || 11160 == be.getCode()
									|| 11451 == be.getCode() || 11453 == be.getCode() || 11504 == be.getCode()) {
								clearData();
								fire(new HideProcessingPaymentEvent());
							} else {
								addHipotecaVerdePayment(amount, savedAdditionalData);
							}
						}
					}));
				} catch (final Exception e) {
					fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
						@Override
						public void execute() {
							fire(new HideProcessingPaymentEvent());
						}
					}));
				}
			}
		}.whenQueued(new EventHandler(TaskQueuedEvent.class) {
			@Override
			public void handle(final Event event) {
				TaskQueuedEvent taskQueuedEvent = (TaskQueuedEvent) (Object) event;
				fire(new AddPaymentTaskStartedEvent("HipotecaVerde", taskQueuedEvent.getTaskId()));
			}
		}).whenFinished(new EventHandler(TaskFinishedEvent.class) {
			@Override
			public void handle(final Event event) {
				final TaskFinishedEvent taskFinishedEvent = (TaskFinishedEvent) (Object) event;
				fire(new AddPaymentTaskFinishedEvent(taskFinishedEvent.getTaskId(), (TerminalRepresentation) taskFinishedEvent.getTaskResult()));
			}
		}));
	}
	

	/**
	 * Applies a transaction discount in a Task. A blank value passes a null discount; a value not
	 * matching AMOUNT_PATTERN after trimming throws a ValidationException from the task, as does a
	 * call outside a selling activity, and neither is caught here.
	 */
	public void applyTransactionDiscount(final Integer discountType, final String discountValue) {
		push(new Task() {
			@Override
			public void execute(long taskId) {
				DecimalNumber value = null;
				if (StringUtils.isNotEmpty(discountValue)) {
					if (!ValidatorLiverpoolUtils.AMOUNT_PATTERN.matcher(discountValue.trim()).matches()) {
						throw new ValidationException("error.sales.discount");
					}

					value = new DecimalNumber(discountValue.trim());
				}

				if (bridgeCore.getActivity() instanceof SellingActivity) {
					try {
						((SellingLiverpoolActivity) bridgeCore.getActivity()).applyDiscountToTransaction(value, discountType, null, null, savedAdditionalData);
						// TransactionDiscountAppliedEvent fires only when the activity returns
						// without an exception.
						fire(new TransactionDiscountAppliedEvent());
					} catch (BcAdditionalDataListRequiredException e) {
						fire(new AdditionalDataRequestEvent("InputDataList", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {

							public void process(Map additionalData) {
								if (additionalData != null && !additionalData.isEmpty()) {
									savedAdditionalData.putAll(additionalData);
								}
								applyTransactionDiscount(discountType, discountValue);
							}

							public void onCancel() {
								cancelTransaction();
							}

							public void onBack() {
								clearData();
								fire(new HideProcessingPaymentEvent());
							}
						}, null, null));
					} catch (BcAdditionalDataRequiredException e) {
						FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
						field = frd.getField();
						// The answer's value for the requested field becomes discountValue in the
						// retry; the rest of the answer is not saved.
						fire(new AdditionalDataRequestEvent("InputData", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {

							public void process(Map additionalData) {
								applyTransactionDiscount(discountType, (String) additionalData.get(field));
							}

							public void onCancel() {
								cancelTransaction();
							}

							public void onBack() {
								clearData();
								fire(new HideProcessingPaymentEvent());
							}
						}, null, null));
					} catch (BcAuthorizationRequiredException e) {
						// Supervisor warnings from the first authorization request are shown
						// before the authorization dialog; back from that variant fires
						// HideProcessingItemEvent, while the direct variant clears data and hides
						// the payment screen.
						List warningSupervisor = getWarningSupervisor(e.getAuthorizationsRepresentation());
						if (warningSupervisor != null) {
							fire(new ShowWarningEvent(warningSupervisor, null, new PopupCallback() {
								@Override
								public void execute() {
									fire(new AuthorizationRequestLiverpoolEvent(e.getAuthorizationsRepresentation(), new AdditionalDataCallbackWithBack() {

										public void process(Map additionalData) {
											if (additionalData != null && !additionalData.isEmpty()) {
												savedAdditionalData.putAll(additionalData);
											}
											applyTransactionDiscount(discountType, discountValue);
										}

										public void onCancel() {
											cancelTransaction();
										}

										public void onBack() {
											fire(new HideProcessingItemEvent());
										}
									}));
								}
							}));
						} else {
							fire(new AuthorizationRequestLiverpoolEvent(e.getAuthorizationsRepresentation(), new AdditionalDataCallbackWithBack() {
								public void process(Map additionalData) {
									if (additionalData != null && !additionalData.isEmpty()) {
										savedAdditionalData.putAll(additionalData);
									}
									applyTransactionDiscount(discountType, discountValue);
								}

								public void onCancel() {
									cancelTransaction();
								}

								public void onBack() {
									clearData();
									fire(new HideProcessingPaymentEvent());
								}
							}));
						}
					} catch (Exception e) {
						fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
							@Override
							public void execute() {
								fire(new HideProcessingPaymentEvent());
							}
						}));
					}
				} else {
					throw new ValidationException("error.sales.trxNotInitialized");
				}
			}
		});
	}

	/**
	 * After a card payment, prints the ticket's documents and asks the pinpad for a points
	 * confirmation, or cancels it when there are warnings. Returns true whenever a document list
	 * exists, even an empty one; false leaves the caller to complete the payment.
	 */
	protected boolean printBancomerVoucher(Representation representation, String amount) {
		TerminalLiverpoolRepresentation tlrp = (TerminalLiverpoolRepresentation) (Object) representation;
		PrinterDocumentRepresentation pdr = tlrp.getSessionData().getTicket().getPrinterDocumentRepresentation();
		if (pdr != null && pdr.getPrinterDocumentsBase64() != null) {
			List docs = pdr.getPrinterDocumentsBase64();
			printerActive = true;
			for (Iterator iterator = docs.iterator(); iterator.hasNext();) {
				String doc = (String) iterator.next();
				// Each document is Base64-decoded and turned into text with the platform default
				// charset before it goes to the printer.
				byte[] printerDocument = Base64.decode(doc);
				Printer4690Command pc = new Printer4690Command();
				pc.copies(1);
				pc.addPrinterDocument(new String(printerDocument));
				fire(new ExecutePrinterCommandEvent(pc));
			}

			String terminalCode = tlrp.getTerminalCode();
			String storeCode = tlrp.getStoreCode();
			// Confirmation defaults, replaced by the points authorization and codes when present;
			// when both are set, the points code overrides its isoCode.
			PinpadConfirmDTO dto = new PinpadConfirmDTO();
			dto.setCode("00");
			dto.setAuthorization("00000000");
			dto.setIsoCode("00");
			if (((TicketDataLiverpool) tlrp.getSessionData().getTicket()).getPuntosBancomerData() != null) {
				PuntosBancomerData puntosBancomerData = ((TicketDataLiverpool) tlrp.getSessionData().getTicket()).getPuntosBancomerData();
				if (puntosBancomerData != null) {
					if (puntosBancomerData.getAuthorizationCode() != null) {
						dto.setAuthorization(puntosBancomerData.getAuthorizationCode());
					}
					if (puntosBancomerData.getIsoCode() != null) {
						dto.setCode(puntosBancomerData.getIsoCode());
					}
					if (puntosBancomerData.getCode() != null) {
						dto.setCode(puntosBancomerData.getCode());
					}
				}

			}
			// isValidMaxPayment is read before clearData sets it to null.
			boolean validMaxPayment = false;

			if (isValidMaxPayment != null) {
				validMaxPayment = isValidMaxPayment;
			}

			// clearData resets searchPoints and ppadActive, so both are set again after it.
			clearData();
			printerActive = false;
			setSearchPoints(true);
			setPpadActive(true);

			// Warnings returned with the payment cancel the pinpad; cancelPinpadCode is null after
			// clearData, so that is a plain cancel event.
			if (tlrp.getWarningList() != null && tlrp.getWarningList().size() > 0) {
				if (Util.IS_JAVAFX) {
					fire(new ShowAnnounceLiverpoolEvent(3, Messages.get("payments.warning.confirm")));

				} else {
					fire(new ShowAnnounceLiverpoolEvent(2, Messages.get("payments.warning.confirm")));
				}
				cancelPinpad(true);
			} else {
				savedAdditionalData.put("validMaxPayment", new Boolean(validMaxPayment));

				if (field != null && field.equals("puntosMasterCardAccepted")) {
					savedAdditionalData.put("puntosMasterCardAccepted", Boolean.TRUE);
					savedAdditionalData.put("ptsBcomerAmount", amount);
				} else {
					// The points flag and amount go into savedAdditionalData for the later points
					// read: puntosMasterCardAccepted when the ticket has PuntosMasterCardData,
					// otherwise puntosBancomerAccepted with pointsLookup on the DTO.
					if (((TicketDataLiverpool) tlrp.getSessionData().getTicket()).getPuntosMasterCardData() != null) {
						savedAdditionalData.put("puntosMasterCardAccepted", Boolean.TRUE);
						savedAdditionalData.put("ptsBcomerAmount", amount);
					} else {
						savedAdditionalData.put("puntosBancomerAccepted", Boolean.TRUE);
						savedAdditionalData.put("ptsBcomerAmount", amount);
						dto.setPointsLookup(true);
					}
				}

				VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(storeCode, terminalCode);
				fire(new PinpadConfirmEvent(requestMessage, dto));
			}

			if (tlrp.getSessionData() != null && tlrp.getSessionData().getTicket() != null) {
				// amount is given in cents
				DecimalNumber montoAPagar = new DecimalNumber(amount);
				// Example: "50000" becomes 500.00. A points balance above zero but below that
				// amount replaces ptsBcomerAmount with the balance without its decimal point, so a
				// balance printed as 120.50 gives "12050".
				montoAPagar = montoAPagar.newScale();
				montoAPagar = montoAPagar.div(DecimalNumber.HUNDRED);

				if (((TicketDataLiverpool) tlrp.getSessionData().getTicket()).getPuntosBancomerData() != null) {
					PuntosBancomerData puntosBancomerData = ((TicketDataLiverpool) tlrp.getSessionData().getTicket()).getPuntosBancomerData();
					// The check on PuntosMasterCardData is made only inside this block, that is
					// only when PuntosBancomerData is present.
					if (puntosBancomerData != null && puntosBancomerData.getSaldoPesos().greater(DecimalNumber.ZERO) && puntosBancomerData.getSaldoPesos().less(montoAPagar)) {
						savedAdditionalData.put("ptsBcomerAmount", StringUtils.remove(puntosBancomerData.getSaldoPesos().toString(), "."));
					}

					PuntosMasterCardData puntosMasterCardData = ((TicketDataLiverpool) tlrp.getSessionData().getTicket()).getPuntosMasterCardData();
					if (puntosMasterCardData != null && puntosMasterCardData.getSaldoPesos().greater(DecimalNumber.ZERO) && puntosMasterCardData.getSaldoPesos().less(montoAPagar)) {
						savedAdditionalData.put("ptsBcomerAmount", StringUtils.remove(puntosMasterCardData.getSaldoPesos().toString(), "."));
					}
				}
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Prints every document of the ticket in order, counting them in voucher and voucherTotal.
	 * Returns true when at least one print command was fired; a null or empty list gives false.
	 * Example: three documents leave voucher and voucherTotal at 3.
	 */
	protected boolean printTransactionLiverpool(TicketData ticket) {
		logger.debug("printTransactionLiverpool");
		boolean printEventFired = false;
		PrinterDocumentRepresentation pdr = ticket.getPrinterDocumentRepresentation();

		if (pdr != null && pdr.getPrinterDocumentsBase64() != null) {
			List docs = pdr.getPrinterDocumentsBase64();
			voucher = 0;
			voucherTotal = docs.size();
			logger.error("printTransactionLiverpool+docs.size()" + docs.size());
			logger.error("printTransactionLiverpool+voucher" + voucher);
			while (docs.size() > voucher) {
				logger.debug("dentrodewhile+docs.size()" + docs.size());
				logger.debug("dentrodewhile+voucher" + voucher);
				// voucher is advanced before the print event fires, so evaluateVoucher called
				// during that fire already counts the document being printed.
				String doc = (String) docs.get(voucher);
				byte[] printerDocument = Base64.decode(doc);
				Printer4690Command pc = new Printer4690Command();
				pc.copies(1);
				pc.addPrinterDocument(new String(printerDocument));
				voucher++;
				printerActive = true;
				logger.error("ExecutePOSPrinterCommandEvent");
				fire(new ExecutePrinterCommandEvent(pc));
				logger.error("ExecutePOSPrinterCommandEvent-voucher:" + voucher);
				printEventFired = true;
			}

		}
		return printEventFired;
	}
	
	/**
	 * True when voucher equals voucherTotal, that is every document counted by the last
	 * printTransactionLiverpool has been sent; before any printing both are 0, which also gives
	 * true.
	 */
	public boolean evaluateVoucher(){
		boolean printEventFired = false;
		logger.error("evaluateVoucher+voucher:" + voucher);
		logger.error("evaluateVoucher+voucherTotal:" + voucherTotal);
		if(voucher==voucherTotal){
			printEventFired = true;
		}
		return printEventFired;
	}

    /**
     * Decides which step to go back to depending on the field being edited and
     * the invoice state, re-requesting data or returning to the sale when needed.
     */
    @Override
    public void returnToSelect() {
       // Set when an invoice confirmation is undone; it keeps the type 2 reset below from running.
       boolean genericDataFlag = false;

       // Back from email or phone: the invitation and the customer search confirmation are set
       // false and the finish resumes.
       if (field != null && (field.equals("customerEmail") || field.equals("customerPhone"))) {
           savedFinishTransactionAdditionalData.put("isAcceptedInvitation", false);
           savedFinishTransactionAdditionalData.put("confirmDataSearchCustomer", false);
           doFinishTransaction(savedFinishTransactionAdditionalData);
       }  else if (field != null && (field.equals("customerCurrentMail") || field.equals("customerCurrentPhone") ||
           field.equals("customerName") || field.equals("customerFatherSurname") || field.equals("customerMotherSurname"))) {

           // "confirmDataCare" absent means care data was never confirmed. All customer fields are
           // dropped, the flag is set to false and the error popup is shown, whose callback
           // resubmits the finish.
           if(savedFinishTransactionAdditionalData.get("confirmDataCare")==null){
               savedFinishTransactionAdditionalData.remove("customerEmail");
               savedFinishTransactionAdditionalData.remove("customerPhone");
               savedFinishTransactionAdditionalData.remove("customerCurrentMail");
               savedFinishTransactionAdditionalData.remove("customerCurrentPhone");
               savedFinishTransactionAdditionalData.remove("customerName");
               savedFinishTransactionAdditionalData.remove("customerFatherSurname");
               savedFinishTransactionAdditionalData.remove("customerMotherSurname");

               savedFinishTransactionAdditionalData.put("confirmDataCare", false);
               fire(new ErrorOccurredEvent(new ValidationException(Messages.get("error.NOT_BACK_PAYMENTS_DONE")), null, new PopupCallback() {
                   @Override
                   public void execute() {
                       doFinishTransaction(savedFinishTransactionAdditionalData);
                   }
               }));
           }else{
               // With confirmDataCare present the customer data stays; only the flag is reset
               // before the popup.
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
            // Invoice in progress: invoiceAccepted goes to the core, invoice keys are reset
            // according to invoiceType and the field backed out of, and the finish runs again; a
            // null invoiceType turns invoiceAccepted off.
            logger.error("Return to select, flujo de facturacion...");
            bridgeCore.addAdditionalData("invoiceAccepted", savedFinishTransactionAdditionalData.get("invoiceAccepted"));
            Integer type = (Integer) savedFinishTransactionAdditionalData.get("invoiceType");
            if (type != null){
                //Flujo cuando se raliza el factura falta el cuso del cfdi para una persona moral o fisica
                if ((type.equals(new Integer(0)) && field.equals("useCFDISelected"))
                    || (type.equals(new Integer(1)) && field.equals("useCFDISelected")))
                {
                    // Back from CFDI use for type 0 or 1: an old-CFDI invoice or one without a
                    // saved tax regime gets invoiceAccepted and returnToSelect false; otherwise
                    // the tax regime is marked selected and its descriptions dropped.
                    savedFinishTransactionAdditionalData.remove(field);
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
                // Back from the tax regime for type 0 or 1 drops the type and field and sets
                // confirmDataInvoice and returnToSelect false.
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
                    // Runs for type 0 or 1 unless type 0 came back from the tax regime: without an
                    // RFC the regime or type choices are dropped, then a TRUE confirmDataInvoice
                    // is set false, or else the invoice identity fields are dropped.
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
                // A TRUE confirmDataInvoice is set false and marks genericDataFlag; otherwise type
                // 3 drops the country and tax-id fields unless the field is the country of origin.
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
                // Type 3 back from the country of origin drops the type and the country and resets
                // the confirmation.
                if(type.equals(new Integer(3)) && field.equals("paisOrigenSelected")){//Flujo cuando se raliza el factura y presiona el boton regresar en Pais Origen
                    savedFinishTransactionAdditionalData.remove("invoiceType");
                    savedFinishTransactionAdditionalData.remove(field);
                    savedFinishTransactionAdditionalData.put("confirmDataInvoice", false);
                    savedFinishTransactionAdditionalData.put("returnToSelect",false);
                }
                // Type 2 drops all invoice data unless a confirmation was just undone.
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
                savedFinishTransactionAdditionalData.put("invoiceAccepted",false);
            }
            doFinishTransaction(savedFinishTransactionAdditionalData);

        }
        //Regresar informacion de tiempo aire.
        else if(field!=null && field.equals("confirmacionTelefonoTiempoAire")) {
            // Back from the airtime phone confirmation drops the phone before the finish resumes.
            savedFinishTransactionAdditionalData.remove("telefonoTiempoAire");
            doFinishTransaction(savedFinishTransactionAdditionalData);
        }else if (field != null && field.equals("customerEmail")) {
            savedFinishTransactionAdditionalData.put("isAcceptedInvitation", false);
            doFinishTransaction(savedFinishTransactionAdditionalData);
        }
        else {
            // Otherwise the sale returns to item selection in a Task: the core receives
            // invoiceAccepted and the cleaned finish data, returnSelect runs, and the view is told
            // which screen follows.
            push(new Task() {
                @Override
                public void execute(long nextTaskId) {
                    try {
                        boolean isMonederoSale = false;
                        String accMonedero = null, typeMonedero = null, track1 = null, track2 = null;

                        // Outside a selling activity the task throws a ValidationException, which
                        // this method does not catch.
                        if (!(bridgeCore.getActivity() instanceof SellingActivity)) {
                            throw new ValidationException("error.sales.trxNotInitialized");
                        }

                        // invoiceAccepted is sent before cleanReturnToSelect; the whole finish map
                        // is sent after it.
                        bridgeCore.addAdditionalData("invoiceAccepted",savedFinishTransactionAdditionalData.get("invoiceAccepted"));
                        cleanReturnToSelect();
                        bridgeCore.addAdditionalData(savedFinishTransactionAdditionalData);
                        ((SellingLiverpoolActivity)bridgeCore.getActivity()).returnSelect();

                        if (getTerminalRepresentationLvp()!=null
                                && getTerminalRepresentationLvp().getSessionData() != null
                                && getTerminalRepresentationLvp().getSessionData().getTicket() != null
                                && ((TicketDataLiverpool) getTerminalRepresentationLvp().getSessionData().getTicket()).getAdditionalSubType() != null
                                ) { //se verifica si la transacción es promoción monedero con compra directa de dinero electronico (SALE_MONEDERO ó SALE_MONEDERO_PROMASS)
                            // Monedero sales pass the wallet account, input type and both tracks
                            // to ReturnToSalesLiverpoolEvent; any missing value is sent as null.
                            int subTypeTransaction = ((TicketDataLiverpool) getTerminalRepresentationLvp().getSessionData().getTicket()).getAdditionalSubType();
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

                        if (isMonederoSale) { //se verifica si la transacción fue de promoción monedero
                            fire(new ReturnToSalesLiverpoolEvent(null, accMonedero, typeMonedero, track1, track2));
                        } else {
                            fire(new ReturnToSelectPerformedEvent());
                        }
                    } catch (final BcAdditionalDataChoiceException e) {
                        FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
                        // choiceType is cast straight to int, so the request must carry it.
                        fire(new AdditionalDataChoiceRequestEvent("Choice", e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
                            @Override
                            public void process(Map additionalData) {
                                // As in the finish dialogs, the saved finish data is copied over
                                // the choice answer before finishing.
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
                        FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
                        field = frd.getField();
                        if (field.equals("browserUrlPosition")) {
                            // Cancel on the browser list does nothing.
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
                                    // Back enters returnToSelect again.
                                    returnToSelect();
                                }
                            }, null, null));
                        }
                    } catch (final BcAdditionalDataRequiredException e) {

                        FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
                        field = frd.getField();
                        // multiType and entryMethod are set as in the finish data path, but badre
                        // is not.
                        multiType = (String) frd.getAdditionalInformation("multiType");

                        entryMethod = null;
                        fire(new AdditionalDataRequestLiverpoolEvent("InputData", e.getAdditionalDataRepresentation(), savedFinishTransactionAdditionalData, new AdditionalDataCallbackWithBack() {
                            @Override
                            public void process(Map additionalData) {
                                if(additionalData != null) {

                                    if (additionalData.get("entryMethod") != null) {
                                        entryMethod = additionalData.get("entryMethod").toString();
                                    }

                                    additionalData.put("flagField", field);

                                    // An empty answer for a field already saved keeps the saved
                                    // value, as in fireAdditionalData.
                                    if(savedFinishTransactionAdditionalData.get(field) != null && additionalData.get(field) != null &&
                                            additionalData.get(field) instanceof String) {
                                        String attributeValue = (String)additionalData.get(field);
                                        if(attributeValue.equals("")) {
                                            additionalData.put(field, savedFinishTransactionAdditionalData.get(field));
                                        }
                                    }
                                }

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

                        // Authorization answers go into savedAdditionalData and the finish resumes
                        // with it.
                        fire(new AuthorizationRequestLiverpoolEvent(e.getAuthorizationsRepresentation(), new AdditionalDataCallbackWithBack() {
                            @Override
                            public void process(Map additionalData) {
                                // Puede que se haya solicitado información adicional, y se nos haya devuelto completa
                                if (additionalData != null && !additionalData.isEmpty()) {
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
                        // Business errors reset returnToSelect and confirmDataCare; a failed
                        // account resumes the finish without a popup.
                        savedFinishTransactionAdditionalData.put("returnToSelect", false);
                        savedFinishTransactionAdditionalData.put("confirmDataCare", false);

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

    /**
     * Limpia los datos de cliente y direccion guardados
     */
    private void cleanReturnToSelect() {
        savedFinishTransactionAdditionalData.remove("omnicanalCustomerTelephone");
        savedFinishTransactionAdditionalData.remove("clientesList");
        savedFinishTransactionAdditionalData.remove("omnicanalClienteSelected");
        savedFinishTransactionAdditionalData.remove("omnicanalDireccionClienteSelected");
        savedFinishTransactionAdditionalData.remove("confirmDataCliente");
        savedFinishTransactionAdditionalData.remove("confirmDataDireccionCliente1");
        savedFinishTransactionAdditionalData.remove("confirmDataDireccionCliente2");
        savedFinishTransactionAdditionalData.remove("codigoPostal");
        savedFinishTransactionAdditionalData.remove("omnicanalTiendaSelected");
        savedFinishTransactionAdditionalData.remove("omnicanalCustomerEmail");
        // Name, surnames, email and street numbers survive while confirmDataCare is present.
        if (savedFinishTransactionAdditionalData.get("confirmDataCare") == null) {
            savedFinishTransactionAdditionalData.remove("customerFatherSurname");
            savedFinishTransactionAdditionalData.remove("customerMotherSurname");
            savedFinishTransactionAdditionalData.remove("customerName");
            savedFinishTransactionAdditionalData.remove("customerEmail");
            savedFinishTransactionAdditionalData.remove("numeroExterior");
            savedFinishTransactionAdditionalData.remove("numeroInterior");
        }
        savedFinishTransactionAdditionalData.remove("codigoPostal");
        savedFinishTransactionAdditionalData.remove("edificio");
        savedFinishTransactionAdditionalData.remove("entreCalle");
        savedFinishTransactionAdditionalData.remove("yCalle");
        savedFinishTransactionAdditionalData.remove("rfc");
        savedFinishTransactionAdditionalData.remove("comentario");
        savedFinishTransactionAdditionalData.remove("createCalle");
        savedFinishTransactionAdditionalData.remove("calleSelected");
        savedFinishTransactionAdditionalData.remove("emaSelected");
        savedFinishTransactionAdditionalData.remove("createDireccion");
        savedFinishTransactionAdditionalData.remove("createCustomer");
        savedFinishTransactionAdditionalData.remove("errorEicSuccessResponse");
        savedFinishTransactionAdditionalData.remove("confirmDataSearchCustomer");
        savedFinishTransactionAdditionalData.remove("confirmUpdateDataCustomer");
        savedFinishTransactionAdditionalData.remove("actualizarDatos");
        savedFinishTransactionAdditionalData.remove("customerCurrentMail");
        savedFinishTransactionAdditionalData.remove("customerCurrentPhone");
        savedFinishTransactionAdditionalData.remove("customerPhone");
    }

    /**
     * Drops the confirmations and invoiceAccepted before a cancel; cancelTransaction(String,
     * String) turns a cancel into another finish pass while invoiceAccepted is TRUE.
     */
    private void cleanFinishToCancel() {
        savedFinishTransactionAdditionalData.remove("confirmDataCliente");
        savedFinishTransactionAdditionalData.remove("confirmDataDireccionCliente1");
        savedFinishTransactionAdditionalData.remove("confirmDataDireccionCliente2");
        savedFinishTransactionAdditionalData.remove("confirmData");
        savedFinishTransactionAdditionalData.remove("confirmDataInvoice");
        savedFinishTransactionAdditionalData.remove("invoiceAccepted");
    }

    /**
     * Quita el metodo de ingreso de los datos de tarjeta si ya hay uno guardado.
     *
     * @param extraArgs Datos de la tarjeta.
     */
    protected void convertCardData(Map extraArgs) {
        // Retries that pass savedAdditionalData itself keep the method; removing it there would
        // delete the saved one.
        if ((extraArgs != null) && (extraArgs != savedAdditionalData) && (savedAdditionalData.get("entryMethod") != null)) {
            extraArgs.remove("entryMethod");
        }
    }

    /**
     * Sends a card payment with no amount (validatePaymentAmount gives null), pinpad entry, the
     * confirm message flag and a fixed Base64-encoded token string; processReverseFortyEvent calls
     * it for events EmvKitUtils.isRev20 accepts.
     */
    public void pinpadRev20() {
        HashMap additionalData = new HashMap();
        additionalData.put("entryMethod", EntryMethodData.PPAD);
        additionalData.put("cardPaymentConfirmMessage", Boolean.TRUE);
        additionalData.put("tokens", Base64.encodeBytes(" C54".getBytes()));
        addCardPayment("", Boolean.FALSE, additionalData);
    }

    /**
     * Throws ClassCastException when the representation is of another type.
     */
    protected TerminalLiverpoolRepresentation getTerminalRepresentationLvp() {
        return (TerminalLiverpoolRepresentation) getTerminalRepresentation();
    }

    public void cancelPinpad(boolean ppadActive) {
        cancelPinpad(ppadActive, null);
    }

    /**
     * Acts only while the pinpad is active. With no cancelPinpadCode a plain user cancel is sent;
     * with a code, a confirmation carrying it and isoCode is sent and ppadCancel set. Tokens force
     * code "01" and add their EMV data. Example: code "02", isoCode "-1" and tokens give code
     * "01", isoCode "-1".
     */
    public void cancelPinpad(boolean ppadActive, String tokens) {
        if (isPpadActive()) {
            TerminalLiverpoolRepresentation tlrp = (TerminalLiverpoolRepresentation) bridgeCore.getRepresentation();
            if (cancelPinpadCode == null) {
                VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(tlrp.getStoreCode(), tlrp.getTerminalCode());

                PinpadCancelEvent cancelEvent = new PinpadCancelEvent(requestMessage);
                cancelEvent.setVtolCode(cancelPinpadCode);
                cancelEvent.setUserEvent(true);
                cancelEvent.setVtolCode("-1");
                fire(cancelEvent);
            } else {
                PinpadConfirmDTO dto = new PinpadConfirmDTO();
                dto.setCode(cancelPinpadCode);
                dto.setIsoCode(isoCode);
                dto.setAuthorization(null);

                if (tokens != null) {
                    dto.setCode("01");
                    dto.setEmvFullGradeIcc(EmvKitUtils.processEmvTokens(tokens));
                }

                // ppadActive takes the argument only on this coded path; the plain cancel path
                // leaves it unchanged.
                setPpadActive(ppadActive);
                VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(tlrp.getStoreCode(), tlrp.getTerminalCode());
                setPpadCancel(true);
                fire(new PinpadConfirmEvent(requestMessage, dto));
            }
        }
    }

    /**
     * Cancels and, when a cancel code is pending, leaves the pinpad inactive.
     */
    public void cancelPinpad() {
        cancelPinpad(false);
    }

    /**
     * Validacion para Inject Keys
     *
     * @param tdl  Datos del ticket.
     * @param store   Codigo de tienda.
     * @param terminal   Codigo de terminal.
     */
    private void validateInjectKeys(TicketDataLiverpool tdl, String store, String terminal) {
        // Key injection starts only for a ticket flagged isForceKeys.
        getTerminalRepresentationLvp().isOptionalForceKeys();
        if (tdl != null && tdl.isForceKeys()) {
            VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(store, terminal);
            fire(new PinpadStartInjectKeysEvent(requestMessage, false));
        }
    }

    /**
     * Exception BINs are loaded only when the ticket asks for it and carries a non-blank token.
     */
    private void validateUpdateExceptionBins(TicketDataLiverpool tdl, String store, String terminal) {
        if (tdl != null && tdl.isUpdateBines() && StringUtils.isNotBlank(tdl.getTokenET())) {
            VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(store, terminal);
            fire(new PinpadLoadExceptionBinsResponseEvent(requestMessage, tdl.getTokenET()));
        }
    }

    /**
     * Muestra el aviso del pin pad.
     *
     * @param e Evento con el aviso a mostrar.
     */
    @Override
    public void showPinpadAnnounce(EmvKitShowAnnounceEvent e) {
        boolean isPtsAccepted = false;

        // During a coded cancel, the error.pinpad.read.c54.1 message closes the payment screen and
        // clears data instead of being announced normally.
        if (isPpadCancel() && (e.getResponseMessage() != null) && e.getResponseMessage().equals(Messages.get("error.pinpad.read.c54.1"))) {
            if (Util.IS_JAVAFX) {
                fire(new ShowAnnounceLiverpoolEvent(3, Messages.get("error.pinpad.read.c54.1")));
            } else {
                fire(new ShowAnnounceLiverpoolEvent(2, Messages.get("error.pinpad.read.c54.1")));
            }

            fire(new HideProcessingPaymentEvent());
            fire(new CloseWarningMessageEvent());
            clearData();
            return;
        }

        // The default text is looked up in the payments messages for the pinpad's response
        // message.
        String message = EmvKitUtils.getMessage("payments", e.getResponseMessage());

        // With points accepted, the insert and read messages use the ".bmer" variant and are
        // flagged as points announcements.
        if ((isPpadPtsBancomer(savedAdditionalData) || isPpadPtsMasterCard(savedAdditionalData))
                && ((e.getResponseMessage().equals("pinpad.read.c54.1")) || (e.getResponseMessage().equals(Messages.get("pinpad.read.c54.1"))) || (e.getResponseMessage().equals("pinpad.aviso.ingreso.tarjeta")) || (e.getResponseMessage().equals("pinpad.TRX_PINPAD_ANNOUNCE_INSERT")))) {
            message = EmvKitUtils.getMessage("payments", e.getResponseMessage() + ".bmer");
            isPtsAccepted = true;
        }

        if (Util.IS_JAVAFX) {
            // With JavaFX the announcement goes inside HideProcessingPaymentLiverpoolEvent, except
            // insert-card messages while the card data dialog is open.
            boolean isInsertCard = isReadCard && (e.getResponseMessage().equals("pinpad.TRX_PINPAD_ANNOUNCE_INSERT") || e.getResponseMessage().equals("pinpad.aviso.Z4") || e.getResponseMessage().equals(Messages.get("pinpad.aviso.C50")));

            if (!isInsertCard) {
                fire(new HideProcessingPaymentLiverpoolEvent(new ShowAnnounceLiverpoolEvent(3, message, isPtsAccepted)));
            }
        } else {
            // Without JavaFX the announcement is always shown, with type 2.
            fire(new ShowAnnounceLiverpoolEvent(2, message, isPtsAccepted));
        }
    }

    public boolean isPrinterActive() {
        return printerActive;
    }

    /**
     * Setea printerActive
     *
     * @param printerActive printerActive
     */
    public void setPrinterActive(boolean printerActive) {
        this.printerActive = printerActive;
    }

    public boolean isPpadActive() {
        return ppadActive;
    }

    /**
     * Setea ppadActive
     *
     * @param ppadActive ppadActive
     */
    public void setPpadActive(boolean ppadActive) {
        // With the pinpad disabled the call is ignored, so ppadActive keeps its starting value
        // false.
        if (Utils.IS_PINPAD_HABILITADO) {
            this.ppadActive = ppadActive;
        }
    }

    /**
     * Resets payment and finish state on top of the base clearData. seteoNip, entryMethod, badre,
     * isoCode, tokens, warningList and the voucher counters are not touched.
     */
    public void clearData() {
        super.clearData();
        setSearchPoints(false);
        isFirstAttempt = true;
        printerActiveOnFinish = false;
        setPrinterActiveOnCheck(false);
        printerActive = false;
        printFinish = false;
        errorCode = 0;
        // This has no effect while the pinpad is disabled; ppadActive is then already false.
        setPpadActive(false);
        setPpadConfirm(false);
        setMsrActive(false);
        isValidMaxPayment = null;
        cashDrawerActive = false;
        cancelPinpadCode = null;
        multiType = null;
        ppadCancel = false;
        setModelActive(null);
        isReadCard = false;
        // field is cleared, so callbacks that run after clearData see null for it.
        field = null;
    }

    public void validateConcomitantMode() {
    }


    /**
     * No procesa pagos de franqueo; siempre devuelve false.
     *
     * @param ticket     Informacion del ticket a pagar.
     */
    @Override
    public boolean processPaymentsFranking(TicketData ticket) {
        return false;
    }

    /**
     * Setea si se pudo concretar la impresion de finalizacion.
     *
     * @param printFinish printFinish
     */
    public void setPrintFinish(boolean printFinish) {
        // doAfterFinishingTransaction fires the finished event only once this is true.
        this.printFinish = printFinish;
    }

    public boolean isPrinterActiveOnFinish() {
        return printerActiveOnFinish;
    }

    public TicketData getFinishingTicket() {
        return finishingTicket;
    }

    public boolean isPrinterActiveOnCheck() {
        return printerActiveOnCheck;
    }

    /**
     * Setea printerActiveOnCheck
     *
     * @param printerActiveOnCheck printerActiveOnCheck
     */
    public void setPrinterActiveOnCheck(boolean printerActiveOnCheck) {
        logger.debug("printerActiveOnCheck:" + printerActiveOnCheck);
        this.printerActiveOnCheck = printerActiveOnCheck;
    }

    /**
     * Procesa los errores de pinpad
     *
     * @param event Evento con los datos del error.
     */
    public void processPinpadError(EmvKitShowErrorEvent event) {
        // Acts only for response code 10105 or EMV kit code 99; any other error is ignored. The
        // response code must not be null.
        if (event.getResponseCode().equalsIgnoreCase("10105") || (event.getEmvKitCode() != null && event.getEmvKitCode().equals("99"))) {
            String message = EmvKitUtils.getMessage("payments", event.getResponseMessage());

            // Ignored while an original card payment authorization is saved.
            if (savedAdditionalData.get("originalCardPaymentAuthorization") != null) {
                return;
            } else if (!isPpadPtsBancomer(savedAdditionalData) && !isPpadPtsMasterCard(savedAdditionalData) || event.getResponseMessage().equals(Messages.get("pinpad.error.declinada.EMV"))) {
                if (isPpadConfirm()) {
                    return;
                } else if (isPpadCancel()) {
                    cancelPinpadResponse(null);
                } else if (event.getResponseMessage().equals("pinpad.aviso.error.comunicacion") || event.getResponseMessage().equals("Comando no reconocido") || event.getResponseMessage().equals("pinpad.error.Z4") || event.getResponseMessage().equals("Comunicación cerrada con éxito") || event.getResponseMessage().equals("E5 Fallo Resultados EMV") || event.getResponseMessage().equals("error.pinpad.read.c53.E5") || event.getResponseMessage().equals("error.pinpad.read.c54.99") || event.getResponseMessage().equals("pinpad.error.ingreso") || event.getResponseMessage().equals(Messages.get("pinpad.error.declinada.EMV"))) {
                    String messa = Messages.get("special.pinpad.error");
                    String messaWarning = "";

                    if (Util.IS_JAVAFX) {
                        // JavaFX message: the localized payments.<message without spaces> text
                        // above the generic pinpad error; two messages are shown as they are, and
                        // the E5 message gets the generic text appended.
                        messa = Messages.get("payments." + event.getResponseMessage().replaceAll(" ", "")) + "\n" + messa;

                        if (event.getResponseMessage().equals("Comunicación cerrada con éxito") || event.getResponseMessage().equals("Comando no reconocido")) {
                            messa = event.getResponseMessage();
                        } else if (event.getResponseMessage().equals("E5 Fallo Resultados EMV")) {
                            messa = event.getResponseMessage() + "\n" + Messages.get("special.pinpad.error");
                        }
                    } else {
                        messaWarning = "Comunicación cerrada con éxito";
                    }

                    // With JavaFX the warning message closes before the error popup; otherwise a
                    // type 2 announcement shows the fixed text.
                    if (Util.IS_JAVAFX) {
                        fire(new CloseWarningMessageEvent());
                    } else {
                        fire(new ShowAnnounceLiverpoolEvent(2, messaWarning));
                    }
                    final String messageFinal = messa;
                    fire(new ErrorOccurredEvent(new Exception(messageFinal), null, new PopupCallback() {
                        public void execute() {
                            setPpadActive(true);
                            cancelPinpad();
                            fire(new HideProcessingPaymentEvent());
                        }
                    }));
                } else if (event.getResponseMessage().equals("E5 Fallo Resultados EMV")) {
                    if (Util.IS_JAVAFX) {
                        fire(new ShowAnnounceLiverpoolEvent(3, event.getResponseMessage()));
                    } else {
                        fire(new ShowAnnounceLiverpoolEvent(2, event.getResponseMessage()));
                    }
                    final String messageFinal = Messages.get("special.pinpad.error");
                    fire(new ErrorOccurredEvent(new Exception(messageFinal), null, new PopupCallback() {
                        public void execute() {
                            setPpadActive(true);
                            cancelPinpad();
                            fire(new HideProcessingPaymentEvent());
                        }
                    }));
                } else {
                    if (Util.IS_JAVAFX) {
                        fire(new ShowAnnounceLiverpoolEvent(3, message));
                    } else {
                        fire(new ShowAnnounceLiverpoolEvent(2, message));
                    }
                }
            } else if (event.getResponseMessage().equals("pinpad.error.ingreso")) {

                // Points flow: an input error gets the same popup; any other error falls back to
                // reading the card for the points amount in ptsBcomerAmount.
                String messa = Messages.get("special.pinpad.error");
                String messaWarning = "";

                if (Util.IS_JAVAFX) {
                    messa = Messages.get("payments." + event.getResponseMessage().replaceAll(" ", "")) + "\n" + messa;
                } else {
                    messaWarning = Messages.get("payments." + event.getResponseMessage().replaceAll(" ", ""));
                }

                if (Util.IS_JAVAFX) {
                    fire(new CloseWarningMessageEvent());
                } else {
                    fire(new ShowAnnounceLiverpoolEvent(2, messaWarning));
                }

                final String messageFinal = messa;
                fire(new ErrorOccurredEvent(new Exception(messageFinal), null, new PopupCallback() {
                    public void execute() {
                        setPpadActive(true);
                        cancelPinpad();
                        fire(new HideProcessingPaymentEvent());
                    }
                }));
            } else {
                // The points search is over; the card is read with type 1 and no BIN read.
                setSearchPoints(false);
                VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(event.getStoreId(), event.getTerminalId());
                PinpadReadCardDTO dto = new PinpadReadCardDTO();
                dto.setTransactionType(new Integer(1));
                dto.setReadBin(false);

                //Caso Puntos MasterCard
                if (isPpadPtsMasterCard(savedAdditionalData)) {
                    // MASTER CARD
                    String ptsMasterCardAmt = (String) savedAdditionalData.get("ptsBcomerAmount");
                    dto.setAmount(ptsMasterCardAmt);
                } else {
                    //Puntos Bancomer
                    String ptsBcomerAmt = (String) savedAdditionalData.get("ptsBcomerAmount");
                    dto.setAmount(ptsBcomerAmt);
                }

                fire(new PinpadOnlyReadCardEvent(requestMessage, dto));
            }
        }
    }

    private boolean isPpadPtsBancomer(Map additionalData) {
        // True only when the key holds Boolean TRUE; a value of another type throws
        // ClassCastException.
        if (additionalData.get("puntosBancomerAccepted") != null) {
            Boolean pba = ((Boolean) additionalData.get("puntosBancomerAccepted")).booleanValue();
            if (pba) {
                return true;
            }
        }
        return false;
    }

    private boolean isPpadPtsMasterCard(Map additionalData) {
        if (additionalData.get("puntosMasterCardAccepted") != null) {
            Boolean pma = ((Boolean) additionalData.get("puntosMasterCardAccepted")).booleanValue();
            if (pma) {
                return true;
            }
        }
        return false;
    }

    /**
     * Procesa la cancelacion de pinpad
     *
     * @param e Evento recibido
     */
    public void cancelPinpadResponse(PinpadCancelResponseEvent e) {

        // Closes the payment screen, sends a user cancel with an empty request message, runs
        // confirmPayments(false) with errors only logged, then clears data.
        fire(new HideProcessingPaymentEvent());
        fire(new CloseWarningMessageEvent());
        PinpadCancelEvent pce = new PinpadCancelEvent(new VtolCrDbRequestMessage());
        pce.setUserEvent(true);
        pce.setVtolCode("-1");
        fire(pce);

        try {
            confirmPayments(false);
        } catch (Exception ee) {
            logger.error(ee);
        }

        clearData();
    }

    public boolean isPpadConfirm() {
        return ppadConfirm;
    }

    /**
     * Setea ppadConfirm
     *
     * @param ppadConfirm ppadConfirm
     */
    public void setPpadConfirm(boolean ppadConfirm) {
        this.ppadConfirm = ppadConfirm;
    }


	@SuppressWarnings("unchecked")
    public void processReverseFortyEvent(VtolReverseFortyEvent event) {
        // Bancomer / MasterCard points payments without tokens are not reversed here
        if ((isPpadPtsBancomer(savedAdditionalData) || isPpadPtsMasterCard(savedAdditionalData))
                && savedAdditionalData.get("tokens") == null) {
        	return;
        }

        // Other events become a card payment for the event's amount with pinpad entry, the confirm
        // message flag and the event's reverse tokens.
        if(EmvKitUtils.isRev20(event)){
            pinpadRev20();
        }else{
            Map additionalData = new HashMap();
            additionalData.put("entryMethod", EntryMethodData.PPAD);
            additionalData.put("cardPaymentConfirmMessage", true);
            additionalData.put("tokens", EmvKitUtils.getBase64reverseTokens(event));

            addCardPayment(EmvKitUtils.getEventAmount(event), false, additionalData);
        }
    }

    /**
     * Cancelling while the invitation or the invoice is accepted only turns that answer off and
     * resumes the finish; the base cancel runs once neither is TRUE. Example: with both TRUE and
     * nothing setting them again, the third cancel reaches the base cancel.
     */
    public void cancelTransaction(String cancelationCode, String cancelText) {

        if (savedFinishTransactionAdditionalData.containsKey("isAcceptedInvitation") &&
                (Boolean)savedFinishTransactionAdditionalData.get("isAcceptedInvitation")) {
            savedFinishTransactionAdditionalData.put("isAcceptedInvitation", false);
            doFinishTransaction(savedFinishTransactionAdditionalData);
        } else if(savedFinishTransactionAdditionalData.containsKey("invoiceAccepted") && (Boolean)savedFinishTransactionAdditionalData.get("invoiceAccepted")){
        	savedFinishTransactionAdditionalData.put("invoiceAccepted", false);
            doFinishTransaction(savedFinishTransactionAdditionalData);
        } else {
            super.cancelTransaction(cancelationCode, cancelText);
        }
    }

	@Override
	public void cancelModel(TerminalRepresentation  terminalRepresentation) {
		TerminalLiverpoolRepresentation termRepreLiv = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
		TicketDataLiverpool ticketLiv = (TicketDataLiverpool) terminalRepresentation.getSessionData().getTicket();
		// A ticket with a watch account number marks the passed representation as transferred; the
		// ticket comes from the parameter, the warnings from getTerminalRepresentation().
		if(ticketLiv.getWatchAccountNumber() != null){
	        terminalRepresentation.setTransferredTx(true);
		}
		// The base cancel runs here only when there is no warning list. With a list, the warning
		// check cancels the model once its warnings are closed.
		validateShowMsgWarning(termRepreLiv, true);
		if(termRepreLiv.getWarningList() == null){
		    super.cancelModel(terminalRepresentation);
		}
	}
	

	public boolean isMsrActive() {
		return msrActive;
	}

	public void setMsrActive(boolean msrActive) {
		this.msrActive = msrActive;
	}
    private void fireOpenCashdrawerLiverpoolEvent() {
        logger.error("Inicia apertura de cajon...");
        // The flag is also set here, so a direct call still keeps the drawer to one opening.
        this.cashDrawerActive = true;
        fire(new OpenCashdrawerLiverpoolEvent(getTerminalRepresentationLvp().getAssignedCashDrawer()));
    }

    public boolean isCashDrawerActive() {
        return cashDrawerActive;
    }

    public void setCashDrawerActive(boolean cashDrawerActive) {
        this.cashDrawerActive = cashDrawerActive;
    }
    
    @Override
	protected DecimalNumber validatePaymentAmount(String amount) {
		// Null or blank gives null; "." is read as "000" and a leading dot gets a 0, so ".5"
		// becomes "0.5". A value DecimalNumber cannot parse throws error.payment.amount.invalid;
		// one failing AMOUNT_PATTERN or with more than two decimals clears data and throws
		// error.payment.amount.
		if (amount == null || "".equals(amount.trim())) {
			return null;
		}
		
		String monto = amount;
		if (amount.equals(".")){
			monto = "000";
		} else if (amount.substring(0,1).equals(".")){
			monto = new StringBuffer().append("0").append(amount).toString();
		}
		
		if (!StringUtils.isNumeric(monto)) {
		}
	    
	    DecimalNumber newAmount = DecimalNumber.ZERO;
	    
		try{
			newAmount = new DecimalNumber(monto);
		} catch (NumberFormatException nfe) {
			throw new ValidationException("error.payment.amount.invalid");
	    }

	    if(ValidatorUtils.AMOUNT_PATTERN.matcher(monto).matches() == false  || newAmount.getScale() > 2){
	    	clearData();
		    throw new ValidationException("error.payment.amount");
    	}
    	 
		return newAmount.newScale();
	}

	private List getWarningSupervisor(AuthorizationsRepresentation authorizationsRepresentation) {
		List warningLayouList = null;
		// A non-null representation needs at least one authorization request; the first must be
		// AuthorizationRequestData for its warningList to be used, otherwise null is returned.
		if(authorizationsRepresentation != null 
				&& authorizationsRepresentation.getAuthorizationRequests().get(0) != null 
				&& authorizationsRepresentation.getAuthorizationRequests().get(0) instanceof AuthorizationRequestData){
			AuthorizationRequestData authData = (AuthorizationRequestData) authorizationsRepresentation.getAuthorizationRequests().get(0);
			Map addInfo = authData.getAdditionalInformation();
			if(addInfo != null && addInfo.get("warningList") != null){
				warningLayouList = (List) addInfo.get("warningList");
			}
		}
		return warningLayouList;
	}

	@Override
	public void finishTransaction(final Map additionalData) {
        // Runs doFinishTransaction as a Task; the dialog callbacks above call it directly instead.
        push(new Task() {
            @Override
            public void execute(long taskId) {
                PaymentsLiverpoolModel.this.doFinishTransaction(additionalData);
            }
        });
	}

	@Override
	public void whenCloseWarningMessage(EventHandler eventHandler) {
		// Registers the handler for CloseWarningMessageEvent; the class is resolved by name on
		// first use and cached in its static field. The other registrations below follow the same
		// pattern.
		addEventHandler((class$com$synthesis$bridge$liverpool$pos$models$events$CloseWarningMessageEvent == null? (class$com$synthesis$bridge$liverpool$pos$models$events$CloseWarningMessageEvent = class$("com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent")) : class$com$synthesis$bridge$liverpool$pos$models$events$CloseWarningMessageEvent), eventHandler);
	}

	/**
	 * AdditionalDataFinishEvent is fired on card business errors, right before the error popup.
	 */
	public  void whenAdditionalDataFinish(EventHandler eventHandler) {
		addEventHandler((class$com$synthesis$bridge$liverpool$pos$query$events$AdditionalDataFinishEvent == null? (class$com$synthesis$bridge$liverpool$pos$query$events$AdditionalDataFinishEvent = class$("com.norvimex.bridge.liverpool.pos.query.events.AdditionalDataFinishEvent")) : class$com$synthesis$bridge$liverpool$pos$query$events$AdditionalDataFinishEvent), eventHandler);
	}

	/**
	 * GetAmountEvent is fired by the payment tasks when a confirmAmount field is requested.
	 */
	public void whenGetCouponAmountEvent(EventHandler eventHandler) {
	        addEventHandler((class$com$synthesis$bridge$liverpool$pos$payment$events$GetAmountEvent == null? (class$com$synthesis$bridge$liverpool$pos$payment$events$GetAmountEvent = class$("com.norvimex.bridge.liverpool.pos.payment.events.GetAmountEvent")) : class$com$synthesis$bridge$liverpool$pos$payment$events$GetAmountEvent), eventHandler);
	    }

	 /**
	  * ReturnToSalesLiverpoolEvent is fired by returnToSelect for monedero sales.
	  */
	 @Override
	    public void whenReturnToSalesLiverpoolEvent(EventHandler handler) {
	        addEventHandler((class$com$synthesis$bridge$liverpool$pos$sale$ReturnToSalesLiverpoolEvent == null? (class$com$synthesis$bridge$liverpool$pos$sale$ReturnToSalesLiverpoolEvent = class$("com.norvimex.bridge.liverpool.pos.sale.ReturnToSalesLiverpoolEvent")) : class$com$synthesis$bridge$liverpool$pos$sale$ReturnToSalesLiverpoolEvent), handler);
	    }

	/**
	 * AddItemListEvent is fired after take-and-return refunds are finished.
	 */
	@Override
	public void whenAddItemListEvent(EventHandler eventHandler) {
	    addEventHandler((class$com$synthesis$bridge$liverpool$pos$sale$events$AddItemListEvent == null? (class$com$synthesis$bridge$liverpool$pos$sale$events$AddItemListEvent = class$("com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent")) : class$com$synthesis$bridge$liverpool$pos$sale$events$AddItemListEvent), eventHandler);
	}

    /**
     * OpenCashdrawerLiverpoolEvent comes from doAfterFinishingTransaction, once per paid ticket
     * that asks for the drawer.
     */
    @Override
    public void whenOpenCashdrawerLiverpool(EventHandler handler) {
    	addEventHandler((class$com$synthesis$bridge$liverpool$pos$models$events$OpenCashdrawerLiverpoolEvent == null? (class$com$synthesis$bridge$liverpool$pos$models$events$OpenCashdrawerLiverpoolEvent = class$("com.norvimex.bridge.liverpool.pos.models.events.OpenCashdrawerLiverpoolEvent")) : class$com$synthesis$bridge$liverpool$pos$models$events$OpenCashdrawerLiverpoolEvent), handler);
    }

	/**
	 * PinpadLoadExceptionBinsResponseEvent is fired by validateUpdateExceptionBins after a finish.
	 */
	@Override
	public void whenPinpadLoadExceptionBinsResponse(EventHandler handler) {
		addEventHandler((class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadLoadExceptionBinsResponseEvent == null? (class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadLoadExceptionBinsResponseEvent = class$("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsResponseEvent")) : class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadLoadExceptionBinsResponseEvent), handler);
	}

	/**
	 * ShowWarningEvent carries both warning lists and single warning texts from this model.
	 */
	@Override
	public void whenShowWarning(EventHandler handler) {
	    addEventHandler((class$com$synthesis$bridge$liverpool$pos$sale$events$ShowWarningEvent == null? (class$com$synthesis$bridge$liverpool$pos$sale$events$ShowWarningEvent = class$("com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent")) : class$com$synthesis$bridge$liverpool$pos$sale$events$ShowWarningEvent), handler);
	}
 
	/**
	 * PinpadConfirmEvent carries card confirmations, points confirmations and coded cancellations.
	 */
	@Override
	public void whenPinpadConfirmRequired(EventHandler handler) {
	    addEventHandler((class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadConfirmEvent == null? (class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadConfirmEvent = class$("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent")) : class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadConfirmEvent), handler);
	}



	/**
	 * PinpadCancelEvent carries the plain cancellations from cancelPinpad and
	 * cancelPinpadResponse.
	 */
	@Override
	public void whenPinpadCancel(EventHandler handler) {
	    addEventHandler((class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadCancelEvent == null? (class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadCancelEvent = class$("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent")) : class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadCancelEvent), handler);

	}

	/**
	 * PinpadStartInjectKeysEvent comes from validateInjectKeys.
	 */
	@Override
	public void whenPinpadStartInjectKeys(EventHandler handler) {
	    addEventHandler((class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadStartInjectKeysEvent == null? (class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadStartInjectKeysEvent = class$("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent")) : class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadStartInjectKeysEvent), handler);

	}
	
	/**
	 * ShowCouponsEvent is fired when a finished ticket has CRM coupon promotions; finishing
	 * continues from its callback.
	 */
	@Override
	public void whenShowCoupons(EventHandler handler) {
	    addEventHandler((class$com$synthesis$bridge$liverpool$pos$sale$events$ShowCouponsEvent == null? (class$com$synthesis$bridge$liverpool$pos$sale$events$ShowCouponsEvent = class$("com.norvimex.bridge.liverpool.pos.sale.events.ShowCouponsEvent")) : class$com$synthesis$bridge$liverpool$pos$sale$events$ShowCouponsEvent), handler);

	}

	/**
	 * ReturnToSelectPerformedEvent is fired by returnToSelect when the sale is not a monedero
	 * sale.
	 */
	@Override
	public void whenReturnToSelectPerformedEvent(EventHandler handler) {
	    addEventHandler((class$com$synthesis$bridge$liverpool$pos$sale$ReturnToSelectPerformedEvent == null? (class$com$synthesis$bridge$liverpool$pos$sale$ReturnToSelectPerformedEvent = class$("com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent")) : class$com$synthesis$bridge$liverpool$pos$sale$ReturnToSelectPerformedEvent), handler);

	}


	/**
	 * BrowserFinishedEvent is fired on back from the browser position list.
	 */
	@Override
	public void whenBrowserFinishedEvent(EventHandler handler) {
	    addEventHandler((class$com$synthesis$bridge$liverpool$pos$browser$events$BrowserFinishedEvent == null? (class$com$synthesis$bridge$liverpool$pos$browser$events$BrowserFinishedEvent = class$("com.norvimex.bridge.liverpool.pos.browser.events.BrowserFinishedEvent")) : class$com$synthesis$bridge$liverpool$pos$browser$events$BrowserFinishedEvent), handler);

	}


	protected void handleEvent(TaskQueuedEvent event) {
	}

	/**
	 * TransactionDiscountAppliedEvent is fired by applyTransactionDiscount.
	 */
	@Override
	public void whenTransactionDiscountApplied(EventHandler eventHandler) {
	    addEventHandler((class$com$synthesis$bridge$pos$sale$events$TransactionDiscountAppliedEvent == null? (class$com$synthesis$bridge$pos$sale$events$TransactionDiscountAppliedEvent = class$("com.norvimex.bridge.pos.sale.events.TransactionDiscountAppliedEvent")) : class$com$synthesis$bridge$pos$sale$events$TransactionDiscountAppliedEvent), eventHandler);
	}


	/**
	 * AdditionalDataRequestLiverpoolEvent carries the finish data dialogs, with the saved finish
	 * data attached.
	 */
	@Override
	public void whenAdditionalDataRequestLiverpool(EventHandler eventHandler) {
		addEventHandler((class$com$synthesis$bridge$liverpool$pos$messages$additionaldata$events$AdditionalDataRequestLiverpoolEvent == null? (class$com$synthesis$bridge$liverpool$pos$messages$additionaldata$events$AdditionalDataRequestLiverpoolEvent = class$("com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataRequestLiverpoolEvent")) : class$com$synthesis$bridge$liverpool$pos$messages$additionaldata$events$AdditionalDataRequestLiverpoolEvent), eventHandler);
	}

	/**
	 * ShowAnnounceLiverpoolEvent carries the pinpad announcements, with a numeric type that
	 * depends on whether JavaFX is in use.
	 */
	@Override
	public void whenShowAnnounceLiverpool(EventHandler eventHandler) {
	    addEventHandler((class$com$synthesis$bridge$liverpool$pos$models$events$ShowAnnounceLiverpoolEvent == null? (class$com$synthesis$bridge$liverpool$pos$models$events$ShowAnnounceLiverpoolEvent = class$("com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent")) : class$com$synthesis$bridge$liverpool$pos$models$events$ShowAnnounceLiverpoolEvent), eventHandler);
	}

	/**
	 * PinpadOnlyReadCardEvent is fired for card reads in the card, monedero and points flows.
	 */
	@Override
	public void whenPinpadOnlyReadCard(EventHandler eventHandler) {
	    addEventHandler((class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadOnlyReadCardEvent == null? (class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadOnlyReadCardEvent = class$("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent")) : class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadOnlyReadCardEvent), eventHandler);
	}


	/**
	 * AdditionalDataRequestEvent carries the generic input and list dialogs.
	 */
	@Override
	public void whenAdditionalDataRequest(EventHandler eventHandler) {
	    addEventHandler((class$com$synthesis$bridge$pos$messages$additionaldata$events$AdditionalDataRequestEvent == null? (class$com$synthesis$bridge$pos$messages$additionaldata$events$AdditionalDataRequestEvent = class$("com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent")) : class$com$synthesis$bridge$pos$messages$additionaldata$events$AdditionalDataRequestEvent), eventHandler);

	}

    /**
     * ReturnPaymentEvent is fired on back from the card data dialog shown after warnings.
     */
    public void whenReturnPayment(EventHandler eventHandler) {
        addEventHandler((class$com$synthesis$bridge$liverpool$pos$payment$events$ReturnPaymentEvent == null? (class$com$synthesis$bridge$liverpool$pos$payment$events$ReturnPaymentEvent = class$("com.norvimex.bridge.liverpool.pos.payment.events.ReturnPaymentEvent")) : class$com$synthesis$bridge$liverpool$pos$payment$events$ReturnPaymentEvent), eventHandler);
    }

	/**
	 * PinpadLoadPinBlockEvent is fired when the activity asks for a PIN during a card payment.
	 */
	@Override
	public void whenPinpadLoadPinBlockEvent(EventHandler eventHandler) {
		addEventHandler((class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadLoadPinBlockEvent == null? (class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadLoadPinBlockEvent = class$("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadPinBlockEvent")) : class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadLoadPinBlockEvent), eventHandler);
	}


	public boolean isPpadCancel() {
		return ppadCancel;
	}

	public void setPpadCancel(boolean ppadCancel) {
		this.ppadCancel = ppadCancel;
	}


    public String getModelActive() {
		return modelActive;
	}

	public void setModelActive(String modelActive) {
		this.modelActive = modelActive;
	}

	@Override
	public void whenAdditionalDataInputCard(EventHandler eventHandler) {
		addEventHandler((class$com$synthesis$bridge$liverpool$pos$events$AdditionalDataInputCardEvent == null? (class$com$synthesis$bridge$liverpool$pos$events$AdditionalDataInputCardEvent = class$("com.norvimex.bridge.liverpool.pos.events.AdditionalDataInputCardEvent")) : class$com$synthesis$bridge$liverpool$pos$events$AdditionalDataInputCardEvent), eventHandler);
	}

    /**
     * Static cache for the registrations above; each field stays null until class$ fills it on
     * first use.
     */
    static Class class$com$synthesis$bridge$liverpool$pos$models$events$CloseWarningMessageEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$query$events$AdditionalDataFinishEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$payment$events$GetAmountEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$sale$ReturnToSalesLiverpoolEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$sale$events$AddItemListEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$models$events$OpenCashdrawerLiverpoolEvent;
	static Class class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadLoadExceptionBinsResponseEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$sale$events$ShowWarningEvent;
	static Class class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadConfirmEvent;
	static Class class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadCancelEvent;
	static Class class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadStartInjectKeysEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$sale$events$ShowCouponsEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$sale$ReturnToSelectPerformedEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$browser$events$BrowserFinishedEvent;
	static Class class$com$synthesis$bridge$pos$sale$events$TransactionDiscountAppliedEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$messages$additionaldata$events$AdditionalDataRequestLiverpoolEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$models$events$ShowAnnounceLiverpoolEvent;
    static Class class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadOnlyReadCardEvent;
	static Class class$com$synthesis$bridge$pos$messages$additionaldata$events$AdditionalDataRequestEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$payment$events$ReturnPaymentEvent;
	static Class class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadLoadPinBlockEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$events$AdditionalDataInputCardEvent;

  @Override
  public void whenAdditionalDataCancelPinpad(EventHandler eventHandler) {
    // These registrations pass the class literal directly.
    addEventHandler(AdditionalDataCancelPinpadEvent.class, eventHandler);
  }

  /**
   * HideProcessingPaymentLiverpoolEvent wraps a JavaFX announcement in showPinpadAnnounce.
   */
  @Override
  public void whenHideProcessingPaymentLiverpool(EventHandler eventHandler) {
    addEventHandler(HideProcessingPaymentLiverpoolEvent.class, eventHandler);
  }
  
  /**
   * Fired by doAfterFinishingTransaction when the ticket has a green-mortgage URL and no sastreria
   * URL.
   */
  public void whenTransactionFinishedGreenMortgage(EventHandler eventHandler) {
    addEventHandler(TransactionFinishedGreenMortgageEvent.class ,eventHandler);
  }
  
  /**
   * Fired by doAfterFinishingTransaction when the ticket has a sastreria URL.
   */
  public void whenTransactionFinishedSastreria(EventHandler eventHandler){
    addEventHandler(TransactionFinishedSastreriaEvent.class ,eventHandler);
  }

  @Override
  public boolean isSeteoNip() {
    return seteoNip;
  }

  @Override
  public void setSeteoNip(boolean seteoNip) {
    this.seteoNip = seteoNip;
  }

  public void setSearchPoints(boolean searchPoints) {
    this.searchPoints = searchPoints;
  }

  public boolean isSearchPoints() {
    return searchPoints;
  }

  @Override
  public void readCardPoints(PinpadResponseEvent event) {
    // Reads the card for the points amount saved in ptsBcomerAmount: transaction type 1, no BIN
    // read, and searchPoints cleared before the read is fired.
    VtolCrDbRequestMessage vtolCrDbRequestMessage = EmvKitUtils.getVtolCrDbRequestMessage(event.getStoreId(), event.getTerminalId());
    
    PinpadReadCardDTO pinpadReadCardDTO = new PinpadReadCardDTO();
    pinpadReadCardDTO.setTransactionType(new Integer(1));
    pinpadReadCardDTO.setReadBin(false);

    if (isPpadPtsMasterCard(savedAdditionalData)){
      String ptsMasterCardAmt = (String) savedAdditionalData.get("ptsBcomerAmount");
      pinpadReadCardDTO.setAmount(ptsMasterCardAmt);
    } else{
      String ptsBcomerAmt = (String) savedAdditionalData.get("ptsBcomerAmount");
      pinpadReadCardDTO.setAmount(ptsBcomerAmt);
    }
    setSearchPoints(false);
    fire(new PinpadOnlyReadCardEvent(vtolCrDbRequestMessage, pinpadReadCardDTO));
  }

  /**
   * Completa los datos de canal y subcanal de venta con los valores de la configuracion del POS.
   */
  private void validateVADData(){
    // Nothing is filled when the BPOSCONF configuration or its configurator is missing.
    XMLBPOSConfigurator posConf = (XMLBPOSConfigurator) ConfiguratorHelperPOS.getInstance().getConfig("BPOSCONF");
    if (posConf != null && posConf.getBposConfigurator() != null){
      // Channel and subchannel are filled from the configuration only when absent;
      // campoLibreReconocimiento is replaced by the configured value only when a value is already
      // present.
      String canalVenta = (String) savedFinishTransactionAdditionalData.get("canalDeVenta");
      if (canalVenta == null){
        savedFinishTransactionAdditionalData.put("canalDeVenta", posConf.getBposConfigurator().getCanalVenta());
      }
      String subCanalVenta = (String) savedFinishTransactionAdditionalData.get("subCanalDeVenta");
      if (subCanalVenta == null){
        savedFinishTransactionAdditionalData.put("subCanalDeVenta", posConf.getBposConfigurator().getSubCanalVenta());
      }
      String campoLibreReconocimiento = (String) savedFinishTransactionAdditionalData.get("campoLibreReconocimiento");
      if (campoLibreReconocimiento != null){
        savedFinishTransactionAdditionalData.put("campoLibreReconocimiento", posConf.getBposConfigurator().getCampoLibreReconocimiento());
      }
    }
  }

    /**
     * Resolves a class by name for the class$ fields; a missing class becomes a NoClassDefFoundError.
     */
    private static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
