/*
 * Connects a submenu popup view to the application's events. The constructor registers four
 * handlers. Option selections and functions-menu requests raised by the view are re-announced
 * unchanged to the application. A submenu request from the application makes the view show the
 * submenu with the model's terminal data. A finish event announces LoginSuccessfulEvent only while
 * the view is showing. Event classes are resolved by name once and cached in static fields that
 * all instances share.
 */
package com.norvimex.bridge.liverpool.pos.messages.additionaldata;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuFinishEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuRequestEvent;
import com.norvimex.bridge.liverpool.pos.models.IAdditionalSubMenuModel;
import com.norvimex.bridge.liverpool.pos.query.events.ShowFunctionsMenuEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;

public class AdditionalSubMenuPresenter extends Presenter {

    public AdditionalSubMenuPresenter(IMvpApplication app, IModel model, IView view) {
        super(app, model, view);
        // Each registration follows the same lazy pattern: if the cached Class is null, it is
        // loaded through loadClass and stored, otherwise the cached one is reused. The handler
        // then casts the event and dispatches to the matching handleEvent overload.
        view().whenOptionSelected(new EventHandler(optionSelectedEventClass == null ? (optionSelectedEventClass = loadClass("com.norvimex.bridge.pos.selection.events.OptionSelectedEvent")) : optionSelectedEventClass) {
            public void handle(Event e) {
                AdditionalSubMenuPresenter.this.handleEvent((OptionSelectedEvent) e);
            }

        });
        view().whenShowFunctionsMenu(new EventHandler(showFunctionsMenuEventClass == null ? (showFunctionsMenuEventClass = loadClass("com.norvimex.bridge.liverpool.pos.query.events.ShowFunctionsMenuEvent")) : showFunctionsMenuEventClass) {
            public void handle(Event e) {
                AdditionalSubMenuPresenter.this.handleEvent((ShowFunctionsMenuEvent) e);
            }

        });
        app().whenAdditionalSubMenuRequestEvent(new EventHandler(additionalSubMenuRequestEventClass == null ? (additionalSubMenuRequestEventClass = loadClass("com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuRequestEvent")) : additionalSubMenuRequestEventClass) {
            public void handle(Event e) {
                AdditionalSubMenuPresenter.this.handleEvent((AdditionalSubMenuRequestEvent) e);
            }

        });
        app().whenAdditionalSubMenuFinish(new EventHandler(additionalSubMenuFinishEventClass == null ? (additionalSubMenuFinishEventClass = loadClass("com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuFinishEvent")) : additionalSubMenuFinishEventClass) {
            public void handle(Event e) {
                AdditionalSubMenuPresenter.this.handleEvent((AdditionalSubMenuFinishEvent) e);
            }

        });
    }

    /**
     * view() and app() are already cast in the constructor, but this cast first runs on a submenu
     * request, so a model of the wrong type fails only then.
     */
    protected IAdditionalSubMenuModel model() {
        return ((IAdditionalSubMenuModel) (getModel()));
    }

    protected IAdditionalSubMenuView view() {
        return ((IAdditionalSubMenuView) (getView()));
    }

    protected IBridgePosMvpApplicationLiverpool app() {
        return ((IBridgePosMvpApplicationLiverpool) (getApp()));
    }

    protected void handleEvent(AdditionalSubMenuRequestEvent event) {
        // Terminal data is read from the model on every request rather than cached.
        view().showSubmenu(event.getType(), model().getTerminalRepresentation(), event);
    }

    protected void handleEvent(AdditionalSubMenuFinishEvent event) {
        // The guard makes a finish event do nothing when the submenu is not visible, so
        // LoginSuccessfulEvent follows only a submenu that was open.
        if (view().isShowing()) {
            app().announce(new LoginSuccessfulEvent());
        }
    }

    /**
     * Passes on the same event object, unchanged.
     */
    protected void handleEvent(OptionSelectedEvent event) {
        app().announce(event);
    }

    protected void handleEvent(ShowFunctionsMenuEvent event) {
        app().announce(event);
    }

    /**
     * Static caches, filled on first construction and reused by later instances.
     */
    static Class optionSelectedEventClass;
    static Class showFunctionsMenuEventClass;
    static Class additionalSubMenuRequestEventClass;
    static Class additionalSubMenuFinishEventClass;

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, keeping it as the cause, so a missing
     * class fails the constructor with an Error rather than a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
