package com.norvimex.bridge.liverpool.pos.login.events;

import com.norvimex.bridge.mvp.Event;

public class TrainingModeEvent extends Event {

	/**
	 * Starts as FALSE, so the getter returns null only if null is passed to the Boolean setter.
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
