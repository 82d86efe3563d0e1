/*
 * Built without arguments. Its raw list of unchanged parameters is null until setUnchangedParams
 * is called, and the list's element type is never checked.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import com.norvimex.bridge.mvp.Event;

import java.util.List;

public class UpdateFiscalParametersEvent extends Event {

	private List unchangedParams;

	public List getUnchangedParams() {
		return unchangedParams;
	}

	public void setUnchangedParams(List unchangedParams) {
		this.unchangedParams = unchangedParams;
	}

}
