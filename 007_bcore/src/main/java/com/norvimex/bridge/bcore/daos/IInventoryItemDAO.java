package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.InventoryItem;
import com.norvimex.bridge.bcore.entities.ItemInventoryState;
import com.norvimex.bridge.bcore.entities.Location;
import com.norvimex.bridge.bcore.entities.RevenueCenter;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.List;

/**
 * One InventoryItem is identified by item, store, location, revenue center and stock state, plus
 * an active flag.
 */
public interface IInventoryItemDAO extends IBridgeDAO {

	/**
	 * Busca un InventoryItem a partir de sus claves primarias.
	 * 
	 * @param id
	 *            El id del InventoryItem.
	 * @return El InventoryItem.
	 */
    public Object findById(Integer id);

    /**
	 * Consulta datos de un unico Inventory Item, usando como parametros
	 * de busqueda los codigos: codigo de articulo, codigo de tienda,
	 * codigo de location, codigo de Revenue Center y codigo de estado
	 * de inventario. Ademas, se le pasa como parametro si filtra por
	 * estado active o inactive.
	 */
    public InventoryItem findByUniqueInventoryItem(String itemCode,
                                                   String storeCode, String locationCode, String revenueCenterCode,
                                                   String stockStateCode, Boolean active);

    /**
     * Consulta datos de un unico inventoryItem, usando como parametros de
     * busqueda los IDs: id de articulo, id de tienda, id de location, id de
     * Revenue Center id de estado de inventario.
     * Ademas, se le pasa como parametro si filtra por estado active o inactive.
     *
     * @param itemId          id artículo
     * @param storeId         id tienda
     * @param locationId      id location
     * @param revenueCenterId id Revenue Center
     * @param stockStateId    id estado de inventario
     * @param active          true si el InventoryItem se busca activo, false en caso contrario
     * @return El InventoryItem buscado.
     */
    public InventoryItem findByUniqueInventoryItem(
            Integer itemId,
            Integer storeId,
            Integer locationId,
            Integer revenueCenterId,
            Integer stockStateId,
            Boolean active);

    /**
     * Consulta datos de un unico inventoryItem, usando como parametros de
     * busqueda artículo, tienda, location, Revenue Center y estado de inventario.
     * Ademas, se le pasa como parametro si filtra por estado active o inactive.
     *
     * @param itemId          artículo
     * @param storeId         tienda
     * @param locationId      location
     * @param revenueCenterId Revenue Center
     * @param stockStateId    estado de inventario
     * @param active          true si el InventoryItem se busca activo, false en caso contrario
     * @return El InventoryItem buscado.
     */
    public InventoryItem findByUniqueInventoryItem(
            IItem itemId,
            Store storeId,
            Location locationId,
            RevenueCenter revenueCenterId,
            ItemInventoryState stockStateId,
            Boolean active);

    /**
     * Consulta un unico inventory item usando como parametros los codigos
     * de articulo, tienda, location, Revenue Center y estado de inventario.
     * Ademas, se le pasa como parametro si filtra por estado active o inactive.
     */
    public InventoryItem findByUniqueInventoryItemByCode(String itemCode,
                                                         String storeCode, String locationCode, String revenueCenterCode,
                                                         String stockStateCode, Boolean active);

    /**
	 * Consulta masiva de InventoryItems filtrada por listas de codigos,
	 * estado active y rango de resultados.
	 */
    public Object[] findByParameterListCodes(List listItemCode,
                                             List listStoreCode, List listLocationCode,
                                             List listRevenueCenterCode, List listStockStateCode,
                                             Boolean active, Integer minCount, Integer maxCount);

    /**
	 * Consulta masiva de InventoryItems. Los datos devueltos podrán
	 * limitarse con los filtros por "claves", "filtro stock items"
	 * o "stock state". El default para dichos filtros es NULL, es decir
	 * no se realiza filtro.
	 */
    public Object[] findByParameterListCodes(List listItemCode,
                                             List listStoreCode, List listLocationCode,
                                             List listRevenueCenterCode, List listStockStateCode,
                                             Boolean active, Boolean filtroStockItems, Integer minCount, Integer maxCount);

    /**
	 * Consulta un conjunto de inventory items usando como filtro
	 * codigo de artículo, codigo de tienda, codigo de location, codigo
	 * de Revenue Center, codigo de estado de inventory item. Ademas,
	 * se le pasa como parametro si filtra por estado active o inactive.
	 */
    public List findByParameterLikeCodes(String listItemCode,
                                         String listStoreCode, String listLocationCode,
                                         String listRevenueCenterCode, String listStockStateCode,
                                         Boolean active);

}
