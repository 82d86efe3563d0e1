/*
 * Event carrying the selected transaction string. The value is set at construction and can be
 * replaced later through setTrxSelected.
 */
package com.norvimex.bridge.liverpool.pos.selection.events;

import com.norvimex.bridge.mvp.Event;

public class ValidateVadEvent extends Event {


    private String trxSelected;

	public ValidateVadEvent(String trxSelected) {
		this.trxSelected = trxSelected;
	}

	public String getTrxSelected() {
		return trxSelected;
	}

	public void setTrxSelected(String trxSelected) {
		this.trxSelected = trxSelected;
	}

}
