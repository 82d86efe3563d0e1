/*
 * Binds one model and one view to the application by subscribing handlers in the constructor.
 * Notifications from the model and view, and screen-saver enable and disable events from the view,
 * are all passed to app.announce. Keyboard data raised through the app reaches the view only when
 * the view implements IKeyboardManageableView and is showing. Event class objects are looked up by
 * name on first use and cached in static fields that every presenter shares. Subclasses can
 * override the handleEvent overloads to change where each event goes.
 */
package com.norvimex.bridge.mvp;

import com.norvimex.bridge.mvp.events.KeyboardDataOccurredEvent;
import com.norvimex.bridge.mvp.events.NotificationEvent;
import com.norvimex.bridge.mvp.events.ScreenSaverDisableEvent;
import com.norvimex.bridge.mvp.events.ScreenSaverEnableEvent;

public abstract class Presenter {
    /**
     * Shared null-object instances that subclasses can use in place of a real view or model.
     */
    protected static final NullView NULL_VIEW = new NullView();
    protected static final NullModel NULL_MODEL = new NullModel();

    protected IMvpApplication app;
    private IModel model;
    private IView view;

    // Class references resolved by name on first use.
    static Class keyboardManageableViewClass;
    static Class keyboardDataOccurredEventClass;
    static Class notificationEventClass;
    static Class screenSaverDisableEventClass;
    static Class screenSaverEnableEventClass;
	
	public Presenter(IMvpApplication app, IModel m, IView v) {  
		this.app = app;
		this.model = m;
		this.view = v;
		// A null view skips every view-related subscription, so keyboard, notification and
		// screen-saver handlers exist only when a view was given.
		if (v != null && (keyboardManageableViewClass == null ?
                (keyboardManageableViewClass = loadClass("com.norvimex.bridge.mvp.IKeyboardManageableView")) :
                keyboardManageableViewClass).isAssignableFrom(v.getClass()))
        {
            // The keyboard handler is registered with the app, not the view, so keyboard events
            // come from the application.
            app.whenKeyboardDataOccurred(new EventHandler(keyboardDataOccurredEventClass == null ?
                    (keyboardDataOccurredEventClass = loadClass("com.norvimex.bridge.mvp.events.KeyboardDataOccurredEvent")):
                    keyboardDataOccurredEventClass) {
                @Override
                public void handle(Event e) {
                    handleEvent((KeyboardDataOccurredEvent)e);
                }
            });
        }
		// A null model simply gets no notification subscription.
		if (m != null) {
			m.whenNotification(new EventHandler(notificationEventClass == null ?
                    (notificationEventClass = loadClass("com.norvimex.bridge.mvp.events.NotificationEvent")):
                    notificationEventClass) {
                @Override
                public void handle(Event e) {
                    handleEvent((NotificationEvent)e);
                }
            });
		}
		if (v != null) {
			// Uses the same cached NotificationEvent class as the model's handler, whichever
			// lookup ran first.
			v.whenNotification(new EventHandler(notificationEventClass == null ?
                    (notificationEventClass = loadClass("com.norvimex.bridge.mvp.events.NotificationEvent")):
                    notificationEventClass) {
                @Override
                public void handle(Event e) {
                    handleEvent((NotificationEvent)e);
                }
            });
            v.whenScreenSaverDisabled(new EventHandler(screenSaverDisableEventClass == null ?
                    (screenSaverDisableEventClass = loadClass("com.norvimex.bridge.mvp.events.ScreenSaverDisableEvent")):
                    screenSaverDisableEventClass) {
                @Override
                public void handle(Event e) {
                    handleEvent((ScreenSaverDisableEvent)e);
                }
            });
            v.whenScreenSaverEnabled(new EventHandler(screenSaverEnableEventClass == null ?
                    (screenSaverEnableEventClass = loadClass("com.norvimex.bridge.mvp.events.ScreenSaverEnableEvent")):
                    screenSaverEnableEventClass) {
                @Override
                public void handle(Event e) {
                    handleEvent((ScreenSaverEnableEvent)e);
                }
            });
		}
	}

	/**
	 * The view must be non-null here, because the constructor accepts null and does not replace
	 * it.
	 */
	public void showView() {
		view.show();
	}
	
	protected IModel getModel() { return model; }
	protected IView getView() { return view; }
	protected IMvpApplication getApp() { return app; }
	
	/**
	 * The key is applied and the event consumed only while the view is showing; a hidden view
	 * leaves the event unconsumed.
	 */
	protected void handleEvent(KeyboardDataOccurredEvent event) {
		if (view.isShowing()) {
			view.processKey(event.getValue());
			event.consume();
		}
	}
	
	protected void handleEvent(NotificationEvent e) {
		app.announce(e);
	}
	
	protected void handleEvent(ScreenSaverDisableEvent e) {
		app.announce(e);
	}
	
	protected void handleEvent(ScreenSaverEnableEvent e) {
		app.announce(e);
	}

    /**
     * A missing class is rethrown as the unchecked NoClassDefFoundError with the
     * ClassNotFoundException as its cause, so callers such as the constructor need no throws
     * clause.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }   
}
