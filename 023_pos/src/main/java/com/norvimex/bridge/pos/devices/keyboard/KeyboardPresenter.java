/*
 * Relays keyboard events to the application without a view. The constructor registers handlers on
 * the model for data, status, error, printer-command and device-error events, and one on the
 * application for text-field focus. Each handler casts the incoming Event and calls the matching
 * handleEvent overload, which passes the event to app().announce unchanged. Each event Class is
 * looked up by name only when its static field is still null, and is then kept for every later
 * KeyboardPresenter. Keyboard exception and electronic audit events get no handler.
 */
package com.norvimex.bridge.pos.devices.keyboard;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.events.KeyboardDataOccurredEvent;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.AbstractDevicePresenter;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.keyboard.events.KeyboardErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.keyboard.events.KeyboardStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.keyboard.events.TextFieldFocusedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;

/**
 * Keyboard Device  presenter
 * 
 * @file KeyboardPresenter.java
 */

public class KeyboardPresenter extends AbstractDevicePresenter
{

public KeyboardPresenter(IBridgePosMvpApplication app , IKeyboardModel keyboardModel)
    {
        // NULL_VIEW means the presenter has no view. The base class keeps app and model, and app()
        // and model() read them back from there.
        super(app, keyboardModel, NULL_VIEW);
        // The ternary loads the Class on first construction and stores it in the static field, so
        // later instances reuse it. The handler's cast throws ClassCastException if an event of
        // another type is delivered to it.
        keyboardModel.whenKeyboardDataOccurred(new EventHandler(keyboardDataOccurredEventClass == null ? keyboardDataOccurredEventClass = loadClass("com.norvimex.bridge.mvp.events.KeyboardDataOccurredEvent"): keyboardDataOccurredEventClass ) {
            @Override
            public void handle(Event event)
            {
                // The cast chooses the KeyboardDataOccurredEvent overload at compile time, so each
                // registration reaches exactly one handleEvent method.
                KeyboardPresenter.this.handleEvent((KeyboardDataOccurredEvent)event);
            }
        });

        keyboardModel.whenKeyboardStatusUpdated(new EventHandler(keyboardStatusUpdatedEventClass == null ? keyboardStatusUpdatedEventClass = loadClass("com.norvimex.bridge.pos.devices.keyboard.events.KeyboardStatusUpdatedEvent"): keyboardStatusUpdatedEventClass ) {
            @Override
            public void handle(Event event)
            {
                KeyboardPresenter.this.handleEvent((KeyboardStatusUpdatedEvent)event);
            }
        });

        // KeyboardErrorOccurredEvent extends DeviceErrorEvent, but it arrives through its own
        // registration and overload, separately from the whenDeviceError handler below.
        keyboardModel.whenKeyboardErrorOccurred(new EventHandler(keyboardErrorOccurredEventClass == null ? keyboardErrorOccurredEventClass = loadClass("com.norvimex.bridge.pos.devices.keyboard.events.KeyboardErrorOccurredEvent"): keyboardErrorOccurredEventClass ) {
            @Override
            public void handle(Event event)
            {
                KeyboardPresenter.this.handleEvent((KeyboardErrorOccurredEvent)event);
            }
        });

        //whenKeyboardException not configured for be handled

        keyboardModel.whenExecutePOSPrinterCommand(new EventHandler(executePOSPrinterCommandEventClass == null ? executePOSPrinterCommandEventClass = loadClass("com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent"): executePOSPrinterCommandEventClass ) {
            @Override
            public void handle(Event event)
            {
                KeyboardPresenter.this.handleEvent((ExecutePOSPrinterCommandEvent)event);
            }
        });

        //whenElectronicAudit not configured for be handled

        keyboardModel.whenDeviceError(new EventHandler(deviceErrorEventClass == null ? deviceErrorEventClass = loadClass("com.norvimex.bridge.pos.devices.DeviceErrorEvent"): deviceErrorEventClass ) {
            @Override
            public void handle(Event event)
            {
                KeyboardPresenter.this.handleEvent((DeviceErrorEvent)event);
            }
        });
        

        // This handler is registered on the application rather than the model. The focus event is
        // therefore received from the app and announced back to it through app().
        app.whenTextFieldFocused(new EventHandler(textFieldFocusedEventClass == null ? textFieldFocusedEventClass = loadClass("com.norvimex.bridge.pos.devices.keyboard.events.TextFieldFocusedEvent"): textFieldFocusedEventClass ) {
            @Override
            public void handle(Event event)
            {
                KeyboardPresenter.this.handleEvent((TextFieldFocusedEvent)event);
            }
        });

        
    }

    private IKeyboardModel model(){
        return (IKeyboardModel)getModel();
    }

    /**
     * Casts the stored application back to the interface that was passed to the constructor, so
     * the cast matches that instance.
     */
    private IBridgePosMvpApplication app(){
        return (IBridgePosMvpApplication)getApp();
    }


    
    
    /**
     * Every overload forwards its argument object unchanged, so app listeners receive the same
     * instance the model raised.
     */
    protected void handleEvent(KeyboardDataOccurredEvent keyboardDataOccurredEvent) {
        app().announce(keyboardDataOccurredEvent);
    }    
    
    protected void handleEvent(KeyboardStatusUpdatedEvent keyboardStatusUpdatedEvent) {
        app().announce(keyboardStatusUpdatedEvent);
    }    
    
    protected void handleEvent(KeyboardErrorOccurredEvent keyboardErrorOccurredEvent) {
        app().announce(keyboardErrorOccurredEvent);
    }    
    
    
    protected void handleEvent(ExecutePOSPrinterCommandEvent executePOSPrinterCommandEvent) {
        app().announce(executePOSPrinterCommandEvent);
    }    
    
    protected void handleEvent(DeviceErrorEvent deviceErrorEvent) {
        app().announce(deviceErrorEvent);
    }    
    
    protected void handleEvent(TextFieldFocusedEvent textFieldFocusedEvent) {
        app().announce(textFieldFocusedEvent);
    }

    // Resolves an event class by name; a missing class is reported as NoClassDefFoundError
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // initCause keeps the ClassNotFoundException as the cause. The cast is needed because
            // initCause is declared to return Throwable.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }


    /**
     * These fields stay null until the first constructor call fills them. They belong to this
     * class alone, apart from MICRPresenter's fields of the same names.
     */
    static Class keyboardDataOccurredEventClass;
    static Class keyboardStatusUpdatedEventClass;
    static Class keyboardErrorOccurredEventClass;
    static Class executePOSPrinterCommandEventClass;
    static Class deviceErrorEventClass;
    static Class textFieldFocusedEventClass;
}/* end of class KeyboardPresenter */
