/*
 * Extends the base authorization presenter for scanner-driven screens. Claim and release requests
 * raised by the view are re-announced to the application, and scanned data from the application is
 * passed to the view only while the view reports its scanner as active. Authorization requests are
 * shown through the view's own message method instead of the inherited handling. The constructor
 * registers all three handlers right after the base constructor, using the view cast to the
 * Liverpool view interface.
 */
package com.norvimex.bridge.liverpool.pos.presenters;

import com.norvimex.bridge.liverpool.pos.messages.authorization.IAuthorizationLiverpoolView;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationPresenter;
import com.norvimex.bridge.pos.messages.authorization.IAuthorizationModel;
import com.norvimex.bridge.pos.messages.authorization.IAuthorizationView;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.transaction.events.ScannerClaimBySerialNumberEvent;

public class AuthorizationLiverpoolPresenter extends AuthorizationPresenter {

    public AuthorizationLiverpoolPresenter(
            IBridgePosMvpApplication app,
            IAuthorizationModel model,
            IAuthorizationView view) {

        super(app, model, view);

        // viewLvp() casts getView(), so a view that does not implement IAuthorizationLiverpoolView
        // makes construction fail with a ClassCastException.
        viewLvp()
                .whenClaimScanner(new EventHandler(ClaimScannerEvent.class) {
                    @Override
                    public void handle(Event event) {

                        handleEvent((ClaimScannerEvent) event);
                    }
                });
        viewLvp()
                .whenReleaseScanner(new EventHandler(ReleaseScannerEvent.class) {
                    @Override
                    public void handle(Event event) {

                        handleEvent((ReleaseScannerEvent) event);
                    }
                });
        // Scanner data is subscribed on the application rather than the view, so it arrives
        // whether or not this screen is showing; the handler below filters it.
        app
                .whenScannerDataOccurred(new EventHandler(ScannerDataOccurredEvent.class) {

            @Override
            public void handle(Event event) {
                handleEvent((ScannerDataOccurredEvent) event);
            }
        });
    }

    @Override
    protected IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication) getApp();
    }

    private IAuthorizationLiverpoolView viewLvp() {
        return (IAuthorizationLiverpoolView) getView();
    }

    /**
     * Re-announces the original claim first and then a new ScannerClaimBySerialNumberEvent, so
     * listeners receive the general claim before the serial-number claim.
     */
    protected void handleEvent(ClaimScannerEvent event) {

        app().announce(event);
        app().announce(new ScannerClaimBySerialNumberEvent());
    }

    protected void handleEvent(ReleaseScannerEvent event) {

        app().announce(event);
    }

    /**
     * Replaces the base behaviour entirely, so only the view's message display runs for this
     * request.
     */
    @Override
    protected void handleEvent(AuthorizationRequestEvent event) {

        // super.handleEvent(event) is not invoked
        viewLvp().showAuthorizationMessage(event);
    }

    protected void handleEvent(ScannerDataOccurredEvent event) {

        // Data arriving while the scanner is inactive is dropped, not queued; the bytes become a
        // String with the platform default charset.
        if (viewLvp().isScannerActive())
            viewLvp().processScannerDataOccurred(new String(event.getData()));
    }
}
