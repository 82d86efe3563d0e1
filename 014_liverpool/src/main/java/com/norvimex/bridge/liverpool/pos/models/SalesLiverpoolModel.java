/*
 * Runs the sale and refund flow on top of the inherited sales model. Each public operation queues
 * a Task that calls the current core activity with the accumulated savedAdditionalData. The core's
 * data, choice, list, authorization and business exceptions become UI events, and their callbacks
 * call the same operation again with the answers merged in. beforeOperation appends snapshots of
 * savedAdditionalData to stackList, and goToSelection and goToItem pop them to replay an earlier
 * step when the user goes back. After an item is added, warnings, warranty, insurance, coverage
 * and check-box menus follow; totalizing leads to payment selection, a direct finish or
 * cancellation, and pinpad flags coordinate cancelling or confirming a card read.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.sale.ISalesLiverpoolModel;
import com.norvimex.bridge.pos.models.SalesModel;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataBrowserRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalBrowserRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.PickMixDataListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.pos.browser.events.ShowBrowserEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuRequestEvent;
import com.norvimex.bridge.liverpool.pos.messages.authorization.events.AuthorizationRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.presenters.events.ValidatePrinterStatusEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.liverpool.pos.utils.Utils;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithOutCancel;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.CheckBoxRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningData;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyData;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.entities.items.EsquemaSamsung;
import com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.HideProcessingItemEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowPickAndMixMenuEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarrantyListEvent;
import com.norvimex.bridge.liverpool.pos.selection.events.OnHideServiceEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.scale.events.ReadScaleWeightEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.sale.events.AddItemTaskFinishedEvent;
import com.norvimex.bridge.pos.sale.events.AddItemTaskStartedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.warranty.events.WarrantyCanceledEvent;
import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.activities.SellingLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalChoiceRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataExceptionsRepresentation;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListFinishedEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import java.util.Iterator;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.liverpool.bcore.business.activities.SelectTransactionLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.util.ValidatorLiverpoolUtils;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.CleanTrainingDataEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.FinishWithoutPaymentEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ItemGiftChangedEvent;
import com.norvimex.bridge.pos.sale.events.ItemDiscountAppliedEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemEvent;
import java.io.Serializable;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToOptionSelectedEvent;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.sale.events.PromoOptionChangedEvent;
import com.norvimex.bridge.bcore.business.representations.SessionData;
import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationsRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindItemsListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.requests.AuthorizationRequestData;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.config.xml.XMLBPOSConfigurator;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.utils.ConfiguratorHelperPOS;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;
import com.norvimex.bridge.liverpool.bcore.entities.items.Esquema;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.pinpadConnector.dto.PinpadConfirmDTO;


/**
 * Lists and maps are used raw throughout and filled through casts, so the unchecked warnings those
 * casts and puts raise are suppressed for the whole class.
 */
@SuppressWarnings(value = "unchecked")
public class SalesLiverpoolModel extends SalesModel implements ISalesLiverpoolModel{

    /**
     * Name of the field the core asked for most recently. Every request handler sets it, retry and
     * back paths read it (for example to remove that key from savedAdditionalData before
     * retrying), and resetValues clears it.
     */
    private String field;
    /**
     * One-based position, within the list handed to addItemList, of the item the core's last list
     * exception points at: a value of 3 means items.get(2). resetValues does not clear it, so
     * error handlers can still use it after a reset.
     */
    private Integer exceptionIndex;
    /**
     * History of savedAdditionalData copies appended by beforeOperation. Going back removes the
     * newest entry and restores the one before it, so the history needs at least two entries
     * before a step can be replayed.
     */
    private List stackList = new ArrayList();
    /**
     * Code of the item being processed. addItem sets it from a non-null code, list handlers may
     * overwrite it from the request's additional information, and resetValues nulls it.
     */
    protected String itemCode;
    /**
     * Code of the last item given to addItem with a non-null code. resetValues leaves it alone, so
     * warranty, insurance and coverage callbacks can still send it back as itemBarcode after the
     * item itself has been added and the values reset.
     */
    private String itemCodeOrig;
    /**
     * Flag exposed through isScaleUsed and setScaleUsed and cleared by resetValues.
     */
    private boolean scaleUsed;

    /**
     * Sequence numbers of voided items, copied from the representation after totalizing. voidItems
     * consumes them once every pending warning has been acknowledged and then sets the field back
     * to null.
     */
    private List voidItemsList = null;
    /**
     * Queue of WarningData shown one popup at a time. The head is removed after each
     * acknowledgement, and the field is set to null once the queue is empty.
     */
    private List warningList = null;
    /**
     * Selects how cancelPinpad ends a pinpad session: when null, a plain cancel event is sent;
     * when set, the code is sent as both code and ISO code of a confirm message instead.
     */
    private String cancelPinpadCode;
    /**
     * cancelPinpad does nothing unless this is true. It is set when the core asks for card data
     * through the pinpad and reset by clearData.
     */
    private boolean ppadActive = false;
    /**
     * When true, processPinpadError returns without reacting to the error.
     */
    private boolean ppadConfirm = false;
    /**
     * Set by cancelPinpad when it sends a confirm. Afterwards a pinpad error answers with
     * cancelPinpadResponse, and one announce message closes the payment screens.
     */
    private boolean ppadCancel = false;

    private Boolean isRefundOMS;
    private Map additionalDataOrig;
    private Boolean isRefundHV;

    /**
     * Values that must survive going back: goToSelection merges them into whichever snapshot it
     * restores, so an automatic answer such as cdpRefundReadSaleType is not lost when an older
     * snapshot replaces savedAdditionalData.
     */
    private Map devRobustData = new HashMap();

    static Class class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent;
    static Class class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent;
    /**
     * Cached Class of the pinpad cancel event. whenPinpadCancel resolves it by name through class$
     * on first use and reuses it afterwards.
     */
    static Class class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadCancelEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$messages$additionaldata$events$AdditionalDataChoiceRequestEvent;
    static Class class$com$synthesis$bridge$pos$messages$additionaldata$events$AdditionalDataRequestEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$ReturnToSelectPerformedEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$events$AddItemListEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$events$AddItemListFinishedEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$events$ItemGiftChangedEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$events$ShowWarrantyListEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$events$ShowWarningEvent;
    static Class class$com$synthesis$bridge$pos$sale$events$AddItemEvent;
    static Class class$com$synthesis$bridge$pos$warranty$events$WarrantyCanceledEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$presenters$events$ValidatePrinterStatusEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$events$HideProcessingItemEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$browser$events$ShowBrowserEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$ReturnToOptionSelectedEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$messages$additionaldata$events$AdditionalSubMenuRequestEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$events$ShowPickAndMixMenuEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$models$events$ShowCheckBoxListEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$events$FinishWithoutPaymentEvent;
    static Class class$com$synthesis$bridge$liverpool$pos$sale$events$CleanTrainingDataEvent;
    static Class class$com$synthesis$bridge$pos$selection$events$LogoffPerformedEvent;
    static Class class$com$synthesis$bridge$pos$devices$scale$events$ReadScaleWeightEvent;
    static Class class$com$synthesis$bridge$pos$sale$events$VoidItemEvent;

    public SalesLiverpoolModel(ITaskManager taskManager, BridgeCore bridgeCore) {
        super(taskManager, bridgeCore);
    }

    /**
     * Returns true only when the id equals the code of one of the transaction subtypes listed
     * below; a null id gives false. A subtype missing from this list is reported invalid even if
     * it exists.
     */
    public boolean isValidOptionId(Integer optionId) {
        boolean result = false;
        if(optionId == null){
            return result;
        }

        if(optionId.intValue() == TransactionSubtypeLiverpool.SALE_NORMAL.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_GIFTS_PLAN.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_SOMS.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.PACKAGE.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_OPTICA.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.ASSURANCES_SALE.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_DULCERIA.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_SASTRERIA.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_RESTAURANTE.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_GARANTIA.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_MONEDERO.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_VW.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_INSTITUTIONAL.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_LLANTAS.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_NORMAL.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_SOMS.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_OPTICA.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_CENTRO_DISENO_INTERIORES.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REPARACION_RELOJES.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_SASTRERIA.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_LLANTAS.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_OMNICANAL.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_RESTAURANT.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_OMS.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_OMS.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.SALE_DELIVERY.getCode()
                || optionId.intValue() == TransactionSubtypeLiverpool.REFUND_DELIVERY.getCode() ||
                optionId.intValue() == TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA.getCode() ||
                optionId.intValue() == TransactionSubtypeLiverpool.SALE_ADDED_VALUE_SERVICES.getCode() ||
                optionId.intValue() == TransactionSubtypeLiverpool.CLOTHING_RENTAL.getCode() ||
                optionId.intValue() == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode()){

            result = true;
        }


        return result;
    }

    /**
     * Queues the selection of the transaction for the current optionId. Each branch that needs
     * more input fires a UI event whose callback calls this method again with the new answers, so
     * the method is re-entered once per question until selectTransaction succeeds, fails or the
     * user leaves. The answers build up in savedAdditionalData between calls.
     */
    public void beginTransactionIfReturn(final Map additionalData) {
        push(new Task() {
            @Override
            public void execute(final long taskId) {
                try {
                    // A transaction can only be opened from the transaction-selection activity.
                    // Any other activity is logged, the terminal representation is flagged for
                    // automatic sign-off, and the transaction is cancelled.
                    if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
                        if (additionalData != null && !additionalData.isEmpty()) {
                            // The answers are merged before beforeOperation so that the snapshot
                            // it pushes onto stackList already contains them; going back then
                            // restores the state as it was after this answer.
                            savedAdditionalData.putAll(additionalData);
                        }
                        // Records this step on stackList; goToSelection later pops it to replay
                        // the previous step.
                        beforeOperation();
                        // Fills the sales-channel defaults from the terminal configuration before
                        // the core sees the data.
                        validateVADData();
                        // The default is the string "true" and is only written when the key is
                        // absent. A "false" stored by the 11576/11577 handler below therefore
                        // survives the retry that follows.
                        if(!savedAdditionalData.containsKey("cdpRefundAvailable")){
                            savedAdditionalData.put("cdpRefundAvailable", Boolean.TRUE.toString());
                        }

                        // The core receives the merged map, then the activity selects the
                        // transaction; any further request from the activity arrives as one of the
                        // exceptions caught below.
                        bridgeCore.addAdditionalData(savedAdditionalData);
                        ((SelectTransactionActivity) bridgeCore.getActivity())
                                .selectTransaction(optionId);

                        // Clears the per-step values (field, itemCode, scaleUsed and the inherited
                        // ones) once the selection has succeeded.
                        resetValues();

                       final TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
                        //uses the pick mix list when present, otherwise the items of the ticket
                        if (((TerminalLiverpoolRepresentation) getTerminalRepresentation()).getPickMixRepresentation() != null) {
                           // A pick-and-mix list takes precedence over the ticket's own items;
                           // only when the representation has none are the ticket's items added as
                           // a list.
                           final PickMixDataListRepresentation pickMix =
                                    ((TerminalLiverpoolRepresentation) getTerminalRepresentation()).getPickMixRepresentation();
                            if (pickMix != null) {
                                final List pickMixList =
                                        pickMix.getElementsPickMix();

                                // addPickMix queues its own task, so the menu is shown after this
                                // task finishes.
                                addPickMix(pickMixList);
                            }
                        } else {
                            final List itemDataList = ((TicketDataLiverpool) getTerminalRepresentation()
                                    .getSessionData().getTicket()).getItemDataList();
                            if (itemDataList != null && !itemDataList.isEmpty()) {
                                // An empty or missing item list fires nothing.
                                fire(new AddItemListEvent(itemDataList));
                            }
                        }

                        if (representation.getSkuRechargeTelephone() != null) {
                            // A telephone-recharge SKU from the representation is added as a keyed
                            // item, carrying the same additional data this call received.
                            fire(new AddItemEvent(representation.getSkuRechargeTelephone(),
                                    EntryMethodData.KYD, additionalData));
                        }
                        // Becomes false only in the branch that defers the check-box list into a
                        // warning popup; every other path shows the list right after this block.
                        boolean launchCheckList = true;

                        // Wallet sales are totalized straight away. The check-box list is still
                        // offered afterwards because launchCheckList stays true; addCheckBoxList
                        // does nothing when the list is empty.
                        if (optionId == TransactionSubtypeLiverpool.SALE_MONEDERO.getCode() ||
                                optionId == TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS.getCode()) {
                            totalizeTransaction();
                        } else if (representation != null && representation.getWarningList() != null
                                && !representation.getWarningList().isEmpty()) {
                            // Delivery and SOMS refunds only show the warnings. The check-box list
                            // is launched right after the popup is fired, without waiting for it
                            // to close.
                            if (optionId == TransactionSubtypeLiverpool.REFUND_DELIVERY.getCode()
                                    || optionId == TransactionSubtypeLiverpool.REFUND_SOMS.getCode()) {
                                fire(new ShowWarningEvent(representation.getWarningList(), null,
                                        new PopupCallback() {

                                            @Override
                                            public void execute() {
                                                fire(new TransactionStartedEvent());
                                                fire(new ValidatePrinterStatusEvent());
                                            }
                                        }));
                            } else {
                                // Deferral needs all of these: a non-empty check-box list, a
                                // ticket whose refund-available flag is set, and a refund cause.
                                // Then the list is only shown after the warnings are acknowledged.
                                if (representation.getCheckBoxList() != null && !representation.getCheckBoxList().isEmpty()
                                        && ((TicketDataLiverpool) getTerminalRepresentation().
                                        getSessionData().getTicket()).getCDPRefoundAvailable()
                                        && ((TicketDataLiverpool) getTerminalRepresentation()
                                        .getSessionData().getTicket()).getRefundCause() != null) {
                                    launchCheckList = false;
                                    fire(new ShowWarningEvent(representation.getWarningList(), null,
                                            new PopupCallback() {

                                                @Override
                                                public void execute() {
                                                    fire(new TransactionStartedEvent());
                                                    fire(new ValidatePrinterStatusEvent());
                                                    addCheckBoxList(representation);
                                                }
                                            }));
                                    // Returning here skips the immediate addCheckBoxList below, so
                                    // the list appears once, from the popup callback.
                                    return;
                                } else {
                                    fire(new ShowWarningEvent(representation.getWarningList(), null,
                                            new PopupCallback() {

                                                @Override
                                                public void execute() {
                                                    fire(new TransactionStartedEvent());
                                                    fire(new ValidatePrinterStatusEvent());
                                                }
                                            }));
                                }
                            }
                        } else {
                            // With no warnings, the start and printer-check events fire at once.
                            fire(new TransactionStartedEvent());
                            fire(new ValidatePrinterStatusEvent());
                        }
                        if (launchCheckList) {
                            addCheckBoxList(representation);
                        }

                    } else {
                        logger.error("ERROR [" + getClass().getName() + "]: BC activity:"
                                + bridgeCore.getActivity());
                        // Marks the session for automatic sign-off before cancelling; the flag is
                        // only set when the representation has the terminal subtype.
                        if (bridgeCore.getRepresentation() != null
                                && bridgeCore.getRepresentation() instanceof TerminalLiverpoolRepresentation) {
                            ((TerminalLiverpoolRepresentation) bridgeCore.getRepresentation())
                                    .setAutomaticSignoff(Boolean.TRUE);
                        }
                        cancelTransaction();
                    }

                } catch (final BcAdditionalDataBrowserRequiredException abre) {
                    // Only the first field request of the browser representation is used: its
                    // field name is passed to the browser view along with the URL and its data.
                    final AdditionalBrowserRepresentation rep =
                            (AdditionalBrowserRepresentation) abre.getAdditionalDataRepresentation();
                    fire(new ShowBrowserEvent(rep.getBrowserUrl(), rep.getUrlData(),
                            ((FieldRequestData) rep.getFieldRequests().get(0)).getField(),
                            new AdditionalDataCallbackWithOutCancel() {

                                @Override
                                public void process(final Map additionalData) {
                                    // The browser's answer restarts the selection; cancelling the
                                    // browser does nothing.
                                    beginTransactionIfReturn(additionalData);
                                }

                                @Override
                                public void onCancel() {

                                }
                            }));
                } catch (final BcAdditionalDataChoiceException choice) {
                    FieldRequestData frd = (FieldRequestData) choice.getAdditionalDataRepresentation()
                            .getFieldRequests().get(0);
                    // Recorded so later handlers know which field the choice answers.
                    field = frd.getField();
                    // The button layout is the default; the request's "choiceType" information
                    // overrides it when present.
                    int choiceType = ConstantsLiverpool.ChoiceType.CHOICE_BUTTON;
                    if (frd.getAdditionalInformation("choiceType") != null) {
                        choiceType = (int) frd.getAdditionalInformation("choiceType");
                    }
                    fire(new AdditionalDataChoiceRequestEvent("Choice",
                            choice.getAdditionalDataRepresentation(),
                            new AdditionalDataCallback() {
                                @Override
                                public void process(final Map additionalData) {
                                    // savedAdditionalData is copied over the answer, so on a key
                                    // present in both, the saved value is the one sent.
                                    additionalData.putAll(savedAdditionalData);
                                    beginTransactionIfReturn(additionalData);
                                }

                                @Override
                                public void onCancel() {
                                    // Cancelling a choice is not an abort: it records false for
                                    // the asked field in the map this call received and restarts
                                    // the selection.
                                    additionalData.put(field, false);
                                    beginTransactionIfReturn(additionalData);
                                }

                                public void onBack() {
                                    // goToSelection receives a plain AdditionalDataCallback here,
                                    // so when it pops a snapshot it neither calls this callback
                                    // nor restarts; it only restores the data.
                                    goToSelection(this);
                                }
                            },
                            choiceType));
                } catch (final BcAdditionalDataListRequiredException abr) {
                    String subMenuSelect;
                    FieldRequestData frd = (FieldRequestData) abr.getAdditionalDataRepresentation()
                            .getFieldRequests().get(0);
                    field = frd.getField();

                    // The requested field picks the sub-menu layout: enterprise options, tariff
                    // plans, a group of two-button menus, value-added-service menus, and a generic
                    // input list for any other field.
                    if (field.equals("enterpriseOptionSelected")) {
                        fire(new AdditionalSubMenuRequestEvent("SubMenuInstitucional",
                                abr.getAdditionalDataRepresentation(),
                                new AdditionalDataCallbackWithBack() {

                                    @Override
                                    public void process(final Map additionalData) {
                                        beginTransactionIfReturn(additionalData);
                                    }

                                    @Override
                                    public void onCancel() {
                                        cancelTransaction();
                                    }

                                    @Override
                                    public void onBack() {
                                        goToSelection(this);
                                    }
                                },null,null));
                    } else if (field.equals("tariffPlanSelected")) {
                        fire(new AdditionalSubMenuRequestEvent("SubMenuTariffPlan",
                                abr.getAdditionalDataRepresentation(),
                                new AdditionalDataCallbackWithBack() {
                                    @Override
                                    public void process(final Map additionalData) {
                                        beginTransactionIfReturn(additionalData);
                                    }

                                    @Override
                                    public void onCancel() {
                                        cancelTransaction();
                                    }

                                    @Override
                                    public void onBack() {
                                        goToSelection(this);
                                    }
                                },null,null));
                    } else if (field.equals("assurancesSelected")
                            || field.equals("omnicanalSelected")
                            || field.equals("telephoneOperatorSelected")
                            || field.equals("rechargeAmountSelected")
                            || field.equals("deliverySelected")
                            || field.equals("ventaExtemporanea")
                            || field.equals("marketplaceSelected")) {
                        // Two buttons is the layout for the grouped fields. Three of them get
                        // their own layout: the telephone operator, the recharge amount and the
                        // out-of-time sale.
                        subMenuSelect = "SubMenuTwoButtons";
                        if (field.equals("telephoneOperatorSelected")) {
                            subMenuSelect = "SubMenuTelephoneOperatorButtons";
                        } else if (field.equals("rechargeAmountSelected")) {
                            subMenuSelect = "SubMenuRechargeAmountButtons";
                        } else if (field.equals("ventaExtemporanea")) {
                            subMenuSelect = "SubMenuExtemporanea";
                        }
                        fire(new AdditionalSubMenuRequestEvent(subMenuSelect,
                                abr.getAdditionalDataRepresentation(),
                                new AdditionalDataCallbackWithBack() {

                                    @Override
                                    public void process(final Map additionalData) {
                                        beginTransactionIfReturn(additionalData);
                                    }

                                    @Override
                                    public void onCancel() {
                                        cancelTransaction();
                                    }

                                    @Override
                                    public void onBack() {
                                        goToSelection(this);
                                    }
                                },null,null));
                    } else if (field.equals("vasSelected")
                            || field.equals("vasRentSelected")) {
                        // Both value-added-service fields share the same callbacks and differ only
                        // in the sub-menu name.
                        String subMenuVas = null;
                        if(field.equals("vasSelected")){
                            subMenuVas = "SubMenuVas";
                        }else if(field.equals("vasRentSelected")){
                            subMenuVas = "SubMenuVasRenta";
                        }

                        fire(new AdditionalSubMenuRequestEvent(subMenuVas,
                                abr.getAdditionalDataRepresentation(),
                                new AdditionalDataCallbackWithBack() {

                                    @Override
                                    public void process(final Map additionalData) {
                                        beginTransactionIfReturn(additionalData);
                                    }

                                    @Override
                                    public void onCancel() {
                                        cancelTransaction();
                                    }

                                    @Override
                                    public void onBack() {
                                        goToSelection(this);
                                    }
                                },null,null));
                    } else {
                        // Any other list field is asked through the generic input-list dialog.
                        final AdditionalDataRepresentation additionalDataRepresentation =
                                abr.getAdditionalDataRepresentation();
                        fire(new AdditionalDataRequestEvent("InputDataList",
                                additionalDataRepresentation,
                                new AdditionalDataCallbackWithBack() {
                                    @Override
                                    public void process(final Map additionalData) {
                                        beginTransactionIfReturn(additionalData);
                                    }

                                    @Override
                                    public void onCancel() {
                                        cancelTransaction();
                                    }

                                    @Override
                                    public void onBack() {
                                        goToSelection(this);
                                    }
                                },null,null));
                    }

                } catch (final BcAdditionalDataRequiredException abre) {
                    // Decides from the exception whether the data is to be read through the pinpad
                    // rather than typed.
                    boolean cardInputData = Utils.validateDevicePPAD(abre);

                    String title = "InputData";
                    FieldRequestData frd = (FieldRequestData) abre.getAdditionalDataRepresentation()
                            .getFieldRequests().get(0);
                    // A request that already carries its sale type is answered automatically. The
                    // value is stored under the requested field, the read flag is marked false, an
                    // optional entry-method pair is copied, and the selection is queued again
                    // without showing anything to the user.
                    if (frd.getAdditionalInformation("cdpRefundSaleType") != null) {
                        savedAdditionalData.put(frd.getField(), frd.getAdditionalInformation
                                ("cdpRefundSaleType"));
                        savedAdditionalData.put("cdpRefundReadSaleType", Boolean.FALSE);
                        if(frd.getAdditionalInformation("cdpRefundEntryMethodName") != null){
                            savedAdditionalData.put(frd.getAdditionalInformation("cdpRefundEntryMethodName"), 
                                frd.getAdditionalInformation("cdpRefundEntryMethodValue"));
                        }
                        // Also stored in devRobustData so that a later goToSelection puts the flag
                        // back into the restored snapshot.
                        devRobustData.put("cdpRefundReadSaleType", Boolean.FALSE);
                        beginTransactionIfReturn(savedAdditionalData);
                        return;
                    }
                    // Reset on every request so a value from an earlier request does not carry
                    // over; it is only set when the request's additional information holds the
                    // key.
                    isRefundOMS = null;
                    if (frd.getAdditionalInformation().get("isRefundOMS") != null) {
                        isRefundOMS = (Boolean) frd.getAdditionalInformation().get("isRefundOMS");
                    }
                    if (frd.getAdditionalInformation().get("HipotecaVerdeIsRefound") != null) {
                        isRefundHV = (Boolean) frd.getAdditionalInformation().get("HipotecaVerdeIsRefound");
                    }
                    field = frd.getField();
                    // Title precedence: the store list and the refund-reason list win over card
                    // input, so a pinpad read is only flagged for fields other than those two.
                    if (field.equals("originalTrxStore")) {
                        title = "StoreList";
                    } else if (field.equals("refundCause")) {
                        title = "RefundReasonList";
                    } else if(cardInputData){
                        // Marks the pinpad as active so that cancelPinpad, called by every
                        // callback below, really ends the card read.
                        setPpadActive(true);
                        title = "CardInputData";
                    }


                    fire(new AdditionalDataRequestEvent(title,
                            abre.getAdditionalDataRepresentation(),
                            new AdditionalDataCallbackWithBack() {
                                @Override
                                public void process(final Map additionalData) {
                                    // The entry method saved earlier is copied onto the answer, so
                                    // a retry keeps the method by which the card data was
                                    // captured.
                                    if(savedAdditionalData.get("entryMethod") !=null){
                                        additionalData.put("entryMethod",
                                                savedAdditionalData.get("entryMethod"));
                                    }
                                    // The pinpad session is closed before the retry is queued, in
                                    // each of the three callbacks.
                                    cancelPinpad();
                                    beginTransactionIfReturn(additionalData);
                                }

                                @Override
                                public void onCancel() {
                                    cancelPinpad();
                                    cancelTransaction();
                                }

                                @Override
                                public void onBack() {
                                    cancelPinpad();
                                    // Going back also resets the pinpad flags before the previous
                                    // snapshot is restored.
                                    clearData();
                                    goToSelection(this);
                                }
                            },null,null));
                } catch (final BcAuthorizationRequiredException are) {
                    // If the authorization request carries supervisor warnings, they are shown
                    // first and the authorization dialog opens only after they are acknowledged;
                    // otherwise the dialog opens directly.
                    final List warningSupervisor = getWarningSupervisor(
                            are.getAuthorizationsRepresentation());
                    if (warningSupervisor != null) {
                        fire(new ShowWarningEvent(warningSupervisor, null, new PopupCallback() {
                            @Override
                            public void execute() {
                                fire(new AuthorizationRequestLiverpoolEvent(
                                        are.getAuthorizationsRepresentation(),
                                        new AdditionalDataCallbackWithBack() {
                                            @Override
                                            public void process(final Map additionalData) {
                                                beginTransactionIfReturn(additionalData);
                                            }

                                            @Override
                                            public void onCancel() {
                                                cancelTransaction();
                                            }

                                            @Override
                                            public void onBack() {
                                                goToSelection(this);
                                            }
                                        }));
                            }
                        }));
                    } else {
                        fire(new AuthorizationRequestLiverpoolEvent(
                                are.getAuthorizationsRepresentation(),
                                new AdditionalDataCallbackWithBack() {
                                    @Override
                                    public void process(final Map additionalData) {
                                        beginTransactionIfReturn(additionalData);
                                    }

                                    @Override
                                    public void onCancel() {
                                        cancelTransaction();
                                    }

                                    @Override
                                    public void onBack() {
                                        goToSelection(this);
                                    }
                                }));
                    }

                } catch (final BcBusinessException be) {
                    //the pinpad session is cancelled in case of any error
                    cancelPinpad(true);
                    // 11576 and 11577 mark refunds as unavailable (the string "false") and retry
                    // the selection after the error popup, keeping all other answers.
                    if(be.getCode() == 11576 || be.getCode() == 11577 ){
                        savedAdditionalData.put("cdpRefundAvailable", Boolean.FALSE.toString());
                        fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

                            @Override
                            public void execute() {
                                beginTransactionIfReturn(savedAdditionalData);
                            }
                        }));
                    }else if(be.getCode() == 11578){
                        // 11578 discards every collected answer and logs off after the popup.
                        savedAdditionalData.clear();
                        fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

                            @Override
                            public void execute() {
                                fire(new LogoffPerformedEvent());
                            }
                        }));
                    }else if (be.getCode() == 11347 || be.getCode() == 11174 || be.getCode() == 51661
                            || be.getCode() == 11662) {
                        // These four codes take the same path as 11578: discard the answers and
                        // log off after the popup.
                        savedAdditionalData.clear();
                        fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

                            @Override
                            public void execute() {
                                fire(new LogoffPerformedEvent());
                            }
                        }));
                    }else if(be.getCode() == 11643 || be.getCode() == 11663){
                        // 11643 and 11663 cancel the transaction after the popup, keeping the
                        // collected data until the cancel task resets it.
                        fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

                            @Override
                            public void execute() {
                                cancelTransaction();
                            }
                        }));
                    } else {
                        // Any other code goes back one step. Because the callback passed is a
                        // PopupCallback, goToSelection restarts the selection with the restored
                        // snapshot, or returns to the option menu when fewer than two snapshots
                        // exist.
                        fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

                            @Override
                            public void execute() {
                                goToSelection(this);
                            }
                        }));
                    }

                }  catch (final ValidationException be) {
                    // A validation failure keeps everything collected so far and simply retries
                    // the selection after the popup.
                    fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

                        @Override
                        public void execute() {
                            beginTransactionIfReturn(savedAdditionalData);
                        }
                    }));
                }

            }
        });
    }

	/**
	 * Queues a task that shows the pick-and-mix menu for the given elements and routes the chosen
	 * items into the item-list flow.
	 */
	public void addPickMix(final List pickMixList) {
		push(new Task() {

			@Override
			public void execute(long taskId) {
				fire(new ShowPickAndMixMenuEvent(pickMixList, new AdditionalDataCallbackWithBack() {

					@Override
					public void process(Map additionalData) {
						// The menu returns its selection under "itemDataList"; with no selection
						// the transaction is only marked as started.
						List itemDataList = (List) additionalData.get("itemDataList");
						if (itemDataList != null && !itemDataList.isEmpty()) {
							fire(new AddItemListEvent(itemDataList));
						} else {
							fire(new TransactionStartedEvent());
						}
					}

					@Override
					public void onCancel() {
						cancelTransaction();
					}

					@Override
					public void onBack() {
						// From a selling activity the back button leaves the sale through
						// returnToSelect; otherwise it steps back through the selection history.
						if (bridgeCore.getActivity() instanceof SellingActivity) {
							returnToSelect();

						} else {
							goToSelection(this);
						}
					}

				}));
			}
		});

	}

	/**
	 * Queues the addition of one item. The core may answer with requests for more data, lists,
	 * choices or business errors; each answer either calls addItem again with the same code and
	 * stock-reservation arguments or fires AddItemEvent for listeners. The queued and finished
	 * hooks at the end report the task id and the final representation.
	 */
	@Override
	public void addItem(final String code, final EntryMethodData entryMethod, final Map additionalData,
			final Boolean stockReservationRequired, final String stockReservationStoreCode,
			final String stockReservationLocationCode, final String stockReservationRevenueCenterCode,
			final String stockReservationItemInventoryStateCode) {

		push(new Task() {

			@Override
			public void execute(long taskId) {

				try {
					// Opens the sale first if no transaction is running, so the core call below
					// always has a selling activity to work with.
					startTransactionIfNotStarted();
					if (additionalData != null) {
						// Keeps the caller's map as given; a null map leaves the previous one in
						// place.
						additionalDataOrig = additionalData;
					}
					// Converts the raw values in the map in place before they are read below.
					convert(additionalData);
					// A quantity typed before the scan takes precedence; only when none is set is
					// "itemQty" from the map used.
					if (itemQty == null) {
						if (additionalData.get("itemQty") != null) {
							DecimalNumber quantity = (DecimalNumber) additionalData.get("itemQty");
							setItemQuantity(quantity);
						}
					}
					// Magnitude and price set through setItemMagnitude or setTipAmount are carried
					// in the map. priceSaleModified tells the core whether the price was entered
					// by hand: "12.50" gives TRUE, no price gives FALSE.
					if (itemMagnitude != null) {
						additionalData.put("itemMagnitude", itemMagnitude);
					}
					if (itemPrice != null) {
						additionalData.put("itemPrice", itemPrice);
						additionalData.put("priceSaleModified", Boolean.TRUE);
					} else {
						additionalData.put("priceSaleModified", Boolean.FALSE);
					}
					// A null code, as used by the no-argument addItem, keeps the earlier itemCode
					// and itemCodeOrig.
					if (code != null) {
						itemCodeOrig = code;
						itemCode = code;
					}
					// marks whether the item is an exchange
					additionalData.put("itemExchange", new Boolean(itemExchange));
					// All values of this call are merged into the shared map, which is what the
					// activity actually receives.
					if (additionalData != null && !additionalData.isEmpty()) {
						savedAdditionalData.putAll(additionalData);
					}
					// Outside a selling activity nothing is added and the task ends without an
					// event.
					if (bridgeCore.getActivity() instanceof SellingActivity) {
						// The scanner is released before the core call, so no new scan arrives
						// while the item is being processed.
						fire(new ReleaseScannerEvent());

						// A snapshot is taken before the core call, so the back button of any
						// request raised by this call can return to this exact state.
						beforeOperation();
						((SellingActivity) bridgeCore.getActivity()).addItem(itemCode, itemQty, null,
								savedAdditionalData, stockReservationRequired, stockReservationStoreCode,
								stockReservationLocationCode, stockReservationRevenueCenterCode,
								stockReservationItemInventoryStateCode);
						// Values are reset only after the core accepted the item; on an exception
						// they stay available to the handlers below.
						resetValues();
						TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
						// The stored result is what the whenFinished handler reads as the task
						// result.
						setResult(bridgeCore.getRepresentation());
						TicketDataLiverpool ticketDataLiverpool = (TicketDataLiverpool) representation.getSessionData()
								.getTicket();
						// Order of follow-ups: pending warnings first, then the coverage menu when
						// the ticket accepted sales care and no plan was chosen yet, then the
						// marketplace check-box list, otherwise the warranty and insurance menus.
						if (representation.getWarningList() != null && !representation.getWarningList().isEmpty()) {
							warningList = representation.getWarningList();
							showWarningMsgAdditem(code);
						} else if (ticketDataLiverpool.isAceptedSalesCare()
								&& additionalData.get("planAppleItemSeq") == null) {
							// The coverage menu is only offered while "planAppleItemSeq" is
							// absent, so choosing a plan does not offer the menu again.
							fire(new ItemAddedEvent());
							boolean requiredSim = false;
							if (ticketDataLiverpool.isRequiredSIM()) {
								requiredSim = true;
							}
							processAfterAdditemApple(code, ticketDataLiverpool.getTypeCare(), additionalData,
									requiredSim);
						} else if (optionId == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode()
								&& representation.getCheckBoxList() != null && !representation.getCheckBoxList().isEmpty()) {
							// Marketplace sales go straight to the check-box list, without an
							// ItemAddedEvent at this point.
							addCheckBoxList(representation);
						} else {
							fire(new ItemAddedEvent());
							// The selected insurance state is copied back into the shared map so
							// the insurance menu that may follow can use it.
							savedAdditionalData.put("segurosEstadoSelected", additionalData.get("segurosEstadoSelected"));
							processAfterAdditem(code);
						}
					}
				} catch (BcAdditionalDataChoiceException e1) {
					// Only the first field request decides the choice; its "choiceType"
					// information, when present, overrides the button layout.
					FieldRequestData frd = (FieldRequestData) e1.getAdditionalDataRepresentation().getFieldRequests()
							.get(0);
					field = frd.getField();
					int choiceType = ConstantsLiverpool.ChoiceType.CHOICE_BUTTON;
					if (frd.getAdditionalInformation("choiceType") != null) {
						choiceType = (Integer) frd.getAdditionalInformation("choiceType");
					}
					fire(new AdditionalDataChoiceRequestEvent("Choice", e1.getAdditionalDataRepresentation(),
							new AdditionalDataCallback() {

								@Override
								public void process(Map additionalData) {
									// Saved values overwrite the answer on duplicate keys, and the
									// item is added again with the original code and reservation
									// arguments.
									additionalData.putAll(savedAdditionalData);
									addItem(code, entryMethod, additionalData, stockReservationRequired,
											stockReservationStoreCode, stockReservationLocationCode,
											stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);

								}

								@Override
								public void onCancel() {
									cancelTransaction();

								}

								public void onBack() {
									goToSelection(this);

								}
							}, choiceType));
				} catch (BcAdditionalDataListRequiredException e) {
					// A warranty representation can carry insurance and warranty lists, or
					// detailed warranty data, or a coverage schema list, tried in that order.
					if (e.getAdditionalDataRepresentation() instanceof WarrantyLiverpoolRepresentation) {
						final WarrantyLiverpoolRepresentation rep = (WarrantyLiverpoolRepresentation) e
								.getAdditionalDataRepresentation();
						final TerminalLiverpoolRepresentation terminalLiverpoolRepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
						if ((rep.getSegurosList() != null && rep.getSegurosList().size() != 0)
								|| (rep.getGarantiasList() != null && rep.getGarantiasList().size() != 0)) {

							final List warrantyList = rep.getGarantiasList();
							final List segurosList = rep.getSegurosList();
							// Insurance takes precedence: when both lists are filled, only the
							// insurance menu is shown.
							if (segurosList != null && segurosList.size() > 0) {
								fire(new ShowWarrantyListEvent(segurosList, code, rep.getMessage(),
										new AdditionalDataCallbackWithBack() {

											@Override
											public void process(Map additionalData) {
												// The selected sequence is moved to "segurosItemSeq"
												// and the original barcode is added, so the next
												// AddItemEvent adds the insurance line for this
												// item. With no selection the answer is sent on
												// unchanged.
												Integer warrantedItemSeq = (Integer) additionalData
														.get("warrantedItemSeq");
												if (warrantedItemSeq != null) {
													// ##add segurositemSeq##
													additionalData.put("segurosItemSeq", warrantedItemSeq);
													additionalData.remove("warrantedItemSeq");
													additionalData.put("itemBarcode", itemCodeOrig);
													additionalData.put("segurosAccepted", Boolean.TRUE);
													additionalData.put("aceptedPlanApple", Boolean.TRUE);
												}
												additionalData.putAll(savedAdditionalData);
												// The item is re-added through AddItemEvent, so the
												// presenter decides how to call addItem again.
												fire(new AddItemEvent(code, EntryMethodData.KYD, additionalData));
											}

											@Override
											public void onCancel() {
												cancelTransaction();

											}

											@Override
											public void onBack() {
												// Going back also drops an earlier insurance state.
												// The shared map ends up empty, and the check-box
												// list of the representation read before the
												// exception is shown.
												if (savedAdditionalData.get("segurosEstadoSelected") != null) {
													savedAdditionalData.remove("segurosEstadoSelected");
													savedAdditionalData.remove("segurosAccepted");
												}
												fire(new WarrantyCanceledEvent());
												savedAdditionalData.remove("reloadViewCrossSelling");
												logger.error("Qr garantia 1");
												savedAdditionalData.put("warrantySelected", Boolean.FALSE);
												savedAdditionalData.clear();
												addCheckBoxList(terminalLiverpoolRepresentation);
											}
										}, Messages.get("label.seguros.view.question")));
							} else if (warrantyList != null && warrantyList.size() > 0) {
								// The warranty menu re-adds the same code with the chosen warranty
								// and the original barcode.
								fire(new ShowWarrantyListEvent(warrantyList, code, rep.getMessage(),
										new AdditionalDataCallbackWithBack() {
											@Override
											public void process(Map additionalData) {
												additionalData.put("itemBarcode", itemCodeOrig);
												additionalData.putAll(savedAdditionalData);
												fire(new AddItemEvent(code, EntryMethodData.KYD, additionalData));
											}

											@Override
											public void onCancel() {
												cancelTransaction();
											}

											@Override
											public void onBack() {
												fire(new WarrantyCanceledEvent());
												savedAdditionalData.remove("reloadViewCrossSelling");
												savedAdditionalData.put("warrantySelected", Boolean.FALSE);
												logger.error("Qr garantia 2");
												savedAdditionalData.clear();
												addCheckBoxList(terminalLiverpoolRepresentation);
											}
										}, Messages.get("label.warranty.view.question")));
							}

						} else {
							// Detailed warranty data is offered as-is; going back only hides the
							// processing indicator.
							if (rep.getWarrantiesData() != null && rep.getWarrantiesData().size() > 0) {
								fire(new ShowWarrantyListEvent(rep.getWarrantiesData(), code, rep.getMessage(),
										new AdditionalDataCallbackWithBack() {

											@Override
											public void process(Map additionalData) {
												fire(new AddItemEvent(code, EntryMethodData.KYD, additionalData));
											}

											@Override
											public void onCancel() {
												cancelTransaction();
											}

											@Override
											public void onBack() {
												fire(new HideProcessingItemEvent());
											}
										}, Messages.get("label.warranty.view.question")));
							} else {
								// The coverage path turns each schema entry into a WarrantyData
								// row; an empty schema list shows the error instead.
								TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
								List schemaSamsung = rep.getSamsungSchemaList();
								List warrantyCare = new ArrayList();
								boolean isErrroData = false;
								if (schemaSamsung.size() != 0) {
									for (int i = 0; i < schemaSamsung.size(); i++) {
										EsquemaSamsung esquemaSamsung = (EsquemaSamsung) schemaSamsung.get(i);
										// A single entry with no description, amount or product id
										// rejects the whole list and shows the error popup.
										if (esquemaSamsung.getDescription() == null
												|| esquemaSamsung.getAmount() == null
												|| esquemaSamsung.getProductId() == null) {
											isErrroData = true;
											break;
										}
										WarrantyData warrantyData = new WarrantyData();
										String newDescription = null;
										// Descriptions shorter than 25 characters lose trailing
										// blanks and are padded to 20, so the 20-character cut
										// below never fails: "Plan 12M  " becomes "Plan 12M" plus
										// 12 spaces. A 30-character description is only cut.
										if (esquemaSamsung.getDescription().length() < 25) {
											newDescription = esquemaSamsung.getDescription().replaceAll("\\s*$",
													"");
											esquemaSamsung.setDescription(
													StringUtils.rightPad(newDescription, 20, " "));
										}
										warrantyData
												.setDescription((esquemaSamsung.getDescription() != null
														? esquemaSamsung.getDescription().substring(0, 20)
														: ""));
										warrantyData.setProductId(esquemaSamsung.getProductId() != null
												? esquemaSamsung.getProductId() : "");
										warrantyData.setNetCost(esquemaSamsung.getAmount() != null
												? new DecimalNumber(esquemaSamsung.getAmount()) : DecimalNumber.ZERO);
										warrantyData.setItemPrice(esquemaSamsung.getAmount() != null
												? new DecimalNumber(esquemaSamsung.getAmount()) : DecimalNumber.ZERO);
										// The row's sequence is the index in the schema list; the
										// process callback reads it back as "planAppleItemSeq".
										warrantyData.setWarrantedItemSeq(i);
										warrantyCare.add(warrantyData);
									}
									if (!isErrroData) {
										fire(new ShowWarrantyListEvent(warrantyCare, code,
												Messages.get("title.appleCare.view"),
												new AdditionalDataCallbackWithBack() {
													@Override
													public void process(Map additionalData) {
														additionalData.putAll(savedAdditionalData);
														Integer planAppleItemSeq = (Integer) additionalData
																.get("warrantedItemSeq");
														// The chosen index becomes "planAppleItemSeq" and
														// the plan is marked accepted, which stops addItem
														// from offering the coverage menu again.
														additionalData.put("planAppleItemSeq", planAppleItemSeq);
														additionalData.remove("warrantedItemSeq");
														additionalData.put("aceptedPlanApple", Boolean.TRUE);
														fire(new AddItemEvent(code, EntryMethodData.KYD,
																additionalData));
													}

													@Override
													public void onCancel() {
														cancelTransaction();
													}

													@Override
													public void onBack() {
														// Declining the coverage here cancels the whole
														// transaction, not just the menu.
														fire(new WarrantyCanceledEvent());
														savedAdditionalData.remove("aceptedPlanApple");
														cancelTransaction();
													}
												}, Messages.get("label.warranty.view.question")));
									} else {
										fire(new ErrorOccurredEvent(e, null, new PopupCallback() {

											@Override
											public void execute() {
												// Dropping the item resets the shared data and the
												// per-step values, then hides the processing
												// indicator.
												savedAdditionalData.clear();
												resetValues();
												fire(new HideProcessingItemEvent());
											}

										}));
									}
								} else {
									fire(new ErrorOccurredEvent(e, null, new PopupCallback() {

										@Override
										public void execute() {
											savedAdditionalData.clear();
											resetValues();
											fire(new HideProcessingItemEvent());
										}

									}));
								}
							}
						}
					} else if (e.getAdditionalDataRepresentation() instanceof CheckBoxRepresentation) {
						// In marketplace sales only the first warning is shown before the variant
						// list; without warnings the list is shown directly.
						final boolean isSaleMarketPlace = optionId == TransactionSubtypeLiverpool.SALE_MARKETPLACE
								.getCode();
						if (isSaleMarketPlace) {
							final CheckBoxRepresentation representation = (CheckBoxRepresentation) e
									.getAdditionalDataRepresentation();
							final boolean isImportation = representation.isImportation();
							warningList = representation.getWarningMsg();
							if (warningList != null && !warningList.isEmpty()) {
								fire(new ShowWarningEvent((WarningData) warningList.get(0), null, new PopupCallback() {

									@Override
									public void execute() {
										processMkpVariants(representation, isSaleMarketPlace, isImportation, false);
									}
								}));
							} else {
								processMkpVariants(representation, isSaleMarketPlace, isImportation, false);

							}

							// The field is cleared as soon as the popup is fired; the popup
							// already holds the WarningData it displays.
							warningList = null;

						} else {
							final CheckBoxRepresentation representation = (CheckBoxRepresentation) e
									.getAdditionalDataRepresentation();
							if (representation.getCheckBoxDataList() != null
									&& representation.getCheckBoxDataList().size() > 0) {
								// Non-marketplace check-box lists are only shown when not empty;
								// the selected rows are added through addItemList.
								fire(new ShowCheckBoxListEvent(representation.getCheckBoxDataList(),
										representation.getMessage(), representation.getAdditionalMessage(),
										representation.isWithQuantity(), new AdditionalDataCallbackWithBack() {

											@Override
											public void process(Map additionalData) {
												// An empty selection drops the item: shared data is
												// cleared and the indicator hidden.
												List itemDataList = (List) additionalData.get("itemDataList");
												if (itemDataList != null && !itemDataList.isEmpty()) {
													addItemList(itemDataList);
												} else {
													savedAdditionalData.clear();
													resetValues();
													fire(new HideProcessingItemEvent());
												}
											}

											@Override
											public void onCancel() {
												cancelTransaction();
											}

											@Override
											public void onBack() {
												savedAdditionalData.clear();
												resetValues();
												fire(new HideProcessingItemEvent());
											}
										}));
							}
						}

					} else {
						// A plain list request is answered in the generic list dialog and the item
						// is added again with the answer.
						if (e.getAdditionalDataRepresentation() instanceof AdditionalListRepresentation) {
							fire(new AdditionalDataRequestEvent("InputDataList", e.getAdditionalDataRepresentation(),
									new AdditionalDataCallbackWithBack() {

										@Override
										public void process(Map additionalData) {
											addItem(code, entryMethod, additionalData, stockReservationRequired,
													stockReservationStoreCode, stockReservationLocationCode,
													stockReservationRevenueCenterCode,
													stockReservationItemInventoryStateCode);
										}

										@Override
										public void onCancel() {
											savedAdditionalData.clear();
											additionalData.clear();
											// Cancelling this dialog logs the operator off instead
											// of cancelling only the transaction.
											logoff();
										}

										@Override
										public void onBack() {
											savedAdditionalData.clear();
											additionalData.clear();
											// Going back hides the service view and the processing
											// indicator after both maps are emptied.
											fire(new OnHideServiceEvent());
											fire(new HideProcessingItemEvent());

										}
									}, null, null));
						} else {
							// Any other list representation only reports the error and drops the
							// item.
							fire(new ErrorOccurredEvent(e, null, new PopupCallback() {

								@Override
								public void execute() {
									savedAdditionalData.clear();
									resetValues();
									fire(new HideProcessingItemEvent());
								}

							}));
						}
					}
				} catch (BcAdditionalDataRequiredException e) {
					FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests()
							.get(0);
					field = frd.getField();
					// A magnitude request is answered by reading the scale instead of asking the
					// user.
					if (field != null && field.equals("itemMagnitude")) {
						fire(new ReadScaleWeightEvent());
					} else {
						fire(new AdditionalDataRequestEvent("InputData", e.getAdditionalDataRepresentation(),
								new AdditionalDataCallbackWithBack() {

									@Override
									public void process(Map additionalData) {
										addItem(code, entryMethod, additionalData, stockReservationRequired,
												stockReservationStoreCode, stockReservationLocationCode,
												stockReservationRevenueCenterCode,
												stockReservationItemInventoryStateCode);
									}

									@Override
									public void onCancel() {
										cancelTransaction();
									}

									@Override
									public void onBack() {
										// For account, IMEI, SIM code and policy number, going
										// back abandons the item. For the department, the warranty
										// sequence and price are dropped before stepping back.
										if (field != null) {
											if (field.equals("account") || field.equals("imei")
													|| field.equals("simCode")
													|| field.equals("assurancesPolicyNumber")) {
												fire(new HideProcessingItemEvent());
												savedAdditionalData.clear();
												resetValues();
												return;
											}
											if (field.equals("itemDepartment")) {
												savedAdditionalData.remove("warrantedItemSeq");
												savedAdditionalData.remove("itemPrice");
											}
										}
										// goToItem restores the previous snapshot and re-invokes
										// this same callback, which calls addItem with it.
										goToItem(this);
									}
								}, null, null));
					}
				} catch (BcBusinessException be) {
					// the business error code decides whether the item is retried, dropped or the sale ends
					if (51204 == be.getCode() || 11277 == be.getCode()) {
						// 51204 and 11277 drop the item and totalize the transaction after the
						// popup.
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
							@Override
							public void execute() {
								savedAdditionalData.clear();
								resetValues();
								totalizeTransaction();
							}
						}));
					} else {
						// These codes retry the item after removing the last requested field, so
						// the core asks for that value again.
						if (11308 == be.getCode() || 11332 == be.getCode() || 11505 == be.getCode()
								|| 11568 == be.getCode() || 11582 == be.getCode()) {
							fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
								@Override
								public void execute() {
									savedAdditionalData.remove(field);
									addItem(code, entryMethod, savedAdditionalData, stockReservationRequired,
											stockReservationStoreCode, stockReservationLocationCode,
											stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
								}
							}));
						} else if (11614 == be.getCode() || 11612 == be.getCode() || 11613 == be.getCode()) {
							// 11614 drops only the repeated serial number; 11612 and 11613 clear
							// the whole shared map before the retry.
							if (11614 == be.getCode()) {
								savedAdditionalData.remove("appleCareSerialNumberAgain");
							} else {
								savedAdditionalData.remove("appleCareSerialNumber");
								savedAdditionalData.remove("appleCareSerialNumberAgain");
								savedAdditionalData.clear();
							}
							fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
								@Override
								public void execute() {
									savedAdditionalData.remove(field);
									addItem(code, entryMethod, savedAdditionalData, stockReservationRequired,
											stockReservationStoreCode, stockReservationLocationCode,
											stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
								}
							}));

						} else {
							// 11619 retries with contact details turned off and the sales-care
							// error flag set.
							if (11619 == be.getCode()) {
								fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
									@Override
									public void execute() {
										savedAdditionalData.put("requestContactDetails", Boolean.FALSE);
										savedAdditionalData.put("errorgetInformationSalesCare", Boolean.TRUE);
										addItem(code, entryMethod, savedAdditionalData, stockReservationRequired,
												stockReservationStoreCode, stockReservationLocationCode,
												stockReservationRevenueCenterCode,
												stockReservationItemInventoryStateCode);
									}
								}));
							} else {
								if (11616 == be.getCode()) {
									// The rejection flag is stored before the popup and the retry
									// uses the shared map that holds it.
									savedAdditionalData.put("salesRequestApproved", Boolean.FALSE);
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											addItem(code, entryMethod, savedAdditionalData, stockReservationRequired,
													stockReservationStoreCode, stockReservationLocationCode,
													stockReservationRevenueCenterCode,
													stockReservationItemInventoryStateCode);
										}
									}));
								} else if (11623 == be.getCode()) {
									// 11623 clears the data and cancels the transaction.
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											savedAdditionalData.clear();
											cancelTransaction();
											fire(new HideProcessingItemEvent());
										}
									}));
								} else if (11624 == be.getCode() || 11645 == be.getCode()) {
									// 11624 and 11645 cancel the transaction after the popup.
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											cancelTransaction();
										}
									}));
								} else if (11625 == be.getCode() || 11622 == be.getCode()) {
									// The sales-care error flag is stored before the popup, and
									// the popup callback then clears the map and drops the item.
									savedAdditionalData.put("errorgetInformationSalesCare", Boolean.TRUE);
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											savedAdditionalData.clear();
											resetValues();
											fire(new HideProcessingItemEvent());
										}
									}));
								} else if (11628 == be.getCode() || 51629 == be.getCode() || 11631 == be.getCode()) {
									// These codes drop the item after the popup.
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											savedAdditionalData.clear();
											resetValues();
											fire(new HideProcessingItemEvent());
										}
									}));
								} else if (11619 == be.getCode()) {
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											savedAdditionalData.put("requestContactDetails", Boolean.FALSE);
											savedAdditionalData.put("errorgetInformationSalesCare", Boolean.TRUE);
											addItem(code, entryMethod, savedAdditionalData, stockReservationRequired,
													stockReservationStoreCode, stockReservationLocationCode,
													stockReservationRevenueCenterCode,
													stockReservationItemInventoryStateCode);
										}
									}));
								} else if (11639 == be.getCode()) {
									// 11639 drops the chosen plan and re-adds the original barcode
									// with the cross-selling view reloaded.
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											savedAdditionalData.remove("planAppleItemSeq");
											savedAdditionalData.put("reloadViewCrossSelling", Boolean.TRUE);
											savedAdditionalData.put("itemBarcode", itemCodeOrig);
											logger.error("El plan no esta registrado");
											addItem();
										}
									}));
								} else if (11638 == be.getCode()) {
									// 11638 drops the chosen plan, flags the sales-care error and
									// re-adds the original barcode.
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											savedAdditionalData.remove("planAppleItemSeq");
											savedAdditionalData.put("errorgetInformationSalesCare", Boolean.TRUE);
											savedAdditionalData.put("itemBarcode", itemCodeOrig);
											logger.error("El plan no esta registrado");
											addItem();
										}
									}));
								} else if (11651 == be.getCode() || 11653 == be.getCode()) {
									// 11651 and 11653 are shown as a warning, not an error.
									// Acknowledging it sets the offer-reload flags and re-adds the
									// item from the shared data.
									savedAdditionalData.put("mkpReloadViewOffer", Boolean.FALSE);
									fire(new ShowWarningEvent(be.getMessage(), null, new PopupCallback() {
										@Override
										public void execute() {
											savedAdditionalData.put("invoiceValidateDataWarningShown", Boolean.TRUE);
											savedAdditionalData.put("reloadViewOfferMkp", Boolean.TRUE);
											addItem();
										}
									}));
								} else if (11657 == be.getCode()) {
									// 11657 continues with the warranty and insurance menus for
									// the current itemCode, as if the item had been added.
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											processAfterAdditem(itemCode);
										}
									}));

								} else if (11666 == be.getCode()) {
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											savedAdditionalData.clear();
											resetValues();
											fire(new HideProcessingItemEvent());
										}
									}));
								} else {
									// Any other code drops the item after the popup.
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											savedAdditionalData.clear();
											resetValues();
											fire(new HideProcessingItemEvent());
										}
									}));
								}
							}
						}

					}
				}
			}
		}.whenQueued(new EventHandler(TaskQueuedEvent.class) {

			@Override
			public void handle(Event e) {
				// Announces the queued task with this item's code and its task id, so listeners
				// can pair it with the finished event.
				TaskQueuedEvent event = (TaskQueuedEvent) e;
				fire(new AddItemTaskStartedEvent(code, event.getTaskId()));
			}
		}).whenFinished(new EventHandler(TaskFinishedEvent.class) {

			@Override
			public void handle(Event e) {
				// The task result is the representation stored by setResult; it is null when the
				// task ended through an exception handler.
				TaskFinishedEvent event = (TaskFinishedEvent) e;
				fire(new AddItemTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
			}
		}));
	}
	
	// Shows the pending warnings one at a time; once they are all acknowledged the item counts as added
	public void showWarningMsgAdditem(String code) {
		// Shows the warnings one popup at a time, recursing from each acknowledgement: with three
		// warnings, three popups appear, then ItemAddedEvent and the warranty and insurance menus
		// follow.
		if (warningList != null &&  warningList.size() > 0) {
			
			final WarningData warning = (WarningData)warningList.get(0);
			fire(new ShowWarningEvent(warning, null, new PopupCallback() {
				public void execute() {
					warningList.remove(0);
					showWarningMsgAdditem(code);
				}
			}));
		} else {
			
			warningList = null;
			fire(new ItemAddedEvent());
			processAfterAdditem(code);
			
		}
	}

	/**
	 * Offers the insurance menu, else the warranty menu, for the item just added, and falls back
	 * to the check-box list when neither list has entries.
	 */
	private void processAfterAdditem(String code){

		TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation)getTerminalRepresentation();
		List warrantyList =  representation.getWarrantyList();
		
		List segurosList =  representation.getSegurosList();
		
		if(segurosList != null && segurosList.size()>0){
			fire(new ShowWarrantyListEvent(segurosList, code, representation.getSegurosMessage(), new AdditionalDataCallbackWithBack() {
	
				@Override
				public void process(Map additionalData) {
					Integer warrantedItemSeq = (Integer) additionalData.get("warrantedItemSeq");
					if(warrantedItemSeq != null){

						// A chosen insurance row becomes "segurosItemSeq" with the original
						// barcode, and the item is re-added through AddItemEvent.
						additionalData.put("segurosItemSeq", warrantedItemSeq); 
						additionalData.remove("warrantedItemSeq");
						additionalData.put("itemBarcode", itemCodeOrig);
						additionalData.put("segurosAccepted", Boolean.TRUE);
						additionalData.put("aceptedPlanApple", Boolean.TRUE);
					}
					
					
					additionalData.putAll(savedAdditionalData);
					
					fire(new AddItemEvent(code, EntryMethodData.KYD, additionalData));
				
				}
				
				@Override
				public void onCancel() {
					cancelTransaction();
				}
				
				@Override
				public void onBack() {
					// Going back drops an earlier insurance state and shows the check-box list of
					// the representation read at call time.
					if(savedAdditionalData.get("segurosEstadoSelected") != null){
						savedAdditionalData.remove("segurosEstadoSelected");
						savedAdditionalData.remove("segurosAccepted");
					}

					fire(new WarrantyCanceledEvent());
					
					addCheckBoxList(representation);
				}
			}, Messages.get("label.seguros.view.question")));
		}else if(warrantyList != null && warrantyList.size()>0){
			
			fire(new ShowWarrantyListEvent(warrantyList, code, representation.getWarrantyMessage(), new AdditionalDataCallbackWithBack() {

				@Override
				public void process(Map additionalData) {
					additionalData.putAll(savedAdditionalData);
					
					// When the menu was opened without a code, the original barcode is re-added
					// instead.
					if(code != null){
						fire(new AddItemEvent(code, EntryMethodData.KYD, additionalData));
					}else{

						fire(new AddItemEvent(itemCodeOrig, EntryMethodData.KYD, additionalData));
					}
				}
				
				@Override
				public void onCancel() {
					cancelTransaction();
				}

				@Override
				public void onBack() {
					fire(new WarrantyCanceledEvent());
					// Declining the warranty stores warrantySelected false and moves on to the
					// check-box list.
					savedAdditionalData.put("warrantySelected", false);
					logger.error("Qr garantia 3");
					addCheckBoxList(representation);
					
				}

				
				
			}, Messages.get("label.warranty.view.question")));
			
		}else{
			addCheckBoxList(representation);
		}
		
	}

    /**
     * Queues the addition of several items in one core call. Each element is a map that must hold
     * "itemBarcode" and "itemQty". List exceptions name the failing item by a one-based
     * exceptionIndex, and their callbacks fill that item's map and call addItemList again with the
     * same list.
     */
    public void addItemList(final List items) {

        push(new Task() {

            @SuppressWarnings("unchecked")
            public void execute(long taskId) {
                try {

                	Iterator iterItem = items.iterator();

                	// Each entry becomes a three-element array: the barcode, the quantity and a
                	// copy of the item's map.
                	List itemsData = new ArrayList();
                	while(iterItem.hasNext()){
                		Map additionalData = new HashMap();
                		Map itemData = (Map)iterItem.next();
                		String barcode = (String)itemData.get("itemBarcode");
                		DecimalNumber qty = (DecimalNumber)itemData.get("itemQty");
                		// In omnichannel sales a quantity of -1 becomes 1, and the caller's map is
                		// updated too, so a retry sees 1.
                		if(optionId == TransactionSubtypeLiverpool.SALE_OMNICANAL.getCode() && qty.intValue() == -1){
                			qty = new DecimalNumber(1);
                			itemData.put("itemQty", qty);
                		}
                		// Maps without a barcode are left out of the core call.
                		if(barcode != null){
                			additionalData.putAll(itemData);
                			Object[] item = {barcode, qty, additionalData};
                			itemsData.add(item);
                		}
                	}

                    if(bridgeCore.getActivity() instanceof SellingActivity){


                    	((SellingLiverpoolActivity) bridgeCore.getActivity()).addItemList(savedAdditionalData, null, itemsData);

                    	// field and itemCode are read before resetValues nulls them, so the SOMS
                    	// insurance branch below can still use them.
                    	final String fieldLocal = field;
                    	final String itemCodeLocal = itemCode;

                    	// The insurance state is read from the shared map before the reset.
                    	Integer idEstado = null;
                    	if(savedAdditionalData != null && savedAdditionalData.size() > 0){
                    		idEstado = (Integer)savedAdditionalData.get("segurosEstadoSelected");
                    	}

                    	resetValues();
                    	setResult(bridgeCore.getRepresentation());

                    	final TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();

                    	// Warnings are shown first and the list is reported finished after they
                    	// are acknowledged.
                    	if (representation.getWarningList() != null && !representation.getWarningList().isEmpty()) {
                    		fire(new ShowWarningEvent(representation.getWarningList(), null, new PopupCallback() {
                    			public void execute() {
                    				fire(new AddItemListFinishedEvent());
                    			}
                    		}));
                    	} else if(optionId == TransactionSubtypeLiverpool.SALE_SOMS.getCode() && itemCodeLocal != null && idEstado != null && fieldLocal != null && fieldLocal.equals("segurosEstadoSelected") && representation.getSegurosList() != null && representation.getSegurosList().size() > 0){

            				// A SOMS sale whose last request was the insurance state, with
            				// insurance rows available, offers the insurance menu for that item
            				// instead of finishing.
            				fire(new ItemAddedEvent());

            				savedAdditionalData.put("segurosEstadoSelected", idEstado);
            				itemCodeOrig = itemCodeLocal;
            				processAfterAdditem(itemCodeLocal);

                    	} else {
                    		fire(new AddItemListFinishedEvent());
                        }
                    }

                } catch (BcAdditionalListRequiredException e) {
                	// The exception carries one representation per failing item; only the first
                	// one is handled per round.
                	final AdditionalDataExceptionsRepresentation rep2 = (AdditionalDataExceptionsRepresentation) e.getAdditionalDataRepresentation();
                	List exceptions = rep2.getExceptionsListData();
                	if(exceptions != null && !exceptions.isEmpty() && exceptions.size() > 0){
                		final boolean isSaleMarketPlace = (optionId == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode());
                		if(isSaleMarketPlace){
                			// In marketplace sales only a check-box representation is handled; its
                			// variant flag decides where going back leads in processMkpVariants.
                			if(exceptions.get(0) instanceof CheckBoxRepresentation){
                				final CheckBoxRepresentation representation = (CheckBoxRepresentation)exceptions.get(0);
                				final boolean isVariant = representation.isVariant();
                				final boolean isImportation = representation.isImportation();

                				warningList = representation.getWarningMsg();
                				if(warningList != null && !warningList.isEmpty()){
                					fire(new ShowWarningEvent((WarningData)warningList.get(0), null, new PopupCallback() {
                						public void execute() {
                							processMkpVariants(representation, isSaleMarketPlace, isImportation, isVariant);
                						}
                					}));
                				} else {
                					processMkpVariants(representation, isSaleMarketPlace, isImportation, isVariant);
                				}
                				// Cleared right after firing; the popup already holds its
                				// WarningData.
                				warningList = null;
                			}
                		} else {
                			// Outside marketplace, the first representation's first field request
                			// names the field, and exceptionIndex says which item it belongs to.
                			final AdditionalDataRepresentation rep = (AdditionalDataRepresentation)exceptions.get(0);
                			FieldRequestData frd = (FieldRequestData) rep.getFieldRequests().get(0);

                			field = frd.getField();
                			exceptionIndex = rep.getExceptionIndex();

                			if(frd.getAdditionalInformation("cdpRefundSaleType") != null){

                				// The automatic sale type is written into the failing item's map
                				// only if that key is still empty. An exceptionIndex of 2 fills
                				// items.get(1); 0 or less fills nothing, and the list is retried
                				// either way.
                				if(exceptionIndex.intValue() > 0){
                					Map itemData = (Map)items.get(exceptionIndex.intValue()-1);

                					if(itemData.get(field) == null){
                						itemData.put(field, frd.getAdditionalInformation("cdpRefundSaleType"));
                					}
                				}
                				addItemList(items);
                			} else {
                				// A warranty request opens the warranty menu, provided the
                				// representation holds warranty data.
                				if(field != null && field.equals("warrantedItemSeq") && rep != null){
                					if(rep instanceof WarrantyLiverpoolRepresentation && ((WarrantyLiverpoolRepresentation) rep).getWarrantiesData().size() > 0){

                						List warranties = ((WarrantyLiverpoolRepresentation) rep).getWarrantiesData();

                						if(!warranties.isEmpty()){
                							fire(new ShowWarrantyListEvent(warranties, ((WarrantyLiverpoolRepresentation) rep).getMessage(), new AdditionalDataCallbackWithBack() {

                								public void process(Map additionalData) {

                									// The list is rebuilt with a warranty line after the
                									// failing item: items [A, B] with exceptionIndex 2
                									// become [A, B marked warrantySelected, a new map
                									// with B's barcode, quantity 1 and the chosen
                									// warranty]. An exceptionIndex of 0 or less gives an
                									// empty list.
                									List itemsList = new ArrayList();

                									if(exceptionIndex.intValue() > 0){
                										for(int i = 0; i < items.size(); i++){
                											Map itemData = (Map)items.get(i);

                											if(i == exceptionIndex.intValue()-1){

                												itemData.put("warrantySelected", Boolean.TRUE);

                												itemsList.add(itemData);

                												Map data = new HashMap();
                												data.put("itemBarcode", itemData.get("itemBarcode"));
                												data.put("itemQty", DecimalNumber.ONE);
                												data.put(field, additionalData.get(field));

                												itemsList.add(data);
                											} else {
                												itemsList.add(itemData);
                											}

                										}
                									}

                									addItemList(itemsList);
                								}

                								public void onCancel() {
                									cancelTransaction();
                								}

                								//Boton para regresar atras de garantias
                								public void onBack() {
                									// Declining marks the failing item warrantySelected
                									// false, so the core does not ask again, and retries
                									// the same list.
                									if(exceptionIndex.intValue() > 0){
                										Map itemData = (Map)items.get(exceptionIndex.intValue()-1);
                										itemData.put("warrantySelected", Boolean.FALSE);
                										logger.error("Qr garantia 4");
                									}
                									addItemList(items);
                								}
                							}, Messages.get("label.warranty.view.question") ));
                						}
                					}
                				} else if(field != null && field.equals("isLiverpoolCardPayment")) {

                					// The card-payment question is only shown as a choice dialog;
                					// the answer goes into the shared map before the retry.
                					if(rep instanceof AdditionalChoiceRepresentation){
                						int choiceType = ConstantsLiverpool.ChoiceType.CHOICE_BUTTON;
                						if (frd.getAdditionalInformation("choiceType") != null) {
                							choiceType = (Integer) frd.getAdditionalInformation("choiceType");
                						}
                						fire(new AdditionalDataChoiceRequestEvent("Choice", rep, new AdditionalDataCallback() {
                							public void process(Map additionalData) {
                								savedAdditionalData.putAll(additionalData);
                								addItemList(items);
                							}
                							public void onCancel() {
                								cancelTransaction();
                							}
                							public void onBack() {
                								goToSelection(this);
                							}
                						}, choiceType));
                					}

                				} else if(field != null && field.equals("account")) {

                					// An account request is asked in the input dialog and the
                					// answer goes into the shared map.
                					if (rep instanceof AdditionalDataRepresentation) {
                						fire(new AdditionalDataRequestEvent("InputData", rep, new AdditionalDataCallback() {
                							public void process(Map additionalData) {
                								savedAdditionalData.putAll(additionalData);
                								addItemList(items);
                							}
                							public void onCancel() {
                								cancelTransaction();
                							}
                							public void onBack() {
                								goToSelection(this);
                							}
                						}, null, null));
                					}

                				} else if(field != null && field.equals("segurosEstadoSelected")) {

                					if(rep instanceof AdditionalListRepresentation){

                						// The item code attached to the request is kept for the
                						// SOMS insurance branch, which reads it after the retry.
                						if(frd.getAdditionalInformation("itemCode") != null){
                							itemCode = (String)frd.getAdditionalInformation("itemCode");
                						}

                						fire(new AdditionalDataRequestEvent("InputDataList", rep, new AdditionalDataCallbackWithBack() {
                							public void process(Map additionalData) {
                								savedAdditionalData.putAll(additionalData);
                								addItemList(items);
                							}
                							public void onCancel() {
                								cancelTransaction();
                							}
                							public void onBack() {
                								savedAdditionalData.clear();
                								fire(new OnHideServiceEvent());
                								fire(new HideProcessingItemEvent());
                							}
                						}, null, null));
                					}

                				} else {
                					// Any other field is asked in the input dialog.
                					fire(new AdditionalDataRequestEvent("InputData", rep, new AdditionalDataCallbackWithBack() {
                						public void process(Map additionalData) {
                							savedAdditionalData.putAll(additionalData);
                							// The answer is stored in the shared map and, if the
                							// failing item lacks the key, in that item's map too;
                							// the list is then retried.
                							if(exceptionIndex.intValue() > 0){
                								Map itemData = (Map)items.get(exceptionIndex.intValue()-1);
                								if(itemData.get(field) == null){
                									itemData.put(field, additionalData.get(field));
                								}
                							}
                							addItemList(items);
                						}
                						public void onCancel() {
                							cancelTransaction();

                						}
                						public void onBack() {
                							// Going back from an account or policy number abandons
                							// the items. From a department, the warranty sequence
                							// and price are dropped before stepping back through
                							// goToItem.
                							if(field != null){

                								if(field.equals("account")){
                									fire(new HideProcessingItemEvent());
                									savedAdditionalData.clear();
                									resetValues();
                									return;
                								} else if(field.equals("itemDepartment")){
                									savedAdditionalData.remove("warrantedItemSeq");
                									savedAdditionalData.remove("itemPrice");
                								} else if (field.equals("assurancesPolicyNumber")) {
                									fire(new HideProcessingItemEvent());
                									savedAdditionalData.clear();
                									resetValues();
                									return;
                								}

                							}

                							goToItem(this);
                						}
                					}, null, null));
                				}
                			}
                		}
                	}
                } catch (BcAuthorizationRequiredException e) {
                    // After authorization the whole list is retried. The first popup callback
                    // releases the scanner and the second claims it back; cancelling the
                    // authorization does nothing.
                    fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
                        new AuthorizationCallback() {

                            public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                addItemList(items);
                            }

                            public void onCancel() {}
                        }, new PopupCallback() {

                            public void execute() {
                                fire(new ReleaseScannerEvent());
                            }
                        }, new PopupCallback() {

                            public void execute() {
                                fire(new ClaimScannerEvent());
                            }
                        }));
                } catch (BcAdditionalDataRequiredException e) {
                	final AdditionalDataRepresentation rep = e.getAdditionalDataRepresentation();
                	final boolean isSaleMarketPlace = (optionId == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode());
                	// Marketplace sales route a check-box request to the variant list. Outside
                	// marketplace, only the long-UPC field is handled and any other field request
                	// is ignored.
                	if(isSaleMarketPlace){

                		if(e.getAdditionalDataRepresentation() instanceof CheckBoxRepresentation){
                			final CheckBoxRepresentation representation = (CheckBoxRepresentation)e.getAdditionalDataRepresentation();
                			final boolean isImportation = representation.isImportation();

                			warningList = representation.getWarningMsg();
                			if(warningList != null && !warningList.isEmpty()){
                				fire(new ShowWarningEvent((WarningData)warningList.get(0), null, new PopupCallback() {
                					public void execute() {
                						processMkpVariants(representation, isSaleMarketPlace, isImportation, false);
                					}
                				}));
                			} else {
                				processMkpVariants(representation, isSaleMarketPlace, isImportation, false);
                			}
                			warningList = null;
                		}

                	} else {

                		FieldRequestData frd = (FieldRequestData) rep.getFieldRequests().get(0);
                		field = frd.getField();
                		// The barcode attached to the request replaces itemCode so the answer is
                		// tied to that item.
                		if(frd.getAdditionalInformation().get("itemBarcode") != null){
                			itemCode = (String) frd.getAdditionalInformation().get("itemBarcode");
                		}

                		if(field != null && field.equals("itemUpcLarge")) {

                			fire(new AdditionalDataRequestEvent("InputData", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
                				public void process(Map additionalData) {

                					// The barcode is stored before the answer is merged, so an
                					// "itemBarcode" in the answer wins.
                					if(itemCode != null){
                						savedAdditionalData.put("itemBarcode", itemCode);
                					}

                					savedAdditionalData.putAll(additionalData);
                					addItemList(items);
                				}
                				public void onCancel() {
                					cancelTransaction();
                				}
                				public void onBack() {
                					savedAdditionalData.clear();
                					resetValues();
                					fire(new HideProcessingItemEvent());
                				}
                			}, null, null));
                		}
                	}

                } catch (final BcBusinessException be) {
                	// The code is copied into a local so the popup callback can branch on it after
                	// the error is shown.
                	final int codeError = be.getCode();
                    fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                        public void execute() {
                        	// These codes, like 11551, drop the items: the shared map and per-step
                        	// values are reset and the indicator hidden.
                        	if (51075 == codeError || 51069 == codeError || 11277 == codeError
                        			|| 11145 == codeError || 11652 == codeError || 11666 == codeError) {
                        		savedAdditionalData.clear();
                        		resetValues();
                        		fire(new HideProcessingItemEvent());
                        	} else if (11551 == codeError) {
                        		savedAdditionalData.clear();
                        		resetValues();
                        		fire(new HideProcessingItemEvent());
                        	} else if(savedAdditionalData.get("itemUpcLarge") != null && (11552 == codeError  ||    11264 == codeError )) {
                        		savedAdditionalData.clear();
                        		addItemList(items);
                        	} else if (codeError == 11575) {
                        		logger.error("Solo se debe elegir 1 item para cambios");
								final TerminalLiverpoolRepresentation terminalRepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
                        		addCheckBoxList(terminalRepresentation);
                        	} else if (codeError == 11149 || codeError == 11150 || codeError == 11151 ) {
								// 11149 to 11151 remove the failing item's last requested field
								// and any warranty reference, then retry. With exceptionIndex 1
								// and field "account", items.get(0) loses "account".
								if(field != null && exceptionIndex != null) {
	                        		int index = exceptionIndex.intValue() - 1;
	                        		if(index >= 0 && items.size() > index){
	                        			Map itemMap = (Map)items.get(index);
	                        			itemMap.remove(field);
	                        		}
	                        	}
								if(savedAdditionalData.get("referenceWarranty") != null){
									savedAdditionalData.remove("referenceWarranty");
								}
								addItemList(items);
                        	} else if (11628 == codeError) {
                        		// 11628 retries without the items that carry a coverage serial
                        		// number, with the care error flag set.
                        		savedAdditionalData.clear();
                        		resetValues();
                        		savedAdditionalData.remove(field);
                        		savedAdditionalData.put("errorGetInformationCare", Boolean.TRUE);
                        		removeItemCare(items);
                        		addItemList(items);
							} else if (codeError == 11624) {
								cancelTransaction();
							} else if (codeError == 11614 || codeError == 11612 || codeError == 11613) {
								savedAdditionalData.clear();
								if(field != null && exceptionIndex != null) {
				                	int index = exceptionIndex.intValue() - 1;
				                	if(index >= 0 && items.size() > index){
				                		Map itemMap = (Map)items.get(index);
				                		itemMap.remove(field);
				                	}
				                }
								savedAdditionalData.remove(field);
								addItemList(items);

							} else if (11651 == be.getCode() || 11653 == be.getCode() ) {
								// 11651 and 11653 set the offer-reload flags, hide the indicator
								// and retry the list.
								savedAdditionalData.put("mkpReloadViewOffer", Boolean.FALSE);
								fire(new HideProcessingItemEvent());
								savedAdditionalData.put("invoiceValidateDataWarningShown", Boolean.TRUE);
								savedAdditionalData.put("reloadViewOfferMkp", Boolean.TRUE);
								addItemList(items);

							} else if(11659 == be.getCode()){
								savedAdditionalData.clear();
                        		resetValues();
                        		fire(new HideProcessingItemEvent());
							} else {
                        		// Any other code cancels the transaction.
                        		cancelTransaction();
                        	}

                        }
                    }));
                } catch (Exception e) {
                	// On any other exception the failing item's last requested field is removed,
                	// so the retry after the popup asks for it again.
                	if(field != null && exceptionIndex != null) {
                		int index = exceptionIndex.intValue() - 1;
                		if(index >= 0 && items.size() > index){
                			Map itemMap = (Map)items.get(index);
                			itemMap.remove(field);
                		}
                	}
                	resetValues();
                	fire(new ErrorOccurredEvent(e, null, new PopupCallback() {

                		public void execute() {
                			addItemList(items);
                		}
                	}));
                }
            }

        }.whenQueued(new EventHandler(TaskQueuedEvent.class) {

            public void handle(Event e) {
                final TaskQueuedEvent event = (TaskQueuedEvent) e;
                // The queued event is tagged "refundItems" because there is no single item code
                // for a list.
                fire(new AddItemTaskStartedEvent("refundItems", event.getTaskId()));
            }
        }).whenFinished(new EventHandler(TaskFinishedEvent.class) {

            public void handle(Event e) {
                final TaskFinishedEvent event = (TaskFinishedEvent) e;
                fire(new AddItemTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
            }
        }));
    }

	/**
	 * Queues a discount on one ticket line. The value comes from discountValue when given,
	 * otherwise from "discountValue" in the map; authorization and data requests retry the same
	 * call.
	 */
	@Override
	public void applyItemDiscount(final Integer sequenceNumber, final Integer discountType, final String discountValue, final Map additionalData) {

		push(new Task() {

			@Override
			public void execute(long sessionId) {

				if (additionalData != null && !additionalData.isEmpty()) {
					savedAdditionalData.putAll(additionalData);
				}
				// The merged shared map is passed to the core before the discount is applied.
				bridgeCore.addAdditionalData(savedAdditionalData);
				DecimalNumber value = null;

				if (discountValue != null) {

					// An empty string is rejected.
					if (!StringUtils.isNotEmpty(discountValue)) {
						throw new ValidationException("error.INPUT_INVALID_DATA");
					}

					// A value matching neither amount pattern is not rejected here: value stays
					// null and is passed to the core as it is.
					if (ValidatorUtils.AMOUNT_PATTERN.matcher(discountValue.trim()).matches() || ValidatorLiverpoolUtils.AMOUNT_PATTERN_PENNY.matcher(discountValue.trim()).matches()) {
						value = new DecimalNumber(discountValue.trim());
					}
				} else if (additionalData != null && additionalData.get("discountValue") != null) {
					try {
						// A "discountValue" entry of another type fails the cast and becomes the
						// invalid-data validation error.
						value = (DecimalNumber) additionalData.get("discountValue");
					} catch (Exception e) {
						throw new ValidationException("error.INPUT_INVALID_DATA");
					}

				}

				if (bridgeCore.getActivity() instanceof SellingActivity) {

					try {
						((SellingActivity) bridgeCore.getActivity()).applyDiscountToItem(sequenceNumber, discountType, value, true, null, null);
						resetValues();
						fire(new ItemDiscountAppliedEvent());
						// The print hook is overridden with an empty body in this class.
						printDiscount(sequenceNumber);

					} catch (BcAuthorizationRequiredException e) {
						fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {

							@Override
							public void authorize(String user, String password, String transactionId, String entryMode) {
								// After authorization the discount is applied again with the same
								// arguments.
								applyItemDiscount(sequenceNumber, discountType, discountValue, additionalData);
							}

							@Override
							public void onCancel() {
								cancelTransaction();
							}
						}, new PopupCallback() {

							@Override
							public void execute() {
								fire(new ReleaseScannerEvent());
							}
						}, new PopupCallback() {

							@Override
							public void execute() {
								fire(new ClaimScannerEvent());
							}
						}));
					} catch (BcAdditionalDataRequiredException e) {
						FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
						field = frd.getField();
						fire(new AdditionalDataRequestEvent("InputData", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {

							@Override
							public void process(Map additionalData) {
								// The answered data is passed as the new map; discountValue itself
								// is reused unchanged.
								applyItemDiscount(sequenceNumber, discountType, discountValue, additionalData);
							}

							@Override
							public void onCancel() {
								cancelTransaction();
							}

							@Override
							public void onBack() {
								goToItem(this);
							}
						}, null, null));
					} catch (BcBusinessException be) {
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

							@Override
							public void execute() {
								// A business error drops the pending discount data and hides the
								// indicator.
								savedAdditionalData.clear();
								resetValues();
								fire(new HideProcessingItemEvent());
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
	 * Queues marking a ticket line as a gift or not; outside a selling activity it fails with the
	 * not-initialized validation error.
	 */
	@Override
	public void applyGiftItem(final Integer sequenceNumber, final Boolean isGift) {

		push(new Task() {

			@Override
			public void execute(long sessionId) {
				if (bridgeCore.getActivity() instanceof SellingActivity) {
					((SellingLiverpoolActivity) bridgeCore.getActivity()).applyGiftToItem(sequenceNumber, isGift);
					resetValues();
					fire(new ItemGiftChangedEvent(sequenceNumber));
				} else {
					throw new ValidationException("error.sales.trxNotInitialized");
				}
			}
		});
	}

	/**
	 * Queues leaving the sale for the selection screen. In a selling activity the core returns to
	 * selection. If the core is already in selection, wallet and marketplace sales restart the
	 * selection instead of only announcing it.
	 */
	public void returnToSelect() {

		push(new Task() {

			@Override
			public void execute(long sessionId) {
				if (bridgeCore.getActivity() instanceof SellingActivity) {
					((SellingLiverpoolActivity) bridgeCore.getActivity()).returnSelect();
					fire(new ReturnToSelectPerformedEvent());
				} else if (bridgeCore.getActivity() instanceof SelectTransactionLiverpoolActivity) {
					logger.error("Error desconocido, es necesario movernos de actividad.");
					if (optionId.intValue() == TransactionSubtypeLiverpool.SALE_MONEDERO.getCode() || optionId.intValue() == TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS.getCode()) {
						// Setting "initStack" keeps beforeOperation from resetting the history
						// when the restart below runs.
						savedAdditionalData.put("initStack", true);
						// drop the two most recent stack entries before restarting the transaction
						stackList.remove(stackList.size() - 1);
						stackList.remove(stackList.size() - 1);
						beginTransactionIfReturn(savedAdditionalData);
					} else if (optionId.intValue() == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode()) {
						beginTransactionIfReturn(savedAdditionalData);
					} else {
						fire(new ReturnToSelectPerformedEvent());
					}
				} else {
					throw new ValidationException("error.sales.trxNotInitialized");
				}
			}
		});

	}

	/**
	 * Stores a value in the shared map; it reaches the core with the next operation that sends the
	 * map.
	 */
	@Override
	public void addParameterData(String key, Object object) {
		savedAdditionalData.put(key, object);
	}

	@Override
	public void whenPinpadCancel(EventHandler handler) {
		// Resolves the event class once and caches it before registering the handler.
		addEventHandler(class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadCancelEvent == null
				? (class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadCancelEvent = class$("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent"))
				: class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadCancelEvent, handler);
	}

	/**
	 * Removes the card-related keys (account, amount, entry method and both tracks) so a replayed
	 * wallet step asks for the card data again.
	 */
	public void verificarData() {
		savedAdditionalData.remove("account");
		savedAdditionalData.remove("amount");
		savedAdditionalData.remove("entryMethod");
		savedAdditionalData.remove("track1");
		savedAdditionalData.remove("track2");
	}

	/**
	 * Queues cancelling the transaction with a cancellation code and text, in either the selection
	 * or the selling activity. The per-step values are reset and the cancel event carries the
	 * current representation.
	 */
	@Override
	public void cancelTransaction(String trxCancelationCode, String cancelationText) {
		push(new Task() {

			@Override
			public void execute(long sessionId) {
				if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
					((SelectTransactionLiverpoolActivity) bridgeCore.getActivity()).cancelTransaction(trxCancelationCode, cancelationText);
				} else if (bridgeCore.getActivity() instanceof SellingActivity) {
					((SellingActivity) bridgeCore.getActivity()).cancelTransaction(trxCancelationCode, cancelationText);
				}
				resetValues();
				fire(new TransactionCanceledEvent(getTerminalRepresentation()));
			}
		});
	}

	/**
	 * Shows the queued warnings one by one. When the queue is empty, it voids the pending items
	 * and then either finishes a paid ticket without payment or moves on to payment selection.
	 */
	public void showWarningMsg() {
		if (warningList != null && warningList.size() > 0) {
			WarningData warning = new WarningData();
			warning = (WarningData) warningList.get(0);
			fire(new ShowWarningEvent(warning, null, new PopupCallback() {

				@Override
				public void execute() {
					warningList.remove(0);
					showWarningMsg();
				}
			}));
		} else {
			warningList = null;
			voidItems();
			final TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
			// A ticket already paid needs no payment screen; training-mode tickets also fire the
			// cleanup event.
			if (getTerminalRepresentation() != null && representation.getSessionData().getTicket().isPaid()) {
				fire(new FinishWithoutPaymentEvent());
				if (representation.getSessionData().getTicket().getTrainingModeFlag()) {
					fire(new CleanTrainingDataEvent());
				}
			} else {
				fire(new TransactionPaymentSelectedEvent(optionId));
			}
		}
	}

	/**
	 * Queues totalizing the ticket. On success the outcome is a delivery-food payment, the warning
	 * queue, a finish without payment, an OMS confirmation list or payment selection. Exceptions
	 * ask for more data, authorization or a choice, and each callback merges the answer and
	 * totalizes again.
	 */
	public void totalizeTransaction() {
		push(new Task() {
			public void execute(final long taskId) {
				try {
					if (bridgeCore.getActivity() instanceof SellingActivity) {
						((SellingActivity) bridgeCore.getActivity()).totalizeTransaction(null, savedAdditionalData);

						//Se guarda la lista de items anulados para procesarlos al final de la transacción
						final TerminalLiverpoolRepresentation terminalRepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();

						// The voided-item sequences are kept for voidItems, which only runs after
						// the warnings are shown.
						if (terminalRepresentation != null) {
							voidItemsList = terminalRepresentation.getItemsAnuladosList();
															
							boolean deliveryFood = false;
							TicketDataLiverpool ticketData= null;
							if (terminalRepresentation.getSessionData() != null && terminalRepresentation.getSessionData().getTicket() != null) {
								ticketData=(TicketDataLiverpool) terminalRepresentation.getSessionData().getTicket();
								// Restaurant and delivery sales that already carry a delivery card
								// number and authorization are settled directly by
								// processDeliveryFood.
								if ((ticketData.getAdditionalSubType() == TransactionSubtypeLiverpool.SALE_RESTAURANTE.getCode() ||
										ticketData.getAdditionalSubType() == TransactionSubtypeLiverpool.SALE_DELIVERY.getCode() )
										&& ticketData.getNumeroTarjetaDeliveryFood() != null  && ticketData.getNoAutorizacionDeliveryFood() !=null ) {
									deliveryFood = true;
								}
								
								if(ticketData.getAdditionalSubType() == TransactionSubtypeLiverpool.REFUND_RESTAURANT.getCode()
										|| ticketData.getAdditionalSubType() == TransactionSubtypeLiverpool.REFUND_DELIVERY.getCode()) {
									// Refund totals are made positive before settling, so -350.00
									// becomes 350.00.
									ticketData.setTotal(ticketData.getTotal().abs());
									deliveryFood = true;
								}
								
							}
							
						    if (deliveryFood && ticketData != null) {
						    	processDeliveryFood(ticketData);
						    } else {
						    	
								// Warnings go first; after the last one showWarningMsg decides
								// between finishing and payment.
								if (terminalRepresentation.getWarningList() != null && !terminalRepresentation.getWarningList().isEmpty()) {
									warningList = terminalRepresentation.getWarningList();
									showWarningMsg();
									
								} else {
									
									// A ticket with nothing left to pay finishes without payment.
									if(terminalRepresentation.getSessionData() != null && terminalRepresentation.getSessionData().getTicket()!=null && terminalRepresentation.getSessionData().getTicket().isPaid()){
										fire(new FinishWithoutPaymentEvent());
										if (terminalRepresentation.getSessionData().getTicket().getTrainingModeFlag()) {
						    		        fire(new CleanTrainingDataEvent());
						    		    } 
									}else if (ticketData.isTrxOms() && ticketData.getAdditionalSubType()==TransactionSubtypeLiverpool.SALE_OMNICANAL.getCode()) {
										// An OMS ticket of the omnichannel subtype must confirm
										// its check-box list before payment selection.
										fire(new ShowCheckBoxListEvent(true,terminalRepresentation.getCheckBoxList(),terminalRepresentation.getTitleCheckBox(),terminalRepresentation.getSubTitleCheckBox(),true, new AdditionalDataCallbackWithBack(){

											@Override
											public void process(Map values) {
												fire(new TransactionPaymentSelectedEvent(optionId));
											}

											@Override
											public void onCancel() {
												cancelTransaction();
											}

											@Override
											public void onBack() {
												savedAdditionalData.clear();
												resetValues();
												fire(new HideProcessingItemEvent());
											}} ));
									} else {
										fire(new TransactionPaymentSelectedEvent(optionId));
									}
								}
								// Unused coupons are reported in a separate popup, independent of
								// the branch taken above; confirming it opens payment selection.
								if(terminalRepresentation.getCouponsNotConsumedList()!= null && terminalRepresentation.getCouponsNotConsumedList().size() > 0) {
									fire(new ShowWarningEvent(terminalRepresentation.getCouponsNotConsumedList(),new AdditionalDataCallbackWithBack(){

										@Override
										public void process(Map values) {
											fire(new TransactionPaymentSelectedEvent(optionId));
										}

										@Override
										public void onCancel() {
											cancelTransaction();
										}

										@Override
										public void onBack() {
											fire(new HideProcessingItemEvent());
										}} ));
								}
						    
						    }
							
						}
						// Reset after every successful totalize, whichever branch ran.
						resetValues();
					}
				} catch (BcAuthorizationRequiredException e) {

					// Supervisor warnings carried by the authorization request are shown before
					// the authorization dialog.
					final List warningSupervisor = getWarningSupervisor(e.getAuthorizationsRepresentation());
					if (warningSupervisor != null) {
						fire(new ShowWarningEvent(warningSupervisor, null, new PopupCallback() {
							@Override
							public void execute() {
								fire(new AuthorizationRequestLiverpoolEvent(e.getAuthorizationsRepresentation(),
										new AdditionalDataCallbackWithBack() {
											@Override
											public void process(final Map values) {
												// Authorization answers are merged only when not
												// empty, then the ticket is totalized again.
												if (values != null && !values.isEmpty()) {
													savedAdditionalData.putAll(values);
												}
												totalizeTransaction();
											}

											@Override
											public void onCancel() {
												cancelTransaction();
											}

											@Override
											public void onBack() {
												fire(new HideProcessingItemEvent());
											}
										}));
							}
						}));

					} else {
						fire(new AuthorizationRequestLiverpoolEvent(e.getAuthorizationsRepresentation(),
								new AdditionalDataCallbackWithBack() {
									@Override
									public void process(final Map values) {
										if (values != null && !values.isEmpty()) {
											savedAdditionalData.putAll(values);
										}
										totalizeTransaction();
									}

									@Override
									public void onCancel() {
										cancelTransaction();
									}

									@Override
									public void onBack() {
										resetValues();
										fire(new HideProcessingItemEvent());
									}
								}));
					}
				} catch (final BcAdditionalDataListRequiredException e) {
					// A list request is answered in the list dialog and then the ticket is
					// totalized again.
					fire(new AdditionalDataRequestEvent("InputDataList", e.getAdditionalDataRepresentation(),
							new AdditionalDataCallbackWithBack() {

								@Override
								public void process(final Map values) {
									if (values != null && !values.isEmpty()) {
										savedAdditionalData.putAll(values);
									}
									totalizeTransaction();
								}

								@Override
								public void onCancel() {
									cancelTransaction();
								}

								@Override
								public void onBack() {
									resetValues();
									fire(new HideProcessingItemEvent());
								}
							}, null, null));
				} catch (final BcAdditionalDataChoiceException e) {
					// The choice field and its optional layout come from the first field request.
					final FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation()
							.getFieldRequests().get(0);

					field = frd.getField();
					
					int choiceType= ConstantsLiverpool.ChoiceType.CHOICE_BUTTON;
					if (frd.getAdditionalInformation("choiceType") !=null) {
						choiceType = (Integer)frd.getAdditionalInformation("choiceType") ;
					}
					
					fire(new AdditionalDataChoiceRequestEvent("Choice", e.getAdditionalDataRepresentation(),
							new AdditionalDataCallback() {

								@Override
								public void process(final Map values) {
									savedAdditionalData.putAll(values);
									totalizeTransaction();
								}

								@Override
								public void onCancel() {
									cancelTransaction();
								}

								public void onBack() {
									fire(new HideProcessingItemEvent());
								}
							},choiceType));
				} catch (final BcAdditionalDataRequiredException e) {
					final FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation()
							.getFieldRequests().get(0);
					logger.error("saleType in fieldRequest: "+ frd.getAdditionalInformation("cdpRefundSaleType"));
					// A request that already carries its sale type is answered automatically and
					// the ticket is totalized again without a dialog.
					if (frd.getAdditionalInformation("cdpRefundSaleType") != null) {
						logger.error("setting the sale type in: "+ frd.getField());
						savedAdditionalData.put(frd.getField(), frd.getAdditionalInformation("cdpRefundSaleType"));
						totalizeTransaction();
						return;
					}					
					field = frd.getField();
					String title = "InputData";
					fire(new AdditionalDataRequestEvent(title, e.getAdditionalDataRepresentation(),
							new AdditionalDataCallbackWithBack() {

								@Override
								public void process(final Map values) {
									if (values != null && !values.isEmpty()) {
										savedAdditionalData.putAll(values);
									}
									// When a download e-mail was entered, the processing indicator
									// is hidden before the retry.
									if (values.get("emailForDownloadableItem") != null) {
										fire(new HideProcessingItemEvent());
									}
									totalizeTransaction();
								}

								@Override
								public void onCancel() {
									// Cancelling or going back drops the SIM answers, so they are
									// asked again next time.
									resetSimValues();
									cancelTransaction();
								}

								@Override
								public void onBack() {
									resetSimValues();
									fire(new HideProcessingItemEvent());
								}
							}, null, null));
					
					
				} catch (final BcBusinessException be) {
					// The exception's context string, when present, names the field to drop
					// instead of the last requested one.
					if (be instanceof BcException && ((BcException) be).getContextString() != null) {
						field = ((BcException) be).getContextString();
					}
					savedAdditionalData.remove(field);
					// Dropping a supervisor name also drops its entry method, so both are asked
					// again.
					if (field != null && field.equals("supervisorName")) {
						savedAdditionalData.remove("supervisorEntryMethod");
					}
					// These codes totalize again after the popup, without the dropped field; 11185
					// also records that the OMS customer does not exist.
					if (11332 == be.getCode() || 11155 == be.getCode() 
							|| 11143 == be.getCode() || 11306 == be.getCode()
							|| 10021 == be.getCode() || 10025 == be.getCode()
							|| 11435 == be.getCode()
							|| 11177 == be.getCode() 
							|| 51200 == be.getCode()
							|| 11185 == be.getCode()
							|| 11583 == be.getCode()) {	
						if (11185 == be.getCode()) {
							savedAdditionalData.put("noCustomerExistOms", true);
						}
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

							@Override
							public void execute() {
								totalizeTransaction();
							}
						}));
					} else if (11490 == be.getCode()
							|| 11137 == be.getCode()) {
						// 11490 and 11137 cancel the transaction after the popup.
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

							@Override
							public void execute() {
								cancelTransaction();
							}
						}));
					} else if (11531 == be.getCode() || 11530 == be.getCode()) {
						// 11530, 11531 and every unlisted code return to the sales screen and
						// rethrow, so the exception leaves the task.
						fire(new ReturnToSalesEvent());
						throw be;
					} else if (11079 == be.getCode()) {
						// 11079 cancels the transaction after the popup.
						logger.error("DEvoMKP-SalesModel");
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

							@Override
							public void execute() {
								cancelTransaction();
							}
						}));
					}
					else {
						fire(new ReturnToSalesEvent());
						throw be;
					}
				} catch (final BcException e) {
					// Other core exceptions also return to the sales screen and leave the task.
					fire(new ReturnToSalesEvent());
					throw e;
				}
			}
		});
	}

	
	
    /**
     * Pays the whole ticket total with the delivery card number and authorization stored on the
     * ticket, keyed entry, then finishes without the payment screen.
     */
    private void processDeliveryFood(TicketDataLiverpool ticketData) { 
		DecimalNumber paymentAmount = ticketData.getTotal();
    	Map<String, Serializable> data = new HashMap<String, Serializable>();
    	data.put("account", ticketData.getNumeroTarjetaDeliveryFood());
    	data.put("authorizationCode", ticketData.getNoAutorizacionDeliveryFood());
    	// A maximum-payment value from the shared map is passed along only when present.
    	if (savedAdditionalData.get("validMaxPayment") != null) {
    		data.put("validMaxPayment", (Serializable) savedAdditionalData.get("validMaxPayment"));
    	}
		((SellingLiverpoolActivity) this.bridgeCore.getActivity()).addWebCardPaymentCieBmer(paymentAmount, EntryMethodData.KYD.toString(), data);
        // The finish event follows the payment call; training-mode tickets also fire the cleanup
        // event.
        fire(new FinishWithoutPaymentEvent());
		if (ticketData.getTrainingModeFlag()) {
	        fire(new CleanTrainingDataEvent());
	    } 
	}
    
	
	/**
	 * Fires one void event per stored sequence. If the number of voided items equals the ticket's
	 * item count, the transaction is cancelled: three items on the ticket and three sequences
	 * stored means a cancel.
	 */
	private void voidItems() {
		if (voidItemsList != null && !voidItemsList.isEmpty()) {
			final Iterator it = voidItemsList.iterator();
			while (it.hasNext()) {
				final Integer seq = (Integer) it.next();
				fire(new VoidItemEvent(seq));
			}
			boolean isNeedAnuledTransaction =false;
			if (getTerminalRepresentation() != null && getTerminalRepresentation().getSessionData() != null && getTerminalRepresentation().getSessionData().getTicket() != null && getTerminalRepresentation().getSessionData().getTicket() instanceof TicketDataLiverpool) {
				final TicketDataLiverpool ticketData = (TicketDataLiverpool) getTerminalRepresentation().getSessionData().getTicket();
				if (ticketData.getItems().size() == voidItemsList.size()) {
					isNeedAnuledTransaction = true;
				}
			}
			// Cleared before a possible cancel, so the list is never processed twice.
			voidItemsList = null;
			if (isNeedAnuledTransaction) {
				cancelTransaction();
			}
		}
	}

	/**
	 * Accepts a quantity string greater than zero and not above the allowed maximum. "0" and
	 * values above the maximum fail, and so do empty or null input and any input the pattern
	 * rejects.
	 */
	@Override
	public void setItemQuantity(String qty) throws ValidationException {
		// Quantities cannot be changed at all in airtime sales; the check throws before the input
		// is read.
		validateTiempoAire();
		if (qty != null && !qty.trim().equals("")) {
			// The pattern is tested on the input prefixed with "0", so a leading-dot input like
			// ".5" is tested as "0.5".
			if (ValidatorLiverpoolUtils.MAGNITUDE_PATTERN.matcher("0"+qty).matches()) {
				final DecimalNumber qtyDN = new DecimalNumber(qty);

				if (qtyDN.equals(DecimalNumber.ZERO) || qtyDN.greater(ConstantsLiverpool.MAX_QTY_MGNTD_ALLOWED))
					throw new ValidationException("error.INVALID_ZERO_QUANTITY");

				itemQty = qtyDN;
			} else {
				throw new ValidationException("error.INVALID_ZERO_QUANTITY");
			}
		} else {
			throw new ValidationException("error.INVALID_ZERO_QUANTITY");
		}
	}
	
	
	/**
	 * Throws the airtime validation error when the running ticket's subtype is the airtime sale;
	 * otherwise it does nothing.
	 */
	private void validateTiempoAire() {
		if (getTerminalRepresentation() != null && getTerminalRepresentation().getSessionData() != null && getTerminalRepresentation().getSessionData().getTicket() != null && getTerminalRepresentation().getSessionData().getTicket() instanceof TicketDataLiverpool && ((TicketDataLiverpool)getTerminalRepresentation().getSessionData().getTicket()).getAdditionalSubType() == TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE.getCode() ) {
			throw new ValidationException("error.MAX_ITEMS_TRANSACTION_TIEMPO_AIRE"); 
		}
	}

	/**
	 * Stores a weight or size typed by the user. It must match the magnitude pattern, be non-zero
	 * and have at most two decimals: "1.25" is stored, "1.234" and "0" fail.
	 */
	public void setItemMagnitude(String itemMagnitude) throws ValidationException {

		validateTiempoAire();

		if (itemMagnitude != null) {
			if (ValidatorLiverpoolUtils.MAGNITUDE_PATTERN.matcher(itemMagnitude).matches()) {
				DecimalNumber magnitudeDN = new DecimalNumber(itemMagnitude);
				if (magnitudeDN.equals(DecimalNumber.ZERO) || magnitudeDN.getScale() > 2) {
					throw new ValidationException("error.INVALID_ZERO_MAGNITUDE");
				} else {
					this.itemMagnitude = magnitudeDN;
				}
			} else if (itemMagnitude.length() > 1 && itemMagnitude.substring(0, 1).equals(".")) {
				itemMagnitude = "0" + itemMagnitude;
				if (ValidatorLiverpoolUtils.MAGNITUDE_PATTERN.matcher(itemMagnitude).matches()) {
					this.itemMagnitude = new DecimalNumber(itemMagnitude);
				} else {
					throw new ValidationException("error.INVALID_ZERO_MAGNITUDE");
				}
			} else {
				throw new ValidationException("error.INVALID_ZERO_MAGNITUDE");
			}
		} else {
			throw new ValidationException("error.INVALID_ZERO_MAGNITUDE");
		}
	}

	/**
	 * Steps one screen back in the selection. With fewer than two snapshots, the history is reset
	 * and the option menu opens again. With more, the newest snapshot is dropped and the one
	 * before it becomes savedAdditionalData and is replayed according to the callback's type.
	 */
	public void goToSelection(Object callback) {

		if (stackList.size() <= 1) {

			stackList = new ArrayList();

			// When the subtype has a parent option, the parent's menu is opened instead of this
			// one.
			TransactionSubtypeLiverpool trxSubtype = (TransactionSubtypeLiverpool) TransactionSubtype.get(this.optionId);

			if (trxSubtype.getParentOther() != null) {
				int parentOption = trxSubtype.getParentOther().getCode();

				fire(new ReturnToOptionSelectedEvent(new Integer(parentOption)));
			} else {
				fire(new ReturnToOptionSelectedEvent(this.optionId));
			}
		} else {

			// The refund-available flag is read before the snapshot is replaced and written back
			// afterwards, so the restored data keeps the current value.
			String cdpAvailable = (String) savedAdditionalData.get("cdpRefundAvailable");

			stackList.remove(stackList.size() - 1);
			// Two entries are removed: the step being left, and the previous step, which becomes
			// the working map. The replay then pushes that one again. With [A, B, C], C and B are
			// removed, B becomes current, and the replay leaves [A, B].
			savedAdditionalData = (Map) stackList.remove(stackList.size() - 1);

			savedAdditionalData.put("cdpRefundAvailable", cdpAvailable);
			// Values that must survive going back are merged over the restored snapshot.
			savedAdditionalData.putAll(devRobustData);
			
			// Wallet sales drop the card data so the card is asked for again.
			if (optionId.intValue() == TransactionSubtypeLiverpool.SALE_MONEDERO.getCode() || optionId.intValue() == TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS.getCode()) {
				verificarData();
			}

			// A callback with a back button is re-invoked with the restored data, and a popup
			// callback restarts the selection. A plain choice callback only gets the data
			// restored.
			if (callback != null) {
				if (callback instanceof AdditionalDataCallbackWithBack) {
					((AdditionalDataCallbackWithBack) callback).process(savedAdditionalData);
				} else if (callback instanceof PopupCallback) {
					beginTransactionIfReturn(savedAdditionalData);
				}
			}
		}
	}

	/**
	 * Steps back within item entry: with fewer than two snapshots only the indicator is hidden.
	 * Otherwise the previous snapshot is restored like in goToSelection and passed to the given
	 * callback's process.
	 */
	public void goToItem(final AdditionalDataCallbackWithBack additionalDataCallbackWithBack) {

		if (stackList.size() <= 1) {
			fire(new HideProcessingItemEvent());
		} else {

			stackList.remove(stackList.size() - 1);
			savedAdditionalData = (Map) stackList.remove(stackList.size() - 1);
			additionalDataCallbackWithBack.process(savedAdditionalData);
		}
	}

	/**
	 * Each when... method registers a handler for one event type this model fires, so presenters
	 * can react to it.
	 */
	public void whenAdditionalDataChoiceEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent.class, eventHandler);
	}

	public void whenAdditionalDataEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent.class, eventHandler);
	}

	public void whenReturnToSelectPerformedEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent.class, eventHandler);
	}

	public void whenAddItemListEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent.class, eventHandler);
	}

	public void whenAddItemListFinishedEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.events.AddItemListFinishedEvent.class, eventHandler);
	}

	public void whenItemGiftChangedEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.events.ItemGiftChangedEvent.class, eventHandler);
	}

	public void whenShowWarrantyListEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.events.ShowWarrantyListEvent.class, eventHandler);
	}

	public void whenShowWarningEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent.class, eventHandler);
	}

	public void whenAddItemEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.pos.sale.events.AddItemEvent.class, eventHandler);
	}

	public void whenWarrantyCanceledEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.pos.warranty.events.WarrantyCanceledEvent.class, eventHandler);
	}

	/**
	 * This and the following print hooks are overridden with empty bodies, so calls that reach
	 * them do nothing in this model.
	 */
	protected void printTransactionStarted() {
	}

	protected void printItem() {
	}

	protected void printItemsList() {
	}

	protected void printDiscount(Integer sequenceNumber) {
	}

	protected void printItemDiscount(ItemTicketData item) {
	}

	protected void printKitComponentDiscount(ItemTicketData item, TicketData ticket) {
	}

	protected void printDiscountList(List itemsToPrintDiscount) {
	}

	protected void printLogoff() {
	}

	protected void printTransactionSuspended(TicketData ticket) {
	}

	protected void printOpenCashdrawer() {
	}

	protected void printTransaction(TicketData ticket) {
	}

	protected void printTotal(TicketData ticket) {
	}

	public void whenValidatePrinterStatus(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.presenters.events.ValidatePrinterStatusEvent.class, eventHandler);
	}

	public void whenHideProcessingItemEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.events.HideProcessingItemEvent.class, eventHandler);
	}

	public void whenShowBrowserEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.browser.events.ShowBrowserEvent.class, eventHandler);
	}

	public void whenReturnToOptionSelectedEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.ReturnToOptionSelectedEvent.class, eventHandler);
	}

	public void applyTransactionDiscount(Integer discountType, String discountValue, String reasonCode, String reasonText) {
		// Not implemented
	}

	public void whenAdditionalSubMenuRequestEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuRequestEvent.class, eventHandler);
	}

	public void whenShowPickAndMixMenuEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.events.ShowPickAndMixMenuEvent.class, eventHandler);
	}

	/**
	 * @description Limpia los valores de la operacion
	 */
	public void resetValues() {
		// itemCodeOrig, exceptionIndex, stackList and the pinpad flags are not touched here, so
		// they survive a reset.
		super.resetValues();
		field = null;
		itemCode = null;
		scaleUsed = false;
	}

	/**
	 * Queues moving to the next promotion option: the selected option plus one is sent alone in a
	 * fresh map to a new totalize, so 2 becomes 3. Without a selected option only the change event
	 * fires.
	 */
	public void changePromoOption() {

		push(new Task() {
			public void execute(long taskId) {

				if (bridgeCore.getActivity() instanceof SellingActivity) {
					if (getTerminalRepresentation().getSessionData().getTicket().getPromoOptionSelected() != null) {
						Integer promoOptionSelected = new Integer(getTerminalRepresentation().getSessionData().getTicket().getPromoOptionSelected().intValue() + 1);
						Map map = new HashMap();
						map.put("promoOptionSelected", promoOptionSelected);
						((SellingActivity) bridgeCore.getActivity()).totalizeTransaction(null, map);
						// The audit event is fired later, and the change event right away.
						fireLater(new ElectronicAuditEvent("INFO", "CHANGE PROMO OPTION", "promoOptionSelected:" + promoOptionSelected));
						fire(new PromoOptionChangedEvent());
					} else {
						fire(new PromoOptionChangedEvent());
					}
				} else {
					throw new ValidationException("error.sales.trxNotInitialized");
				}
			}
		});
	}

	public void whenShowVentaCruzadaListEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent.class, eventHandler);
	}

	public void whenFinishWithoutPaymentEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.events.FinishWithoutPaymentEvent.class, eventHandler);
	}

	public void whenCleanTrainingDataEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.events.CleanTrainingDataEvent.class, eventHandler);
	}

	/**
	 * @description Método que convierte el ticket regalo de una transacción
	 */
	protected void convertGiftTicketData(Map data) throws ValidationException {
		if (data.get("giftTicket") != null) {

			String token = (String) data.get("giftTicket");

			// "S" or "s" becomes TRUE and an empty value becomes FALSE; any other text throws the
			// invalid gift-ticket error. A missing key is left as it is.
			if (token.equalsIgnoreCase("S")) {
				data.put("giftTicket", Boolean.TRUE);
			} else if (token.equals("")) {
				data.put("giftTicket", Boolean.FALSE);
			} else {
				throw new ValidationException("error.INVALID_GIFT_TICKET_VALUE");
			}
		}
	}

	/**
	 * Appends a copy of the shared map to the history. The first call after the "initStack" marker
	 * is missing also sets the marker and starts a new history.
	 */
	public void beforeOperation() {
		Boolean initStack = (Boolean) savedAdditionalData.get("initStack");
		if (initStack == null) {
			savedAdditionalData.put("initStack", Boolean.TRUE);
			stackList = new ArrayList();
		}

		// A copy is stored so later changes to the shared map do not alter the history.
		Map newAdditionalData = new HashMap(savedAdditionalData);
		// An equal map already in the history is not added again. Map equality compares keys and
		// values, so replaying an unchanged step does not grow the stack.
		if (stackList.contains(newAdditionalData)) {

		} else {

			// AppleCare serial number fields are not stacked again once the stack holds two entries
			if (this.field != null && (this.field.equals("appleCareSerialNumberAgain") || this.field.equals("appleCareSerialNumber")) && stackList.size() >= 2) {

			} else {
				// While a serial-number field is open and the history already has two entries,
				// further snapshots are skipped.
				stackList.add(newAdditionalData);
			}
		}
	}
    
    /**
     * Returns the "warningList" found in the additional information of the first authorization
     * request, when that request has the detailed type. Otherwise it returns null, and callers go
     * straight to the authorization dialog.
     */
    private List getWarningSupervisor(AuthorizationsRepresentation authorization) {
                List warningSupervisor = null;
                if(authorization != null){
                    
                    if (authorization.getAuthorizationRequests().get(0) != null
                                    && authorization.getAuthorizationRequests().get(0) instanceof AuthorizationRequestData) {
                            
                        
                            AuthorizationRequestData authData = (AuthorizationRequestData) authorization.getAuthorizationRequests().get(0);
                            
                            Map addInfo = authData.getAdditionalInformation();
                            
                            if(addInfo != null && addInfo.get("warningList") != null){
                                warningSupervisor = (List) addInfo.get("warningList");
                                return warningSupervisor;
                            }
                    }
                }
                
                    
                return warningSupervisor;
    }
    
    /**
     * Stores a typed amount as the item price, which makes addItem mark the price as modified.
     * Null clears the price, and text not matching the amount pattern throws.
     */
    public void setTipAmount(String amount) throws ValidationException {
        if (amount != null) {
            if (!ValidatorUtils.AMOUNT_PATTERN.matcher(amount).matches()) {
                throw new ValidationException("error.INVALID_ZERO_QUANTITY");
            }

            DecimalNumber priceDN = new DecimalNumber(amount);
            itemPrice = priceDN;
        } else {
                itemPrice = null;
        }
    }
    
    public void whenLogoffPerformedEvent(EventHandler processLogoffByOption) {
        
        addEventHandler(LogoffPerformedEvent.class, processLogoffByOption);
    }

    /**
     * Shows the ticket's check-box list, and does nothing when the list is null or empty.
     * Marketplace sales get the offer view, which re-adds the chosen offer; other transactions get
     * the item list, whose selection goes to addItemList or to OMS evaluation.
     */
    public void addCheckBoxList(TerminalLiverpoolRepresentation terminalRepresentation) {
        if(terminalRepresentation.getCheckBoxList() != null && terminalRepresentation.getCheckBoxList().size() > 0 ){
            
                // The marketplace-style list is used for marketplace and gift-plan refunds, for
                // OMS refunds the core refused, and for return tickets other than delivery and
                // SOMS refunds.
                boolean isProcessMarketPlace = this.optionId == TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION.getCode() 
                || this.optionId == TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN.getCode();
                
                if(!isProcessMarketPlace){
                	if(terminalRepresentation.isProcessNormalRefusedOMS()){
                		isProcessMarketPlace = true;
                	}
                }
                
                
                SessionData sessionData = terminalRepresentation.getSessionData();

                // Returns other than delivery and SOMS refunds also use the marketplace flow
                if(sessionData != null){
                    TicketDataLiverpool ticketDataLiverpool = (TicketDataLiverpool) sessionData.getTicket();
                    if(ticketDataLiverpool != null &&
                            ticketDataLiverpool.getTransactionType() == TransactionSubtype.RETURN.getCode()
                            && (this.optionId != TransactionSubtypeLiverpool.REFUND_DELIVERY.getCode()
                            && this.optionId != TransactionSubtypeLiverpool.REFUND_SOMS.getCode())) {
                        isProcessMarketPlace = true;
                    }
                }
                
                boolean isSaleMarketPlace =  this.optionId == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode() ;
                if(isSaleMarketPlace){
                    boolean isImportation = terminalRepresentation.isImportationProduct();
                    fire(new ShowCheckBoxListEvent(new AdditionalDataCallbackWithBack() {
                            
                            @SuppressWarnings({ "unchecked", "deprecation" })
                            @Override
                            public void process(Map additionalData) {
                                List itemDataList = (List) additionalData.get("itemDataList");
                                
                                    
                                // The item index is stored only when no quantity was chosen in the
                                // list.
                                if(additionalData.get("checkBoxQty") == null) {
                                    savedAdditionalData.put("itemIndice", additionalData.get("itemIndice"));
                                }
                                
                                savedAdditionalData.put("itemBarcode", additionalData.get("itemBarcode"));
                                savedAdditionalData.put("mkpSize", additionalData.get("mkpSize"));
                                savedAdditionalData.put("mkpColor", additionalData.get("mkpColor"));
                                savedAdditionalData.put("mkpDescripction", additionalData.get("mkpDescripction"));
                                savedAdditionalData.put("checkBoxQty", additionalData.get("checkBoxQty"));
                                savedAdditionalData.put("mkpOfferId", additionalData.get("mkpOfferId"));
                                savedAdditionalData.put("mkpFee", additionalData.get("mkpFee"));
                                savedAdditionalData.put("itemQty", additionalData.get("itemQty"));
                                savedAdditionalData.put("itemPrice", additionalData.get("itemPrice"));
                                savedAdditionalData.put("importationProduct", additionalData.get("importationProduct"));
                                savedAdditionalData.put("itemDepartmentPrice", additionalData.get("itemDepartmentPrice"));
                                savedAdditionalData.remove("reloadViewOfferMkp");
                                
                                // The offer fields are always copied into the shared map, but the
                                // item is only re-added, as a price change, when the view returned
                                // items.
                                if (itemDataList != null && !itemDataList.isEmpty()) {
                                    savedAdditionalData.put("isCambioPrecio", true);
                                    addItem();
                                } 
                            }
                            
                            @Override
                            public void onCancel() {
                                cancelTransaction();
                            }
                            @Override
                            public void onBack() {
                                savedAdditionalData.clear();
                                resetValues();
                                fire (new HideProcessingItemEvent());
                            }
                        },
                        terminalRepresentation.getCheckBoxList(),
                        terminalRepresentation.getTitleCheckBox(), 
                        terminalRepresentation.getSubTitleCheckBox(),
                        isSaleMarketPlace,
                        isImportation));   
                        
                }else{
                    fire(new ShowCheckBoxListEvent(terminalRepresentation.getCheckBoxList(), 
                                    terminalRepresentation.getTitleCheckBox(), 
                                    terminalRepresentation.getSubTitleCheckBox(),
                                    isProcessMarketPlace,
                                    terminalRepresentation.getCheckBoxInfoList(),
                                    new AdditionalDataCallbackWithBack() {
                                            
                                            @SuppressWarnings({ "unchecked", "deprecation" })
                                            @Override
                                            public void process(Map additionalData) {
                                                    
                                                List itemDataList = (List) additionalData.get("itemDataList");
                                                if (itemDataList != null && !itemDataList.isEmpty()) {
                                                    
                                                    // For OMS refunds the selection is first checked by
                                                    // the core in this callback. An error response
                                                    // cancels the transaction after the popup, and
                                                    // otherwise the items it returns are added.
                                                    Boolean isOMSRefund = (Boolean)additionalData.get("isRefundOMS");
                                                    
                                                    logger.error("isOMSRefund :"+isOMSRefund);   
                                                    if(isOMSRefund != null && isOMSRefund){
                                                        logger.error("Si procesa el OrderCancelation :");    
                                                        
                                                        FindItemsListRepresentation rep = 
                                                                        ((SellingLiverpoolActivity) bridgeCore.getActivity())
                                                                        .evaluateItemsOmsList(savedAdditionalData, null, itemDataList);
                                                        if(rep.isError()){
                                                            fire(new ErrorOccurredEvent(
                                                                    new Exception("Error de servicio"),
                                                                    null, new PopupCallback() {

                                                                        @Override
                                                                        public void execute() {
                                                                        
                                                                                cancelTransaction();
                                                                        }
                                                                    }));
                                                        }else{
                                                            addItemList(rep.getItemDataList());
                                                        }
                                                    }else{
                                                        logger.error("No procesa el OrderCancelation :");   
                                                        addItemList(itemDataList);
                                                    }
                                                }else {
                                                    // An empty selection clears the data and hides the
                                                    // indicator.
                                                    savedAdditionalData.clear();
                                                    resetValues();
                                                    fire (new HideProcessingItemEvent());
                                                } 
                                            }

                                            
                                            @Override
                                            public void onCancel() {
                                                cancelTransaction();
                                            }
                                            @Override
                                            public void onBack() {
                                                // Going back from the list leaves the sale for the
                                                // selection screen.
                                                savedAdditionalData.clear();
                                                resetValues();
                                                returnToSelect();
                                            }
                                    }
                    ));
                }
        }
    }
    
    public void whenReadScaleWeight(EventHandler readScaleWeightInt) {
        addEventHandler(ReadScaleWeightEvent.class, readScaleWeightInt);
    }
    
    /**
     * Re-adds the current item from the shared map with no explicit code, so the barcode must
     * already be stored as "itemBarcode".
     */
    public void addItem() {
        addItem(null, null, savedAdditionalData, null, null, null, null, null);
    }

    public boolean isScaleUsed() {
        return scaleUsed;
    }

    public void setScaleUsed(boolean scaleUsed) {
        this.scaleUsed = scaleUsed;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void whenVoidItem(EventHandler onVoidItem) {
        addEventHandler(VoidItemEvent.class, onVoidItem);
    }
    
    /**
     * Fills the sales channel and sub-channel from the BPOSCONF configuration when they are
     * missing. The recognition field is replaced by the configured value only when it is already
     * present.
     */
    private void validateVADData(){
        XMLBPOSConfigurator posConf = (XMLBPOSConfigurator) ConfiguratorHelperPOS.getInstance()
                        .getConfig("BPOSCONF");

        if(posConf != null && posConf.getBposConfigurator() != null){
        
            String canalVenta = (String) savedAdditionalData.get("canalDeVenta");
            if(canalVenta == null){
                savedAdditionalData.put("canalDeVenta", posConf.getBposConfigurator().getCanalVenta());
            }
            
            String subCanalVenta = (String) savedAdditionalData.get("subCanalDeVenta");
            if(subCanalVenta == null){
                savedAdditionalData.put("subCanalDeVenta", posConf.getBposConfigurator().getSubCanalVenta());
            }
            
            String campoLibreReconocimiento = (String) savedAdditionalData.get("campoLibreReconocimiento");
            if(campoLibreReconocimiento != null){
                savedAdditionalData.put("campoLibreReconocimiento", posConf.getBposConfigurator().getCampoLibreReconocimiento());
            }
        }
    }
    
    /**
     * During a transaction the option is read from the ticket's additional subtype and cached in
     * optionId. Otherwise the cached value is returned, which may be null.
     */
    public Integer getOptionId() {
        Integer trxType = null;
        if (this.isTransactionInCourse()) {
            TerminalLiverpoolRepresentation terminalRepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
            TicketDataLiverpool ticketData = (TicketDataLiverpool) terminalRepresentation.getSessionData().getTicket();

            trxType = (ticketData).getAdditionalSubType();
            this.optionId = trxType;
        } else if (this.optionId != null) {
            trxType = this.optionId;
        }
        return trxType;

    }
    public String getCancelPinpadCode() {
        return cancelPinpadCode;
    }

    public void setCancelPinpadCode(String cancelPinpadCode) {
        this.cancelPinpadCode = cancelPinpadCode;
    }
    public boolean isPpadConfirm() {
        return ppadConfirm;
    }

    public void setPpadConfirm(boolean ppadConfirm) {
        this.ppadConfirm = ppadConfirm;
    }
    public boolean isPpadCancel() {
        return ppadCancel;
    }
    /**
     * Closes the pinpad session and leaves ppadActive false when a confirm is sent.
     */
    public void cancelPinpad() {
        cancelPinpad(false);   
    }
    public boolean isPpadActive() {
        return ppadActive;
    }
    

    /**
     * Shows pinpad announcements. When a cancel is pending and the message is the localized c54.1
     * text, the payment and warning screens close and the pinpad flags are reset. Any other
     * message is translated and shown.
     */
    public void showPinpadAnnounce(EmvKitShowAnnounceEvent e) {
        if (isPpadCancel() && e.getResponseMessage() != null && e.getResponseMessage().equals(Messages.get("error.pinpad.read.c54.1"))) {
            fire(new ShowAnnounceLiverpoolEvent(2, Messages.get("error.pinpad.read.c54.1")));
            fire(new HideProcessingPaymentEvent());
            fire(new CloseWarningMessageEvent());
            this.clearData();
        }else{
            String message = EmvKitUtils.getMessage("payments", e.getResponseMessage());
            // While a points program is accepted, four specific message keys use their ".bmer"
            // variants instead.
            if ((isPpadPtsBancomer(savedAdditionalData) || isPpadPtsMasterCard(savedAdditionalData)) && (e.getResponseMessage().equals("pinpad.read.c54.1") || e.getResponseMessage().equals(Messages.get("pinpad.read.c54.1")) || e.getResponseMessage().equals("pinpad.aviso.ingreso.tarjeta") || e.getResponseMessage().equals("pinpad.TRX_PINPAD_ANNOUNCE_INSERT"))){
                message = EmvKitUtils.getMessage("payments", e.getResponseMessage() + ".bmer");
            }
            fire(new ShowAnnounceLiverpoolEvent(2, message));
        }
    }
    /**
     * Reacts only to response code 10105 or kit code 99. In a points program it reads the card
     * again; otherwise it maps the error to an announcement, an error popup or the end of a
     * pending cancel.
     */
    public void processPinpadError(EmvKitShowErrorEvent event) {
        
        if ((event.getResponseCode().equalsIgnoreCase("10105")) || (event.getEmvKitCode() != null && event.getEmvKitCode().equals ("99"))){
            String message = EmvKitUtils.getMessage("payments", event.getResponseMessage());
            
            Map map = this.savedAdditionalData;
            // Nothing is done when the shared map already holds an original card-payment
            // authorization.
            if(map.get("originalCardPaymentAuthorization") != null){
        	return;
            }
            // Both points programs re-read the card with the amount stored under
            // "ptsBcomerAmount", transaction type 1 and no BIN read.
            if (isPpadPtsBancomer(savedAdditionalData)) {
                PinpadReadCardDTO reqReadCard = new PinpadReadCardDTO();
                String ptsBcomerAmt = (String) savedAdditionalData.get("ptsBcomerAmount");
                
                reqReadCard.setAmount(ptsBcomerAmt);
                reqReadCard.setTransactionType(new Integer(1));
                reqReadCard.setReadBin(false);
                
                VtolCrDbRequestMessage reqMsg = EmvKitUtils.getVtolCrDbRequestMessage(event
                                .getStoreId(), event.getTerminalId());
                fire(new PinpadOnlyReadCardEvent(reqMsg, reqReadCard));
            } else if(isPpadPtsMasterCard(savedAdditionalData)) {
                PinpadReadCardDTO reqReadCard = new PinpadReadCardDTO();
                String ptsMasterCardAmt = (String) savedAdditionalData.get("ptsBcomerAmount");
                
                reqReadCard.setAmount(ptsMasterCardAmt);
                reqReadCard.setTransactionType(new Integer(1));
                reqReadCard.setReadBin(false);
                
                VtolCrDbRequestMessage reqMsg = EmvKitUtils.getVtolCrDbRequestMessage(event
                                .getStoreId(), event.getTerminalId());
                fire(new PinpadOnlyReadCardEvent(reqMsg, reqReadCard));
            }else{
                // A pending confirm ignores the error, and a pending cancel completes through
                // cancelPinpadResponse.
                if(isPpadConfirm()){
                    return;
                }else if(isPpadCancel()){
                    cancelPinpadResponse(null);
                }else if(event.getResponseMessage().equals("pinpad.aviso.error.comunicacion")
                                || event.getResponseMessage().equals("pinpad.error.Z4")
                                || event.getResponseMessage().equals("pinpad.error.ingreso")
                                || event.getResponseMessage().equals("REVISE RESPUESTA EN PINPAD")){
                     String messa = Messages.get("special.pinpad.error");
                     String messaWarning = "";
                     // Under JavaFX the specific message goes first in the popup text and the
                     // announcement is empty. Otherwise the specific message is announced and the
                     // popup shows only the generic text.
                     if(Util.IS_JAVAFX) {
                         messa = Messages.get("payments." + event.getResponseMessage().replaceAll(" ", ""))+ "\n"+messa; 
                     }else {
                         messaWarning = Messages.get("payments." + event.getResponseMessage().replaceAll(" ", ""));
                     }
                     fire(new ShowAnnounceLiverpoolEvent(2, messaWarning));
                     fire(new ErrorOccurredEvent(new Exception(messa),
                                     null, new PopupCallback() {
     
                                             @Override
                                             public void execute() {
                                                     // ppadActive is forced back to true so that
                                                     // cancelPinpad really ends the session after the
                                                     // popup.
                                                     setPpadActive(true);
                                                     cancelPinpad();
                                                     fire(new HideProcessingPaymentEvent());
                                             }
                     }));
                } else if(event.getResponseMessage().equals("E5 Fallo Resultados EMV")){
                    fire(new ShowAnnounceLiverpoolEvent(2, event.getResponseMessage()));
                    fire(new ErrorOccurredEvent(new Exception(Messages.get("special.pinpad.error")),
                                    null, new PopupCallback() {

                                            @Override
                                            public void execute() {
                                                    setPpadActive(true);
                                                    cancelPinpad();
                                                    fire(new HideProcessingPaymentEvent());
                                            }
                    }));
                } else{
                    fire(new ShowAnnounceLiverpoolEvent(2, message));
                }
            }
        }
    }
	
	
	/**
	 * Completes a pinpad cancel: closes the payment and warning screens and fires a user cancel
	 * event with code "-1" and an empty request message, then resets the pinpad flags.
	 */
	public void cancelPinpadResponse(PinpadCancelResponseEvent e) {		
		fire(new HideProcessingPaymentEvent());
		fire(new CloseWarningMessageEvent());  
		PinpadCancelEvent pce = new PinpadCancelEvent(new VtolCrDbRequestMessage());
		pce.setUserEvent(true);
		pce.setVtolCode("-1");
		fire(pce);	
		clearData();
	}
	
	
	public void setPpadActive(boolean ppadActive){
		this.ppadActive = ppadActive;
	}	

	public void setPpadCancel(boolean ppadCancel){
		this.ppadCancel = ppadCancel;
	}
	
	/**
	 * Metodo que cancela la operacion del pinpad si esta activo
	 */
	
	public void cancelPinpad(boolean ppadActive){
		// Nothing happens unless a pinpad read is active.
		if(isPpadActive()){			
			TerminalLiverpoolRepresentation tlrp = (TerminalLiverpoolRepresentation)bridgeCore.getRepresentation();
			
				// Without a cancel code a user cancel with code "-1" is sent for this store and
				// terminal.
				if(cancelPinpadCode == null){	
					VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(tlrp.getStoreCode(), tlrp.getTerminalCode());
					PinpadCancelEvent cancelEvent = new PinpadCancelEvent(requestMessage);
					cancelEvent.setVtolCode(cancelPinpadCode);
					cancelEvent.setUserEvent(true);
					cancelEvent.setVtolCode("-1");		
					fire(cancelEvent);					
				} else {
					// With a cancel code, a confirm carrying that code and no authorization is
					// sent instead, and ppadCancel is set so the pinpad's reply ends through
					// cancelPinpadResponse.
					PinpadConfirmDTO dto = new PinpadConfirmDTO();
					dto.setCode(cancelPinpadCode);
					dto.setIsoCode(cancelPinpadCode);
					dto.setAuthorization(null);
					// The argument decides whether the session still counts as active after the
					// confirm.
					setPpadActive(ppadActive);	
					VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(tlrp.getStoreCode(), tlrp.getTerminalCode());
					setPpadCancel(true);
					fire(new PinpadConfirmEvent(requestMessage,dto));
				}
		}
	}
	
	/**
	 * Resets all pinpad state: no active read, no cancel code and no pending cancel.
	 */
	public void clearData(){		
		setPpadActive(false);
		cancelPinpadCode =  null;
		ppadCancel = false;
	}
	
	/**
	 * True only when the first points-program flag is present and TRUE.
	 */
	private boolean isPpadPtsBancomer(Map additionalData) {
		if (additionalData.get("puntosBancomerAccepted") != null) {
			Boolean pba = (Boolean) additionalData.get("puntosBancomerAccepted");
			if (pba) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when the second points-program flag is present and TRUE.
	 */
	private boolean isPpadPtsMasterCard(Map additionalData) {
		if (additionalData.get("puntosMasterCardAccepted") != null) {
			Boolean pma = (Boolean) additionalData.get("puntosMasterCardAccepted");
			if (pma) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Removes the SIM kit, status and activation answers.
	 */
	private void resetSimValues() {
		savedAdditionalData.remove("simKitOpt");
        savedAdditionalData.remove("simStatus");
        savedAdditionalData.remove("simActivation");
	}
	
	
	/**
	 * Queues an OMS evaluation of the given items with the shared map. Unlike addItemList, entries
	 * without a barcode are still sent, with a null barcode. Business errors cancel the
	 * transaction; other exceptions retry through addItemList.
	 */
	public void evaluateItemsOmsList(final List items) {		
			push(new Task() {
				public void execute(long taskId) {
					try {
						 Iterator it = items.iterator(); List itemsData = new ArrayList();
					        while (it.hasNext()) {
					        	Map additionalData = new HashMap();
					            Map itemData = (Map) it.next();
					            String barcode = (String) itemData.get("itemBarcode");
					            DecimalNumber qty = (DecimalNumber) itemData.get("itemQty");
			                    // Omnichannel quantities of -1 become 1 here too, written back to
			                    // the caller's map.
			                    if (optionId.intValue() == TransactionSubtypeLiverpool.SALE_OMNICANAL.getCode() && qty.intValue() == -1) {
			                        qty = new DecimalNumber(1);
			                       itemData.put("itemQty", qty);
			                    }
			                    additionalData.putAll(itemData);
					            Object[] item = {barcode, qty, additionalData};
					            itemsData.add(item);
					        }
					        
					        // Outside a selling activity nothing is evaluated.
					        if (bridgeCore.getActivity() instanceof SellingActivity) {
					        	((SellingLiverpoolActivity)bridgeCore.getActivity()).evaluateItemsOmsList(savedAdditionalData, null, itemsData);			                    
			                    resetValues();
			                    setResult(bridgeCore.getRepresentation());
			                    TerminalLiverpoolRepresentation terminalRepresentation = (TerminalLiverpoolRepresentation)getTerminalRepresentation();
					        }
			                    					        
					} catch (BcBusinessException be) {					
						be.getCode();
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
							@Override
							public void execute() {
								// A business error drops the shared data and cancels the
								// transaction after the popup.
								savedAdditionalData.clear();
								resetValues();
								cancelTransaction();
							}
						}));
					}  catch (Exception e) {
						// On other exceptions the failing item loses its last requested field
						// before the retry; the index is one-based as in addItemList.
						if (field != null && exceptionIndex != null) {
							int index = exceptionIndex - 1;
							if (items.size() > index) {
								Map itemMap = (Map) items.get(index);
								itemMap.remove(field);
							}
						}
						resetValues();
						fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
							@Override
							public void execute() {
								addItemList(items);
							}
						}));
					}
				}
			}.whenQueued(new EventHandler(TaskQueuedEvent.class) {
				public void handle(Event e) {
					TaskQueuedEvent event = (TaskQueuedEvent) e;
					// The queued event is tagged "evaluateItemsOMSList" for listeners.
					fire(new AddItemTaskStartedEvent("evaluateItemsOMSList", event.getTaskId()));
				}
			})
			.whenFinished(new EventHandler(TaskFinishedEvent.class) {
				public void handle(Event e) {
					TaskFinishedEvent event = (TaskFinishedEvent) e;
					fire(new AddItemTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
				}
			}));
		}




	/**
	 * Builds the coverage menu from the first or second schema list, selected by the type string.
	 * It skips entries with blank fields or a non-numeric cost. When no row remains, it re-adds
	 * the original barcode only if warranty or insurance lists exist.
	 */
	private void processAfterAdditemApple(String code,String type, Map additionalData,boolean requiredSim) {
		TerminalLiverpoolRepresentation representation =(TerminalLiverpoolRepresentation)getTerminalRepresentation();
		List schemaApple = representation.getAppleSchemaList();
		List schemaSamsung = representation.getSamsungSchemaList();
		List warrantyList = representation.getWarrantyList();
		List segurosList = representation.getSegurosList();
		List warrantyCare = new ArrayList();
		if (schemaApple != null && schemaApple.size() > 0 && type.equals("APPLE")) {
			for (int i = 0; i < schemaApple.size(); i++) {
				Esquema esquema = (Esquema) schemaApple.get(i);
				WarrantyData warrantyData = new WarrantyData();
				// StringUtils.isNumeric accepts digits only, so a cost of "1299" is kept while
				// "1299.00" skips the entry.
				if (esquema.getDescripcion() != null && !(esquema.getDescripcion()).equals("") && esquema.getCosto() != null && !(esquema.getCosto()).equals("") &&
				    esquema.getSku() != null && !(esquema.getSku()).equals("") && StringUtils.isNumeric(esquema.getCosto())) {
					
						String newDescription = null;
						// Descriptions shorter than 20 characters lose trailing blanks and are
						// padded to 20, so the cut to 20 characters below is always possible.
						if (esquema.getDescripcion().length() < 20) {
							newDescription = (esquema.getDescripcion()).replaceAll("\\s*$", "");						
							esquema.setDescripcion(StringUtils.rightPad(newDescription,20," "));												
						} 
						warrantyData.setDescription( esquema.getDescripcion() != null ? esquema.getDescripcion().substring(0,20) : "");
						warrantyData.setCode(esquema.getSku() != null ? esquema.getSku() : "");
						warrantyData.setNetCost(esquema.getCosto() != null ? new DecimalNumber(esquema.getCosto()) : DecimalNumber.ZERO);
						warrantyData.setItemPrice(esquema.getCosto() != null ? new DecimalNumber(esquema.getCosto()) : DecimalNumber.ZERO);
						// The sequence is the index in the schema list, skipped entries included,
						// so it still points at the original entry.
						warrantyData.setWarrantedItemSeq(i);
						
						warrantyCare.add(warrantyData);
				} 
				
			}
		} else if (schemaSamsung != null && schemaSamsung.size() > 0 && type.equals("SAMSUNG")) {
			for (int i = 0; i < schemaSamsung.size(); i++) {
				EsquemaSamsung esquemaSamsung = (EsquemaSamsung) schemaSamsung.get(i);
				WarrantyData warrantyData = new WarrantyData();
				// Same checks and padding for the second schema list, using product id and amount.
				if(esquemaSamsung.getDescription() != null && !(esquemaSamsung.getDescription()).equals("") && esquemaSamsung.getProductId() != null && !(esquemaSamsung.getProductId()).equals("") &&
				   esquemaSamsung.getAmount() != null && !(esquemaSamsung.getAmount()).equals("") && StringUtils.isNumeric( esquemaSamsung.getAmount())) {
					   
					   	String newDescription = null;
					    
						if (esquemaSamsung.getDescription().length() < 20) {
							newDescription = (esquemaSamsung.getDescription()).replaceAll("\\s*$", "");						
							esquemaSamsung.setDescription(StringUtils.rightPad(newDescription,20," "));												
						} 
							
						warrantyData.setDescription( esquemaSamsung.getDescription() != null ? esquemaSamsung.getDescription().substring(0,20) : "");
						warrantyData.setProductId(esquemaSamsung.getProductId() != null ? esquemaSamsung.getProductId() : "");
						warrantyData.setNetCost(esquemaSamsung.getAmount() != null ? new DecimalNumber(esquemaSamsung.getAmount()) : DecimalNumber.ZERO);
						warrantyData.setItemPrice(esquemaSamsung.getAmount() != null ? new DecimalNumber(esquemaSamsung.getAmount()) : DecimalNumber.ZERO);
						warrantyData.setWarrantedItemSeq(i);
						
						warrantyCare.add(warrantyData);
				}
			}
		}
		
		if(warrantyCare != null && warrantyCare.size() > 0 ){
	    	
			fire(new ShowWarrantyListEvent(warrantyCare,code,Messages.get("title.appleCare.view") ,new AdditionalDataCallbackWithBack() {
	
	        	@Override
				public void process(Map additionalData) {
	        		// The chosen index becomes "planAppleItemSeq", the shared map is merged first,
	        		// and the item is re-added through AddItemEvent.
	        		additionalData.putAll(savedAdditionalData);                    
					Integer planAppleItemSeq = (Integer) additionalData.get("warrantedItemSeq");
					additionalData.put("planAppleItemSeq", planAppleItemSeq);
					additionalData.remove("warrantedItemSeq");
					additionalData.put("aceptedPlanApple", Boolean.TRUE);
					fire(new AddItemEvent(code, EntryMethodData.KYD,additionalData));		
	        	}		
	        	@Override
				public void onCancel() {
					cancelTransaction();
				}
	        	@Override
				public void onBack() {
					fire(new WarrantyCanceledEvent());	
					savedAdditionalData.remove("aceptedPlanApple");
					logger.error("No se acepto ningun plan en samsung");
					// After declining, existing warranty or insurance lists cause a re-add of the
					// original barcode with the cross-selling view reloaded; otherwise the
					// check-box list is shown.
					if( warrantyList != null && warrantyList.size() != 0 || segurosList != null && segurosList.size() != 0){	
						savedAdditionalData.put("itemBarcode", itemCodeOrig);
				        savedAdditionalData.put("reloadViewCrossSelling", Boolean.TRUE);
				        addItem();
				        logger.error("No se acepto care pero soy seguro");
				   } else {
					   addCheckBoxList(representation);
					   logger.error("No se acepto care pero no soy seguro");	   
				   }	
	        }}, Messages.get("label.warranty.view.question")));
			
		} else {
		
			// Without coverage rows and without warranty or insurance lists, nothing further is
			// shown.
			if( warrantyList != null && warrantyList.size() != 0 || segurosList != null && segurosList.size() != 0){
		        savedAdditionalData.put("itemBarcode", itemCodeOrig);
		        savedAdditionalData.put("reloadViewCrossSelling", Boolean.TRUE);
		        addItem();
			}
		}
	
	}
	/**
	 * Removes from the given list, in place, every map that holds a coverage serial number. If
	 * every map has one, the list is left unchanged: [A, B with serial] becomes [A], but [B with
	 * serial] stays [B with serial].
	 */
	private List removeItemCare(List items){
		List itemsNew = items;
		Iterator it = itemsNew.iterator();
    	List itemsDataList = new ArrayList();
		while(it.hasNext()){		
			Map itemData =(Map)it.next();
			if(itemData.get("appleCareSerialNumber") == null){
				itemsDataList.add(itemData);				
			}
		}
		 if(itemsDataList != null && itemsDataList.size() > 0){
		    	items.clear();
		    	items.addAll(itemsDataList);
		     }	
		return items;
	}

	/**
	 * Shows the marketplace variant list. A selection stores the index and variant id and then
	 * adds the returned items. Going back leaves the sale when nothing was chosen and this was not
	 * a variant request, and otherwise only drops the item.
	 */
	private void processMkpVariants(CheckBoxRepresentation representation, boolean isSaleMarketPlace, boolean isImportation, boolean isVariant) {
		 fire(new ShowCheckBoxListEvent(new AdditionalDataCallbackWithBack() {
				@Override
				public void process(Map additionalData) { 
					List itemDataList = (List) additionalData.get("itemDataList");
					// The item index is stored only when no price came back from the view.
					if(additionalData.get("itemPrice") ==null){
						savedAdditionalData.put("itemIndice", additionalData.get("itemIndice"));
					}
					savedAdditionalData.put("idSelectedVariant", additionalData.get("idSelectedVariant")); 
					logger.error("SaleModel: " + additionalData.get("itemIndice"));
					savedAdditionalData.remove("reloadViewOfferMkp");
					// A returned quantity marks a price change and keeps the original code, so the
					// core can relate the variant to it.
					if(additionalData.get("itemQty") != null) {
						savedAdditionalData.put("isCambioPrecio", Boolean.TRUE);
						savedAdditionalData.put("originalCodeMkp", itemCodeOrig);
					}
					if (itemDataList != null && !itemDataList.isEmpty()) {
						addItemList(itemDataList);
					}
					
				}
				@Override
				public void onCancel() {
					 cancelTransaction();
				}
				@Override
				public void onBack() {
					if(savedAdditionalData.get("idSelectedVariant") == null && !isVariant){
						savedAdditionalData.clear();
						resetValues();
						returnToSelect();
					} else {
						savedAdditionalData.clear();
						resetValues();
						fire(new HideProcessingItemEvent());
					}
				}
			} , representation.getCheckBoxDataList(), representation.getMessage(), representation.getAdditionalMessage(), isSaleMarketPlace, isImportation));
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
