/*
 * Extends the MVP application contract with 35 event methods. Each method returns nothing and
 * takes one EventHandler, and each is named after a single event of the card payment flow. The
 * events cover card reading, confirming, cancelling and signing on the pinpad, authorisation and
 * configuration exchanges with VTOL, key injection and PIN-block loading, exception BINs, and
 * error and inactivity notices. An implementation must provide every method.
 */
package com.norvimex.bridge.pos.vtol.direct;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IMvpApplication;

/**
 * Every method here follows the same pattern as the inherited application contract, taking a
 * handler rather than returning a result.
 */
public interface IVtolDirectMvpApp extends IMvpApplication {
    void whenReadCardToPinpad(EventHandler handler);

    void whenConfirmToPinpad(EventHandler handler);

    void whenReadCardResponse(EventHandler handler);

    void whenAuthorizeToVtol(EventHandler handler);

    void whenAuthorizeResponse(EventHandler handler);

    void whenStartTransactionToVtol(EventHandler handler);

    void whenVtolAuthorizeResponseMessage(EventHandler handler);

    void whenFinishTransaction(EventHandler handler);

    void whenInjectKeysToVtol(EventHandler handler);

    void whenCancelToPinpad(EventHandler handler);

    void whenInjectKeysToPinpad(EventHandler handler);

    void whenCancelPayment(EventHandler handler);

    void whenFinishTrxToPinpad(EventHandler handler);

    void whenReverseFortyMessage(EventHandler handler);

    void whenAdditionalData(EventHandler handler);

    void whenVtolGetConfig(EventHandler handler);

    void whenVtolGetConfigResponse(EventHandler handler);

    void whenVtolInactivity(EventHandler handler);

    void whenOnlyReadCardToPinpad(EventHandler handler);

    void whenSignToPinpad(EventHandler handler);

    void whenPaymentToVtolMessage(EventHandler handler);

    void whenSignFTPQuartz(EventHandler handler);

    void whenGetExceptionBins(EventHandler handler);

    void whenLoadExceptionBinsPinpad(EventHandler handler);

    void whenErrorMessage(EventHandler handler);

    void whenPinpadCancelResponse(EventHandler handler);

    void whenPinpadLoadPinBlock(EventHandler handler);

    void whenPinpadLoadNIPExitoso(EventHandler handler);

    void whenPinpadKeysValidation(EventHandler handler);

    void whenPinpadTransportKey(EventHandler handler);

    void whenPinpadMasterKeyInjection(EventHandler handler);

    void whenPinpadPinpadLoadKeyRSA(EventHandler handler);

    void whenPinpadResponsePinBlockEvent(EventHandler handler);

    void whenPinpadLoadWorkingKey(EventHandler handler);

    void whenPinpadCorrespondentEvent(EventHandler handler);
}
