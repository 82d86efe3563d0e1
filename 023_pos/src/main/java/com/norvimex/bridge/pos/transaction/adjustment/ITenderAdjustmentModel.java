/*
 * Contract of the tender adjustment model. It joins the core, task, authorization and
 * additional-data model contracts with transaction operations (begin, add payment, finish,
 * cancel). It also covers card voucher building, screen saver, cash drawer and logoff state. A
 * when* registration method is declared for each event the model raises.
 */
package com.norvimex.bridge.pos.transaction.adjustment;

import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgeCoreModel;
import com.norvimex.bridge.pos.devices.posprinter.POSPrinterCommand;
import com.norvimex.bridge.pos.messages.additionaldata.IGenericAdditionalDataModel;
import com.norvimex.bridge.pos.messages.authorization.IGenericAuthorizationModel;
import com.norvimex.bridge.pos.payment.CardVoucherData;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

import java.util.Map;

public interface ITenderAdjustmentModel extends IBridgeCoreModel, IGenericTaskModel, IGenericAuthorizationModel, IGenericAdditionalDataModel {

    Integer getOptionId();

    boolean isCardPayment(PaymentData paymentData);

    /**
     * The returned voucher data is the parameter type of buildCardVoucherPrinterCommand, so a card
     * payment becomes a printer command in two steps.
     */
    CardVoucherData buildCardVoucherData(PaymentData paymentData);

    POSPrinterCommand buildCardVoucherPrinterCommand(CardVoucherData cardVoucherData);

    void beginTransaction(Integer optId);

    void addPayment(Integer addendum, String methodId, Map parameters);

    void setScreenSaverActive(boolean active);
    boolean isScreenSaverActive();

    void logoff();

    void finishTransaction();

    void cancelTransaction();

    void setCashdrawerOpened(boolean active);

    boolean isCheckReadingRequired();

    /**
     * Each when* method registers the handler for one model event; unlike the Task setters these
     * return void, so registrations cannot be chained.
     */
    void whenStartTransaction(EventHandler startTransactionEventHandler);

    void whenTransactionFinished(EventHandler transactionFinishedEventHandler);

    void whenTransactionCanceled(EventHandler transactionCanceledEventHandler);

    void whenPaymentAdded(EventHandler paymentAddedEventHandler);

    void whenPaymentAdditionError(EventHandler paymentAdditionErrorEventHandler);

    void whenAddPaymentTaskStarted(EventHandler addPaymentTaskStartedEventHandler);

    void whenAddPaymentTaskFinished(EventHandler addPaymentTaskFinishedEventHandler);

    void whenShowCardPaymentPlans(EventHandler showCardPaymentPlansEventHandler);

    void whenOpenCashdrawer(EventHandler openCashdrawerEventHandler);

    void whenExecutePOSPrinterCommand(EventHandler executePOSPrinterCommandEventHandler);

    void whenLogoffSuccessful(EventHandler logoffSuccessfulEventHandler);

    void whenLogoffPerformed(EventHandler logoffPerformedEventHandler);

    void whenGeneratePaymentsVouchers(EventHandler applicationPreferenceEventHandler);

    void clearData();
}
