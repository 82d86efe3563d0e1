/*
 * Finds a DistributionCenter by code; redeclares IBridgeDAO's findById with its parameter renamed.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.DistributionCenter;

public interface IDistributionCenterDAO extends IBridgeDAO{

    public Object findById(Integer factorFinDistributionCenter);

	public DistributionCenter findByCode(String code);
}
