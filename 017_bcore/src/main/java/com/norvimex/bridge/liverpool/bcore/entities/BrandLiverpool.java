package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.entities.Brand;

/**
 * <p>
 * Título: BCore.
 * </p>
 */
public class BrandLiverpool extends Brand {
		
	
	/**
	 * Constante para la serializacion
	 */
	private static final long serialVersionUID = 5825825724363640622L;
	
	
}
