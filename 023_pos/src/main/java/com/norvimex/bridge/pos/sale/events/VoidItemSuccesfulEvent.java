package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.Event;

/**
 * Ação do programador: declara o evento correspondente ao sucesso da requisição de void
 */
public class VoidItemSuccesfulEvent extends Event {

	private TerminalRepresentation terminalRepresentation;
    
    /**
     * Ação do programador: Constroi o evento com sucesso e os parametros
     * 
     * @param representation
     */
    public VoidItemSuccesfulEvent(TerminalRepresentation representation) {
        terminalRepresentation = representation;
    }

    /**
     * @return terminalRepresentation
     */
    public TerminalRepresentation getTerminalRepresentation() {
        return terminalRepresentation;
    }
}
