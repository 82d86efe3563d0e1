/*
 * Internal tax type search by id, code, name and active flag, code lookup, a link check, and types
 * not related to an item id.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.InternalTaxType;

import java.util.List;

public interface IInternalTaxTypeDAO extends IBridgeDAO {

    List findByParameters(Integer internalTaxTypeId, String internalTaxTypeCode, String internalTaxTypeName, Boolean active);
    
    public boolean findLinkedInternalTaxType(InternalTaxType internalTaxType);

    List findInternalTaxesNotRelatedToItem(Integer itemId);

    InternalTaxType findByCode(String code);

}
