package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.ItemType;

import java.util.List;

/**
 * Item DAO. The Object[] searches take minCount and maxCount as the range of results.
 */
public interface IItemDAO extends IBridgeDAO{

    /**
     * Returns the generic item; getMiscellaneousItemType returns the miscellaneous item type.
     */
    public IItem getGenericItem();
    
    /**
     * Obtiene un producto por su barcode
     * @param barcode
     * @return
     */
    public IItem getItemByBarcode(String barcode);
    
    public ItemType getMiscellaneousItemType();
    
    public IItem getItemByInternalCode(String itemInternalCode);

    public IItem getItemByMerchandiseHierarchyGroup(Integer groupId);
    
    public IItem getItemByMerchandiseHierarchyGroupByCode(String groupCode);

	/**
	 * Obtiene productos por su codigo
	 * @param code
	 * @param active
	 * @return productos que cumplen con los criterios de busqueda
	 */
    public Object[] getItems(String code, boolean active, String name, String description, String brand, String color, String size, 
    		Integer minCount, Integer maxCount); 

	/**
	 * Obtiene productos relacionados por su codigo
	 * @param code
	 * @param active
	 * @return productos que cumplen con los criterios de busqueda
	 */
	public Object[] getRelatedItems(String code, String relatedCode, boolean active,
	                                String name, String description, String brand, String color, String size,
	                                Integer minCount, Integer maxCount);



	/**
	 * itemTypeIds filters by a list of types, and storeId is passed as a String.
	 */
	public List findByParameters(String code, String name, String description, String brand, String color, String size,
                                 List itemTypeIds, String storeId);

	public IItem findByCode(String code);

    /**
     * Checks whether a barcode can be used for a new item.
     */
    public boolean validateNewBarcode(String barcode);

	/**
	 * 
	 * @param item
	 * @return <code>true</code> si el item tiene al menos un article group a travéz del cual se puede obtener el item.
	 */
	public boolean isItemLinkedByAnotherItem(IItem item);

	/**
	 * 
	 * @param code de item.
	 * @return el producto padre
	 */
	public IItem findParentItem(String code, String relatedCode, boolean active);

	/**
	 * Obtiene un producto padre a travéz de su codigo
	 * @param code
	 * @return Item Obtiene un producto padre por su codigo 
	 */
	public IItem findParentItem(String code, boolean active);
	
	/**
	 * 
	 * @param code de item.
	 * @return ¿Cuál es el nombre y el tipo de tag (TAG_TYPE) del articleGroup padre relleno más cercano?
	 */
	public String findRelatedType(String code);
	
	/**
	 * 
	 * @param item a obtener los barcodes.
	 * @return item con todos sus barcodes cargados.
	 */
	public IItem loadBarcodesList(IItem item);
	
	/**
	 * 
	 * @param item a obtener las businessUnitGroupItems.
	 * @return item con todas sus businessUnitGroupItems.
	 */
    public IItem loadBusinessUnitGroupItems(IItem item);
}
