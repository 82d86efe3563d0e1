package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.ValidatorLiverpoolUtils;
import com.norvimex.bridge.liverpool.pos.sale.ISalesLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToOptionSelectedEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.HideProcessingItemEvent;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.models.SalesModel;
import com.norvimex.bridge.pos.sale.events.PromoOptionChangedEvent;
import com.norvimex.bridge.pos.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalesLiverpoolModel extends SalesModel implements ISalesLiverpoolModel {

	private String field;

	private List stackList = new ArrayList();

	private Map devRobustData = new HashMap();
	protected String itemCode;
	private boolean scaleUsed;

	/**
	 * Any input that cannot be stored as a magnitude raises error.INVALID_ZERO_MAGNITUDE, and
	 * validateTiempoAire runs before any parsing.
	 */
	public void setItemMagnitude(String itemMagnitude) throws ValidationException {

		validateTiempoAire();

		if (itemMagnitude != null) {
			if (ValidatorLiverpoolUtils.MAGNITUDE_PATTERN.matcher(itemMagnitude).matches()) {
				DecimalNumber magnitudeDN = new DecimalNumber(itemMagnitude);
				// Zero and values with more than two decimals are rejected even when they match
				// the pattern.
				if (magnitudeDN.equals(DecimalNumber.ZERO) || magnitudeDN.getScale() > 2) {
					throw new ValidationException("error.INVALID_ZERO_MAGNITUDE");
				} else {
					this.itemMagnitude = magnitudeDN;
				}
			} else if (itemMagnitude.length() > 1 && itemMagnitude.substring(0, 1).equals(".")) {
				itemMagnitude = "0" + itemMagnitude;
				if (ValidatorLiverpoolUtils.MAGNITUDE_PATTERN.matcher(itemMagnitude).matches()) {
					this.itemMagnitude = new DecimalNumber(itemMagnitude);
				} else {
					throw new ValidationException("error.INVALID_ZERO_MAGNITUDE");
				}
			} else {
				throw new ValidationException("error.INVALID_ZERO_MAGNITUDE");
			}
		} else {
			// Null input raises the same error as a malformed one.
			throw new ValidationException("error.INVALID_ZERO_MAGNITUDE");
		}
	}

	public void goToSelection(Object callback) {

		// With one snapshot or none there is no earlier screen, so going back leaves the item data
		// flow and returns to the menu option, or to its parent option when the subtype has one.
		if (stackList.size() <= 1) {

			stackList = new ArrayList();

			TransactionSubtypeLiverpool trxSubtype = (TransactionSubtypeLiverpool) TransactionSubtype.get(this.optionId);

			if (trxSubtype.getParentOther() != null) {
				int parentOption = trxSubtype.getParentOther().getCode();

				fire(new ReturnToOptionSelectedEvent(new Integer(parentOption)));
			} else {
				fire(new ReturnToOptionSelectedEvent(this.optionId));
			}
		} else {

			// The refund flag is read before the stack is popped so it survives the restore; the
			// older snapshot may not hold the current value.
			String cdpAvailable = (String) savedAdditionalData.get("cdpRefundAvailable");

			stackList.remove(stackList.size() - 1);
			// Each back step pops two entries: the top one is the snapshot of the current screen,
			// the one below it is the screen to return to, which becomes the live additional data.
			savedAdditionalData = (Map) stackList.remove(stackList.size() - 1);

			savedAdditionalData.put("cdpRefundAvailable", cdpAvailable);
			// Values in devRobustData overwrite matching keys of the restored snapshot.
			savedAdditionalData.putAll(devRobustData);
			
			// Only the two monedero sale subtypes re-check the restored data.
			if (optionId.intValue() == TransactionSubtypeLiverpool.SALE_MONEDERO.getCode() || optionId.intValue() == TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS.getCode()) {
				verificarData();
			}

			if (callback != null) {
				if (callback instanceof AdditionalDataCallbackWithBack) {
					((AdditionalDataCallbackWithBack) callback).process(savedAdditionalData);
				} else if (callback instanceof PopupCallback) {
					// A PopupCallback is not called back; the restored data is handed to
					// beginTransactionIfReturn instead.
					beginTransactionIfReturn(savedAdditionalData);
				}
			}
		}
	}

	public void goToItem(final AdditionalDataCallbackWithBack additionalDataCallbackWithBack) {

		// With one snapshot or none there is nothing to restore, so the processing screen is
		// hidden instead of replaying a callback.
		if (stackList.size() <= 1) {
			fire(new HideProcessingItemEvent());
		} else {

			// Same two-entry pop as goToSelection; unlike it, the callback is called without a
			// null check and no values are carried over.
			stackList.remove(stackList.size() - 1);
			savedAdditionalData = (Map) stackList.remove(stackList.size() - 1);
			additionalDataCallbackWithBack.process(savedAdditionalData);
		}
	}

	public void whenAdditionalDataChoiceEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent.class, eventHandler);
	}

	public void whenAdditionalDataEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent.class, eventHandler);
	}

	public void whenReturnToSelectPerformedEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent.class, eventHandler);
	}

	public void whenAddItemListEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent.class, eventHandler);
	}

	public void whenAddItemListFinishedEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.events.AddItemListFinishedEvent.class, eventHandler);
	}

	public void whenItemGiftChangedEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.events.ItemGiftChangedEvent.class, eventHandler);
	}

	public void whenShowWarrantyListEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.events.ShowWarrantyListEvent.class, eventHandler);
	}

	public void whenShowWarningEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent.class, eventHandler);
	}

	public void whenAddItemEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.pos.sale.events.AddItemEvent.class, eventHandler);
	}

	public void whenWarrantyCanceledEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.pos.warranty.events.WarrantyCanceledEvent.class, eventHandler);
	}

	protected void printTransactionStarted() {
	}

	protected void printItem() {
	}

	protected void printItemsList() {
	}

	protected void printDiscount(Integer sequenceNumber) {
	}

	protected void printItemDiscount(ItemTicketData item) {
	}

	protected void printKitComponentDiscount(ItemTicketData item, TicketData ticket) {
	}

	protected void printDiscountList(List itemsToPrintDiscount) {
	}

	protected void printLogoff() {
	}

	protected void printTransactionSuspended(TicketData ticket) {
	}

	protected void printOpenCashdrawer() {
	}

	protected void printTransaction(TicketData ticket) {
	}

	protected void printTotal(TicketData ticket) {
	}

	public void whenValidatePrinterStatus(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.presenters.events.ValidatePrinterStatusEvent.class, eventHandler);
	}

	public void whenHideProcessingItemEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.events.HideProcessingItemEvent.class, eventHandler);
	}

	public void whenShowBrowserEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.browser.events.ShowBrowserEvent.class, eventHandler);
	}

	public void whenReturnToOptionSelectedEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.ReturnToOptionSelectedEvent.class, eventHandler);
	}

	public void applyTransactionDiscount(Integer discountType, String discountValue, String reasonCode, String reasonText) {
		// Not implemented
	}

	public void whenAdditionalSubMenuRequestEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuRequestEvent.class, eventHandler);
	}

	public void whenShowPickAndMixMenuEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.events.ShowPickAndMixMenuEvent.class, eventHandler);
	}

	/**
	 * @description Limpia los valores de la operacion
	 */
	public void resetValues() {
		// Clears this class's own fields after the base reset.
		super.resetValues();
		field = null;
		itemCode = null;
		scaleUsed = false;
	}

	public void changePromoOption() {

		push(new Task() {
			public void execute(long taskId) {

				// Changing the promo option needs a selling activity; otherwise the task fails
				// with error.sales.trxNotInitialized.
				if (bridgeCore.getActivity() instanceof SellingActivity) {
					if (getTerminalRepresentation().getSessionData().getTicket().getPromoOptionSelected() != null) {
						// The next promo option is the current one plus one; for example, option 2
						// totalizes the transaction with option 3.
						Integer promoOptionSelected = new Integer(getTerminalRepresentation().getSessionData().getTicket().getPromoOptionSelected().intValue() + 1);
						Map map = new HashMap();
						map.put("promoOptionSelected", promoOptionSelected);
						((SellingActivity) bridgeCore.getActivity()).totalizeTransaction(null, map);
						fireLater(new ElectronicAuditEvent("INFO", "CHANGE PROMO OPTION", "promoOptionSelected:" + promoOptionSelected));
						fire(new PromoOptionChangedEvent());
					} else {
						fire(new PromoOptionChangedEvent());
					}
				} else {
					throw new ValidationException("error.sales.trxNotInitialized");
				}
			}
		});
	}

	public void whenShowVentaCruzadaListEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent.class, eventHandler);
	}

	public void whenFinishWithoutPaymentEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.events.FinishWithoutPaymentEvent.class, eventHandler);
	}

	public void whenCleanTrainingDataEvent(EventHandler eventHandler) {
		this.addEventHandler(com.norvimex.bridge.liverpool.pos.sale.events.CleanTrainingDataEvent.class, eventHandler);
	}

	/**
	 * @description Método que convierte el ticket regalo de una transacción
	 */
	protected void convertGiftTicketData(Map data) throws ValidationException {
		// Converts the gift ticket text to a Boolean in place: "S" in any case gives true, an
		// empty string gives false, any other text raises error.INVALID_GIFT_TICKET_VALUE, and a
		// missing key is left untouched.
		if (data.get("giftTicket") != null) {

			String token = (String) data.get("giftTicket");

			if (token.equalsIgnoreCase("S")) {
				data.put("giftTicket", Boolean.TRUE);
			} else if (token.equals("")) {
				data.put("giftTicket", Boolean.FALSE);
			} else {
				throw new ValidationException("error.INVALID_GIFT_TICKET_VALUE");
			}
		}
	}

	/**
	 * Snapshots the current additional data onto the back stack before each step; the first call
	 * of an operation marks the data with initStack and starts a new stack.
	 */
	public void beforeOperation() {
		Boolean initStack = (Boolean) savedAdditionalData.get("initStack");
		if (initStack == null) {
			savedAdditionalData.put("initStack", Boolean.TRUE);
			stackList = new ArrayList();
		}

		// The snapshot is a copy, so later changes to savedAdditionalData do not alter stacked
		// entries; a copy equal to one already stacked is not pushed again.
		Map newAdditionalData = new HashMap(savedAdditionalData);
		if (stackList.contains(newAdditionalData)) {

		} else {

			// AppleCare serial number fields are not stacked again once the stack holds two entries
			if (this.field != null && (this.field.equals("appleCareSerialNumberAgain") || this.field.equals("appleCareSerialNumber")) && stackList.size() >= 2) {

			} else {
				stackList.add(newAdditionalData);
			}
		}
	}

}
