package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.reason.ReasonSaleTransactionDiscount;

/**
 * Data access for transaction discount reasons; the id is a String, and listing is paged by first
 * and maxResults.
 */
public interface IReasonSaleTransactionDiscountDAO extends IBridgeDAO {

	/**
	 * Método responsável por retornar uma entidade baseada no Id informado
	 * 
	 * @param idReasonSaleTransactionDiscount
	 *            - id da entidade a ser buscada
	 * @return ReasonSaleTransactionDiscount - entidade cadastrada com o Id
	 *         informado
	 */
	public ReasonSaleTransactionDiscount getReasonSaleTransactionDiscountByIdReasonSaleTransactionDiscount(
		String idReasonSaleTransactionDiscount);

	/**
	 * Método responsável por retornar as entidades referente aos motivos de
	 * desconto de transação
	 * 
	 * @param first
	 *            - número inicial
	 * @param maxResults
	 *            - número máximo de resultados
	 * @return List - a lista das entidades retornadas após a consulta
	 */
	public Object[] getReasonSaleTransactionDiscount(Integer first,
			Integer maxResults);

}
