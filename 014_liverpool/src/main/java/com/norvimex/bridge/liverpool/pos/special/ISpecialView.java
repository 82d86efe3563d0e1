package com.norvimex.bridge.liverpool.pos.special;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IKeyboardManageableView;
import com.norvimex.bridge.pos.devices.keyboard.IKeyboardView;
import com.norvimex.bridge.pos.devices.scanner.IGenericScannerActivation;

/**
 * Interface de la vista Special
 */
public interface ISpecialView extends IKeyboardManageableView, IGenericScannerActivation, IKeyboardView {


    /**
     * Muestra TerminalRepresentation (cierre de caja) en Special View.
     */
    void showTerminalCloseTotals(TerminalRepresentation terminalClose);

    /**
     * Se dispara cuando se requiere cancelar el proceso de Lectura de información en el pinpad.
     * @param handler
     */
    void whenCancelTransaction(EventHandler handler);

    /**
     * Maneja el evento del retorno de la transacción al select.
     * @param eventHandler
     */
    void whenReturnSelectEvent(EventHandler eventHandler);

    /**
     * Maneja el evento del termino de la transacción.
     * @param eventHandler
     */
    void whenFinishTransaction(EventHandler eventHandler);

    /**
     * Genera una vista de recuperación de datos dependiendo del codigo proporcionado por la de transaccion.
     *
     */
    void whenAdditionalDataChoiceRequestEvent(EventHandler eventHandler);

    /**
     * Muestra los tipos de pagos a adicionar.
     *
     * @param terminalRepresentation
     */
    void showPayments(TerminalRepresentation terminalRepresentation, boolean param);

    /**
     * Muestra una pantalla para los datos de un pago
     *
     * @param tenderRepresentation
     */
    void showPaymentAdded(TerminalRepresentation tenderRepresentation, String method);

    /**
     * Genera el evento de agregar un tender a una transaccion específica
     *
     * @param eventHandler
     */
    void whenAddTenderEvent(EventHandler eventHandler);

    /**
     * Genera la vista del logoff encima del TP.
     */
    void showOnHide();

    /**
     * Evento para mostrar la vista del menu de funciones.
     *
     * @param eventHandler
     */
    void whenShowFunctionsMenu( EventHandler eventHandler );

    /**
     * Nos dice si una vista es atendida por Special
     *
     * @param viewId ID de la vista
     */
    public boolean itHasAView( Integer viewId );
}
