package com.norvimex.bridge.liverpool.pos.login.events;

import com.norvimex.bridge.pos.login.events.LoginPerformedEvent;

/**
 * Esta clase agrega el Flag que sirve para cuando se esta configurando el POS en modo entrenamiento.
 *
 */
public class LiverpoolLoginPerformedEvent extends LoginPerformedEvent {

	/**
	 * Starts as FALSE, so the getter returns null only if null is set through the Boolean setter.
	 */
	private Boolean trainingModeFlag = Boolean.FALSE;

	/**
	 * @return the trainingModeFlag
	 */
	public Boolean getTrainingModeFlag() {
		return trainingModeFlag;
	}

	/**
	 * @param trainingModeFlag the trainingModeFlag to set
	 */
	public void setTrainingModeFlag(Boolean trainingModeFlag) {
		this.trainingModeFlag = trainingModeFlag;
	}

	/**
	 * @param trainingModeFlag the trainingModeFlag to set
	 */
	public void setTrainingModeFlag(boolean trainingModeFlag) {
		// Boxes the primitive into a new Boolean object on each call.
		this.trainingModeFlag = new Boolean(trainingModeFlag);
	}
}
