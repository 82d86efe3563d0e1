/*
 * Declares what the presenter of the credit payment screen can ask of its model, and which model
 * events it can subscribe to. Command methods such as addCreditPayment, validateCardCredit or
 * cancelTransaction start the work, and their outcomes come back through the when... methods, each
 * of which registers an EventHandler for one event. The two getters give the current terminal and
 * additional data representations for the view to draw.
 */
package com.norvimex.bridge.pos.credit;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.pos.devices.msr.events.MSRCreditDataOccurredEvent;

import java.util.Map;

/**
 * Model of the credit payment screen.
 */
public interface ICreditsModel extends IModel {

	/**
	 * The price arrives as text rather than as a number, so parsing it is left to the
	 * implementation; the Map carries the additional data of the payment.
	 */
	void addCreditPayment(String itemPriceAsString, String cardNumber, Map additionalData);

	void selectCardCredit(Map additionalData);

	void validateCardCredit(MSRCreditDataOccurredEvent event);

	void fireAdditionalDataRepresentation(String account, String card);

	AdditionalDataRepresentation getAdditionalDataRepresentation();

	TerminalRepresentation getTerminalRepresentation();

	void cancelTransaction();

	void logoff();

	void specialLogoff();

	void setScreenSaverActive(boolean active);

	boolean isScreenSaverActive();

	void whenCreditTransactionCanceled(EventHandler eventHandler);

	void whenShowSelectCreditCard(EventHandler eventHandler);

	void whenTaskQueued(EventHandler eventHandler);

	void whenTaskFinished(EventHandler eventHandler);

	void whenPaymentCreditCardView(EventHandler eventHandler);

	void whenTaskExecutionError(EventHandler eventHandler);

	void whenSpecialLogoffSuccessful(EventHandler eventHandler);

	void whenAdditionalDataRequest(EventHandler eventHandler);

	void whenFinishTransactionError(EventHandler eventHandler);

	void whenOpenCashdrawer(EventHandler eventHandler);

	void whenAuthorizationRequest(EventHandler eventHandler);

	void whenExecutePOSPrinterCommand(EventHandler eventHandler);

	void whenTransactionCanceled(EventHandler eventHandler);

	void whenForeignQuoteInfoSuccess(EventHandler eventHandler);

	void whenReleaseCredMSR(EventHandler eventHandler);

	void whenPaymentCreditCard(EventHandler eventHandler);
}
