package com.norvimex.bridge.liverpool.bcore.entities;

import java.util.List;

/**
 * Groups the elements with the delay and retry count. The list is raw and the boxed numbers may be
 * null, so callers must check before unboxing.
 */
public class PickMixFlow {
	private List elementsPickMix;
	private Long delayMS;
	private Integer noReintentos;
	
	
	/**
	 * @return the elementsPickMix
	 */
	public List getElementsPickMix() {
		return elementsPickMix;
	}
	
	/**
	 * @param elementsPickMix the elementsPickMix to set
	 */
	public void setElementsPickMix(List elementsPickMix) {
		this.elementsPickMix = elementsPickMix;
	}
	
	/**
	 * @return the delayMS
	 */
	public Long getDelayMS() {
		return delayMS;
	}
	
	/**
	 * @param delayMS the delayMS to set
	 */
	public void setDelayMS(Long delayMS) {
		this.delayMS = delayMS;
	}
	
	/**
	 * @return the noReintentos
	 */
	public Integer getNoReintentos() {
		return noReintentos;
	}
	
	/**
	 * @param noReintentos the noReintentos to set
	 */
	public void setNoReintentos(Integer noReintentos) {
		this.noReintentos = noReintentos;
	}
	
	
	

}
