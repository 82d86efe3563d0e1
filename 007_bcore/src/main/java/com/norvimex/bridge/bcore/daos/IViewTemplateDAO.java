/*
 * Declares one ViewTemplate lookup by store and view code, without extending IBridgeDAO.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.template.ViewTemplate;

public interface IViewTemplateDAO {
	public ViewTemplate getTemplate(final String store, final String viewCode);
}
