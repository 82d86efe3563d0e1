package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.reason.ReasonSaleItemDiscount;

/**
 * Data access for item discount reasons; the id is a String, and listing is paged by first and
 * maxResults.
 */
public interface IReasonSaleItemDiscountDAO extends IBridgeDAO {

	/**
	 * Método responsável por retornar uma entidade baseada no Id informado
	 * 
	 * @param idReasonSaleItemDiscount
	 *            - id da entidade a ser buscada
	 * @return ReasonSaleItemDiscount - entidade cadastrada com o Id informado
	 */
	public ReasonSaleItemDiscount getReasonSaleItemDiscountByIdReasonSaleItemDiscount(
			String idReasonSaleItemDiscount);

	/**
	 * Método responsável por retornar as entidades referente aos motivos de
	 * desconto de item
	 * 
	 * @param first
	 *            - número inicial
	 * @param maxResults
	 *            - número máximo de resultados
	 * @return List - a lista das entidades retornadas após a consulta
	 */
	public Object[] getReasonSaleItemDiscount(Integer first,
			Integer maxResults);

}
