/*
 * Declares the model side of a service-payment and external-card task. It has command methods,
 * such as begin, add, revert, cancel, totalize, logoff and returnToSelect, that take the
 * operator's input. It also has registration methods, each taking an EventHandler, for the
 * outcomes the model reports. Requests travel as plain values plus a raw Map of additional data.
 * The begin, add and revert commands carry that map beside their own arguments.
 */
package com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgeCoreModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

import java.util.Map;

public interface IPaymentOnServiceAndExternalCardModel extends IBridgeCoreModel, IGenericTaskModel {
    
    /**
     * optionId is a boxed Integer, so null can be passed. The raw Map means its key and value
     * types are not checked at compile time.
     */
    void beginPaymentOnServiceAndExternalCardTransaction(Integer optionId, Map additionalData);

    void whenPaymentOnServiceAndExternalCardEvent(EventHandler handler);

    void whenLogoffPerformedEvent(EventHandler handler);

    void whenShowFindPaymentOnServiceAndExternalCardEvent(EventHandler handler);

    void whenSuccessfulPaymentOnServiceAndExternalCardEvent(EventHandler handler);

    void whenReturnToSelectPerformedEvent(EventHandler handler);

    void whenTransactionPaymentSelectedEvent(EventHandler handler);

    void whenErrorOccurred(EventHandler handler);

    void whenCancelTransaction(EventHandler handler);

    /**
     * The arguments match the five fields of AddPaymentOnServiceAndExternalCardEvent, with
     * stringExtra in the place of its reference.
     */
    void addPaymentServiceAndExternalCard(String stringExtra, DecimalNumber amount, DecimalNumber commission, String service, Map additionalData);

    void whenAdditionalDataRequest(EventHandler handler);

    void whenShowWhithdrawalForExternalCard(EventHandler eventHandler);

    void whenExecutePrinterCommand(EventHandler eventHandler);

    /**
     * Takes the same reference-plus-map pair that RevertPaymentOnServiceAndExternalCardEvent
     * carries.
     */
    void revertPaymentServiceAndExternalCard(String reference, Map additionalData);

    /**
     * The parameter is typed Object, so any value, including null, compiles here.
     */
    void returnToSelect(Object transaction);

    void logoff();

    void cancelTransaction();

    void totalizeTransaction();

    void isReturnEvent(boolean b);

    void whenTransactionCanceledEvent(EventHandler handler);

    void whenPinpadCorrespondentEvent(EventHandler handler);

    void whenHideProcessingPaymentAccountEvent(EventHandler eventHandler);
}
