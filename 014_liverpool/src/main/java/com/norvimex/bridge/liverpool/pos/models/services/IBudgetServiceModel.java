/*
 * Contract for a model that calculates a budget from a map of additional data. It reports through
 * events for additional-data requests, general and POS printer commands, errors and query
 * completion.
 */
package com.norvimex.bridge.liverpool.pos.models.services;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgeCoreModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

import java.util.Map;

public interface IBudgetServiceModel extends IBridgeCoreModel, IGenericTaskModel {

	public void calculateBudget(Map additionalData);
	
	/**
	 * Eventos
	 */
	
	public void whenAdditionalDataEvent(EventHandler eventhandler);
	public void whenExecutePrinterCommand(EventHandler eventhandler);
	public void whenExecutePOSPrinterCommand(EventHandler eventhandler);
	public void whenErrorOccurred(EventHandler eventhandler);
	public void whenQueryFinishedEvent(EventHandler eventhandler);
}
