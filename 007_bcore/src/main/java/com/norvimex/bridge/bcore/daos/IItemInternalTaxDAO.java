package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.Size;

/**
 * Although named for internal tax, findByCode returns a Size.
 */
public interface IItemInternalTaxDAO extends IBridgeDAO{

    /**
	 * Obtiene un Size por su codigo
	 * @param code
	 * @return 
	 */
	public Size findByCode(String code);

}
