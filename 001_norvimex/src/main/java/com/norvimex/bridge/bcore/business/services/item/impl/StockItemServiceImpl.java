/*
 * Creates or updates a batch of stock items. For each StockItemData, the code checks the item
 * code, resolves the item and the optional style, color, size, container and two unit-of-measure
 * codes through DAOs, then writes a StockItem in its own begin/commit/rollback transaction. A
 * failed record is logged through saveServiceError and collected in a BcExceptions, so later
 * records are still processed and the collected failure is thrown at the end. The raw text for
 * each record comes from the "originalValues" map in the service context, keyed by the data
 * object, and is attached to any error logged for that record.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.StockItemData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.StockItemService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IColorDAO;
import com.norvimex.bridge.bcore.daos.IContainerDAO;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.ISizeDAO;
import com.norvimex.bridge.bcore.daos.IStockItemDAO;
import com.norvimex.bridge.bcore.daos.IStyleDAO;
import com.norvimex.bridge.bcore.daos.IUnitOfMeasureDAO;
import com.norvimex.bridge.bcore.entities.Color;
import com.norvimex.bridge.bcore.entities.Container;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.Size;
import com.norvimex.bridge.bcore.entities.StockItem;
import com.norvimex.bridge.bcore.entities.Style;
import com.norvimex.bridge.bcore.entities.UnitOfMeasure;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class StockItemServiceImpl extends AbstractBCSTSService
		implements StockItemService {
	
	/**
	 * A null or empty list is logged and thrown at once. Otherwise each record is handled on its
	 * own, so records before a failing one stay committed.
	 */
	public void createOrUpdate(ArrayList stockItemsList) throws Exception {
		if (stockItemsList != null && !stockItemsList.isEmpty()) {
			// The context must already hold this map, because every record below reads its
			// received text from it.
			Map originalValues = (Map)getContext().get("originalValues");
			// The DAOs are created once per call and reused for every record in the list.
			IItemDAO itemDAO = (IItemDAO)DaoFactory.create(IItemDAO.class);
			IStyleDAO styleDAO = (IStyleDAO)DaoFactory.create(IStyleDAO.class);
			IColorDAO colorDAO = (IColorDAO)DaoFactory.create(IColorDAO.class);
			ISizeDAO sizeDAO = (ISizeDAO)DaoFactory.create(ISizeDAO.class);
			IContainerDAO containerDAO = (IContainerDAO)DaoFactory.create(IContainerDAO.class);
			IUnitOfMeasureDAO unitOfMeasureDAO = (IUnitOfMeasureDAO)DaoFactory.create(IUnitOfMeasureDAO.class);
			IStockItemDAO stockItemDAO = (IStockItemDAO)DaoFactory.create(IStockItemDAO.class);
			// Collects one exception per failed record instead of stopping at the first, so a
			// single bad record does not block the rest.
			BcExceptions exceptions = new BcExceptions();
			Iterator iterator = stockItemsList.iterator();
				while (iterator.hasNext()) {
					StockItemData stockItemData = (StockItemData)iterator.next();
					// This may be null when the map has no entry for the record; it is only used
					// in the logged error.
					String receivedValue = (String)originalValues.get(stockItemData);
					boolean continuar = true;
					try {
						if (stockItemData != null) {
							// Throws a BcException for a blank item code, which the catch below
							// logs and collects before moving to the next record.
							this.validateRequiredField(receivedValue, stockItemData);
							// The item is mandatory: unlike the codes below, a missing item fails
							// the record even though no other check has run yet.
							IItem item = itemDAO.findByCode(stockItemData.getItemCode());
							if (item != null) {
								// Each optional code follows the same rule: a null code passes
								// even if the lookup finds nothing, while a non-null code must
								// resolve. For example, style code "X" with no matching style sets
								// continuar to false, and the error names the STYLE entity with
								// "X".
								Style style = styleDAO.findByCode(stockItemData.getStyleCode());
								continuar = stockItemData.getStyleCode() == null || 
										(stockItemData.getStyleCode() != null && style != null);
								if (continuar) {
									Color color = colorDAO.findByCode(stockItemData.getColorCode());
									continuar = stockItemData.getColorCode() == null || 
											(stockItemData.getColorCode() != null && color != null);
									if (continuar) {
										Size size = sizeDAO.findByCode(stockItemData.getSizeCode());
										continuar = stockItemData.getSizeCode() == null || 
												(stockItemData.getSizeCode() != null && size != null);
										if (continuar) {
											Container container = containerDAO.findByCode(stockItemData.getContainerCode());
											continuar = stockItemData.getContainerCode() == null || 
													(stockItemData.getContainerCode() != null && container != null);
											if (continuar) {
												// Both units of measure use the same DAO but are
												// checked separately, so the error reports whichever
												// code, size or weight, failed.
												UnitOfMeasure uomSize = unitOfMeasureDAO.findByCode(stockItemData.getSizeUomCode());
												continuar = stockItemData.getSizeUomCode() == null || 
														(stockItemData.getSizeUomCode() != null && uomSize != null);
												if (continuar) {
													UnitOfMeasure uomWeight = unitOfMeasureDAO.findByCode(stockItemData.getWeightUomCode());
													continuar = stockItemData.getWeightUomCode() == null || 
															(stockItemData.getWeightUomCode() != null && uomWeight != null);
													if (continuar) {
														// Whether a stock item already exists for this item
														// code decides between update and create below.
														StockItem stockItem = stockItemDAO.findByCode(stockItemData.getItemCode()); // the code of the
														// stock item is the same that the
														// item code
														PersistenceComponent.getPersistenceManager().begin();
														try {
															if (stockItem != null) {
																this.setStockItemValues(stockItemData, item, style, color, size, container, uomSize, uomWeight, stockItem);
																stockItemDAO.update(stockItem);
															} else {
																stockItem = new StockItem();
																this.setStockItemValues(stockItemData, item, style, color, size, container, uomSize, uomWeight, stockItem);
																stockItemDAO.create(stockItem);
															}
															PersistenceComponent.getPersistenceManager().commit();
														} catch (Exception e) {
															PersistenceComponent.getPersistenceManager().rollback();
															throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
														}							
													} else {
														throw BcBusinessExceptionFactory
														.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
														.arg(Messages.get("error.service.entity.UNITOFMEASURE"))
														.arg(stockItemData.getWeightUomCode());
													}
												} else {
													throw BcBusinessExceptionFactory
													.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
													.arg(Messages.get("error.service.entity.UNITOFMEASURE"))
													.arg(stockItemData.getSizeUomCode());
												}
											} else {
												throw BcBusinessExceptionFactory
												.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
												.arg(Messages.get("error.service.entity.CONTAINER"))
												.arg(stockItemData.getContainerCode());
											}
										} else {
											throw BcBusinessExceptionFactory
											.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
											.arg(Messages.get("error.service.entity.SIZE"))
											.arg(stockItemData.getSizeCode());
										}
									} else {
										throw BcBusinessExceptionFactory
										.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
										.arg(Messages.get("error.service.entity.COLOR"))
										.arg(stockItemData.getColorCode());
									}
								} else {
									throw BcBusinessExceptionFactory
									.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
									.arg(Messages.get("error.service.entity.STYLE"))
									.arg(stockItemData.getStyleCode());
								}
							} else {
								throw BcBusinessExceptionFactory
								.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
								.arg(Messages.get("error.service.entity.ITEM"))
								.arg(stockItemData.getItemCode());
							}
						} else {
							throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
						}
					} catch (PersistenceException pe) {
						BcException newBcException = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, pe);
						this.saveServiceError(newBcException, receivedValue);
						exceptions.capture(newBcException);
					} catch (BcException be) {
						this.saveServiceError(be, receivedValue);
						exceptions.capture(be);
					}								
				}
				// The collected failures are thrown only after every record has been tried.
				if (exceptions.thrown()) {
					throw exceptions.get();
				}
		} else {
			// No received text is available here, so the error is logged with null and then
			// thrown.
			throw this.saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), null);
		} 
	}

	/**
	 * Replaces the received text with the detailed message from ErrorsManager and records the
	 * error under the stock item service's process ID, process name and method constants. It
	 * returns the same exception so a caller can log and throw it in one expression.
	 */
	private BcException saveServiceError(BcException be, String receivedValue) {
		receivedValue = ErrorsManager.getDetailedMessage(be, receivedValue);
		ErrorsManager.getInstance().createForServerRest(
				new Integer(be.getCode()), be.getMessage(), null,
				ServiceConstant.STOCK_ITEM_SERVICE_PROCESS_ID,
				ServiceConstant.STOCK_ITEM_SERVICE_PROCESS_NAME,
				ServiceConstant.STOCK_ITEM_SERVICE_CREATE_OR_UPDATE_METHOD, 
				null, 
				null, 
				Boolean.TRUE,
				receivedValue,
				be.getStackTrace());
		return be;
	}

	/**
	 * Only the item code is required. A null value or one that trims to "" (for example "  ")
	 * throws SERVICE_REQUIRED_FIELD_MISSING naming "itemCode".
	 */
	private void validateRequiredField(String receivedValue,
			StockItemData stockItemData) {
		if (stockItemData.getItemCode() == null || stockItemData.getItemCode().trim().equals("")) {
			throw BcBusinessExceptionFactory
			.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
			.arg("itemCode");
		}
	}
	
	/**
	 * Copies every field onto the entity, overwriting all previous values on update. The related
	 * entities are whatever the lookups returned, so a null code leaves that association as the
	 * lookup's result for null.
	 */
	private void setStockItemValues(StockItemData stockItemData, IItem item,
			Style style, Color color, Size size, Container container, UnitOfMeasure uonSize,
			UnitOfMeasure uomWeight, StockItem stockItem) {
		stockItem.setAvailableDate(stockItemData.getAvailableForSaleDate());
		stockItem.setColor(color);
		stockItem.setContainer(container);
		stockItem.setInventoryAccountingCode(stockItemData
				.getInventoryAccountingMethodCode());
		stockItem.setItem(item);
		stockItem.setItemDepth(stockItemData.getDepth());
		stockItem.setItemDiameter(stockItemData.getDiameter());
		stockItem.setItemDrainedWeight(stockItemData.getDrainedWeight());
		stockItem.setItemGrossWeight(stockItemData.getGrossWeight());
		stockItem.setItemHeight(stockItemData.getHeight());
		stockItem.setItemSizeUnitOfMeasure(uonSize);
		stockItem.setItemWidth(stockItemData.getWidth());
		stockItem.setItemWieghtUnitOfMeasure(uomWeight);
		stockItem.setModelNumber(stockItemData.getModel());
		stockItem.setPickupCode(stockItemData.getCustomerPickupTypeCode());
		stockItem.setStyle(style);
		stockItem.setSize(size);
		stockItem.setStockItemType(stockItemData.getType());
		stockItem.setSellingCode(stockItemData.getSaleWeightOrUnitCountCode());
		stockItem.setUnitsPerSellingUnit(stockItemData.getUnitPriceFactor());
		stockItem.setBaseCost(stockItemData
				.getSellUnitLastReceivedBaseCostAmount());
		stockItem.setNetCost(stockItemData
				.getSellUnitLastReceivedNetCostAmount());
		stockItem.setItemCost(stockItemData.getSellUnitLandedCostAmount());
		stockItem.setLastReceivedCostDate(stockItemData
				.getSellUnitLastReceivedCostsEstablishedDate());
		stockItem.setLooseWeight(stockItemData.getShrinkFlag());
		stockItem.setGainWeight(stockItemData.getSwellFlag());
		stockItem.setItemNetWeight(stockItemData.getNetWeight());
	}
}
