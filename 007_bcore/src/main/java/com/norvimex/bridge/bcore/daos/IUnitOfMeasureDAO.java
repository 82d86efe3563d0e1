/*
 * Declares UnitOfMeasure lookups by code, by filters or as a default record, a linked-use check,
 * and a conversion lookup.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.UnitOfMeasure;
import com.norvimex.bridge.bcore.entities.UnitOfMeasureConversion;

import java.util.List;

public interface IUnitOfMeasureDAO extends IBridgeDAO {

    UnitOfMeasure getDefaultRecord();

    List findByParameters(final String externalId, final String description,
            final Boolean enabled);

    UnitOfMeasure findByCode(final String code);

    boolean findLinkedUnitOfMeasure(UnitOfMeasure um);

    /**
     * Takes the two units as String values, whereas IUnitOfMeasureConversionDAO.find takes
     * UnitOfMeasure entities.
     */
    UnitOfMeasureConversion findByUnitFromAndTo(final String unitFrom,
            final String unitTo);
}
