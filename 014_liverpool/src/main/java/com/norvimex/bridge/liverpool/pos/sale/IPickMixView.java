/*
 * Popup view for pick-and-mix. initPickMixView receives the menu event with terminal state, and
 * setActualWeight pushes in a scale reading. Handler registrations cover scale reads, cancel,
 * adding an item list, voiding an item and returning to selection.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowPickAndMixMenuEvent;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IPickMixView extends IPopupView {

    void showPickAndMixMenu();

    void whenReturnToSelectEvent(EventHandler handler);

    void initPickMixView(ShowPickAndMixMenuEvent event, TerminalRepresentation terminalRepresentation);

    void setActualWeight(Float actualWeight);

    void whenReadScaleWeight(EventHandler handler);

    void whenCancelTransaction(EventHandler handler);

    void whenAddItemList(EventHandler handler);

    void whenVoidItem(EventHandler handler);
}
