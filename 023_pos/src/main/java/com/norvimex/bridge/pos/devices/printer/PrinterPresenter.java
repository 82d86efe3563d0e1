/*
 * Joins a printer model to the application in both directions. The constructor registers handlers
 * so that device errors, printer exceptions and electronic audit events from the model are
 * announced again to the application. It also registers a handler that passes
 * ExecutePrinterCommandEvent requests from the application to the model's print method. Each
 * handler is keyed by an event Class object, which is looked up by name and cached in a static
 * field shared by all instances.
 */
package com.norvimex.bridge.pos.devices.printer;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.AbstractDevicePresenter;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.devices.printer.events.PrinterExceptionEvent;

/**
 * Presenter for all Printer models.
 */
public class PrinterPresenter extends AbstractDevicePresenter {
   

    public PrinterPresenter(IBridgePosMvpApplication app,
                            IPrinterModel model) {
        super(app, model, NULL_VIEW);

        
        // announcements from the model
    model.whenDeviceError(new EventHandler(deviceErrorEventClass==null?
                deviceErrorEventClass=loadClass("com.norvimex.bridge.pos.devices.DeviceErrorEvent"):deviceErrorEventClass) {
            public void handle(Event e) {
                PrinterPresenter.this.handleEvent((DeviceErrorEvent)e);
            }
        });        
       // When the first presenter is built each static field is still null, so loadClass fills it.
       // Later presenters reuse the cached Class.
       model.whenPrinterException(new EventHandler(printerExceptionEventClass==null?
        printerExceptionEventClass=loadClass("com.norvimex.bridge.pos.devices.printer.events.PrinterExceptionEvent"):printerExceptionEventClass) {
            public void handle(Event e) {
                // PrinterExceptionEvent extends DeviceErrorEvent, so this cast makes the compiler
                // choose the more specific handleEvent overload instead of the DeviceErrorEvent
                // one.
                PrinterPresenter.this.handleEvent((PrinterExceptionEvent)e);
            }
        });      
        model.whenElectronicAudit(new EventHandler(electronicAuditEventClass==null?
        electronicAuditEventClass=loadClass("com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent"):electronicAuditEventClass) {
            public void handle(Event e) {
                PrinterPresenter.this.handleEvent((ElectronicAuditEvent)e);
            }
        }); 

        // requests from the application
        app.whenExecutePrinterCommand(new EventHandler(executePrinterCommandEventClass==null?
        executePrinterCommandEventClass=loadClass("com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent"):executePrinterCommandEventClass) {
            public void handle(Event e) {
                PrinterPresenter.this.handleEvent((ExecutePrinterCommandEvent)e);
            }
        });

    }

    /**
     * The constructor takes only an IPrinterModel for the model it hands to the superclass, and
     * this cast relies on that.
     */
    private IPrinterModel printerModel() {
        return (IPrinterModel)getModel();
    }

    private IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication)getApp();
    }

    
    /**
     * The command goes to the model unchanged.
     */
    protected void handleEvent(ExecutePrinterCommandEvent event) {
        printerModel().print(event.getCommand());
    }

    protected void handleEvent(DeviceErrorEvent event) {
        app().announce(event);
    }
    
    protected void handleEvent(PrinterExceptionEvent event) {
        app().announce(event);
    }
    
    protected void handleEvent(ElectronicAuditEvent e) {
        app().announce(e);
    }      

    /**
     * Event classes, loaded by name on first use.
     */
    static Class deviceErrorEventClass;
    static Class printerExceptionEventClass;
    static Class electronicAuditEventClass;
    static Class executePrinterCommandEventClass;

    /**
     * Class.forName failure is rethrown as NoClassDefFoundError with the ClassNotFoundException as
     * its cause. A missing event class therefore surfaces as an Error while the constructor runs.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // initCause returns Throwable, hence the cast back to NoClassDefFoundError.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
