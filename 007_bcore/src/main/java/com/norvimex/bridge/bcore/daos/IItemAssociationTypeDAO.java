/*
 * Finds an ItemAssociationType by its code string, extending IBridgeDAO.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.ItemAssociationType;

public interface IItemAssociationTypeDAO extends IBridgeDAO {
    public ItemAssociationType findByCode(String code);
}
