/*
 * Resolves a Color from its code string, extending IBridgeDAO.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.Color;

public interface IColorDAO extends IBridgeDAO{

    Color findByCode(String code);

}
