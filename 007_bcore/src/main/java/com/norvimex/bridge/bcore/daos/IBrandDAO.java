/*
 * Brand lookups: a filtered search returning a raw List, a code lookup, and an in-use check.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.Brand;

import java.util.List;

public interface IBrandDAO extends IBridgeDAO{

    List findByParameters(String code, String name, Boolean active);

    Brand findByCode(String code);
    
	boolean isBrandInUse(Brand brand);

}
