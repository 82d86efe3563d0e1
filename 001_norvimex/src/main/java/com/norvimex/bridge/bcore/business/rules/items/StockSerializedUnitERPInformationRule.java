/*
 * Defines a rule that checks the context inputs for a stock search and holds a routine for
 * querying an external stock web service for one item's stock. The routine loads the item by code
 * and filters the query by the item's internal code, adding store and location unless general
 * stock is requested. Each returned stock row becomes a Stock entity that mixes the service's
 * branch data with location data taken from the item. The rows are written to the context under
 * stockSerializedUnitItemList. When the service fails, a general-stock query raises a business
 * error, and any other query switches stockSearchOption to LOCAL and stores a message.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.remote.IRemoteServicesProvider;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.stock.IStockWebService;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.ProductStockDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.StockDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.StockFiltersDTO;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.Stock;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class StockSerializedUnitERPInformationRule extends BusinessAbstractRule implements Rule {

	private static final Logger logger = LoggerFactory.getLogger(StockSerializedUnitERPInformationRule.class);	
	
	public static final String DEFAULT_ROWS_PAGE = "defaultRowsPage";
	public static final String DEFAULT_RESULT_PAGE = "defaultResultPage";
	
	@Override
	public String doIt(Context context) {
		
		// stockSearchOption is required and the other entries may be absent; the location entry is
		// declared under the key localtionCode, so callers must use that exact spelling.
		ContextAssertions contextAssertions = new ContextAssertions(context);
		contextAssertions
			.mandatory("stockSearchOption", String.class)
			.optional("itemCode", String.class)
			.optional("storeCode", String.class)
			.optional("localtionCode", String.class)
			.optional("rowsPage", Integer.class)
			.optional("resultPage", Integer.class)
			.optional("generalStock", Boolean.class);
		
		String storeCode = null;
		String itemCode = null;
		String locationCode = null;
		
		// The match against "ERP" uses equals on the context value, so it is case-sensitive.
		String stockSearchOption = (String)context.get("stockSearchOption");
		if (stockSearchOption.equals("ERP")) {
		}

		return null;
	}

	/**
	 * Reads only its arguments and the remote provider, and reports back by writing context
	 * entries rather than by returning a value.
	 */
	private void checkStockToERP(Context context, String itemCode, String storeCode, String locationCode, boolean generalStock, String stockSearchOption) throws BcException {
		IItemDAO iItemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
		Item item = (Item) iItemDAO.findByCode(itemCode);
		
		IStockWebService stockWebService = (IStockWebService) this.getProvider().getService(IStockWebService.class.getName());
		StockFiltersDTO stockFiltersDTO = new StockFiltersDTO();
		stockFiltersDTO.setIdProduct(item.getInternalCode());
		// For a non-general query both store and location must be non-blank after trimming; for
		// example, a storeCode of "  " throws STOCK_QUERY_PARAMETERS_MISSING before the service is
		// called.
		if (!generalStock) {
			if (storeCode != null && storeCode.trim().length() > 0 && locationCode != null && locationCode.trim().length() > 0) {
				stockFiltersDTO.setIdBranch(storeCode);
				stockFiltersDTO.setLocalCode(locationCode);
			} else {
				throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_QUERY_PARAMETERS_MISSING);
			}
		}
		// Element 0 is always the generalStock flag and the Stock rows follow it, so readers of
		// the list must skip index 0; two service rows give a list of size 3.
		ArrayList stockSerializedUnitList = new ArrayList();
		stockSerializedUnitList.add(Boolean.valueOf(generalStock));
		try {
			StockDTO stockDTO = stockWebService.get(stockFiltersDTO);
			if (stockDTO != null) {
				// An idOperation of 1 is the only value that produces rows; any other value is
				// handled in the else branch using the service's message.
				if (stockDTO.getIdOperation().intValue() == 1){
					Iterator it = stockDTO.getStock().iterator();
					while(it.hasNext()) {
						ProductStockDTO productStockDTO = (ProductStockDTO)it.next();
						Stock stockSerializedUnit = new Stock();
						stockSerializedUnit.setItemId(item.getId());
						stockSerializedUnit.setItemCode(item.getInternalCode());
						stockSerializedUnit.setItemDescription(item.getDescription());
						stockSerializedUnit.setItemReservationRequired(item.isStockReservationRequired());
	
						/* Buscamos el id de la sucursal del item que se encuentra en el web Service */
						int idBranchIntTmp = 0;
						// A branch id that is non-numeric or null falls back to 0, and 0 gives a
						// null storeId; for example, "12" gives storeId 12, while "A1" gives null.
						// storeCode still keeps the raw string in both cases.
						try {
							idBranchIntTmp = Integer.parseInt(productStockDTO.getIdBranch());	
						} catch (Exception ex) {
							idBranchIntTmp = 0;
						}
	
						if (idBranchIntTmp != 0) {
							stockSerializedUnit.setStoreId(new Integer(idBranchIntTmp));
						} else {
							stockSerializedUnit.setStoreId(null);
						}
						stockSerializedUnit.setStoreCode(productStockDTO.getIdBranch());
						stockSerializedUnit.setStoreName(productStockDTO.getBranchName());
						stockSerializedUnit.setStoreAddress(productStockDTO.getBranchAddress());
						/* La ubicacion, el centro de ingresos y el estado de inventario se toman del item */
						stockSerializedUnit.setLocationId(item.getLocation().getId());
						stockSerializedUnit.setLocationCode(item.getLocation().getCode());
						// The location name joins the service's local code and local name, so "L1"
						// and "Main" become "L1 - Main".
						stockSerializedUnit.setLocationName(productStockDTO.getLocalCode() + " - " + productStockDTO.getLocalName());
					
						stockSerializedUnit.setRevenueCenterId(item.getLocation().getRevenueCenter().getId());
						stockSerializedUnit.setRevenueCenterCode(item.getLocation().getRevenueCenter().getCode());
						stockSerializedUnit.setItemInventoryStateId(item.getLocation().getItemInventoryState().getId());
						stockSerializedUnit.setItemInventoryStateCode(item.getLocation().getItemInventoryState().getCode());
						// The quantity passes through intValue before it is wrapped, so any
						// fractional part in the returned number is dropped.
						stockSerializedUnit.setQuantityInStock(new DecimalNumber(productStockDTO.getQtyStock().intValue()));
					
						// The update time is when the query runs, not a time from the service,
						// formatted as day-month-year followed by hours and minutes.
						SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
						stockSerializedUnit.setDateUpdate(dateFormat.format(new Date()));
					
						stockSerializedUnit.setStockSearchOption(stockSearchOption);
						stockSerializedUnitList.add(stockSerializedUnit);
					}
					// The list is never null here, so the context receives it even when the
					// service returned no rows, and then it holds only the flag.
					if (stockSerializedUnitList != null) {
						context.put("stockSerializedUnitItemList", stockSerializedUnitList);
					}					
				} else {					
					// A general-stock query turns a failed operation into an error, and a
					// store-level query falls back to local search with the service's message.
					if (generalStock) {
						throw BcBusinessExceptionFactory.create(ErrorCodes.GENERAL_STOCK_QUERY_ERROR, new Object[]{stockDTO.getMessage()});
					} else {
						context.put("stockSearchOption","LOCAL");
						context.put("searchStockXErpMessage",stockDTO.getMessage());
					}
				}
			}
		} catch (BcBusinessException bc) {
			throw bc;
		} catch (Exception e) {
			// Any other failure, such as a connection or parsing error, follows the same
			// general-versus-local split, but a fixed message key is stored in place of a service
			// message.
			if (generalStock) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.GENERAL_STOCK_SERVICE_NOT_AVAILABLE);
			} else {
				context.put("stockSearchOption","LOCAL");
				context.put("searchStockXErpMessage","error.StockNotAvailableService");
			}
		} 
	}
	
	/**
	 * Protected, so a subclass can override it to supply a different provider.
	 */
	protected IRemoteServicesProvider getProvider() {
		return RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
	}
}
