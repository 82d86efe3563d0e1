package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.daos.IStockItemDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.StockItem;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;
import com.norvimex.fwk.retailmodel.impl.Store;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Valida las propiedades que se pasan al componente por parámetro con las existentes en la tienda y con los datos de reserva de
 * stock de la transacción para determinar, por un lado, si debe realizarse o no reserva de stock y por otro si debe
 * actualizarse o no el stock en el ERP.
 */
public class ValidateStockReservationParametersRule extends BusinessAbstractRule implements Rule {

	/**
	 * Works out the reservation flags for an item and writes them into the context, where later
	 * steps of the same operation read them. The flags come from the session's store options when
	 * there is a session, otherwise from the database configuration.
	 */
	@Override
	public String doIt(Context context) {
		new ContextAssertions(context).optional("session", OperatorSession.class).optional("item", Item.class);
		//En principio
		Boolean reserverStockToERP=Boolean.FALSE;
		Boolean forceStockReservation=Boolean.FALSE;
		
		OperatorSession session=(OperatorSession)context.get("session");
		Transaction transaction=null;
		Item item=(Item)context.get("item");
		Store store=null;
		boolean trainingMode = false;
		
		if (session != null) {
		    trainingMode = session.isTrainingMode();
		}
		
		//Inicializamos el contexto
		setContextByDefault(context);
		
		// The defaults have already been written at this point, so an item with no internal code
		// leaves reserveStockRequired and isStockItemType false and touches nothing else.
		if(item==null || item.getInternalCode()==null){
			return null;
		}
		
		//La tienda siempre la vamos a necesitar
		//Vemos si la consta una sesión un operador
		if(session!=null){
			transaction=getTansaction(context, session);
			// Wrapping the option in a new Boolean also unboxes cleanly later, because the value
			// is never null on this path.
			reserverStockToERP=new Boolean(session.getSerializedOptions().getStoreOptions().isReserveStockToERP());
			forceStockReservation=new Boolean(session.getSerializedOptions().getStoreOptions().isEnforceReserveStock());
			IStoreDAO storeDAO=(IStoreDAO)DaoFactory.create(IStoreDAO.class);
			store=(Store)storeDAO.findById(session.getIdStore());
		}
		else{
			//Utilizo la configuración de base de datos
			ConfigurationValue stockReservationConfiguration=null;
			ConfigurationValue enforceStockReservationConfiguration=null;
			IConfigurationValueDAO configurationDAO=(IConfigurationValueDAO)DaoFactory.create(IConfigurationValueDAO.class);
			stockReservationConfiguration=configurationDAO.findByPropertiesKey("store.reserveStockToERP");
			enforceStockReservationConfiguration=configurationDAO.findByPropertiesKey("store.enforceReserveStock");
			
			if(stockReservationConfiguration!=null){
				// The comparison ignores case, so "true" and "TRUE" both turn the flag on. Any
				// other value turns it off, and a null value throws.
				reserverStockToERP=stockReservationConfiguration.getNewValue().toUpperCase().equals("TRUE")?Boolean.TRUE:Boolean.FALSE;
			}
			if(enforceStockReservationConfiguration!=null){
				forceStockReservation=enforceStockReservationConfiguration.getNewValue().toUpperCase().equals("TRUE")?Boolean.TRUE:Boolean.FALSE;
			}
		}
		
		//Validamos si el artículo debe actualizar el stock en el ERP
		validateStockToERP(context, transaction, reserverStockToERP ,forceStockReservation, item, store);
		
		//Validamos si se debe activar la reserva de stock o no
		validateStockToBridge(context, transaction, reserverStockToERP, item, store);
		
		//Valida que si hay un ticket, no se pueda intentar añadir un artículo desde una tienda diferente a la que pertenezcan los códigos de "stock reservation"
		Ticket ticket=getTicket(context, session);
		
		// The reservation store code worked out above is the one recorded on and checked against the ticket.
		validateStockReservationStoreTransaction(context, ticket,(String)context.get("stockReservationStoreCode"));
		
		// This check runs last so that training mode always overrides whatever value the
		// validations above set for makeStockReservation.
		if (trainingMode) {
		    context.put("makeStockReservation", false);
		}

		return null;
	}

	/**
	 * Establece los datos del contexto por defecto
	 * @param context
	 */
	protected void  setContextByDefault(Context context){
		context.put("reserveStockRequired", false);
		context.put("isStockItemType", false);
	}
	/**
	 * Determina los datos de reserva de stock cuando la reserva se realiza en el ERP
	 * @param context
	 * @param transaction
	 * @param reserverStockToERP
	 * @param forceStockReservation
	 * @param item
	 * @param store
	 */
	protected void validateStockToERP(Context context, Transaction transaction, Boolean reserverStockToERP, Boolean forceStockReservation, Item item, Store store) {
		
		// When there is no session, store is null, and a stock item with no preset
		// stockReservationStoreCode is left without one.
		if(reserverStockToERP){
			//Vemos si el artículo es stock
			if(validateItemIsStockItem(item)){
				context.put("isStockItemType", Boolean.TRUE);
				
				// The code is read before the default is filled in, so the comparison below sees
				// only a caller-supplied store code.
				Object reservationStoreCode = context.get("stockReservationStoreCode");
				
				if(reservationStoreCode==null && store!=null){
					context.put("stockReservationStoreCode", store.getCode());
				}
				if(context.get("stockReservationLocaltionCode")==null && item.getLocation()!=null){
					context.put("stockReservationLocaltionCode", item.getLocation().getCode());
				}
				if(context.get("revenueCenterCode")==null && item.getLocation()!=null && item.getLocation().getRevenueCenter()!=null){
					context.put("revenueCenterCode", item.getLocation().getRevenueCenter().getCode());
				}
				if(context.get("itemInventoryStateCode")==null && item.getLocation()!=null && item.getLocation().getItemInventoryState()!=null){
					context.put("itemInventoryStateCode", item.getLocation().getItemInventoryState().getCode());
				}
				
				//Validamos si debemos reservar siempre o sólo si la tienda es distinta
				if(forceStockReservation || (reservationStoreCode!=null && !store.getCode().equals(reservationStoreCode)) 
						|| (item.isStockReservationRequired()!=null && item.isStockReservationRequired())){
					
					//Validamos los supuestos en los que no vamos a necesitar hacer reserva (transacción de devolución, reserva no necesaria, etc...)
					if(transaction!=null && !transaction.getType().is(TransactionSubtype.RETURN)){
						//Validamos si se ha indicado una reserva activa en la trx o no
						if (!Boolean.TRUE.equals(context.get("makeStockReservation"))) {
						    // On a non-return transaction the caller must have already asked for a
						    // reservation; otherwise the item is rejected.
						    throw BcBusinessExceptionFactory.create(ErrorCodes.CONFIRM_STOCK_RESERVATION);
						}
					}
					else{
					    	// This branch also runs when there is no transaction at all, not only
					    	// on returns.
					    	context.put("makeStockReservation", Boolean.FALSE);
					}
					
					context.put("reserveStockRequired", Boolean.TRUE);
					// Returning here skips the reset below, so makeStockReservation keeps the
					// value chosen above.
					return;
				}
			}
			
			context.put("makeStockReservation", false);
		}
	}
	/**
	 * Determina los datos de reserva de stock cuando la reserva no se realiza en el ERP
	 * @param context
	 * @param transaction
	 * @param reserverStockToERP
	 * @param item
	 * @param store
	 */
	protected void validateStockToBridge(Context context, Transaction transaction, Boolean reserverStockToERP, Item item, Store store) {
		OperatorSession session=(OperatorSession)context.get("session");
		StoreOptions storeOptions = null;
		if(session!=null && session.getSerializedOptions()!=null){
			storeOptions=session.getSerializedOptions().getStoreOptions();
		}
		
		// This runs only when the ERP path did not, so at most one of the two methods changes the
		// flags.
		if(!reserverStockToERP){
			//Vemos si el artículo es stock
			if(validateItemIsStockItem(item)){

				context.put("isStockItemType", true);
				//Después vemos si la reserva de stock está activa
				if(item.isStockReservationRequired()!=null && item.isStockReservationRequired()){
	
					//Validamos los supuestos en los que no vamos a necesitar hacer reserva (transacción de devolución, reserva no necesaria, etc...)
					if(transaction!=null && !transaction.getType().is(TransactionSubtype.RETURN)){
						context.put("makeStockReservation", item.isStockReservationRequired());
						context.put("reserveStockRequired", true);
					
							// specific case for reserve in budget
							if (transaction.getType().is(TransactionSubtype.BUDGET) && storeOptions!=null) {
								// Budget transactions replace the item's own flag with the store
								// option. reserveStockRequired stays true even if that option is
								// false.
								context.put("makeStockReservation", storeOptions.isReserveInBudget());
							}
						
					}
					else{
					    	context.put("makeStockReservation", false);
					}
				}
				else{
				    	context.put("makeStockReservation", false);
				}
				
				if(context.get("stockReservationStoreCode")==null && store!=null){
					// As in the ERP path, this is skipped when there is no store, as happens
					// when there is no session.
					context.put("stockReservationStoreCode", store.getCode());
				}
				if(context.get("stockReservationLocaltionCode")==null && item.getLocation()!=null){
					context.put("stockReservationLocaltionCode", item.getLocation().getCode());
				}
				if(context.get("revenueCenterCode")==null && item.getLocation()!=null && item.getLocation().getRevenueCenter()!=null){
					context.put("revenueCenterCode", item.getLocation().getRevenueCenter().getCode());
				}
				if(context.get("itemInventoryStateCode")==null && item.getLocation()!=null && item.getLocation().getItemInventoryState()!=null){
					context.put("itemInventoryStateCode", item.getLocation().getItemInventoryState().getCode());
				}
			}else{
			    	context.put("makeStockReservation", false);
			}
		}
	}
	
	/**
	 * Recupera la trx del contexto o directamente de la sesión
	 * @param context
	 * @param session
	 * @return
	 */
	protected Transaction getTansaction(Context context,OperatorSession session){
		Transaction transaction=null;
		// The session's transaction wins over the one in the context. The null check on
		// transaction is always true at this point.
		if(transaction==null && session!=null && session.getSerializedTransaction()!=null){
			SerializedTransaction serializedTransaction=session.getSerializedTransaction();
			transaction=serializedTransaction.getTransaction();
		}
		if(transaction==null && context.get("transaction")!=null){
			transaction=(Transaction)context.get("transaction");
		}
		return transaction;
	}
	
	/**
	 * Recupera el ticket de la trx del contexto o directamente de la sesión
	 * @param context
	 * @param session
	 * @return
	 */
	protected Ticket getTicket(Context context, OperatorSession session){
		Ticket ticket=null;
		// Any transaction found is cast to Ticket, so a transaction that is not a Ticket throws
		// ClassCastException here.
		ticket=(Ticket)getTansaction(context, session);
		return ticket;
	}
	
	/**
	 * Indica si el artículo está dado de alta como artículo de stock
	 * @param item
	 * @return
	 */
	protected boolean validateItemIsStockItem(Item item){
		boolean resultado=false;
		// Any lookup failure is treated as "not a stock item" rather than passed up to the caller.
		try{
			StockItem stockItem=null;
			IStockItemDAO stockItemDAO=(IStockItemDAO)DaoFactory.create(IStockItemDAO.class);
			

			stockItem=stockItemDAO.findByCode(item.getInternalCode());
			
			if(stockItem!=null){
				resultado=true;
			}
			
		}
		catch(Exception e){
			resultado=false;
		}
		return resultado;
	}
	
	/**
	 * Si se está realizando un reserva de stock hay que asegurarse de que el ticket no ha intentado añadir nunca un artículo desde otra tienda
	 * que no sea a la que pertenecen los códigos de stock. Si cumple estas condiciones hay que guardar en el ticket el código de tienda al que
	 * pertenecen los códigos de stock.
	 * @param context
	 * @param ticket
	 * @param storeCode
	 */
	protected void validateStockReservationStoreTransaction(Context context, Ticket ticket, String storeCode){
		//Valida que si hay un ticket, no se pueda intentar añadir un artículo desde una tienda diferente a la que pertenezcan los códigos de "stock reservation"
			boolean reserva = Boolean.TRUE.equals(context.get("makeStockReservation"));
			// The store is recorded or checked only when a reservation is actually going to be
			// made.
			if(!reserva){
				return;
			}
					
			if(ticket!=null){
					// An empty ticket always resets the store, even if a code was stored earlier.
					if(ticket.getItems().isEmpty()){
						//Se establece por primera vez la tienda partir desde la que se realizará la reserva
						ticket.setStockReservationTransactionStoreCode(storeCode);	
					}
					else if(ticket.getStockReservationTransactionStoreCode()!=null){
						//Si no es la primera vez que se indica la tienda
						if(!ticket.getStockReservationTransactionStoreCode().equals(context.get("stockReservationStoreCode"))){
							throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_TRANSACTION_NOT_EQUALS);
						}
					}
					else{
						//Si no se ha guardado nunca antes la tienda en el ticket
						ticket.setStockReservationTransactionStoreCode(storeCode);	
					}
			}
	}
}
