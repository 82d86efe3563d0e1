package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.daos.IWarrantyDAO;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;

import java.util.List;

/**
 * Warranty lookups keyed by internal code or by an attribute/value applied to an item.
 */
public interface IWarrantyLiverpoolDAO extends IWarrantyDAO {
	
	/**
     * Obtener un objeto de Warranty por el código interno.
     *
     * @param internalCode
     * @return WarrantyLiverpool
     */
    public WarrantyLiverpool findByInternalCode(final String internalCode);
	
	 /**
     * Obtiene las warranty para un item en base al atributo/valor.
     *
     * @param atributoValor
     * @param itemLiverpool
     * @return List
     */
    public List getWarrantyByItemCode(final String atributoValor,
			ItemLiverpool itemLiverpool);

}
