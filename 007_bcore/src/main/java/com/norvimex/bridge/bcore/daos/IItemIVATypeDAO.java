/*
 * Resolves an ItemIVAType either by code, passed as taxId, or by a DecimalNumber percentage.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.ItemIVAType;
import com.norvimex.bridge.bcore.util.DecimalNumber;

public interface IItemIVATypeDAO extends IBridgeDAO{

    public ItemIVAType getItemIVATypeByCode(String taxId);

    public ItemIVAType getItemIVATypeByPercentage(DecimalNumber percentage);

}
