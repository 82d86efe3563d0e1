/*
 * Popup view that shows a submenu built from a type code, terminal data and the triggering request
 * event, and lets callers register handlers for option selection and for the functions menu.
 */
package com.norvimex.bridge.liverpool.pos.messages.additionaldata;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuRequestEvent;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IAdditionalSubMenuView extends IPopupView {

    void showSubmenu(String type, TerminalRepresentation terminal, AdditionalSubMenuRequestEvent additionalSubMenuRequestEvent);

    void whenOptionSelected(EventHandler eventHandler);

    void whenShowFunctionsMenu(EventHandler eventHandler);
}
