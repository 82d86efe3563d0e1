package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.reason.ReasonConciliation;

import java.util.List;

/**
 * Data access for conciliation reasons, fetched by id or grouped into surplus and missing lists.
 */
public interface IReasonConciliationDAO extends IBridgeDAO {

	/**
	 * Método responsável por retornar uma entidade baseada no Id informado
	 * 
	 * @param idReasonConciliation
	 *            - id da entidade a ser buscada
	 * @return ReasonConciliation - entidade cadastrada com o Id informado
	 */
	public ReasonConciliation getReasonConciliationByIdReasonConciliation(
			Integer idReasonConciliation);

	/**
	 * Método responsável por retornar uma lista das entidades que possuem o
	 * Status como SURPLUS Excendente
	 * 
	 * @return List - lista das entidades com o Status de SURPLUS Excedente
	 */
	public List getSurplusReasonConciliation();

	/**
	 * Método responsável por retornar uma lista das entidades que possuem o
	 * Status como MISSING Faltante
	 * 
	 * @return List - lista das entidades com o Status de MISSING Faltante
	 */
	public List getMissingReasonConciliation();
}
