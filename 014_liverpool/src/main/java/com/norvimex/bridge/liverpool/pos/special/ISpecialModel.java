package com.norvimex.bridge.liverpool.pos.special;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgeCoreModel;
import com.norvimex.bridge.pos.devices.scanner.IGenericScannerActivation;
import com.norvimex.bridge.pos.messages.additionaldata.IGenericAdditionalDataModel;
import com.norvimex.bridge.pos.messages.authorization.IGenericAuthorizationModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.vtol.VtolReverseFortyEvent;

import java.util.Map;

/**
 * Interface del modelo Special
 */
public interface ISpecialModel extends IBridgeCoreModel, IGenericTaskModel, IGenericAuthorizationModel, IGenericScannerActivation, IGenericAdditionalDataModel {
    /**
     * Inicia una nueva transaccion
     */
    public void beginSpecialTransaction( Map map );

    /**
     * Cuando ocurre evento de terminal close
     * @param handler
     */
    public void whenTerminalCloseEvent( EventHandler handler );

    /**
     * Nos indica si el valor ingresado es un ID de transaccion valida
     *
     * @param optionId valor a validar
     */
    public boolean isValidOptionId( Integer optionId );

    /**
     * Indica el OptionID de la transaccion seleccionada
     *
     * @param optionId OptionID seleccionado
     */
    public void setOptionId( Integer optionId );

    /**
     * Cancela la transaccion
     * @param ticket ticket de cobro
     * @param ticketReturn ticket de devolucion
     */
    public void cancelTransaction(String ticket, String ticketReturn);

    /**
     * Cancela la transaccion
     * @param ticket ticket de cobro
     */
    public void cancelTransaction(String ticket);

    /**
     * Cancela la transaccion aunque no haya tickets asociados, para los casos donde el operador no autoriza con respuesta modificada
     */
    public void cancelTransaction();

    /**
     * Regresar a Selection
     */
    public void returnToSelect();

    /**
     * Finaliza la transaccion
     */
    public void finishTransaction();

    /**
     * Inicia la rutina de logoff
     */
    public void logoff();

    /**
     * Se dispara el evento luego que se vuelve a la pantalla Selection
     *
     * @param handler La clase que maneja el evento
     */
    public void whenReturnToSelectPerformedEvent( EventHandler handler);

    /**
     * Se dispara el evento luego de cancelar una transaccion
     *
     * @param handler Handler del evento
     */
    public void whenTransactionCanceled( EventHandler handler );

    /**
     * Se dispara el evevnto luego de terminar la transaccion
     *
     * @param handler Handler del evento
     */
    public void whenTransactionFinished( EventHandler handler );

    /**
     * Se dispara el evento luego de hacer el logoff
     *
     * @param handler Handler del evento
     */
    public void whenLogoffPerformed( EventHandler handler );

    /**
     * Genera un evento de tipo AdditionalDataEvent
     *
     * @param handler Handler del evento
     */
    public void whenAdditionalDataEvent( EventHandler handler );

    /**
     * Se dispara el evento cuando se produce un error de sistema
     *
     * @param handler Hendler del evento
     */
    public void whenErrorOccurred( EventHandler handler );

    /**
     * Spawn en el que se va a verificar es estado de la impresora
     *
     * @param handler
     */
    public void whenValidatePrinterStatus( EventHandler handler );

    /**
     * Spawn para mostrar las formas aceptadas para hacer el pago
     *
     * @param handler
     */
    public void whenShowPaymentEvent( EventHandler handler );

    /**
     * Agrega un tender
     *
     * @param code   La clave del tipo de pago
     * @param amount El monto
     * @param track  Track2 (si se ingreso de tarjeta)
     */
    public void addTender( String code, String amount, String track );

    /**
     * Responde al evento de agregar un tender
     *
     * @param handler
     */
    public void whenPaymentAddedEvent( EventHandler handler );

    /**
     * Spawn que ejecuta los comandos de impresion
     *
     * @param handler
     */
    public void whenExecutePrinterCommand( EventHandler handler );

    /**
     * Evento de generacion de Eglobal
     *
     * @param handler
     */
    public void whenAddEglobalCardListEvent(EventHandler handler);

    /**
     * Agrega tarjeta.
     *
     * @param carddata
     */
    public void addCardPayment( Map carddata );

    /**
     * Respueta a cuando de se cancela la captura de informacion en el pinpad dentro de la transaccion de Corte de Caja
     *
     * @param handler
     */
    public void whenCancelTransactionEvent(EventHandler handler);

    /**
     * Respuesta a cuando se requiere de una confirmacion en el pinpad
     *
     * @param handler
     */
    public void whenPinpadConfirmRequired( EventHandler handler );

    /**
     * Evento cuando se requiere de una lectura en el pinpad
     *
     * @param handler
     */
    public void whenPinpadReadCard( EventHandler handler );

    /**
     * Procesa la respuesta de cancelacion del pinpad
     *
     * @param handler
     */
    public void whenPinpadCancel( EventHandler handler );

    /**
     * Procesa el evento que requiere del abre gavetas
     *
     * @param handler
     */
    public void whenOpenCashdrawerLiverpool( EventHandler handler );

    /**
     * Handler para el mensaje de  advertencia
     *
     * @param handler Hendler del evento
     */
    public void whenShowWarning( EventHandler handler );

    /**
     * Indica si el pinpad se encuentra activo o no.
     *
     * @return
     */
    public boolean isPpadActive();

    /**
     * Generador de eventos a nivel Modelo
     *
     * @param handler
     */
    public void whenAddItemListEvent( EventHandler handler );

    /**
     * Handler del evento Start Transaccion
     *
     * @param event
     */
    public void whenStartTransaction( EventHandler event );

    /**
     * Nos indica si el cajon de dinero esta activo o no.
     *
     * @return
     */
    public boolean isCashDrawerActive();

    /**
     * Handler del evento ShowAnnounceLiverpoolEvent
     *
     * @param eventHandler
     */
    public void whenShowAnnounceLiverpool(EventHandler eventHandler);

    /**
     * Procesa el evento CloseWarningMessageEvent
     *
     * @param eventHandler
     */
    public void whenCloseWarningMessage(EventHandler eventHandler);

    /**
     * Realiza la llamada al servicio de operadora para devolución de ticket, cuando se finaliza la transaccion.
     */
    void doAfterFinishingTransaction();

    /**
     * Obtiene el ticket en finish
     * @return
     */
    TicketData getFinishingTicket();

    /**
     * Almacena los tickets en el bcm
     */
    void addPrintFinish();

    /**
     * Sets the cash flag used for the finish step of the transaction.
     */
    void setCashFinish(boolean value);

    void setCashDrawerActive(boolean value);

    /**
     * Determina si la impresora de finish esta activa o no
     * @return
     */
    boolean isPrinterActiveOnFinish();

    /**
     * Crea el ticket de cancelacion que se obtiene en la respuesta del servicio si se informaron datos del operador.
     * @return
     */
    TicketData getCancellingTicket();

    /**
     * Indica si se se va a volver al Select
     * @return
     */
    public boolean isReturnSelect();

    /**
     * Generador de evento para el servicio de loggin por encima del TP
     *
     * @param handler
     */
    public void whenShowOnHide( EventHandler handler );

    /**
     * Resuelve los eventos producidos por el EMVKit durante una transaccion con pinpad.
     * @param event
     */
    void processPinpadError(EmvKitShowErrorEvent event);

    /**
     * Shows an announcement raised by the EMV kit during a pinpad transaction.
     */
    void showPinpadAnnounce(EmvKitShowAnnounceEvent event);

    /**
     * Resuelve los eventos Reversa 20.
     */
    void processReverseFortyEvent(VtolReverseFortyEvent event);

    /**
     * <p>Set de OpenCashDrawer.</p>
     * <p>Cada vez que se utilice CashDrawoerHelper, con el booleano en false, hay que setear openCashDrawer como falso.</p>
     * @param openCashDrawer
     */
    void setOpenCashDrawer(boolean openCashDrawer);

    /**
     * <p>Get de OpenCashDrawer.</p>
     * @return boolean openCashDrawer.
     */
    boolean isOpenCashDrawer();

    /**
     * Cancela una respuesta del pinpad, disparando CR20 y creando evento para que sea procesado por el model.
     */
    void cancelPinpadResponse();
    
    /**
     * Infraestructura al Pub/Sub en Special para trabajar con el Pinpad en pantalla Special.
     * @param handler
     */
    public void whenPinpadOnlyReadCard(EventHandler handler);

    /**
     * Maneja el print del ticket de finish
     * @param handler
     */
    public void whenTransactionFinishedPrintEvent(EventHandler handler);

    /**
     * Retiro de efectivo simple para tarjetas externas
     * @param map con datos de la tarjeta y monto de retiro
     */
    public void showWhithdrawalForExternalCard(Map map);
}
