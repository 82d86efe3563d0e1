/*
 * Declares the view side of a query-services popup. Each method named with a when prefix takes an
 * EventHandler and registers it for one kind of user action, such as an exchange-rate, balance,
 * points or watch query, item search, logoff or password change. The show and result methods
 * instead receive a TerminalRepresentation, sometimes with extra data, for display. It extends
 * IPopupView, so popup behaviour comes from that parent contract.
 */
package com.norvimex.bridge.liverpool.pos.query;

import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExchangeCurrencyRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IQueryServicesView extends IPopupView{
    void showQuerySelection(TerminalRepresentation terminalRepresentation);

    void whenExchangeRateQueryEvent(EventHandler handler);

    /**
     * Needs both the terminal state and the rate data, so a caller must have both before asking
     * for display.
     */
    void showExchangeCurrency(TerminalRepresentation terminalRepresentation, ExchangeCurrencyRepresentation exchangeCurrencyRepresentation);

    void whenLogoffPerformedEvent(EventHandler handler);
    
    void whenBalanceQueryEvent(EventHandler handler);

    void whenFindItemEvent(EventHandler handler);

    void itemResult(TerminalRepresentation terminalRepresentation, FindItemsRepresentation itemFounded);

    void getUserInformation(TerminalRepresentation terminalRepresentation);

    void whenPuntosBmerQueryEvent(EventHandler handler);

    void whenConsultaRelojesEvent(EventHandler handler);

    void returnToCallBack();
    
    public void whenSelectQueryServiceEvent(EventHandler handler);

	void showDrawer(String informationPrint, String summaryPrint);

    void whenChangePassword(EventHandler handler);

    void whenConfirmUserDataEvent(EventHandler handler);

    void whenShowItemDetail(EventHandler handler);

    void whenFinishQuery(EventHandler handler);
    void whenShowWatchRepairDrawer(EventHandler handler);
}
