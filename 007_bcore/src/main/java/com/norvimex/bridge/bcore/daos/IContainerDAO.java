/*
 * Finds a Container by its code, alongside IBridgeDAO's id lookup.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.Container;

public interface IContainerDAO extends IBridgeDAO{

    Container findByCode(String code);

}
