/*
 * Routes events between the browser-services view, its model and the Liverpool application. The
 * constructor subscribes to all three, and each anonymous handler downcasts the Event and calls
 * the matching handleEvent overload. A service-browser request from the view or the app sends the
 * URL request to the model. A ShowBrowserEvent from the model or the app makes the view open the
 * browser, and a BrowserFinishedEvent makes it return to its callback. Scanner claim/release,
 * errors, additional-data requests and scanner data are announced to the app, and scan data from
 * the app is pushed into the view.
 */
package com.norvimex.bridge.liverpool.pos.presenters.services;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.browser.IBrowserServicesView;
import com.norvimex.bridge.liverpool.pos.browser.events.BrowserFinishedEvent;
import com.norvimex.bridge.liverpool.pos.browser.events.GetServiceBrowserEvent;
import com.norvimex.bridge.liverpool.pos.browser.events.ShowBrowserEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ScanDataBrowserEvent;
import com.norvimex.bridge.liverpool.pos.models.services.IBrowserServicesModel;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;

import java.util.HashMap;

public class BrowserServicePresenter extends Presenter {

    public BrowserServicePresenter(
            IMvpApplication app,
            IModel model,
            IView view) {
        super(app, model, view);
        // Each registration resolves its event class lazily: if the static field is still null,
        // loadClass looks the class up by name and stores it, so later registrations reuse the
        // cached Class. The handle body assumes the delivered event is a GetServiceBrowserEvent,
        // because the cast fails otherwise.
        view().whenGetServiceBrowser(new EventHandler(getServiceBrowserEventClass == null ? (getServiceBrowserEventClass = loadClass("com.norvimex.bridge.liverpool.pos.browser.events.GetServiceBrowserEvent")) : getServiceBrowserEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((GetServiceBrowserEvent) e);
            }
        });
        // A claim from the view is announced to the app and turns the view's scanner state on.
        view().whenClaimScanner(new EventHandler(claimScannerEventClass == null ? (claimScannerEventClass = loadClass("com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent")) : claimScannerEventClass) {
            public void handle(Event e) {
                handleEvent((ClaimScannerEvent) e);
            }
        });
        // Errors from the view and from the model (see below) go through the same overload, which
        // only relays them to the app.
        view().whenErrorOccurred(new EventHandler(errorOccurredEventClass == null ? (errorOccurredEventClass = loadClass("com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent")) : errorOccurredEventClass) {
            public void handle(Event e) {
                handleEvent((ErrorOccurredEvent) e);
            }
        });
        // Release is subscribed on both the view and the model. Either source announces to the app
        // and turns the view's scanner state off.
        view().whenReleaseScanner(new EventHandler(releaseScannerEventClass == null ? (releaseScannerEventClass = loadClass("com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent")) : releaseScannerEventClass) {
            public void handle(Event e) {
                handleEvent((ReleaseScannerEvent) e);
            }
        });
        model().whenReleaseScanner(new EventHandler(releaseScannerEventClass == null ? (releaseScannerEventClass = loadClass("com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent")) : releaseScannerEventClass) {
            public void handle(Event e) {
                handleEvent((ReleaseScannerEvent) e);
            }
        });
        // ShowBrowserEvent is accepted from the model and also from the app further down, and both
        // paths use one overload.
        model().whenShowBrowserEvent(new EventHandler(showBrowserEventClass == null ? (showBrowserEventClass = loadClass("com.norvimex.bridge.liverpool.pos.browser.events.ShowBrowserEvent")) : showBrowserEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((ShowBrowserEvent) e);
            }
        });
        // The model's requests for additional data are not handled here; they are re-announced to
        // the app.
        model().whenAdditionalDataEvent(new EventHandler(additionalDataRequestEventClass == null ? (additionalDataRequestEventClass = loadClass("com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent")) : additionalDataRequestEventClass) {
            public void handle(Event e) {
                handleEvent((AdditionalDataRequestEvent) e);
            }
        });
        // When the model reports the browser is finished, the view is told to return to its
        // callback.
        model().whenBrowserFinishedEvent(new EventHandler(browserFinishedEventClass == null ? (browserFinishedEventClass = loadClass("com.norvimex.bridge.liverpool.pos.browser.events.BrowserFinishedEvent")) : browserFinishedEventClass) {
            public void handle(Event e) {
                handleEvent((BrowserFinishedEvent) e);
            }
        });
        model().whenErrorOccurred(new EventHandler(errorOccurredEventClass == null ? (errorOccurredEventClass = loadClass("com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent")) : errorOccurredEventClass) {
            public void handle(Event e) {
                handleEvent((ErrorOccurredEvent) e);
            }
        });
        app().whenShowBrowserEvent(new EventHandler(showBrowserEventClass == null ? (showBrowserEventClass = loadClass("com.norvimex.bridge.liverpool.pos.browser.events.ShowBrowserEvent")) : showBrowserEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((ShowBrowserEvent) e);
            }
        });
        // The app can start the same service-browser flow as the view, through the same overload.
        app().whenGetServiceBrowserEvent(new EventHandler(getServiceBrowserEventClass == null ? (getServiceBrowserEventClass = loadClass("com.norvimex.bridge.liverpool.pos.browser.events.GetServiceBrowserEvent")) : getServiceBrowserEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((GetServiceBrowserEvent) e);
            }
        });
        // Scan data coming from the app is pushed into the browser view.
        app().whenScanDataBrowser(new EventHandler(scanDataBrowserEventClass == null ? (scanDataBrowserEventClass = loadClass("com.norvimex.bridge.liverpool.pos.models.events.ScanDataBrowserEvent")) : scanDataBrowserEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((ScanDataBrowserEvent) e);
            }
        });
        // Raw scanner data from the view is announced to the app unchanged.
        view().whenScannerDataOccurredEvent(new EventHandler(scannerDataOccurredEventClass == null ? (scannerDataOccurredEventClass = loadClass("com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent")) : scannerDataOccurredEventClass) {
            public void handle(Event e) {
                handleEvent((ScannerDataOccurredEvent) e);
            }
        });
    }

    protected void handleEvent(ScannerDataOccurredEvent e) {
        app().announce(e);
    }

    protected void handleEvent(ErrorOccurredEvent e) {
        app().announce(e);
    }

    /**
     * These narrowing accessors cast the base getters. The constructor calls all three, so a
     * mismatched app, model or view fails with ClassCastException while the presenter is being
     * built.
     */
    protected IBridgePosMvpApplicationLiverpool app() {
        return (IBridgePosMvpApplicationLiverpool) getApp();
    }

    protected IBrowserServicesView view() {
        return (IBrowserServicesView) getView();
    }

    protected IBrowserServicesModel model() {
        return (IBrowserServicesModel) getModel();
    }

    /**
     * Sets the view's hidden callback before asking the model, then passes the service id, a new
     * empty parameter map, the URL and the URL data. Nothing is returned here; the presenter
     * reacts later to the model's ShowBrowserEvent, BrowserFinishedEvent or ErrorOccurredEvent.
     */
    protected void handleEvent(GetServiceBrowserEvent event) {
        view().onPopupHidden(event.getOnHiddenCallback());
        model().getUrlBrowser(event.getServiceId(), new HashMap(), event.getUrl(), event.getUrlData());
    }

    protected void handleEvent(ShowBrowserEvent event) {
        // Unlike the request path, a null hidden callback is skipped here, so the view's
        // onPopupHidden is never called with null from this handler.
        if (event.getOnHiddenCallback() != null) view().onPopupHidden(event.getOnHiddenCallback());
        view().showBrowser(event.getUrlData(), event.getUrl(), event.getResponseField(), event.getCallback());
    }

    protected void handleEvent(AdditionalDataRequestEvent event) {
        app().announce(event);
    }

    protected void handleEvent(BrowserFinishedEvent event) {
        view().returnToCallBack();
    }

    /**
     * The app is told first, and the view's scanner flag is set only after announce returns.
     */
    protected void handleEvent(ClaimScannerEvent e) {
        getApp().announce(e);
        view().setScannerActive(true);
    }

    protected void handleEvent(ReleaseScannerEvent e) {
        getApp().announce(e);
        view().setScannerActive(false);
    }

    protected void handleEvent(ScanDataBrowserEvent e) {
        // The view receives both the data and its type, so it can interpret the scan itself.
        view().scannData(e.getData(), e.getDataType());
    }

    // Event classes, loaded by name on first use and cached
    static Class getServiceBrowserEventClass;
    static Class claimScannerEventClass;
    static Class errorOccurredEventClass;
    static Class releaseScannerEventClass;
    static Class showBrowserEventClass;
    static Class additionalDataRequestEventClass;
    static Class browserFinishedEventClass;
    static Class scanDataBrowserEventClass;
    static Class scannerDataOccurredEventClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * original as cause. This lets the lookup sit inside the constructor's conditional expressions
     * without try/catch. A missing class therefore aborts construction of the presenter.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(e);
            throw error;
        }
    }
}
