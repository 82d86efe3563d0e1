/*
 * Shows operator prompts for extra transaction data on the POS screen and turns the answers into
 * maps that go back through additionalDataProcess. showAdditionalDataMessage reads each request's
 * title and the first field request's "multiType". It then picks a builder, which fills
 * MessageToDevice parameters and sends them with the request's callback.
 * getFieldAdditionalInformation runs first for most requests: it resets per-request state, records
 * the answer key in field and claims the listed input devices. Answers come in through listen,
 * onIntro, onTotal, onBack, onCancel, onUp, onDown and the MSR, scanner and MICR callbacks. The
 * key and device answers funnel through processResponse, which releases devices and stops a
 * pending pinpad read, so a request must be shown before its answer arrives.
 */
package com.norvimex.bridge.liverpool.pos.views.gui.popup;

import ar.com.retailsolutions.common.util.Base64;
import ar.com.synthesis.pos.compatibility.Robot;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataListField;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.CardUtil;
import com.norvimex.bridge.liverpool.pos.config.xml.XMLBPOSConfigurator;
import com.norvimex.bridge.liverpool.pos.events.AdditionalDataInputCardEvent;
import com.norvimex.bridge.liverpool.pos.gui.CommandConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.IAdditionalDataLiverpoolView;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.models.PaymentOnAccountLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceWarningEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.FindPaymentOnServiceAndExternalCardEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.InitPaymentOnServiceAndExternalCardEvent;
import com.norvimex.bridge.liverpool.pos.utils.ConfiguratorHelperPOS;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.liverpool.pos.utils.Utils;
import com.norvimex.bridge.liverpool.pos.views.gui.services.BrowserServiceView;
import com.norvimex.bridge.liverpool.pos.views.gui.services.BudgetServiceView;
import com.norvimex.bridge.liverpool.pos.views.gui.services.QueryServicesView;
import com.norvimex.bridge.liverpool.pos.views.gui.translators.MessageConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.micr.events.ClaimMICREvent;
import com.norvimex.bridge.pos.devices.micr.events.ReleaseMICREvent;
import com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseMSREvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.views.gui.popup.AdditionalDataView;
import com.norvimex.bridge.pos.views.gui.services.ServiceView;
import com.norvimex.bridge.pos.views.gui.services.ServiceViewFactory;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadReadCardEvent;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class AdditionalDataLiverpoolView extends AdditionalDataView implements IAdditionalDataLiverpoolView {
    private Logger logger = Logger.getLogger(AdditionalDataLiverpoolView.class);

    /**
     * Key under which a typed, scanned or selected answer is stored, taken from the current field
     * request. The double-input branch of onIntro overwrites it with each form field name in turn.
     * Several confirmation buttons set it to null once their answer is sent.
     */
    private String field;

    /**
     * When set, the entry method is stored under this key instead of "entryMethod". This only
     * happens while activeDevices is true.
     */
    private String additionalEntry;

    /**
     * Title shown on most screens. initialize resets it to "", labelTitle replaces it, and
     * getNextField/getPreviousField replace it with the neighbouring field's labelTitle.
     * showAnnounce falls back to a pinpad error title when it is empty.
     */
    private String titleView;

    /**
     * Passed to MessageToDeviceUtils.getTableValues when list requests are turned into table rows.
     */
    private boolean indexRequired;

    /**
     * Field request currently answered, as returned by Utils.getLastFieldInformation. It supplies
     * the confirm-data key, the allowEmptyData flag and the index used for up/down navigation.
     * initialize clears it, so it is only valid after showAdditionalDataMessage assigns it again.
     */
    private FieldRequestData lastField;

    /**
     * Answers shared across one form. The multi-input builders replace it with the request event's
     * own map, so later puts land in that map. The double-input screens instead fill it with
     * Integer positions mapped to field names, plus field names mapped to data types.
     */
    private Map additionalData;

    /**
     * Value of the field's "index" entry. The double-input builders use it as the key that
     * remembers which field sits at which input position.
     */
    private Integer index;

    /**
     * True only after claimDevices received a non-empty device list. Answers record their entry
     * method only when it is set.
     */
    private boolean activeDevices;

    /**
     * Most recent request other than ConfirmPassword. onHideService redisplays it, and
     * onUp/nextField reuse its callback for the events they fire.
     */
    private AdditionalDataRequestEvent lastEvent;

    /**
     * Static, so every instance shares it. It holds the raw rows behind the gift-table and OMS
     * list fields, so processResponseTable can turn a chosen row into that row's own position. The
     * list is cleared after one use.
     */
    private static List additionalDataList;

    /**
     * Set while the scanner is claimed. fireReleaseScannerEvent only sends a release when this is
     * true.
     */
    private boolean activeScanner;

    /**
     * Set by claimDevices when MICR is listed. showAdditionalDataMessage then claims the reader,
     * and processMICRDataOccurred or fireReleaseeMICREvent clears it.
     */
    private boolean activeMICR;

    /**
     * Set while the magnetic stripe reader is claimed, so the release event is sent once.
     */
    private boolean activeMSR;

    /**
     * True while a pinpad card read is pending. Until it is cleared, onIntro and onBack ignore
     * most keys, and processResponse cancels the read when an answer arrives from another device.
     */
    private boolean activePPAD;

    /**
     * Set together with activePPAD when the pinpad is asked to read a card. It lets onIntro handle
     * Intro even though the pinpad is active.
     */
    private boolean requestReadCardPPAD;

    /**
     * Set after an InputDataList menu is shown, so Intro on the menu gets through the pinpad guard
     * in onIntro. Each new request clears it, and so does consuming a table answer.
     */
    private boolean requestReadCardPlanPPAD;

    /**
     * Set when Total confirms an invoice form, so later Total presses are ignored until the next
     * request resets the flag.
     */
    private boolean isMultiTotal;

    /**
     * Format rule for the current field: "integer", or "decimal[int,dec]" such as "decimal[7,2]".
     * convertData converts typed answers with it; when it is null, answers stay strings.
     */
    private String dataType;

    /**
     * True only while a CardInputData request is being set up. listen drops every device message
     * during that window.
     */
    private boolean processView;

    /**
     * Marks typed card data (original authorization or CVV) that must pass onIntro's pinpad guard
     * and skip the pinpad screen.
     */
    private boolean inputCardSimple;

    /**
     * True when the current field is "invoiceRFC". It switches on error-level trace logs through
     * onIntro and listen.
     */
    private boolean isInvoice;

    /**
     * Set when the payment confirmation screen is sent. The next EMPTY_TXT Intro is then taken as
     * a confirmation whatever button it carries; onBack clears the flag.
     */
    private boolean isConfirmCodiPayment;

    /**
     * Chooses the marketplace reason list and its code mapping in the RefundReasonList flow and in
     * processResponseTable.
     */
    private boolean isMarketPlace;

    private String message;

    private boolean isPtsAccepted;

    private String defaultValue;

    /**
     * Picks the InvoiceTypes codes when true and the InvoiceTypesV4 codes when false for the
     * generic and foreign invoice buttons in onIntro.
     */
    private boolean isCfdiOld;

    /**
     * Subtitle for the two-field email screen, read from "subTitleAdditional". initialize does not
     * reset it, so an older value can stay until a field supplies a new one.
     */
    private String subTitulo;

    private TerminalRepresentation lastRepresentation;

    /**
     * Reason rows last shown for a non-marketplace refund. processResponseTable maps a selected
     * row number to the code before " - " in that row. It is null after a marketplace list.
     */
    private String[] reasonValues;

    public AdditionalDataLiverpoolView(POSInterfaceFacade posCommunicator) {
        super(posCommunicator);
        this.serviceEnabled = true;
    }

    /**
     * Runs when a service view is hidden and redisplays the last stored request. Because
     * ConfirmPassword is never stored, the screen that comes back is the request shown before any
     * password prompt.
     */
    @Override
    protected void onHideService() {
        this.showAdditionalDataMessage(this.lastEvent);
    }

    @Override
    public void showAdditionalDataMessage(AdditionalDataRequestEvent addDataReqEvent) {
        // Clears per-request flags first so a plan read, a confirmed total or simple card input
        // left by the previous screen does not change how this one's keys are handled.
        this.setRequestReadCardPlanPPAD(false);
        this.isMultiTotal = false;
        this.setInputCardSimple(false);
        if (addDataReqEvent.getTitle() != null) {
            // A password prompt is not kept as lastEvent, so navigation and onHideService go back
            // to the underlying request rather than to the prompt.
            if (!addDataReqEvent.getTitle().equals("ConfirmPassword"))
                this.lastEvent = addDataReqEvent;
            if (addDataReqEvent.getTitle().equals("InputData")) {
                FieldRequestData frd = null;
                // With a representation, the first field request describes the screen. Without
                // one, the extended request event carries the field directly; onUp and nextField
                // fire events of that kind.
                if (addDataReqEvent.getRepresentation() != null) {
                    AdditionalDataRepresentation rep = addDataReqEvent.getRepresentation();
                    frd = (FieldRequestData)rep.getFieldRequests().get(0);
                    if (frd.getDefaultValue() != null && frd
                            .getDefaultValue() instanceof String)
                        this.defaultValue = (String)frd.getDefaultValue();
                    this.isInvoice = frd.getField().equals("invoiceRFC");
                    // equals(Boolean.TRUE) makes any value other than Boolean TRUE count as false,
                    // while an absent key also gives false.
                    if (frd.getAdditionalInformation().containsKey("isCdfiOld")) {
                        this.isCfdiOld = frd.getAdditionalInformation("isCdfiOld").equals(Boolean.TRUE);
                    } else {
                        this.isCfdiOld = false;
                    }
                } else if (addDataReqEvent instanceof AdditionalDataRequestLiverpoolEvent) {
                    frd = ((AdditionalDataRequestLiverpoolEvent)addDataReqEvent).getFieldRequest();
                }
                if (frd != null) {
                    // getFieldAdditionalInformation calls initialize, which nulls lastField.
                    // lastField must therefore be assigned after it, never before.
                    getFieldAdditionalInformation(frd);
                    List additionalDataFields = (List)frd.getAdditionalInformation("additionalFields");
                    String multipleType = (String)frd.getAdditionalInformation("multiType");
                    this.lastField = Utils.getLastFieldInformation(frd);
                    Boolean cfdiCdfiVersion4 = null;
                    AdditionalDataRequestLiverpoolEvent additionalDataLiverpoolEvent = null;
                    if (addDataReqEvent instanceof AdditionalDataRequestLiverpoolEvent)
                        additionalDataLiverpoolEvent = (AdditionalDataRequestLiverpoolEvent)addDataReqEvent;
                    // Resolves the CFDI flag from the field first and from the event's map second.
                    // It is then written back into the event map, which the multi-input builders
                    // adopt as this.additionalData and which onUp/nextField pass on. A field
                    // re-requested without the flag still routes to the same screen.
                    if (frd.getAdditionalInformation("isCdfiOld") != null) {
                        cfdiCdfiVersion4 = (Boolean)frd.getAdditionalInformation("isCdfiOld");
                    } else if (additionalDataLiverpoolEvent != null && frd
                            .getAdditionalInformation("isCdfiOld") == null && additionalDataLiverpoolEvent
                            .getAdditionalData().get("isCdfiOld") != null) {
                        cfdiCdfiVersion4 = (Boolean)additionalDataLiverpoolEvent.getAdditionalData().get("isCdfiOld");
                    }
                    if (additionalDataLiverpoolEvent != null && cfdiCdfiVersion4 != null)
                        additionalDataLiverpoolEvent.getAdditionalData().put("isCdfiOld", cfdiCdfiVersion4);
                    // A plain single-input popup is shown when the field has no subfields or no
                    // multiType. An unknown multiType also ends in the final else below.
                    if (additionalDataFields == null || additionalDataFields.isEmpty() || multipleType == null) {
                        inputDataMessage(frd, addDataReqEvent);
                        // MICR is only flagged in claimDevices. Here the slip-insert warning is
                        // shown and the reader claimed; processMICRDataOccurred later closes the
                        // warning.
                        if (isActiveMICR()) {
                            fireNoProcess(new ShowAnnounceWarningEvent(Messages.get("check.insert.slip")));
                            fireNoProcess(new ClaimMICREvent());
                        }
                        XMLBPOSConfigurator posConf = (XMLBPOSConfigurator)ConfiguratorHelperPOS.getInstance()
                                .getConfig("BPOSCONF");
                        // The virtual keyboard opens by itself only when the field names no
                        // devices, or exactly one device that is keyboard entry. Any scanner, MSR
                        // or pinpad entry leaves it closed.
                        if (posConf.getBposConfigurator().isTecladoVirtual()) {
                            List listDevices = (List)frd.getAdditionalInformation("activeDevice");
                            if (listDevices == null || (listDevices != null && listDevices
                                    .size() == 1 &&
                                    listDevices.get(0).equals(EntryMethodData.KYD.toString()))) {
                                setAutomaticActiveVirtualKeyBoard(true);
                                onVirtualKeyboard(null);
                            }
                        }
                    } else if (multipleType.equals("multiple") || multipleType.equals("cliente") || multipleType
                            .equals("direccionCliente1") || multipleType
                            .equals("direccionCliente2") || multipleType.equals("warrantyData") ||
                            multipleType
                                    .equals("addCustomer") || multipleType.equals("updateCustomer")) {
                        multiInputDataMessage(frd, addDataReqEvent, additionalDataFields);
                    } else if (multipleType.equals("foreignInvoice") && cfdiCdfiVersion4 != null && cfdiCdfiVersion4
                            .booleanValue()) {
                        multiInputDataMessage(frd, addDataReqEvent, additionalDataFields);
                    } else if ((multipleType.equals("foreignInvoice") || multipleType

                            .equals("genericInvoice")) && cfdiCdfiVersion4 != null && !cfdiCdfiVersion4

                            .booleanValue()) {
                        multiInputInvoiceDataForeignAndGenericMessage(frd, addDataReqEvent, additionalDataFields);
                    } else if (multipleType.equals("invoice")) {
                        // With the flag FALSE, the regime and CFDI-use descriptions are copied
                        // into the event map before the invoice screen is built. With TRUE or no
                        // flag, the generic multi-input form is used instead.
                        if (cfdiCdfiVersion4 != null && !cfdiCdfiVersion4.booleanValue()) {
                            if (frd.getAdditionalInformation("taxRegimeDescription") != null &&
                                    additionalDataLiverpoolEvent != null)

                                additionalDataLiverpoolEvent.getAdditionalData().put("taxRegimeDescription", (String)frd.getAdditionalInformation("taxRegimeDescription"));
                            if (frd.getAdditionalInformation("cfdiUseDescription") != null &&
                                    additionalDataLiverpoolEvent != null)

                                additionalDataLiverpoolEvent.getAdditionalData().put("cfdiUseDescription", (String)frd.getAdditionalInformation("cfdiUseDescription"));
                            multiInputInvoiceDataMessage(frd, addDataReqEvent, additionalDataFields);
                        } else {
                            multiInputDataMessage(frd, addDataReqEvent, additionalDataFields);
                        }
                    } else if (multipleType.equals("doble")) {
                        doubleInputDataMessage(addDataReqEvent, additionalDataFields);
                    } else if (multipleType.equals("corresponsalia")) {
                        multiInputCorresponsaliaDataMessage(frd, addDataReqEvent, additionalDataFields);
                    } else if (multipleType.equals("requestAppleEmail")) {
                        doubleInputDataAppleMessage(addDataReqEvent, additionalDataFields);
                    } else if (multipleType.equals("formSamsungCare")) {
                        multiInputDataMessageSamsung(frd, addDataReqEvent, additionalDataFields);
                    } else {
                        inputDataMessage(frd, addDataReqEvent);
                    }
                }
            } else if (addDataReqEvent.getTitle().equals("InputDataList")) {
                // The cast goes through Object because the event declares an
                // AdditionalDataRepresentation. Only the gift-table and OMS fields keep their raw
                // rows in the static list for processResponseTable.
                AdditionalListRepresentation rep = (AdditionalListRepresentation)(Object)addDataReqEvent.getRepresentation();
                FieldRequestData frd = (FieldRequestData)rep.getFieldRequests().get(0);
                getFieldAdditionalInformation(frd);
                if (this.field.equals("tipoMesaRegalo") || this.field.equals("mesaItemFestejado") || this.field
                        .equals("tipoOMS"))
                    additionalDataList = rep.getAdditionalData();
                // Record lists get a button list, or a check-box menu for "registroTarjeta" whose
                // answers come back in onIntro's CHECK_BOX_TABLE branch. Every other list becomes
                // a long menu.
                if (this.field.equals("registros") || this.field.equals("registroTarjeta")) {
                    tableOptionMessageList(frd, addDataReqEvent, MessageToDeviceUtils

                            .getTableValues(rep.getAdditionalData(), this.indexRequired), this.field);
                } else {
                    tableOptionMessage(frd, addDataReqEvent, MessageToDeviceUtils

                            .getTableValues(rep.getAdditionalData(), this.indexRequired));
                }
                // Set after the menu is sent so that onIntro still accepts Intro on this menu
                // while a pinpad read is pending.
                this.setRequestReadCardPlanPPAD(true);
            } else if (addDataReqEvent.getTitle().equals("ShortInputDataList")) {
                // Short list shown as a browser menu with only the registration button. Its
                // selection comes back through the browser table branch of onIntro.
                AdditionalListRepresentation rep = (AdditionalListRepresentation)(Object)addDataReqEvent.getRepresentation();
                FieldRequestData frd = (FieldRequestData)rep.getFieldRequests().get(0);
                getFieldAdditionalInformation(frd);
                shortTableOptionMessage(frd, addDataReqEvent, MessageToDeviceUtils

                        .getTableValues(rep.getAdditionalData(), this.indexRequired));
            } else if (addDataReqEvent.getTitle().equals("StoreList")) {
                // Store list from MessageToDeviceUtils, sent with a lose-focus message ahead of
                // the menu. processResponseTable resolves the chosen store from the row text or
                // the row number.
                AdditionalDataRepresentation rep = addDataReqEvent.getRepresentation();
                FieldRequestData frd = (FieldRequestData)rep.getFieldRequests().get(0);
                getFieldAdditionalInformation(frd);
                tableOptionMessage(frd, addDataReqEvent, MessageToDeviceUtils.getStoreValues(), true);
            } else if (addDataReqEvent.getTitle().equals("RefundReasonList")) {
                AdditionalDataRepresentation rep = addDataReqEvent.getRepresentation();
                FieldRequestData frd = (FieldRequestData)rep.getFieldRequests().get(0);
                getFieldAdditionalInformation(frd);
                // Without a transactionType the refund is not treated as marketplace.
                setMarketPlace((frd.getAdditionalInformation().get("transactionType") != null && frd.getAdditionalInformation().get("transactionType")

                        .equals(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION) &&
                        MessageToDeviceUtils.getReasonValuesMkp() != null));
                // reasonValues is nulled so processResponseTable takes the marketplace mapping
                // alone and does not map the row a second time through the general list.
                if (isMarketPlace()) {
                    this.reasonValues = null;
                    tableOptionMessage(frd, addDataReqEvent, MessageToDeviceUtils.getReasonValuesMkp());
                } else {
                    // Starts from the general reasons. A delivery refund replaces the list
                    // outright, while the green-mortgage and OMS steps transform whatever list
                    // came before them, so their order decides the result.
                    String[] reasonValues = MessageToDeviceUtils.getReasonValues();
                    if (frd.getAdditionalInformation().get("transactionType") != null) {
                        TransactionSubtypeLiverpool transactionSubtypeLiverpool = (TransactionSubtypeLiverpool)frd.getAdditionalInformation().get("transactionType");
                        Boolean isRefundOMS = (Boolean)frd.getAdditionalInformation().get("isRefundOMS");
                        if (transactionSubtypeLiverpool.is(TransactionSubtypeLiverpool.REFUND_DELIVERY))
                            reasonValues = MessageToDeviceUtils.getReasonValuesDelivery();
                        if (transactionSubtypeLiverpool.is(TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE))
                            reasonValues = MessageToDeviceUtils.getReasonValuesHipotecaVerde(reasonValues);
                        if (isRefundOMS != null && isRefundOMS.booleanValue())
                            reasonValues = MessageToDeviceUtils.getOMSRefundReasonValues(reasonValues);
                    }
                    // Kept so that processResponseTable can turn the selected row back into the
                    // reason code.
                    this.reasonValues = reasonValues;
                    tableOptionMessage(frd, addDataReqEvent, reasonValues);
                }
            } else if (addDataReqEvent.getTitle().equals("CardInputData")) {
                // listen drops every device message while this flag is up. Both branches below
                // lower it before sending the screen.
                this.processView = true;
                AdditionalDataRepresentation rep = addDataReqEvent.getRepresentation();
                FieldRequestData frd = (FieldRequestData)rep.getFieldRequests().get(0);
                getFieldAdditionalInformation(frd);
                // An original-authorization field is typed rather than read from the pinpad. A
                // phone-authorization field turns the pinpad off, so it also gets the typed popup.
                if (frd != null && frd.getField() != null)
                    if (frd.getField().equals("originalCardPaymentAuthorization")) {
                        setInputCardSimple(true);
                    } else if (frd.getField().equals("cardPaymentAuthTel")) {
                        setActivePPAD(false);
                    }
                // The pinpad prompt screen is shown only when claimDevices activated the pinpad
                // and the input is not simple. The card data then arrives by the pinpad path, not
                // by Intro.
                if (isActivePPAD() && !this.inputCardSimple) {
                    MessageToDevice response = new MessageToDevice("INGRESO_PINPAD_EVENT");
                    MessageToDeviceUtils.addStandardParams(response, null);
                    MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);
                    response.putParameter("titulo", this.titleView);
                    response.putParameter("prompt", Messages.get("label.required.cardPaymentAccount"));
                    response.putParameter("pinpad_titulo", Messages.get("label.pinpad.title"));
                    response.putParameter("pinpad_message", Messages.get("label.pinpad.message"));
                    this.processView = false;
                    sendMessageToDeviceFocus(response, addDataReqEvent.getCallback());
                } else {
                    this.processView = false;
                    inputDataMessage(frd, addDataReqEvent);
                }
            } else if (addDataReqEvent.getTitle().equals("ConfirmPassword")) {
                // A fresh map receives newPassword and confirmNewPassword in onIntro's password
                // branch before it is handed on whole.
                this.additionalData = new HashMap<>();
                confirmPassword(addDataReqEvent);
            } else if (addDataReqEvent.getTitle().equals("ConfirmCodiPayment")) {
                AdditionalDataRepresentation rep = addDataReqEvent.getRepresentation();
                FieldRequestData frd = (FieldRequestData)rep.getFieldRequests().get(0);
                getFieldAdditionalInformation(frd);
                confirmCodiPayment(addDataReqEvent, frd);
            }
        }
    }

    /**
     * Handles the Intro key by trying each response type in turn. The code treats a non-null
     * validateMessage result as a match for that screen. Only the first table branch and the
     * reference case return early, so later checks still run after an earlier match. A
     * ValidationException from any conversion ends the method in the catch.
     */
    public void onIntro(MessageBean message) {
        try {
            // Intro on the CVV field marks simple input so the pinpad guard below lets it through.
            if (this.field != null && this.field.equals("cardPaymentinputCvv"))
                setInputCardSimple(true);
            if (this.isInvoice)
                this.logger.error("Error Invoice - onIntro, inicio");
            // Intro is ignored while the last request is a choice request.
            if (this.lastEvent != null && this.lastEvent instanceof AdditionalDataChoiceRequestEvent)
                return;
            if (this.isInvoice)
                this.logger.error("Error Invoice - onIntro, uno ");
            // While a pinpad read is pending, Intro passes only for a requested card read, a plan
            // menu, or simple typed card input.
            if (isActivePPAD() && !isRequestReadCardPPAD() && !isRequestReadCardPlanPPAD() && !isInputCardSimple())

                return;
            if (this.isInvoice)
                this.logger.error("Error Invoice - onIntro, dos");
            // A selection in a long or short menu clears the plan flag and becomes a mapped value
            // through processResponseTable.
            String[] result = validateMessage(message, MessageConstantsLiverpool.ResponseDataLiverpool.SELECT_TABLE_OPTION, CommandConstants.INTRO_COMMAND);
            if (result != null) {
                setRequestReadCardPlanPPAD(false);
                processResponseTable(result);
                return;
            }
            if (this.isInvoice)
                this.logger.error("Error Invoice - onIntro, tres");
            result = validateMessage(message, MessageConstants.ResponseData.INGRESO_DATA_TXT, CommandConstants.INTRO_COMMAND);
            // Typed text is stored raw under field; convertData may then replace it with an
            // Integer or a DecimalNumber, or throw. Example: dataType "integer" with "42" stores
            // Integer 42, and with "4x" it throws and the error is fired.
            if (result != null) {
                Map<Object, Object> additionalData;
                if (this.isInvoice)
                    this.logger.error("Error Invoice - onIntro, agregando el valor del RFC al additionalData (" + result[0] + ")");
                additionalData = new HashMap<>();
                additionalData.put(this.field, result[0]);
                convertData(additionalData, result[0]);
                if (this.activeDevices)
                    if (this.additionalEntry != null) {
                        additionalData.put(this.additionalEntry, EntryMethodData.KYD);
                    } else {
                        additionalData.put("entryMethod", EntryMethodData.KYD);
                    }
                // A "reference" answer starts the service and external-card payment instead of
                // finishing the request, and is tagged as keyboard entry.
                if (this.field.equals("reference")) {
                    additionalData.put("entryMethod", EntryMethodData.KYD);
                    additionalData.put("reference", result[0]);
                    fire(new InitPaymentOnServiceAndExternalCardEvent(new Integer(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS.getCode()), additionalData));
                    return;
                }
                processResponse(additionalData);
            }
            if (this.isInvoice)
                this.logger.error("Error Invoice - onIntro, cuatro");
            result = validateMessage(message, MessageConstantsLiverpool.ResponseDataLiverpool.TABLE_SELECTED_OPTION_BROWSER, CommandConstants.INTRO_COMMAND);
            if (result != null)
                processResponseTable(result);
            // Prompt text on a form field: the confirm key is set to FALSE first. An empty answer
            // is stored directly because convertData would reject it unless allowEmptyData is set.
            result = validateMessage(message, MessageConstantsLiverpool.ResponseDataLiverpool.PROMPT_TXT, CommandConstants.INTRO_COMMAND);
            if (result != null) {
                if (this.isInvoice)
                    this.logger.error("Error Invoice - onIntro, Se valida el valor del RFC: " + result[0]);
                Map<Object, Object> additionalData = new HashMap<>();
                additionalData.put(Utils.getConfirmData(this.lastField), Boolean.FALSE);
                if (result[0].equals("")) {
                    additionalData.put(this.field, result[0]);
                    processResponse(additionalData);
                    return;
                }
                if (this.isInvoice)
                    this.logger.error("Error Invoice - onIntro, el valor del RFC:" + result[0]);
                additionalData.put(this.field, result[0]);
                convertData(additionalData, result[0]);
                processResponse(additionalData);
            }
            if (this.isInvoice)
                this.logger.error("Error Invoice - onIntro, cinco");
            result = validateMessage(message, MessageConstantsLiverpool.ResponseDataLiverpool.INGRESO_DATA_DOUBLE, CommandConstants.INTRO_COMMAND);
            if (result != null) {
                // The stored map holds the field name of each input under its position
                Map<Object, Object> additionalData = new HashMap<>();
                // Example: with {0:"customerPhone", 1:"customerEmail"} stored by
                // doubleInputDataMessage, result[0] is filed under customerPhone and result[1]
                // under customerEmail. A third input is read only when position 2 was registered.
                this.field = (String)this.additionalData.get(new Integer(0));
                additionalData.put(this.field, result[0]);
                this.field = (String)this.additionalData.get(new Integer(1));
                additionalData.put(this.field, result[1]);
                if (this.additionalData.get(new Integer(2)) != null) {
                    this.field = (String)this.additionalData.get(new Integer(2));
                    additionalData.put(this.field, result[2]);
                }
                // Filling both phone and email is refused: the business exception is created,
                // caught right away and fired as an error event instead of processing.
                if (additionalData.get("customerPhone") != null && additionalData

                        .get("customerPhone").toString().length() > 0 && additionalData
                        .get("customerEmail") != null && additionalData
                        .get("customerEmail").toString().length() > 0)
                    try {
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ADDITIONAL_DATA_TWO_FIELDS);
                    } catch (BcException e) {
                        fire(new ErrorOccurredEvent(e));
                    }
                else
                    processResponse(additionalData);
            }
            if (this.isInvoice)
                this.logger.error("Error Invoice - onIntro, seis");
            result = validateMessage(message, MessageConstantsLiverpool.ResponseDataLiverpool.INGRESO_DATA_PASSWORD_DOUBLE, CommandConstants.INTRO_COMMAND);
            // Missing entries stay null. Both are written into the map created for the
            // ConfirmPassword request, which is then processed as a whole.
            if (result != null) {
                String newPassword = null;
                String confirmNewPassword = null;
                if (result.length > 0 && result[0] != null)
                    newPassword = result[0];
                if (result.length > 1 && result[1] != null)
                    confirmNewPassword = result[1];
                this.additionalData.put("newPassword", newPassword);
                this.additionalData.put("confirmNewPassword", confirmNewPassword);
                additionalDataProcess(this.additionalData);
            }
            if (this.isInvoice)
                this.logger.error("Error Invoice - onIntro, siete");
            result = validateMessage(message, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
            // Buttons on the popup arrive here as EMPTY_TXT with the button id in result[0]. Each
            // branch builds its own answer map, and most also clear field and defaultValue.
            if (result != null) {
                String data = result[0];
                if (data != null) {
                    // During a pending payment confirmation any button confirms, because the flag
                    // is tested alongside "afirmativo" and then cleared.
                    if (data.equals("afirmativo") || this.isConfirmCodiPayment) {
                        this.isConfirmCodiPayment = false;
                        Map<Object, Object> additionalData = new HashMap<>();
                        // On a form of several inputs it confirms the form: a Boolean under its
                        // text field broke the form when shown again (ClassCastException).
                        boolean isForm = this.lastField != null && this.lastField.getAdditionalInformation("multiType") != null;
                        additionalData.put(isForm ? Utils.getConfirmData(this.lastField) : this.field, Boolean.TRUE);
                        this.field = null;
                        additionalDataProcess(additionalData);
                    } else if (data.equals("editar")) {
                        // Both edit flags are sent as TRUE to ask for the record to be shown for
                        // editing.
                        Map<Object, Object> additionalData = new HashMap<>();
                        additionalData.put("actualizarDatos", Boolean.TRUE);
                        additionalData.put("actualizarDatos2", Boolean.TRUE);
                        this.field = null;
                        this.defaultValue = null;
                        additionalDataProcess(additionalData);
                    } else if (data.equals("enviar")) {
                        Map<Object, Object> additionalData = new HashMap<>();
                        // The current text is read from the Swing text field that is the Robot's
                        // current source. If that source is not a JTextField, only isUpdateReg is
                        // sent.
                        if (Robot.getInstance().getSource() != null && Robot.getInstance().getSource() instanceof JTextField)

                            additionalData.put(this.field, ((JTextField)Robot.getInstance().getSource()).getText());
                        additionalData.put("isUpdateReg", Boolean.TRUE);
                        this.field = null;
                        this.defaultValue = null;
                        additionalDataProcess(additionalData);
                    } else if (data.equals("imprimir")) {
                        // Print means the invitation was not accepted: isAcceptedInvitation FALSE
                        // is the whole answer.
                        Map<Object, Object> additionalData = new HashMap<>();
                        additionalData.put("isAcceptedInvitation", Boolean.FALSE);
                        this.field = null;
                        this.defaultValue = null;
                        additionalDataProcess(additionalData);
                    } else if (data.equals("anadir")) {
                        // Add sends an empty map, so the receiver gets no field values with it.
                        Map<Object, Object> additionalData = new HashMap<>();
                        this.field = null;
                        this.defaultValue = null;
                        additionalDataProcess(additionalData);
                    } else if (data.equals("nuevo")) {
                        Map<Object, Object> additionalData = new HashMap<>();
                        additionalData.put("altaCliente", Boolean.TRUE);
                        this.field = null;
                        this.defaultValue = null;
                        additionalDataProcess(additionalData);
                    } else if (data.equals("invoiceBuscar")) {
                        // Search starts a client-data lookup keyed on the RFC and confirms the
                        // form. The Continue button below sends the same three entries.
                        Map<Object, Object> additionalData = new HashMap<>();
                        additionalData.put("invoiceType", ConstantsLiverpool.InvoiceTypes.SEARCH_CLIENT_DATA_INVOICE_CODE);
                        additionalData.put("flagField", "invoiceRFC");
                        additionalData.put(Utils.getConfirmData(this.lastField), Boolean.TRUE);
                        this.field = null;
                        this.defaultValue = null;
                        additionalDataProcess(additionalData);
                    } else if (data.equals("invoiceGenerico")) {
                        Map<Object, Object> additionalData = new HashMap<>();
                        // The generic-invoice code comes from the old or the V4 code set, chosen
                        // by isCfdiOld, and the form is marked not confirmed.
                        if (this.isCfdiOld) {
                            additionalData.put("invoiceType", ConstantsLiverpool.InvoiceTypes.GENERIC_INVOICE_CODE);
                        } else {
                            additionalData.put("invoiceType", ConstantsLiverpool.InvoiceTypesV4.GENERIC_INVOICE_CODE);
                        }
                        additionalData.put(Utils.getConfirmData(this.lastField), Boolean.FALSE);
                        additionalData.put("flagField", "invoiceCP");
                        additionalData.put("flagField", "invoiceEmail");
                        additionalData.put("flagField", "invoiceName");
                        this.field = null;
                        this.defaultValue = null;
                        additionalDataProcess(additionalData);
                    } else if (data.equals("invoiceExtranjero")) {
                        Map<Object, Object> additionalData = new HashMap<>();
                        // The foreign-invoice button chooses its code set by isCfdiOld in the same
                        // way and also marks the form not confirmed.
                        if (this.isCfdiOld) {
                            additionalData.put("invoiceType", ConstantsLiverpool.InvoiceTypes.FOREIGN_INVOICE_CODE);
                        } else {
                            additionalData.put("invoiceType", ConstantsLiverpool.InvoiceTypesV4.FOREIGN_INVOICE_CODE);
                        }
                        additionalData.put("flagField", "invoiceNumRegIdTributaria");
                        additionalData.put("flagField", "invoiceEmail");
                        additionalData.put("flagField", "invoiceName");
                        additionalData.put(Utils.getConfirmData(this.lastField), Boolean.FALSE);
                        this.field = null;
                        this.defaultValue = null;
                        additionalDataProcess(additionalData);
                    } else if (data.equals("invoiceContinuar")) {
                        Map<Object, Object> additionalData = new HashMap<>();
                        additionalData.put("invoiceType", ConstantsLiverpool.InvoiceTypes.SEARCH_CLIENT_DATA_INVOICE_CODE);
                        additionalData.put("flagField", "invoiceRFC");
                        additionalData.put(Utils.getConfirmData(this.lastField), Boolean.TRUE);
                        this.field = null;
                        this.defaultValue = null;
                        additionalDataProcess(additionalData);
                    } else if (data.equals("btnLimpiar")) {
                        Map<Object, Object> additionalData = new HashMap<>();
                        // Clear asks to reset the postal-code search while keeping the form
                        // confirmed.
                        additionalData.put("isResetSearchCps", Boolean.TRUE);
                        additionalData.put(Utils.getConfirmData(this.lastField), Boolean.TRUE);
                        this.field = null;
                        this.defaultValue = null;
                        additionalDataProcess(additionalData);
                    }
                }
            }
            result = validateMessage(message, MessageConstantsLiverpool.ResponseDataLiverpool.CHECK_BOX_TABLE, CommandConstants.INTRO_COMMAND);
            String data = null;
            if (result != null) {
                // result[1] lists lines split by ';' with comma-separated values, and the first
                // number is the 1-based row. Example: "3,1;5,0" gives row 3, stored as "2". If
                // parsing fails, the error is logged and the trimmed text is sent unchanged.
                String[] indLines = result[1].split(";");
                String[] ind = indLines[0].split(",");
                String indiceStr = ind[0].trim();
                Integer indice = new Integer(0);
                try {
                    int indx = Integer.parseInt(indiceStr);
                    indx--;
                    indice = new Integer(indx);
                    indiceStr = indice.toString();
                } catch (Exception e) {
                    this.logger.error("Error:" + e, e);
                }
                // The button id is optional third element; without it nothing is sent. Each button
                // tags the map with opcionAltaTarjeta plus its own entries.
                if (result.length >= 3)
                    data = result[2];
                if (data != null) {
                    Map<Object, Object> additionalData = new HashMap<>();
                    additionalData.put("opcionAltaTarjeta", data);
                    if (data.equals("nuevo")) {
                        additionalData.put("altaCliente", Boolean.TRUE);
                        additionalData.put("registroTarjeta", indiceStr);
                        additionalDataProcess(additionalData);
                    } else if (data.equals("imprimir")) {
                        additionalData.put("isAcceptedInvitation", Boolean.FALSE);
                        additionalDataProcess(additionalData);
                    } else if (data.equals("enviar")) {
                        additionalData.put("registroTarjeta", indiceStr);
                        additionalDataProcess(additionalData);
                    } else if (data.equals("agregar")) {
                        additionalData.put("registroTarjeta", indiceStr);
                        this.field = null;
                        this.defaultValue = null;
                        additionalDataProcess(additionalData);
                    }
                }
            }
        } catch (ValidationException e) {
            // The invalid-sequence message, which convertData throws when no field is current, is
            // dropped silently. Any other validation failure is fired as an error event.
            if (this.isInvoice)
                this.logger.error("Error Invoice - onIntro, exepcion: " + e.getMessage());
            if (!e.getMessage().equals(Messages.get("error.INVALID_SEQUENCE")))
                fire(new ErrorOccurredEvent(e));
        }
    }

    /**
     * Turns a menu selection into the stored value. table[1] begins with the 1-based row number n,
     * and most fields store n-1. Refund causes, stores and list-backed fields are mapped further
     * below. The result goes through convertData, so an integer field receives an Integer.
     */
    private void processResponseTable(String[] table) {
        Map<Object, Object> additionalData = new HashMap<>();
        if (table.length > 1 && table[1] != null) {
            String[] data = table[1].split(",");
            if (data.length > 0) {
                int pos = Integer.parseInt(data[0]) - 1;
                // Refund causes keep n itself. For marketplace, the code is the part before " - "
                // of row n-1 in the marketplace list; example: row 2 reading "17 - text" gives 17.
                if (this.field.equals("refundCause")) {
                    pos = Integer.parseInt(data[0]);
                    if (isMarketPlace() && pos > 0) {
                        String res = MessageToDeviceUtils.getReasonValuesMkp()[pos - 1];
                        if (!StringUtils.isEmpty(res)) {
                            String posString = res.split(" - ")[0];
                            pos = Integer.parseInt(posString);
                        }
                    }
                }
                // Stores resolve by the row text in table[0] when present and by position
                // otherwise.
                if (this.field.equals("originalTrxStore") || this.field.equals("tiendaDeReconocimientoVad")) {
                    if (!table[0].equals("")) {
                        pos = MessageToDeviceUtils.getSelectedStore(table[0]);
                    } else {
                        pos = MessageToDeviceUtils.getSelectedStore(pos);
                    }
                }
                // For gift-table and OMS fields the 0-based row indexes the saved raw rows and is
                // replaced by that row's getPosition. The list is cleared, so each saved list maps
                // one selection only.
                if (additionalDataList != null && additionalDataList.size() > 0 && (this.field
                        .equals("tipoMesaRegalo") || this.field.equals("tipoOMS") || this.field

                        .equals("mesaItemFestejado"))) {
                    AdditionalDataListField additional = (AdditionalDataListField)additionalDataList
                            .get(pos);
                    pos = additional.getPosition();
                    additionalDataList.clear();
                }
                // Non-marketplace refund reasons map row n to the code before " - " in
                // reasonValues[n-1]. Example: n=3 with row "05 - text" stores "5".
                if (this.reasonValues != null && this.reasonValues.length > 0 && this.field
                        .equals("refundCause")) {
                    String[] values = this.reasonValues[pos - 1].split(" - ");
                    pos = Integer.parseInt(values[0]);
                }
                additionalData.put(this.field, Integer.toString(pos));
                convertData(additionalData, Integer.toString(pos));
                if (this.activeDevices)
                    if (this.additionalEntry != null) {
                        additionalData.put(this.additionalEntry, EntryMethodData.KYD);
                    } else {
                        additionalData.put("entryMethod", EntryMethodData.KYD);
                    }
                processResponse(additionalData);
            }
        }
    }

    /**
     * Handles Total pressed on a menu without storing the selection. Only mesaMsgFelicitacion gets
     * an empty string, plus the entry method when devices are active. A null table, as onTotal
     * passes when no menu matched, does nothing.
     */
    private void processResponseTableTotal(String[] table) {
        Map<Object, Object> additionalData = new HashMap<>();
        if (table != null && table.length > 1 && table[1] != null) {
            String[] data = table[1].split(",");
            if (data.length > 0) {
                int pos = Integer.parseInt(data[0]) - 1;
                if (this.field.equals("refundCause"))
                    pos = Integer.parseInt(data[0]);
                if (this.field.equals("originalTrxStore") || this.field
                        .equals("tiendaDeReconocimientoVad")) {
                    // The store lookup runs here, but its result is not stored in the answer map.
                    if (!table[0].equals("")) {
                        MessageToDeviceUtils.getSelectedStore(table[0]);
                    } else {
                        MessageToDeviceUtils.getSelectedStore(pos);
                    }
                }
                if (this.field.equals("mesaMsgFelicitacion"))
                    additionalData.put(this.field, "");
                if (this.activeDevices)
                    if (this.additionalEntry != null) {
                        additionalData.put(this.additionalEntry, EntryMethodData.KYD);
                    } else {
                        additionalData.put("entryMethod", EntryMethodData.KYD);
                    }
                processResponse(additionalData);
            }
        }
    }

    /**
     * Shows a pinpad announcement on the pinpad screen and clears simple-input mode. message is
     * used as a Messages key for the pinpad text and is kept so that onBack can recognise the
     * insert-card announcement.
     */
    public void showAnnounce(String message) {
        setInputCardSimple(false);
        MessageToDevice response = new MessageToDevice("INGRESO_PINPAD_EVENT");
        MessageToDeviceUtils.addStandardParams(response, null);
        MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);
        String prompt = "";
        // An empty title, or the original-authorization title, is replaced by the card-payment
        // error title.
        if (StringUtils.isEmpty(this.titleView)) {
            this.titleView = Messages.get("payments.pinpad.error.pago.tarjeta");
        } else if (this.titleView.equals(Messages.get("label.required.labelTitleOriginalAuth"))) {
            this.titleView = Messages.get("payments.pinpad.error.pago.tarjeta");
        }
        this.message = message;
        // Only the insert-card announcement carries the card prompt; the others show an empty
        // prompt.
        if (message.equals(Messages.get("payments.pinpad.TRX_PINPAD_ANNOUNCE_INSERT")))
            prompt = Messages.get("label.required.cardPaymentAccount");
        response.putParameter("titulo", this.titleView);
        response.putParameter("prompt", prompt);
        response.putParameter("pinpad_titulo", Messages.get("label.pinpad.title"));
        response.putParameter("pinpad_message", Messages.get(message));
        sendMessageToDeviceFocus(response);
    }

    /**
     * While a pinpad read is pending, Back is ignored unless the field is a phone authorization,
     * plan, CVV or installments field, or the insert-card announcement is showing. Otherwise it
     * releases scanner and MSR, goes back, and drops any pending payment confirmation.
     */
    public void onBack(MessageBean messageBean) {
        boolean cardPaymentAuthTel = false;
        if (this.field != null && (this.field
                .equals("cardPaymentAuthTel") || this.field
                .equals("cardPaymentPlanId") || this.field
                .equals("cardPaymentinputCvv") || this.field
                .equals("secondCardPaymentPlanId") || this.field
                .equals("cardPaymentInstallments")))
            cardPaymentAuthTel = true;
        if (this.message != null && this.message
                .equals(Messages.get("payments.pinpad.TRX_PINPAD_ANNOUNCE_INSERT")))
            cardPaymentAuthTel = true;
        if (isActivePPAD() && !cardPaymentAuthTel)
            return;
        fireReleaseScannerEvent();
        fireReleaseMSREvent();
        additionalDataBack();
        this.isConfirmCodiPayment = false;
    }

    /**
     * Total on a form: the confirm key is set and an invoice type raises isMultiTotal, so repeats
     * are ignored. A normal invoice without RFC or CFDI use is marked not accepted. Total on a
     * list can request creating a customer, street or address; any other list falls to
     * processResponseTableTotal.
     */
    public void onTotal(MessageBean messageBean) {
        String[] result = validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.PROMPT_TXT, CommandConstants.TOTAL_COMMAND);
        // The prompt check above runs before this guard, but once a total is confirmed nothing
        // else in the method runs.
        if (this.isMultiTotal)
            return;
        if (result != null) {
            if (this.additionalData == null)
                this.additionalData = new HashMap<>();
            this.additionalData.put(Utils.getConfirmData(this.lastField), Boolean.TRUE);
            if (this.additionalData.get("invoiceType") != null) {
                this.isMultiTotal = true;
                Integer invoiceType = (Integer)this.additionalData.get("invoiceType");
                // Example: invoiceType NORMAL_INVOICE_CODE with neither invoiceRFC nor
                // useCFDISelected in the map adds invoiceAccepted FALSE before processing.
                if (invoiceType.equals(ConstantsLiverpool.InvoiceTypes.NORMAL_INVOICE_CODE) && this.additionalData
                        .get("invoiceRFC") == null && this.additionalData
                        .get("useCFDISelected") == null)

                    this.additionalData.put("invoiceAccepted", Boolean.FALSE);
            }
            if (this.field != null)
                Utils.getCreateField(this.field, this.additionalData);
            processResponse(this.additionalData);
        }
        result = validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.SELECT_TABLE_OPTION, CommandConstants.TOTAL_COMMAND);
        // The second check runs even after a prompt Total was processed; when no menu matches,
        // processResponseTableTotal(null) does nothing.
        if (result != null) {
            if (this.field != null && this.field.equals("omnicanalClienteSelected")) {
                if (this.additionalData == null)
                    this.additionalData = new HashMap<>();
                this.additionalData.put("createCustomer", Boolean.TRUE);
                processResponse(this.additionalData);
            } else if (this.field != null && this.field.equals("calleSelected")) {
                if (this.additionalData == null)
                    this.additionalData = new HashMap<>();
                this.additionalData.put("createCalle", Boolean.TRUE);
                processResponse(this.additionalData);
            } else if (this.field != null && this.field.equals("omnicanalDireccionClienteSelected")) {
                if (this.additionalData == null)
                    this.additionalData = new HashMap<>();
                this.additionalData.put("createDireccion", Boolean.TRUE);
                processResponse(this.additionalData);
            } else {
                processResponseTableTotal(result);
            }
        } else {
            processResponseTableTotal(null);
        }
    }

    /**
     * Filters device messages before the inherited handling. Nothing passes while a card screen is
     * being set up. Service messages are ignored in training mode, and so are query, budget and
     * browser service views and payment-on-account callbacks. After super.listen, F11, Up, Down
     * and the foreign-invoice key are also routed here.
     */
    public void listen(MessageBean messageBean) {
        if (this.isInvoice)
            this.logger.error("Error Invoice - listen, inicio ");
        if (this.processView)
            return;
        if (this.isInvoice)
            this.logger.error("Error Invoice - listen, uno");
        if (isService(messageBean) && MessageToDeviceUtils.traininMode != null && MessageToDeviceUtils.traininMode

                .booleanValue())
            return;
        if (this.isInvoice)
            this.logger.error("Error Invoice - listen, dos");
        ServiceView sv = ServiceViewFactory.getService(messageBean);
        if ((sv != null && sv instanceof QueryServicesView) || sv instanceof BudgetServiceView || sv instanceof BrowserServiceView || (getCallBack() != null && getCallBack() instanceof PaymentOnAccountLiverpoolModel))

            return;
        if (this.isInvoice)
            this.logger.error("Error Invoice - listen, tres");
        super.listen(messageBean);
        // Each key check is independent, so a message is tested against all four keys.
        if (getMotorKey(messageBean) == CommandConstantsLiverpool.F11_COMMAND)
            onCancel(messageBean);
        if (getMotorKey(messageBean) == CommandConstants.UP_COMMAND)
            onUp(messageBean);
        if (getMotorKey(messageBean) == CommandConstants.DOWN_COMMAND)
            onDown(messageBean);
        if (getMotorKey(messageBean) == CommandConstantsLiverpool.FACTURA_EXTRANJERO)
            onForeign(messageBean);
        if (this.isInvoice)
            this.logger.error("Error Invoice - Listener, fin");

    }

    /**
     * A prepaid-card cancellation reported by Utils.anularTarjetaPrepago blocks the key. Otherwise
     * the pinpad flag is cleared even if neither Cancel nor F11 then matches.
     */
    public void onCancel(MessageBean messageBean) {
        if (Utils.anularTarjetaPrepago(this.lastField))
            return;
        setActivePPAD(false);
        String[] result1 = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.CANCEL_COMMAND);
        String[] result2 = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstantsLiverpool.F11_COMMAND);
        if (result1 != null || result2 != null) {
            fireReleaseScannerEvent();
            additionalDataCancel();
        }
    }

    /**
     * Moves to the previous form field, wrapping from the first field to the last. It re-requests
     * "InputData" with the shared answer map and the last request's callback;
     * showAdditionalDataMessage takes such an event through its getFieldRequest branch.
     */
    public void onUp(MessageBean messageBean) {
        String[] result1 = validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.PROMPT_TXT, CommandConstants.UP_COMMAND);
        if (result1 != null && this.lastField != null) {
            FieldRequestData prevField = getPreviousField();
            if (prevField != null)
                this.lastField = prevField;
            // lastEvent must be set, since its callback is reused for the new request.
            fire(new AdditionalDataRequestLiverpoolEvent("InputData",
                    this.lastField, this.additionalData, this.lastEvent.getCallback()));
        }
    }

    /**
     * Down on a form prompt moves to the next field through nextField.
     */
    public void onDown(MessageBean messageBean) {
        String[] result1 = validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.PROMPT_TXT, CommandConstants.DOWN_COMMAND);
        if (result1 != null && this.lastField != null)
            nextField();
    }

    /**
     * Re-requests the next field, wrapping to the first, and keeps the current field when
     * navigation data is missing. The shared answer map travels with the event, so values already
     * typed are shown again.
     */
    private void nextField() {
        FieldRequestData nextField = getNextField();
        if (nextField != null)
            this.lastField = nextField;
        fire(new AdditionalDataRequestLiverpoolEvent("InputData", this.lastField, this.additionalData, this.lastEvent
                .getCallback()));
    }

    /**
     * Foreign-invoice key on a prompt: it picks the old foreign code, marks the form not confirmed
     * and sends the shared map. this.additionalData must already be set by a form builder.
     */
    private void onForeign(MessageBean messageBean) {
        String[] result1 = validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.PROMPT_TXT, CommandConstantsLiverpool.FACTURA_EXTRANJERO);
        if (result1 != null) {
            this.additionalData.put("invoiceType", ConstantsLiverpool.InvoiceTypes.FOREIGN_INVOICE_CODE);
            this.additionalData.put("confirmDataInvoice", Boolean.FALSE);
            processResponse(this.additionalData);
        }
    }

    /**
     * Raw tracks are Base64-encoded under track1 and track2, and only their lengths are logged. A
     * swipe carrying only track 2 sends only that entry.
     */
    public void processMSRDataOccurred(byte[] track1, byte[] track2) {
        Map<Object, Object> additionalData = new HashMap<>();
        if (track1 != null) {
            this.logger.debug("track1 received, length: " + track1.length);
            additionalData.put("track1", Base64.encodeBytes(track1));
        }
        if (track2 != null) {
            this.logger.debug("track2 received, length: " + track2.length);
            additionalData.put("track2", Base64.encodeBytes(track2));
        }
        if (this.activeDevices)
            if (this.additionalEntry != null) {
                additionalData.put(this.additionalEntry, EntryMethodData.MSR);
            } else {
                additionalData.put("entryMethod", EntryMethodData.MSR);
            }
        processResponse(additionalData);
    }

    /**
     * The scanned text is stored under the current field. Its length is logged when it is not
     * null, and the entry method is recorded only while devices are active.
     */
    public void processScannerDataOccurred(String data) {
        if (data != null)
            this.logger.error("TP-150 Scanned Data, length: " + data.length());
        Map<Object, Object> additionalData = new HashMap<>();
        additionalData.put(this.field, data);
        if (this.activeDevices)
            if (this.additionalEntry != null) {
                additionalData.put(this.additionalEntry, EntryMethodData.SCNR);
            } else {
                additionalData.put("entryMethod", EntryMethodData.SCNR);
            }
        processResponse(additionalData);
    }

    /**
     * A null or "?" read becomes an empty answer. Only data is stored, tagged under
     * checkEntryMethod whatever activeDevices says. The MICR flag is then cleared and the slip
     * warning opened at request time is closed.
     */
    public void processMICRDataOccurred(String data, String accNumber, String amount, String bank, String type, String countryCode, String epc, String serialNumber, String transitNumber) {
        this.logger.debug("processMICRDataOccurred-data:" + data);
        if (data == null || data.equals("?"))
            data = "";
        Map<Object, Object> additionalData = new HashMap<>();
        additionalData.put(this.field, data);
        additionalData.put("checkEntryMethod", EntryMethodData.MICR);
        processResponse(additionalData);
        setActiveMICR(false);
        fire(new CloseWarningMessageEvent(false, true));
    }

    /**
     * Common exit for key and device answers: it releases scanner and MSR before passing the map
     * on. A pending pinpad read is cancelled when the answer was tagged under "entryMethod" with a
     * non-pinpad method. Answers stored under additionalEntry are not checked.
     */
    private void processResponse(Map additionalData) {
        this.logger.debug("processResponse");
        fireReleaseScannerEvent();
        fireReleaseMSREvent();
        if (additionalData.get("entryMethod") != null && additionalData

                .get("entryMethod") instanceof EntryMethodData) {
            EntryMethodData emd = (EntryMethodData)additionalData.get("entryMethod");
            // Data came from another device: cancel the pending pinpad read
            if (emd != null && !emd.is(EntryMethodData.PPAD) && isActivePPAD()) {
                setActivePPAD(false);
                PinpadCancelEvent pce = new PinpadCancelEvent(new VtolCrDbRequestMessage());
                pce.setVtolCode("99");
                pce.setUserEvent(true);
                pce.setVtolCode("-1");
                fireNoProcess(pce);
            }
        }
        additionalDataProcess(additionalData);
    }

    /**
     * Called when the pinpad has answered: it releases all three claimed devices and resets
     * per-request state. The pinpad flags themselves are left as they are.
     */
    public void processResponsePinpad() {
        this.logger.debug("ReleaseMSREvent processResponsePinpad");
        fireReleaseScannerEvent();
        fireReleaseMSREvent();
        fireReleaseeMICREvent();
        initialize();
    }

    /**
     * initialize runs first so nothing from the previous field survives. The device claim runs
     * before the title is set, so a pinpad it activates leaves the title empty when no labelTitle
     * is given.
     */
    private void getFieldAdditionalInformation(FieldRequestData frd) {
        initialize();
        this.field = frd.getField();
        if (frd.getAdditionalInformation() != null) {
            if (frd.getAdditionalInformation("activeDevice") != null) {
                List listDevices = (List)frd.getAdditionalInformation("activeDevice");
                claimDevices(listDevices, frd.getAdditionalInformation());
            }
            if (frd.getAdditionalInformation("additionalEntryMethod") != null)
                this.additionalEntry = (String)frd.getAdditionalInformation("additionalEntryMethod");
            if (frd.getAdditionalInformation("dataType") != null)
                this.dataType = (String)frd.getAdditionalInformation("dataType");
            if (frd.getAdditionalInformation("indexRequired") != null)
                this.indexRequired = ((Boolean)frd.getAdditionalInformation("indexRequired")).booleanValue();
            if (frd.getAdditionalInformation("index") != null)
                this.index = (Integer)frd.getAdditionalInformation("index");
            if (frd.getAdditionalInformation("labelTitle") != null) {
                this.titleView = (String)frd.getAdditionalInformation("labelTitle");
            } else if (this.activePPAD) {
                this.titleView = "";
            }
            if (frd.getAdditionalInformation("subTitleAdditional") != null)
                this.subTitulo = (String)frd.getAdditionalInformation("subTitleAdditional");
        }
    }

    /**
     * Claims each listed device by name. MSR and scanner get claim events, MICR is only flagged,
     * and the pinpad starts a card read with BIN reading and transaction type 1. The amount is
     * sent in hundredths: 123.45 becomes "12345". A missing paymentAmount sends a null amount.
     */
    private void claimDevices(List listDevices, Map map) {
        if (listDevices != null && listDevices.size() > 0) {
            this.activeDevices = true;
            Iterator iDevices = listDevices.iterator();
            DecimalNumber amount = (DecimalNumber)map.get("paymentAmount");
            String terminal = (String)map.get("terminalCode");
            String store = (String)map.get("storeCode");
            while (iDevices.hasNext()) {
                String device = (String)iDevices.next();
                if (device.equals(EntryMethodData.MSR.toString())) {
                    fire(new ClaimMSREvent());
                    setActiveMSR(true);
                }
                if (device.equals(EntryMethodData.SCNR.toString())) {
                    fireClaimScannerEvent();
                    setActiveScanner(true);
                }
                if (device.equals(EntryMethodData.MICR.toString()))
                    setActiveMICR(true);
                if (device.equals(EntryMethodData.PPAD.toString())) {
                    setActivePPAD(true);
                    setRequestReadCardPPAD(true);
                    PinpadReadCardDTO dto = new PinpadReadCardDTO();
                    String stringAmount = null;
                    if (amount != null)
                        stringAmount = amount.mul(DecimalNumber.HUNDRED).newScale(0).toString();
                    dto.setAmount(stringAmount);
                    dto.setReadBin(true);
                    dto.setTransactionType(new Integer(1));
                    VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(store, terminal);
                    fire(new PinpadReadCardEvent(requestMessage, dto));
                }
            }
        }
    }

    /**
     * Does nothing without a dataType or with null data. An empty answer is rejected unless the
     * field allows empty data, and with no current field it raises the invalid-sequence error that
     * onIntro drops silently. Integer fields are parsed; "decimal..." fields are range-checked.
     */
    private void convertData(Map additionalData, String data) {
        if (this.dataType != null && data != null) {
            if (data.equals("")) {
                if (this.lastField == null)
                    throw new ValidationException(Messages.get("error.INVALID_SEQUENCE"));
                Boolean allowEmptyData = (Boolean)this.lastField.getAdditionalInformation("allowEmptyData");
                if (allowEmptyData == null || !allowEmptyData.booleanValue())
                    throw new ValidationException("Secuencia inv\u00e1lida");
            }
            if (this.dataType.equals("integer")) {
                try {
                    additionalData.put(this.field, new Integer(data));
                } catch (Exception e) {
                    throw new ValidationException("Valor: " + data + " no cumple " + this.dataType, e);
                }
            } else if (this.dataType.startsWith("decimal")) {
                validateDecimalNumber(additionalData, data);
            }
        }
    }

    /**
     * Example: "decimal[5,2]" gives a maximum of 99999.99. "123.45" passes, "123.456" fails on
     * scale and "100000" fails on size. Zero passes only for amountTrxCancel, and negatives never
     * pass. Validation errors are rethrown as they are, while parse errors are wrapped with the
     * generic message.
     */
    private void validateDecimalNumber(Map additionalData, String data) {
        DecimalNumber maxValue = getDecimalNumberMaxValue(this.dataType);
        String errorMessage = "Valor [" + data + "] no cumple " + maxValue.toFormattedString();
        try {
            DecimalNumber value = new DecimalNumber(data);
            boolean otherConditions = (value.less(maxValue) && maxValue.getScale() >= value.getScale());
            if (!otherConditions)
                throw new ValidationException(errorMessage);
            // Zero is accepted only for a cancellation amount; negatives never are
            if (!value.isPositive() && (!this.field.equals("amountTrxCancel") || value.isNegative())) {
                if (this.field.equals("amountTrxCancel"))
                    throw new ValidationException("El monto no puede ser un valor negativo.");
                if (!value.isPositive())
                    throw new ValidationException("El monto tiene que ser mayor a 0.");
                throw new ValidationException(errorMessage);
            }
            additionalData.put(this.field, value);
        } catch (ValidationException e) {
            throw e;
        } catch (Exception e) {
            throw new ValidationException(errorMessage, e);
        }
    }

    /**
     * Example: "decimal[7,2]" gives getMaxValue(7,2), which is 9999999.99. A dataType without
     * exactly two bracketed numbers returns null.
     */
    public DecimalNumber getDecimalNumberMaxValue(String dataType) {
        String[] params = getDecimalDataTypeParams(dataType);
        if (params.length == 2) {
            int intDigits = Integer.valueOf(params[0]).intValue();
            int decDigits = Integer.valueOf(params[1]).intValue();
            return getMaxValue(intDigits, decDigits);
        }
        return null;
    }

    /**
     * Example: "decimal[7,2]" splits into "decimal" and "7,2", which becomes {"7","2"}. "decimal"
     * alone has one part and yields an empty array.
     */
    protected String[] getDecimalDataTypeParams(String dataType) {
        String[] fields = getAdditionalDataFields(dataType);
        if (fields.length == 2)
            return fields[1].split(",");
        return new String[0];
    }

    protected String[] getAdditionalDataFields(String dataType) {
        // Splits on either bracket. String.split drops trailing empty strings, so "decimal[7,2]"
        // yields exactly two parts.
        return dataType.split("[\\[\\]]");
    }

    /**
     * Largest value with intDigits whole digits and maxDecimales decimals: 10^intDigits minus
     * 10^-maxDecimales. Example: (3,2) gives 1000 - 0.01 = 999.99, computed in double before the
     * conversion to DecimalNumber.
     */
    public DecimalNumber getMaxValue(int intDigits, int maxDecimales) {
        double maxIntegerValue = Math.pow(10.0D, intDigits);
        double decimalValue = Math.pow(10.0D, (-1 * maxDecimales));
        return new DecimalNumber(maxIntegerValue - decimalValue);
    }

    /**
     * Single-field popup. A new-mail field gets the plain popup with send and print when
     * updateCustomerMail is present. Otherwise it gets the buttons popup with edit, send and print
     * and the default prefilled, and print is hidden when a default exists. A phone field gets the
     * search popup with a search hint.
     */
    private void inputDataMessage(FieldRequestData frd, AdditionalDataRequestEvent event) {
        MessageToDevice response = new MessageToDevice("POPUP_ING_EVENT");
        if (this.field != null && this.field.equals("customerNewMail")) {
            if (frd.getAdditionalInformation("updateCustomerMail") != null) {
                response = new MessageToDevice("POPUP_ING_EVENT");
            } else {
                response = new MessageToDevice("POPUP_ING_EVENT_BOTONES");
            }
        } else if (this.field != null && this.field.equals("customerPhone")) {
            response = new MessageToDevice("POPUP_ING_EVENT_SEARCH");
        }
        MessageToDeviceUtils.addStandardParams(response, null);
        MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);
        response.putParameter("titulo", this.titleView);
        String titleAdditional = "";
        // The prompt shows titleAdditional when given, otherwise the field's own message.
        if (frd.getAdditionalInformation("titleAdditional") != null) {
            titleAdditional = (String)frd.getAdditionalInformation("titleAdditional");
            response.putParameter("prompt", titleAdditional);
        } else {
            response.putParameter("prompt", frd.getMessage());
        }
        response.putParameter("subtitulo", "");
        response.putParameter("ingresoData", "");
        response.putParameter("botonEditar", Boolean.FALSE.toString());
        response.putParameter("botonEnviar", Boolean.FALSE.toString());
        response.putParameter("botonImprimir", Boolean.FALSE.toString());
        if (this.field != null && this.field.equals("customerNewMail")) {
            if (frd.getAdditionalInformation("updateCustomerMail") != null) {
                response.putParameter("botonEnviar", Boolean.TRUE.toString());
                response.putParameter("botonImprimir", Boolean.TRUE.toString());
                response.putParameter("inputEnabled", Boolean.TRUE.toString());
            } else {
                response.putParameter("botonEditar", Boolean.TRUE.toString());
                response.putParameter("botonEnviar", Boolean.TRUE.toString());
                response.putParameter("botonImprimir", Boolean.TRUE.toString());
                if (frd.getDefaultValue() != null) {
                    response.putParameter("ingresoData", frd.getDefaultValue());
                    response.putParameter("botonImprimir", Boolean.FALSE.toString());
                }
            }
        } else if (this.field != null && this.field.equals("customerPhone")) {
            response.putParameter("botonImprimir", Boolean.TRUE.toString());
            response.putParameter("botonEnviar", Boolean.TRUE.toString());
            response.putParameter("aviso", Messages.get("input.additional.buscar"));
        }
        String image1 = (String)frd.getAdditionalInformation("simpleInputImage1");
        String image2 = (String)frd.getAdditionalInformation("simpleInputImage2");
        // No image clears all slots and two images fill the pair slots. With exactly one image,
        // the single slot takes the simpleInputImage1 value.
        if (image1 == null && image2 == null) {
            response.putParameter("image1", "");
            response.putParameter("image21", "");
            response.putParameter("image22", "");
        } else if (image1 != null && image2 != null) {
            response.putParameter("image1", "");
            response.putParameter("image21", image1);
            response.putParameter("image22", image2);
        } else {
            response.putParameter("image1", image1);
            response.putParameter("image21", "");
            response.putParameter("image22", "");
        }
        sendMessageToDeviceFocus(response, event.getCallback());
    }

    /**
     * Fills up to four description/answer rows in list order: labels come from each field's
     * message and answers from frd's additional information under each field name. Rows 5 and
     * beyond have no parameter names here. With fewer than four fields, row four is blanked.
     */
    private void setValuesAndLabelsOnFields(MessageToDevice response, FieldRequestData frd, List additionalDataFields) {
        Iterator it = additionalDataFields.iterator();
        String[] descriptionsArray = {"descripcion1", "descripcion2", "descripcion3", "descripcion4" };
        String[] responsesArray = {"respuesta1", "respuesta2", "respuesta3", "respuesta4" };
        int i = 0;
        String description = "";
        String respuesta = "";
        while (it.hasNext()) {
            FieldRequestData field = (FieldRequestData)it.next();
            if (frd.getAdditionalInformation(field.getField()) != null)
                respuesta = (String)frd.getAdditionalInformation(field.getField());
            if (field != null)
                description = field.getMessage();
            response.putParameter(descriptionsArray[i], description);
            response.putParameter(responsesArray[i], (respuesta != null) ? respuesta : "");
            i++;
        }
        if (additionalDataFields.size() < 4) {
            response.putParameter("descripcion4", "");
            response.putParameter("respuesta4", "");
        }
    }

    /**
     * Screen for multiType "corresponsalia": titles, up to four rows with their answers, the fixed
     * "PAGOS" instruction and the Total help text. The foreign-invoice, digital-ticket and
     * cancel-print buttons end up hidden. It does not replace this.additionalData.
     */
    private void multiInputCorresponsaliaDataMessage(FieldRequestData frd, AdditionalDataRequestEvent event, List additionalDataFields) {
        if (event instanceof AdditionalDataRequestEvent) {
            MessageToDevice response = new MessageToDevice("INGRESO_MULTIPLE_CPS_EVENT");
            MessageToDeviceUtils.addIngresoMultipleParams(response, true);
            MessageToDeviceUtils.addStandardParams(response, null);
            MessageToDeviceUtils.addTransactionTypeTitle("titulo", response, null);
            String titleAdditional = "";
            if (frd.getAdditionalInformation("titleAdditional") != null)
                titleAdditional = (String)frd.getAdditionalInformation("titleAdditional");
            response.putParameter("subtitulo", titleAdditional);
            String subTitleAdditional = "";
            if (frd.getAdditionalInformation("subTitleAdditional") != null)
                subTitleAdditional = (String)frd.getAdditionalInformation("subTitleAdditional");
            response.putParameter("subtitulo2", subTitleAdditional);
            setValuesAndLabelsOnFields(response, frd, additionalDataFields);
            Boolean isVisibleBtnFacturaExt = Boolean.FALSE;
            if (((String)frd.getAdditionalInformation("multiType")).equals("invoice"))
                isVisibleBtnFacturaExt = Boolean.TRUE;
            response.putParameter("btnForeignInvoice", isVisibleBtnFacturaExt.toString());
            Boolean isVisibleBtnAcceptCancel = Boolean.FALSE;
            if (((String)frd.getAdditionalInformation("multiType")).equals("addCustomer"))
                isVisibleBtnAcceptCancel = Boolean.TRUE;
            response.putParameter("botonCancelFuncCode", isVisibleBtnAcceptCancel.toString());
            response.putParameter("botonAfirmativo", isVisibleBtnAcceptCancel.toString());
            String mensajeTotal = Messages.get("sale.additional.multi.total");
            response.putParameter("instruccion", "PAGOS");
            response.putParameter("textoAyuda", mensajeTotal);
            response.putParameter("btnForeignInvoice", Boolean.FALSE.toString());
            response.putParameter("botonEnviarTicketDig", Boolean.FALSE.toString());
            response.putParameter("botonCancelarImprimir", Boolean.FALSE.toString());
            sendMessageToDeviceFocus(response, event.getCallback());
            XMLBPOSConfigurator posConf = (XMLBPOSConfigurator)ConfiguratorHelperPOS.getInstance()
                    .getConfig("BPOSCONF");
            if (posConf.getBposConfigurator().isTecladoVirtual())
                onVisibleVirtualKeyboardAlphanumeric(null);
        }
    }

    /**
     * General form of up to five rows. Customer add/update use the extended variant, invoices show
     * the foreign-invoice button, and adding a customer shows accept/cancel. Customer forms hide
     * Total and show the digital-ticket and cancel-print buttons. The event's map then becomes
     * this.additionalData, with the confirm key set TRUE.
     */
    private void multiInputDataMessage(FieldRequestData frd, AdditionalDataRequestEvent event, List additionalDataFields) {
        if (event instanceof AdditionalDataRequestLiverpoolEvent) {
            String multipleType = (String)frd.getAdditionalInformation("multiType");
            AdditionalDataRequestLiverpoolEvent additionalEvent = (AdditionalDataRequestLiverpoolEvent)event;
            MessageToDevice response = new MessageToDevice("INGRESO_MULTIPLE_EVENT");
            if (multipleType.equals("addCustomer") || multipleType.equals("updateCustomer"))
                response = new MessageToDevice("INGRESO_MULTIPLE_EVENT_EXT");
            MessageToDeviceUtils.addIngresoMultipleParams(response, true);
            MessageToDeviceUtils.addStandardParams(response, null);
            MessageToDeviceUtils.addTransactionTypeTitle("titulo", response, null);
            String titleAdditional = "";
            if (frd.getAdditionalInformation("titleAdditional") != null)
                titleAdditional = (String)frd.getAdditionalInformation("titleAdditional");
            response.putParameter("subtitulo", titleAdditional);
            String subTitleAdditional = "";
            if (frd.getAdditionalInformation("subTitleAdditional") != null)
                subTitleAdditional = (String)frd.getAdditionalInformation("subTitleAdditional");
            response.putParameter("subtitulo2", subTitleAdditional);
            // Editing an update form, adding a customer, or a field flagged actualizarDatos
            // prefills rows from each field's default. Otherwise rows show values already in the
            // event map under the field name, so answers typed earlier reappear when navigating.
            boolean isEditarRegistro = (additionalEvent
                    .getAdditionalData() != null && additionalEvent
                    .getAdditionalData().get("actualizarDatos") != null && ((Boolean)additionalEvent
                    .getAdditionalData().get("actualizarDatos")).booleanValue() && "updateCustomer"
                    .equals(frd.getAdditionalInformation("multiType")));
            boolean isAddCustomer = "addCustomer".equals(frd.getAdditionalInformation("multiType"));
            boolean isActualizarRegistro = (frd.getAdditionalInformation("actualizarDatos") != null && ((Boolean)frd
                    .getAdditionalInformation("actualizarDatos")).booleanValue());
            String description1 = "";
            String respuesta1 = "";
            if (additionalDataFields.size() > 0) {
                FieldRequestData field1 = (FieldRequestData)additionalDataFields.get(0);
                if (field1 != null)
                    description1 = field1.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta1 = (field1.getDefaultValue() != null) ? (String)field1.getDefaultValue() : "";
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && additionalEvent
                        .getAdditionalData().get(field1.getField()) != null) {
                    respuesta1 = (String)additionalEvent.getAdditionalData().get(field1.getField());
                }
            }
            response.putParameter("descripcion1", description1);
            // Row one is masked when the event map holds a telefonoTiempoAire value. The event map
            // must not be null here.
            response.putParameter("respuesta1", applyMask((respuesta1 != null) ? respuesta1 : "", (String)additionalEvent.getAdditionalData().get("telefonoTiempoAire")));
            String description2 = "";
            String respuesta2 = "";
            if (additionalDataFields.size() > 1) {
                FieldRequestData field2 = (FieldRequestData)additionalDataFields.get(1);
                if (field2 != null)
                    description2 = field2.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta2 = (field2.getDefaultValue() != null) ? (String)field2.getDefaultValue() : "";
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && additionalEvent
                        .getAdditionalData().get(field2.getField()) != null) {
                    respuesta2 = (String)additionalEvent.getAdditionalData().get(field2.getField());
                }
            }
            response.putParameter("descripcion2", description2);
            response.putParameter("respuesta2", (respuesta2 != null) ? respuesta2 : "");
            String description3 = "";
            String respuesta3 = "";
            if (additionalDataFields.size() > 2) {
                FieldRequestData field3 = (FieldRequestData)additionalDataFields.get(2);
                if (field3 != null)
                    description3 = field3.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta3 = (String)field3.getDefaultValue();
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && additionalEvent
                        .getAdditionalData().get(field3.getField()) != null) {
                    respuesta3 = (String)additionalEvent.getAdditionalData().get(field3.getField());
                }
            }
            response.putParameter("descripcion3", description3);
            response.putParameter("respuesta3", (respuesta3 != null) ? respuesta3 : "");
            String description4 = "";
            String respuesta4 = "";
            if (additionalDataFields.size() > 3) {
                FieldRequestData field4 = (FieldRequestData)additionalDataFields.get(3);
                if (field4 != null)
                    description4 = field4.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta4 = (String)field4.getDefaultValue();
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && additionalEvent
                        .getAdditionalData().get(field4.getField()) != null) {
                    respuesta4 = (String)additionalEvent.getAdditionalData().get(field4.getField());
                }
            }
            response.putParameter("descripcion4", description4);
            response.putParameter("respuesta4", (respuesta4 != null) ? respuesta4 : "");
            String description5 = "";
            String respuesta5 = "";
            if (additionalDataFields.size() > 4) {
                FieldRequestData field5 = (FieldRequestData)additionalDataFields.get(4);
                if (field5 != null)
                    description5 = field5.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta5 = (String)field5.getDefaultValue();
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && additionalEvent
                        .getAdditionalData().get(field5.getField()) != null) {
                    respuesta5 = (String)additionalEvent.getAdditionalData().get(field5.getField());
                }
            }
            Boolean isVisibleBtnFacturaExt = Boolean.FALSE;
            if (((String)frd.getAdditionalInformation("multiType")).equals("invoice"))
                isVisibleBtnFacturaExt = Boolean.TRUE;
            response.putParameter("btnForeignInvoice", isVisibleBtnFacturaExt.toString());
            Boolean isVisibleBtnAcceptCancel = Boolean.FALSE;
            if (((String)frd.getAdditionalInformation("multiType")).equals("addCustomer"))
                isVisibleBtnAcceptCancel = Boolean.TRUE;
            response.putParameter("botonCancelFuncCode", isVisibleBtnAcceptCancel.toString());
            response.putParameter("botonAfirmativo", isVisibleBtnAcceptCancel.toString());
            response.putParameter("descripcion5", description5);
            response.putParameter("respuesta5", (respuesta5 != null) ? respuesta5 : "");
            String mensajeTotal = Messages.get("sale.additional.multi.total");
            Boolean isBtnTotalVisible = Boolean.TRUE;
            Boolean isBtnEnviarTicketDigVisible = Boolean.FALSE;
            if ("addCustomer".equals(frd.getAdditionalInformation("multiType")) || "updateCustomer"

                    .equals(frd.getAdditionalInformation("multiType"))) {
                isBtnTotalVisible = Boolean.FALSE;
                mensajeTotal = "";
                isBtnEnviarTicketDigVisible = Boolean.TRUE;
            }
            response.putParameter("instruccion", this.titleView);
            response.putParameter("textoAyuda", mensajeTotal);
            response.putParameter("botonTotal", isBtnTotalVisible.toString());
            response.putParameter("botonEnviarTicketDig", isBtnEnviarTicketDigVisible.toString());
            response.putParameter("botonCancelarImprimir", isBtnEnviarTicketDigVisible.toString());
            // From here on, onIntro, onTotal and navigation all write into and pass around the
            // request's own map.
            this.additionalData = additionalEvent.getAdditionalData();
            this.additionalData.put(Utils.getConfirmData(this.lastField), Boolean.TRUE);
            sendMessageToDeviceFocus(response, additionalEvent.getCallback());
            XMLBPOSConfigurator posConf = (XMLBPOSConfigurator)ConfiguratorHelperPOS.getInstance()
                    .getConfig("BPOSCONF");
            if (posConf.getBposConfigurator().isTecladoVirtual())
                onVisibleVirtualKeyboardAlphanumeric(null);
        }
    }

    /**
     * Invoice form with the same five-row prefill rules and buttons as the general form, sent as
     * the invoice event. Its subtitle comes from labelSubTitle. The two info lines are sent empty,
     * a fixed invoiceRFC parameter is included, and the event map is adopted as the shared answer
     * map.
     */
    private void multiInputInvoiceDataMessage(FieldRequestData frd, AdditionalDataRequestEvent event, List additionalDataFields) {
        if (event instanceof AdditionalDataRequestLiverpoolEvent) {
            AdditionalDataRequestLiverpoolEvent additionalEvent = (AdditionalDataRequestLiverpoolEvent)event;
            MessageToDevice response = new MessageToDevice("INGRESO_MULTIPLE_INVOICE_EVENT");
            MessageToDeviceUtils.addIngresoMultipleParams(response, true);
            MessageToDeviceUtils.addStandardParams(response, null);
            MessageToDeviceUtils.addTransactionTypeTitle("titulo", response, null);
            response.putParameter("subtitulo", frd.getAdditionalInformation("labelSubTitle"));
            String subTitleAdditional = "";
            if (frd.getAdditionalInformation("subTitleAdditional") != null)
                subTitleAdditional = (String)frd.getAdditionalInformation("subTitleAdditional");
            response.putParameter("subtitulo2", subTitleAdditional);
            boolean isEditarRegistro = (additionalEvent
                    .getAdditionalData() != null && additionalEvent
                    .getAdditionalData().get("actualizarDatos") != null && ((Boolean)additionalEvent
                    .getAdditionalData().get("actualizarDatos")).booleanValue() && "updateCustomer"
                    .equals(frd.getAdditionalInformation("multiType")));
            boolean isAddCustomer = "addCustomer".equals(frd.getAdditionalInformation("multiType"));
            boolean isActualizarRegistro = (frd.getAdditionalInformation("actualizarDatos") != null && ((Boolean)frd
                    .getAdditionalInformation("actualizarDatos")).booleanValue());
            String regime = "";
            String cfdi = "";
            AdditionalDataRequestLiverpoolEvent additionalDataRequestLiverpool = null;
            if (event instanceof AdditionalDataRequestLiverpoolEvent)
                additionalDataRequestLiverpool = (AdditionalDataRequestLiverpoolEvent)event;
            response.putParameter("infoAdd1", regime);
            response.putParameter("infoAdd2", cfdi);
            String description1 = "";
            String respuesta1 = "";
            if (additionalDataFields.size() > 0) {
                FieldRequestData field1 = (FieldRequestData)additionalDataFields.get(0);
                if (field1 != null)
                    description1 = field1.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta1 = (field1.getDefaultValue() != null) ? (String)field1.getDefaultValue() : "";
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && additionalEvent
                        .getAdditionalData().get(field1.getField()) != null) {
                    respuesta1 = (String)additionalEvent.getAdditionalData().get(field1.getField());
                }
            }
            response.putParameter("descripcion1", description1);
            response.putParameter("respuesta1", (respuesta1 != null) ? respuesta1 : "");
            String description2 = "";
            String respuesta2 = "";
            if (additionalDataFields.size() > 1) {
                FieldRequestData field2 = (FieldRequestData)additionalDataFields.get(1);
                if (field2 != null)
                    description2 = field2.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta2 = (field2.getDefaultValue() != null) ? (String)field2.getDefaultValue() : "";
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && additionalEvent
                        .getAdditionalData().get(field2.getField()) != null) {
                    respuesta2 = (String)additionalEvent.getAdditionalData().get(field2.getField());
                }
            }
            response.putParameter("descripcion2", description2);
            response.putParameter("respuesta2", (respuesta2 != null) ? respuesta2 : "");
            String description3 = "";
            String respuesta3 = "";
            if (additionalDataFields.size() > 2) {
                FieldRequestData field3 = (FieldRequestData)additionalDataFields.get(2);
                if (field3 != null)
                    description3 = field3.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta3 = (String)field3.getDefaultValue();
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && additionalEvent
                        .getAdditionalData().get(field3.getField()) != null) {
                    respuesta3 = (String)additionalEvent.getAdditionalData().get(field3.getField());
                }
            }
            response.putParameter("descripcion3", description3);
            response.putParameter("respuesta3", (respuesta3 != null) ? respuesta3 : "");
            String description4 = "";
            String respuesta4 = "";
            if (additionalDataFields.size() > 3) {
                FieldRequestData field4 = (FieldRequestData)additionalDataFields.get(3);
                if (field4 != null)
                    description4 = field4.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta4 = (String)field4.getDefaultValue();
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && additionalEvent
                        .getAdditionalData().get(field4.getField()) != null) {
                    respuesta4 = (String)additionalEvent.getAdditionalData().get(field4.getField());
                }
            }
            response.putParameter("descripcion4", description4);
            response.putParameter("respuesta4", (respuesta4 != null) ? respuesta4 : "");
            String description5 = "";
            String respuesta5 = "";
            if (additionalDataFields.size() > 4) {
                FieldRequestData field5 = (FieldRequestData)additionalDataFields.get(4);
                if (field5 != null)
                    description5 = field5.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta5 = (String)field5.getDefaultValue();
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && additionalEvent
                        .getAdditionalData().get(field5.getField()) != null) {
                    respuesta5 = (String)additionalEvent.getAdditionalData().get(field5.getField());
                }
            }
            Boolean isVisibleBtnFacturaExt = Boolean.FALSE;
            if (((String)frd.getAdditionalInformation("multiType")).equals("invoice"))
                isVisibleBtnFacturaExt = Boolean.TRUE;
            response.putParameter("btnForeignInvoice", isVisibleBtnFacturaExt.toString());
            Boolean isVisibleBtnAcceptCancel = Boolean.FALSE;
            if (((String)frd.getAdditionalInformation("multiType")).equals("addCustomer"))
                isVisibleBtnAcceptCancel = Boolean.TRUE;
            response.putParameter("botonCancelFuncCode", isVisibleBtnAcceptCancel.toString());
            response.putParameter("botonAfirmativo", isVisibleBtnAcceptCancel.toString());
            response.putParameter("descripcion5", description5);
            response.putParameter("respuesta5", (respuesta5 != null) ? respuesta5 : "");
            String mensajeTotal = Messages.get("sale.additional.multi.total");
            Boolean isBtnTotalVisible = Boolean.TRUE;
            Boolean isBtnEnviarTicketDigVisible = Boolean.FALSE;
            if ("addCustomer".equals(frd.getAdditionalInformation("multiType")) || "updateCustomer"

                    .equals(frd.getAdditionalInformation("multiType"))) {
                isBtnTotalVisible = Boolean.FALSE;
                mensajeTotal = "";
                isBtnEnviarTicketDigVisible = Boolean.TRUE;
            }
            response.putParameter("instruccion", this.titleView);
            response.putParameter("textoAyuda", mensajeTotal);
            response.putParameter("botonTotal", isBtnTotalVisible.toString());
            response.putParameter("botonEnviarTicketDig", isBtnEnviarTicketDigVisible.toString());
            response.putParameter("botonCancelarImprimir", isBtnEnviarTicketDigVisible.toString());
            String invoinceRFC = "abcd900101ab1";
            response.putParameter("invoiceRFC", invoinceRFC);
            this.additionalData = additionalEvent.getAdditionalData();
            this.additionalData.put(Utils.getConfirmData(this.lastField), Boolean.TRUE);
            sendMessageToDeviceFocus(response, additionalEvent.getCallback());
            XMLBPOSConfigurator posConf = (XMLBPOSConfigurator)ConfiguratorHelperPOS.getInstance()
                    .getConfig("BPOSCONF");
            if (posConf.getBposConfigurator().isTecladoVirtual())
                onVisibleVirtualKeyboardAlphanumeric(null);
        }
    }

    /**
     * Foreign or generic invoice form with four rows. Fixed RFC, tax-regime and CFDI-use lines are
     * shown, and the help text repeats the RFC line. Generic invoices show no country. Foreign
     * ones take the country from the field, copying it into the event map, or else from that map.
     */
    private void multiInputInvoiceDataForeignAndGenericMessage(FieldRequestData frd, AdditionalDataRequestEvent event, List additionalDataFields) {
        if (event instanceof AdditionalDataRequestLiverpoolEvent) {
            AdditionalDataRequestLiverpoolEvent additionalEvent = (AdditionalDataRequestLiverpoolEvent)event;
            MessageToDevice response = new MessageToDevice("INGRESO_MULTIPLE_FOREIGN_AND_GENERIC_INVOICE_EVENT");
            MessageToDeviceUtils.addIngresoMultipleParams(response, true);
            MessageToDeviceUtils.addStandardParams(response, null);
            MessageToDeviceUtils.addTransactionTypeTitle("titulo", response, null);
            String cfdiUse = "616 - Sin obligaciones fiscales";
            String taxRegime = "S01 - Sin efectos fiscales";
            String subTitle = "";
            String rfc = "";
            if (frd.getAdditionalInformation("multiType") != null && frd.getAdditionalInformation("multiType").equals("genericInvoice")) {
                subTitle = "ACREDITAR PROPIEDAD";
                rfc = "RFC: XAXX010101000";
                response.putParameter("infoAdd4", "");
            } else {
                subTitle = "DATOS DE USO EXTRANJERO";
                rfc = "RFC: XEXX010101000";
                if (frd.getAdditionalInformation("cfdiPaisDescription") != null) {
                    String pais = "Pa\u00eds: " + (String)frd.getAdditionalInformation("cfdiPaisDescription");
                    response.putParameter("infoAdd4", pais);
                    // Copying the description into the event map keeps the country visible when
                    // the form is re-shown from a field that lacks it.
                    additionalEvent.getAdditionalData().put("cfdiPaisDescription", (String)frd.getAdditionalInformation("cfdiPaisDescription"));
                } else {
                    String pais = "Pa\u00eds: ";
                    if (additionalEvent.getAdditionalData().get("cfdiPaisDescription") != null)
                        pais = pais + (String)additionalEvent.getAdditionalData().get("cfdiPaisDescription");
                    response.putParameter("infoAdd4", pais);
                }
            }
            response.putParameter("subtitulo", subTitle);
            response.putParameter("infoAdd1", rfc);
            response.putParameter("infoAdd2", taxRegime);
            response.putParameter("infoAdd3", cfdiUse);
            String subTitleAdditional = "";
            if (frd.getAdditionalInformation("subTitleAdditional") != null)
                subTitleAdditional = (String)frd.getAdditionalInformation("subTitleAdditional");
            response.putParameter("subtitulo2", subTitleAdditional);
            boolean isEditarRegistro = (additionalEvent
                    .getAdditionalData() != null && additionalEvent
                    .getAdditionalData().get("actualizarDatos") != null && ((Boolean)additionalEvent
                    .getAdditionalData().get("actualizarDatos")).booleanValue() && "updateCustomer"
                    .equals(frd.getAdditionalInformation("multiType")));
            boolean isAddCustomer = "addCustomer".equals(frd.getAdditionalInformation("multiType"));
            boolean isActualizarRegistro = (frd.getAdditionalInformation("actualizarDatos") != null && ((Boolean)frd
                    .getAdditionalInformation("actualizarDatos")).booleanValue());
            String description1 = "";
            String respuesta1 = "";
            if (additionalDataFields.size() > 0) {
                FieldRequestData field1 = (FieldRequestData)additionalDataFields.get(0);
                if (field1 != null)
                    description1 = field1.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta1 = (field1.getDefaultValue() != null) ? (String)field1.getDefaultValue() : "";
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && additionalEvent
                        .getAdditionalData().get(field1.getField()) != null) {
                    respuesta1 = (String)additionalEvent.getAdditionalData().get(field1.getField());
                }
            }
            response.putParameter("descripcion1", description1);
            response.putParameter("respuesta1", (respuesta1 != null) ? respuesta1 : "");
            String description2 = "";
            String respuesta2 = "";
            if (additionalDataFields.size() > 1) {
                FieldRequestData field2 = (FieldRequestData)additionalDataFields.get(1);
                if (field2 != null)
                    description2 = field2.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta2 = (field2.getDefaultValue() != null) ? (String)field2.getDefaultValue() : "";
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && additionalEvent
                        .getAdditionalData().get(field2.getField()) != null) {
                    respuesta2 = (String)additionalEvent.getAdditionalData().get(field2.getField());
                }
            }
            response.putParameter("descripcion2", description2);
            response.putParameter("respuesta2", (respuesta2 != null) ? respuesta2 : "");
            String description3 = "";
            String respuesta3 = "";
            if (additionalDataFields.size() > 2) {
                FieldRequestData field3 = (FieldRequestData)additionalDataFields.get(2);
                if (field3 != null)
                    description3 = field3.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta3 = (String)field3.getDefaultValue();
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && additionalEvent
                        .getAdditionalData().get(field3.getField()) != null) {
                    respuesta3 = (String)additionalEvent.getAdditionalData().get(field3.getField());
                }
            }
            response.putParameter("descripcion3", description3);
            response.putParameter("respuesta3", (respuesta3 != null) ? respuesta3 : "");
            String description4 = "";
            String respuesta4 = "";
            if (additionalDataFields.size() > 3) {
                FieldRequestData field4 = (FieldRequestData)additionalDataFields.get(3);
                if (field4 != null)
                    description4 = field4.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta4 = (String)field4.getDefaultValue();
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && additionalEvent
                        .getAdditionalData().get(field4.getField()) != null) {
                    respuesta4 = (String)additionalEvent.getAdditionalData().get(field4.getField());
                }
            }
            response.putParameter("descripcion4", description4);
            response.putParameter("respuesta4", (respuesta4 != null) ? respuesta4 : "");
            Boolean isVisibleBtnAcceptCancel = Boolean.FALSE;
            if (((String)frd.getAdditionalInformation("multiType")).equals("addCustomer"))
                isVisibleBtnAcceptCancel = Boolean.TRUE;
            response.putParameter("botonCancelFuncCode", isVisibleBtnAcceptCancel.toString());
            response.putParameter("botonAfirmativo", isVisibleBtnAcceptCancel.toString());
            String mensajeTotal = Messages.get("sale.additional.multi.total");
            Boolean isBtnTotalVisible = Boolean.TRUE;
            Boolean isBtnEnviarTicketDigVisible = Boolean.FALSE;
            if ("addCustomer".equals(frd.getAdditionalInformation("multiType")) || "updateCustomer"

                    .equals(frd.getAdditionalInformation("multiType"))) {
                isBtnTotalVisible = Boolean.FALSE;
                mensajeTotal = "";
                isBtnEnviarTicketDigVisible = Boolean.TRUE;
            }
            response.putParameter("instruccion", this.titleView);
            response.putParameter("textoAyuda", rfc);
            response.putParameter("botonTotal", isBtnTotalVisible.toString());
            response.putParameter("botonEnviarTicketDig", isBtnEnviarTicketDigVisible.toString());
            response.putParameter("botonCancelarImprimir", isBtnEnviarTicketDigVisible.toString());
            this.additionalData = additionalEvent.getAdditionalData();
            this.additionalData.put(Utils.getConfirmData(this.lastField), Boolean.TRUE);
            sendMessageToDeviceFocus(response, additionalEvent.getCallback());
            XMLBPOSConfigurator posConf = (XMLBPOSConfigurator)ConfiguratorHelperPOS.getInstance()
                    .getConfig("BPOSCONF");
            if (posConf.getBposConfigurator().isTecladoVirtual())
                onVisibleVirtualKeyboardAlphanumeric(null);
        }
    }

    /**
     * Two-field popup built from the first two fields. Each field is passed through
     * getFieldAdditionalInformation, so afterwards the view state reflects the second field. The
     * map it stores, for example {0:"customerPhone", 1:"customerEmail"} plus each name's dataType,
     * lets onIntro file each input under its name.
     */
    private void doubleInputDataMessage(AdditionalDataRequestEvent event, List additionalDataFields) {
        if (event instanceof AdditionalDataRequestEvent) {
            MessageToDevice response = new MessageToDevice("INGRESO_DOBLE_EVENT");
            MessageToDeviceUtils.addIngresoDobleParams(response, null);
            MessageToDeviceUtils.addStandardParams(response, null);
            MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);
            response.putParameter("titulo", this.titleView);
            FieldRequestData field = (FieldRequestData)additionalDataFields.get(0);
            getFieldAdditionalInformation(field);
            Map<Object, Object> addData = new HashMap<>();
            addData.put(field.getField(), this.dataType);
            addData.put(this.index, field.getField());
            response.putParameter("aviso", field.getMessage());
            field = (FieldRequestData)additionalDataFields.get(1);
            getFieldAdditionalInformation(field);
            addData.put(field.getField(), this.dataType);
            addData.put(this.index, field.getField());
            response.putParameter("aviso2", field.getMessage());
            // When the second field is the phone, the bottom hint is the search hint rather than
            // the Intro hint.
            if ("customerPhone".equalsIgnoreCase(field.getField())) {
                response.putParameter("aviso4", Messages.get("input.additional.double.buscar"));
            } else {
                response.putParameter("aviso4", Messages.get("input.additional.double.intro"));
            }
            this.additionalData = addData;
            sendMessageToDeviceFocus(response, event.getCallback());
        }
    }

    /**
     * Two-field email screen with the same position map as doubleInputDataMessage, adding a
     * subtitle and the registration button. Its title and subtitle come from the request field
     * read earlier.
     */
    private void doubleInputDataAppleMessage(AdditionalDataRequestEvent event, List additionalDataFields) {
        if (event instanceof AdditionalDataRequestEvent) {
            MessageToDevice response = new MessageToDevice("INGRESO_COOREO_APPLE_EVENT");
            MessageToDeviceUtils.addIngresoDobleParams(response, null);
            MessageToDeviceUtils.addStandardParams(response, null);
            MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);
            response.putParameter("titulo", this.titleView);
            response.putParameter("subtitulo", this.subTitulo);
            response.putParameter("botonRegistro", "true");
            FieldRequestData field = (FieldRequestData)additionalDataFields.get(0);
            getFieldAdditionalInformation(field);
            Map<Object, Object> addData = new HashMap<>();
            addData.put(field.getField(), this.dataType);
            addData.put(this.index, field.getField());
            response.putParameter("aviso", field.getMessage());
            field = (FieldRequestData)additionalDataFields.get(1);
            getFieldAdditionalInformation(field);
            addData.put(field.getField(), this.dataType);
            addData.put(this.index, field.getField());
            response.putParameter("aviso2", field.getMessage());
            this.additionalData = addData;
            sendMessageToDeviceFocus(response, event.getCallback());
        }
    }

    /**
     * Long menu, or the short menu with a Total button when menuCortoBtnTotal is TRUE. An optional
     * lose-focus message goes first in the same batch. Row height defaults to "25", and the
     * subtitle joins the field message with any extra subtitle text.
     */
    private void tableOptionMessage(FieldRequestData frd, AdditionalDataRequestEvent event, String[] tableList, boolean loseFocus) {
        List<MessageToDevice> responses = new ArrayList();
        if (loseFocus) {
            MessageToDevice response = new MessageToDevice("MENU_LARGO_LOSEFOCUS_EVENT");
            responses.add(response);
        }
        Boolean isMenuCortoBtnTotal = frd.getAdditionalInformation().containsKey("menuCortoBtnTotal") ? (Boolean)frd

                .getAdditionalInformation("menuCortoBtnTotal") : Boolean.FALSE;
        String subTitleAdditional = "";
        if (frd.getAdditionalInformation("subTitleAdditional") != null)
            subTitleAdditional = (String)frd.getAdditionalInformation("subTitleAdditional");
        String mensajeAyuda = "";
        if (frd.getAdditionalInformation("mensajeAyudaTotal") != null)
            mensajeAyuda = (String)frd.getAdditionalInformation("mensajeAyudaTotal");
        String rowHeight = "25";
        if (frd.getAdditionalInformation("setRowheight") != null)
            rowHeight = (String)frd.getAdditionalInformation("setRowheight");
        MessageToDevice response = new MessageToDevice(isMenuCortoBtnTotal.booleanValue() ? "MENU_CORTO_MESA_EVENT" : "MENU_LARGO_EVENT");
        MessageToDeviceUtils.addStandardParams(response, null);
        MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);
        response.putParameter("titulo", this.titleView);
        response
                .putParameter("subtitulo", (new StringBuffer()).append(frd.getMessage()).append(subTitleAdditional).toString());
        response.putParameter("tabla", tableList);
        response.putParameter("activa", "0");
        response.putParameter("inicio", "1");
        response.putParameter("heightRow", rowHeight);
        response.putParameter("botonTotal", isMenuCortoBtnTotal.toString());
        response.putParameter("textoAyuda", mensajeAyuda);
        response.putParameter("seleccion", "0");
        responses.add(response);
        sendMessagesToDeviceFocus(responses, event.getCallback());
    }

    /**
     * Record list: "registroTarjeta" uses the check-box menu and any other field the button list.
     * Both start at row 1 with no selection and an empty hint.
     */
    private void tableOptionMessageList(FieldRequestData frd, AdditionalDataRequestEvent event, String[] tableList, String field) {
        List<MessageToDevice> responses = new ArrayList();
        String subTitleAdditional = "";
        if (frd.getAdditionalInformation("subTitleAdditional") != null)
            subTitleAdditional = (String)frd.getAdditionalInformation("subTitleAdditional");
        MessageToDevice response = null;
        if (field.equals("registroTarjeta")) {
            response = new MessageToDevice("MENU_CORTO_CON_CHECK_BOX_EVENT");
        } else {
            response = new MessageToDevice("LIST_BUTONS_EVENT");
        }
        MessageToDeviceUtils.addStandardParams(response, null);
        MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);
        response.putParameter("titulo", this.titleView);
        response
                .putParameter("subtitulo", (new StringBuffer()).append(frd.getMessage()).append(subTitleAdditional).toString());
        response.putParameter("tabla", tableList);
        response.putParameter("activa", "0");
        response.putParameter("inicio", "1");
        response.putParameter("seleccion", "0");
        response.putParameter("aviso", "");
        responses.add(response);
        sendMessagesToDeviceFocus(responses, event.getCallback());
    }

    private void tableOptionMessage(FieldRequestData frd, AdditionalDataRequestEvent event, String[] tableList) {
         tableOptionMessage(frd, event, tableList, false);
    }

    /**
     * Browser short menu starting on row 1, with accept and reject hidden and the registration
     * button shown.
     */
    private void shortTableOptionMessage(FieldRequestData frd, AdditionalDataRequestEvent event, String[] tableList) {
        MessageToDevice response = new MessageToDevice("BROWSER_MENU_CORTO_EVENT");
        MessageToDeviceUtils.addStandardParams(response, null);
        MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);
        response.putParameter("titulo", this.titleView);
        response.putParameter("subtitulo", frd.getMessage());
        response.putParameter("tabla", tableList);
        response.putParameter("activa", "1");
        response.putParameter("inicio", "1");
        response.putParameter("textoAyuda", "");
        response.putParameter("botonNegativo", "false");
        response.putParameter("botonAfirmativo", "false");
        response.putParameter("botonRegistro", "true");
        sendMessageToDeviceFocus(response, event.getCallback());
    }

    /**
     * Next field in the form list, wrapping at the end: index 2 of three fields gives field 0. The
     * list and multiType are copied onto it so the re-request is again dispatched as a form, and
     * the title becomes its labelTitle. Without an index it returns null.
     */
    private FieldRequestData getNextField() {
        FieldRequestData nextField = null;
        if (this.lastField != null && this.lastField.getAdditionalInformation().get("index") != null) {
            int index = ((Integer)this.lastField.getAdditionalInformation().get("index")).intValue();
            int nextIndex = index + 1;
            List additionalFields = (List)this.lastField.getAdditionalInformation().get("additionalFields");
            String multiType = (String)this.lastField.getAdditionalInformation().get("multiType");
            if (nextIndex < additionalFields.size()) {
                nextField = (FieldRequestData)additionalFields.get(nextIndex);
            } else {
                nextField = (FieldRequestData)additionalFields.get(0);
            }
            nextField.getAdditionalInformation().put("additionalFields", additionalFields);
            nextField.getAdditionalInformation().put("multiType", multiType);
            this.titleView = (String)nextField.getAdditionalInformation("labelTitle");
        }
        return nextField;
    }

    /**
     * Previous field, wrapping at the start: index 0 of three fields gives field 2. Like
     * getNextField, it copies the list and multiType and takes the field's labelTitle as the
     * title.
     */
    private FieldRequestData getPreviousField() {
        FieldRequestData prevField = null;
        if (this.lastField != null && this.lastField.getAdditionalInformation().get("index") != null) {
            int index = ((Integer)this.lastField.getAdditionalInformation().get("index")).intValue();
            int prevIndex = index - 1;
            List additionalFields = (List)this.lastField.getAdditionalInformation().get("additionalFields");
            String multiType = (String)this.lastField.getAdditionalInformation().get("multiType");
            if (prevIndex >= 0) {
                prevField = (FieldRequestData)additionalFields.get(prevIndex);
            } else {
                prevField = (FieldRequestData)additionalFields.get(additionalFields.size() - 1);
            }
            prevField.getAdditionalInformation().put("additionalFields", additionalFields);
            prevField.getAdditionalInformation().put("multiType", multiType);
            this.titleView = (String)prevField.getAdditionalInformation("labelTitle");
        }
        return prevField;
    }

    /**
     * Operator password change screen with fixed header, title and hints. The two entries come
     * back in onIntro's password branch.
     */
    private void confirmPassword(AdditionalDataRequestEvent event) {
        MessageToDevice response = new MessageToDevice("INGRESO_DOBLE_PASSWORD_EVENT");
        MessageToDeviceUtils.addStandardParams(response, null);
        MessageToDeviceUtils.addIngresoDobleParams(response, "10");
        response.putParameter("header", Messages.get("clave.operador.header"));
        response.putParameter("titulo", Messages.get("clave.operador.titulo"));
        response.putParameter("aviso", Messages.get("clave.operador.aviso"));
        response.putParameter("aviso2", Messages.get("clave.operador.aviso2"));
        response.putParameter("aviso4", "");
        sendMessageToDeviceFocus(response, event.getCallback());
    }

    /**
     * Payment confirmation screen: a phone number, when present, is shown instead of the QR image;
     * with neither, the hint and image stay empty. Setting the flag makes onIntro accept the next
     * EMPTY_TXT Intro as confirmation.
     */
    private void confirmCodiPayment(AdditionalDataRequestEvent event, FieldRequestData frd) {
        String aviso = "";
        String qrImg = "";
        if (StringUtils.isNotEmpty((String)frd.getAdditionalInformation().get("phoneNumber"))) {
            aviso = Messages.get("label.optional.codiTelephoneNumber") + " " + (String)frd.getAdditionalInformation().get("phoneNumber");
        } else if (StringUtils.isNotEmpty((String)frd.getAdditionalInformation().get("codiQRCodeImgName"))) {
            aviso = Messages.get("label.optional.codiQRMsg");
            qrImg = (String)frd.getAdditionalInformation().get("codiQRCodeImgName");
        }
        this.logger.error("qrImg:" + qrImg);
        MessageToDevice response = new MessageToDevice("DISPLAY_QR_PHONE_EVENT");
        MessageToDeviceUtils.addStandardParams(response, null);
        response.putParameter("header", Messages.get("label.required.labelCODIAdditionalTitle"));
        response.putParameter("titulo", Messages.get("label.optional.confirmPayment"));
        response.putParameter("textoAyuda", Messages.get("sale.additional.multi.registro"));
        response.putParameter("aviso", aviso);
        response.putParameter("image1", qrImg);
        this.isConfirmCodiPayment = true;
        sendMessageToDeviceFocus(response, event.getCallback());
    }

    /**
     * Resets per-request state and the scanner and MICR flags without sending release events.
     * field, the MSR and pinpad flags, the request flags and subTitulo are left as they are.
     */
    private void initialize() {
        this.additionalEntry = null;
        this.titleView = "";
        this.dataType = null;
        this.indexRequired = false;
        this.lastField = null;
        this.additionalData = null;
        this.index = null;
        this.activeDevices = false;
        this.message = "";
        setActiveScanner(false);
        setActiveMICR(false);
    }

    /**
     * Claims the scanner without process handling and records the claim for a later release.
     */
    private void fireClaimScannerEvent() {
        fireNoProcess(new ClaimScannerEvent());
        setActiveScanner(true);
    }

    /**
     * Sends a release only for a claimed scanner, so repeated calls from several exit paths send
     * at most one.
     */
    private void fireReleaseScannerEvent() {
        if (isActiveScanner()) {
            fireNoProcess(new ReleaseScannerEvent());
            setActiveScanner(false);
        }
    }

    /**
     * Releases the stripe reader only if claimed; it is called on every processed answer, on back
     * and after the pinpad answers.
     */
    private void fireReleaseMSREvent() {
        this.logger.debug("ReleaseMSREvent fireReleaseMSREvent");
        if (isActiveMSR()) {
            fireNoProcess(new ReleaseMSREvent());
            setActiveMSR(false);
        }
    }

    /**
     * Releases the MICR reader only if flagged. processMICRDataOccurred clears the flag without a
     * release, so a finished MICR read sends no release here.
     */
    private void fireReleaseeMICREvent() {
        if (isActiveMICR()) {
            fireNoProcess(new ReleaseMICREvent());
            setActiveMICR(false);
        }
    }

    /**
     * Masks the response with CardUtil.mask only when both it and the second value are non-empty;
     * the second value only acts as a switch.
     */
    private String applyMask(String resp, String field) {
        if (StringUtils.isNotEmpty(resp) && StringUtils.isNotEmpty(field)) {
            resp = CardUtil.mask(resp, 0, '*');
        }
        return resp;
    }

    public boolean isActivePPAD() {
        return this.activePPAD;
    }

    public void setActivePPAD(boolean activePPAD) {
        this.activePPAD = activePPAD;
    }

    public boolean isActiveMICR() {
        return this.activeMICR;
    }

    public void setActiveMICR(boolean activeMICR) {
        this.activeMICR = activeMICR;
    }

    public boolean isActiveScanner() {
        return this.activeScanner;
    }

    public void setActiveScanner(boolean activeScanner) {
        this.activeScanner = activeScanner;
    }

    public boolean isActiveMSR() {
        return this.activeMSR;
    }

    public void setActiveMSR(boolean activeMSR) {
        this.activeMSR = activeMSR;
    }

    public void whenClaimScannerEvent(EventHandler eventHandler) {
        // Registers a handler for scanner claims fired by this view. The when* methods that follow
        // do the same for their event classes, and the empty ones register nothing.
        addEventHandler(ClaimScannerEvent.class, eventHandler);
    }

    public void showAdditionalDataListMessage(String title, AdditionalListRepresentation additionalData) {}

    /**
     * Only resets per-request state; it sends no device release.
     */
    public void hidePinpad() {
        initialize();
    }

    public void whenShowAnnounceLiverpool(EventHandler eventHandler) {}

    public void whenShowAnnounceWarning(EventHandler eventHandler) {
        addEventHandler(ShowAnnounceWarningEvent.class, eventHandler);
    }

    public void whenCloseWarningMessage(EventHandler eventHandler) {
        addEventHandler(CloseWarningMessageEvent.class, eventHandler);
    }

    public void whenClaimMSR(EventHandler eventHandler) {
        addEventHandler(ClaimMSREvent.class, eventHandler);
    }

    public void whenClaimMICR(EventHandler eventHandler) {
        addEventHandler(ClaimMICREvent.class, eventHandler);
    }

    public void whenPinpadReadCard(EventHandler eventHandler) {
        addEventHandler(PinpadReadCardEvent.class, eventHandler);
    }

    public void whenReleaseMSR(EventHandler eventHandler) {
        addEventHandler(ReleaseMSREvent.class, eventHandler);
    }

    public void whenReleaseMICR(EventHandler eventHandler) {
        addEventHandler(ReleaseMICREvent.class, eventHandler);
    }

    public void whenReleaseScanner(EventHandler eventHandler) {
        addEventHandler(ReleaseScannerEvent.class, eventHandler);
    }

    public void whenAdditionalDataRequest(EventHandler eventHandler) {
        addEventHandler(AdditionalDataRequestLiverpoolEvent.class, eventHandler);
    }

    public void whenPinpadCancel(EventHandler eventHandler) {
        addEventHandler(PinpadCancelEvent.class, eventHandler);
    }

    public void whenErrorOccurred(EventHandler eventHandler) {
        addEventHandler(ErrorOccurredEvent.class, eventHandler);
    }

    public void whenShowMultipleOperations(EventHandler eventHandler) {}

    /**
     * A null message comes from this class's form builders and opens the alphanumeric keyboard at
     * the fixed size "570,370". A real message goes to the inherited handler.
     */
    public void onVisibleVirtualKeyboardAlphanumeric(MessageBean messageBean) {
        if (messageBean != null) {
            super.onVisibleVirtualKeyboardAlphanumeric(messageBean);
        } else {
            setActiveVirtualKeyBoard(true);
            MessageToDevice response = new MessageToDevice("VIRTUAL_KEYBOARD_ALPHANUMERIC_EVENT");
            response.putParameter("isNumeric", Boolean.FALSE.toString());
            response.putParameter("isAlphanumeric", Boolean.TRUE.toString());
            response.putParameter("changeSize", "570,370");
            sendMessageToDeviceFocus(response);
        }
    }

    public boolean isRequestReadCardPPAD() {
        return this.requestReadCardPPAD;
    }

    public void setRequestReadCardPPAD(boolean requestReadCardPPAD) {
        this.requestReadCardPPAD = requestReadCardPPAD;
    }

    public void setIsAnular(boolean isAnular) {}

    public void showAdditionalDataMessageInputCard(AdditionalDataInputCardEvent addDataInputCardEvent) {
        PinpadReadCardDTO dto = new PinpadReadCardDTO();
        String ptsMasterCardAmt = "";
        dto.setAmount(ptsMasterCardAmt);
        dto.setTransactionType(new Integer(1));
        dto.setReadBin(false);
    }

    public boolean isRequestReadCardPlanPPAD() {
        return this.requestReadCardPlanPPAD;
    }

    public void setRequestReadCardPlanPPAD(boolean requestReadCardPlanPPAD) {
        this.requestReadCardPlanPPAD = requestReadCardPlanPPAD;
    }

    public boolean isInputCardSimple() {
        return this.inputCardSimple;
    }

    public void setInputCardSimple(boolean inputCardSimple) {
        this.inputCardSimple = inputCardSimple;
    }

    public boolean isMarketPlace() {
        return this.isMarketPlace;
    }

    public void setMarketPlace(boolean marketPlace) {
        this.isMarketPlace = marketPlace;
    }

    public void whenPinpadOnlyReadCard(EventHandler eventHandler) {
        addEventHandler(PinpadOnlyReadCardEvent.class, eventHandler);
    }

    public void setPtsAccepted(boolean ptsAccepted) {
        this.isPtsAccepted = ptsAccepted;
    }

    public void whenFindPaymentOnServiceAndExternalCardEvent(EventHandler eventHandler) {
        addEventHandler(FindPaymentOnServiceAndExternalCardEvent.class, eventHandler);
    }


    public void whenShowMultipleSeveralOperations(EventHandler eventHandler) {}

    public void whenUpdateElectronicTicket(EventHandler eventHandler) {}

    /**
     * True only for an OMS ticket whose additional subtype is a normal or gift-plan refund. It is
     * false when no representation, session data or ticket is present.
     */
    private boolean isTrxRefundOMS() {
        if (this.lastRepresentation != null && this.lastRepresentation.getSessionData() != null
                && this.lastRepresentation.getSessionData().getTicket() != null) {
            TicketDataLiverpool ticket = (TicketDataLiverpool)this.lastRepresentation.getSessionData().getTicket();
            if (ticket.isTrxOms() && ticket.getAdditionalSubType() != null && (ticket
                    .getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.REFUND_NORMAL.getCode() || ticket
                    .getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN.getCode()))

                return true;
        }
        return false;
    }

    /**
     * Six-row form. showView "1" or "2" picks one of two screen variants. The first two rows
     * prefill from field defaults even outside the edit cases, while rows 3 to 6 follow the usual
     * default-or-event-map rule. The event map is adopted as the shared answer map with the
     * confirm key set.
     */
    private void multiInputDataMessageSamsung(FieldRequestData frd, AdditionalDataRequestEvent event, List additionalDataFields) {
        if (event instanceof AdditionalDataRequestLiverpoolEvent) {
            String multipleType = (String)frd.getAdditionalInformation("multiType");
            AdditionalDataRequestLiverpoolEvent additionalEvent = (AdditionalDataRequestLiverpoolEvent)event;
            int showView = (new Integer(((String)frd.getAdditionalInformation("showView"))))
                    .intValue();
            MessageToDevice response = null;
            if (showView == 1) {
                response = new MessageToDevice("SAMSUNG_CARE_EVENT");
            } else if (showView == 2) {
                response = new MessageToDevice("SAMSUNG_CARE_EVENT2");
            }
            MessageToDeviceUtils.addIngresoMultipleParams(response, true);
            MessageToDeviceUtils.addStandardParams(response, null);
            MessageToDeviceUtils.addTransactionTypeTitle("titulo", response, null);
            String titleAdditional = "";
            if (frd.getAdditionalInformation("titleAdditional") != null)
                titleAdditional = (String)frd.getAdditionalInformation("titleAdditional");
            response.putParameter("subtitulo", titleAdditional);
            String subTitleAdditional = "";
            if (frd.getAdditionalInformation("subTitleAdditional") != null)
                subTitleAdditional = (String)frd.getAdditionalInformation("subTitleAdditional");
            response.putParameter("subtitulo2", subTitleAdditional);
            boolean isEditarRegistro = (additionalEvent
                    .getAdditionalData() != null && additionalEvent
                    .getAdditionalData().get("actualizarDatos") != null && ((Boolean)additionalEvent
                    .getAdditionalData().get("actualizarDatos")).booleanValue() && "updateCustomer"
                    .equals(frd.getAdditionalInformation("multiType")));
            boolean isAddCustomer = "addCustomer".equals(frd.getAdditionalInformation("multiType"));
            boolean isActualizarRegistro = (frd.getAdditionalInformation("actualizarDatos") != null && ((Boolean)frd
                    .getAdditionalInformation("actualizarDatos")).booleanValue());
            String description1 = "";
            String respuesta1 = "";
            if (additionalDataFields.size() > 0) {
                FieldRequestData field1 = (FieldRequestData)additionalDataFields.get(0);
                if (field1 != null)
                    description1 = field1.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta1 = (field1.getDefaultValue() != null) ? (String)field1.getDefaultValue() : "";
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && field1.getDefaultValue() != null) {
                    respuesta1 = field1.getDefaultValue().toString();
                }
            }
            response.putParameter("descripcion1", description1);
            response.putParameter("respuesta1", applyMask((respuesta1 != null) ? respuesta1 : "", (String)additionalEvent.getAdditionalData().get("telefonoTiempoAire")));
            String description2 = "";
            String respuesta2 = "";
            if (additionalDataFields.size() > 1) {
                FieldRequestData field2 = (FieldRequestData)additionalDataFields.get(1);
                if (field2 != null)
                    description2 = field2.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta2 = (field2.getDefaultValue() != null) ? (String)field2.getDefaultValue() : "";
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && field2.getDefaultValue() != null) {
                    respuesta2 = field2.getDefaultValue().toString();
                }
            }
            response.putParameter("descripcion2", description2);
            response.putParameter("respuesta2", (respuesta2 != null) ? respuesta2 : "");
            String description3 = "";
            String respuesta3 = "";
            if (additionalDataFields.size() > 2) {
                FieldRequestData field3 = (FieldRequestData)additionalDataFields.get(2);
                if (field3 != null)
                    description3 = field3.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta3 = (String)field3.getDefaultValue();
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && additionalEvent
                        .getAdditionalData().get(field3.getField()) != null) {
                    respuesta3 = (String)additionalEvent.getAdditionalData().get(field3.getField());
                }
            }
            response.putParameter("descripcion3", description3);
            response.putParameter("respuesta3", (respuesta3 != null) ? respuesta3 : "");
            String description4 = "";
            String respuesta4 = "";
            if (additionalDataFields.size() > 3) {
                FieldRequestData field4 = (FieldRequestData)additionalDataFields.get(3);
                if (field4 != null)
                    description4 = field4.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta4 = (String)field4.getDefaultValue();
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && additionalEvent
                        .getAdditionalData().get(field4.getField()) != null) {
                    respuesta4 = (String)additionalEvent.getAdditionalData().get(field4.getField());
                }
            }
            response.putParameter("descripcion4", description4);
            response.putParameter("respuesta4", (respuesta4 != null) ? respuesta4 : "");
            String description5 = "";
            String respuesta5 = "";
            if (additionalDataFields.size() > 4) {
                FieldRequestData field5 = (FieldRequestData)additionalDataFields.get(4);
                if (field5 != null)
                    description5 = field5.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta5 = (String)field5.getDefaultValue();
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && additionalEvent
                        .getAdditionalData().get(field5.getField()) != null) {
                    respuesta5 = (String)additionalEvent.getAdditionalData().get(field5.getField());
                }
            }
            response.putParameter("descripcion5", description5);
            response.putParameter("respuesta5", (respuesta5 != null) ? respuesta5 : "");
            String description6 = "";
            String respuesta6 = "";
            if (additionalDataFields.size() > 5) {
                FieldRequestData field6 = (FieldRequestData)additionalDataFields.get(5);
                if (field6 != null)
                    description6 = field6.getMessage();
                if (isEditarRegistro || isAddCustomer || isActualizarRegistro) {
                    respuesta6 = (String)field6.getDefaultValue();
                } else if (additionalEvent != null && additionalEvent
                        .getAdditionalData() != null && additionalEvent
                        .getAdditionalData().get(field6.getField()) != null) {
                    respuesta6 = (String)additionalEvent.getAdditionalData().get(field6.getField());
                }
            }
            response.putParameter("descripcion6", description6);
            response.putParameter("respuesta6", (respuesta6 != null) ? respuesta6 : "");
            // These two buttons are set with Boolean objects here, whereas the other builders pass
            // their strings.
            response.putParameter("botonCancelFuncCode", Boolean.FALSE);
            response.putParameter("botonAfirmativo", Boolean.FALSE);
            String mensajeTotal = Messages.get("sale.additional.multi.total");
            response.putParameter("instruccion", this.titleView);
            response.putParameter("textoAyuda", mensajeTotal);
            this.additionalData = additionalEvent.getAdditionalData();
            this.additionalData.put(Utils.getConfirmData(this.lastField), Boolean.TRUE);
            sendMessageToDeviceFocus(response, additionalEvent.getCallback());
            XMLBPOSConfigurator posConf = (XMLBPOSConfigurator)ConfiguratorHelperPOS.getInstance()
                    .getConfig("BPOSCONF");
            if (posConf.getBposConfigurator().isTecladoVirtual())
                onVisibleVirtualKeyboardAlphanumeric(null);
        }
    }
}
