/*
 * Connects the additional-data prompt to the card, check, scanner and PIN pad devices and to the
 * application's event bus. The constructor registers one handler per event type on the application
 * or the view, and each handler passes its event to an overload of handleEvent. Most overloads
 * either re-announce the view's requests on the application bus or pass device data back into the
 * view. Device data reaches the view only while the view's matching activity flag (MSR, MICR,
 * scanner, PIN pad) is set, so those flags are the state shared between the view's requests and
 * the device callbacks. The model holds just the callback of the latest request.
 */
package com.norvimex.bridge.liverpool.pos.messages.additionaldata;

import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalListRepresentation;
import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.events.AdditionalDataInputCardEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataListRequestEvent;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceWarningEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.UpdateElectronicTicketEvent;
import com.norvimex.bridge.liverpool.pos.multipleOperation.events.ReturnFromMultipleOperationsEvent;
import com.norvimex.bridge.liverpool.pos.multipleOperation.events.ShowMultipleOperationsEvent;
import com.norvimex.bridge.liverpool.pos.multipleOperation.events.ShowMultipleSeveralOperationsEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.InitPaymentOnServiceAndExternalCardAuxEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.InitPaymentOnServiceAndExternalCardEvent;
import com.norvimex.bridge.liverpool.pos.query.events.AdditionalDataCancelPinpadEvent;
import com.norvimex.bridge.liverpool.pos.query.events.AdditionalDataFinishEvent;
import com.norvimex.bridge.liverpool.pos.utils.Utils;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.micr.events.ClaimMICREvent;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.micr.events.MICRErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.micr.events.ReleaseMICREvent;
import com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseMSREvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataPresenter;
import com.norvimex.bridge.pos.messages.additionaldata.IAdditionalDataModel;
import com.norvimex.bridge.pos.messages.additionaldata.IAdditionalDataView;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadResponseEvent;

import org.apache.log4j.Logger;

/**
 * The view passed in must also implement IAdditionalDataLiverpoolView, because viewLvp casts to it
 * and the constructor already calls viewLvp while registering handlers.
 */
public class AdditionalDataLiverpoolPresenter extends AdditionalDataPresenter {
    /**
     * One logger per instance, named after the runtime class.
     */
    private Logger logger = Logger.getLogger(getClass());

    public AdditionalDataLiverpoolPresenter(IBridgePosMvpApplicationLiverpool app,
                                            IAdditionalDataModel model,
                                            IAdditionalDataView view)
    {
        // viewLvp and appLvp read the view and application back through getView and getApp, so
        // every registration below depends on this call having run first.
        super(app, model, view);

        // Device data and errors arrive on the application bus, and each handler checks a view
        // flag before using them.
        app.whenMSRDataOccurred(
                new EventHandler(MSRDataOccurredEvent.class) {
                    @Override
                    public void handle(Event e) {
                        handleEvent((MSRDataOccurredEvent)e);
                    }
                }
        );

        app.whenMICRDataOccurred(
                new EventHandler(MICRDataOccurredEvent.class) {
                    @Override
                    public void handle(Event e) {
                        handleEvent((MICRDataOccurredEvent)e);
                    }
                }
        );

        app.whenMICRErrorOccurred(
                new EventHandler(MICRErrorOccurredEvent.class) {
                    @Override
                    public void handle(Event e) {
                        handleEvent((MICRErrorOccurredEvent)e);
                    }
                }
        );

        // Claim and release requests start in the view and are re-announced on the application
        // bus.
        view.whenClaimMSR(
                new EventHandler(ClaimMSREvent.class) {
                    @Override
                    public void handle(Event e) {
                        handleEvent((ClaimMSREvent)e);
                    }
                }
        );

        view.whenReleaseMSR(
                new EventHandler( ReleaseMSREvent.class) {
                    @Override
                    public void handle(Event e) {
                        handleEvent((ReleaseMSREvent)e);
                    }
                }
        );

        // From here on, registration goes through viewLvp. A view without the Liverpool interface
        // throws ClassCastException at this point, and none of the later handlers get registered.
        viewLvp().whenClaimMICR(
                new EventHandler(ClaimMICREvent.class) {
                    @Override
                    public void handle(Event e) {
                        handleEvent((ClaimMICREvent)e);
                    }
                }
        );

        viewLvp().whenReleaseMICR(
                new EventHandler( ReleaseMICREvent.class) {
                    @Override
                    public void handle(Event e) {
                        handleEvent((ReleaseMICREvent)e);
                    }
                }
        );

        viewLvp().whenReleaseScanner(
                new EventHandler( ReleaseScannerEvent.class) {
                    @Override
                    public void handle(Event e) {
                        handleEvent((ReleaseScannerEvent)e);
                    }
                }
        );

        viewLvp().whenPinpadReadCard(
                new EventHandler( PinpadReadCardEvent.class) {
                    @Override
                    public void handle(Event e) {
                        handleEvent((PinpadReadCardEvent)e);
                    }
                }
        );

        viewLvp().whenAdditionalDataRequest(
                new EventHandler(AdditionalDataRequestEvent.class) {
                    @Override
                    public void handle(Event e) {
                        handleEvent((AdditionalDataRequestEvent)e);
                    }
                }
        );

        viewLvp().whenPinpadCancel(
                new EventHandler(PinpadCancelEvent.class) {
                    @Override
                    public void handle(Event e) {
                        handleEvent((PinpadCancelEvent)e);
                    }
                }
        );

        // Announce replies come from the application, and only type 2 changes the view.
        appLvp().whenShowAnnounceMessage(
                new EventHandler(ShowAnnounceLiverpoolEvent.class) {
                    @Override
                    public void handle(Event e) {
                        handleEvent((ShowAnnounceLiverpoolEvent)e);
                    }
                }
        );
        viewLvp().whenErrorOccurred(
                new EventHandler(ErrorOccurredEvent.class) {
                    @Override
                    public void handle(Event e) {
                        handleEvent((ErrorOccurredEvent)e);
                    }
                }
        );
        // The pinpad response and the finish event are both registered through whenReadPinpadData,
        // each with its own event class.
        appLvp().whenReadPinpadData(
                new EventHandler(PinpadResponseEvent.class) {
                    @Override
                    public void handle(Event e) {
                        handleEvent((PinpadResponseEvent)e);
                    }
                }
        );
        appLvp().whenReadPinpadData(
                new EventHandler(AdditionalDataFinishEvent.class) {
                    @Override
                    public void handle(Event e) {
                        handleEvent((AdditionalDataFinishEvent)e);
                    }
                }
        );
        viewLvp().whenShowAnnounceWarning(
                new EventHandler(ShowAnnounceWarningEvent.class){
                    @Override
                    public void handle(Event e) {
                        handleEvent((ShowAnnounceWarningEvent)e);
                    }
                }
        );
        viewLvp().whenCloseWarningMessage(
                new EventHandler(CloseWarningMessageEvent.class) {
                    @Override
                    public void handle(Event e) {
                        handleEvent((CloseWarningMessageEvent)e);
                    }
                }
        );
        viewLvp().whenClaimScannerEvent(
                new EventHandler(ClaimScannerEvent.class){
                    @Override
                    public void handle(Event e) {
                        handleEvent((ClaimScannerEvent)e);
                    }
                }
        );
        appLvp().whenAdditionalDataListRequest(
                new EventHandler(AdditionalDataListRequestEvent.class) {
                    @Override
                    public void handle(Event e) {
                        handleEvent((AdditionalDataListRequestEvent)e);
                    }
                }
        );
        viewLvp().whenShowAnnounceLiverpool(
                new EventHandler(ShowMessageEvent.class){
                    @Override
                    public void handle(Event e) {
                        handleEvent((ShowMessageEvent)e);
                    }
                }
        );
        viewLvp().whenShowMultipleOperations(
                new EventHandler(ShowMultipleOperationsEvent.class) {
                    @Override
                    public void handle(Event e) {
                        handleEvent((ShowMultipleOperationsEvent)e);
                    }
                }
        );
        viewLvp().whenShowMultipleSeveralOperations(
                new EventHandler(ShowMultipleSeveralOperationsEvent.class){
                    @Override
                    public void handle(Event e) {
                        handleEvent((ShowMultipleSeveralOperationsEvent)e);
                    }
                }
        );
        viewLvp().whenFindPaymentOnServiceAndExternalCardEvent(
                new EventHandler(InitPaymentOnServiceAndExternalCardEvent.class){
                    @Override
                    public void handle(Event e) {
                        handleEvent((InitPaymentOnServiceAndExternalCardEvent)e);
                    }
                }
        );
        // EMV kit errors affect the view only while a PIN pad session is active.
        appLvp().whenShowError(
                new EventHandler(EmvKitShowErrorEvent.class){
                    @Override
                    public void handle(Event e) {
                        handleEvent((EmvKitShowErrorEvent)e);
                    }
                }
        );
        appLvp().whenReturnFromMultipleOperations(
                new EventHandler(ReturnFromMultipleOperationsEvent.class){
                    @Override
                    public void handle(Event e) {
                        handleEvent((ReturnFromMultipleOperationsEvent)e);
                    }
                }
        );
        appLvp().whenAdditionalDataInputCard(
                new EventHandler(AdditionalDataInputCardEvent.class){
                    @Override
                    public void handle(Event e){
                        handleEvent((AdditionalDataInputCardEvent)e);
                    }
                }
        );
        viewLvp().whenPinpadOnlyReadCard(
                new EventHandler( PinpadOnlyReadCardEvent.class) {
                    @Override
                    public void handle(Event e) {
                        handleEvent((PinpadOnlyReadCardEvent)e);
                    }
                }
        );
        viewLvp().whenUpdateElectronicTicket(
                new EventHandler(UpdateElectronicTicketEvent.class){
                    @Override
                    public void handle(Event e){
                        handleEvent((UpdateElectronicTicketEvent)e);
                    }
                }
        );
        // the PIN pad's answer to a cancel ends its read, as its answer to a confirm does
        appLvp().whenPinpadCancelResponse(
                new EventHandler(PinpadCancelResponseEvent.class){
                    @Override
                    public void handle(Event e){
                        // Clearing the flag makes later PinpadResponseEvent and
                        // EmvKitShowErrorEvent handlers ignore their events until the view sets it
                        // again.
                        viewLvp().setActivePPAD(false);
                    }
                }
        );
        app.whenAdditionalDataCancelPinpad(
                new EventHandler(AdditionalDataCancelPinpadEvent.class){
                    @Override
                    public void handle(Event e){
                        handleEvent((AdditionalDataCancelPinpadEvent)e);
                    }
                }
        );
    }
    /**
     * Has the same effect as the cancel-response handler in the constructor: the PIN pad session
     * ends without any other view change.
     */
    protected void handleEvent(AdditionalDataCancelPinpadEvent e){
        viewLvp().setActivePPAD(false);
    }
    protected void handleEvent(PinpadOnlyReadCardEvent e) {
        // While Utils.IS_PINPAD_HABILITADO is false the request is dropped silently: nothing is
        // announced and the view is not told.
        if (Utils.IS_PINPAD_HABILITADO) {
            app().announce(e);
        }
    }

    protected void handleEvent(UpdateElectronicTicketEvent e) {
        // Forwarded through appLvp, which reaches the same application that app() returns for the
        // other forwards.
        appLvp().announce(e);
    }

    protected void handleEvent(InitPaymentOnServiceAndExternalCardEvent e){
        // Announces a separate aux event built from the same option id and additional data, rather
        // than the view's event object itself.
        app().announce(new InitPaymentOnServiceAndExternalCardAuxEvent(e.getOptionId(),e.getAdditionalData()));
    }
    protected void handleEvent(AdditionalDataInputCardEvent event) {
        // Handled entirely in the view, and nothing is announced.
        viewLvp().showAdditionalDataMessageInputCard(event);
    }
    protected void handleEvent(ShowMessageEvent e){
        app().announce(e);
    }
    protected void handleEvent(ErrorOccurredEvent e){
        app().announce(e);
    }

    protected void handleEvent(MICRDataOccurredEvent event) {
        // The flag is logged at error level on every MICR read, active or not.
        logger.error("MICRDataOccurredEvent-viewLvp().isActiveMICR()"+viewLvp().isActiveMICR());
        // Check data is ignored unless the view has marked MICR as active. Check type and country
        // code are turned into text by string concatenation before they are passed on.
        if (viewLvp().isActiveMICR()) {
            viewLvp().processMICRDataOccurred(event.getRawData(),
                    event.getAccountNumber(),
                    event.getAmount(),
                    event.getBankNumber(),
                    event.getCheckType()+"",
                    event.getCountryCode()+"",
                    event.getEPC(),
                    event.getSerialNumber(),
                    event.getTransitNumber());
        }
    }
    protected void handleEvent(MICRErrorOccurredEvent event) {
        logger.error("MICRErrorOccurredEvent-viewLvp().isActiveMICR()"+viewLvp().isActiveMICR());
        if (viewLvp().isActiveMICR()) {
            // A MICR error reaches the view through the same method as a read, with empty raw data
            // and every field null. The view can tell the two apart only by those empty values.
            viewLvp().processMICRDataOccurred("",
                                              null,
                                              null,
                                              null,
                                              null,
                                              null,
                                              null,
                                              null,
                                              null);
        }
    }

    protected void handleEvent(ClaimMICREvent e) {
        app().announce(e);
    }

    protected void handleEvent(ReleaseMICREvent e) {
        app().announce(e);
    }

    protected void handleEvent(ShowAnnounceLiverpoolEvent e) {
        // Only announce type 2 is acted on, and any other type leaves the view unchanged. The
        // points-accepted flag is set before the message is shown.
        if (e.getAnnounceType() == 2) {
            viewLvp().setPtsAccepted(e.isPtsAccepted());
            viewLvp().showAnnounce(e.getResponseMessage());
        }
    }

    protected void handleEvent(AdditionalDataRequestEvent event){
        // Choice requests and checkbox lists are subtypes that are not shown through
        // showAdditionalDataMessage here. Plain requests and other subtypes are shown.
        if ( !(event instanceof AdditionalDataChoiceRequestEvent)
             && !(event instanceof ShowCheckBoxListEvent) ){
            viewLvp().showAdditionalDataMessage(event);
        }
        // The callback is stored for every request, including the two subtypes skipped above. It
        // replaces whatever callback the model held before.
        model().setAdditionalDataCallback(event.getCallback());
    }
    /**
     * These casts are the only route to the Liverpool-specific view and application methods. A
     * wrong type fails with ClassCastException on first use.
     */
    private IAdditionalDataLiverpoolView viewLvp(){ return (IAdditionalDataLiverpoolView) getView(); }
    private IBridgePosMvpApplicationLiverpool appLvp() { return (IBridgePosMvpApplicationLiverpool)getApp(); }

    protected void handleEvent(MSRDataOccurredEvent event){
        // A swipe is ignored unless the view has marked MSR as active. Only tracks 1 and 2 are
        // passed on.
        if (viewLvp().isActiveMSR()) {
            viewLvp().processMSRDataOccurred(event.getTrack1(), event.getTrack2());
        }
    }
    /**
     * Claim and release of the card reader are forwarded unchanged to the application bus.
     */
    protected void handleEvent(ClaimMSREvent event){ app().announce(event); };

    protected void handleEvent(ReleaseMSREvent event){ app().announce(event); };

    protected void handleEvent(PinpadReadCardEvent e){
        if(Utils.IS_PINPAD_HABILITADO) {
            app().announce(e);
        }
    }

    /**
     * Only forwards the cancel. The PIN pad session flag is cleared later, when the cancel
     * response or AdditionalDataCancelPinpadEvent arrives.
     */
    protected void handleEvent(PinpadCancelEvent event){
        app().announce(event);
    }

    protected void handleEvent(ScannerDataOccurredEvent event){
        // The raw bytes become a String with the platform's default charset. Data arriving while
        // the scanner is inactive is dropped.
        if(viewLvp().isActiveScanner()){
            viewLvp().processScannerDataOccurred(new String(event.getData()));
        }
    }

    protected void handleEvent(PinpadResponseEvent event){
        // Nothing happens unless a PIN pad session is active. processResponsePinpad runs for every
        // response while the session is active, and then the DTO decides what follows. The
        // read-card and confirm checks are independent, so a DTO carrying both applies both.
        if(viewLvp().isActivePPAD()){
            viewLvp().processResponsePinpad();
            if(event.getDto() != null){
                if(event.getDto().getPinpadReadCardResponseDTO() != null) {
                    // No BIN in the read-card response means the view closes. For example, a DTO
                    // with a null BIN, the message "vtoldirect.approved" and no confirm response
                    // calls hide and hidePinpad, and leaves the session active.
                    if(event.getDto().getPinpadReadCardResponseDTO().getBin() == null){
                        viewLvp().hide();
                        // The message is null-checked before equals, so a null message just skips
                        // hidePinpad.
                        if(event.getDto().getMessage() != null &&
                                event.getDto().getMessage().equals("vtoldirect.approved")){
                            viewLvp().hidePinpad();
                        }
                    }else{
                        // A BIN is present, so the view stays open and only its pending read-card
                        // request is cleared.
                        viewLvp().setRequestReadCardPPAD(false);
                    }
                }
                if(event.getDto().getPinpadConfirmResponseDTO() != null){
                    // A confirm response ends the PIN pad session, as the cancel response does.
                    viewLvp().setActivePPAD(false);
                }
            }
        }
    }

    protected void handleEvent(EmvKitShowErrorEvent e){
        if(viewLvp().isActivePPAD()){
            // Only EMV kit code "99" ends the session. Any other code, or null, keeps it active.
            // In both cases processResponsePinpad runs afterwards, so it runs after the flag has
            // been cleared.
            if(e.getEmvKitCode() != null && e.getEmvKitCode().equals("99")) {
                viewLvp().setActivePPAD(false);
            }
            viewLvp().processResponsePinpad();
        }
    }

    /**
     * Warning open and close requests from the view are forwarded unchanged.
     */
    protected void handleEvent(CloseWarningMessageEvent event){
        app().announce(event);
    }

    protected void handleEvent(AdditionalDataFinishEvent event){
        // Closes the view whatever the device flags are, with no callback or announcement.
        viewLvp().hide();
    }

    protected void handleEvent(ShowAnnounceWarningEvent event){
        app().announce(event);
    }

    /**
     * Forwarded through getApp() directly rather than app().
     */
    protected void handleEvent(ClaimScannerEvent e){ getApp().announce(e); }

    /**
     * Both multiple-operation screens are requested by the view and opened elsewhere through the
     * application bus.
     */
    protected void handleEvent(ShowMultipleOperationsEvent e){app().announce(e);};

    protected void handleEvent(ShowMultipleSeveralOperationsEvent e){app().announce(e);};
    protected void handleEvent(ReturnFromMultipleOperationsEvent e){
        // Only a true value is copied into the view. A false return never resets a flag set
        // earlier, so it stays true until something else clears it.
        if (e.isAnular())
            viewLvp().setIsAnular(e.isAnular());
    };

    protected void handleEvent(AdditionalDataListRequestEvent event){
        // The list's callback replaces any earlier one in the model, exactly as for single
        // requests.
        model().setAdditionalDataCallback(event.getCallback());
        AdditionalListRepresentation representation = event.getRepresentation();

        // The shown and hidden callbacks are handed to the view before the list is displayed, so
        // they are in place when the popup first appears.
        viewLvp().onPopupShown(event.getOnShownCallback());
        viewLvp().onPopupHidden(event.getOnHiddenCallback());
        // The title and list representation are passed to the view unchanged.
        viewLvp().showAdditionalDataListMessage(event.getTitle(), representation);

    }

}
