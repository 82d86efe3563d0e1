/*
 * Fetches a BroadcastCenter by its cdIssrCtr string, naming the entity type fully qualified.
 */
package com.norvimex.bridge.bcore.daos;

public interface IBroadcastCenterDAO extends IBridgeDAO{

	public com.norvimex.bridge.bcore.entities.contigency.BroadcastCenter getBroadcastCenterByCdIssrCtr(String cdIssrCtr);
}
