/*
 * Imports a batch of item records into the stored catalogue: it creates each item whose code is
 * not found and updates the one that is. createOrUpdate walks the list and checks required fields
 * with validateRequiredFields. It then resolves each referenced code to its entity through the
 * DAOs and copies the data onto the entity with setItemValues, in a transaction per item. When an
 * item fails, saveServiceError records it and the loop moves on, so good items are saved even when
 * others fail; all collected errors are thrown together at the end. The shared call context
 * supplies the original text of each item and carries unit conversion data to a named operation.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.ItemData;
import com.norvimex.bridge.bcore.business.representations.UnitOfMeasureConversionData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.ItemService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IBrandDAO;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IItemImageDAO;
import com.norvimex.bridge.bcore.daos.IItemTypeDAO;
import com.norvimex.bridge.bcore.daos.ILocationDAO;
import com.norvimex.bridge.bcore.daos.IMerchandiseHierarchyGroupDAO;
import com.norvimex.bridge.bcore.daos.ISupplierDAO;
import com.norvimex.bridge.bcore.daos.ITaxDAO;
import com.norvimex.bridge.bcore.daos.IUnitOfMeasureDAO;
import com.norvimex.bridge.bcore.daos.IVatDAO;
import com.norvimex.bridge.bcore.entities.Brand;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.ItemIVAType;
import com.norvimex.bridge.bcore.entities.ItemImage;
import com.norvimex.bridge.bcore.entities.ItemType;
import com.norvimex.bridge.bcore.entities.Location;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.Supplier;
import com.norvimex.bridge.bcore.entities.UnitOfMeasure;
import com.norvimex.bridge.bcore.entities.party.taxes.ItemTaxCategory;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Item import service built on the shared service base class, whose getContext supplies the
 * per-call context map.
 */
public class ItemServiceImpl extends AbstractBCSTSService implements ItemService {

  /**
   * Processes every element, and a bad element never stops the loop: its error is logged and
   * captured, and all captured errors are rethrown once the whole list has been tried.
   */
  public void createOrUpdate(ArrayList items) throws Exception {
    // A null or empty list is logged with no original text and rejected before any DAO is created.
    if (items == null || items.isEmpty()) {
         throw this.saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), null);
         
    } else {
      // Maps each ItemData to the original text it was parsed from; that text is attached to the
      // error log entry when the item fails.
      Map originalValues = (Map) getContext().get("originalValues");
      IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
      IItemImageDAO itemImageDAO = (IItemImageDAO) DaoFactory.create(IItemImageDAO.class);
      IMerchandiseHierarchyGroupDAO merchandiseHierarchyGroupDAO = (IMerchandiseHierarchyGroupDAO) DaoFactory.create(IMerchandiseHierarchyGroupDAO.class);
      IVatDAO vatDAO = (IVatDAO) DaoFactory.create(IVatDAO.class);
      ISupplierDAO supplierDAO = (ISupplierDAO) DaoFactory.create(ISupplierDAO.class);
      IBrandDAO brandDAO = (IBrandDAO) DaoFactory.create(IBrandDAO.class);
      IItemTypeDAO itemTypeDAO = (IItemTypeDAO) DaoFactory.create(IItemTypeDAO.class);
      IUnitOfMeasureDAO unitOfMeasureDAO = (IUnitOfMeasureDAO) DaoFactory.create(IUnitOfMeasureDAO.class);
      ILocationDAO locationDAO = (ILocationDAO) DaoFactory.create(ILocationDAO.class);
      ITaxDAO taxDAO = (ITaxDAO) DaoFactory.create(ITaxDAO.class);
      BcException bsex;
      // Collects the business exceptions of failing items so processing can continue past them.
      BcExceptions errors = new BcExceptions();
      String originalValue;
      ItemData item;
      ItemImage itemImage;
      MerchandiseHierarchyGroup merchandiseHierarchyGroup;
      ItemIVAType itemIVAType;
      Supplier supplier;
      Brand brand;
      ItemType itemType;
      UnitOfMeasure unitOfMeasure;
      UnitOfMeasure secondUnitOfMeasure;
      Location location;
      ItemTaxCategory itemTaxCategory;
      Item persistentItem;
      boolean success = true;
      Iterator iterator = items.iterator();
      
      while (iterator.hasNext()) {
        item = (ItemData) iterator.next();
        originalValue = (String) originalValues.get(item);

        // Any failure inside this block concerns only the current item; it is logged with that
        // item's original text and captured, and the next item is then processed.
        try {
          if (item != null) {
            // Fails on the first missing required field, before any lookups are made.
            this.validateRequiredFields(originalValue, item);
            // VAT type, item type and primary unit are mandatory references, so a code that
            // resolves to nothing is an error.
            itemIVAType = vatDAO.getByCode(item.getVatCode());
            if (itemIVAType == null) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.ITEMIVATYPE")).arg(item.getVatCode());
            }
            itemType = itemTypeDAO.findByCode(item.getItemType());
            if (itemType == null) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.ITEMTYPE")).arg(item.getItemType());
            }
            unitOfMeasure = unitOfMeasureDAO.findByCode(item.getUomCode());
            if (unitOfMeasure == null) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.UNITOFMEASURE")).arg(item.getUomCode());
            }
            // Optional references: a non-blank code must resolve to an existing entity
            supplier = supplierDAO.findByCode(item.getSupplierCode());
            // Accepts a null code, a blank code with no match, or any code with a match; only a
            // non-blank code with no match fails, for example a supplier code with no supplier
            // behind it. The same rule is repeated for brand, hierarchy group, image, second unit
            // and location.
            success = item.getSupplierCode() == null || item.getSupplierCode().trim().length() == 0 && supplier == null || item.getSupplierCode() != null && supplier != null;
            if (!success) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.SUPPLIER")).arg(item.getSupplierCode());
            }
            brand = brandDAO.findByCode(item.getBrandCode());
            success = item.getBrandCode() == null || item.getBrandCode().trim().length() == 0 && brand == null || item.getBrandCode() != null && brand != null;
            if (!success) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.BRAND")).arg(item.getBrandCode());
            }
            merchandiseHierarchyGroup = merchandiseHierarchyGroupDAO.findByCode(item.getHierarchyGroupCode());
            success = item.getHierarchyGroupCode() == null || item.getHierarchyGroupCode().trim().length() == 0 && merchandiseHierarchyGroup == null || item.getHierarchyGroupCode() != null && merchandiseHierarchyGroup != null;
            if (!success) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.MERCHANDISEHIERARCHYGROUP")).arg(item.getHierarchyGroupCode());
            }
             itemImage = itemImageDAO.findByCode(item.getImageCode());
            success = item.getImageCode() == null || item.getImageCode().trim().length() == 0 && itemImage == null || item.getImageCode() != null && itemImage != null;
            if (!success) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.ITEMIMAGE")).arg(item.getImageCode());
            }
            secondUnitOfMeasure = unitOfMeasureDAO.findByCode(item.getUom2Code());
            success = item.getUom2Code() == null || item.getUom2Code().trim().length() == 0 && secondUnitOfMeasure == null || item.getUom2Code() != null && secondUnitOfMeasure != null;
            if (!success) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.UNITOFMEASURE")).arg(item.getUom2Code());
            }
            // The second unit is kept only for weight-required items whose second unit code
            // resolved; otherwise it is cleared further down, so the saved item then has no second
            // unit.
            if (item.getWeightRequiredFlag() != null && item.getWeightRequiredFlag().booleanValue() && secondUnitOfMeasure != null) {
                // If either the conversion units or the operation is missing, the second unit is
                // dropped, and the item is saved without a second unit and without a conversion.
                if (item.getUom2Units() == null | item.getUom2Operation() == null) {
                  secondUnitOfMeasure = null;
                } else {
                  // Describes the conversion from the primary unit to the second unit and hands it
                  // to the named operation through the context under the key "uomConversionData".
                  // This runs before this item's own transaction begins.
                  UnitOfMeasureConversionData uomConvData = new UnitOfMeasureConversionData();
                  uomConvData.setOperation(item.getUom2Operation());
                  uomConvData.setUnits(item.getUom2Units());
                  uomConvData.setUomCodeFrom(unitOfMeasure.getCode());
                  uomConvData.setUomCodeTo(secondUnitOfMeasure.getCode());
                  this.getContext().put("uomConversionData", uomConvData);
                  Operations.doit("createOrUpdateUomConversionOperation", this.getContext());
                }
            } else {
                // Clears any second unit resolved for an item that is not weight-required, or
                // whose second unit code was null or blank.
                secondUnitOfMeasure = null;
            }
            // The location code was already required to be non-blank by validation, so here only
            // an unknown location can fail.
            location = locationDAO.findByCode(item.getInventoryLocationCode());
            success = item.getInventoryLocationCode() == null || item.getInventoryLocationCode().trim().length() == 0 && location == null || item.getInventoryLocationCode() != null && location != null;
            if (!success) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.LOCATION")).arg(item.getInventoryLocationCode());
            }
            // The tax category is mandatory like the VAT type, so a missing category rejects the
            // item.
            itemTaxCategory = taxDAO.findItemTaxCategoryByCode(item.getItemVATCategory());
            if (itemTaxCategory == null) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.ITEMTAXCATEGORY")).arg(item.getItemVATCategory());
            }
            // The item code decides between update and create; the code is also stored as the
            // item's internal code, so later imports with the same code update the same record.
            persistentItem = (Item)itemDAO.findByCode(item.getItemCode());
          
            // One transaction per item keeps earlier committed items intact when a later one
            // fails.
            PersistenceComponent.getPersistenceManager().begin();
     
            try {
               if (persistentItem != null) {
                setItemValues(item, itemImage, merchandiseHierarchyGroup, itemIVAType, supplier, brand, itemType, unitOfMeasure, secondUnitOfMeasure, location, itemTaxCategory, persistentItem);
                itemDAO.update(persistentItem);
               } else {
                persistentItem = new Item();
                setItemValues(item, itemImage, merchandiseHierarchyGroup, itemIVAType, supplier, brand, itemType, unitOfMeasure, secondUnitOfMeasure, location, itemTaxCategory, persistentItem);
                itemDAO.create(persistentItem);
               } 
               PersistenceComponent.getPersistenceManager().commit();
            
              } catch (Exception e2) {
                PersistenceComponent.getPersistenceManager().rollback();
                throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e2);
              }   
          
          } else {
              // A null element in the list is reported as its own error, and the rest of the list
              // is still processed.
              throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
          }
        } catch (PersistenceException ex) {
          bsex = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, ex);
          saveServiceError(bsex, originalValue);
          errors.capture(bsex);
        } catch (BcException ex) {
          this.saveServiceError(ex, originalValue);
          errors.capture(ex);
        }
      }
      
      // Only after every item has been tried are the captured errors rethrown, so the caller still
      // sees a failure even though the valid items were saved.
      if (errors.thrown()) {
        throw errors.get();
      }
    } 
  }
  
  /**
   * Writes a log entry under the item service process and method identifiers, including the
   * detailed message built from the exception and the original text. It returns the same exception
   * so callers can log and throw in one expression.
   */
  private BcException saveServiceError(BcException ex, String originalObject) {
    String detailedErrorMessage = ErrorsManager.getDetailedMessage(ex, originalObject);
    ErrorsManager.getInstance().createForServerRest(new Integer(ex.getCode()), ex.getMessage(), null, ServiceConstant.ITEM_SERVICE_PROCESS_ID, ServiceConstant.ITEM_SERVICE_PROCESS_NAME, ServiceConstant.ITEM_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE, detailedErrorMessage, ex.getStackTrace());
    return ex;
  }
  
  /**
   * Checks the required fields in a fixed order and throws for the first one missing, naming that
   * field. The order is item code, description, price, VAT code, item type, unit code, generic
   * flag, kit component flag, disabled flag, inventory location and VAT category. Strings that are
   * null or only whitespace count as missing.
   */
  private void validateRequiredFields(String originalValue, ItemData item) {
    if (item.getItemCode() != null && !item.getItemCode().trim().equals("")) {
        if (item.getDescription() != null && !item.getDescription().trim().equals("")) {
         // Price and the three flags only need to be non-null; a zero price or a false flag
         // passes.
         if (item.getPrice() == null) {
             throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("price");
         } else if (item.getVatCode() != null && !item.getVatCode().trim().equals("")) {
             if (item.getItemType() != null && !item.getItemType().trim().equals("")) {
                 if (item.getUomCode() != null && !item.getUomCode().trim().equals("")) {
                         if (item.getGenericItemFlag() == null) {
                             throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("genericItemFlag");
                         } else if (item.getKitComponentFlag() == null) {
                             throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("kitComponentFlag");
                         } else if (item.getDisabled() == null) {
                             throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("disabled");
                         } else if (item.getInventoryLocationCode() != null && !item.getInventoryLocationCode().trim().equals("")) {
                             if (item.getItemVATCategory()!= null && !item.getItemVATCategory().trim().equals("")) {
                                 // Reaching this point means every required field is present.
                                 return;
                             } else {
                                 throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("itemVATCategory");
                             }
                         } else {
                             throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("inventoryLocationCode");
                         }
                 } else {
                     throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("uomCode");
                 }
             } else {
                 throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("itemType");
             }
           } else {
             throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("vatCode");
           }
      } else {
        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("description");
      }
    } else {
      throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("itemCode");
    }
  }

  
  /**
   * Copies the import data and the resolved entities onto the item, overwriting each mapped field,
   * including with nulls for optional references that were absent. The method is protected so
   * subclasses can change the mapping.
   */
  protected void setItemValues(ItemData item, ItemImage itemImage, MerchandiseHierarchyGroup merchandiseHierarchyGroup, ItemIVAType itemIVAType, Supplier supplier, Brand brand, 
      ItemType itemType, UnitOfMeasure unitOfMeasure, UnitOfMeasure secondUnitOfMeasure, Location location, ItemTaxCategory itemTaxCategory, Item persistentItem) {
    persistentItem.setAuthorizationRequired(item.getAuthorizationRequiredFlag());
    persistentItem.setBrand(brand);
    persistentItem.setCommissionPercent(item.getCommissionPercent());
    persistentItem.setDescription(item.getDescription());
    persistentItem.setDisabled(item.getDisabled());
    persistentItem.setFoodStampTender(item.getFoodStampFlag());
    persistentItem.setHierarchyGroup(merchandiseHierarchyGroup);
    persistentItem.setInternalCode(item.getItemCode());
    persistentItem.setItemImage(itemImage);
    persistentItem.setItemType(itemType);
    persistentItem.setKitComponent(item.getKitComponentFlag());
    persistentItem.setLastSalesPriceUpdate(item.getLastUpdateSaleUnitPrice());
    persistentItem.setLocation(location);
    persistentItem.setPrice(item.getPrice());
    persistentItem.setPriceRequired(item.getPriceRequiredFlag());
    persistentItem.setPromotionalPrice(item.getPromotionalPrice());
    persistentItem.setPromotionalPriceStart(item.getPromotionalPriceDateFrom());
    persistentItem.setPromotionalPriceEnd(item.getPromotionalPriceDateTo());
    persistentItem.setQuantityAllowed(item.getQuantityAllowedFlag());
    persistentItem.setQuantityRequired(item.getQuantityRequiredFlag());
    persistentItem.setRecordInExceptionLog(item.getLogExceptionFlag());
    persistentItem.setSecondUnitOfMeasure(secondUnitOfMeasure);
    persistentItem.setSerialNumberRequired(item.getSerialNumberRequiredFlag());
    persistentItem.setSupplier(supplier);
    persistentItem.setSpecialPrice(item.getSaleUnitSpecialPrice());
    persistentItem.setUnitCost(item.getUnitCostPrice());
    persistentItem.setUnitOfMeasure(unitOfMeasure);
    persistentItem.setIvaType(itemIVAType);
    persistentItem.setMagnitudeRequired(item.getWeightRequiredFlag());
    persistentItem.setRestrictedSalesHour(item.getRestrictedSaleFlag());
    persistentItem.setRefundNotAllowed(item.getReturnNotAllowedFlag());
    persistentItem.setTaxCategory(itemTaxCategory);
    persistentItem.setSellerRequired(item.getSellerRequiredFlag());
    persistentItem.setStockReservationRequired(item.getStockReservationRequiredFlag());
    
    // A null generic flag is read as false, although validation already rejects a null flag before
    // this point.
    boolean isGenericItem = item.getGenericItemFlag() != null ? item.getGenericItemFlag().booleanValue() : false;
    
    persistentItem.setGenericItem(isGenericItem);
    
    // Generic items are always forced to allow no discounts and to be not for sale. For
    // non-generic items these two fields are left untouched, so an updated item keeps its previous
    // values.
    if (isGenericItem) {
        persistentItem.setDiscountsNotAllowed(Boolean.TRUE);
        persistentItem.setNotForSale(Boolean.TRUE);
    }
  }
}
