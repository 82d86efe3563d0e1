package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.daos.IVatDAO;
import com.norvimex.bridge.bcore.entities.ItemIVAType;

/**
 * Liverpool-specific VAT lookup that also takes the plant and whether the plant is resolved per
 * material.
 */
public interface IVatLiverpoolDAO extends IVatDAO {

    /**
     * Obtiene un IVAItem a partir de su código.
     *
     * @param itemIVACode
     * @param plant
     * @param plantByMaterial
     * @return ItemIVAType
     */
    ItemIVAType getByCode(String itemIVACode, String plant,
                          boolean plantByMaterial);
}
