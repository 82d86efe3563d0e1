/*
 * Declares ItemIVAType lookups by code, by filters or as a default record, plus a check of whether
 * a type is linked.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.ItemIVAType;

import java.util.List;

public interface IVatDAO extends IBridgeDAO {

    ItemIVAType getByCode(final String code);

    ItemIVAType getDefaultRecord();

    List findByParameters(final Integer vatNumber, final String erpCode,
            final Boolean enabled);

    boolean findLinkedItemIVAType(final ItemIVAType itemIVAType);
}
