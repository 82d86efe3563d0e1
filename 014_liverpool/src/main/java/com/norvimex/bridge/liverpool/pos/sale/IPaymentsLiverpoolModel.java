/*
 * Extends the payments model with store-specific operations. The add methods for several payment
 * kinds take a description, model or serial plus a raw Map of extra values. The when methods
 * register EventHandlers for pinpad, coupon, warning, additional-data and transaction-finish
 * events. Boolean queries report device state such as pinpad, printer and card reader. Pinpad
 * events from the EMV kit and VTOL families are passed in directly through show, process and
 * cancel methods rather than through handlers.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.payment.IPaymentsModel;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.vtol.VtolReverseFortyEvent;

import java.util.Map;

public interface IPaymentsLiverpoolModel extends IPaymentsModel {

    String getModelActive();

    void doAfterFinishingTransaction();

    /**
     * The payment-adding methods use raw Map types, so their entries go unchecked at compile time.
     */
    void addMonederoPayment(String subtypeDescription, Map paymentValues);

    void whenPinpadConfirmRequired(EventHandler handler);

    void whenPinpadCancel(EventHandler handler);

    void pinpadRev20();

    void whenPinpadStartInjectKeys(EventHandler handler);

    void whenShowCoupons(EventHandler handler);

    void returnToSelect();

    void whenReturnToSelectPerformedEvent(EventHandler handler);

    void whenBrowserFinishedEvent(EventHandler handler);

    void whenShowWarning(EventHandler handler);

    boolean isPpadActive();

    void addCouponPayment(String bonoType, Map additionalData);

    /**
     * The discount value arrives as a String, so any numeric parsing falls to the implementation.
     */
    void applyTransactionDiscount(Integer discountId, String discountValu);

    void whenTransactionDiscountApplied(EventHandler handler);

    boolean isPrinterActive();

    void whenAddItemListEvent(EventHandler handler);

    void addOpenGiftPayment(Integer serial, Map additionalData);

    void setPrintFinish(boolean printingOnFinish);

    void whenCloseWarningMessage(EventHandler handler);

    void whenAdditionalDataFinish(EventHandler handler);

    void whenGetCouponAmountEvent(EventHandler handler);

    void whenShowAnnounceLiverpool(EventHandler handler);
    
    /**
     * Alongside isPrinterActive, two narrower printer checks are declared, named for the finish
     * and check stages.
     */
    boolean isPrinterActiveOnFinish();

    boolean isPrinterActiveOnCheck();

    void cancelPinpad();

    void afterCheckPayment();

    void showPinpadAnnounce(EmvKitShowAnnounceEvent event);

    void processPinpadError(EmvKitShowErrorEvent event);

    void cancelPinpadResponse(PinpadCancelResponseEvent event);

    void processReverseFortyEvent(VtolReverseFortyEvent event);

    boolean isMsrActive();

    void whenPinpadLoadExceptionBinsResponse(EventHandler handler);

    void whenOpenCashdrawerLiverpool(EventHandler handler);

    void whenReturnToSalesLiverpoolEvent(EventHandler handler);

    /**
     * Takes a raw Map, so its key names and value types are agreed outside this contract.
     */
    void finishTransaction(Map map);

    void whenAdditionalDataRequestLiverpool(EventHandler handler);

	void whenPinpadOnlyReadCard(EventHandler handler);	

	void whenReturnPayment(EventHandler handler);

	void addEWalletPayment(String modelSelected, String phoneNumber, Map additionalData);

    void addCodiPayment(String modelSelected, Map additionalData);

    void addHipotecaVerdePayment(String modelSelected, Map additionalData);

    void whenPinpadLoadPinBlockEvent(EventHandler handler);

    void whenAdditionalDataInputCard(EventHandler handler);

	void whenAdditionalDataCancelPinpad(EventHandler handler);

	void whenHideProcessingPaymentLiverpool(EventHandler handler);

	void whenTransactionFinishedSastreria(EventHandler handler);

    void whenTransactionFinishedGreenMortgage(EventHandler handler);

    boolean evaluateVoucher();

	/**
	 * isSeteoNip and setSeteoNip form a getter and setter pair over one boolean.
	 */
	boolean isSeteoNip();

	void setSeteoNip(boolean seteoNip);

	boolean isSearchPoints();

	/**
	 * Takes the PinpadResponseEvent itself rather than a handler, so the caller must already hold
	 * the pinpad response.
	 */
	void readCardPoints(PinpadResponseEvent event);
}
