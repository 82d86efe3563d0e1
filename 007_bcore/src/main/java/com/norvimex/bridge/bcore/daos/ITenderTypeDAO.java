/*
 * Declares listings of tender types: all of them, only enabled ones, or those filtered by class,
 * external id, enabled flag and description.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.List;

public interface ITenderTypeDAO extends IBridgeDAO {

    List getAll();

    List findByParameters(final DecimalNumber tenderClass,
            final String externalId, final Boolean enabled,
            final String description);

    List findAllEnabled();
}
