/*
 * City lookups by name, code or state id; extends IDAO directly, so it lacks IBridgeDAO's
 * findById.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.persistence.dao.IDAO;
import com.norvimex.fwk.retailmodel.impl.City;

import java.util.List;

public interface ICityDAO extends IDAO{

	public City findByName(String name);
    City findByCode(String code);
	public List findByStateId(Integer stateId);

}
