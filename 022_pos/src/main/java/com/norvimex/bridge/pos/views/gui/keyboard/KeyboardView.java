/*
 * Base class of the keyboard-device views: it registers handlers for the text-field-focus event
 * and gives subclasses classForName. That helper loads an event class by name once and caches it
 * in a static field. The text-field accessors keep nothing, so getActualTextField always returns
 * null.
 */
package com.norvimex.bridge.pos.views.gui.keyboard;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.keyboard.IKeyboardView;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.views.gui.AbstractView;

public abstract class KeyboardView extends AbstractView implements IKeyboardView {
	public KeyboardView(POSInterfaceFacade posCommunicator) {
        super(posCommunicator);
    }

	/**
	 * Null until the first call to whenTextFieldFocused, which loads the class and stores it here
	 * for later registrations.
	 */
	static Class textFieldFocusedEventClass;

	public void whenTextFieldFocused(EventHandler eventHandler) {
		addEventHandler((textFieldFocusedEventClass == null ? textFieldFocusedEventClass = classForName("com.norvimex.bridge.pos.devices.keyboard.events.TextFieldFocusedEvent")
				: textFieldFocusedEventClass), eventHandler);
	}

	public Object getActualTextField() {
		return null;
	}

	public void requireFocus(Object object){
	}

	public void setActualTextField(Object object) {
	}

	// Loads an event class by name, failing with NoClassDefFoundError when it is missing
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// initCause returns Throwable, hence the cast. The ClassNotFoundException is kept as
			// the cause, so the missing class name appears in the stack trace.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
