/*
 * Bridges payment and key-management requests to a native pinpad controller and turns the
 * controller's replies back into events for registered handlers. Most request methods first fire
 * an EmvKitShowAnnounceEvent, then store the triggering event in lastEvent, then make one
 * controller call. The controller answers through processResponse, which picks a branch from the
 * stored event's type and the reply code, fires a result, follow-up or error event, and usually
 * clears lastEvent. Only one request is tracked at a time: each new request overwrites lastEvent.
 * pinpadDTO carries flags parsed from replies (bin update, forced key injection) that
 * finishTransaction(PinpadFinishTransactionEvent) acts on later.
 */
package com.norvimex.bridge.pos.vtol.direct.models.pinpad;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractEventSource;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitCancelPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCorrespondentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishExceptionBinsEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishInjectEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishKeysValidationEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishMasterKeyInjectionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishQueryPanEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadGeneralMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadGetExceptionBinsEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadKeysValidationEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadKeyRSAEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadNIPExitoso;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadPinBlockEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadWorkingKeyEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadMasterKeyInjectionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadQueryPanMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadSignEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadTransportKeyEvent;
import com.norvimex.bridge.pos.vtol.direct.events.vtol.VtolReverseFortyEvent;
import com.norvimex.bridge.pos.vtol.direct.exception.VtolDirectPosBusinessException;
import com.norvimex.bridge.pos.vtol.direct.exception.VtolDirectPosExceptionFactory;
import com.norvimex.pinpadConnector.IPinpadController;
import com.norvimex.pinpadConnector.dto.PinpadConfirmDTO;
import com.norvimex.pinpadConnector.dto.PinpadDTO;
import com.norvimex.pinpadConnector.dto.PinpadInjectDTO;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.pinpadConnector.dto.PinpadResponseDTO;
import com.norvimex.pinpadConnector.dto.PinpadUpdateBinsDTO;
import com.norvimex.pinpadConnector.util.PinpadUtil;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtol.direct.entities.IListener;
import com.norvimex.vtol.direct.entities.ResponseMessage;

import org.apache.log4j.Logger;
import com.norvimex.vtol.direct.entities.EmvkitErrorCodes;

/**
 * El modelo para delegar funcionalidades al librero del pinpad nativo.
 */
public class PinpadModel extends AbstractEventSource implements IPinpadModel, IListener {

    /**
     * Logger.
     */
    private Logger logger = Logger.getLogger(this.getClass());

    /**
     * Controller nativo.
     */
    private IPinpadController controller;

    /**
     * Ultimo evento procesado antes de invocar el controller. Nos sirve para
     * saber el resultado de la operacion.
     */
    private AbstractVtolDirectEvent lastEvent = null;

    /**
     * POJO para almacenar bins leidas, llaves de inyeccion,etc.
     */
    private PinpadDTO pinpadDTO = new PinpadDTO();

    /**
     * Bandera para definir si se envia o no el reverso de la 40.
     */
    private boolean sendReverse40 = true;
    
    /**
     * Para definir si se debe inyectar llaves pendientes
     */
    private boolean checkPending;

    /**
     * Inicializa el modelo.
     * 
     * @param taskManager
     *            manejador de tareas.
     * @param controller
     *            controlador nativo.
     * @param configurator
     *            configurador de la app.
     */
    public PinpadModel(ITaskManager taskManager, IPinpadController controller, PosConfiguratorVtolDirect configurator) {

        super(taskManager);

        this.controller = controller;
        // The controller gets this model as its listener before it is initialized, because its
        // replies, even one answered at once, come back through processResponse.
        this.controller.setListener(this);
        // The same raw configuration map is handed to the controller and then read below for the
        // reversal flag.
        this.controller.initialize(configurator.getOriginalMap());

        // A missing key keeps the default of true. Boolean.valueOf is true only for "true" in any
        // letter case, so "TRUE" enables the reversal and any other text, such as "yes" or "1",
        // disables it.
        String sendReverse40 = (String) configurator.getOriginalMap().get("pinpad.send.reverse.40");
        if (sendReverse40 != null) {
            this.sendReverse40 = Boolean.valueOf(sendReverse40);
        }

        logger.debug("PinpadModel inicializado correctamente");
    }

    /**
     * Luego de recibir un {@link PinpadReadCardEvent}, la vista nos indica leer
     * la tarjeta.
     * 
     * @param event
     *            evento.
     */
    public void readCard(PinpadReadCardEvent event) {

        // When busy, validatePinpadBusy has already fired the error and finish events for this
        // event, so there is nothing left to do here.
        if (validatePinpadBusy(event)) {
            return;
        }

        try {

            // The announcement is tied to the incoming event, because lastEvent has not been
            // replaced yet.
            fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_READING_CARD), event));
            logger.debug("CS:: event readCard: " + event);
            // lastEvent must be stored before the controller call, because a reply that comes back
            // during the call is routed by it in processResponse.
            setLastEvent(event);
            PinpadReadCardDTO dto = event.getDto();
            // A "00" reply with no card data calls readCard again with this same event. The read
            // therefore repeats, each time with a new busy check and a new announcement, until
            // card data or another code arrives.
            controller.readCard(dto);

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);
            // The two-argument finishTransaction reports whatever lastEvent holds, normally this
            // event. It clears lastEvent, fires the error and fires a finish event with cancel set
            // to true.
            finishTransaction(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), true);
        }
    }

    /**
     * Luego de recibir un {@link PinpadOnlyReadCardEvent}, la vista nos indica
     * leer la tarjeta.
     * 
     * @param event
     *            evento.
     */
    public void onlyReadCard(PinpadOnlyReadCardEvent event) {

        if (validatePinpadBusy(event)) {
            return;
        }

        try {

            // Works like readCard but calls readCardOnly. Its reply is handled by the
            // PinpadOnlyReadCardEvent branch of processResponse, which also reads again when card
            // data is missing.
            fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_ONLY_READING_CARD), event));
            logger.debug("CS:: event onlyReadCard: " + event);
            setLastEvent(event);
            PinpadReadCardDTO dto = event.getDto();
            controller.readCardOnly(dto);

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);
            finishTransaction(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), true);
        }
    }

    /**
     * Valida si el pinpad esta ocupado.
     * 
     * @param event
     *            Evento con el que se notificara de forma identificada al
     *            control.
     * @return Indicador de error.
     */
    private boolean validatePinpadBusy(AbstractVtolDirectEvent event) {

        // With no pinpadDTO, the pinpad is never reported as busy.
        if (pinpadDTO == null) {
            return false;
        }
        
        // The pinpad counts as busy while lastEvent is a PinpadStartInjectKeysEvent. That lasts
        // from startInjectKeys until a "00" reply, a cancel or an error path clears it.
        if (getLastEvent() != null && getLastEvent() instanceof PinpadStartInjectKeysEvent) {
            // The error goes to the incoming event, not to lastEvent, so the key injection in
            // progress stays tracked and its reply still finds it.
            finishTransaction(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_BUSY), true, event);
            return true;
        }
        
        return false;
    }

    /**
     * La vista nos manda una respuesta a la tarjeta.
     * 
     * @param event
     *            evento.
     */
    public void confirm(PinpadConfirmEvent event) {

        try {

            logger.debug("CS:: event confirm: " + event);

            fire(
                new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_CONFIRMING), event));

            // A query-pan confirm, which processResponse builds itself, keeps the
            // PinpadQueryPanMessageEvent as lastEvent. Its reply then returns to the query-pan
            // branch rather than the confirm branch.
            if (!event.isQueryPan()) {
                setLastEvent(event);
            }

            PinpadConfirmDTO dto = event.getDto();

            // The chip tokens are merged into the held state with false as the third argument,
            // while injectKeysResponse passes true. The returned DTO replaces pinpadDTO, so flags
            // set here, such as update bins and forced injection, are what finishTransaction reads
            // later.
            pinpadDTO = PinpadUtil.evaluateVtolResponse(dto.getChipTokens(), pinpadDTO, false);
            // The boolean becomes the text "true" or "false" before it goes to the controller.
            dto.setOptionalKeys(Boolean.valueOf(pinpadDTO.removeOptionalKeys()).toString());

            // A "00" reply fires PinpadResponseEvent. A "62" reply asks for key injection. Any
            // other code apart from "01" fires VtolReverseFortyEvent and then finishes the
            // transaction.
            controller.confirm(dto);

        } catch (Exception e) {

            logger.error("Error desconocido: " + e, e);
            finishTransaction(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), true);
        }
    }

    /**
     * La vista nos indica cancelar el proceso.
     * 
     * @param event
     *            evento.
     */
    public void cancel(PinpadCancelEvent event) {

        try {

            String result = event.getVtolCode();

            // Only user cancels have their code checked. Example: "05" becomes "-1", "02" stays
            // "02", and a null code is passed on as null.
            if (event.isUserEvent()) {
                // Si el evento es del usuario validamos el codigo recibido para poder procesarlo
                if (result != null && !result.equals("01") && !result.equals("02")) {
                    result = "-1";
                }
            } else {
                // Cancels that do not come from the user are announced; user cancels are not.
                fire(
                    new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_CONFIRMING), event));
            }

            String token = event.getToken();
            String emvFullGradeIcc = event.getEmvFullGradeIcc();

            // While keys are being injected, the injection itself is cancelled and lastEvent is
            // cleared at once. Any reply to this cancel then finds lastEvent null and is only
            // logged.
            if (getLastEvent() instanceof PinpadStartInjectKeysEvent) {

                controller.cancelInjectKeys(result, token);
                setLastEvent(null);

            } else if (getLastEvent() instanceof PinpadLoadExceptionBinsMessageEvent) {

                // No se hace nada

            } else {
                // With the cancel stored, processResponse sends the reply to its PinpadCancelEvent
                // branch. There "01" is ignored and any other code fires
                // PinpadCancelResponseEvent.
                setLastEvent(event);
                // consulta de puntos
                if(event.isConsultaPuntos()) {
                	// The points-query flag overrides any code, including one already normalized.
                	// For example, a user "01" is sent as "-3".
                	result = "-3";
                }
                controller.cancelPayment(result, token, emvFullGradeIcc);

            }

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);
            // On this path the failure only fires an error event; it neither finishes the
            // transaction nor clears lastEvent.
            fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), event));
        }
    }

    /**
     * Este evento se utiliza cuando la vista nos indica comenzar el proceso de
     * la inyeccion de llaves.
     * 
     * @param event
     *            evento.
     */
    public void startInjectKeys(PinpadStartInjectKeysEvent event) {
        try {

            fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_START_INJECT), event));
            logger.debug("CS:: event startInjectKeys: " + event);

            // Storing this event marks the pinpad busy for readCard and onlyReadCard until a reply
            // or a cancel clears it.
            setLastEvent(event);
            // This is read before finishTransaction resets the forced-injection flag, so a forced
            // injection gives false. The value is passed into PinpadInjectKeysEvent when the
            // controller answers "62".
            checkPending = !pinpadDTO.isForceKeysInjection();
            controller.startInjectKeys(null);

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);
            // The error names the stored event, normally this one. It is then cleared so the
            // pinpad no longer counts as busy.
            fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR),
                getLastEvent()));
            setLastEvent(null);
        }
    }

    /**
     * Respuesta de VTOL para inyectar llaves de comercio.
     * 
     * @param event
     *            evento.
     */
    public void injectKeysResponse(PinpadInjectKeysResponseEvent event) {

        try {

            String tokens = event.getTags();
            // The tags are both merged into pinpadDTO with true as the third argument and
            // forwarded as they are in the inject DTO.
            pinpadDTO = PinpadUtil.evaluateVtolResponse(tokens, pinpadDTO, true);

            fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_INJECTING),
                event));

            PinpadInjectDTO dtoInject = new PinpadInjectDTO();
            dtoInject.setToken(tokens);
            // lastEvent is not changed here, so the reply to injectKeys is routed by the event
            // already stored.
            controller.injectKeys(dtoInject);

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);
            fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR),
                event));
            // Clearing lastEvent releases any busy state left by a key injection.
            setLastEvent(null);
        }
    }

    /**
     * Runs the steps that remain after a transaction in order: bin update first, then forced key
     * injection unless a cancel is requested, in which case the cancel. The bin update returns early, and processResponse calls
     * this again when the update replies "00".
     */
    public void finishTransaction(PinpadFinishTransactionEvent event) {

        try {

            // Example: with update bins and forced injection both set and no cancel, the first
            // call sends updateBins and returns. The "00" reply calls this method again; it now
            // skips the update, starts key injection, and clears the forced flag.
            if (pinpadDTO.isUpdateBins()) {

                // actualizar bins.
                PinpadUpdateBinsDTO pinpadUpdateBinsDTO = new PinpadUpdateBinsDTO();
                pinpadUpdateBinsDTO.setTokenET(pinpadDTO.getTokenET());
                // The flag is cleared before the controller call, so when processResponse calls
                // this method again the bin step is not repeated.
                pinpadDTO.setUpdateBins(false);
                logger.debug("CS:: event finishTransaction isUpdateBins: " + event);

                // With the finish event stored, the "00" reply is routed to the
                // PinpadFinishTransactionEvent branch of processResponse, which continues here.
                setLastEvent(event);
                controller.updateBins(pinpadUpdateBinsDTO);
                return;
            }

            // se indico al vtol que se inyectaran llaves en la siguiente
            // transaccion.
            if (pinpadDTO.isForceKeysInjection() && !event.isCancelPinpad()) {
                // startInjectKeys replaces lastEvent with the new injection event, so the pinpad
                // is busy from this point on.
                startInjectKeys(new PinpadStartInjectKeysEvent(event, false));
                // The flag is reset only after startInjectKeys has read it, so checkPending there
                // becomes false.
                pinpadDTO.setForceKeysInjection(false);
            }

            if (event.isCancelPinpad()) {
                // When a cancel and a bin update are both due, the cancel runs only on the second
                // call, after the update has replied. With no flags set and no cancel, the method
                // does nothing.
                cancel(new PinpadCancelEvent(event));
                return;
            }

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);
            fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), event));
        }
    }

    /**
     * Inicia proceso de firma.
     * 
     * @param event
     *            evento.
     */
    public void sign(PinpadSignEvent event) {

        try {

            fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_SIGNING), event));
            // A "00" reply fires PinpadResponseEvent for this sign request.
            setLastEvent(event);

            controller.sign(event.getSignDTO());

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);
            fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), getLastEvent()));
        }
    }

    /**
     * Envia un mensaje general pasado por el connector en la vista.
     * 
     * @param event
     *            evento.
     */
    public void generalMessage(PinpadGeneralMessageEvent event) {

        try {

            // No announcement is fired; only lastEvent is replaced before the message is sent.
            setLastEvent(event);
            controller.generalMessage(event.getParam());

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);
            fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), getLastEvent()));
        }
    }

    /**
     * Procesa las respuestas <code>ResponseMessage</code> de las funcionalidades
     * del librero nativo.
     * 
     * @param result
     *            parametros.
     */
    public void processResponse(ResponseMessage result) {

        try {

            // A reply with no tracked request is dropped, for example one that comes after a
            // key-injection cancel or after lastEvent was cleared.
            if (getLastEvent() == null) {
                logger.warn("processResponse - lastEvent es null.");
                return;
            }

            // A message of another type, or a null response code below, throws and ends in the
            // catch. That fires UNKNOWN_ERROR for the stored event.
            PinpadResponseDTO dto = (PinpadResponseDTO) result.getMessage();

            // Cancel replies are checked before the general codes, so they never trigger
            // announcements or transaction finishing.
            if (getLastEvent() instanceof PinpadCancelEvent) {

                if (dto.getResponseCode().equals("01")) {
                    // "01" is an interim reply. lastEvent stays stored, so the final reply still
                    // reaches this branch.
                    return;
                }
                PinpadCancelResponseEvent event = new PinpadCancelResponseEvent(getLastEvent(), dto);
                cleanLastEvent();
                fire(event);
                return;
            }

            if (dto.getResponseCode().equals("01")) {

                // The interim message is shown, and lastEvent stays stored for the final reply.
                fire(new EmvKitShowAnnounceEvent(dto.getMessage(), getLastEvent()));

            } else if (dto.getResponseCode().equals("00")) {

                // response de lectura de tarjeta
                if (getLastEvent() instanceof PinpadReadCardEvent) {

                    if (dto.getPinpadReadCardResponseDTO() == null) {
                        // sin datos de tarjeta, se vuelve a leer
                        readCard((PinpadReadCardEvent) getLastEvent());
                    } else {
                        // The event is built before lastEvent is cleared, because it needs the
                        // request that produced the reply.
                        PinpadResponseEvent event = new PinpadResponseEvent(getLastEvent(), dto);
                        cleanLastEvent();
                        fire(event);
                    }

                } else if (getLastEvent() instanceof PinpadOnlyReadCardEvent) {

                    if (dto.getPinpadReadCardResponseDTO() == null) {
                        // sin datos de tarjeta, se vuelve a leer
                        onlyReadCard((PinpadOnlyReadCardEvent) getLastEvent());
                    } else {
                        PinpadResponseEvent event = new PinpadResponseEvent(getLastEvent(), dto);
                        cleanLastEvent();
                        fire(event);
                    }

                } else if (getLastEvent() instanceof PinpadConfirmEvent) {

                    PinpadResponseEvent event = new PinpadResponseEvent(getLastEvent(), dto);
                    cleanLastEvent();
                    fire(event);

                } else if (getLastEvent() instanceof PinpadStartInjectKeysEvent) {

                    // Key injection started by a task (isUserRequest false) gets no finish event,
                    // but lastEvent is cleared in both cases.
                    if (!((PinpadStartInjectKeysEvent) getLastEvent()).isUserRequest()) {
                        cleanLastEvent();
                    } else {
                        // Enviamos el evento solo si es manual, cuando pasa por tarea no notificamos la finalizacion.
                        PinpadFinishInjectEvent event = new PinpadFinishInjectEvent(getLastEvent(), dto);
                        cleanLastEvent();
                        fire(event);
                    }

                } else if (getLastEvent() instanceof PinpadFinishTransactionEvent) {

                    // The finish sequence continues. lastEvent is not cleared here:
                    // finishTransaction either replaces it with an injection or cancel event, or
                    // leaves the finish event stored when nothing remains to do.
                    finishTransaction((PinpadFinishTransactionEvent) getLastEvent());
                    // The bin update flag is cleared again after the call returns.
                    pinpadDTO.setUpdateBins(false);

                } else if (getLastEvent() instanceof PinpadSignEvent) {

                    PinpadResponseEvent event = new PinpadResponseEvent(getLastEvent(), dto);
                    cleanLastEvent();
                    fire(event);

                } else if (getLastEvent() instanceof PinpadQueryPanMessageEvent) {

                    // Confirm data ends the query. Without it, a code "03" confirm with empty
                    // fields is sent. confirm keeps the query-pan event stored because the DTO and
                    // event are flagged queryPan, so the next reply returns to this branch.
                    if (dto.getPinpadConfirmDTO() != null) {
                        PinpadFinishQueryPanEvent event = new PinpadFinishQueryPanEvent(getLastEvent(), dto);
                        cleanLastEvent();
                        fire(event);
                    } else {
                        PinpadConfirmDTO confirmDto = new PinpadConfirmDTO();
                        confirmDto.setCode("03");
                        confirmDto.setAuthorization("");
                        confirmDto.setIsoCode("");
                        confirmDto.setChipTokens("");
                        confirmDto.setEmvFullGradeIcc("");
                        confirmDto.setTrxId("");
                        confirmDto.setQueryPan(true);
                        // The new confirm event carries the request message of the original query.
                        PinpadConfirmEvent event = new PinpadConfirmEvent(getLastEvent().getRequestMessage(), confirmDto);
                        event.setQueryPan(true);
                        confirm(event);
                    }

                } else if (getLastEvent() instanceof PinpadLoadExceptionBinsMessageEvent) {

                    // Unlike most branches, this one does not clear lastEvent, so the bins event
                    // stays stored until the next request replaces it.
                    fire(new PinpadGetExceptionBinsEvent(getLastEvent(), dto));

                } else if (getLastEvent() instanceof PinpadLoadExceptionBinsResponseEvent) {

                    // lastEvent is kept here as well, so a later "00" reply would fire this event
                    // again.
                    fire(new PinpadFinishExceptionBinsEvent(getLastEvent(), dto));

                } else if (getLastEvent() instanceof PinpadKeysValidationEvent) {

                    // Key validation also leaves lastEvent stored after firing.
                    fire(new PinpadFinishKeysValidationEvent(getLastEvent(), dto));

                } else if (getLastEvent() instanceof PinpadLoadWorkingKeyEvent) {

                    PinpadResponseEvent event = new PinpadResponseEvent(getLastEvent(), dto);
                    cleanLastEvent();
                    fire(event);
                    
                } else if (getLastEvent() instanceof PinpadLoadKeyRSAEvent) {

                    PinpadResponseEvent event = new PinpadResponseEvent(getLastEvent(), dto);
                    cleanLastEvent();
                    fire(event);

                } else if (getLastEvent() instanceof PinpadTransportKeyEvent) {

                    PinpadResponseEvent event = new PinpadResponseEvent(getLastEvent(), dto);
                    cleanLastEvent();
                    fire(event);
                    
                } else if (getLastEvent() instanceof PinpadMasterKeyInjectionEvent) {
                    

                    // Master key injection leaves lastEvent stored after firing.
                    fire(new PinpadFinishMasterKeyInjectionEvent(getLastEvent(), dto));

                } else if (getLastEvent() instanceof PinpadLoadPinBlockEvent) {

                    PinpadResponseEvent event = new PinpadResponseEvent(getLastEvent(), dto);
                    cleanLastEvent();
                    fire(event);

                } else if(getLastEvent() instanceof PinpadCorrespondentEvent) {

					PinpadResponseEvent event = new PinpadResponseEvent(getLastEvent(), dto);
                    cleanLastEvent();
                    fire(event);
				
                } else {

                    // Any other stored type on a "00" reply ends the transaction with
                    // PINPAD_ERROR, and lastEvent is cleared.
                    logger.error("Error no identificado");
                    finishTransaction(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_ERROR), true);
                }

            } else {

                // si responde erroneo.
                if (dto.getResponseCode().equals("62")) {

                    // se solicita la inyeccion de llaves.
                    fire(new PinpadInjectKeysEvent(getLastEvent(), dto.getTokenInject(), checkPending));

                } else {

                    // para resultado negativo de la confirmacion.
                    if (getLastEvent() instanceof PinpadConfirmEvent) {

                        // When reversal is disabled, the confirm response data is removed before
                        // VtolReverseFortyEvent fires, so its handlers receive none.
                        if (!sendReverse40) {
                            // no reverso.
                            dto.setPinpadConfirmResponseDTO(null);
                        }

                        // This event fires for every negative confirm reply, whatever the reversal
                        // flag.
                        fire(new VtolReverseFortyEvent(getLastEvent(), dto));

                        // A message from the reply takes priority over the default codes. Example:
                        // reversal off and no message gives PINPAD_DECLINED_NO_REVERSE; reversal
                        // on and no message gives PINPAD_DECLINED.
                        if (dto.getMessage() != null) {
                            // mensaje de vtol negativa.
                            finishTransaction(
                                VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_ERROR, dto.getMessage()), true);

                        } else {
                            // mensajes default
                            if (!sendReverse40) {
                                finishTransaction(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_DECLINED_NO_REVERSE), true);
                                return;
                            }

                            finishTransaction(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_DECLINED), true);
                        }

                    } else {
                        // Negative replies to other request types finish with PINPAD_ERROR and the
                        // reply's message.
                        finishTransaction(
                            VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_ERROR, dto.getMessage()), true);
                    }
                }

                return;
            }

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);

            // No error is fired when there is no stored request to attach it to.
            if (getLastEvent() != null) {
                fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR),
                    getLastEvent()));
            }
        }
    }

    /**
     * Clears lastEvent and logs the same debug line each time. It is used after dispatching a
     * reply and by the two-argument finishTransaction.
     */
    private void cleanLastEvent() {
        logger.debug("ProcessResponse generate event - OK");
        setLastEvent(null);
    }

    /**
     * Finaliza la transaccion. El ultimo evento lo obtenemos de la entidad. Este
     * metodo nos sirve para aquellos eventos que se generan de forma paralela
     * a los que se generan por "eventos de usuario".
     * 
     * @param e
     *            error de negocio.
     */
    private void finishTransaction(VtolDirectPosBusinessException e, boolean cancelTrx) {

        // The stored event is taken and cleared before anything fires. If it was already null, the
        // overload below fires nothing.
        AbstractVtolDirectEvent event = getLastEvent();
        cleanLastEvent();

        finishTransaction(e, cancelTrx, event);
    }
    
    /**
     * Finaliza la transaccion.
     * 
     * @param e
     *            error de negocio.
     * @param cancelTrx
     *            indica si se cancela la transaccion.
     * @param event
     *            evento a notificar.
     */
    private void finishTransaction(VtolDirectPosBusinessException e, boolean cancelTrx, AbstractVtolDirectEvent event) {

        // Without an event nothing is fired, so the error is only logged by the caller.
        if (event != null) {
            fire(new EmvKitShowErrorEvent(e, event));

            // Key-injection and query-pan events receive only the error event.
            if (!(event instanceof PinpadStartInjectKeysEvent) && !(event instanceof PinpadQueryPanMessageEvent)) {
                // no terminamos transaccion cuando sea el evento de inyeccion o de consulta de pan.
                fire(new EmvKitFinishTransactionEvent(event, cancelTrx));
            }
            logger.debug("CS:: event finishTransaction - goto null");
            return;
        }
    }

    @Override
    public void whenFinishMasterKeyInjection(EventHandler eventHandler) {
        addEventHandler(PinpadFinishMasterKeyInjectionEvent.class, eventHandler);
    }
    
    @Override
    public void whenFinishKesValidation(EventHandler eventHandler) {
        addEventHandler(PinpadFinishKeysValidationEvent.class, eventHandler);
    }

    @Override
    public void whenReadCardResponse(EventHandler eventHandler) {
        // PinpadResponseEvent is also fired for confirm, sign, working key, RSA, transport key,
        // pin block and correspondent replies. Handlers registered here therefore receive all of
        // those as well as card reads.
        addEventHandler(PinpadResponseEvent.class, eventHandler);
    }

    @Override
    public void whenErrorMessage(EventHandler eventHandler) {
        // Receives busy errors, UNKNOWN_ERROR and the errors from both finishTransaction
        // overloads.
        addEventHandler(EmvKitShowErrorEvent.class, eventHandler);
    }

    @Override
    public void whenFinishTransaction(EventHandler eventHandler) {
        addEventHandler(EmvKitFinishTransactionEvent.class, eventHandler);
    }

    @Override
    public void whenInjectKeysToVtol(EventHandler eventHandler) {
        // Fired when the controller answers "62" and asks for key injection.
        addEventHandler(PinpadInjectKeysEvent.class, eventHandler);

    }

    @Override
    public void whenAnnounceMessage(EventHandler eventHandler) {
        addEventHandler(EmvKitShowAnnounceEvent.class, eventHandler);

    }

    @Override
    public void whenPinpadCancelResponse(EventHandler eventHandler) {
        // Fired for every cancel reply except "01".
        addEventHandler(PinpadCancelResponseEvent.class, eventHandler);

    }

    @Override
    public void whenCancelPayment(EventHandler eventHandler) {
        addEventHandler(EmvKitCancelPaymentEvent.class, eventHandler);
    }

    @Override
    public void whenFinishInjectMessage(EventHandler eventHandler) {
        // Fired only for key injections whose request reports isUserRequest.
        addEventHandler(PinpadFinishInjectEvent.class, eventHandler);
    }

    public void whenReverseFortyMessage(EventHandler eventHandler) {
        // The confirm response data is null on this event when reversal is disabled by
        // configuration.
        addEventHandler(VtolReverseFortyEvent.class, eventHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void whenNotification(EventHandler eventHandler) {
        // no implementado
    }

    /**
     * {@inheritDoc}
     */
    public void whenErrorOccurred(EventHandler eventHandler) {
        // no implementado
    }

    /**
     * {@inheritDoc}
     */
    public void queryPan(PinpadQueryPanMessageEvent event) {
        try {

            fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_READING_CARD), event));
            // With the query-pan event stored, a "00" reply goes to the query-pan branch, and any
            // confirm sent from there keeps it stored.
            setLastEvent(event);

            PinpadReadCardDTO dto = new PinpadReadCardDTO();
            // A new DTO with only the read-bin flag set is sent, rather than one taken from the
            // event.
            dto.setReadBin(true);
            controller.readCard(dto);

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);
            // Failures here fire only an error event; the transaction is not finished.
            fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR),
                getLastEvent()));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void whenFinishQueryPan(EventHandler eventHandler) {
        // Fired when a query-pan reply carries confirm data.
        addEventHandler(PinpadFinishQueryPanEvent.class, eventHandler);
    }

    public void setBinesID(String BinesID) {
        // Passed straight to the controller; lastEvent is not touched.
        controller.setBinesID(BinesID);
    }

    @Override
    public void startUpdateBins(PinpadLoadExceptionBinsMessageEvent event) {
        try {

            fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_UPDATING_BINS), event));

            // A cancel leaves this event stored, so its pending reply still fires
            // PinpadGetExceptionBinsEvent.
            setLastEvent(event);
            controller.startUpdateBins();

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);
            fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR),
                getLastEvent()));
        }
    }

    @Override
    public void loadExceptionBins(PinpadLoadExceptionBinsResponseEvent event) {
        try {

            fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_UPDATING_BINS), event));
            setLastEvent(event);

            PinpadUpdateBinsDTO dto = new PinpadUpdateBinsDTO();
            // The event's tags are used as the token directly. finishTransaction instead uses the
            // token held in pinpadDTO.
            dto.setTokenET(event.getTags());
            controller.updateBins(dto);

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);
            fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR),
                getLastEvent()));
        }
    }

    @Override
    public void pinpadKeysValidation(PinpadKeysValidationEvent event) {
        try {

            fire(
                new EmvKitShowAnnounceEvent(
                    VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_KEYS), event));
            // A "00" reply fires PinpadFinishKeysValidationEvent and leaves this event stored.
            setLastEvent(event);
            
            PinpadDTO dto = event.getDto();
			controller.keysValidation(dto);

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);
            fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR),
                getLastEvent()));
        }
    }
    
    @Override
    public void pinpadTransportKey(PinpadTransportKeyEvent event) {
        try {
        	
        	fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_KEYS), event));
            setLastEvent(event);
            
			// The transport key call takes no data. Its "00" reply fires PinpadResponseEvent.
			controller.transportKey();

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);
            fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR),
                getLastEvent()));
        }
    }
    
    @Override
	public void pinpadMasterKeyInjection(PinpadMasterKeyInjectionEvent event) {
		
		try {
            
			fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_KEYS), event));
            // A "00" reply fires PinpadFinishMasterKeyInjectionEvent and leaves this event stored.
            setLastEvent(event);
            
            PinpadDTO dto = event.getDto();
			controller.masterKeyInjection(dto);

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);
            fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR),
                getLastEvent()));
        }
	}

    @Override
    public void confirmNIP(PinpadLoadPinBlockEvent event) {
        try {
            fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_CONFIRM_NIP), event));
            logger.debug("event confirmNIP: " + event);

            setLastEvent(event);
            PinpadDTO dto = event.getDto();
            // The same Z1 message is sent by loadPinBlockEvent. Both store a
            // PinpadLoadPinBlockEvent, whose "00" reply fires PinpadResponseEvent.
            controller.sendMessageZ1(dto);

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);
            // Like the card reads, a failure here ends the transaction with cancel set to true.
            finishTransaction(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), true);
        }
    }

    @Override
    public void nipActivated(PinpadLoadNIPExitoso event) {
        try {
            fire(
                new EmvKitShowAnnounceEvent(
                    VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_NIP_ACTIVATED), event));
            logger.debug("event nipActivated: " + event);

            setLastEvent(event);
            PinpadDTO dto = event.getDto();
            // Sends the Z5 message with the event's DTO after storing the event.
            controller.sendMessageZ5(dto);

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);
            finishTransaction(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), true);
        }
    }

    @Override
    public void sendWorkingKey(PinpadLoadWorkingKeyEvent event) {
        try {
            fire(
                new EmvKitShowAnnounceEvent(
                    VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.VTOL_AUTHORIZE), event));
            logger.error("event sendWorkingKey: " + event);

            setLastEvent(event);
            PinpadDTO dto = event.getDto();
            // A "00" reply to Z9 is routed to the PinpadLoadWorkingKeyEvent branch and fires
            // PinpadResponseEvent.
            controller.sendMessageZ9(dto);

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);
            finishTransaction(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), true);
        }
    }

    @Override
    public void injectKeyRSA(PinpadLoadKeyRSAEvent event) {
        try {
            fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_KEY_RSA), event));
            logger.error("injectKeyRSA - event sendKeyRSA: " + event);

            setLastEvent(event);
            PinpadDTO dto = event.getDto();
            // A "00" reply is routed to the PinpadLoadKeyRSAEvent branch and fires
            // PinpadResponseEvent.
            controller.injectKeyRSA(dto);

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);
            finishTransaction(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), true);
        }
    }
    
    @Override
    public void pinpadCorrespondent(PinpadCorrespondentEvent event) {
    	try {
            
			fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_KEYS), event));
            setLastEvent(event);
            
            // Enviar CC1
            PinpadDTO dto = event.getDto();
			// A "00" reply is routed to the PinpadCorrespondentEvent branch and fires
			// PinpadResponseEvent.
			controller.sendMessageCC1(dto);

        } catch (Exception e) {
            logger.error("Error desconocido: " + e, e);
            fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR),
                getLastEvent()));
        }
    }

    @Override
    public void whenGetExceptionBins(EventHandler eventHandler) {
        // Fired on a "00" reply while a PinpadLoadExceptionBinsMessageEvent is stored.
        addEventHandler(PinpadGetExceptionBinsEvent.class, eventHandler);
    }
    
    @Override
    public void whenFinishExceptionBins(EventHandler eventHandler) {
        // Fired on a "00" reply while a PinpadLoadExceptionBinsResponseEvent is stored.
        addEventHandler(PinpadFinishExceptionBinsEvent.class, eventHandler);
    }

	public AbstractVtolDirectEvent getLastEvent() {
		return lastEvent;
	}

	/**
	 * This setter is public, so any caller that sets lastEvent changes how the next reply is
	 * routed and whether the pinpad counts as busy.
	 */
	public void setLastEvent(AbstractVtolDirectEvent lastEvent) {
		this.lastEvent = lastEvent;
	}

	@Override
  public void loadPinBlockEvent(PinpadLoadPinBlockEvent event) {
    try {
      fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.PINPAD_PIN_BLOCK), event));
      logger.error("loadPinBlockEvent - event sendKeyRSA: " + event);

      setLastEvent(event);
      PinpadDTO dto = event.getDto();
      
      // Same controller call and routing as confirmNIP; only the announcement code differs.
      controller.sendMessageZ1(dto);
      
    } catch (Exception e) {
      logger.error("Error desconocido: " + e, e);
      finishTransaction(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), true);
    }
  }
	
	@Override
	public void whenPinpadResponseWorkingKeyEvent(EventHandler eventHandler) {
		addEventHandler(PinpadResponseWorkingKeyEvent.class, eventHandler);
	}

  @Override
  public void whenPinpadResponseInjectKeyRSA(EventHandler eventHandler) {
    addEventHandler(whenPinpadResponseInjectKeyRSA.class, eventHandler);
  }
}
