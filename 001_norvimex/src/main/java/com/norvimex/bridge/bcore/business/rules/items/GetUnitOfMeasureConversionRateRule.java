/*
 * Finds the factor that converts between an item's own unit of measure and a requested unit, and
 * stores it as "itemMeasureUnitConversionRate". Both the item and "itemMeasureUnit" are mandatory.
 * When the units are equal the rate is ONE and no lookup is made. Otherwise the conversion is
 * fetched through the DAO, and a missing entry raises CFG_ERROR_UOM carrying both unit codes.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IUnitOfMeasureConversionDAO;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.UnitOfMeasure;
import com.norvimex.bridge.bcore.entities.UnitOfMeasureConversion;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class GetUnitOfMeasureConversionRateRule extends BusinessAbstractRule implements Rule {
    
    public String doIt(Context context) {

        new ContextAssertions(context).mandatory("item", Item.class).
            mandatory("itemMeasureUnit", UnitOfMeasure.class);
        
        Item item = (Item) context.get("item");
        UnitOfMeasure unit = (UnitOfMeasure) context.get("itemMeasureUnit");
        UnitOfMeasureConversion unitOfMeasureConversion;
        
        // Uses UnitOfMeasure.equals, so the result depends on how that class defines equality.
        if (unit.equals(item.getUnitOfMeasure())) {
            
            context.put("itemMeasureUnitConversionRate", DecimalNumber.ONE);
            
        }
        else {

            IUnitOfMeasureConversionDAO unitOfMeasureConversionDAO = (IUnitOfMeasureConversionDAO)DaoFactory.create(IUnitOfMeasureConversionDAO.class);
            // The lookup goes from the item's unit to the requested unit. The stored quantity or
            // amount is used as the rate unchanged, and no reverse lookup is made.
            unitOfMeasureConversion = unitOfMeasureConversionDAO.find(item.getUnitOfMeasure(), unit);

            if (unitOfMeasureConversion == null) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.CFG_ERROR_UOM, 
                                                        new Object[] {item.getUnitOfMeasure().getCode(), unit.getCode()});
            }
            
            context.put("itemMeasureUnitConversionRate", unitOfMeasureConversion.getQtyOrAmount());
        }
        
        return null;
        
    }

}
