package com.norvimex.bridge.liverpool.pos.budget;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

/**
 * 
 * Vista de los servicios de presupuesto.
 */
public interface IBudgetServiceView extends IPopupView {
	/**
	 * Agrega un event listener cuando se llama al servicio de consulta presupuesto.
	 * @param eventHandler La instancia del event handler.
	 */
	void whenBudgetQueryServiceEvent(EventHandler eventHandler);
	
	/**
	 * Returns control to the stored callback when the budget popup ends.
	 */
	void returnToCallBack();
}
