/*
 * Reserves stock for an item after checking that the requested quantity is available. The
 * transacted entry first reads the item code, location code and quantity from the Context and
 * requires the item code to resolve to an Item. A stock lookup rule then runs, and the quantity is
 * compared with the single stock record found under "stockItem". Only when every check passes does
 * the reservation rule run; a failed check throws a business exception before it.
 */
package com.norvimex.bridge.bcore.business.operations.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.LinkedItem;
import com.norvimex.bridge.bcore.entities.Stock;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class AddItemStockReservationOperation extends BaseTransactionalOperation {
    
    private static final Logger logger = LoggerFactory.getLogger(AddItemStockReservationOperation.class);      
    
    protected Rule stockLocalUniqueInformationRule;
    protected Rule addItemStockReservationRule;
   
    protected Object doitTransacted(Context context) {  
        logger.debug ("Check Stock before add Reservation");
        checkStock (context);
        addItemStockReservationRule.execute(context);
        return null;
    }   
     
    /**
     * Checks fail in a fixed order: missing item code, unknown item, missing location, then
     * missing quantity. So an unknown code is reported even when location and quantity are also
     * absent.
     */
    protected void checkStock (Context context){
        
        Item item = null;
        
        String itemCode = null;
        String locationCode = null;       
        DecimalNumber itemQuantity = null;
         
        itemCode = (String) context.get("itemCode");
        // The context key is spelled "localtionCode", and validateQuantityComponents writes the
        // same spelling. A location stored under any other key reads as null here and fails the
        // required-field check.
        locationCode = (String)context.get("localtionCode");
        itemQuantity = (DecimalNumber) context.get("itemQty"); 
               
        logger.debug ("itemCode --> "+itemCode);
        if(itemCode == null) 
        {
            throw BcBusinessExceptionFactory.create(ErrorCodes.VALIDATE_FILED_REQUIRED).arg(Messages.get("error.field.ITEM_CODE"));
        }
        IItemDAO itemDao = (IItemDAO) DaoFactory.create(IItemDAO.class);       
        item = (Item) itemDao.findByCode(itemCode);
                
        if(item == null) 
        {
            throw BcBusinessExceptionFactory.create(ErrorCodes.GENERIC_NOT_FOUND).arg(Messages.get("error.service.entity.ITEM")).arg(itemCode);
        } 
        logger.debug ("locationCode --> "+locationCode);
        if(locationCode == null)
        {     
            throw BcBusinessExceptionFactory.create(ErrorCodes.VALIDATE_FILED_REQUIRED).arg(Messages.get("error.field.LOCATION_CODE")); 
        }
        logger.debug ("itemQuantity --> "+itemQuantity);
        if(itemQuantity == null) 
        {
            throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_QUANTITY_REQUIRED); 
        }
          
        logger.debug ("Call stockLocalUniqueInformationRule for the item");        
        // The stock lookup runs only after all inputs are present. validateQuantity then reads the
        // "stockItem" list from the context.
        stockLocalUniqueInformationRule.execute(context);
        
        logger.debug ("Call validateQuantity for the item");  
        validateQuantity (context, itemQuantity);
    }
     
    /**
     * Accepts only when "stockItem" holds exactly one Stock. An empty list or two or more records
     * leave stock null and throw the no-stock error. With one record of 3 in stock, a request of 5
     * throws the shortage error carrying both amounts.
     */
    protected void validateQuantity (Context context, DecimalNumber itemQuantity)
    {        
        logger.debug ("Call validateQuantity");
        Stock stock = null;
        
        //当前商品所有库存信息
        List result = (List)context.get("stockItem");
        logger.debug ("STOCK_ITEM size --> "+result.size());            
        logger.debug ("itemQuantity --> "+itemQuantity);            
        
        if ((null != result) && (result.size() == 1)) 
        {
            stock = (Stock)result.get(0);
            logger.debug ("stock.getQuantityInStock() --> "+stock.getQuantityInStock());            
        }  
        
        if(stock != null){
            if( stock.getQuantityInStock().less(itemQuantity)){
                //当前库存小于请求库存
                throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_QUANTITY_LESS_THAN_RESERVATION_REQUIRED).arg(stock.getQuantityInStock()).arg(itemQuantity);       
            }    
        }else{
            //无匹配库存
            throw BcBusinessExceptionFactory.create(ErrorCodes.NO_STOCK_FOUND_IN_STORE_FOR_PARAMETERS);
        }
                    
    }    
     
    /**
     * Checks each linked component in turn. Its internal code replaces "itemCode" and the location
     * key is overwritten with a fixed code, so the caller's values are gone afterwards. The needed
     * amount is the request times the link quantity as an int: 2 ordered of a component linked 3
     * per unit needs 6.
     */
    private void validateQuantityComponents(Context context, Item item, String locationCode, DecimalNumber itemQuantity){
        
        DecimalNumber componentItemQuantity = null;
         
        // Check stock to all components (sku items)
        for ( Iterator i = item.getLinkedItems().iterator(); i.hasNext(); )
        {
            LinkedItem linkedItem = (LinkedItem) i.next();
            logger.debug ("linkedItem code: "+linkedItem.getItem().getInternalCode());
            context.put("itemCode", linkedItem.getItem().getInternalCode());
            logger.debug ("Change Location from : "+locationCode+" to K001");
            context.put("localtionCode", "K001");
            componentItemQuantity = itemQuantity.mul(new DecimalNumber(linkedItem.getQuantity().intValue()));
            
            logger.debug ("Call stockLocalUniqueInformationRule for the component");        
            stockLocalUniqueInformationRule.execute(context);
            
            logger.debug ("Call validateQuantity for the component");  
            validateQuantity (context, componentItemQuantity );
        }        
    }
     
}
