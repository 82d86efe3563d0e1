/*
 * Contract of the tender adjustment screen, joining the payments, keyboard, MSR and MICR
 * activation view contracts. It declares what the view shows, such as payment plans and the
 * return-to-selection and MICR data confirmations. It also declares how the view takes reader
 * data, and when* methods that register handlers for the user's actions.
 */
package com.norvimex.bridge.pos.transaction.adjustment;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IKeyboardManageableView;
import com.norvimex.bridge.pos.IGenericPaymentsView;
import com.norvimex.bridge.pos.devices.micr.IGenericMICRActivation;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.IGenericMSRActivation;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.payment.events.ShowCardPaymentPlansEvent;

public interface ITenderAdjustmentView extends IGenericPaymentsView, IKeyboardManageableView, IGenericMSRActivation, IGenericMICRActivation {

    /**
     * One of two overloads: this one takes the option id, amount, terminal and a callback for the
     * additional data, while the other takes a ShowCardPaymentPlansEvent.
     */
    void showCardPaymentPlans(Integer optId, DecimalNumber amount, TerminalRepresentation terminal, AdditionalDataCallback callback);

    void processMSRDataOccurred(MSRDataOccurredEvent event);

    void processMICRDataOccurred(MICRDataOccurredEvent event);

    void showReturnToSelectionConfirmation();

    void showConfirmMICRDataView(Integer amount, String micrValue, Boolean canReturnToSelection);

    /**
     * Handlers registered through the when* methods receive actions from the view, while the show
     * and process methods are called on the view by its user.
     */
    void whenCancelTransactionConfirmed(EventHandler cancelTransactionConfirmedEventHandler);

    void whenFinishTransaction(EventHandler finishTransactionEventHandler);

    void whenAddPayment(EventHandler addTaskEventHandler);

    void whenLogoffPerformed(EventHandler logoffPerformedEventHandler);

    void whenReturnToSelection(EventHandler returnToSelectionEventHandler);

    void whenValidateAddingCheckPayment(EventHandler validateAddingCheckPaymentEventHandler);

    void whenPaymentPlanSelectionCanceled(EventHandler paymentPlanSelectionCanceledEventHandler);

    void showCardPaymentPlans(ShowCardPaymentPlansEvent returnToPayableAmountEvent);
}
