/*
 * Declares one UnitOfMeasureConversion lookup from a source unit to a target unit, with both
 * passed as entities.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.UnitOfMeasure;
import com.norvimex.bridge.bcore.entities.UnitOfMeasureConversion;

public interface IUnitOfMeasureConversionDAO extends IBridgeDAO {
	UnitOfMeasureConversion find(UnitOfMeasure from, UnitOfMeasure TO);
}
