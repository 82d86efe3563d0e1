package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.activities.SelectTransactionLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.activities.SellingLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningData;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.ValidatorLiverpoolUtils;
import com.norvimex.bridge.liverpool.pos.sale.ISalesLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.CleanTrainingDataEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.FinishWithoutPaymentEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.HideProcessingItemEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ItemGiftChangedEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.SalesModel;
import com.norvimex.bridge.pos.sale.events.ItemDiscountAppliedEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SalesLiverpoolModel extends SalesModel implements ISalesLiverpoolModel {
	private String field;
	private List stackList = new ArrayList();
	private List warningList = null;
	static Class class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadCancelEvent;

	@Override
	public void applyItemDiscount(final Integer sequenceNumber, final Integer discountType, final String discountValue, final Map additionalData) {

		push(new Task() {

			@Override
			public void execute(long sessionId) {

				// New additional data is merged into savedAdditionalData rather than replacing it.
				// Values from earlier prompts, such as authorization or field responses, therefore
				// stay in place when the task is retried.
				if (additionalData != null && !additionalData.isEmpty()) {
					savedAdditionalData.putAll(additionalData);
				}
				bridgeCore.addAdditionalData(savedAdditionalData);
				DecimalNumber value = null;

				if (discountValue != null) {

					// A non-null but empty discount string is rejected. A string matching neither
					// amount pattern leaves value as null and is still passed to the activity.
					if (!StringUtils.isNotEmpty(discountValue)) {
						throw new ValidationException("error.INPUT_INVALID_DATA");
					}

					if (ValidatorUtils.AMOUNT_PATTERN.matcher(discountValue.trim()).matches() || ValidatorLiverpoolUtils.AMOUNT_PATTERN_PENNY.matcher(discountValue.trim()).matches()) {
						value = new DecimalNumber(discountValue.trim());
					}
				} else if (additionalData != null && additionalData.get("discountValue") != null) {
					try {
						value = (DecimalNumber) additionalData.get("discountValue");
					} catch (Exception e) {
						throw new ValidationException("error.INPUT_INVALID_DATA");
					}

				}

				if (bridgeCore.getActivity() instanceof SellingActivity) {

					try {
						((SellingActivity) bridgeCore.getActivity()).applyDiscountToItem(sequenceNumber, discountType, value, true, null, null);
						resetValues();
						fire(new ItemDiscountAppliedEvent());
						printDiscount(sequenceNumber);

					} catch (BcAuthorizationRequiredException e) {
						fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {

							@Override
							public void authorize(String user, String password, String transactionId, String entryMode) {
								// After authorization the whole task is pushed again with the same
								// arguments, so the discount runs a second time against the core.
								applyItemDiscount(sequenceNumber, discountType, discountValue, additionalData);
							}

							@Override
							public void onCancel() {
								cancelTransaction();
							}
						}, new PopupCallback() {

							@Override
							public void execute() {
								fire(new ReleaseScannerEvent());
							}
						}, new PopupCallback() {

							@Override
							public void execute() {
								fire(new ClaimScannerEvent());
							}
						}));
					} catch (BcAdditionalDataRequiredException e) {
						// Only the first requested field is remembered in field. The full
						// representation is still sent with the request event.
						FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
						field = frd.getField();
						fire(new AdditionalDataRequestEvent("InputData", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {

							@Override
							public void process(Map additionalData) {
								// The retry uses the data just entered, which line 62 merges into
								// savedAdditionalData on top of the earlier values.
								applyItemDiscount(sequenceNumber, discountType, discountValue, additionalData);
							}

							@Override
							public void onCancel() {
								cancelTransaction();
							}

							@Override
							public void onBack() {
								goToItem(this);
							}
						}, null, null));
					} catch (BcBusinessException be) {
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

							@Override
							public void execute() {
								// After a business error the saved data is cleared, so a later
								// attempt does not reuse stale inputs.
								savedAdditionalData.clear();
								resetValues();
								fire(new HideProcessingItemEvent());
							}
						}));
					}

				} else {
					throw new ValidationException("error.sales.trxNotInitialized");
				}
			}
		});
	}

	@Override
	public void applyGiftItem(final Integer sequenceNumber, final Boolean isGift) {

		push(new Task() {

			@Override
			public void execute(long sessionId) {
				if (bridgeCore.getActivity() instanceof SellingActivity) {
					((SellingLiverpoolActivity) bridgeCore.getActivity()).applyGiftToItem(sequenceNumber, isGift);
					resetValues();
					fire(new ItemGiftChangedEvent(sequenceNumber));
				} else {
					throw new ValidationException("error.sales.trxNotInitialized");
				}
			}
		});
	}

	public void returnToSelect() {

		push(new Task() {

			@Override
			public void execute(long sessionId) {
				if (bridgeCore.getActivity() instanceof SellingActivity) {
					((SellingLiverpoolActivity) bridgeCore.getActivity()).returnSelect();
					fire(new ReturnToSelectPerformedEvent());
				} else if (bridgeCore.getActivity() instanceof SelectTransactionLiverpoolActivity) {
					logger.error("Error desconocido, es necesario movernos de actividad.");
					// Only reached when the core is already in the select activity. The monedero
					// and marketplace subtypes restart the transaction with the saved additional
					// data, and every other subtype only fires ReturnToSelectPerformedEvent.
					if (optionId.intValue() == TransactionSubtypeLiverpool.SALE_MONEDERO.getCode() || optionId.intValue() == TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS.getCode()) {
						savedAdditionalData.put("initStack", true);
						// drop the two most recent stack entries before restarting the transaction
						stackList.remove(stackList.size() - 1);
						stackList.remove(stackList.size() - 1);
						beginTransactionIfReturn(savedAdditionalData);
					} else if (optionId.intValue() == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode()) {
						beginTransactionIfReturn(savedAdditionalData);
					} else {
						fire(new ReturnToSelectPerformedEvent());
					}
				} else {
					throw new ValidationException("error.sales.trxNotInitialized");
				}
			}
		});

	}

	@Override
	public void addParameterData(String key, Object object) {
		savedAdditionalData.put(key, object);
	}

	@Override
	public void whenPinpadCancel(EventHandler handler) {
		// The PinpadCancelEvent class is resolved by name on first use and cached in the static
		// field, so later calls skip the lookup.
		addEventHandler(class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadCancelEvent == null
				? (class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadCancelEvent = class$("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent"))
				: class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadCancelEvent, handler);
	}

	@Override
	public void verificarData() {
		// Only card-entry keys are dropped: account, amount, entry method and both tracks. All
		// other saved data stays.
		savedAdditionalData.remove("account");
		savedAdditionalData.remove("amount");
		savedAdditionalData.remove("entryMethod");
		savedAdditionalData.remove("track1");
		savedAdditionalData.remove("track2");
	}

	@Override
	public void cancelTransaction(String trxCancelationCode, String cancelationText) {
		push(new Task() {

			@Override
			public void execute(long sessionId) {
				// The selecting and selling activities each cancel through their own activity. In
				// any other activity no core cancel is made, but values are still reset and
				// TransactionCanceledEvent is still fired.
				if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
					((SelectTransactionLiverpoolActivity) bridgeCore.getActivity()).cancelTransaction(trxCancelationCode, cancelationText);
				} else if (bridgeCore.getActivity() instanceof SellingActivity) {
					((SellingActivity) bridgeCore.getActivity()).cancelTransaction(trxCancelationCode, cancelationText);
				}
				resetValues();
				fire(new TransactionCanceledEvent(getTerminalRepresentation()));
			}
		});
	}

	@Override
	public void showWarningMsg() {
		if (warningList != null && warningList.size() > 0) {
			WarningData warning = new WarningData();
			warning = (WarningData) warningList.get(0);
			fire(new ShowWarningEvent(warning, null, new PopupCallback() {

				@Override
				public void execute() {
					// The shown warning is removed only when its popup is acknowledged, and the
					// method then calls itself. Warnings are therefore shown one at a time, in
					// list order.
					warningList.remove(0);
					showWarningMsg();
				}
			}));
		} else {
			// With no warnings left, the list is cleared and items are voided. A paid ticket then
			// finishes without payment, and training-mode data is cleaned. Otherwise payment
			// selection opens for the current optionId.
			warningList = null;
			voidItems();
			// The cast happens before the null check, but a null result casts without error. It is
			// the later getSessionData call that needs it to be non-null.
			final TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
			if (getTerminalRepresentation() != null && representation.getSessionData().getTicket().isPaid()) {
				fire(new FinishWithoutPaymentEvent());
				if (representation.getSessionData().getTicket().getTrainingModeFlag()) {
					fire(new CleanTrainingDataEvent());
				}
			} else {
				fire(new TransactionPaymentSelectedEvent(optionId));
			}
		}
	}
}
