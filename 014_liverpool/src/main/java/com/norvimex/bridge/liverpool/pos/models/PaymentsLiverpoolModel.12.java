package com.norvimex.bridge.liverpool.pos.models;

import ar.com.retailsolutions.common.util.Base64;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.HideProcessingPaymentLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.sale.IPaymentsLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.liverpool.pos.utils.Utils;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.PaymentsModel;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent;
import com.norvimex.pinpadConnector.dto.PinpadConfirmDTO;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PaymentsLiverpoolModel extends PaymentsModel implements IPaymentsLiverpoolModel {
    private String field;

    private boolean isFirstAttempt = true;

    private boolean ppadActive = false;
    private boolean ppadConfirm = false;
    private boolean ppadCancel = false;
    private boolean printerActive;
    private boolean printerActiveOnFinish;
    private boolean printerActiveOnCheck;
    private boolean printFinish;
    private Boolean isValidMaxPayment;
    private int errorCode;
    private boolean cashDrawerActive;

    private String cancelPinpadCode;
    private String isoCode = null;
    private String multiType = null;
    private boolean isReadCard;

    /**
     * Limpia los datos de cliente y direccion guardados
     */
    private void cleanReturnToSelect() {
        // Only keys are removed. Missing keys are ignored by the map.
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
        // Customer name, email and street numbers are kept when "confirmDataCare" is present.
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
     * This drops the customer and invoice confirmations so that a cancelled finish does not reuse
     * them.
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
        // A stored entry method takes priority over the one in the incoming card data. A null map
        // is left unchanged.
        if ((extraArgs != null) && (savedAdditionalData.get("entryMethod") != null)) {
            extraArgs.remove("entryMethod");
        }
    }

    public void pinpadRev20() {
        HashMap additionalData = new HashMap();
        additionalData.put("entryMethod", EntryMethodData.PPAD);
        additionalData.put("cardPaymentConfirmMessage", Boolean.TRUE);
        // The tokens entry holds this literal, Base64-encoded.
        additionalData.put("tokens", Base64.encodeBytes(" C54".getBytes()));
        // This adds a card payment with no amount text, flagged FALSE, that asks for a confirm
        // message and uses pinpad entry.
        addCardPayment("", Boolean.FALSE, additionalData);
    }

    protected TerminalLiverpoolRepresentation getTerminalRepresentationLvp() {
        return (TerminalLiverpoolRepresentation) getTerminalRepresentation();
    }

    public void cancelPinpad(boolean ppadActive) {
        cancelPinpad(ppadActive, null);
    }

    public void cancelPinpad(boolean ppadActive, String tokens) {
        // This does nothing unless the pinpad is marked active. Callers that must force a cancel
        // set it active first.
        if (isPpadActive()) {
            TerminalLiverpoolRepresentation tlrp = (TerminalLiverpoolRepresentation) bridgeCore.getRepresentation();
            // With no stored cancel code, a plain cancel is sent to the pinpad. Otherwise the
            // pinpad gets a confirm built from the stored code and ISO code, with no
            // authorization.
            if (cancelPinpadCode == null) {
                VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(tlrp.getStoreCode(), tlrp.getTerminalCode());

                PinpadCancelEvent cancelEvent = new PinpadCancelEvent(requestMessage);
                // The code sent is "-1", because the later setVtolCode call overrides this one.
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
                    // When tokens are passed, the confirm carries code "01" and the processed EMV
                    // data, replacing cancelPinpadCode.
                    dto.setCode("01");
                    dto.setEmvFullGradeIcc(EmvKitUtils.processEmvTokens(tokens));
                }

                // This only takes effect when the pinpad is enabled (see setPpadActive).
                setPpadActive(ppadActive);
                VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(tlrp.getStoreCode(), tlrp.getTerminalCode());
                // The cancel flag is set before the confirm is fired, so the resulting announce or
                // error events are handled as part of a cancel.
                setPpadCancel(true);
                fire(new PinpadConfirmEvent(requestMessage, dto));
            }
        }
    }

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
        getTerminalRepresentationLvp().isOptionalForceKeys();
        // The inject-keys event is fired only when the ticket requests forced keys. With a null
        // ticket nothing is sent.
        if (tdl != null && tdl.isForceKeys()) {
            VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(store, terminal);
            fire(new PinpadStartInjectKeysEvent(requestMessage, false));
        }
    }

    private void validateUpdateExceptionBins(TicketDataLiverpool tdl, String store, String terminal) {
        // The exception BINs are loaded only when the ticket asks for an update and carries a
        // non-blank ET token.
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

        // A cancel that is already under way and gets the localized C54 read message ends the
        // whole operation here: it closes the processing and warning views and clears all payment
        // state before any other announce logic runs.
        if (isPpadCancel() && (e.getResponseMessage() != null) && e.getResponseMessage().equals(Messages.get("error.pinpad.read.c54.1"))) {
            // Announce type 3 is used under JavaFX and type 2 otherwise. The same split appears
            // throughout this class.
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

        String message = EmvKitUtils.getMessage("payments", e.getResponseMessage());

        // In a Bancomer or MasterCard points flow, these card prompts use the message key with
        // ".bmer" added and are marked as points-accepted.
        if ((isPpadPtsBancomer(savedAdditionalData) || isPpadPtsMasterCard(savedAdditionalData))
                && ((e.getResponseMessage().equals("pinpad.read.c54.1")) || (e.getResponseMessage().equals(Messages.get("pinpad.read.c54.1"))) || (e.getResponseMessage().equals("pinpad.aviso.ingreso.tarjeta")) || (e.getResponseMessage().equals("pinpad.TRX_PINPAD_ANNOUNCE_INSERT")))) {
            message = EmvKitUtils.getMessage("payments", e.getResponseMessage() + ".bmer");
            isPtsAccepted = true;
        }

        if (Util.IS_JAVAFX) {
            // In JavaFX, insert-card prompts are not shown while a card read is in progress.
            boolean isInsertCard = isReadCard && (e.getResponseMessage().equals("pinpad.TRX_PINPAD_ANNOUNCE_INSERT") || e.getResponseMessage().equals("pinpad.aviso.Z4") || e.getResponseMessage().equals(Messages.get("pinpad.aviso.C50")));

            if (!isInsertCard) {
                // The announce is wrapped in the hide event so the processing view is replaced by
                // it.
                fire(new HideProcessingPaymentLiverpoolEvent(new ShowAnnounceLiverpoolEvent(3, message, isPtsAccepted)));
            }
        } else {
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
        // When the pinpad is disabled the flag never changes, so isPpadActive() stays as it was.
        if (Utils.IS_PINPAD_HABILITADO) {
            this.ppadActive = ppadActive;
        }
    }

    /**
     * This resets every per-transaction field after the base class state. The pinpad flag is only
     * reset when the pinpad is enabled.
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
        // Franking payments are never processed by this model.
        return false;
    }

    /**
     * Setea si se pudo concretar la impresion de finalizacion.
     *
     * @param printFinish printFinish
     */
    public void setPrintFinish(boolean printFinish) {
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
        // Only response code 10105 (case-insensitive) or EMV kit code 99 is handled. Every other
        // error event is ignored here. getResponseCode() must not be null.
        if (event.getResponseCode().equalsIgnoreCase("10105") || (event.getEmvKitCode() != null && event.getEmvKitCode().equals("99"))) {
            String message = EmvKitUtils.getMessage("payments", event.getResponseMessage());

            // A payment that already holds an original authorization ignores these errors.
            if (savedAdditionalData.get("originalCardPaymentAuthorization") != null) {
                return;
            } else if (!isPpadPtsBancomer(savedAdditionalData) && !isPpadPtsMasterCard(savedAdditionalData) || event.getResponseMessage().equals(Messages.get("pinpad.error.declinada.EMV"))) {
                // An error that arrives after a confirm is ignored. One that arrives during a
                // cancel finishes the cancel.
                if (isPpadConfirm()) {
                    return;
                } else if (isPpadCancel()) {
                    cancelPinpadResponse(null);
                } else if (event.getResponseMessage().equals("pinpad.aviso.error.comunicacion") || event.getResponseMessage().equals("Comando no reconocido") || event.getResponseMessage().equals("pinpad.error.Z4") || event.getResponseMessage().equals("Comunicación cerrada con éxito") || event.getResponseMessage().equals("E5 Fallo Resultados EMV") || event.getResponseMessage().equals("error.pinpad.read.c53.E5") || event.getResponseMessage().equals("error.pinpad.read.c54.99") || event.getResponseMessage().equals("pinpad.error.ingreso") || event.getResponseMessage().equals(Messages.get("pinpad.error.declinada.EMV"))) {
                    String messa = Messages.get("special.pinpad.error");
                    String messaWarning = "";

                    if (Util.IS_JAVAFX) {
                        // The message key is "payments." plus the response text with all spaces
                        // removed.
                        messa = Messages.get("payments." + event.getResponseMessage().replaceAll(" ", "")) + "\n" + messa;

                        // These two texts are shown as they are, without the generic pinpad error
                        // line.
                        if (event.getResponseMessage().equals("Comunicación cerrada con éxito") || event.getResponseMessage().equals("Comando no reconocido")) {
                            messa = event.getResponseMessage();
                        } else if (event.getResponseMessage().equals("E5 Fallo Resultados EMV")) {
                            messa = event.getResponseMessage() + "\n" + Messages.get("special.pinpad.error");
                        }
                    } else {
                        // Outside JavaFX, the warning announce shows a fixed closing text, and the
                        // popup shows only the generic error.
                        messaWarning = "Comunicación cerrada con éxito";
                    }

                    if (Util.IS_JAVAFX) {
                        fire(new CloseWarningMessageEvent());
                    } else {
                        fire(new ShowAnnounceLiverpoolEvent(2, messaWarning));
                    }
                    final String messageFinal = messa;
                    // Closing the popup marks the pinpad active again so that cancelPinpad()
                    // actually sends the cancel, and then hides the processing view.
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
                // Points lookup is turned off before the card is read again.
                setSearchPoints(false);
                VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(event.getStoreId(), event.getTerminalId());
                PinpadReadCardDTO dto = new PinpadReadCardDTO();
                // Transaction type 1 is used, and the BIN is not read.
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

    /**
     * This returns true only when the entry is present and is Boolean.TRUE. A missing entry gives
     * false, and a non-Boolean value throws ClassCastException.
     */
    private boolean isPpadPtsBancomer(Map additionalData) {
        if (additionalData.get("puntosBancomerAccepted") != null) {
            Boolean pba = ((Boolean) additionalData.get("puntosBancomerAccepted")).booleanValue();
            if (pba) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same rule as isPpadPtsBancomer applies, using the MasterCard flag.
     */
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

        // The UI is closed first, then a user cancel with code "-1" is sent on an empty request
        // message, and then payments are confirmed as not approved.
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

        // All payment state is reset, including the cancel flag and the stored cancel code.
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

}
