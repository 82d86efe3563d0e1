/*
 * Cancels the stock reservations of ticket lines being voided and collects one stock record per
 * affected stock location into a shared list, which is stored in the context under
 * "stockReservationList". doIt reads the lines to void and adds their linked items grouped by
 * barcode. It reads a store setting that chooses between the ERP path and the store-stock path,
 * then walks every line that is a stock item and carries stock information. For each such line it
 * works out the quantity to void and hands it to a cancel method. Reserved lines are cancelled
 * through the remote "storeStock" service. Unreserved lines only get copied records with no
 * reservation code.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.remote.IRemoteServicesProvider;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.remote.services.providers.stock.IStockService;
import com.norvimex.bridge.bcore.business.representations.StockReservationData;
import com.norvimex.bridge.bcore.business.representations.StockReservationResult;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.daos.IStockItemDAO;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicketStockInformation;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Runs as a business rule over a shared Context. It keeps no instance state, so everything flows
 * through the context and through the list passed between doIt and the cancel methods.
 */
public class VoidStockReservationRule extends BusinessAbstractRule  implements Rule 
{
        /**
         * Configuration key whose value, compared case-insensitively with "true", sends reserved
         * lines to the ERP path instead of the store-stock service.
         */
        protected static final String CHECK_STOCK_TO_ERP = "store.checkStockToERP";

        /**
         * Requires "storeOptions" in the context whenever a line to void is a kit, because
         * mustVoidLinkedItems reads it without a null check. It throws when makeStockReservation
         * is true but neither a positive itemQty nor a positive itemMagnitude was given.
         */
        public String doIt(Context pvContext)
        {
            /**
             * Usa del Context: itemsToVoid, transaction, itemQty, itemMagnitude,
             * makeStockReservation y storeOptions.
             * Guarda en el Context: stockReservationList.
             * 
             * Retorna: null.
             * 
             */

            /** Paso 1 Obtener los datos de contexto */
            new ContextAssertions(pvContext)
                    .mandatory("itemsToVoid", classForName("java.util.List"))
                    .mandatory("transaction", classForName("com.norvimex.bridge.bcore.entities.transactions.Ticket"))
                    .optional("itemQty", classForName("com.norvimex.bridge.bcore.util.DecimalNumber"))
                    .optional("makeStockReservation", classForName("java.lang.Boolean"));

            /** Paso 2 Obtener la configuracion store.checkStockToERP */
            boolean lvGoToERP = false;
            /** Obtener el DAO de Configuration **/

            Class IConfigurationValueDAOClass =  classForName("com.norvimex.bridge.bcore.daos.IConfigurationValueDAO");

            // The DAO is created anew through the factory on every call; the setting is not cached
            // between runs.
            IConfigurationValueDAO lvConfigurationValueDAO = (IConfigurationValueDAO) DaoFactory
                            .create(IConfigurationValueDAOClass);

            ConfigurationValue lvValue = lvConfigurationValueDAO
                            .findByPropertiesKey(CHECK_STOCK_TO_ERP);

            // The list must hold ItemTicket objects, because both this method and
            // createFullItemsList cast its elements without checking.
            List lvItemsToVoid = (List) pvContext.get("itemsToVoid");

            /** Se crea la lista a considerar, que es la misma lista con los linked items **/
            List lvFullStockItemList = this.createFullItemsList(lvItemsToVoid, pvContext);

            // A missing configuration row leaves lvGoToERP false, so the store-stock path is the
            // default.
            if (lvValue != null)
            	lvGoToERP = lvValue.getNewValue().toUpperCase().equals("TRUE");

            List lvStockReservationList = new ArrayList();
            
            boolean lvMakeStockReservation = false;
            // An absent flag counts as false; if present it must be a Boolean, as the cast
            // assumes.
            if(pvContext.get("makeStockReservation") != null)
            {
                lvMakeStockReservation = ((Boolean)pvContext.get("makeStockReservation")).booleanValue();
            }

            
            /** Se revisa si es sin cantidad o si lo que se recibe es por magnitud **/
            
            DecimalNumber lvItemQty = (DecimalNumber) pvContext.get("itemQty");
            // itemMagnitude is not covered by the context assertions above, so any
            // non-DecimalNumber value here fails at this cast.
            DecimalNumber lvItemMagnitude = (DecimalNumber) pvContext.get("itemMagnitude");

            
            // Work happens only with a positive quantity, or with a positive magnitude when
            // reservations are requested. For example, itemQty null, magnitude 1.5 and
            // makeStockReservation false match neither branch, so the method returns null and puts
            // nothing in the context.
            if ((lvItemQty != null && lvItemQty.greater(DecimalNumber.ZERO))
                    || (lvItemMagnitude != null && lvItemMagnitude.greater(DecimalNumber.ZERO) && lvMakeStockReservation))
            {
                // Reassigned for each matching line before use, so no value from an earlier line
                // is read for a later one.
                DecimalNumber lvQuantity = DecimalNumber.ZERO;
            
                /** Paso 3 Para cada lista de items **/
            
                Iterator lvFullIterator = lvFullStockItemList.iterator();
                // The first group is the original itemsToVoid list, followed by one group per
                // linked-item barcode. Because lvItemQty is reduced across lines, groups earlier
                // in this order consume the requested quantity first.
                while (lvFullIterator.hasNext()){
	                List lvListWithItems = (List) lvFullIterator.next();
	                Iterator lvItemsIterator = lvListWithItems .iterator();
	            
	                while (lvItemsIterator.hasNext())
	                {
	                    // A line is skipped unless the stock-item lookup succeeds and it has at
	                    // least one stock information entry.
	                    ItemTicket lvItemTicket = (ItemTicket) lvItemsIterator .next();

	                    /** Revisar si el item es stockItem **/
                        if (validateItemIsStockItem((Item)lvItemTicket .getItem())
                                 && !lvItemTicket.getItemTicketStockInformationList() .isEmpty()
                                 && lvItemTicket.getItemTicketStockInformationList().size() > 0)
	                    {
	                        // The reads and cancel calls below use this clone of the ticket line.
	                        ItemTicket lvItemTicketClone = (ItemTicket) lvItemTicket .clone();

	                    
	                        // With no itemQty (a void by magnitude), the whole line quantity is
	                        // voided. Otherwise the requested amount is capped at the line
	                        // quantity.
	                        DecimalNumber lvCurrentItemTicketQuantity = lvItemTicketClone.getQuantity();
	                    
	                        /** Comparamos si seguimos o no metiendo informacion **/
	                    
	                        if(lvItemQty == null)
	                        {
	                            // Sin cantidad (anulacion por magnitud) se anula la linea completa
	                            lvQuantity = new DecimalNumber(lvCurrentItemTicketQuantity);
	                        }
	                        else if(lvItemQty.lessOrEqual( lvCurrentItemTicketQuantity))
	                        {
	                            // La cantidad a anular cabe completa en la linea
	                            lvQuantity = new DecimalNumber(lvItemQty);
	                        }
	                        else if(lvItemQty.greater( lvCurrentItemTicketQuantity))
	                        {
	                            // Se anula la linea completa y se descuenta lo restante
	                            lvQuantity = new DecimalNumber(lvCurrentItemTicketQuantity);
	                            // Example: itemQty 5 and a line of 3 give lvQuantity 3 and leave
	                            // itemQty at 2. A following line of 4 then takes the lessOrEqual
	                            // branch and gets lvQuantity 2.
	                            lvItemQty = lvItemQty.sub(lvCurrentItemTicketQuantity);
	                        }

                            /** Siempre hay que devolver la cantidad al store, a menos que 
                                se pida explicitamente que no se debe hacer, y no hubiera reserva
                            **/
                        
	                        if(lvItemTicketClone.isReserved()){
	                            // A reserved line produces records only when reservations are
	                            // requested and the quantity is positive; otherwise it is left out
	                            // of the list.
	                            if(lvMakeStockReservation && lvQuantity.greater(DecimalNumber.ZERO))
	                            {
    							    // Both paths receive the same shared list and append to it.
    							    if(lvGoToERP)
    							    {
    								    cancelItemStockReservationERP(pvContext, lvStockReservationList, lvItemTicketClone, lvQuantity, lvItemTicketClone.isReserved());
    							    }
    							
    							    else
    							    {
    								    cancelItemStockReservationCore(pvContext, lvStockReservationList, lvItemTicketClone, lvQuantity, lvItemTicketClone.isReserved());
    							    }
	                            }
	                        }
	                        else {
	                            // Unreserved lines always go through the core method with false,
	                            // which only copies their stock information using the computed
	                            // quantity, whatever the makeStockReservation flag says.
	                            cancelItemStockReservationCore(pvContext, lvStockReservationList, lvItemTicketClone, lvQuantity, lvItemTicketClone.isReserved());                        
	                        }
	                    }
	                }
                }
            }
            else if (lvMakeStockReservation) {
                // Requesting a reservation void without any positive quantity or magnitude is
                // rejected as a business error.
                throw BcBusinessExceptionFactory .create(ErrorCodes.STOCK_RESERVATION_TO_VOID_QUANTITY_REQUIRED);
            }
            // The result is always null; callers read the outcome from "stockReservationList".
            return null;
        }
        
        /**
         * Only whether creating the DAO and calling findByCode throws decides the result; the
         * value findByCode returns is not inspected. Any exception, including a failure to load
         * the DAO class, yields false rather than propagating.
         */
        protected boolean validateItemIsStockItem(Item pvItem)
        {
            boolean resultado=false;
            try{
            	
            	Class IStockItemDAOClass =  classForName("com.norvimex.bridge.bcore.daos.IStockItemDAO");
            	
                IStockItemDAO stockItemDAO = (IStockItemDAO) DaoFactory.create(IStockItemDAOClass);
                stockItemDAO.findByCode(pvItem.getInternalCode());
                resultado = true;
            }
            catch (Exception e)
            {
                resultado  = false;
            }
            return resultado;
        }

        /**
         * Si al revenue se le requiere que chequee contra el ERP Obtener la lista de Item con informacion de stock.
         */
        protected void cancelItemStockReservationERP(Context pvContext, List pvStockReservationList, ItemTicket pvItemTicket, DecimalNumber pvQuantity, boolean pvIsReserved)
        {
            // When the line is reserved, this returns without adding records, so the list and
            // context stay as they were.
            if (pvIsReserved)
            {
                return;
            }
            else
            {
                if (pvItemTicket != null)
                {
                    // Each stock entry becomes one record with a null reservation code and parent
                    // code and with pvQuantity as its quantity. The other location, serial and
                    // customs fields are copied from the existing entry.
                    Iterator lvIterator = pvItemTicket.getItemTicketStockInformationList() .iterator();

                    while (lvIterator.hasNext())
                    {
                        ItemTicketStockInformation lvItemTicketStockInfoViejo = (ItemTicketStockInformation) lvIterator.next();

                        ItemTicketStockInformation lvItemTicketStockInform = new ItemTicketStockInformation(null, lvItemTicketStockInfoViejo.getStoreCode(),
                                lvItemTicketStockInfoViejo.getLocationCode(), lvItemTicketStockInfoViejo.getRevenueCenterCode(), lvItemTicketStockInfoViejo.getItemInventoryStateCode(), pvQuantity, null,
                                lvItemTicketStockInfoViejo.getSerializedUnit(), lvItemTicketStockInfoViejo.getSerialNumber(), lvItemTicketStockInfoViejo.getImportDocNumber(),
                                lvItemTicketStockInfoViejo.getCustomsNumber(), lvItemTicketStockInfoViejo.getCustomsDate());
                        pvStockReservationList.add(lvItemTicketStockInform);
                        // The same list instance is stored again on every addition, so the context
                        // key appears only once at least one record has been added.
                        pvContext.put("stockReservationList", pvStockReservationList);

                    }

                }

            }

        }

        /**
         * Obtener la lista de Item con informacion de stock.
         */
        protected void cancelItemStockReservationCore(Context pvContext, List pvStockReservationList, ItemTicket pvItemTicket, DecimalNumber pvQuantity, boolean pvIsReserved)
        {

            String lvService = null;
            IRemoteService lvRemoteService = null;
            IStockService lvStockService = null;

            // In the reserved branch the remote service is contacted. In the unreserved branch the
            // stock entries are only copied locally.
            if (pvIsReserved)  /** Solo se cancela la reserva cuando la transaccion retoma la reserva **/
            {
                try
                {
                    lvService = "storeStock"; 
                    // The service is looked up by the fixed name "storeStock" through getProvider,
                    // so overriding getProvider changes where it comes from.
                    lvStockService = (IStockService) this.getProvider().getService(lvService);
                }
                catch (BcException bcException)
                {
                    throw bcException; // relanzar la excepcion original
                }

                /** Revisar que se tenga el proveedor StoreStock **/
                if (lvStockService == null)
                {
                    // A provider that has no "storeStock" service is treated as missing
                    // reservation parameters, not as an unavailable service.
                    throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_PARAMETERS_MISSING); // -- Store
                                                                    // Stock
                }

                if (pvItemTicket != null)
                {
                    Iterator lvIterator = pvItemTicket.getItemTicketStockInformationList() .iterator();
                    while (lvIterator.hasNext())
                    {
                    	ItemTicketStockInformation lvItemTicketStockInfoViejo = (ItemTicketStockInformation) lvIterator.next();
                        StockReservationResult lvStockReservationResult = new StockReservationResult();
                       
                        // Only entries with both a reservation code and a store code are cancelled
                        // remotely; each such entry is cancelled with the full pvQuantity.
                        if(lvItemTicketStockInfoViejo.getInventoryReservationCode() != null && lvItemTicketStockInfoViejo.getStoreCode() != null)
                        {  
	                        try
	                        {
	                            lvStockReservationResult  = 	lvStockService .cancelItemStockReservationStore(lvItemTicketStockInfoViejo .getInventoryReservationCode(), 
                                        lvItemTicketStockInfoViejo .getStoreCode(), 
                                        pvQuantity, 
                                        lvItemTicketStockInfoViejo.getSerializedUnit());
	                        }

	                        catch (BcBusinessException bcBusinessException)
	                        {
	                            // A business exception with code 10326 is reported as
	                            // cancel-service-unavailable with the item's internal code. Any
	                            // other business exception is rethrown unchanged.
	                            if (bcBusinessException.getCode() == 10326)
	                                throw BcBusinessExceptionFactory.create(ErrorCodes.CANCEL_STOCK_SERVICE_NOT_AVAILABLE,
	                                                new Object[] { pvItemTicket.getItem().getInternalCode() });
	                            else
	                                throw bcBusinessException;
	                        }
	                        catch (BcException bcException)
	                        {
	                            throw bcException; // relanzar la excepcion original
	                        }
	                        catch (Exception helperException)
	                        { // Cualquier otra excepcion con mensaje generico
	                            // Non-Bc exceptions are wrapped in the same
	                            // cancel-service-unavailable error, tagged with the item's
	                            // internal code, so callers see a business error.
	                            throw BcBusinessExceptionFactory.create(ErrorCodes.CANCEL_STOCK_SERVICE_NOT_AVAILABLE,
	                                            new Object[] { pvItemTicket.getItem().getInternalCode() });
	                        }
	
	                        // The remote result, not the original entry, supplies the fields here.
	                        // Quantity, reservation code and parent reservation code come from
	                        // each returned reservation, so one cancelled entry may yield several
	                        // records.
	                        Iterator lvStockReservationResultIter = lvStockReservationResult .getStockReservations().iterator();
	
	                        while (lvStockReservationResultIter.hasNext())
	                        {
	                            StockReservationData lvStockReservationData = (StockReservationData) lvStockReservationResultIter .next();
	
	                            ItemTicketStockInformation lvItemTicketStockInform = new ItemTicketStockInformation(
	                                    lvStockReservationData.getReservationCode(),
	                                    lvStockReservationData.getStoreCode(),
	                                    lvStockReservationData.getLocationCode(),
	                                    lvStockReservationData.getRevenueCenterCode(),
	                                    lvStockReservationData.getItemInventoryStateCode(),
	                                    lvStockReservationData.getQuantity(),
	                                    lvStockReservationData.getParentReservationCode(),
	                                    lvStockReservationData.getSerializedUnitCode(), 
	                                    lvStockReservationData.getSerialNumber(), 
	                                    lvStockReservationData.getImportDocNumber(), 
	                                    lvStockReservationData.getCustomsNumber(),
	                                    lvStockReservationData.getCustomsDate());
	
	                            pvStockReservationList .add(lvItemTicketStockInform);
	
	                            pvContext.put("stockReservationList",
	                                        pvStockReservationList);
	
	                        }
                        }
                        else if((lvItemTicketStockInfoViejo.getInventoryReservationCode() != null &&
                                lvItemTicketStockInfoViejo.getInventoryReservationCode().length() != 0)  ||
                                lvItemTicketStockInfoViejo.getStoreCode() == null)
                        {
                        	 // Given the test above, this throws exactly when the store code is
                        	 // null. The following branch therefore runs only for an entry that
                        	 // has a store code but no reservation code.
                        	 throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_PARAMETERS_MISSING); //-- Store Stock
                        }
                        else
                        {
                        	// An entry with a store but no reservation to cancel is recorded as if
                        	// unreserved: null reservation code and parent code, with pvQuantity
                        	// as its quantity.
                        	ItemTicketStockInformation lvItemTicketStockInform = new ItemTicketStockInformation(null, lvItemTicketStockInfoViejo.getStoreCode(),
                                    lvItemTicketStockInfoViejo.getLocationCode(), lvItemTicketStockInfoViejo.getRevenueCenterCode(), lvItemTicketStockInfoViejo.getItemInventoryStateCode(), pvQuantity, null,
                                    lvItemTicketStockInfoViejo.getSerializedUnit(), lvItemTicketStockInfoViejo.getSerialNumber(), lvItemTicketStockInfoViejo.getImportDocNumber(),
                                    lvItemTicketStockInfoViejo.getCustomsNumber(), lvItemTicketStockInfoViejo.getCustomsDate());
                            pvStockReservationList.add(lvItemTicketStockInform);
                            pvContext.put("stockReservationList", pvStockReservationList);
                        }

                    }
                }
            }
            else
            {
                if (pvItemTicket != null)
                {
                    Iterator lvIterator = pvItemTicket.getItemTicketStockInformationList() .iterator();

                    while (lvIterator.hasNext())
                    {
                        ItemTicketStockInformation lvItemTicketStockInfoViejo = (ItemTicketStockInformation) lvIterator.next();

                        // Same local copy as in the ERP method: one record per stock entry,
                        // carrying pvQuantity and no reservation codes.
                        ItemTicketStockInformation lvItemTicketStockInform = new ItemTicketStockInformation(null, lvItemTicketStockInfoViejo.getStoreCode(),
                                lvItemTicketStockInfoViejo.getLocationCode(), lvItemTicketStockInfoViejo.getRevenueCenterCode(), lvItemTicketStockInfoViejo.getItemInventoryStateCode(), pvQuantity, null,
                                lvItemTicketStockInfoViejo.getSerializedUnit(), lvItemTicketStockInfoViejo.getSerialNumber(), lvItemTicketStockInfoViejo.getImportDocNumber(),
                                lvItemTicketStockInfoViejo.getCustomsNumber(), lvItemTicketStockInfoViejo.getCustomsDate());
                        pvStockReservationList.add(lvItemTicketStockInform);
                        pvContext.put("stockReservationList", pvStockReservationList);

                    }

                }
            }

        }
        
        /**
         * Protected so a subclass can supply a different provider; by default the provider
         * registered under the DEFAULT key is used.
         */
        protected IRemoteServicesProvider getProvider()
        {
            return RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
        }
        
		/**
		 * Creates the full items list that includes the linked items,
		 * grouped by barcode.
		 */
		private List createFullItemsList(List pvItems, Context pvContext) {
			
			// The result is a list of lists. Element 0 is the caller's list itself, not a copy,
			// and each later element holds the linked items sharing one barcode.
			List lvResult = new ArrayList();
			
			/*
			 * Se asume que el principal quedara de primero en la lista
			 */
			
			lvResult.add(pvItems);
			// Maps barcode to the linked items with that barcode. Since a HashMap is used, the
			// order of the barcode groups in the result is not defined.
			Map lvAuxMap = new HashMap();
			
			Iterator lvItemsIterator = pvItems.iterator();
			
			while(lvItemsIterator.hasNext()){
				
				// Only the parents' direct linked items are gathered; a linked item's own links
				// are not followed.
				ItemTicket lvParentItem = (ItemTicket) lvItemsIterator.next();
				
				/*
				 * Los linked items de un kit solo se consideran si la tienda extiende los kits en el ticket
				 */
				
				if(mustVoidLinkedItems(lvParentItem, pvContext)){
					
					/*
					 * Agregando los linked items
					 */
					
					Iterator lvLinkedItemsIterator = lvParentItem.getLinkedItemTickets().iterator();
					
					while(lvLinkedItemsIterator.hasNext()){
						ItemTicket lvLinkedItem = (ItemTicket) lvLinkedItemsIterator.next();
						
						// Linked items with the same barcode from different parents share one
						// group. For example, parents A and B each linked to barcode X produce a
						// single group holding both X lines.
						if (lvAuxMap.get(lvLinkedItem.getBarcode()) == null) {
							List lvListaItems = new ArrayList();
							lvListaItems.add(lvLinkedItem);
							lvAuxMap.put(lvLinkedItem.getBarcode(), lvListaItems);
						} else {
							List lvListaItems = (List) lvAuxMap.get(lvLinkedItem.getBarcode());
							lvListaItems.add(lvLinkedItem);
						}
					}				
				}				
			}
			
			Iterator lvIterator = lvAuxMap.values().iterator();
			
			while(lvIterator.hasNext())
				lvResult.add(lvIterator.next());
			
			return lvResult;
		}
        
		/**
		 * Determines if the linked items of the parent item must be voided too
		 */
		protected boolean mustVoidLinkedItems(ItemTicket pvParentItem, Context pvContext){
			
			// Store options are dereferenced only for kit parents, thanks to the short-circuit
			// below, so non-kit lines work without them.
			StoreOptions lvStoreOptions = (StoreOptions) pvContext.get("storeOptions");
			
			// Boolean.TRUE.equals guards against a null kit flag. Only a kit in a store that does
			// not extend kits in the ticket keeps its linked items out of the void.
			if(Boolean.TRUE.equals(pvParentItem.isKit()) && !lvStoreOptions.isExtendKitInTicket())
				return false;
			return true;			
		}
        /**
         * Loads a class by name for the assertions and DAO factory, turning ClassNotFoundException
         * into an unchecked NoClassDefFoundError.
         */
        static Class classForName(String className)
        {
          try
          {
            return Class.forName(className);
          }
          catch (ClassNotFoundException e)
          {
            // initCause keeps the original ClassNotFoundException attached, so the missing class
            // name survives in the error's cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
          }
        }
        

    }
