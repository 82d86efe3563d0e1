package com.norvimex.bridge.bcore.business.remote.services.providers.stock;

import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.bcore.business.representations.StockReservationResult;
import com.norvimex.bridge.bcore.business.representations.StockSerializedUnitRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;
import java.util.List;

/**
 * Servicio de Stock.
 */
public interface IStockService extends IRemoteService, Service {
	
 	/**
 	 * Obtiene el stock general para cada item con stock en el warehouse, categorias e items informados, al dia de hoy.
 	 * Tener en cuenta que el item debe tener un valor en stockControlLevelId, si el mismo es nulo, no sera tenido en cuenta en este calculo.
 	 * Este stock general considera el stock de cada item en todos los warehouses. Considera variaciones en stock.
 	 * @param itemIds Identificadores de items. Si es null, considera todos los items.
 	 * @param warehouseIds Identificadores de warehouses. Si es null, considera todos los warehouses (solo se considera en stockControlLevelId=STORE).
 	 * @param categoryIds Identificadores de categorias. Si es null, considera todas las categorias
 	 * @param brandIds Identificadores de marcas. Si es null, considera todas las marcas.
 	 * @param supplierIds Identificadores de proveedores. Si es null, considera todas los proveedores.
 	 * @param companyId Identificador de la empresa.
 	 * @param branchId Identificador de la sucursal.
 	 * @param includeZero Indica si se tiene en cuenta el stock en cero.
 	 * @param includeReserved Indica si se tiene en cuenta el stock reservado.
 	 * @param includeInactive Indica si se tienen en cuenta los items inactivos.
 	 * @return StockRepresentation con el stock por warehouse e item.
 	 */
 	public StockRepresentation getStockStore(final List/*<String>*/ itemIds, 
 			final List/*<String>*/ warehouseIds, final List/*<String>*/ categoryIds, 
 			final List/*<String>*/ brandIds, final List/*<String>*/ supplierIds, 
 			final Integer companyId, Integer branchId,
 			final Boolean includeZero, final Boolean includeReserved, final Boolean includeInactive);  
 	
 	/**
 	 * Obtiene el stock general para cada item con stock en el warehouse, categorias e items informados, al dia de hoy.
 	 * Tener en cuenta que el item debe tener un valor en stockControlLevelId, si el mismo es nulo, no sera tenido en cuenta en este calculo.
 	 * Este stock general considera el stock de cada item en todos los warehouses. Considera variaciones en stock.
 	 * @param itemIds Identificadores de items. Si es null, considera todos los items.
 	 * @param warehouseIds Identificadores de warehouses. Si es null, considera todos los warehouses (solo se considera en stockControlLevelId=STORE).
 	 * @param categoryIds Identificadores de categorias. Si es null, considera todas las categorias
 	 * @param brandIds Identificadores de marcas. Si es null, considera todas las marcas.
 	 * @param supplierIds Identificadores de proveedores. Si es null, considera todas los proveedores.
 	 * @param companyId Identificador de la empresa.
 	 * @param branchId Identificador de la sucursal.
 	 * @param includeZero Indica si se tiene en cuenta el stock en cero.
 	 * @param includeReserved Indica si se tiene en cuenta el stock reservado.
 	 * @param includeInactive Indica si se tienen en cuenta los items inactivos.
 	 * @return StockRepresentation con el stock por warehouse e item.
 	 */
	public StockRepresentation getStockCentral(final List/*<String>*/ itemIds, 
 			final List/*<String>*/ warehouseIds, final List/*<String>*/ categoryIds,
 			final List/*<String>*/ brandIds, final List/*<String>*/ supplierIds, 
 			final Integer companyId, final Integer branchId,
 			final Boolean includeZero, final Boolean includeReserved, final Boolean includeInactive);
	
	/**
 	 * Obtiene el stock general por warehouse e item para el item con serial en el warehouse, categorias e items informados, al dia de hoy.
 	 * @param itemId Identificador del Item. 
 	 * @param warehouseId Identificador del warehouses. 
 	 * @param categoryId Identificador de categorias. 
 	 * @param brandId Identificador de marcas. 
 	 * @param serial Serial de la unidad serializada.   
 	 * @param companyId Identificador de la empresa.
 	 * @param branchId Identificador de la sucursal.
 	 * @param includeZero Indica si se tiene en cuenta el stock en cero.
 	 * @param includeReserved Indica si se tiene en cuenta el stock reservado.
 	 * @param includeInactive Indica si se tienen en cuenta los items inactivos.
 	 * @return StockSerializedUnitRepresentation con el stock por item, warehouse y codigo.
 	 */
	public StockSerializedUnitRepresentation getStockSerializedUnitStore(final String itemId, 
 			final String warehouseId, final String categoryId, 
 			final String brandId, final String serial,
 			final Integer companyId, final Integer branchId, 
 			final Boolean includeZero, final Boolean includeReserved, final Boolean includeInactive);
	
	/**
 	 * Obtiene el stock general por warehouse e item para el item con serial en el warehouse, categorias e items informados, al dia de hoy.
 	 * @param itemId Identificador del Item. 
 	 * @param warehouseId Identificador del warehouses. 
 	 * @param categoryId Identificador de categorias. 
 	 * @param brandId Identificador de marcas. 
 	 * @param serial Serial de la unidad serializada.
 	 * @param linkedItemId Identificador del Item vinculado. 
 	 * @param linkedSerial Serial de la unidad serializada vinculada.
 	 * @param companyId Identificador de la empresa.
 	 * @param branchId Identificador de la sucursal.
 	 * @param includeZero Indica si se tiene en cuenta el stock en cero.
 	 * @param includeReserved Indica si se tiene en cuenta el stock reservado.
 	 * @param includeInactive Indica si se tienen en cuenta los items inactivos.
 	 * @return StockSerializedUnitRepresentation con el stock por item, warehouse y codigo.
 	 */
	public StockSerializedUnitRepresentation getStockSerializedUnitLinkedItemStore(String itemId, 
 			String warehouseId, String categoryId, 
 			String brandId, String serial, String linkedItemId, 
 			String linkedSerial, Integer companyId, Integer branchId, 
 			Boolean includeZero, Boolean includeReserved, Boolean includeInactive);

	
	/**
 	 * Obtiene el stock general por warehouse e item para el item con serial en el warehouse, categorias e items informados, al dia de hoy.
 	 * @param itemId Identificador del Item.
 	 * @param warehouseId Identificador del warehouses.
 	 * @param categoryId Identificador de categorias.
 	 * @param brandId Identificador de marcas.
 	 * @param serial Serial de la unidad serializada.
 	 * @param linkedItemId Identificador del Item vinculado. 
 	 * @param linkedSerial Serial de la unidad serializada vinculada.
 	 * @param companyId Identificador de la empresa.
 	 * @param branchId Identificador de la sucursal.
 	 * @param includeZero Indica si se tiene en cuenta el stock en cero.
 	 * @param includeReserved Indica si se tiene en cuenta el stock reservado.
 	 * @param includeInactive Indica si se tienen en cuenta los items inactivos.
 	 * @return StockSerializedUnitRepresentation con el stock por item, warehouse y codigo.
 	 */
	public StockSerializedUnitRepresentation getStockSerializedUnitLinkedItemCentral(String itemId,
			String warehouseId, String categoryId, 
 			String brandId, String serial, String linkedItemId, String linkedSerial,
 			Integer companyId, Integer branchId, 
 			Boolean includeZero, Boolean includeReserved, Boolean includeInactive);
	
	/**
 	 * Obtiene el stock general por warehouse e item para el item con serial en el warehouse, categorias e items informados, al dia de hoy.
 	 * @param itemId Identificador del Item.
 	 * @param warehouseId Identificador del warehouses.
 	 * @param categoryId Identificador de categorias.
 	 * @param brandId Identificador de marcas.
 	 * @param serial Serial de la unidad serializada.
 	 * @param companyId Identificador de la empresa.
 	 * @param branchId Identificador de la sucursal.
 	 * @param includeZero Indica si se tiene en cuenta el stock en cero.
 	 * @param includeReserved Indica si se tiene en cuenta el stock reservado.
 	 * @param includeInactive Indica si se tienen en cuenta los items inactivos.
 	 * @return StockSerializedUnitRepresentation con el stock por item, warehouse y codigo.
 	 */
	public StockSerializedUnitRepresentation getStockSerializedUnitCentral(String itemId,
			String warehouseId, String categoryId, 
 			String brandId, String serial, Integer companyId, Integer branchId,
 			Boolean includeZero, Boolean includeReserved, Boolean includeInactive);
	
	/**
	 * Agrega una reserva de stock.	
	 * Tener en cuenta que se debe reservar stock para un item con stockControlLevelId null o un warehouse con 
	 * stockControlLevelId STORE. En el primer caso el warehouse no debe indicarse ya que el nivel de control de 
	 * stock de ese item es el mas alto (se lleva el control en la Central). En el segundo caso, se debe especificar 
	 * el warehouse ya que en el mismo se lleva el control de stock del item.
	 * @param companyId           Id de la empresa.
	 * @param itemId              Id del item. Puede obtener del item su stockControlLevelId.
	 * @param date                Fecha para la reserva.
	 * @param branchId            Id de la sucursal.
	 * @param warehouseId         Id del warehouse.
	 * @param orderId             Id de la siguiente orden de reserva.
	 * @param lineId              Id de la siguiente linea de reserva.
	 * @param quantityUnitId      Id de la unidad de medida para la reserva.
	 * @param serial              Numero de serie.
	 * @param lot                 Numero de lote.
	 * @param reference           Referencia externa.
	 * @param customer            Cliente.
	 * @param notes               Notas.
	 * @param quantity            Cantidad a reservar.
	 * @param user                Usuario.
	 * @return StockReservationResult con el id de la reserva o el motivo del error. 
	 */
	public StockReservationResult addItemStockReservationStore(final Integer companyId, final String itemId, final Date date,
															final Integer branchId, final Integer warehouseId, final Integer orderId, final Integer lineId,
															final Integer quantityUnitId, final String serial, final String lot,
															final String reference, final String customer,
															final String notes, final DecimalNumber quantity, final String user);
	/**
	 * Agrega una reserva de stock.	
	 * Tener en cuenta que se debe reservar stock para un item con stockControlLevelId null o un warehouse con 
	 * stockControlLevelId STORE. En el primer caso el warehouse no debe indicarse ya que el nivel de control de 
	 * stock de ese item es el mas alto (se lleva el control en la Central). En el segundo caso, se debe especificar 
	 * el warehouse ya que en el mismo se lleva el control de stock del item.
	 * @param companyId           Id de la empresa.
	 * @param itemId              Id del item. Puede obtener del item su stockControlLevelId.
	 * @param date                Fecha para la reserva.
	 * @param branchId            Id de la sucursal.
	 * @param warehouseId         Id del warehouse.
	 * @param orderId             Id de la siguiente orden de reserva.
	 * @param lineId              Id de la siguiente linea de reserva.
	 * @param quantityUnitId      Id de la unidad de medida para la reserva.
	 * @param serial              Numero de serie.
	 * @param lot                 Numero de lote.
	 * @param reference           Referencia externa.
	 * @param customer            Cliente.
	 * @param notes               Notas.
	 * @param quantity            Cantidad a reservar.
	 * @param user                Usuario.
	 * @return StockReservationResult con el id de la reserva o el motivo del error. 
	 */
	public StockReservationResult addItemStockReservationCentral(final Integer companyId, final String itemId, final Date date,
															final Integer branchId, final Integer warehouseId, final Integer orderId, final Integer lineId,
															final Integer quantityUnitId, final String serial, final String lot,
															final String reference, final String customer,
															final String notes, final DecimalNumber quantity, final String user);
	/**
	 * Agrega una reserva de stock.	
	 * Tener en cuenta que se debe reservar stock para un item con stockControlLevelId null o un warehouse con 
	 * stockControlLevelId STORE. En el primer caso el warehouse no debe indicarse ya que el nivel de control de 
	 * stock de ese item es el mas alto (se lleva el control en la Central). En el segundo caso, se debe especificar 
	 * el warehouse ya que en el mismo se lleva el control de stock del item.
	 * @param companyId           Id de la empresa.
	 * @param itemId              Id del item. Puede obtener del item su stockControlLevelId.
	 * @param date                Fecha para la reserva.
	 * @param branchId            Id de la sucursal.
	 * @param warehouseId         Id del warehouse.
	 * @param orderId             Id de la siguiente orden de reserva.
	 * @param lineId              Id de la siguiente linea de reserva.
	 * @param quantityUnitId      Id de la unidad de medida para la reserva.
	 * @param serial              Numero de serie.
	 * @param lot                 Numero de lote.
	 * @param reference           Referencia externa.
	 * @param customer            Cliente.
	 * @param notes               Notas.
	 * @param quantity            Cantidad a reservar.
	 * @param user                Usuario.
	 * @return StockReservationResult con el id de la reserva o el motivo del error. 
	 */
	public StockReservationResult addItemStockReservationRemote(final Integer companyId, final String itemId, final Date date,
														final Integer branchId, final Integer warehouseId, final Integer orderId, final Integer lineId,
														final Integer quantityUnitId, final String serial, final String lot,
														final String reference, final String customer,
														final String notes, final DecimalNumber quantity, final String user);
 	
	/**
	 * Cancela una reserva.
	 * Tener en cuenta que se debe reservar stock para un item con stockControlLevelId null o un warehouse con 
	 * stockControlLevelId STORE. En el primer caso el warehouse no debe indicarse ya que el nivel de control de 
	 * stock de ese item es el mas alto (se lleva el control en la Central). En el segundo caso, se debe especificar 
	 * el warehouse ya que en el mismo se lleva el control de stock del item.
	 * @param itemId Id del item.
	 * @param warehouseId Id del warehouse.
	 * @param quantity Cantidad a desreservar por linea.
	 * @param reservationId Id de la reserva.
	 * @return StockReservationResult indicando el item, warehouse y cantidad desreservada por cada linea.
	 */
	public StockReservationResult cancelItemStockReservationStore(final String itemId, final String warehouseId, 
														final DecimalNumber quantity, final String reservationId);

	/**
	 * Cancela una reserva.
	 * @param itemId Id del item.
	 * @param warehouseId Id del warehouse.
	 * @param quantity Cantidad a desreservar por linea.
	 * @param reservationId Id de la reserva.
	 * @return StockReservationResult indicando el item, warehouse y cantidad desreservada por cada linea.
	 */	
	public StockReservationResult cancelItemStockReservationCentral(final String itemId, final String warehouseId, 
														final DecimalNumber quantity, final String reservationId);
	
	/**
	 * Cancela una reserva.
	 * @param itemId Id del item.
	 * @param warehouseId Id del warehouse.
	 * @param quantity Cantidad a desreservar por linea.
	 * @param reservationId Id de la reserva.
	 * @return StockReservationResult indicando el item, warehouse y cantidad desreservada por cada linea.
	 */	
	public StockReservationResult cancelItemStockReservationRemote(final String itemId, final String warehouseId, 
														final DecimalNumber quantity, final String reservationId);
 	
}
