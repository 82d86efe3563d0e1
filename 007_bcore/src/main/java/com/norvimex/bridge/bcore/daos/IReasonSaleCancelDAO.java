package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.reason.ReasonSaleCancel;

/**
 * Data access for sale cancel reasons; the id is a String here, and listing is paged by first and
 * maxResults.
 */
public interface IReasonSaleCancelDAO extends IBridgeDAO {

	/**
	 * Método responsável por retornar uma entidade baseada no Id informado
	 * 
	 * @param idReasonSaleCancel
	 *            - id da entidade a ser buscada
	 * @return ReasonSaleCancel - entidade cadastrada com o Id informado
	 */
	public ReasonSaleCancel getReasonSaleCancelByIdReasonSaleCancel(
			String idReasonSaleCancel);

	/**
	 * Método responsável por retornar as entidades referente aos motivos de
	 * cancelamento
	 * 
	 * @param first
	 *            - número inicial
	 * @param maxResults
	 *            - número máximo de resultados
	 * @return List - a lista das entidades retornadas após a consulta
	 */
	public Object[] getReasonsSaleCancel(Integer first, Integer maxResults);

}
