package com.norvimex.bridge.liverpool.pos.paymentOnAccount;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.paymentOnAccount.IPaymentOnAccountView;

/**
 * Payment on account view interface.
 */
public interface IPaymentOnAccountLiverpoolView extends IPaymentOnAccountView {

    /**
     * Unlike the other methods, this one acts on the view directly with a terminal rather than
     * registering a handler.
     */
    void selectPaymentType(TerminalRepresentation terminalRepresentation);

    /**
     * Register when init payment on account event is requested.
     *
     * @param eventHandler Event handler to be called when init payment on account event is requested.
     */
    void whenInitPaymentOnAccount(EventHandler eventHandler);

    /**
     * Register when totalize event is requested.
     *
     * @param eventHandler Event handler to be called when totalize event is requested.
     */
    void whenTotalizeEvent(EventHandler eventHandler);

    /**
     * Register when add segment event is requested.
     *
     * @param eventHandler Event handler to be called when add segment event is requested.
     */
    void whenAddSegment(EventHandler eventHandler);

    /**
     * Show the payment on account transactions.
     *
     * @param terminal Terminal that has the payment on account transactions.
     */
    void showPaymentOnAccountTransaction(TerminalRepresentation terminal);

    /**
     * Show the add segment view.
     *
     * @param terminalRepresentation Terminal that has the payment on account transactions.
     */
    void addSegmentView(TerminalRepresentation terminalRepresentation);

    /**
     * Show the amount payment on account transactions.
     *
     * @param terminalRepresentation Terminal that has the payment on account transactions.
     */
    void addAmountView(TerminalRepresentation terminalRepresentation);

    /**
     * Register when cancel transaction with print event is requested.
     *
     * @param eventHandler Event handler to be called when cancel transaction with print event is requested.
     */
    void whenCancelTransactionEvent(EventHandler eventHandler);

    /**
     * Register when movement event is requested.
     *
     * @param eventHandler Event handler to be called when movement event is requested.
     */
    void whenOptionSelectedEvent(EventHandler eventHandler);

    /**
     * Register when return to select performed event is requested.
     *
     * @param eventHandler Event handler to be called when return to select while performed event is requested.
     */
    void whenReturnToSelectPerformedEvent(EventHandler eventHandler);

    /**
     * Register when return to select from movement acceptance event is requested.
     *
     * @param eventHandler Event handler to be called when return to select from movement acceptance event is requested.
     */
    void whenReturnToSelectEvent(EventHandler eventHandler);

    /**
     * Register when transaction payment selected event is requested.
     *
     * @param eventHandler Event handler to be called when transaction payment selected event is requested.
     */
    void whenTransactionPaymentSelected(EventHandler eventHandler);

    /**
     * Register when show functions menu is requested.
     *
     * @param eventHandler Event handler to be called when show functions menu is requested.
     */
    void whenShowFunctionsMenu(EventHandler eventHandler);

    /**
     * Register when init payment is requested.
     *
     * @param eventHandler Event handler to be called when init payment is requested.
     */
    void whenInitPaymentService(EventHandler eventHandler);

    /**
     * Regiter when payment on service activity is called with external card.
     * @param eventHandler Event handler to be called when activity is called with external card.
     */
    void whenInitPaymentOnServiceAndExternalCard(EventHandler eventHandler);

}
