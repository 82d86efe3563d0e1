package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.session.OperatorSessionId;
import com.norvimex.bridge.bcore.entities.session.SerializedOptions;

/**
 * Stores serialized session options and keeps an in-memory cache of them keyed by transaction
 * number, separate from what is persisted.
 */
public interface ISerializedOptionsDAO extends IBridgeDAO
{
	/**
	 * Returns the serialized options of a session
	 *
	 * @param sessionId
	 * @return
	 */
	public SerializedOptions getSerializedOptions(OperatorSessionId sessionId);

	/**
	 * Creates or updates the serialized options
	 *
	 * @param options
	 */
	public void createOrUpdate(SerializedOptions options);

	/**
	 * Caches the options for a transaction number
	 *
	 * @param transactionNumber
	 * @param options
	 */
	public void cache(Integer transactionNumber, SerializedOptions options);

	/**
	 * Returns the cached options for a transaction number
	 *
	 * @param transactionNumber
	 * @return
	 */
	public SerializedOptions getCached(Integer transactionNumber);

	/**
	 * Clears the options cache
	 *
	 */
	public void clearCache();
}
