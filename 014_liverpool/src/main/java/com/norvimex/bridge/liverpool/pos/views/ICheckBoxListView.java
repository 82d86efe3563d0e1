/*
 * Declares a popup view that shows a check-box list from a ShowCheckBoxListEvent and terminal
 * data, processes a map of option numbers, and registers handlers for finish, error and
 * option-selected events.
 */
package com.norvimex.bridge.liverpool.pos.views;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

import java.util.Map;

public interface ICheckBoxListView extends IPopupView {
	void showView(ShowCheckBoxListEvent evt, TerminalRepresentation terminalData);
    void whenFinishCheckBoxListEvent(EventHandler handler);
    void processCheckBoxList(Map optionNumbers);
    void whenErrorOccurred(EventHandler handler);
    void whenOptionSelectedEvent(EventHandler handler);
}
