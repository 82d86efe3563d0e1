/*
 * View contract that extends the additional-data view with Liverpool input devices:
 * magnetic-stripe reader, pinpad, MICR check reader and scanner, plus announcement and list
 * prompts. The methods fall into displays (show…), device-data entry points (process…), state
 * flags (is… and set…), and handler registrations (when…) through which callers attach
 * EventHandlers.
 */
package com.norvimex.bridge.liverpool.pos.messages.additionaldata;

import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalListRepresentation;
import com.norvimex.bridge.liverpool.pos.events.AdditionalDataInputCardEvent;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.messages.additionaldata.IAdditionalDataView;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;

public interface IAdditionalDataLiverpoolView extends IAdditionalDataView {

    void showAdditionalDataMessage(AdditionalDataRequestEvent event);

    /**
     * Takes raw byte arrays for the two stripe tracks and leaves decoding to the implementation.
     */
    void processMSRDataOccurred(byte[] track1Data, byte[] track2Data);

    void showAnnounce(String message);

    void whenPinpadReadCard(EventHandler eventHandler);

    void whenPinpadCancel(EventHandler eventHandler);

    void whenAdditionalDataRequest(EventHandler eventHandler);

    void whenClaimMICR(EventHandler eventHandler);

    void whenReleaseMICR(EventHandler eventHandler);

    /**
     * Receives MICR check fields already split into separate strings, with the unsplit line in
     * rawData.
     */
    void processMICRDataOccurred(String rawData, String accountNumber, String amount, String bankNumber, String epc, String serialNumber, String transitNumber, String checkType, String countryCode);

    boolean isActiveScanner();

    void whenErrorOccurred(EventHandler eventHandler);

    void processResponsePinpad();

    /**
     * isActivePPAD pairs with setActivePPAD below, while isActiveMICR, isActiveScanner and
     * isActiveMSR have no setter in this contract.
     */
    boolean isActivePPAD();

    boolean isActiveMICR();

    void whenCloseWarningMessage(EventHandler eventHandler);

    void whenShowAnnounceWarning(EventHandler eventHandler);

    void whenClaimScannerEvent(EventHandler eventHandler);

    void showAdditionalDataListMessage(String tagName, AdditionalListRepresentation representation);

    void hidePinpad();

    void whenShowAnnounceLiverpool(EventHandler eventHandler);

    void whenShowMultipleOperations(EventHandler eventHandler);

    void setActivePPAD(boolean active);

    void setRequestReadCardPPAD(boolean requestReadCard);

    void setIsAnular(boolean isAnular);

    void showAdditionalDataMessageInputCard(AdditionalDataInputCardEvent event);

    void whenPinpadOnlyReadCard(EventHandler eventHandler);

    void setPtsAccepted(boolean ptsAccepted);

    boolean isActiveMSR();

    void whenFindPaymentOnServiceAndExternalCardEvent(EventHandler eventHandler);

    void whenShowMultipleSeveralOperations(EventHandler eventHandler);

    void whenUpdateElectronicTicket(EventHandler eventHandler);
}
