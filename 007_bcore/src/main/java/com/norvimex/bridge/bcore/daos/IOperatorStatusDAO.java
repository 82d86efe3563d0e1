package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.OperatorStatus;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.List;

/**
 * Declaração das operações de acesso a dados do <code>OperatorStatus</code>
 */
public interface IOperatorStatusDAO extends IBridgeDAO
{
	
	/**
	 * Retorna todos os status de operador.
	 * 
	 * @return List
	 */
	public List findAllOperatorStatus() throws PersistenceException;
	
	/**
	 * Retorna um status de operador particular pelo seu ID.
	 * 
	 * @param id
	 *            ID do status
	 * @return uma instância de OperatorStatus.
	 */
	public OperatorStatus getOperatorStatusById(Integer id);
}
