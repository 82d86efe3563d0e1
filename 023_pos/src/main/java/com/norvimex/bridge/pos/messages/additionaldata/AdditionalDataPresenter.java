/*
 * Connects the additional-data popup to its model and to the application. The constructor
 * registers handlers for view events (scanner claim and release, accept, cancel, seller and
 * serialized-unit searches) and application events (data requests, screensaver start, scanner
 * data). A request stores the caller's callback in the model; a later accept or cancel makes the
 * model process or cancel it, clears it, and re-announces the event. Requests whose first field is
 * serializedUnitCode fetch the first stock page before showing, and show nothing when no units
 * come back. Event classes are resolved by name once and cached in static fields.
 */
package com.norvimex.bridge.pos.messages.additionaldata;

import com.norvimex.bridge.bcore.business.representations.StockSerializedUnitRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataAcceptedEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataCanceledEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.FindSellersEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.FindSerializedUnitsEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;
import com.norvimex.bridge.pos.transaction.events.ScannerClaimBySerialNumberEvent;
import com.norvimex.bridge.pos.transaction.events.ScannerReleaseBySerialNumberEvent;

public class AdditionalDataPresenter extends Presenter {

    public AdditionalDataPresenter(IBridgePosMvpApplication theApplication,
                                   IAdditionalDataModel theModel,
                                   IAdditionalDataView theView) {
        super(theApplication, theModel, theView);

        // Each registration resolves its event class lazily: the static field is filled through
        // classForName on first use and reused by every later presenter instance. The handler
        // casts the incoming event to its concrete type so the matching handleEvent overload is
        // chosen.
        theView.whenClaimScanner(new EventHandler(claimScannerEventClass == null ?
            (claimScannerEventClass = classForName("com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent")) : claimScannerEventClass) {

            @Override
            public void handle(Event theParameter) {
                handleEvent((ClaimScannerEvent) theParameter);
            }
        });

        theView.whenReleaseScanner(new EventHandler(releaseScannerEventClass == null ?
            (releaseScannerEventClass = classForName("com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent")) : releaseScannerEventClass) {

            @Override
            public void handle(Event theParameter) {
                handleEvent((ReleaseScannerEvent) theParameter);
            }
        });

        theView.whenScannerClaimBySerialNumber(new EventHandler(scannerClaimBySerialNumberEventClass == null ?
            (scannerClaimBySerialNumberEventClass = classForName("com.norvimex.bridge.pos.transaction.events.ScannerClaimBySerialNumberEvent")) : scannerClaimBySerialNumberEventClass) {

            @Override
            public void handle(Event theParameter) {
                handleEvent((ScannerClaimBySerialNumberEvent) theParameter);
            }
        });

        theView.whenScannerReleaseBySerialNumber(new EventHandler(scannerReleaseBySerialNumberEventClass == null ?
            (scannerReleaseBySerialNumberEventClass = classForName("com.norvimex.bridge.pos.transaction.events.ScannerReleaseBySerialNumberEvent")) : scannerReleaseBySerialNumberEventClass) {

            @Override
            public void handle(Event theParameter) {
                handleEvent((ScannerReleaseBySerialNumberEvent) theParameter);
            }
        });

        theView.whenAdditionalDataAccepted(new EventHandler(additionalDataAcceptedEventClass == null ?
            (additionalDataAcceptedEventClass = classForName("com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataAcceptedEvent")) : additionalDataAcceptedEventClass) {

            @Override
            public void handle(Event theParameter) {
                handleEvent((AdditionalDataAcceptedEvent) theParameter);
            }
        });

        theView.whenAdditionalDataCanceled(new EventHandler(additionalDataCanceledEventClass == null ?
            (additionalDataCanceledEventClass = classForName("com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataCanceledEvent")) : additionalDataCanceledEventClass) {

            @Override
            public void handle(Event theParameter) {
                handleEvent((AdditionalDataCanceledEvent) theParameter);
            }
        });

        theView.whenFindSellers(new EventHandler(findSellersEventClass == null ?
            (findSellersEventClass = classForName("com.norvimex.bridge.pos.messages.additionaldata.events.FindSellersEvent")) : findSellersEventClass) {

            public void handle(Event theEvent) {
                handleEvent((FindSellersEvent) theEvent);
            }
        });

        theView.whenFindSerializedUnits(new EventHandler(findSerializedUnitsEventClass == null ?
            (findSerializedUnitsEventClass = classForName("com.norvimex.bridge.pos.messages.additionaldata.events.FindSerializedUnitsEvent")) : findSerializedUnitsEventClass) {

            public void handle(Event theEvent) {
                handleEvent((FindSerializedUnitsEvent) theEvent);
            }
        });

        // From here on, handlers are registered on the application rather than the view.
        theApplication.whenAdditionalDataRequest(new EventHandler(additionalDataRequestEventClass == null ?
            (additionalDataRequestEventClass = classForName("com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent")) : additionalDataRequestEventClass) {

            public void handle(Event theEvent) {
                handleEvent((AdditionalDataRequestEvent) theEvent);
            }
        });

        theApplication.whenStartScreenSaver(new EventHandler(startScreenSaverEventClass == null ?
            (startScreenSaverEventClass = classForName("com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent")) : startScreenSaverEventClass) {

            public void handle(Event theEvent) {
                handleEvent((StartScreenSaverEvent) theEvent);
            }

        });

                // Scanner input is routed to the popup through processScannerDataOccurred.
                theApplication.whenScannerDataOccurred(new EventHandler(scannerDataOccurredEventClass == null ?
            (scannerDataOccurredEventClass = classForName("com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent")) : scannerDataOccurredEventClass) {

            @Override
            public void handle(Event theParameter) {
                handleEvent((ScannerDataOccurredEvent) theParameter);
            }
        });

    }

    /**
     * casts the view to
     * @return cast the view to  <code>{@link IAdditionalDataView}</code>
     */
    protected IAdditionalDataView view() {
        return (IAdditionalDataView) getView();
    }

    /**
     * casts the model to
     * @return casts the model to <code>{@link IAdditionalDataModel}</code>
     */
    protected IAdditionalDataModel model() {
        return (IAdditionalDataModel) getModel();
    }

    /**
     * casts the application to
     * @return cas application
     */
    protected IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication) getApp();
    }

    /**
     * The model first processes the entered data with the stored callback, then the callback is
     * cleared so the next request starts with none, and only then is the event re-announced to the
     * application.
     */
    protected void handleEvent(AdditionalDataAcceptedEvent theEvent) {
        model().processRequest(theEvent.getAdditionalData());
        model().setAdditionalDataCallback(null);
        app().announce(theEvent);
    }

    /**
     * Same order as acceptance: cancel through the stored callback, clear it, then re-announce.
     */
    protected void handleEvent(AdditionalDataCanceledEvent theEvent) {
        model().processRequestCancelation();
        model().setAdditionalDataCallback(null);
        app().announce(theEvent);
    }

    protected void handleEvent(AdditionalDataRequestEvent theEvent) {
        // The callback is stored before anything is shown so that a later accept or cancel can
        // reach it.
        model().setAdditionalDataCallback(theEvent.getCallback());

        AdditionalDataRepresentation request = theEvent.getRepresentation();
        // Only the first field request decides the branch, so the request needs at least one field
        // request or get(0) fails.
        if (((FieldRequestData) theEvent.getRepresentation().getFieldRequests().get(0)).getField().equals("serializedUnitCode")) {
            StockSerializedUnitRepresentation stock = null;
            try {
                // Search criteria are read from the request's additional parameters under fixed
                // keys and cast to String.
                String itemCode = (String) theEvent.getRepresentation().getAditionalParameters().get("itemCode");
                String storeCode = (String) theEvent.getRepresentation().getAditionalParameters().get("stockReservationStoreCode");
                String locaitonCode = (String) theEvent.getRepresentation().getAditionalParameters().get("stockReservationLocaltionCode");
                String revenueCenterCode = (String) theEvent.getRepresentation().getAditionalParameters().get("revenueCenterCode");
                String itemInventoryStateCode = (String) theEvent.getRepresentation().getAditionalParameters().get("itemInventoryStateCode");

                // The initial fetch always asks for page 0, using the page size the view reports.
                stock = model().findSerializedUnits(itemCode, storeCode, locaitonCode,
                                                    revenueCenterCode, itemInventoryStateCode, 0, view().serializedUnitsPerPages());

                // With a null or empty stock result nothing is shown, no event is announced, and
                // the popup callbacks are not attached in this branch.
                if (stock != null && !stock.getStockSerializedUnitData().isEmpty()) {
                    view().showAdditionalDataMessage(theEvent.getTitle(), request, stock);
                }
            }
            catch (BcBusinessException e) {
                // On a business error the error is announced first, then a scanner release so the
                // scanner is not left claimed for this request.
                app().announce(new ErrorOccurredEvent(e));
                app().announce(new ReleaseScannerEvent());
            }
        }
        else {
            // Shown and hidden callbacks are attached before the popup is displayed so they are in
            // place when it appears.
            view().onPopupShown(theEvent.getOnShownCallback());
            view().onPopupHidden(theEvent.getOnHiddenCallback());

            view().showAdditionalDataMessage(theEvent.getTitle(), request, theEvent.activeScanner());
        }
    }

    /**
     * A starting screensaver hides the popup only if it is currently showing; its stored callback
     * is left untouched.
     */
    protected void handleEvent(StartScreenSaverEvent theEvent) {
        if (view().isShowing()) {
            view().hide();
        }
    }

    /**
     * Page number and page size come from the event, and the seller page returned by the model
     * goes straight into the form.
     */
    private void handleEvent(FindSellersEvent theEvent) {
        view().updateForm(model().findSellers(theEvent.getPageNumber(), theEvent.getItemsPerPage()));
    }

    /**
     * Fetches the requested page of serialized units; for example, a search returning an empty
     * page leaves the view unchanged, while a page with units refreshes the form and shows the
     * popup.
     */
    protected void handleEvent(FindSerializedUnitsEvent theEvent) {
        try {
            StockSerializedUnitRepresentation stock = model().findSerializedUnits(
                theEvent.getItemCode(), theEvent.getStoreCode(), theEvent.getLocationCode(),
                theEvent.getRevenueCenterCode(), theEvent.getItemInventoryStateCode(),
                theEvent.getPageNumber(), theEvent.getItemsPerPage());

            if (stock != null && !stock.getStockSerializedUnitData().isEmpty()) {
                view().updateForm(stock);

                view().show();
            }
        }
        catch (BcBusinessException e) {
            // On a business error the popup is hidden before the error is announced, so the error
            // message is not covered by it.
            view().hide();

            app().announce(new ErrorOccurredEvent(e));
        }
    }

    /**
     * The claim is relayed first, followed by a serial-number scanner claim, in that order.
     */
    protected void handleEvent(ClaimScannerEvent theEvent) {
        app().announce(theEvent);
        app().announce(new ScannerClaimBySerialNumberEvent());
    }

    /**
     * Relayed to the application unchanged.
     */
    protected void handleEvent(ReleaseScannerEvent theEvent) {
        app().announce(theEvent);
    }

    /**
     * Relayed to the application unchanged.
     */
    protected void handleEvent(ScannerClaimBySerialNumberEvent theEvent) {
        app().announce(theEvent);
    }

    /**
     * Relayed to the application unchanged.
     */
    protected void handleEvent(ScannerReleaseBySerialNumberEvent theEvent) {
        app().announce(theEvent);
    }

    protected void handleEvent(ScannerDataOccurredEvent theEvent) {
        // The scanner payload is converted to a String before it is handed to the view.
        view().processScannerDataOccurred(new String(theEvent.getData()));
    }


    /**
     * Cached event classes shared by all presenter instances; each stays null until the
     * constructor first resolves it.
     */
    static Class claimScannerEventClass;
    static Class releaseScannerEventClass;
    static Class scannerClaimBySerialNumberEventClass;
    static Class scannerReleaseBySerialNumberEventClass;
    static Class additionalDataAcceptedEventClass;
    static Class additionalDataCanceledEventClass;
    static Class findSellersEventClass;
    static Class findSerializedUnitsEventClass;
    static Class additionalDataRequestEventClass;
    static Class startScreenSaverEventClass;
    static Class scannerDataOccurredEventClass;

    /**
     * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError carrying the cause, so the
     * lookup can sit inside the constructor's field expressions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
