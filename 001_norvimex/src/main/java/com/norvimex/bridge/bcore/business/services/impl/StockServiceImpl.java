package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.remote.IRemoteServicesProvider;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.remote.services.providers.stock.IStockService;
import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.bcore.business.representations.StockReservationData;
import com.norvimex.bridge.bcore.business.representations.StockReservationResult;
import com.norvimex.bridge.bcore.business.representations.StockSerializedUnitRepresentation;
import com.norvimex.bridge.bcore.business.services.StockService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.daos.IDistributionCenterDAO;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO;
import com.norvimex.bridge.bcore.daos.ISystemPropertyDAO;
import com.norvimex.bridge.bcore.entities.DistributionCenter;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;
import com.norvimex.fwk.config.systemProperties.impl.SystemProperty;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class StockServiceImpl extends AbstractService implements StockService {

	private static final Logger logger = LoggerFactory.getLogger(StockServiceImpl.class);
	
	protected static final String CHECK_STOCK_TO_ERP = "store.checkStockToERP";

	protected static final String CENTRAL_CONFIGURATION = "distributorPolicyConfiguration.centralConfiguration";
	
	private static final String CENTRAL_URL = "receiverWSConfiguration.url";
	
	public StockRepresentation getStockItem(String itemCode, String branch, String local, Integer resultPage, Integer rowsPage, Boolean generalStock) {
		
		getContext().put("stockSearchOption", setDefaultContext(Arrays.asList(new String[] { itemCode }), Arrays.asList(new String[] { branch }),
				null, null, null, null, null, null, false, false));
		getContext().put("itemCode", itemCode);
		getContext().put("storeCode", branch);
		getContext().put("resultPage", resultPage);
		getContext().put("rowsPage", rowsPage);
		// when looking for stock in ERP
		getContext().put("generalStock", generalStock);
		
		// The operation reads the keys put above from the shared context, so they must be set
		// before it runs.
		Operations.doit("stockOperation", getContext());
		
		// The representation is built from what the operation left in the context.
		return (StockRepresentation) RepresentationsFactory.createStockItem(getContext());
	}
	
	public boolean validateStockReservationParameters(String itemCode) {
		getContext().put("itemCode", itemCode);
		
		Operations.doit("validateStockReservationParametersOperation", getContext());
		
		// The operation must set "reserveStockRequired" to a Boolean, or this cast and unboxing
		// fail.
		return ((Boolean) getContext().get("reserveStockRequired")).booleanValue();
	}
	
	public boolean validateCheckStockToERPParameter() {
		Operations.doit("validateStockToERPOperation", getContext());
		
		// The operation must set "stockToERPRequired" to a Boolean, or this cast and unboxing
		// fail.
		return ((Boolean) getContext().get("stockToERPRequired")).booleanValue();
	}

	
	/**
	 * Esta operación acepta listas (items, tiendas, locales, rc, estado item);
	 * 
	 */
	public StockRepresentation getStock(List itemCodes, List storeCodes, List locationCodes, List revenueCenterCodes, List itemInventoryStateCodes, Integer resultPage, Integer rowsPage, Boolean lookForDisabled, Boolean lookForDistributionCenter, Boolean searchByRemote) {
		
	
		
        StockRepresentation stockRepresentation = null;
		String searchOption = null;
        IStockService stockService = null;

		// get page information (used only on box stock)
		getContext().put("resultPage", resultPage);
		getContext().put("rowsPage", rowsPage);
		
		boolean isCheckStockToERP = false;
		boolean isCentralConfiguration = false;
		
		// configuration
		ISystemPropertyDAO systemPropertyDao = (ISystemPropertyDAO) DaoFactory.create(ISystemPropertyDAO.class);
		SystemProperty centralConfiguration = systemPropertyDao.findPropertiesByKey(CENTRAL_CONFIGURATION);		
		// Check StockToERP
		IConfigurationValueDAO configurationDAO = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);		
		ConfigurationValue storeConfiguration = configurationDAO.findByPropertiesKey(CHECK_STOCK_TO_ERP);
		
		if (storeConfiguration != null) {
			// A missing property leaves the flag false. The stored value is compared to "TRUE"
			// without regard to case, so "true" and "True" also enable it.
			isCheckStockToERP = storeConfiguration.getNewValue().toUpperCase().equals("TRUE");
		}
		
		if (centralConfiguration != null) {			
			// A missing property means no central configuration. The comparison ignores case.
			isCentralConfiguration = centralConfiguration.getNewValue().toUpperCase().equals("TRUE");
		}
		
		// evaluates what location will we look for.
		// general location, store location, etc
		// set global stock context
		searchOption = setDefaultContext(itemCodes,	storeCodes,	locationCodes, revenueCenterCodes,	itemInventoryStateCodes,
				lookForDisabled,lookForDistributionCenter, searchByRemote, isCheckStockToERP, isCentralConfiguration);
		getContext().put("stockSearchOption", searchOption);
		
		
		// if search byRemote == null, set to Default: false (Not look in NEM) 
		if (searchByRemote == null) {
			searchByRemote = Boolean.FALSE;
		}
		
		// si el parametro store.checkStockToERP = TRUE, busco en el ERP
		if (isCheckStockToERP) {
			searchOption = evaluateAndSetContextToERP(itemCodes, storeCodes, locationCodes, revenueCenterCodes, itemInventoryStateCodes);
			getContext().put("stockSearchOption", searchOption);
			// run operation for oneof the validations
			Operations.doit("stockOperation", getContext());
			// this allows a representation to be built from different operations results, mainly used when using a facade.			
			stockRepresentation = (StockRepresentation) RepresentationsFactory.createStockItem(getContext());	
			
			
		} else {
			
			// With central configuration, the stock operation runs here and may reach distribution
			// centers or central. Without it, only the current store is searched locally and every
			// other case goes to the remote service.
			if (searchByRemote) {
				// look in Central 
				/**
				 * cuando isCentralConfiguration = TRUE:
				 * Se busca en Store local, pero si es necesario entonces en NEM.
				 */
				if (isCentralConfiguration) {
				
					// evaluate O set in context parameter to call operation
					searchOption = evaluateAndSetContextToCentral(lookForDistributionCenter);
					getContext().put("stockSearchOption", searchOption);
					// run operation for oneof the validations
					Operations.doit("stockOperation", getContext());
					// this allows a representation to be built from different operations results, mainly used when using a facade.			
					stockRepresentation = (StockRepresentation) RepresentationsFactory.createStockItem(getContext());
					
				} else {
				
					//Determino si busco en la tienda actual
					searchOption = evaluateAndSetContextToStore(itemCodes, storeCodes, locationCodes);
					getContext().put("stockSearchOption", searchOption);
					
					if (searchOption.equals("LOCAL")) {					
						
						//Store search
						Operations.doit("stockOperation", getContext());
				        // this allows a representation to be built from different operations results, mainly used when using a facade.			
				        stockRepresentation = (StockRepresentation) RepresentationsFactory.createStockItem(getContext());
				        
					} else {
					
				        // IMPORTANTE; 
				        // get Service configuration ( this has to be moved outsize to avoid keeping more objects than needed
				        // i.e. Offers needs that info several times and call this also several times.
				        // but I don't think creating an openened connection and/or response object is good.
				    	String service = null;		        
				        try {
				            service = "storeStock";
				            // TODO: La forma de obtener el service provider debe quedar solo en un lugar
				            IRemoteServicesProvider provider = RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
				            stockService = (IStockService) provider.getService(service);            
				            
				        } catch (BcBusinessException e) {
				    		logger.error(e.getMessage(), e);
				            throw e;
				        } catch (BcException e) {
				    		logger.error(e.getMessage(), e);
				            throw e;
				        } catch (Exception e) {
				    		logger.error(e.getMessage(), e);
				            throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_ERROR, e, new Object[]{e.getMessage()});
				        }
				        
				        // The service lookup and the call are guarded separately, but both map
				        // unexpected failures to the same error 10331.
				        try {
				        	
							// forces searchByRemote to be TRUE, just in case code is reused.
				        	searchByRemote = Boolean.TRUE;			        	
				        	// The paging arguments are passed to the remote call as received, and
				        	// searchByRemote is always TRUE here.
				        	stockRepresentation = stockService.getStockCentral(itemCodes, storeCodes, locationCodes, 
				        			revenueCenterCodes, itemInventoryStateCodes, 
				        			resultPage, rowsPage, 
				        			lookForDisabled, lookForDistributionCenter, searchByRemote);
				        	
				        			        	
				        } catch (BcBusinessException e) {
				    		logger.error(e.getMessage(), e);
				            throw e;
				        } catch (BcException e) {
				    		logger.error(e.getMessage(), e);
				            throw e;
				        } catch (Exception e) {
				    		logger.error(e.getMessage(), e);
				            throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_ERROR, e, new Object[]{e.getMessage()});
				        }
				        
					}
				}			
				
			} else {
				// look in Store (always)
			
		        // IMPORTANTE; 
		        // get Service configuration ( this has to be moved outsize to avoid keeping more objects than needed
		        // i.e. Offers needs that info several times and call this also several times.
		        // but I don't think creating an openened connection and/or response object is good.
		    	String service = null;		        
		        try {
		            service = "storeStock";
		            // TODO: La forma de obtener el service provider debe quedar solo en un lugar
		            IRemoteServicesProvider provider = RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
		            stockService = (IStockService) provider.getService(service);            
		            
		        } catch (BcBusinessException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (BcException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (Exception e) {
		    		logger.error(e.getMessage(), e);
		            throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_ERROR, e, new Object[]{e.getMessage()});
		        }
		        
		        try {
		        	
					// forces searchByRemote to be TRUE, just in case code is reused.
		        	searchByRemote = Boolean.TRUE;
		        	
		        	// This branch always calls the remote store service, even when searchByRemote
		        	// was false or null.
		        	stockRepresentation = stockService.getStockStore(itemCodes, storeCodes, locationCodes, 
		        			revenueCenterCodes, itemInventoryStateCodes, 
		        			resultPage, rowsPage, 
		        			lookForDisabled, lookForDistributionCenter, searchByRemote);
		        			        	
		        } catch (BcBusinessException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (BcException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (Exception e) {
		    		logger.error(e.getMessage(), e);
		            throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_ERROR, e, new Object[]{e.getMessage()});
		        }
		    
			}
		
		
		}	    
        
        
		return stockRepresentation;
	}
	
	/**
	 * Esta operación acepta un unico item, useful when a bcItem
	 * does not have enough data;
	 * 
	 */
	public StockSerializedUnitRepresentation getStockSerializedUnit(String itemCode, String storeCode, String locationCode, 
			String revenueCenterCode, String itemInventoryStateCode, 
			Integer resultPage, Integer rowsPage, 
			Boolean lookForDisabled, Boolean lookForDistributionCenter, 
			Boolean searchByRemote) {
		StockSerializedUnitRepresentation stockSerializedUnitRepresentation = null;;
		String searchOption = null;
		IStockService stockService = null;

        // get page information (used only on box stock)
		getContext().put("resultPage", resultPage);
		getContext().put("rowsPage", rowsPage);
		
		boolean isCheckStockToERP = false;
		boolean isCentralConfiguration = false;
		
		// configuration
		ISystemPropertyDAO systemPropertyDao = (ISystemPropertyDAO) DaoFactory.create(ISystemPropertyDAO.class);
		SystemProperty centralConfiguration = systemPropertyDao.findPropertiesByKey(CENTRAL_CONFIGURATION);
		// Check StockToERP
		IConfigurationValueDAO configurationDAO = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);		
		ConfigurationValue storeConfiguration = configurationDAO.findByPropertiesKey(CHECK_STOCK_TO_ERP);		
		
		if (storeConfiguration != null) {
			isCheckStockToERP = storeConfiguration.getNewValue().toUpperCase().equals("TRUE");
		}
		
		if (centralConfiguration != null) {			
			isCentralConfiguration = centralConfiguration.getNewValue().toUpperCase().equals("TRUE");
		}
		
		// The caller's lookForDistributionCenter argument is ignored and replaced by whether
		// storeCode names a distribution center.
		lookForDistributionCenter = setLookForDistributionCenter(storeCode);
		
		// evaluates what location will we look for.
		// general location, store location, etc
		// set global stock context
		searchOption = setDefaultContext(itemCode,	storeCode,	locationCode, revenueCenterCode,	itemInventoryStateCode,
				lookForDisabled,lookForDistributionCenter, searchByRemote, isCheckStockToERP, isCentralConfiguration);
		getContext().put("stockSearchOption", searchOption);
				
		// if search byRemote == null, set to Default: false (Not look in NEM) 
		if (searchByRemote == null) {
			searchByRemote = Boolean.FALSE;
		}		
		
		// si el parametro store.checkStockToERP = TRUE, busco en el ERP
		if (isCheckStockToERP) {
			searchOption = evaluateAndSetContextToERP(itemCode, storeCode, locationCode, revenueCenterCode, itemInventoryStateCode);
			getContext().put("stockSearchOption", searchOption);			
			
			// run operation for onef of the validations
			Operations.doit("stockSerializedUnitOperation", getContext());
			// this allows a representation to be built from different operations results, mainly used when using a facade.			
			stockSerializedUnitRepresentation = RepresentationsFactory.createStockSerializedUnitItem(getContext());	
			
			
		} else {
			
			// The same routing as in getStock applies, but it calls the serialized-unit operation
			// and remote methods.
			if (searchByRemote) {
				// look in Central 
				/**
				 * cuando isCentralConfiguration = TRUE:
				 * Se busca en Store local, pero si es necesario entonces en NEM.
				 */
				if (isCentralConfiguration) {
				
					// evaluate O set in context parameter to call operation
					searchOption = evaluateAndSetContextToCentral(lookForDistributionCenter);
					getContext().put("stockSearchOption", searchOption);
					// run operation for onef of the validations
					Operations.doit("stockSerializedUnitOperation", getContext());
					// this allows a representation to be built from different operations results, mainly used when using a facade.			
					stockSerializedUnitRepresentation = RepresentationsFactory.createStockSerializedUnitItem(getContext());
					
				} else {
				
					//Determino si busco en la tienda actual
					searchOption = evaluateAndSetContextToStore(itemCode, storeCode,locationCode);
					getContext().put("stockSearchOption", searchOption);
					
					if (searchOption.equals("LOCAL")) {					
						
						//Store search
						Operations.doit("stockSerializedUnitOperation", getContext());
				        // this allows a representation to be built from different operations results, mainly used when using a facade.			
				        stockSerializedUnitRepresentation = RepresentationsFactory.createStockSerializedUnitItem(getContext());
				        
					} else {
					
				        // IMPORTANTE; 
				        // get Service configuration ( this has to be moved outsize to avoid keeping more objects than needed
				        // i.e. Offers needs that info several times and call this also several times.
				        // but I don't think creating an openened connection and/or response object is good.
				    	String service = null;		        
				        try {
				            service = "storeStock";
				            // TODO: La forma de obtener el service provider debe quedar solo en un lugar
				            IRemoteServicesProvider provider = RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
				            stockService = (IStockService) provider.getService(service);            
				            
				        } catch (BcBusinessException e) {
				    		logger.error(e.getMessage(), e);
				            throw e;
				        } catch (BcException e) {
				    		logger.error(e.getMessage(), e);
				            throw e;
				        } catch (Exception e) {
				    		logger.error(e.getMessage(), e);
				            throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_ERROR, e, new Object[]{e.getMessage()});
				        }
				        
				        try {
				        	
							// forces searchByRemote to be TRUE, just in case code is reused.
				        	searchByRemote = Boolean.TRUE;
				        				        	
				        	stockSerializedUnitRepresentation = stockService.getStockSerializedUnitCentral(itemCode, storeCode, locationCode, 
				        			revenueCenterCode, itemInventoryStateCode, 
				        			resultPage, rowsPage, 
				        			lookForDisabled, lookForDistributionCenter, searchByRemote);
				        			        	
				        } catch (BcBusinessException e) {
				    		logger.error(e.getMessage(), e);
				            throw e;
				        } catch (BcException e) {
				    		logger.error(e.getMessage(), e);
				            throw e;
				        } catch (Exception e) {
				    		logger.error(e.getMessage(), e);
				            throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_ERROR, e, new Object[]{e.getMessage()});
				        }
					}
				}			
				
			} else {
				// look in Store (always)
			
		        // IMPORTANTE; 
		        // get Service configuration ( this has to be moved outsize to avoid keeping more objects than needed
		        // i.e. Offers needs that info several times and call this also several times.
		        // but I don't think creating an openened connection and/or response object is good.
		    	String service = null;		        
		        try {
		            service = "storeStock";
		            // TODO: La forma de obtener el service provider debe quedar solo en un lugar
		            IRemoteServicesProvider provider = RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
		            stockService = (IStockService) provider.getService(service);            
		            
		        } catch (BcBusinessException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (BcException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (Exception e) {
		    		logger.error(e.getMessage(), e);
		            throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_ERROR, e, new Object[]{e.getMessage()});
		        }
		        
		        try {
		        	
					// forces searchByRemote to be TRUE, just in case code is reused.
		        	searchByRemote = Boolean.TRUE;		        	
		        	
		        	// This branch always calls the remote service, whatever searchByRemote was.
		        	stockSerializedUnitRepresentation = stockService.getStockSerializedUnitStore(itemCode, storeCode, locationCode, 
		        			revenueCenterCode, itemInventoryStateCode, 
		        			resultPage, rowsPage, 
		        			lookForDisabled, lookForDistributionCenter, searchByRemote);
		        			        	
		        } catch (BcBusinessException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (BcException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (Exception e) {
		    		logger.error(e.getMessage(), e);
		            throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_ERROR, e, new Object[]{e.getMessage()});
		        }
		    
			}
		
		
		}	    
        
        
		
		return stockSerializedUnitRepresentation;
	}
	
	/**
	 * Esta operación acepta un unico item, cuando bcItem 
	 * no tiene suficiente informacion.
	 * 
	 */
	public StockSerializedUnitRepresentation getStockSerializedUnitLinkedItem(String itemCode, String serializedUnitCodeParent, String itemParentCode, 
			String storeCode, String locationCode, String revenueCenterCode, String itemInventoryStateCode, 
			Integer resultPage, Integer rowsPage, 
			Boolean lookForDisabled, Boolean lookForDistributionCenter, 
			Boolean searchByRemote) {
		StockSerializedUnitRepresentation stockSerializedUnitRepresentation = null;;
		String searchOption = null;
		IStockService stockService = null;

        // get page information (used only on box stock)
		getContext().put("resultPage", resultPage);
		getContext().put("rowsPage", rowsPage);
		
		boolean isCheckStockToERP = false;
		boolean isCentralConfiguration = false;
		
		// configuration
		ISystemPropertyDAO systemPropertyDao = (ISystemPropertyDAO) DaoFactory.create(ISystemPropertyDAO.class);
		SystemProperty centralConfiguration = systemPropertyDao.findPropertiesByKey(CENTRAL_CONFIGURATION);
		// Check StockToERP
		IConfigurationValueDAO configurationDAO = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);		
		ConfigurationValue storeConfiguration = configurationDAO.findByPropertiesKey(CHECK_STOCK_TO_ERP);		
		
		if (storeConfiguration != null) {
			isCheckStockToERP = storeConfiguration.getNewValue().toUpperCase().equals("TRUE");
		}
		
		if (centralConfiguration != null) {			
			isCentralConfiguration = centralConfiguration.getNewValue().toUpperCase().equals("TRUE");
		}
		
		// The caller's lookForDistributionCenter argument is ignored and replaced by whether
		// storeCode names a distribution center.
		lookForDistributionCenter = setLookForDistributionCenter(storeCode);
		
		// evaluates what location will we look for.
		// general location, store location, etc
		// set global stock context
		searchOption = setDefaultContext(itemCode, serializedUnitCodeParent, itemParentCode, storeCode,	locationCode, revenueCenterCode,	itemInventoryStateCode,
				lookForDisabled,lookForDistributionCenter, searchByRemote, isCheckStockToERP, isCentralConfiguration);
		getContext().put("stockSearchOption", searchOption);
				
		// if search byRemote == null, set to Default: false (Not look in NEM) 
		if (searchByRemote == null) {
			searchByRemote = Boolean.FALSE;
		}		
		
		// si el parametro store.checkStockToERP = TRUE, busco en el ERP
		if (isCheckStockToERP) {
			searchOption = evaluateAndSetContextToERP(itemCode, storeCode, locationCode, revenueCenterCode, itemInventoryStateCode);
			getContext().put("stockSearchOption", searchOption);			
			
			// run operation for onef of the validations
			Operations.doit("stockSerializedUnitLinkedItemOperation", getContext());
			// this allows a representation to be built from different operations results, mainly used when using a facade.			
			stockSerializedUnitRepresentation = RepresentationsFactory.createStockSerializedUnitItem(getContext());	
			
			
		} else {
			
			// The linked-item local paths run the linked-item operation. The central remote path
			// asks the linked-item stock with the parent codes, as the store path does.
			if (searchByRemote) {
				// look in Central 
				/**
				 * cuando isCentralConfiguration = TRUE:
				 * Se busca en Store local, pero si es necesario entonces en NEM.
				 */
				if (isCentralConfiguration) {
				
					// evaluate O set in context parameter to call operation
					searchOption = evaluateAndSetContextToCentral(lookForDistributionCenter);
					getContext().put("stockSearchOption", searchOption);
					// run operation for onef of the validations
					Operations.doit("stockSerializedUnitLinkedItemOperation", getContext());
					// this allows a representation to be built from different operations results, mainly used when using a facade.			
					stockSerializedUnitRepresentation = RepresentationsFactory.createStockSerializedUnitItem(getContext());
					
				} else {
				
					//Determino si busco en la tienda actual
					searchOption = evaluateAndSetContextToStore(itemCode, storeCode, locationCode);
					getContext().put("stockSearchOption", searchOption);
					
					if (searchOption.equals("LOCAL")) {					
						
						//Store search
						Operations.doit("stockSerializedUnitLinkedItemOperation", getContext());
				        // this allows a representation to be built from different operations results, mainly used when using a facade.			
				        stockSerializedUnitRepresentation = RepresentationsFactory.createStockSerializedUnitItem(getContext());
				        
					} else {
					
				        // IMPORTANTE; 
				        // get Service configuration ( this has to be moved outsize to avoid keeping more objects than needed
				        // i.e. Offers needs that info several times and call this also several times.
				        // but I don't think creating an openened connection and/or response object is good.
				    	String service = null;		        
				        try {
				            service = "storeStock";
				            // TODO: La forma de obtener el service provider debe quedar solo en un lugar
				            IRemoteServicesProvider provider = RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
				            stockService = (IStockService) provider.getService(service);            
				            
				        } catch (BcBusinessException e) {
				    		logger.error(e.getMessage(), e);
				            throw e;
				        } catch (BcException e) {
				    		logger.error(e.getMessage(), e);
				            throw e;
				        } catch (Exception e) {
				    		logger.error(e.getMessage(), e);
				            throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_ERROR, e, new Object[]{e.getMessage()});
				        }
				        
				        try {
				        	
							// forces searchByRemote to be TRUE, just in case code is reused.
				        	searchByRemote = Boolean.TRUE;
				        				        	
				        	stockSerializedUnitRepresentation = stockService.getStockSerializedUnitLinkedItemCentral(itemCode, serializedUnitCodeParent, itemParentCode, storeCode, locationCode, 
				        			revenueCenterCode, itemInventoryStateCode, 
				        			resultPage, rowsPage, 
				        			lookForDisabled, lookForDistributionCenter, searchByRemote);
				        			        	
				        } catch (BcBusinessException e) {
				    		logger.error(e.getMessage(), e);
				            throw e;
				        } catch (BcException e) {
				    		logger.error(e.getMessage(), e);
				            throw e;
				        } catch (Exception e) {
				    		logger.error(e.getMessage(), e);
				            throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_ERROR, e, new Object[]{e.getMessage()});
				        }
					}
				}			
				
			} else {
				// look in Store (always)
			
		        // IMPORTANTE; 
		        // get Service configuration ( this has to be moved outsize to avoid keeping more objects than needed
		        // i.e. Offers needs that info several times and call this also several times.
		        // but I don't think creating an openened connection and/or response object is good.
		    	String service = null;		        
		        try {
		            service = "storeStock";
		            // TODO: La forma de obtener el service provider debe quedar solo en un lugar
		            IRemoteServicesProvider provider = RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
		            stockService = (IStockService) provider.getService(service);            
		            
		        } catch (BcBusinessException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (BcException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (Exception e) {
		    		logger.error(e.getMessage(), e);
		            throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_ERROR, e, new Object[]{e.getMessage()});
		        }
		        
		        try {
		        	
					// forces searchByRemote to be TRUE, just in case code is reused.
		        	searchByRemote = Boolean.TRUE;		        	
		        	
		        	stockSerializedUnitRepresentation = stockService.getStockSerializedUnitLinkedItemStore(itemCode, serializedUnitCodeParent, itemParentCode, storeCode, locationCode, 
		        			revenueCenterCode, itemInventoryStateCode, 
		        			resultPage, rowsPage, 
		        			lookForDisabled, lookForDistributionCenter, searchByRemote);
		        			        	
		        } catch (BcBusinessException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (BcException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (Exception e) {
		    		logger.error(e.getMessage(), e);
		            throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_ERROR, e, new Object[]{e.getMessage()});
		        }
		    
			}
		
		
		}	    
        
        
		
		return stockSerializedUnitRepresentation;
	}
	
	/**
	 * Indica si el storeCode corresponde a un centro de distribucion.
	 * @param storeCode
	 * @return TRUE si es un centro de distribucion, FALSE si no
	 */
	private Boolean setLookForDistributionCenter(String storeCode) {
		Boolean result = Boolean.FALSE;
		List distributionCenterCodes = null;
		distributionCenterCodes = getDistributionCenters();
		
		// When no distribution centers exist, getDistributionCenters returns null and the result
		// is FALSE.
		if (distributionCenterCodes != null) {
			Iterator distributionCenterCodesIterator = distributionCenterCodes.iterator();
			String distributionCenterCode;
			while (distributionCenterCodesIterator.hasNext()) {
				distributionCenterCode = (String) distributionCenterCodesIterator.next();
				
				// The comparison ignores case. A null storeCode never matches, so the result stays
				// FALSE.
				if (distributionCenterCode.equalsIgnoreCase(storeCode)){
					result = Boolean.TRUE;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Reserva stock de un item. Si la configuracion es central o la tienda
	 * de origen es la tienda actual, se ejecuta la operacion local; si no,
	 * se llama al servicio remoto.
	 * 
	 * @param transactionNumber
	 * @param terminalCode
	 * @param beginDateTime
	 * @param calendarID
	 * @param calendarPeriodID
	 * @param calendarLevelID
	 * @param calendarBusinessUnitID
	 * @param sequenceNumber
	 * @param itemCode
	 * @param sourceStoreCode
	 * @param sourceLocationCode
	 * @param sourceRevenueCenterCode
	 * @param sourceItemInventoryStateCode
	 * @param reservedQuantity
	 * @param serializedUnitCode
	 * @return resultado de la reserva
	 */
	public StockReservationResult addItemStockReservation(Integer transactionNumber, String terminalCode, Date beginDateTime, Integer calendarID, Integer calendarPeriodID, 
			Integer calendarLevelID,Integer calendarBusinessUnitID,	Integer sequenceNumber,	String itemCode, String sourceStoreCode, 
			String sourceLocationCode, String sourceRevenueCenterCode, String sourceItemInventoryStateCode, DecimalNumber reservedQuantity, String serializedUnitCode) {
		
		IStockService stockService = null;
		StockReservationResult stockReservationResult = new StockReservationResult();
		StockReservationData stockReservationData = null;
		
		boolean isCentralConfiguration = false;
		
		//configuration
		ISystemPropertyDAO systemPropertyDao = (ISystemPropertyDAO) DaoFactory.create(ISystemPropertyDAO.class);
		SystemProperty centralConfiguration = systemPropertyDao.findPropertiesByKey(CENTRAL_CONFIGURATION);
				
		if (centralConfiguration != null) {			
			isCentralConfiguration = centralConfiguration.getNewValue().toUpperCase().equals("TRUE");
		}	
				
		// In central configuration the reservation always runs locally, whichever store is the
		// source. The remote call is used only when the source store is not the current one.
		if (isCentralConfiguration) {
			
			getContext().put("stockSearchOption", "LOCAL");
			
			getContext().put("searchStockXLocalByUniqueKey", true);
			getContext().put("itemCode", itemCode);
			// The store and location go under both the search keys and the reservation keys,
			// because the search and the reservation read different entries. The "localtionCode"
			// key is spelled as the operations read it.
			getContext().put("storeCode", sourceStoreCode);
			getContext().put("localtionCode", sourceLocationCode);
			getContext().put("revenueCenterCode", sourceRevenueCenterCode);
			getContext().put("itemInventoryStateCode", sourceItemInventoryStateCode);

			getContext().put("generalStock", false);
			getContext().put("searchStockXErpMessage", "");

			getContext().put("transactionId",transactionNumber);
			getContext().put("terminalCode",terminalCode);
			getContext().put("beginDateTime",beginDateTime);
			getContext().put("calendarID",calendarID);
			getContext().put("calendarPeriodID",calendarPeriodID);
			getContext().put("calendarLevelID",calendarLevelID);
			getContext().put("calendarBusinessUnitID",calendarBusinessUnitID);
			getContext().put("sequenceNumber",sequenceNumber);
			getContext().put("itemCode",itemCode);
			getContext().put("stockReservationStoreCode",sourceStoreCode);
			getContext().put("stockReservationLocaltionCode",sourceLocationCode);
			getContext().put("revenueCenterCode",sourceRevenueCenterCode);
			getContext().put("itemInventoryStateCode",sourceItemInventoryStateCode);
			getContext().put("itemQty",reservedQuantity);
			getContext().put("serializedUnitCode", serializedUnitCode);
			
			logger.error("Estoy en TIENDA y llamo por javaCall a la operación: addItemStockReservationOperation");
			Operations.doit("addItemStockReservationOperation", getContext());

			stockReservationData = RepresentationsFactory.createStockReservationData(getContext());
			stockReservationResult.addReservationCode(stockReservationData);
			
		} else {
			Store store = getCurrentStore();
			boolean isCurrentStore = true;

			// Whether the reservation is local is decided by the source store alone. When the
			// current store cannot be read, the reservation always goes remote.
			isCurrentStore = isStoreCodeCurrentStore(sourceStoreCode, store);

			if (isCurrentStore) {

				getContext().put("stockSearchOption", "LOCAL");

				getContext().put("searchStockXLocalByUniqueKey", true);
				getContext().put("itemCode", itemCode);
				getContext().put("storeCode", sourceStoreCode);
				getContext().put("localtionCode", sourceLocationCode);
				getContext().put("revenueCenterCode", sourceRevenueCenterCode);
				getContext().put("itemInventoryStateCode", sourceItemInventoryStateCode);

				getContext().put("generalStock", false);
				getContext().put("searchStockXErpMessage", "");				

				getContext().put("transactionId", transactionNumber);
				getContext().put("terminalCode", terminalCode);
				getContext().put("beginDateTime", beginDateTime);
				getContext().put("calendarID", calendarID);
				getContext().put("calendarPeriodID", calendarPeriodID);
				getContext().put("calendarLevelID", calendarLevelID);
				getContext().put("calendarBusinessUnitID", calendarBusinessUnitID);
				getContext().put("sequenceNumber", sequenceNumber);
				getContext().put("itemCode", itemCode);
				getContext().put("stockReservationStoreCode", sourceStoreCode);				
				getContext().put("stockReservationLocaltionCode",sourceLocationCode);
				getContext().put("revenueCenterCode",sourceRevenueCenterCode);
				getContext().put("itemInventoryStateCode", sourceItemInventoryStateCode);
				getContext().put("itemQty", reservedQuantity);
				getContext().put("serializedUnitCode", serializedUnitCode);
				
				logger.error("Estoy en TIENDA y llamo por javaCall a la operación: addItemStockReservationOperation");
				Operations.doit("addItemStockReservationOperation", getContext());
				
				stockReservationData = RepresentationsFactory.createStockReservationData(getContext());
				stockReservationResult.addReservationCode(stockReservationData);
				

			} else {
				
				// IMPORTANTE; 
		        // get Service configuration ( this has to be moved outsize to avoid keeping more objects than needed
		        // i.e. Offers needs that info several times and call this also several times.
		        // but I don't think creating an openened connection and/or response object is good.
				String service = null;  
		        try {
		            service = "storeStock";
		            // TODO: La forma de obtener el service provider debe quedar solo en un lugar
		            IRemoteServicesProvider provider = RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
		            stockService = (IStockService) provider.getService(service);		            
		            
		        } catch (BcBusinessException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (BcException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (Exception e) {
		    		logger.error(e.getMessage(), e);
		            throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_ERROR, e, new Object[]{e.getMessage()});
		        }
		        
		        try {
		        	
		        	logger.error("Estoy en TIENDA y llamo a addItemStockReservationCentral por REST");
		        	// The remote result replaces the empty result created above rather than being
		        	// added to it.
		        	stockReservationResult = stockService.addItemStockReservationCentral(transactionNumber, terminalCode, beginDateTime,
		        			calendarID, calendarPeriodID, calendarLevelID, calendarBusinessUnitID, sequenceNumber,
		        			itemCode, sourceStoreCode, sourceLocationCode, sourceRevenueCenterCode, sourceItemInventoryStateCode,
		        			reservedQuantity, serializedUnitCode);		        			        	
		        } catch (BcBusinessException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (BcException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (Exception e) {
		    		logger.error(e.getMessage(), e);
		            throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_ERROR, e, new Object[]{e.getMessage()});
		        }				
			}
			
		}

		return stockReservationResult;
	}

	/**
	 * Debe ser usado cuando se cancele una reserva, por cancelar un item
	 * 
	 * @param inventoryReservationCode
	 * @param storeReservationCode
	 * @param reservedQuantity
	 * @param serializedUnitCode
	 * @return resultado de la cancelacion
	 */
	public StockReservationResult cancelItemStockReservation(String inventoryReservationCode, String storeReservationCode, 
			DecimalNumber reservedQuantity,	String serializedUnitCode){
		
		logger.debug("cancelItemStockReservation");
		logger.debug("inventoryReservationCode: " + (inventoryReservationCode != null ? inventoryReservationCode: "NULL"));
		logger.debug("storeReservationCode: " + (storeReservationCode != null ? storeReservationCode : "NULL"));
		logger.debug("reservedQuantity: " + (reservedQuantity != null ? reservedQuantity.toString() : "NULL"));
		logger.debug("serializedUnitCode: " + (serializedUnitCode != null ? serializedUnitCode.toString() : "NULL"));
		
		IStockService stockService = null;
		StockReservationResult stockReservationResult = new StockReservationResult();
		StockReservationData stockReservationData = null;
		
		boolean isCentralConfiguration = false;
		
		//configuration
		ISystemPropertyDAO systemPropertyDao = (ISystemPropertyDAO) DaoFactory.create(ISystemPropertyDAO.class);
		SystemProperty centralConfiguration = systemPropertyDao.findPropertiesByKey(CENTRAL_CONFIGURATION);
				
		if (centralConfiguration != null) {			
			isCentralConfiguration = centralConfiguration.getNewValue().toUpperCase().equals("TRUE");
		}	
		
		// In central configuration the cancellation always runs locally. Otherwise the store that
		// holds the reservation decides between local and remote.
		if (isCentralConfiguration) {
			
			getContext().put("stockReservationID", inventoryReservationCode);
			getContext().put("stockReservationStoreCode", storeReservationCode);

			getContext().put("itemQty", reservedQuantity);
			getContext().put("serializedUnitCode", serializedUnitCode);
			
			logger.info("Estoy en TIENDA y llamo por javaCall a la operación: cancelItemStockReservationOperation");
			Operations.doit("cancelItemStockReservationOperation", getContext());

			stockReservationData = RepresentationsFactory.createStockReservationData(getContext());
			stockReservationResult.addReservationCode(stockReservationData);
			
		} else {

			Store store = getCurrentStore();
			boolean isCurrentStore = true;

			// The reservation's store code decides where the cancellation runs. A null store code
			// with a readable current store fails in the comparison.
			isCurrentStore = isStoreCodeCurrentStore(storeReservationCode, store);

			if (isCurrentStore) {

				getContext().put("stockReservationID", inventoryReservationCode);
				getContext().put("stockReservationStoreCode", storeReservationCode);

				getContext().put("itemQty", reservedQuantity);
				getContext().put("serializedUnitCode", serializedUnitCode);
				
				logger.error("Estoy en TIENDA y llamo por javaCall a la operación: cancelItemStockReservationOperation");
				Operations.doit("cancelItemStockReservationOperation", getContext());

				stockReservationData = RepresentationsFactory.createStockReservationData(getContext());
				stockReservationResult.addReservationCode(stockReservationData);				

			} else {
				
				// IMPORTANTE; 
		        // get Service configuration ( this has to be moved outsize to avoid keeping more objects than needed
		        // i.e. Offers needs that info several times and call this also several times.
		        // but I don't think creating an openened connection and/or response object is good.
				String service = null;  
		        try {
		            service = "storeStock";
		            // TODO: La forma de obtener el service provider debe quedar solo en un lugar
		            IRemoteServicesProvider provider = RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
		            stockService = (IStockService) provider.getService(service);
		            
		            
		        } catch (BcBusinessException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (BcException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (Exception e) {
		    		logger.error(e.getMessage(), e);
		            throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_ERROR, e, new Object[]{e.getMessage()});
		        }
		        
		        try {
		        	logger.error("Estoy en TIENDA y llamo a cancelItemStockReservationCentral por REST");
		        	// The remote result replaces the empty result created above.
		        	stockReservationResult = stockService.cancelItemStockReservationCentral(inventoryReservationCode, storeReservationCode, 
		        			reservedQuantity, serializedUnitCode);		        			        	
		        } catch (BcBusinessException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (BcException e) {
		    		logger.error(e.getMessage(), e);
		            throw e;
		        } catch (Exception e) {
		    		logger.error(e.getMessage(), e);
		            throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_ERROR, e, new Object[]{e.getMessage()});
		        }	        			

			}
		}
		
		return stockReservationResult;
	}
	
	// ------------------------------------------------------------------------
	// ---------- START PROTECTED METHODS
	// ------------------------------------------------------------------------
	/**
	 * 
	 * @param itemCodes
	 * @param storeCodes
	 * @param locationCodes
	 * @param revenueCenterCodes
	 * @param itemInventoryStateCodes
	 * @param lookForDisabled
	 * @param lookForDistributionCenter
	 * @param searchByRemote
	 * @param isCheckStockToERP
	 * @param isCentralConfiguration
	 * @return (String) searchOption
	 */
	protected String setDefaultContext(List itemCodes, List storeCodes, List locationCodes, List revenueCenterCodes, List itemInventoryStateCodes,
			Boolean lookForDisabled, Boolean lookForDistributionCenter, Boolean searchByRemote, boolean isCheckStockToERP, boolean isCentralConfiguration) {
		
		String searchOption = null;
		// The list overload stores the lists and nulls every single-value key. The single-value
		// overload does the reverse, so values from a previous call on the shared context do not
		// carry over.
		getContext().put("itemCodesList", itemCodes);
		getContext().put("storeCodesList", storeCodes);
		getContext().put("locationCodesList", locationCodes);
		getContext().put("revenueCenterCodesList", revenueCenterCodes);
		getContext().put("itemInventoryStateCodesList", itemInventoryStateCodes);
		getContext().put("lookForDisabled", lookForDisabled);
		getContext().put("lookForDistributionCenter", lookForDistributionCenter);
		getContext().put("stockSearchByRemote", searchByRemote);
		
		// clears context for call operations.
		// this allows a representation to be built from different operations results, mainly used when using a facade.
		getContext().put("searchStockXLocalByUniqueKey", false);
		getContext().put("itemCode", null);
		getContext().put("storeCode", null);	
		getContext().put("localtionCode", null);
		getContext().put("revenueCenterCode", null);
		getContext().put("itemInventoryStateCode", null);
		getContext().put("generalStock", false);
		getContext().put("searchStockXErpMessage", null);
		
		// The default is always LOCAL. The evaluate methods may override it afterwards.
		searchOption = "LOCAL";
		
		return searchOption;
	}
	
	
	/**
	 * 
	 * @param itemCode
	 * @param storeCode
	 * @param locationCode
	 * @param revenueCenterCode
	 * @param itemInventoryStateCode
	 * @param lookForDisabled
	 * @param lookForDistributionCenter
	 * @param searchByRemote
	 * @param isCheckStockToERP
	 * @param isCentralConfiguration
	 * @return (String) searchOption
	 */
	protected String setDefaultContext(String itemCode, String storeCode, String locationCode, String revenueCenterCode, String itemInventoryStateCode,
			Boolean lookForDisabled, Boolean lookForDistributionCenter, Boolean searchByRemote, boolean isCheckStockToERP, boolean isCentralConfiguration) {
		
		String searchOption = null;
		// The list keys are cleared so that operations do not see lists left by an earlier call on
		// the same context.
		getContext().put("itemCodesList", null);
		getContext().put("storeCodesList", null);
		getContext().put("locationCodesList", null);
		getContext().put("revenueCenterCodesList", null);
		getContext().put("itemInventoryStateCodesList", null);
		getContext().put("lookForDisabled", lookForDisabled);
		getContext().put("lookForDistributionCenter", lookForDistributionCenter);
		getContext().put("stockSearchByRemote", searchByRemote);
		
		// clears context for call operations.
		// this allows a representation to be built from different operations results, mainly used when using a facade.
		getContext().put("searchStockXLocalByUniqueKey", false);
		getContext().put("itemCode", itemCode);
		getContext().put("storeCode", storeCode);	
		getContext().put("localtionCode", locationCode);
		getContext().put("revenueCenterCode", revenueCenterCode);
		getContext().put("itemInventoryStateCode", itemInventoryStateCode);
		getContext().put("generalStock", false);
		getContext().put("searchStockXErpMessage", null);
		
		searchOption = "LOCAL";
		
		return searchOption;
	}
		
	/**
	 * 
	 * @param itemCode
	 * @param serializedUnitCodeParent
	 * @param itemParentCode
	 * @param storeCode
	 * @param locationCode
	 * @param revenueCenterCode
	 * @param itemInventoryStateCode
	 * @param lookForDisabled
	 * @param lookForDistributionCenter
	 * @param searchByRemote
	 * @param isCheckStockToERP
	 * @param isCentralConfiguration
	 * @return (String) searchOption
	 */
	protected String setDefaultContext(String itemCode, String serializedUnitCodeParent, String itemParentCode, String storeCode, String locationCode, String revenueCenterCode, String itemInventoryStateCode,
			Boolean lookForDisabled, Boolean lookForDistributionCenter, Boolean searchByRemote, boolean isCheckStockToERP, boolean isCentralConfiguration) {
	
		
		// The parent codes are placed first, because the delegated overload does not touch these
		// keys.
		getContext().put("serializedUnitCodeParent", serializedUnitCodeParent);
		getContext().put("itemParentCode", itemParentCode);
		
		String searchOption = setDefaultContext(itemCode, storeCode,	locationCode, revenueCenterCode, itemInventoryStateCode,
				lookForDisabled, lookForDistributionCenter, searchByRemote,	isCheckStockToERP, isCentralConfiguration);
		
		return searchOption;
	}
	
	/**
	 * look in ERP
	 * uses first set elements set on Lists, if there is more than one set in item, location, etc
	 * then uses null as parament, evaluates if store must be looked for, look in context for currentStore
	 * 
	 * @param itemCodes
	 * @param storeCodes
	 * @param locationCodes
	 * @param revenueCenterCodes
	 * @param itemInventoryStateCodes
	 * @return (String) searchOption
	 */
	protected String evaluateAndSetContextToERP(List itemCodes, List storeCodes, List locationCodes, List revenueCenterCodes, List itemInventoryStateCodes) {
		
		String searchOption = null;
		String  firstStoreCode = null;
    	String  firstItemCode = null;
    	String  firstLocationCode = null; 
    	String  firstRevenueCenterCode = null;
    	String  firstItemInventoryStateCode = null;
    	
    	Store store = null;
        
        store = getCurrentStore();
        
    	boolean isCurrentStore = true;

    	firstItemCode = getOnlyFirstItemCode(itemCodes);
        firstStoreCode = getOnlyFirstStoreCode(storeCodes);
		firstLocationCode = getOnlyFirstLocationCode(locationCodes);
		firstRevenueCenterCode = getOnlyFirstRevenueCenterCode(revenueCenterCodes);
		firstItemInventoryStateCode = getOnlyFirstItemInventoryStateCode(itemInventoryStateCodes);
    	

        // Because the list helpers return null unless a list has exactly one entry, any
        // multi-valued list falls through here as null. For example, storeCodes ["S1","S2"] gives
        // firstStoreCode null, so the result is "ERP" with generalStock set to true.
        searchOption = evaluateAndSetContextToERP(
				firstItemCode,
				firstStoreCode,
				firstLocationCode, 
				firstRevenueCenterCode,
				firstItemInventoryStateCode);
				
		return searchOption;
	}
	
	/**
	 * look in ERP using item, location, store
	 * use item and location to find default values for location, rc, item state, 
	 * then if no store parameter looks in ERP
	 * 
	 * @param firstItemCode
	 * @param firstStoreCode
	 * @param firstLocationCode
	 * @param firstRevenueCenterCode
	 * @param firstItemInventoryStateCode
	 * @return (String) searchOption
	 */
	protected String evaluateAndSetContextToERP(String firstItemCode, String firstStoreCode, String firstLocationCode, String firstRevenueCenterCode, String firstItemInventoryStateCode) {
		String searchOption = null;
				
    	Store store = null;
        
        store = getCurrentStore();        
    	boolean isCurrentStore = true;
    	
        getContext().put("itemCode", firstItemCode);
		getContext().put("storeCode", firstStoreCode);
		getContext().put("localtionCode", firstLocationCode);
		getContext().put("revenueCenterCode", firstRevenueCenterCode);
		getContext().put("itemInventoryStateCode", firstItemInventoryStateCode);
		getContext().put("searchStockXLocalByUniqueKey", false);

		// if there is ItemCode but not Location and/or RC and/or State
		// look for the item's default location
		if (firstItemCode != null) {
			if ((firstLocationCode == null || firstRevenueCenterCode == null || firstItemInventoryStateCode == null)) {
				setDefaultLocation(
						firstItemCode,
						firstLocationCode,
						firstRevenueCenterCode,
						firstItemInventoryStateCode);
			}
		} 
		
		//SOLO TIENDA
		if (firstStoreCode != null) {
			// LOCALSTOCK	
			validateItemCodeRequired(firstItemCode);
			validateStoreCodeRequired(firstStoreCode);			
			
			//verifico si es isCurrentStore
			isCurrentStore = isStoreCodeCurrentStore(firstStoreCode, store);
			
			// Stock of any store other than the current one is refused here with error 10437, with
			// the store code as its argument. This covers sibling stores and distribution centers
			// alike.
			if (! isCurrentStore) {		
				// LOCAL STOCK ERROR: Store must be current or no other sibling or distribution center stores stock will be allowed
				throw BcBusinessExceptionFactory.create(ErrorCodes.STORE_CODE_DISTINCT_TO_CURRENT_STORE).arg(firstStoreCode);
			}
			
			searchOption = "LOCAL";			
			getContext().put("generalStock", false);
			getContext().put("searchStockXErpMessage", "");
			
			// Item and location are validated only when both are non-blank and the store is
			// current. Otherwise the search stays LOCAL without these checks.
			if (findItemForDefaultLocation(firstItemCode, firstLocationCode, isCurrentStore)) { 
				// now is time to validate item, location, RC and inv state 
				validateItemCodeRequired(firstItemCode);							
				validateLocationCodeRequired(firstLocationCode);
				validateRevenueCenterCodeRequired(firstRevenueCenterCode);
				validateItemInventoryStateCodeRequired(firstItemInventoryStateCode);										
			}					
		} else {
			// GENERAL STOCK, BECAUSE There is no STORECODE
	         searchOption = "ERP";
	         getContext().put("generalStock", true);
		}			    	            
        
		return searchOption;
	}
	
	/**
	 * central Configuration
	 * looks into dist center if needed, to tell if local or central (ERP/Store/Whatever) will be executed
	 * 
	 * @param lookForDistributionCenter
	 * @return (String) searchOption
	 */
	protected String evaluateAndSetContextToCentral(Boolean lookForDistributionCenter) {
		
		String searchOption = null;
		// lookForDistributionCenter is unboxed here, so it must not be null.
		if (lookForDistributionCenter) {
			List distributionCenterCodes = null;
			distributionCenterCodes = getDistributionCenters();		
			
			// A non-null list, even an empty one, routes the search to distribution centers. The
			// store list in the context is replaced by the center codes.
			if (distributionCenterCodes != null) {
				// execute in DC
				getContext().put("storeCodesList", distributionCenterCodes);
				searchOption = "DISTRIBUTION_CENTER";				
			} else {
				// execute in CENTRAL/NEM/ERP
				searchOption = "CENTRAL";
			} 
					
			
		} else {
			// execute in CENTRAL/NEM/ERP
			searchOption = "CENTRAL";
		}
		
		return searchOption;
	}
	
	
	/**
	 * local stock configuration
	 * get in store configuration, by checking if item, location are set, and
	 * if searching for currentstore; then and only then isCurrentStore is verified
	 * 
	 * @param itemCodes
	 * @param storeCodes
	 * @param locationCodes
	 * @return (String) searchOption
	 */
	protected String evaluateAndSetContextToStore(List itemCodes,
			List storeCodes, List locationCodes) {
		
		String searchOption = null;
		String  firstItemCode = null;
		String  firstStoreCode = null;
    	String  firstLocationCode = null; 
        
    	
    	Store store = null;
        
        store = getCurrentStore();
        
    	boolean isCurrentStore = true;
    	
        
    	firstItemCode = getOnlyFirstItemCode(itemCodes);
        firstStoreCode = getOnlyFirstStoreCode(storeCodes);
		firstLocationCode = getOnlyFirstLocationCode(locationCodes);
		        
		searchOption = evaluateAndSetContextToStore(firstItemCode, firstStoreCode, firstLocationCode);
		
		return searchOption;
	}
	
	/**
	 * local stock configuration
	 * get in store configuration, by checking if item, location are set, and
	 * if searching for currentstore; then and only then isCurrentStore is verified
	 * 
	 * @param firstItemCode
	 * @param firstStoreCode
	 * @param firstLocationCode
	 * @return (String) searchOption
	 */
	protected String evaluateAndSetContextToStore(String firstItemCode, 
			String firstStoreCode, String firstLocationCode) {
		
		String searchOption = null;
    	
    	Store store = null;
        
        store = getCurrentStore();
    	boolean isCurrentStore = true;
    	
		// A missing store code, or a store other than the current one, sends the search to
		// CENTRAL. Only the current store stays LOCAL.
		if (firstStoreCode != null) {

			validateStoreCodeRequired(firstStoreCode);
			isCurrentStore = isStoreCodeCurrentStore(firstStoreCode, store);
			
			if (isCurrentStore) {		
				// this option is only used in LOCAL STOCK
				searchOption = "LOCAL";
				
				getContext().put("generalStock", false);
				getContext().put("searchStockXErpMessage", "");
				
				// Item and location are checked and written to the context only when both are
				// non-blank. Otherwise the context keeps the values set by setDefaultContext.
				if (findItemForDefaultLocation(firstItemCode, firstLocationCode, isCurrentStore)) {
					// now is time to validate item and location
					
					validateItemCodeRequired(firstItemCode);							
					validateLocationCodeRequired(firstLocationCode);
					
					getContext().put("itemCode", firstItemCode);
					getContext().put("localtionCode", firstLocationCode);
					getContext().put("storeCode", firstStoreCode);
					getContext().put("searchStockXLocalByUniqueKey", false);
				}		
				
			} else {
				// execute in CENTRAL/NEM
				searchOption = "CENTRAL";
				
			}
			
		} else {
			searchOption = "CENTRAL";			
		}// store null
		
		return searchOption;
	}
	
	protected String getOnlyFirstStoreCode(List storeCodes) {
		String result = null;
  
	  	// Only a list holding exactly one code yields that code. A null list, an empty list or one
	  	// with two or more codes all yield null, so a multi-store request such as ["S1","S2"] is
	  	// treated as if no store had been given.
	  	if ((storeCodes != null && ! storeCodes.isEmpty()) && storeCodes.size() == 1) {
	     	result = (String) storeCodes.get(0);	                    
		} 

	  	return result;
		
	}
		
	protected void validateStoreCodeRequired(String storeCode) {
		// Null passes this check. Only a non-null code that is empty or all whitespace fails, so "
		// " throws 10399 while null is accepted.
		if (storeCode != null && storeCode.trim().length() == 0) {
			// store code is blank
			throw BcBusinessExceptionFactory.create(ErrorCodes.STORE_CODE_REQUIRED);
		}
	}
	
	protected void validateItemCodeRequired(String itemCode) {
		// Null is accepted. Only a blank non-null item code throws 10435, with the item code field
		// label as its argument.
		if (itemCode != null && itemCode.trim().length() == 0) {
			// item code is blank
			throw BcBusinessExceptionFactory.create(ErrorCodes.VALIDATE_FILED_REQUIRED)
				.arg(Messages.get("error.field.ITEM_CODE"));
		}
	}	
	
	protected void validateLocationCodeRequired(String locationCode) {
		// Null is accepted. Only a blank non-null location code throws 10435.
		if (locationCode != null && locationCode.trim().length() == 0) {
			// location code is blank
			throw BcBusinessExceptionFactory.create(ErrorCodes.VALIDATE_FILED_REQUIRED)
				.arg(Messages.get("error.field.LOCATION_CODE"));
		}
	}
	
	protected void validateRevenueCenterCodeRequired(String revenueCenterCode) {
		// Null is accepted. Only a blank non-null revenue center code throws 10435.
		if (revenueCenterCode != null && revenueCenterCode.trim().length() == 0) {
			// Revenue Center Code is blank
			throw BcBusinessExceptionFactory.create(ErrorCodes.VALIDATE_FILED_REQUIRED)
				.arg(Messages.get("error.field.REVENUE_CENTER_CODE"));
		}
	}
	
	protected void validateItemInventoryStateCodeRequired(String itemInventoryStateCode) {
		// Null is accepted. Only a blank non-null inventory state code throws 10435.
		if (itemInventoryStateCode != null && itemInventoryStateCode.trim().length() == 0) {
			// item inventory state code is blank
			throw BcBusinessExceptionFactory.create(ErrorCodes.VALIDATE_FILED_REQUIRED)
				.arg(Messages.get("error.field.ITEM_INVENTORY_STATE_CODE"));
		}
	}
	
	
	protected boolean isStoreCodeCurrentStore(String storeCode, Store store) {
		
		logger.debug("isStoreCodeCurrentStore");
		logger.debug("storeCode: " + (storeCode != null ? storeCode: "NULL"));
		logger.debug("store code: " + (store != null ? store.getCode(): "NULL"));
		
		
		// The match is exact and case-sensitive, unlike the distribution center check, which
		// ignores case. When the current store could not be read, store is null and every code is
		// reported as not current.
		if ((store != null) && (storeCode.equals(store.getCode()))) {
			return true;	
		}
		
		return false;
	}

	/**
	 * if store status cannot be read, then null is returned
	 * 
	 * @return storeStatus
	 */
	protected StoreStatus getCurrentStoreStatus() {
		logger.info("getCurrentStoreStatus");
		StoreStatus storeStatus = null;
		IStoreStatusRemoteDAO storeStatusDAO = (IStoreStatusRemoteDAO) DaoFactory
				.create(IStoreStatusRemoteDAO.class);

		// A BcException while reading the status is swallowed and turns into null. Callers then
		// see no current store rather than an error.
		try  {
			storeStatus = storeStatusDAO.getStoreStatus();
			logger.info("storeStatus: " + (storeStatus != null ? storeStatus.getStoreId().toString(): "NULL"));	
		}catch(BcException e) {
			// maybe this has to be handled somehow
			// anyway, this will bring error msj later
			storeStatus = null;
		}
		return storeStatus;
	}

	
	/**
	 * Get storeStatus, if not null, store is gotten and next step...
	 * if storeStatus is null, then if error msj, that is already on test
	 * if data is not correct configured, error will be thrown on next step
	 * 
	 * @return store
	 */
	protected Store getCurrentStore() {
		logger.info("getCurrentStore");
		Store store = null;		
		StoreStatus storeStatus = getCurrentStoreStatus();
		
		logger.info("storeStatus: " + (storeStatus != null ? storeStatus.getStoreId().toString(): "NULL"));	
		
		// Any exception while loading the store is swallowed and yields null, so a broken store
		// lookup makes every store code compare as not current.
		if (storeStatus != null) {
			try {
				IStoreDAO iStoreDAO = (IStoreDAO) DaoFactory.create(IStoreDAO.class);			
				
				//What to do with possible empty store. i.e. data not configured in related tables?
				// is should be dealed with it, other thing "implied" would be to not have data in store stock
				// when no data in store is found...and that has to be "coded" somehow...
				store = (Store) iStoreDAO.findById(storeStatus.getStoreId());	
				logger.info("store id: " + (store != null ? store.getId().toString(): "NULL"));
				logger.info("store code: " + (store != null ? store.getCode().toString(): "NULL"));
			}catch(Exception e) {
				// maybe this has to be handled somehow
				// anyway, this will bring error msj later
				store = null;
			}
		}				
		return store;
	}	
	

	protected List getDistributionCenters() {
		
		List distributionCenterCodes = null;
		
		List distributionCenters = null;
		
		IDistributionCenterDAO distributionCenterDAO = (IDistributionCenterDAO) DaoFactory.create(IDistributionCenterDAO.class);
		distributionCenters = (List) distributionCenterDAO.findAll();
	
		// When the DAO returns null or an empty list, this method returns null rather than an
		// empty list. Callers test for null to decide whether distribution centers exist.
		if ((distributionCenters != null) && (! distributionCenters.isEmpty())) {
			
			distributionCenterCodes = new ArrayList();
			DistributionCenter distributionCenter = null;
			
			Iterator iterator  = distributionCenters.iterator();
		    while (iterator.hasNext()) {
		    	
		    	distributionCenter = (DistributionCenter) iterator.next();
		    	
                // Centers with no store or no store code are skipped. If the DAO returns centers
                // but all of them are skipped, the result is an empty list, not null.
                if ((distributionCenter != null) && (distributionCenter.getStore() != null) && (distributionCenter.getStore().getCode() != null)) {
		    	    distributionCenterCodes.add(distributionCenter.getStore().getCode());
                }
		    }
	    }
			
		return distributionCenterCodes;
	}
	
	protected String getOnlyFirstItemCode(List itemCodes) {
		String result = null;
  
	  	if ((itemCodes != null && ! itemCodes.isEmpty()) && itemCodes.size() == 1) {
	     	result = (String) itemCodes.get(0);	                    
		} 

	  	return result;		
	}

	protected String getOnlyFirstLocationCode(List locationCodes) {
		String result = null;
  
	  	if ((locationCodes != null && ! locationCodes.isEmpty()) && locationCodes.size() == 1) {
	     	result = (String) locationCodes.get(0);	                    
		} 

	  	return result;		
	}
		
	protected String getOnlyFirstRevenueCenterCode(List revenueCenterCodes) {
		String result = null;
  
	  	if ((revenueCenterCodes != null && ! revenueCenterCodes.isEmpty()) && revenueCenterCodes.size() == 1) {
	     	result = (String) revenueCenterCodes.get(0);	                    
		} 

	  	return result;		
	}
	
	protected String getOnlyFirstItemInventoryStateCode(List itemInventoryStateCodes) {
		String result = null;
  
	  	if ((itemInventoryStateCodes != null && ! itemInventoryStateCodes.isEmpty()) && itemInventoryStateCodes.size() == 1) {
	     	result = (String) itemInventoryStateCodes.get(0);	                    
		} 

	  	return result;		
	}
	
	protected boolean findItemForDefaultLocation(String itemCode, String locationCode, boolean isCurrentStore) {			
		// metemos opcion para default location solo si isCurrentStore
		if ( (itemCode != null && itemCode.trim().length() > 0) 
				&& (locationCode != null && locationCode.trim().length() > 0) 
				&& isCurrentStore ) {
			// Location was requested, 
			return true;
			
		}
		
		return false;
	}

	/**
	 * item code is already validated when this method is called, 
	 * so let's try to find item (and its location/state) for default location.
	 * this (item code) means that maybe not all other parameters were sent 
	 * after item code was validated
	 * In theory: if locationCode is null, then you can't filter by LOCATION_PK,
	 * but you can still filter by RC_PK or ITEMINVSTATE_PK
	 * Idem for others
	 * 
	 * @param firstItemCode
	 * @param firstLocationCode
	 * @param firstRevenueCenterCode
	 * @param firstItemInventoryStateCode
	 */
	protected void setDefaultLocation(String firstItemCode,
			String firstLocationCode, String firstRevenueCenterCode,
			String firstItemInventoryStateCode) {
		
			Item item = null;
			IItemDAO iItemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
			
			// Defaults are read from the item's own location, its revenue center and its inventory
			// state, and only for the codes that were passed as null.
			item = (Item) iItemDAO.findByCode(firstItemCode);
			if (item != null) {
				//lets use default values from ITEM
				// and if they were not sent
				if (firstLocationCode == null) {
					firstLocationCode = item.getLocation().getCode();
				}
				if (firstRevenueCenterCode == null) {
					firstRevenueCenterCode = item.getLocation().getRevenueCenter().getCode();
				}				
				if (firstItemInventoryStateCode == null) {
					firstItemInventoryStateCode = item.getLocation().getItemInventoryState().getCode();
				}
			}
			
	}
}
