package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.reason.ReasonSaleReturn;

/**
 * Data access for sale return reasons; the id is a String, and listing is paged by first and
 * maxResults.
 */
public interface IReasonSaleReturnDAO extends IBridgeDAO {

	/**
	 * Método responsável por retornar uma entidade baseada no Id informado
	 * 
	 * @param idReasonSaleReturn
	 *            - id da entidade a ser buscada
	 * @return ReasonSaleReturn - entidade cadastrada com o Id informado
	 */
	public ReasonSaleReturn getReasonSaleReturnByIdReasonSaleReturn(
			String idReasonSaleReturn);

	/**
	 * Get all reasons at data base
	 * 
	 * @param first
	 *            - first result
	 * @param maxResults
	 *            - max results
	 * @return Object
	 */

	public Object[] getReasonSaleReturn(Integer first, Integer maxResults);

}
