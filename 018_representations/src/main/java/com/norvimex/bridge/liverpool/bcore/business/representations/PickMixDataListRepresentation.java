/*
 * A Representation subtype that carries a raw, untyped list of pick-mix elements together with a
 * delay in milliseconds and a count; it only stores and returns them.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.List;

public class PickMixDataListRepresentation extends Representation {
	
	/**
	 * Stored as given, with no copy and no element type check.
	 */
	private List elementsPickMix;
	private Long delayMS;
	private Integer noReintentos;

	public PickMixDataListRepresentation() {
	}

	public List getElementsPickMix() {
		return elementsPickMix;
	}
	public void setElementsPickMix(List elementsPickMix) {
		this.elementsPickMix = elementsPickMix;
	}

	public Long getDelayMS() {
		return delayMS;
	}

	public void setDelayMS(Long delayMS) {
		this.delayMS = delayMS;
	}

	public Integer getNoReintentos() {
		return noReintentos;
	}

	public void setNoReintentos(Integer noReintentos) {
		this.noReintentos = noReintentos;
	}

}
