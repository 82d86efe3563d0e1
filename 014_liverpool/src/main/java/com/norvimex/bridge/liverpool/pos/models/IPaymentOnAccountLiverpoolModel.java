/*
 * Declares the contract for the store-specific payment-on-account model, extending
 * IPaymentOnAccountModel. It covers validation and setting of option and sub-transaction ids,
 * starting a transaction from a map of fields, adding segments, totalizing, logoff, return to
 * select, and a PIN pad activity flag. Each when* method takes an EventHandler for the event its
 * name gives, so callers register handlers alongside calling the action methods.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.paymentOnAccount.IPaymentOnAccountModel;

import java.util.Map;

public interface IPaymentOnAccountLiverpoolModel extends IPaymentOnAccountModel
{
	/**
	 * Takes a boxed Integer, so an implementation must decide what a null id means.
	 */
	public boolean isValidOptionId(Integer dataValue);

	public void setOptionId(Integer dataValue);

	public boolean isValidSubTrx(Integer dataValue);

	public void beginPaymentOnAccountTransaction(
			Map caDepositPayOnAccountTransactionFields);

	public void whenAdditionalSubMenuRequestEvent(
			EventHandler onAdditionalSubMenuRequestEvent);

	public void whenPaymentOnAccountTypeSelectedEvent(
			EventHandler onPaymentOnAccountTypeSelectedEvent);

	public void totalizeTransaction();

	/** True while the card asked for is read on the PIN pad. */
	public boolean isPpadActive();

	public void setPpadActive(boolean ppadActive);

	public void whenPaymentSelectedEvent(
			EventHandler onPaymentSelectedEvent);

	/**
	 * Amount is passed as a String, with extra segment fields in an untyped Map.
	 */
	public void addSegment(String code, String amount, Map data);

	public void whenAdditionalSegmentDataEvent(
			EventHandler onAdditionalSegmentDataEvent);

	public void whenSegmentAddedEvent(EventHandler onSegmentAddedEvent);

	public void logoff();

	public void whenLogoffPerformedEvent(EventHandler onLogoffPerformedEvent);

	public void whenTransactionCanceledEvent(EventHandler whenTransactionCanceledEvent);

	public void whenHideProcessingPaymentAccountEvent(EventHandler onHideProcessingOnAccount);

	public void whenReturnToSelectPerformedEvent(EventHandler whenReturnToSelectPerformedEvent);

	public void returnToSelect();

	public void whenReturnToOptionSelectedEvent(EventHandler whenReturnToOptionSelectedEvent);
}
