/*
 * External depository lookups: a filtered search by code, description and active flag returning a
 * raw List, a code lookup, and a boolean check whether a given depository is linked.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.ExternalDepository;

import java.util.List;

public interface IExternalDepositoryDAO extends IBridgeDAO{

    List findByParameters(String code, String description, Boolean active);
    
    public boolean findLinkedExternalDepository(ExternalDepository externalDepositoryById);

    public ExternalDepository findByCode(String externalDepositoryCode);

    
}
