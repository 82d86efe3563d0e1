package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Evento da opcao de selecao para finalizar um orcamento
 */
public class EndBudgetSelectedEvent extends Event {

	private Integer optionId;

	/**
	 * Construtor do initializer
	 */
	public EndBudgetSelectedEvent() {
		this.optionId = null;
	}

	/**
	 * Construtor do initializer
	 * 
	 * @param optionId
	 *            ID da Opcao selecionada.
	 */
	public EndBudgetSelectedEvent(Integer optionId) {
		this.optionId = optionId;
	}

	/**
	 * May return null when the no-argument constructor was used.
	 */
	public Integer getOptionId() {
		return optionId;
	}
}
