package com.norvimex.bridge.liverpool.bcore.entities.promo;

import com.norvimex.bridge.bcore.entities.PromotionPriceModifier;
import com.norvimex.bridge.bcore.util.CopyUtil;

import java.util.List;

/**
 * Adds condition participants to the base modifier and keeps them independent when cloned.
 */
public class PromotionPriceModifierLiverpool extends PromotionPriceModifier {

	private List conditionParticipants;

	/**
	 * The base clone copies the rest of the state. The participant list is then replaced with a
	 * nullOrCopy result, so a null list stays null in the copy.
	 */
	public Object clone() {
		PromotionPriceModifierLiverpool aCopy = (PromotionPriceModifierLiverpool) super
				.clone();
		aCopy.setConditionParticipants(CopyUtil
				.nullOrCopy(getConditionParticipants()));
		return aCopy;
	}
	
	/**
	 * Lista de los requerimientos de artículos para la promocion.
	 * 
	 * @return the conditionParticipants
	 */
	public List getConditionParticipants() {
		return conditionParticipants;
	}

	/**
	 * @param conditionParticipants
	 *            the conditionParticipants to set
	 */
	public void setConditionParticipants(List conditionParticipants) {
		this.conditionParticipants = conditionParticipants;
	}
}
