/*
 * Event asking for an additional-data submenu. A type string selects the submenu, and the event
 * carries the representation to show, the callback that receives entered data, and optional
 * callbacks for when the popup is shown and hidden. Every field is public and also has a setter,
 * so any holder of the event can change it after construction.
 */
package com.norvimex.bridge.liverpool.pos.messages.additionaldata.events;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;

public class AdditionalSubMenuRequestEvent extends Event {
	/**
	 * Known values for type. The constructor does not check type against them, so any string,
	 * including null, is stored.
	 */
	public static final String SUBMENU_PAGOS = "SubMenuPagos";
	public static final String SUBMENU_INSTITUCIONAL = "SubMenuInstitucional";
	public static final String SUBMENU_TARIFF_PLAN = "SubMenuTariffPlan";
	public static final String SUBMENU_TWO_BUTTONS = "SubMenuTwoButtons";
	public static final String SUB_MENU_TELEPHONE_OPERATOR_BUTTONS = "SubMenuTelephoneOperatorButtons";
	public static final String SUB_MENU_RECHARGE_AMOUNT_BUTTONS = "SubMenuRechargeAmountButtons";
	public static final String SUBMENU_VAS = "SubMenuVas";
	public static final String SUBMENU_VAS_RENTA = "SubMenuVasRenta";
    public static final String SUBMENU_EXTEMPORANEA = "SubMenuExtemporanea";
	/**
	 * Public and mutable: direct field writes and the setters change the same value, so later
	 * readers see whichever write came last.
	 */
	public String type;
	public AdditionalDataRepresentation representation;
	public AdditionalDataCallback additionalDataCallback;
	public PopupCallback onShownCallback;
	public PopupCallback onHiddenCallback;

	/**
	 * Initializes a new instance of the AdditionalSubMenuRequestEvent class.
	 * @param type
	 * @param representation
	 * @param additionalDataCallback
	 */
	public AdditionalSubMenuRequestEvent(final String type,
	                                     final AdditionalDataRepresentation representation,
	                                     final AdditionalDataCallback additionalDataCallback,
                                         final PopupCallback onShownCallback,
                                         final PopupCallback onHiddenCallback) {
		// Stores each argument as given. Null popup callbacks stay null, so code using the getters
		// must allow for them.
		this.type = type;
		this.representation = representation;
		this.additionalDataCallback = additionalDataCallback;
		this.onShownCallback = onShownCallback;
		this.onHiddenCallback = onHiddenCallback;
	}

	public AdditionalDataCallback getAdditionalDataCallback() {
		return additionalDataCallback;
	}

	public void setAdditionalDataCallback(AdditionalDataCallback additionalDataCallback) {
		this.additionalDataCallback = additionalDataCallback;
	}

	public PopupCallback getOnShownCallback() {
		return onShownCallback;
	}

	public void setOnShownCallback(PopupCallback onShownCallback) {
		this.onShownCallback = onShownCallback;
	}

	public PopupCallback getOnHiddenCallback() {
		return onHiddenCallback;
	}

	public void setOnHiddenCallback(PopupCallback onHiddenCallback) {
		this.onHiddenCallback = onHiddenCallback;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public AdditionalDataRepresentation getRepresentation() {
		return representation;
	}

	public void setRepresentation(AdditionalDataRepresentation representation) {
		this.representation = representation;
	}
}
