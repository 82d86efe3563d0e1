/*
 * Extends the selection view with a call taking a finished return-to-select event, a call that
 * builds a named selection screen from an item map, a hide call, and hooks for handlers on budget
 * queries, service browsing, Vad validation, menus, password changes and payment starts.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.selection.ISelectionView;

import java.util.Map;

public interface ISelectionLiverpoolView extends ISelectionView {

    void returnToSelect(ReturnToSelectPerformedEvent returnToSelect);

    void whenBudgetQueryServiceEvent(EventHandler budgetQueryServiceEventHandler);

    void whenGetServiceBrowserEvent(EventHandler getServiceBrowserEventHandler);

    void getSelectionScreen(String screenName, Map itemBDO, boolean expanded);

    void whenValidateVadEvent(EventHandler eventHandler);

    void onHideService();

    void whenShowFunctionsMenu(EventHandler eventHandler);

    void whenChangePassword(EventHandler eventHandler);

    void whenInitPaymentOnAccount(EventHandler eventHandler);

    void whenInitPaymentOnServiceAndExternalCard(EventHandler eventHandler);
}
