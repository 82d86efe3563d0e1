package com.norvimex.bridge.liverpool.pos.models;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.activities.SellingLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.PuntosBancomerData;
import com.norvimex.bridge.liverpool.bcore.business.representations.PuntosMasterCardData;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.util.ValidatorLiverpoolUtils;
import com.norvimex.bridge.liverpool.pos.messages.authorization.events.AuthorizationRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.sale.IPaymentsLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.sale.events.HideProcessingItemEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.PaymentsModel;
import com.norvimex.bridge.pos.models.gui.commands.Printer4690Command;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.sale.events.TransactionDiscountAppliedEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.pinpadConnector.dto.PinpadConfirmDTO;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Payments model that adds discounts, points vouchers and voucher counting on top of
 * PaymentsModel.
 */
public class PaymentsLiverpoolModel extends PaymentsModel implements IPaymentsLiverpoolModel {
	private String field;
	private boolean printerActive;
	private Boolean isValidMaxPayment;
	private int voucher;
	private int voucherTotal;
	

	/**
	 * Queues the discount as a task. Each additional-data or authorization callback re-enters this
	 * method, so the whole discount is retried from the start with the collected data.
	 */
	public void applyTransactionDiscount(final Integer discountType, final String discountValue) {
		push(new Task() {
			@Override
			public void execute(long taskId) {
				DecimalNumber value = null;
				// An empty or null discountValue is not validated and passes a null value to the
				// activity. A non-empty value must match AMOUNT_PATTERN after trimming.
				if (StringUtils.isNotEmpty(discountValue)) {
					if (!ValidatorLiverpoolUtils.AMOUNT_PATTERN.matcher(discountValue.trim()).matches()) {
						throw new ValidationException("error.sales.discount");
					}

					value = new DecimalNumber(discountValue.trim());
				}

				if (bridgeCore.getActivity() instanceof SellingActivity) {
					try {
						((SellingLiverpoolActivity) bridgeCore.getActivity()).applyDiscountToTransaction(value, discountType, null, null, savedAdditionalData);
						fire(new TransactionDiscountAppliedEvent());
					} catch (BcAdditionalDataListRequiredException e) {
						fire(new AdditionalDataRequestEvent("InputDataList", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {

							public void process(Map additionalData) {
								if (additionalData != null && !additionalData.isEmpty()) {
									savedAdditionalData.putAll(additionalData);
								}
								// Replies are merged into savedAdditionalData before the retry, so
								// the next attempt sees everything gathered so far.
								applyTransactionDiscount(discountType, discountValue);
							}

							public void onCancel() {
								cancelTransaction();
							}

							public void onBack() {
								clearData();
								fire(new HideProcessingPaymentEvent());
							}
						}, null, null));
					} catch (BcAdditionalDataRequiredException e) {
						// Only the first field request is read. Its name is kept in field so
						// process can pick that entry out of the reply.
						FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
						// field outlives this call and is read again in printBancomerVoucher to
						// choose the points branch.
						field = frd.getField();
						fire(new AdditionalDataRequestEvent("InputData", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {

							public void process(Map additionalData) {
								// Retries with the single value the user typed as the new discount
								// value, replacing the original one.
								applyTransactionDiscount(discountType, (String) additionalData.get(field));
							}

							public void onCancel() {
								cancelTransaction();
							}

							public void onBack() {
								clearData();
								fire(new HideProcessingPaymentEvent());
							}
						}, null, null));
					} catch (BcAuthorizationRequiredException e) {
						// When supervisor warnings exist, they are shown first and the
						// authorization request is fired only after that popup is confirmed.
						List warningSupervisor = getWarningSupervisor(e.getAuthorizationsRepresentation());
						if (warningSupervisor != null) {
							fire(new ShowWarningEvent(warningSupervisor, null, new PopupCallback() {
								@Override
								public void execute() {
									fire(new AuthorizationRequestLiverpoolEvent(e.getAuthorizationsRepresentation(), new AdditionalDataCallbackWithBack() {

										public void process(Map additionalData) {
											if (additionalData != null && !additionalData.isEmpty()) {
												savedAdditionalData.putAll(additionalData);
											}
											applyTransactionDiscount(discountType, discountValue);
										}

										public void onCancel() {
											cancelTransaction();
										}

										public void onBack() {
											// This back path hides the item-processing view and
											// does not call clearData, unlike the other back
											// handlers.
											fire(new HideProcessingItemEvent());
										}
									}));
								}
							}));
						} else {
							fire(new AuthorizationRequestLiverpoolEvent(e.getAuthorizationsRepresentation(), new AdditionalDataCallbackWithBack() {
								public void process(Map additionalData) {
									if (additionalData != null && !additionalData.isEmpty()) {
										savedAdditionalData.putAll(additionalData);
									}
									applyTransactionDiscount(discountType, discountValue);
								}

								public void onCancel() {
									cancelTransaction();
								}

								public void onBack() {
									clearData();
									fire(new HideProcessingPaymentEvent());
								}
							}));
						}
					} catch (Exception e) {
						fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
							@Override
							public void execute() {
								fire(new HideProcessingPaymentEvent());
							}
						}));
					}
				} else {
					throw new ValidationException("error.sales.trxNotInitialized");
				}
			}
		});
	}

	/**
	 * Prints the Base64 ticket documents and then asks the pinpad to confirm the points payment.
	 * Returns false and changes nothing when there are no documents. amount is in cents.
	 */
	protected boolean printBancomerVoucher(Representation representation, String amount) {
		TerminalLiverpoolRepresentation tlrp = (TerminalLiverpoolRepresentation) (Object) representation;
		PrinterDocumentRepresentation pdr = tlrp.getSessionData().getTicket().getPrinterDocumentRepresentation();
		if (pdr != null && pdr.getPrinterDocumentsBase64() != null) {
			List docs = pdr.getPrinterDocumentsBase64();
			printerActive = true;
			for (Iterator iterator = docs.iterator(); iterator.hasNext();) {
				String doc = (String) iterator.next();
				byte[] printerDocument = Base64.decode(doc);
				Printer4690Command pc = new Printer4690Command();
				pc.copies(1);
				pc.addPrinterDocument(new String(printerDocument));
				fire(new ExecutePrinterCommandEvent(pc));
			}

			String terminalCode = tlrp.getTerminalCode();
			String storeCode = tlrp.getStoreCode();
			PinpadConfirmDTO dto = new PinpadConfirmDTO();
			dto.setCode("00");
			dto.setAuthorization("00000000");
			dto.setIsoCode("00");
			// Defaults "00" and "00000000" are kept when no Bancomer points data exists.
			if (((TicketDataLiverpool) tlrp.getSessionData().getTicket()).getPuntosBancomerData() != null) {
				PuntosBancomerData puntosBancomerData = ((TicketDataLiverpool) tlrp.getSessionData().getTicket()).getPuntosBancomerData();
				if (puntosBancomerData != null) {
					if (puntosBancomerData.getAuthorizationCode() != null) {
						dto.setAuthorization(puntosBancomerData.getAuthorizationCode());
					}
					// Both values write the code field. When both are present, getCode is written
					// last and wins over getIsoCode.
					if (puntosBancomerData.getIsoCode() != null) {
						dto.setCode(puntosBancomerData.getIsoCode());
					}
					if (puntosBancomerData.getCode() != null) {
						dto.setCode(puntosBancomerData.getCode());
					}
				}

			}
			boolean validMaxPayment = false;

			// A null isValidMaxPayment counts as false.
			if (isValidMaxPayment != null) {
				validMaxPayment = isValidMaxPayment;
			}

			clearData();
			printerActive = false;
			setSearchPoints(true);
			setPpadActive(true);

			// With warnings present, an announce is shown, the pinpad is cancelled and no confirm
			// event is fired. The points flags are not stored in this case.
			if (tlrp.getWarningList() != null && tlrp.getWarningList().size() > 0) {
				// The announce type differs between the JavaFX and the other UI.
				if (Util.IS_JAVAFX) {
					fire(new ShowAnnounceLiverpoolEvent(3, Messages.get("payments.warning.confirm")));

				} else {
					fire(new ShowAnnounceLiverpoolEvent(2, Messages.get("payments.warning.confirm")));
				}
				cancelPinpad(true);
			} else {
				savedAdditionalData.put("validMaxPayment", new Boolean(validMaxPayment));

				// Set only if the last additional-data request in applyTransactionDiscount asked
				// for this field.
				if (field != null && field.equals("puntosMasterCardAccepted")) {
					savedAdditionalData.put("puntosMasterCardAccepted", Boolean.TRUE);
					savedAdditionalData.put("ptsBcomerAmount", amount);
				} else {
					if (((TicketDataLiverpool) tlrp.getSessionData().getTicket()).getPuntosMasterCardData() != null) {
						savedAdditionalData.put("puntosMasterCardAccepted", Boolean.TRUE);
						savedAdditionalData.put("ptsBcomerAmount", amount);
					} else {
						savedAdditionalData.put("puntosBancomerAccepted", Boolean.TRUE);
						savedAdditionalData.put("ptsBcomerAmount", amount);
						// The points lookup is requested only on the Bancomer branch.
						dto.setPointsLookup(true);
					}
				}

				VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(storeCode, terminalCode);
				fire(new PinpadConfirmEvent(requestMessage, dto));
			}

			// Caps the points amount at the available balance. Example: amount "12345" becomes
			// 123.45. With a balance of 100.00, which is less, ptsBcomerAmount becomes "10000".
			if (tlrp.getSessionData() != null && tlrp.getSessionData().getTicket() != null) {
				// amount is given in cents
				DecimalNumber montoAPagar = new DecimalNumber(amount);
				// Rescaling before dividing keeps the cents. Divided by HUNDRED, "12345" becomes
				// 123.45.
				montoAPagar = montoAPagar.newScale();
				montoAPagar = montoAPagar.div(DecimalNumber.HUNDRED);

				if (((TicketDataLiverpool) tlrp.getSessionData().getTicket()).getPuntosBancomerData() != null) {
					PuntosBancomerData puntosBancomerData = ((TicketDataLiverpool) tlrp.getSessionData().getTicket()).getPuntosBancomerData();
					if (puntosBancomerData != null && puntosBancomerData.getSaldoPesos().greater(DecimalNumber.ZERO) && puntosBancomerData.getSaldoPesos().less(montoAPagar)) {
						savedAdditionalData.put("ptsBcomerAmount", StringUtils.remove(puntosBancomerData.getSaldoPesos().toString(), "."));
					}

					// Runs after the Bancomer check. When both balances qualify, the MasterCard
					// balance overwrites the stored amount.
					PuntosMasterCardData puntosMasterCardData = ((TicketDataLiverpool) tlrp.getSessionData().getTicket()).getPuntosMasterCardData();
					if (puntosMasterCardData != null && puntosMasterCardData.getSaldoPesos().greater(DecimalNumber.ZERO) && puntosMasterCardData.getSaldoPesos().less(montoAPagar)) {
						savedAdditionalData.put("ptsBcomerAmount", StringUtils.remove(puntosMasterCardData.getSaldoPesos().toString(), "."));
					}
				}
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fires one print command per decoded document, in list order. voucher counts the commands
	 * fired and voucherTotal the documents, so evaluateVoucher can tell when all were sent.
	 * Returns false when there is nothing to print.
	 */
	protected boolean printTransactionLiverpool(TicketData ticket) {
		logger.debug("printTransactionLiverpool");
		boolean printEventFired = false;
		PrinterDocumentRepresentation pdr = ticket.getPrinterDocumentRepresentation();

		if (pdr != null && pdr.getPrinterDocumentsBase64() != null) {
			List docs = pdr.getPrinterDocumentsBase64();
			// Both counters reset on every call, so progress from an earlier ticket is discarded.
			voucher = 0;
			voucherTotal = docs.size();
			logger.error("printTransactionLiverpool+docs.size()" + docs.size());
			logger.error("printTransactionLiverpool+voucher" + voucher);
			while (docs.size() > voucher) {
				logger.debug("dentrodewhile+docs.size()" + docs.size());
				logger.debug("dentrodewhile+voucher" + voucher);
				String doc = (String) docs.get(voucher);
				byte[] printerDocument = Base64.decode(doc);
				Printer4690Command pc = new Printer4690Command();
				pc.copies(1);
				pc.addPrinterDocument(new String(printerDocument));
				// Incremented before the fire, so voucher already counts the document being sent.
				voucher++;
				printerActive = true;
				logger.error("ExecutePOSPrinterCommandEvent");
				fire(new ExecutePrinterCommandEvent(pc));
				logger.error("ExecutePOSPrinterCommandEvent-voucher:" + voucher);
				printEventFired = true;
			}

		}
		return printEventFired;
	}
	
	/**
	 * True once every document of the last printTransactionLiverpool call has been fired. Also
	 * true when both counters are still 0, before any print.
	 */
	public boolean evaluateVoucher(){
		boolean printEventFired = false;
		logger.error("evaluateVoucher+voucher:" + voucher);
		logger.error("evaluateVoucher+voucherTotal:" + voucherTotal);
		if(voucher==voucherTotal){
			printEventFired = true;
		}
		return printEventFired;
	}
}
