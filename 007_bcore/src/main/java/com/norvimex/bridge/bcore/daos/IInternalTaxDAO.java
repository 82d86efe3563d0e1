/*
 * Maps an InternalTaxType to its InternalTax through findOrCreate, the only added method.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.InternalTax;
import com.norvimex.bridge.bcore.entities.InternalTaxType;

public interface IInternalTaxDAO extends IBridgeDAO {

    public InternalTax findOrCreate(InternalTaxType internalTaxType);
}
