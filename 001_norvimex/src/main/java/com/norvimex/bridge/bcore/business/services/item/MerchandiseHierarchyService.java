/*
 * Declares one createOrUpdate operation that takes merchandise hierarchy groups and their
 * subgroups as two separate untyped lists in a single call.
 */
package com.norvimex.bridge.bcore.business.services.item;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;

public interface MerchandiseHierarchyService extends Service {

	public void createOrUpdate(ArrayList merchandiseHierarchyGroupDataList,
			ArrayList merchandiseHierarchySubgroupDataList) throws Exception;
}
