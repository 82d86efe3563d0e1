/*
 * Declares queries for TerminalTenderConfig entries: by tender id or external id within a retail
 * object, by retail object, by option number and by terminals group. It also covers the terminals
 * and categories tied to a transaction type, plus a next option number.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.fwk.config.systemProperties.SystemPropertyException;

import java.util.Collection;
import java.util.List;

public interface ITerminalTenderConfigDAO extends IBridgeDAO {
	/**
	 * The only method here that declares the checked SystemPropertyException.
	 */
	List findByParameters(final String retailObjectName,
            final Integer transactionTypeId) throws SystemPropertyException;

	List findConfByRetailObjId(final Integer retailObjectId);

	List findTerminalByTransactionId(final Integer transactionTypeRetailObjectId);

	List findCategoryByTransactionId(final Integer transactionTypeId);

	TerminalTenderConfig findConfByTenderId(final Integer tenderId,
            final Integer retailObjectId);

	TerminalTenderConfig findConfByExternalId(final String externalId,
            final Integer retailObjectId);

	public Collection findByTerminalsGroupId(
            final Integer transactionTypeTerminalsGroupId);

	Integer getNextOptionNumber();

	List findConfByOptionNumber( final Integer optionNumber);

	List findAllTerminalTenderConfigOptionNumberType();
}
