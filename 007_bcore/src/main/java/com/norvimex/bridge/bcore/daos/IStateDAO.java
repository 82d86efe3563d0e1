package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.persistence.dao.IDAO;
import com.norvimex.fwk.retailmodel.impl.State;

import java.util.List;

/**
 * Data access for states; it extends IDAO directly rather than IBridgeDAO.
 */
public interface IStateDAO extends IDAO {

	/**
	 * Obtém o estado a partir de seu nome
	 * 
	 * @param name
	 * @return State
	 */
	public State findByName(String name);
	
	/**
	 * Obtém o estado a partir de seu código
	 * 
	 * @param code
	 * @return State
	 */
	public State findByCode(String code);
	
	/**
	 * Obtém os estados a partir do id do país
	 * 
	 * @param countryId
	 * @return List
	 */
	public List findByCountryId(Integer countryId);

}
