/*
 * Declares a single lookup that returns category data for a category id and search text, plus an
 * untyped parameter map.
 */
package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindCategoryRepresentation;

import java.util.Map;

public interface FindCategoryService extends Service {

	/**
	 * @return category data
	 */
	FindCategoryRepresentation findCategory(String categoryId, String searchText, Map parameters);

}
