/*
 * Shows choice popups on the point-of-sale device for additional-data requests, and turns the
 * device replies into maps of answers. showChoiceMessage reads the event type and builds one
 * device message: an invoice data confirmation, a short menu of suggested benefits, a notice with
 * a button, a finish confirmation, or a text input prompt. It records the event, the requested
 * field key and two flags. The reply handlers onIntro, onTotal, onBack and onCancel read that
 * state to choose the answer to report, and clear the field key after use.
 */
package com.norvimex.bridge.liverpool.pos.views.gui.popup;

import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalChoiceRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.InvoiceData;
import com.norvimex.bridge.liverpool.bcore.business.representations.OmnicanalData;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Invoice;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.gui.CommandConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.messages.choice.IChoiceView;
import com.norvimex.bridge.liverpool.pos.views.gui.translators.MessageConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.views.gui.popup.PopupView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * View para mostrar él y recolectar la informacion del popup de mensaje.
 */
public class ChoiceView extends PopupView implements IChoiceView {

    /**
     * El campo donde se almacena el tipo de datos que se espera.
     */
    private String field;
    /**
     * El campo donde se almacena el dato ingresado (tipo alfanumérico).
     */
    private String inputField;

    /**
     * Variable para controlar que la multitot no se envíe n veces
     */
    private boolean isMultiTotal;

    /**
     * Set only by the CHOICE_BUTTON branch, when the event has no field request but carries its
     * own message. onIntro and onTotal then close the notice with the AVISO_NEUTRO_LOSEFOCUS_EVENT
     * message instead of a plain report, and reset the flag.
     */
    private boolean isAvisoNeutro;

    /**
     * Último evento procesado
     */
    private AdditionalDataChoiceRequestEvent lastEvent;


    /**
     * COnstructor.
     *
     * @param posCommunicator POSInterfaceFacade
     */
    public ChoiceView(POSInterfaceFacade posCommunicator) {
        super(posCommunicator);
        // serviceEnabled is inherited from PopupView and is switched on for every instance; listen
        // separately drops service messages while training mode is on.
        serviceEnabled = true;
    }

    @Override
    protected void onHideService() {
        // Rebuilds the popup from the last event once the service view hides. This relies on
        // showChoiceMessage having run before, because a null lastEvent would be dereferenced
        // inside it.
        showChoiceMessage(lastEvent);
    }

    /**
     * Muestra el mensaje dado en el objeto representation.
     *
     * @param event el evento
     */
    public void showChoiceMessage(AdditionalDataChoiceRequestEvent event) {
        // The event is kept for onHideService. Both flags are reset, so a new popup accepts TOTAL
        // replies again and starts with no neutral notice pending.
        lastEvent = event;
        isMultiTotal = false;
        isAvisoNeutro = false;
        AdditionalChoiceRepresentation rep = (AdditionalChoiceRepresentation) event.getRepresentation();
        FieldRequestData frd = null;

        if (rep != null) {
            rep.getChoiceAdditionalData();
            // Only the first field request is read; its key is stored in field and later becomes
            // the key of the answer map in the reply handlers. When the representation is null,
            // frd stays null and field keeps whatever the previous popup left in it.
            frd = (FieldRequestData) rep.getFieldRequests().get(0);
            field = frd.getField();
        }

        MessageToDevice response = null;

        // Formatea mensaje para mostrar confirmación de datos de factura y envia peticion a terminal
        if (frd != null &&
                (event.getEventType() == ConstantsLiverpool.ChoiceType.TYPE_INVOICE_CONFIRM)) {

            // If the attached object is not an InvoiceData, response stays null, and that null is
            // what reaches sendMessageToDeviceFocus at the end of the method.
            if (rep.getObject() != null && rep.getObject() instanceof InvoiceData) {
                InvoiceData invoiceData = (InvoiceData)rep.getObject();

                // The four description/answer pairs show RFC, street, postal code and email, each
                // label taken from the message bundle.
                response = new MessageToDevice("CONFIRMACION_DATOS_CAMPO_EDITABLE_EVENT");

                // parametros definidos en MessageToDeviceUtils

                MessageToDeviceUtils.addStandardParams(response, null);
                MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);
                response.putParameter("descripcion1",
                        Messages.get("label.required.invoiceRFC"));
                response.putParameter("respuesta1",invoiceData.getRfc());
                response.putParameter("descripcion2",
                        Messages.get("label.required.address"));
                response.putParameter("respuesta2",invoiceData.getStreet());
                response.putParameter("descripcion3",
                        Messages.get("label.required.invoiceCP"));
                response.putParameter("respuesta3",invoiceData.getCp());
                response.putParameter("descripcion4",
                        Messages.get("label.required.invoiceEmail"));
                response.putParameter("respuesta4",invoiceData.getEmail());
                response.putParameter("instruccion", Messages.get("label.choice.invoice.instruction"));

            }

        } else
            // Formatea mensaje para mostrar la lista de beneficios sugeridos y envia peticion a terminal
            if (frd != null &&
                (event.getEventType() == ConstantsLiverpool.ChoiceType.TYPE_NO_SUGGESTED)) {

            // Short menu with both affirmative and negative buttons. The reply returns as
            // MENU_CORTO_TXT, on INTRO (stored as true in onIntro) or on TOTAL (stored as false in
            // onTotal).
            response = new MessageToDevice("BROWSER_MENU_CORTO_EVENT");
            MessageToDeviceUtils.addHeaderTitle(response, null);
            MessageToDeviceUtils.addStandardParams(response, null);
            MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);
            response.putParameter("titulo", frd.getMessage());
            response.putParameter("subtitulo",
                Messages.get("label.choice.view.question"));
            // getSuggestTable returns an empty array rather than null when no list is attached, so
            // the table parameter is always set.
            response.putParameter("tabla", getSuggestTable(frd));
            response.putParameter("activa", "1");
            response.putParameter("inicio", "1");
            response.putParameter("textoAyuda",
                Messages.get("label.choice.view"));
            response.putParameter("botonNegativo", "true");
            response.putParameter("botonAfirmativo", "true");
            response.putParameter("botonRegistro", "false");

        } else

            // Muestra sólo un mensaje
            if (event.getEventType() == ConstantsLiverpool.ChoiceType.CHOICE_BUTTON) {
                // Unlike the other branches, this one does not require a field request. A field
                // request supplies the notice text; otherwise the event's own message is used and
                // the notice is marked neutral; with neither, an empty notice is shown.
                String message = "";
                if (frd != null) { // par aviso.
                    message = frd.getMessage();
                } else if (event.getMessage() != null) {// aviso neutro
                    message = event.getMessage();
                    isAvisoNeutro = true;
                }
                response = new MessageToDevice("AVISO_CON_BOTON_EVENT");
                response.putParameter("titulo", "");
                response.putParameter("aviso", message);
            } else
                // Formatea mensaje para mostrar confirmación de finalización de transacción y envia peticion a terminal
                if (frd != null &&
                    (event.getEventType() == ConstantsLiverpool.ChoiceType.TYPE_FINISH_CONFIRM)) {
                response = new MessageToDevice("CONFIRMATION_EVENT");

                // parametros definidos en MessageToDeviceUtils

                MessageToDeviceUtils.addStandardParams(response, null);
                MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);

                // Here the request message is used as a bundle key and translated, while the short
                // menu branch shows frd.getMessage() as it is.
                response.putParameter("titulo", Messages.get(frd.getMessage()));
                response.putParameter("subtitulo", "");

                // The seven labels start empty. Omnicanal data fills labels 1 to 5, and invoice
                // data, when present, overwrites all seven afterwards, so invoice details win when
                // both are attached.
                String   cliente = "";
                String estado = "";
                String tienda = "";
                String  direccion = "";
                String correo = "";

                if (frd.getAdditionalInformation("omnicanalData") != null) {

                    OmnicanalData omnicanalData = (OmnicanalData) frd.getAdditionalInformation("omnicanalData");

                    cliente = new StringBuffer().append(Messages.get("label.omnicanal.confirm.cliente"))
                            .append(omnicanalData.getCliente()).toString();

                    // State and store lines are added only when their value is not blank. Client,
                    // address and email always get their prefixed line once omnicanal data exists.
                    if (StringUtils.isNotBlank(omnicanalData.getEstado())) {
                        estado = new StringBuffer().append(Messages.get("label.omnicanal.confirm.estado"))
                                .append(omnicanalData.getEstado()).toString();
                    }

                    if (StringUtils.isNotBlank(omnicanalData.getTienda())) {
                        tienda = new StringBuffer().append(Messages.get("label.omnicanal.confirm.tienda"))
                                .append(omnicanalData.getTienda()).toString();
                    }

                     direccion = new StringBuffer().append(Messages.get("label.omnicanal.confirm.direccion"))
                             .append(omnicanalData.getDireccion()).toString();

                    correo = new StringBuffer().append(Messages.get("label.omnicanal.confirm.correo"))
                            .append(omnicanalData.getCorreo()).toString();
                }
                response.putParameter("label1", estado);
                response.putParameter("label2", tienda);
                response.putParameter("label3", cliente);
                response.putParameter("label4", correo);
                // The address line is passed through Util.divideString with 73 before it is shown.
                response.putParameter("label5", Util.divideString(direccion, 73));
                response.putParameter("label6","");
                response.putParameter("label7","");

                String rfc = "";
                String nombre = "";
                String codigopostal = "";
                String regimenFiscal = "";
                String usoCdfi = "";
                String email ="";
                String nombreExt = null;
                String idTributarioExt = null;
                String  pais = "";
                boolean isExtRegistro = false;

                if(frd.getAdditionalInformation("InvoiceConfirmation")!=null){
                    Invoice invoice = (Invoice) frd.getAdditionalInformation("InvoiceConfirmation");
                    nombre = new StringBuffer().append(Messages.get("label.invoice.confirm.nombre"))
                            .append(invoice.getRs()).toString();
                     rfc = new StringBuffer().append(Messages.get("label.invoice.confirm.rfc"))
                            .append(invoice.getRfc()).toString();
                    codigopostal = new StringBuffer().append(Messages.get("label.invoice.confirm.cp"))
                            .append(invoice.getCp()).toString();
                    regimenFiscal =new StringBuffer().append(Messages.get("label.invoice.confirm.regimenFiscal"))
                            .append(invoice.getTaxRegimenDesc()).toString();
                    usoCdfi = new StringBuffer().append(Messages.get("label.invoice.confirm.usoCdfi"))
                            .append(invoice.getUsoCFDIDesc()).toString();
                    email = new StringBuffer().append(Messages.get("label.invoice.confirm.email"))
                            .append(invoice.getEmail()).toString();
                    nombreExt = new StringBuffer().append(Messages.get("label.invoice.confirm.nombres"))
                            .append(invoice.getNameExt()).toString();
                    idTributarioExt =new StringBuffer().append(Messages.get("label.invoice.confirm.idRegimenExt"))
                            .append(invoice.getNumRegIdTributaria()).toString();
                    // A foreign tax registration number switches the layout. With it, label2 shows
                    // the foreign name, label6 the tax id and label7 the country; without it,
                    // label2 shows the business name and labels 6 and 7 are blank.
                    isExtRegistro = invoice.getNumRegIdTributaria()!= null?true:false;
                    pais =new StringBuffer().append(Messages.get("label.invoice.confirm.pais"))
                            .append(invoice.getCountryDesc()).toString();

                    // Label1 joins RFC and postal code on two lines, with a newline between them.
                    response.putParameter("label1", new StringBuffer().append(rfc).append("\n").append(codigopostal).toString());
                    response.putParameter("label2", isExtRegistro ? nombreExt : nombre);
                    response.putParameter("label3", email);
                    response.putParameter("label4", regimenFiscal);
                    response.putParameter("label5", usoCdfi);
                    response.putParameter("label6", isExtRegistro ? idTributarioExt : "");
                    response.putParameter("label7", isExtRegistro ? pais : "");

                }



            } else /*
                     * Código para TYPE_INPUT_CHOICE (type=alphanumeric) ENVIA MENSAJE A
                     * DISPOSITIVO PARA MOSTRAR LA VISTA DE INGRESO DE DATO
                     */
                if (frd != null &&
                    (event.getEventType() == ConstantsLiverpool.ChoiceType.TYPE_INPUT_CHOICE)) {
                // Text input prompts are built in a separate method because it walks all the field
                // requests, not just the first one.
                response = inputDataChoiceMessage(event);

            } else {
                // An unknown event type leaves response null, which is still passed to
                // sendMessageToDeviceFocus below.
                logger.error("EventType no reconocido: " + event.getEventType());
            }
        // Every branch ends here: the built message is sent together with the event's callback.
        sendMessageToDeviceFocus(response, event.getCallback());

    }

    /**
     * Muestra el mensaje dado en el objeto representation POPUP_ENTRADA_DATO
     *
     * @param event el evento
     */

    private MessageToDevice inputDataChoiceMessage(AdditionalDataRequestEvent event) {
        MessageToDevice response;
        // Standard parameters and the header are added before the field requests are read, so they
        // are present even when no alphanumeric request exists.
        response = new MessageToDevice("INPUT_CHOICE_EVENT");
        MessageToDeviceUtils.addStandardParams(response, null);
        MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);

        AdditionalChoiceRepresentation rep = (AdditionalChoiceRepresentation) event.getRepresentation();

        if(rep !=null && rep.getFieldRequests() !=null && !rep.getFieldRequests().isEmpty()) {

            // Every alphanumeric request overwrites inputField and the title, prompt and subtitle
            // parameters. With several such requests, the last one decides what is shown and which
            // key onIntro uses for the typed value.
            Iterator<FieldRequestData> i = rep.getFieldRequests().iterator();
            while (i.hasNext()) {
                FieldRequestData frd = i.next();
                if (frd != null && frd.getDataType().equals("alphanumeric")) {
                    this.inputField = frd.getField();

                    if (frd.getAdditionalInformation() != null && !frd.getAdditionalInformation().isEmpty()) {
                        if (frd.getAdditionalInformation().get("titleAdditional") != null) {
                            response.putParameter("titulo",
                                    (String) frd.getAdditionalInformation().get("titleAdditional"));
                        } else {
                            response.putParameter("titulo", "");
                        }
                        if (frd.getAdditionalInformation().get("labelTitle") != null) {
                            response.putParameter("prompt",
                                    (String) frd.getAdditionalInformation().get("labelTitle"));
                        }else{
                            response.putParameter("prompt",
                                   "");
                        }

                        //configuracion del boton directo al dialogo QR para CODI
                        if(frd.getField().equals("confirmPhoneNumber")  && Messages.get("label.required.labelCODIAdditionalTitle").
                            equals(frd.getAdditionalInformation().get("titleAdditional"))){
                            response.putParameter("botonQR",
                                    "false");
                        }
                    } else {
                        response.putParameter("title", "");
                        response.putParameter("prompt", "");
                    }

                    // A missing request message becomes an empty subtitle rather than an absent
                    // parameter.
                    if (frd.getMessage() != null) {
                        response.putParameter("subtitulo", frd.getMessage());
                    } else {
                        response.putParameter("subtitulo", "");
                    }
                }
            }
        }
return response;
    }

    /**
     * Obtiene la lista de sugerencias
     *
     * @param frd FieldRequestData
     * @return Elementos del beneficios sugerido
     */
    private String[] getSuggestTable(FieldRequestData frd) {
        // Example: an attached list of two benefit names yields an array of length two, in the
        // same order. No list, or no additional information at all, yields a zero-length array.
        List<String> suggestedBenefitList = null;
        String[] benefitList = null;

        if (frd.getAdditionalInformation() != null &&
            frd.getAdditionalInformation("suggestedBenefitList") != null) {
            suggestedBenefitList = (List<String>) frd.getAdditionalInformation("suggestedBenefitList");
        }

        if (suggestedBenefitList != null) {
            benefitList = suggestedBenefitList.toArray(new String[suggestedBenefitList.size()]);
        } else {
            benefitList = new String[0];
        }
        return benefitList;
    }

    /**
     * Método para tratar resultados de mensajes incoming de tipo INTRO.
     *
     * @param message el mensaje con los datos
     */
    @Override
    public void onIntro(MessageBean message) {
        // The reply is checked against several response kinds in turn. Each answer is reported at
        // most once per block, because field is set to null right after it is put in a map, and
        // later blocks then see null.
        String[] resultEmpty = validateMessage(message, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
        // Computed before any block clears field. An empty reply to the invoiceAccepted field
        // skips the lose-focus block below and is handled in the notice block instead.
        boolean isEmptyInvoice = resultEmpty != null && field != null && field.equals("invoiceAccepted");

        boolean isFinalizeOmnicanalAccepted = resultEmpty != null && field != null
                && field.equals("finalizeOmnicanalAccepted");
        String[] result = validateMessage(message, MessageConstants.ResponseData.MENU_CORTO_TXT, CommandConstants.INTRO_COMMAND);
        // A short menu accepted with INTRO is the affirmative answer, stored as true.
        if (result != null) {
            Map<String, Object> additionalData = new HashMap<>();
            additionalData.put(field, true);
            field = null;
            additionalDataProcess(additionalData);

        }

        // For finalizeOmnicanalAccepted, an empty reply counts as acceptance and is reported
        // without the lose-focus message.
        if (resultEmpty != null && isFinalizeOmnicanalAccepted) {
            Map<String, Object> additionalData = new HashMap<>();
            additionalData.put(field, true);
            field = null;
            additionalDataProcess(additionalData);

        }else if (resultEmpty != null && !isEmptyInvoice) {
            MessageToDevice response = new MessageToDevice("POPUP_ING_LOSEFOCUS_EVENT");

            // Afirma mensajes con confirmacion
            if (resultEmpty != null && resultEmpty[0].equalsIgnoreCase("afirmativo")) {
                Map<String, Object> additionalData = new HashMap<>();
                additionalData.put(field, true);
                field = null;
                additionalDataProcessAndLoseFocus(response, additionalData);
                return;
            } else{
                if (StringUtils.isNotEmpty(field)) {
                    Map<String, Object> additionalData = new HashMap<>();
                    additionalData.put(field, false);
                    field = null;
                    additionalDataProcessAndLoseFocus(response, additionalData);
                }else{
                    field = null;
                    additionalDataCancelAndLoseFocus(response);
                }
            }
        }

        result = validateMessage(message, MessageConstants.ResponseData.AVISO_TXT, CommandConstants.INTRO_COMMAND);
        // The notice block also runs for the invoice empty reply. A pending field gets true only
        // when resultEmpty exists and its first element is afirmativo, so a plain AVISO_TXT reply
        // stores false.
        if (result != null || isEmptyInvoice){//se envia interrupcion

                Map<String, Object> additionalData = new HashMap<>();

                if (field != null){

                    Boolean choice = false ;

                    if(resultEmpty!=null && resultEmpty[0].equalsIgnoreCase("afirmativo")){
                        choice = true ;
                    }

                    additionalData.put(field, choice);
                    field = null;
                    additionalDataProcess(additionalData);
               }

                // A neutral notice (a message with no field to answer) is accepted as it is.
                if(isAvisoNeutro){
                    isAvisoNeutro = false;
                    MessageToDevice response = new MessageToDevice("AVISO_NEUTRO_LOSEFOCUS_EVENT");
                    field = null;
                    // Closes the neutral notice with its own lose-focus message, passing the map
                    // as built in the block above.
                    additionalDataProcessAndLoseFocus(response, additionalData);
                }
        }


        // Text input reply: result[0] is the typed value for inputField, and result[1], when
        // present, is the yes/no answer for field.
        result = validateMessage(message, MessageConstants.ResponseData.INGRESO_DATA_TXT, CommandConstants.INTRO_COMMAND);
        if (result != null) {
            Map<String, Object> additionalData = new HashMap<>();
            if (inputField != null) {

                    if (result[0] != null) {
                        additionalData.put(inputField, result[0]);
                    }

                inputField = null;
            }

            if (field != null) {

                    Boolean choice = false ;

                    if (result != null) {

                        // Example: {"ABC123", "afirmativo"} stores ABC123 under inputField and
                        // true under field; {"ABC123", null} also stores true; {"ABC123", "no"}
                        // stores false.
                        if(result[1] != null){
                            if(result[1].equalsIgnoreCase("afirmativo")){
                                choice = true;
                            }

                            additionalData.put(field, choice);
                        }
                        else {
                            additionalData.put(field, true); // sin respuesta explícita se guarda true
                        }
                     }


                field = null;
            }
            // The map is reported even when it is empty, that is, when neither key was pending.
            additionalDataProcess(additionalData);
        }
    }

    /**
     * Método para tratar resultados de mensajes incoming de tipo TOTAL
     *
     * @param message el mensaje con los datos
     */
    @Override
    public void onTotal(MessageBean message) {

        String[] resultEmpty = validateMessage(message, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.TOTAL_COMMAND);
        boolean isEmptyInvoice = resultEmpty != null && field != null && field.equals("invoiceAccepted");

        // Once a TOTAL reply has been reported as a notice answer, further TOTAL messages are
        // ignored until showChoiceMessage shows the next popup and resets the flag.
        if(isMultiTotal) return;

        String[] result = validateMessage(message, MessageConstants.ResponseData.AVISO_TXT, CommandConstants.TOTAL_COMMAND);
        // On TOTAL, a pending field is always answered false, and the invoice empty reply is
        // treated the same way.
        if (result != null || isEmptyInvoice){//se envia interrupcion
            isMultiTotal = true;
            Map<String, Object> additionalData = new HashMap<>();
            if (field != null) {

                additionalData.put(field, false);
                field = null;

                // The neutral notice is closed with the lose-focus message only inside this
                // branch, so when field is null nothing is reported at all, even for a neutral
                // notice.
                if(isAvisoNeutro){
                    isAvisoNeutro = false;
                    MessageToDevice response = new MessageToDevice("AVISO_NEUTRO_LOSEFOCUS_EVENT");
                    additionalDataProcessAndLoseFocus(response, additionalData);
                }else{
                    additionalDataProcess(additionalData);
                }
            }
        }

        result = validateMessage(message, MessageConstants.ResponseData.MENU_CORTO_TXT, CommandConstants.TOTAL_COMMAND);
        // A short menu closed with TOTAL is the negative answer. Field is not cleared here, unlike
        // in the other blocks.
        if (result != null) {
            Map<String, Object> additionalData = new HashMap<>();
            additionalData.put(field, false);
            additionalDataProcess(additionalData);
        }

        result = validateMessage(message, MessageConstantsLiverpool.ResponseDataLiverpool.EMAIL_INFO, CommandConstants.TOTAL_COMMAND);
        // A non-empty email on TOTAL accepts the pending field and adds the address under
        // invoiceEmail. With no field pending, an empty map is reported.
        if (result != null && result[0] != null && !"".equals(result[0])) {
            Map<String, Object> additionalData = new HashMap<>();
            if (field != null) {
                additionalData.put(field, true);
                additionalData.put("invoiceEmail", result[0]);
                additionalDataProcess(additionalData);

            } else {
                additionalDataProcess(additionalData);
            }
        }
    }


    /**
     * Método que indica al manager que guarde el ultimo valor y vuelva a la transaccion previa a esperar datos.
     *
     * @param messageBean el bean del mensaje con los datos recibidos.
     */
    @Override
    public void onBack(MessageBean messageBean) {

        // On ESC, a non-empty email reply rejects the pending field; any other ESC goes back
        // through additionalDataBack.
        String[] result = validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.EMAIL_INFO, CommandConstants.ESC_COMMAND);
        if (result != null && result[0] != null && !"".equals(result[0])) {
            Map<String, Object> additionalData = new HashMap<>();
            if (field != null) {
                additionalData.put(field, false);
                additionalDataProcess(additionalData);

            } else {
                additionalDataProcess(additionalData);

            }
        }else {
            additionalDataBack();
        }
    }

    /**
     * Maneja el listener.
     *
     * @param messageBean el mensaje
     */
    @Override
    public void listen(MessageBean messageBean) {
        // Service messages are dropped entirely in training mode, before the inherited listener
        // sees them.
        if(isService(messageBean)){

            //No se procesa servicio en modo de capacitación
            if(MessageToDeviceUtils.traininMode != null && MessageToDeviceUtils.traininMode){
                return;
            }

        }

        super.listen(messageBean);
        // F11 is routed to onCancel after the inherited handling. onCancel cancels only when the
        // reply matches EMPTY_TXT for either CANCEL or F11.
        if(getMotorKey(messageBean) == CommandConstantsLiverpool.F11_COMMAND){
            onCancel(messageBean);
        }


    }

    /**
     * Método que indica al manager que debe cancelar la operacion en curso.
     *
     * @param messageBean el mensaje de que trae los datos para el listener
     */
    @Override
    public void onCancel(MessageBean messageBean) {
        String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.CANCEL_COMMAND);
        String[] result2 = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstantsLiverpool.F11_COMMAND);
        if (result != null || result2 != null) {
            additionalDataCancel();
        }
    }

    /**
     * Evento para registrar código que se ejecuta cuando la transacción fue cancelada por el usuario o por parte del diferente a
     * éste.
     *
     * @param eventHandler el manejador generado al escuchar este evento
     */
    @Override
    public void whenCancelTransaction(EventHandler eventHandler) {
        // Registers the given handler for CancelTransactionEvent.
        addEventHandler(CancelTransactionEvent.class, eventHandler);
    }
}
