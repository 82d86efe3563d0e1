/*
 * Shows device status and error popups. On a printer status update from the app, the popup is
 * hidden when everything is OK; otherwise it shows a localized title and the message for the first
 * failing check. Device errors from the model or the app are queued in the model while a message
 * is already on screen, and are shown directly otherwise. A show request with no message advances
 * the model's queue and hides the popup when the model reports nothing further.
 */
package com.norvimex.bridge.pos.messages.devices;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.ShowDeviceErrorEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.FiscalPrinterStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterStatusUpdatedEvent;

public class DeviceMessagePresenter extends Presenter {
    
    public DeviceMessagePresenter(IBridgePosMvpApplication app, IDeviceMessageModel model, IDeviceMessageView view) {
        
        super(app, model, view);
        
        // Show requests arrive both from the view and from the model, and both go to the same
        // handler.
        view.whenShowDeviceError(new EventHandler(ShowDeviceErrorEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((ShowDeviceErrorEvent) e);
            }

        });
        
        model.whenShowDeviceError(new EventHandler(ShowDeviceErrorEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((ShowDeviceErrorEvent) e);
            }
        });
        
        model.whenDeviceError(new EventHandler(DeviceErrorEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((DeviceErrorEvent) e);
            }
        });
        
        app.whenPOSPrinterStatusUpdated(new EventHandler(POSPrinterStatusUpdatedEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((POSPrinterStatusUpdatedEvent) e);
            }
        });
        
        app.whenFiscalPrinterStatusUpdated(new EventHandler(FiscalPrinterStatusUpdatedEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((FiscalPrinterStatusUpdatedEvent) e);
            }
        });
        
        app.whenDeviceError(new EventHandler(DeviceErrorEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((DeviceErrorEvent) e);
            }
        });
        
        // MSR errors are shown like any other device error
        app.whenMSRErrorOccured(new EventHandler(MSRErrorOccurredEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((DeviceErrorEvent) e);
            }
        });
    }

    
    private IDeviceMessageView view() {
        return (IDeviceMessageView) getView();
    }
    
    private IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication) getApp();
    }
    
    private IDeviceMessageModel model() {
        return (IDeviceMessageModel) getModel();
    }
    
    
    
    /**
     * Checks run in a fixed priority: with the cover open and the receipt paper out, only the
     * cover open message is shown. Keys are resolved through Messages before display.
     */
    protected void handleEvent(POSPrinterStatusUpdatedEvent event) {

        if (event.isAllOK()) {
            view().hide();
        } else {
            String message = "";

            if (!event.isCoverOK()) {
                message = "error.posprinter.coverOpen";
            } else if (!event.isReceiptPaperOK()) {
                message = "error.posprinter.outOfReceiptPaper";
            } else if (!event.isJournalPaperOK()) {
                message = "error.posprinter.outOfJournalPaper";
            } else if (!event.isPowerOK()) {
                message = "error.posprinter.powerOff";
            }

            view().showMessage(Messages.get("error.posprinter.title"), Messages.get(message));
        }
    }
    
    /**
     * Unlike the POS printer there is no power check, and a printer error or a delayed command is
     * reported only when the cover and both papers are fine.
     */
    protected void handleEvent(FiscalPrinterStatusUpdatedEvent event) {
        if (event.isAllOK()) {
            view().hide();
        } else {
            String message = "";

            if (!event.isCoverOK()) {
                message = "error.fiscalprinter.coverOpen";
            } else if (!event.isReceiptPaperOK()) {
                message = "error.fiscalprinter.outOfReceiptPaper";
            } else if (!event.isJournalPaperOK()) {
                message = "error.fiscalprinter.outOfJournalPaper";
            } else if (event.isPrinterError()) {
                message = "error.fiscalprinter";
            } else if (event.isCommandDelayed()) {
                message = "error.fiscalprinter.commandDelayed";
            }

            view().showMessage(Messages.get("error.fiscalprinter.title"), Messages.get(message));
        }
    }
    
    /**
     * Queues the error while another message is visible so it does not replace that message;
     * otherwise shows it at once under the device initialization title.
     */
    protected void handleEvent(DeviceErrorEvent event) {
        if (view().isShowingMessage()) {
            model().enqueuedEvent(event);
        } else {
            view().showEnqueuedMessage(Messages.get("error.device.initialization.title"), event.getMessage());
        }
    }
    
    /**
     * A null message asks the model for the next queued error, and the popup is hidden only when
     * the model returns false. A non-null message is shown directly.
     */
    protected void handleEvent(ShowDeviceErrorEvent e) {
        if (e.getMessage() == null) {
            if (!model().getNextEnqueuedEvent()) {
                view().hide();
            }
        } else {
            view().showEnqueuedMessage(Messages.get("error.device.initialization.title"), e.getMessage());
        }
    }
    
}
