/*
 * Declares a Style lookup by String code on top of IBridgeDAO.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.Style;

public interface IStyleDAO extends IBridgeDAO {
	Style findByCode(String code);
}
