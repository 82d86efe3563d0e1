package com.norvimex.bridge.liverpool.pos.models;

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
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.browser.events.ShowBrowserEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuRequestEvent;
import com.norvimex.bridge.liverpool.pos.messages.authorization.events.AuthorizationRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.presenters.events.ValidatePrinterStatusEvent;
import com.norvimex.bridge.liverpool.pos.sale.ISalesLiverpoolModel;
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
import com.norvimex.bridge.pos.models.SalesModel;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.tasks.Task;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalesLiverpoolModel extends SalesModel
		implements ISalesLiverpoolModel {
    private String field;
    private Boolean isRefundOMS;
    private Boolean isRefundHV;
    private Map<String, Object> devRobustData = new HashMap<String, Object>();

    /**
     * Starts the sale or refund that the user chose, as a task on the model's queue. It is also
     * the single re-entry point. Each prompt it raises for more data, authorization or a choice
     * has a callback that calls this method again with the answers, until the core lets the
     * transaction start or the flow is cancelled.
     */
    public void beginTransactionIfReturn(final Map additionalData) {
        push(new Task() {
            @Override
            public void execute(final long taskId) {
                try {
                    // Selecting the transaction is valid only while the core is still on the
                    // selection activity. Any other activity means the flow is out of step, so the
                    // user is signed off automatically and the transaction is cancelled.
                    if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
                        if (additionalData != null && !additionalData.isEmpty()) {
                            // Answers build up in savedAdditionalData across re-entries, so every
                            // retry sends the core all earlier answers along with the new ones. A
                            // null or empty map adds nothing.
                            savedAdditionalData.putAll(additionalData);
                        }
                        beforeOperation();
                        validateVADData();
                        // The default of "true" is set only when the key is absent. It must not
                        // overwrite the "false" stored after errors 11576 and 11577, or the same
                        // error would come back on every retry.
                        if(!savedAdditionalData.containsKey("cdpRefundAvailable")){
                            savedAdditionalData.put("cdpRefundAvailable", Boolean.TRUE.toString());
                        }

                        // The data must be handed to the core before selectTransaction. The core
                        // can throw the additional-data and authorization exceptions caught below,
                        // and the rest of this block runs only when it does not throw.
                        bridgeCore.addAdditionalData(savedAdditionalData);
                        ((SelectTransactionActivity) bridgeCore.getActivity())
                                .selectTransaction(optionId);

                        // From here on the transaction has been accepted, so the values built up
                        // during the prompts are reset.
                        resetValues();

                       // This cast assumes the terminal representation is always the Liverpool
                       // type once a transaction is selected.
                       final TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
                        //uses the pick mix list when present, otherwise the items of the ticket
                        if (((TerminalLiverpoolRepresentation) getTerminalRepresentation()).getPickMixRepresentation() != null) {
                           // Items come either from the pick-mix list or from the ticket's item
                           // list, never from both.
                           final PickMixDataListRepresentation pickMix =
                                    ((TerminalLiverpoolRepresentation) getTerminalRepresentation()).getPickMixRepresentation();
                            if (pickMix != null) {
                                final List pickMixList =
                                        (List) pickMix.getElementsPickMix();

                                addPickMix(pickMixList);
                            }
                        } else {
                            final List itemDataList = ((TicketDataLiverpool) getTerminalRepresentation()
                                    .getSessionData().getTicket()).getItemDataList();
                            if (itemDataList != null && !itemDataList.isEmpty()) {
                                fire(new AddItemListEvent(itemDataList));
                            }
                        }

                        // A phone-recharge SKU is added as a keyed entry and carries the map
                        // passed to this call, not the saved one.
                        if (representation.getSkuRechargeTelephone() != null) {
                            fire(new AddItemEvent(representation.getSkuRechargeTelephone(),
                                    EntryMethodData.KYD, additionalData));
                        }
                        // This is cleared only on the path that defers the check-box list into the
                        // warning popup's callback, so the list is never shown twice.
                        boolean launchCheckList = true;

                        // Monedero sales go straight to totalization. Any warnings, the started
                        // event and the check-box list on this path all skip the popup.
                        if (optionId == TransactionSubtypeLiverpool.SALE_MONEDERO.getCode() ||
                                optionId == TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS.getCode()) {
                            totalizeTransaction();
                        } else if (representation != null && representation.getWarningList() != null
                                && !representation.getWarningList().isEmpty()) {
                            // Delivery and SOMS refunds show the warnings and never defer the
                            // check-box list into the popup, so the list is added at once below.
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
                                // The check-box list is deferred until the warning popup is closed
                                // only when the ticket allows a CDP refund and already has a
                                // refund cause.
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
                                    // The return skips the immediate addCheckBoxList below. The
                                    // popup callback adds the list instead.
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
                            // With no warnings the transaction is announced right away. When there
                            // are warnings, these two events fire only after the popup is closed.
                            fire(new TransactionStartedEvent());
                            fire(new ValidatePrinterStatusEvent());
                        }
                        if (launchCheckList) {
                            addCheckBoxList(representation);
                        }

                    } else {
                        logger.error("ERROR [" + getClass().getName() + "]: BC activity:"
                                + bridgeCore.getActivity());
                        if (bridgeCore.getRepresentation() != null
                                && bridgeCore.getRepresentation() instanceof TerminalLiverpoolRepresentation) {
                            ((TerminalLiverpoolRepresentation) bridgeCore.getRepresentation())
                                    .setAutomaticSignoff(Boolean.TRUE);
                        }
                        cancelTransaction();
                    }

                } catch (final BcAdditionalDataBrowserRequiredException abre) {
                    // The browser flow has no cancel path. It reads only the first field request,
                    // and whatever the browser sends back restarts the flow.
                    final AdditionalBrowserRepresentation rep =
                            (AdditionalBrowserRepresentation) abre.getAdditionalDataRepresentation();
                    fire(new ShowBrowserEvent(rep.getBrowserUrl(), rep.getUrlData(),
                            rep.getFieldRequests().get(0).getField(),
                            new AdditionalDataCallbackWithOutCancel() {

                                @Override
                                public void process(final Map additionalData) {
                                    beginTransactionIfReturn(additionalData);
                                }

                                @Override
                                public void onCancel() {

                                }
                            }));
                } catch (final BcAdditionalDataChoiceException choice) {
                    FieldRequestData frd = choice.getAdditionalDataRepresentation()
                            .getFieldRequests().get(0);
                    // The field is kept in an instance field, so onCancel can store "false" for
                    // it. A later prompt overwrites it.
                    field = frd.getField();
                    // The prompt falls back to buttons when no choiceType is sent. The value must
                    // be an Integer, because it is unboxed by the cast.
                    int choiceType = ConstantsLiverpool.ChoiceType.CHOICE_BUTTON;
                    if (frd.getAdditionalInformation("choiceType") != null) {
                        choiceType = (int) frd.getAdditionalInformation("choiceType");
                    }
                    fire(new AdditionalDataChoiceRequestEvent("Choice",
                            choice.getAdditionalDataRepresentation(),
                            new AdditionalDataCallback() {
                                @Override
                                public void process(final Map additionalData) {
                                    // Saved values are copied over the new answers, so on a clash
                                    // the earlier saved value wins.
                                    additionalData.putAll(savedAdditionalData);
                                    beginTransactionIfReturn(additionalData);
                                }

                                @Override
                                public void onCancel() {
                                    // Cancelling a choice does not abort the transaction. It
                                    // answers false for the field and retries with the original
                                    // map this call received.
                                    additionalData.put(field, false);
                                    beginTransactionIfReturn(additionalData);
                                }

                                @Override
                                public void onBack() {
                                    goToSelection(this);
                                }
                            },
                            choiceType));
                } catch (final BcAdditionalDataListRequiredException abr) {
                    String subMenuSelect;
                    FieldRequestData frd = abr.getAdditionalDataRepresentation()
                            .getFieldRequests().get(0);
                    // The first field request decides which sub-menu layout is shown. Any field
                    // not listed here falls through to the generic input list.
                    field = frd.getField();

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
                        // The listed fields use the two-button menu unless one of the overrides
                        // below picks a special layout.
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
                    // This must be worked out before the title is chosen, because a PPAD card
                    // prompt switches the pinpad on.
                    boolean cardInputData = Utils.validateDevicePPAD(abre);

                    String title = "InputData";
                    FieldRequestData frd = abre.getAdditionalDataRepresentation()
                            .getFieldRequests().get(0);
                    // When a CDP refund sale type is given, the answer comes from the request
                    // itself with no user prompt. The sale type is stored under the requested
                    // field and marked as not read, an optional entry-method pair is stored too,
                    // and the flow retries straight away.
                    if (frd.getAdditionalInformation("cdpRefundSaleType") != null) {
                        savedAdditionalData.put(frd.getField(), frd.getAdditionalInformation
                                ("cdpRefundSaleType"));
                        savedAdditionalData.put("cdpRefundReadSaleType", Boolean.FALSE);
                        if(frd.getAdditionalInformation("cdpRefundEntryMethodName") != null){
                            savedAdditionalData.put(frd.getAdditionalInformation("cdpRefundEntryMethodName"), 
                                frd.getAdditionalInformation("cdpRefundEntryMethodValue"));
                        }
                        devRobustData.put("cdpRefundReadSaleType", Boolean.FALSE);
                        beginTransactionIfReturn(savedAdditionalData);
                        // The return stops a prompt from also being fired for this request.
                        return;
                    }
                    // This is reset on every prompt, so a value from an earlier request cannot
                    // leak into this one. isRefundHV is not reset and keeps its last value.
                    isRefundOMS = null;
                    if (frd.getAdditionalInformation().get("isRefundOMS") != null) {
                        isRefundOMS = (Boolean) frd.getAdditionalInformation().get("isRefundOMS");
                    }
                    if (frd.getAdditionalInformation().get("HipotecaVerdeIsRefound") != null) {
                        isRefundHV = (Boolean) frd.getAdditionalInformation().get("HipotecaVerdeIsRefound");
                    }
                    field = frd.getField();
                    // The store and refund-cause fields have their own list screens, and these
                    // take priority over the card-input screen.
                    if (field.equals("originalTrxStore")) {
                        title = "StoreList";
                    } else if (field.equals("refundCause")) {
                        title = "RefundReasonList";
                    } else if(cardInputData){
                        setPpadActive(true);
                        title = "CardInputData";
                    }


                    fire(new AdditionalDataRequestEvent(title,
                            abre.getAdditionalDataRepresentation(),
                            new AdditionalDataCallbackWithBack() {
                                @Override
                                public void process(final Map additionalData) {
                                    // The entry method stored earlier is carried into the new
                                    // answers, because the prompt's own map does not return it.
                                    if(savedAdditionalData.get("entryMethod") !=null){
                                        additionalData.put("entryMethod",
                                                savedAdditionalData.get("entryMethod"));
                                    }
                                    // On every exit from the prompt the pinpad session is closed,
                                    // so it is never left open while the flow restarts or leaves.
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
                                    // Going back to selection drops the data gathered so far, so a
                                    // new choice starts clean.
                                    clearData();
                                    goToSelection(this);
                                }
                            },null,null));
                } catch (final BcAuthorizationRequiredException are) {
                    // When there is a supervisor warning, it is shown before the authorization
                    // prompt, which opens only after the warning is closed.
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
                    // For these codes the CDP refund option is marked unavailable and the flow
                    // retries after the error, this time without it.
                    if(be.getCode() == 11576 || be.getCode() == 11577 ){
                        savedAdditionalData.put("cdpRefundAvailable", Boolean.FALSE.toString());
                        fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

                            @Override
                            public void execute() {
                                beginTransactionIfReturn(savedAdditionalData);
                            }
                        }));
                    }else if(be.getCode() == 11578){
                        // For this code, as in the next branch, all gathered data is cleared and
                        // the user is logged off after the error is closed.
                        savedAdditionalData.clear();
                        fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

                            @Override
                            public void execute() {
                                fire(new LogoffPerformedEvent());
                            }
                        }));
                    }else if (be.getCode() == 11347 || be.getCode() == 11174 || be.getCode() == 51661
                            || be.getCode() == 11662) {
                        savedAdditionalData.clear();
                        fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

                            @Override
                            public void execute() {
                                fire(new LogoffPerformedEvent());
                            }
                        }));
                    }else if(be.getCode() == 11643 || be.getCode() == 11663){
                        // These codes abort the transaction but keep the user logged in.
                        fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

                            @Override
                            public void execute() {
                                cancelTransaction();
                            }
                        }));
                    } else {
                        // Any other business error sends the user back to transaction selection.
                        fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

                            @Override
                            public void execute() {
                                goToSelection(this);
                            }
                        }));
                    }

                }  catch (final ValidationException be) {
                    // A validation error keeps everything gathered so far. After the popup the
                    // flow retries with the saved data.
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

}
