/*
 * Validates an item that is about to be added to the operator's current transaction. Inputs are
 * read from the Context, and results are signalled by throwing business exceptions or by queuing
 * field and authorization requests on the OperatorSession. doIt checks the context, then
 * sendValidationExceptions runs validateFor, which runs the tax check and then dispatches on
 * transaction subtype and exchange flags to the sale, return or order checks. Once validateFor
 * returns, any pending session requests become an additional-data or authorization exception.
 * Several checks write normalized values (price, quantity, unit of measure, seller) back into the
 * context, and later checks read them, so the call order inside validateForSale and
 * validateForReturn matters.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.remote.IRemoteServicesProvider;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.remote.services.providers.stock.IStockService;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.StockSerializedUnitData;
import com.norvimex.bridge.bcore.business.representations.StockSerializedUnitRepresentation;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IDistributionCenterDAO;
import com.norvimex.bridge.bcore.daos.ISerializedUnitDAO;
import com.norvimex.bridge.bcore.entities.DistributionCenter;
import com.norvimex.bridge.bcore.entities.InternalTax;
import com.norvimex.bridge.bcore.entities.InternalTaxType;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.LinkedItem;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.Restriction;
import com.norvimex.bridge.bcore.entities.RestrictionDetail;
import com.norvimex.bridge.bcore.entities.SerializedUnit;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.UnitOfMeasure;
import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicketStockInformation;
import com.norvimex.bridge.bcore.entities.transactions.RecoveryMethod;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hsqldb.lib.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Entry point is doIt. Every check is protected, so a subclass can replace an individual check or
 * the sale/return dispatch without copying the rest.
 */
public class ValidateItemRule extends BusinessAbstractRule implements Rule {

	private static final Logger logger = LoggerFactory.getLogger(ValidateItemRule.class);
	/**
	 * Attribute codes compared against RestrictionDetail attribute codes in
	 * validateRestrictedItemForSale; a detail with any other code is logged and ignored.
	 */
	public static final String BRAND = "BRAND";
	public static final String SUPPLIER = "SUPPLIER";
	public static final String HIERARCHYLEVEL = "HIERARCHYLEVEL";
	public static final String ITEM = "ITEM";
	

	/**
	 * Extra parameters for the serialized-unit list of values, assigned only in
	 * validateAdditionalData. When it is non-null and field requests are pending,
	 * sendValidationExceptions passes it along with the exception. Being an instance field, a
	 * value set by one call stays on this rule instance.
	 */
	protected Map aditionalParameters;
	
	
	
	/**
	 * Asserts that item, insertionMode and session are present with those types and that
	 * itemEntryMethod, if present, is an EntryMethodData. It always returns null; the caller sees
	 * the outcome only through exceptions and through values written into the context and session.
	 */
	public String doIt(Context context) {
		new ContextAssertions(context)
		.mandatory("item", Item.class)
		.mandatory("insertionMode", ItemInsertionMode.class)
		.mandatory("session", OperatorSession.class)
		.optional("itemEntryMethod", EntryMethodData.class);
		
		Item item = (Item) context.get("item");
		OperatorSession session = (OperatorSession) context.get("session");
		// The transaction is taken from the session's serialized transaction, not from the
		// context.
		Transaction tx = session.getSerializedTransaction().getTransaction();
		
		sendValidationExceptions(context, session, tx, item);
		
		// Reaching this return means every check passed and no field or authorization request was
		// left pending on the session.
		return null;
	}

	//if the item was automatically loaded, any request for authorization/additional data
	//or any business error is replaced by a single business error
	private void sendValidationExceptions(Context context,
			OperatorSession session, Transaction tx, Item item) {
		// A missing autoItemTicket key counts as false; a present value must be a Boolean or the
		// cast fails.
		boolean wasAutomaticallyLoaded = 
			(context.get("autoItemTicket") != null)?((Boolean)context.get("autoItemTicket")).booleanValue():false;
		try{
			validateFor(context, tx, item);
			// Field requests take precedence: if both field and authorization requests are
			// pending, only the additional-data exception is thrown. The authorization entry
			// method defaults to KYD unless the store options name one, which is converted with
			// EntryMethodData.valueOf.
			if(session.hasFieldRequests() && aditionalParameters!=null){
				throw new BcAdditionalDataRequiredException(session.getFieldRequests(), aditionalParameters);
			}else if (session.hasFieldRequests()) {
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			} else if (session.hasAuthorizationRequests()) {
				EntryMethodData entryMethod = EntryMethodData.KYD;
				if (session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null)
					entryMethod = 
								  EntryMethodData.valueOf(session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod());
				throw new BcAuthorizationRequiredException(session.getAuthorizationRequests(), entryMethod);				
			}
		}
		catch (BcAdditionalDataRequiredException addDRExcep){
				// The three handlers behave the same way. For an automatically loaded item, the
				// specific exception, including authorization exceptions thrown directly by the
				// checks, is replaced by REPETITION_ITEMS_CANNOT_HAVE_RESTRICTIONS; otherwise it
				// is rethrown unchanged. Exceptions of other types pass through untouched.
				if(wasAutomaticallyLoaded)
					throw BcBusinessExceptionFactory.create(ErrorCodes.REPETITION_ITEMS_CANNOT_HAVE_RESTRICTIONS);
				else
					throw addDRExcep;
		}
		catch (BcAuthorizationRequiredException authRExcep){
			if(wasAutomaticallyLoaded)
				throw BcBusinessExceptionFactory.create(ErrorCodes.REPETITION_ITEMS_CANNOT_HAVE_RESTRICTIONS);
			else
				throw authRExcep;
		}
		catch(BcBusinessException businessException){
			if(wasAutomaticallyLoaded)
				throw BcBusinessExceptionFactory.create(ErrorCodes.REPETITION_ITEMS_CANNOT_HAVE_RESTRICTIONS);
			else
				throw businessException;
		}
		
	}

	/**
	 * Taxes are checked for every transaction type before dispatch. Both exchange flags default to
	 * false when absent from the context.
	 */
	protected void validateFor(Context context, Transaction tx, Item item) {
		Boolean exchange = Boolean.FALSE; 
		Boolean itemExchangeInSale = Boolean.FALSE; 
		
		validateTaxes(context, tx, item);
		
		if (context.get("itemExchange")!=null) {
			exchange = (Boolean) context.get("itemExchange");
		}
		if (context.get("itemExchangeInSale")!=null) {
			itemExchangeInSale = (Boolean) context.get("itemExchangeInSale");
		}
		
		// Because && binds tighter than ||, the exchange-like subtypes reach the sale checks only
		// when itemExchange is false, and every subtype in this group is diverted when
		// itemExchangeInSale is true. For example, a SALE with itemExchangeInSale true fails here
		// and goes to the return checks through the next condition.
		if ((isSaleTransaction(tx.getType()) || tx.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
			 tx.getType().is(TransactionSubtype.ORDER) || tx.getType().is(TransactionSubtype.BUDGET) ||
			(tx.getType().is(TransactionSubtype.EXCHANGE) || tx.getType().is(TransactionSubtype.MANUAL_EXCHANGE) || 
			tx.getType().is(TransactionSubtype.RECHARGE_MONEDERO)) && !exchange)
			&& !itemExchangeInSale){
			validateForSale(context, tx, item);
		}
		else if ((isReturnTransaction(tx.getType()) || tx.getType().is(TransactionSubtype.REFUND_RECHARGE_MONEDERO)) || 
				( tx.getType().is(TransactionSubtype.EXCHANGE) || tx.getType().is(TransactionSubtype.MANUAL_EXCHANGE))
				&& exchange || itemExchangeInSale){
			validateForReturn(context, tx, item);
		}
		else if (tx.getType().is(TransactionSubtype.UPDATE_CUSTOMER_ORDER))
			validateForOrder(context, tx, item);
	}
	
	/**
	 * These taxes are not allowed in fiscal concept printers terminals:
	 * 		a. Taxes calculated on the final price
	 * 		b. Fixed tax and calculated on net price
	 * @param context
	 * @param tx
	 * @param item
	 */
	protected void validateTaxes(Context context, Transaction tx, Item item) {
		// Only fiscal-mode terminals are restricted; the early return below skips the tax loop
		// otherwise.
		OperatorSession session = (OperatorSession)context.get("session");
		TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
		boolean fiscalMode = terminalOptions.isFiscalMode();
		
		boolean invalidTaxesForFiscalMode = false;
		boolean fixedValue = false;
		boolean onTheFinalPrice = false;
		boolean onTheNetPrice = false;
		
		if(!fiscalMode) return;

		// Disabled tax types are skipped, and a null disabled flag counts as enabled. Any tax
		// calculated on the final price invalidates the item. A fixed-value tax combined with a
		// net-price tax invalidates it in either order, as does a single tax that has both flags:
		// its fixed flag is recorded first, and its net-price branch then sees fixedValue already
		// set.
		if(item.getInternalTaxes()!=null){
			for(Iterator i=item.getInternalTaxes().iterator(); i.hasNext(); ) {
				InternalTax internalTax = (InternalTax) i.next();
				InternalTaxType internalTaxType = internalTax.getInternalTaxType();
				//If the tax type is disabled then it is not taken into account
				if(internalTaxType.getDisabled()!=null && internalTaxType.getDisabled())
				    continue;
				if (internalTaxType.getFixedValue()){
					fixedValue = true;
					if(onTheFinalPrice || onTheNetPrice)
						invalidTaxesForFiscalMode = true;						
				}
				if(internalTaxType.isTaxCalculatedOnTheFinalPrice()){
					invalidTaxesForFiscalMode = true;
				}
				if(internalTaxType.isTaxCalculatedOnTheNetPrice()){
					onTheNetPrice = true;
					if(fixedValue || onTheFinalPrice)
						invalidTaxesForFiscalMode = true;
				}
			}
		}
		
		if(invalidTaxesForFiscalMode)
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_INTERNAL_TAXES_FISCAL_MODE);
	}

	
	protected void validateForOrder(Context context, Transaction tx, Item item) {
	}
	
	/**
	 * SYS entries and warranted items skip the budget, discount, not-for-sale and price checks,
	 * but still get the restriction, hour, unit, quantity and magnitude checks.
	 */
	protected void validateForSale(Context context, Transaction tx, Item item) {
		EntryMethodData entryMethod = (EntryMethodData) context.get("itemEntryMethod");

		if (!(entryMethod!=null && entryMethod.is(EntryMethodData.SYS)) && context.get("warrantedItem")==null) {
			// Casts the transaction to Ticket, so sale validation assumes a Ticket unless that
			// step is skipped.
			validateBillingBudget((Ticket)tx);
			validateTransactionDiscounts(context, tx);
			validateNotForSaleFlag(context, item);
			validatePrice(context, tx, item);
		}

		validateRestrictedItemForSale(context, item);
		validateHourItemForSale(context, item);
		// validateUnitOfMeasure must run before validateQuantity and validateMagnitude, because
		// both read the itemMeasureUnit value it stores and return early without it.
		validateUnitOfMeasure(context, item);
		validateQuantity(context, item);
		validateMagnitude(context, item);
		// Reached from validateForReturn for unreferenced returns; a RETURN transaction fills
		// stock data for the returned item instead of requesting serial, seller or authorization
		// data.
		if (!TransactionSubtype.RETURN.equals(tx.getType()))
			validateAdditionalData(context, tx, item);
		else
			fillDataStockReturnItem(context, tx, item);
		validateKitComponent(context, item);
		validateLinkedSysItem(context, item, entryMethod);
	}

	protected void validateRestrictedItemForSale(Context context, Item item){
		OperatorSession session = (OperatorSession) context.get("session");
	
		Restriction restriction = session.getRestrictions();
		
		// Nothing is restricted when the session has no restriction or no details, or when the
		// item is generic or of type CONT.
		if(restriction == null || restriction.getRestrictionDetails() == null || item.getGenericItem()
				|| (item.getItemType() != null && "CONT".equals(item.getItemType().getCode())))
			return;
		
	    //If there is at least one RestrictionDetail
		 for(Iterator it= restriction.getRestrictionDetails().iterator(); it.hasNext();) { 
			RestrictionDetail restrictionDetail = (RestrictionDetail) it.next();
			 if (BRAND.equals(restrictionDetail.getAttribute().getCode())){
				  validateBrandRestriction(item, restrictionDetail.getListValues(), restrictionDetail.getComparator());
			  } else if (SUPPLIER.equals(restrictionDetail.getAttribute().getCode())) {
				  validateSupplierRestriction(item, restrictionDetail.getListValues(), restrictionDetail.getComparator());
			  } else if (HIERARCHYLEVEL.equals(restrictionDetail.getAttribute().getCode())) {
				  validateHierarchyLevelRestriction(item, restrictionDetail.getListValues(), restrictionDetail.getComparator());
			  } else if (ITEM.equals(restrictionDetail.getAttribute().getCode())) {
				  validateItemRestriction(item, restrictionDetail.getListValues(), restrictionDetail.getComparator());				  
			  } else {
				  logger.warn("Atributo Desconocido "+ restrictionDetail.getAttribute());
			  }
		}
	}
	
	protected void validateHierarchyLevelRestriction(Item item, List listValues,
			String comparator) {
		MerchandiseHierarchyGroup hierarchyGroup =  item.getHierarchyGroup();
			   
		  validarHierarchyLevel(hierarchyGroup, listValues, comparator );
		
	}

	private void validarHierarchyLevel(MerchandiseHierarchyGroup hierarchyGroup,
			List listValues, String comparator) {
	   // A null group yields an empty code, which validar accepts, so an item without a hierarchy
	   // group passes.
	   String codigo = hierarchyGroup == null ?"":hierarchyGroup.getCode(); 
	   
	   // Walks up the parent chain and passes as soon as any level passes. With "equal" and list
	   // [A], a group B whose parent is A fails at B and passes at A. With "distinct" and [A],
	   // group B passes at once even though its parent is listed. It throws only when the root
	   // level also fails.
	   if (!validar(codigo, listValues,comparator))
		   if (hierarchyGroup == null || hierarchyGroup.getParent() == null)
			   throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_RESTRICTED);
		   else 
			   validarHierarchyLevel(hierarchyGroup.getParent(), listValues, comparator);
	}

	protected void validateItemRestriction(Item item, List listValues,
			String comparator) {
		// Item restrictions are matched on the item's internal code.
		String codigo = item.getInternalCode();
		   
		   if (!validar(codigo, listValues, comparator))
			   throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_RESTRICTED);
		
	}

	protected void validateSupplierRestriction(Item item, List listValues,
			String comparator) {
		   // Supplier restrictions use the supplier code; an item without a supplier passes
		   // because its code is empty.
		   String codigo = item.getSupplier() == null ?"":item.getSupplier().getCode(); 
		   
		   if (!validar(codigo, listValues,comparator))
			   throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_RESTRICTED);
	}

	protected void validateBrandRestriction(Item item, List listValues,
			String comparator) {
		// Brand restrictions are matched on the brand name rather than a code; an item without a
		// brand passes.
		String codigo = item.getBrand() == null ? "" : item.getBrand().getName() ; 
	       
		   if (!validar(codigo, listValues,comparator))
			   throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_RESTRICTED);
	}
	
	/**
	 * Returns whether the code passes the comparator. An empty code (per StringUtil.isEmpty) or a
	 * null list always passes. "equal" requires membership and "distinct" requires absence, so
	 * code X with list [X, Y] passes "equal" and fails "distinct". Any other comparator is logged
	 * and passes.
	 */
	protected boolean validar(String codigo, List listValues, String comparator){
	   if (StringUtil.isEmpty(codigo) || listValues == null)
		  return true;
	   
	   if ("equal".equals(comparator)){
		   return listValues.contains(codigo);
	   } else if ("distinct".equals(comparator)){
		   return !listValues.contains(codigo);
	   } else {
		   logger.warn("Comparador desconocido " + comparator);
		   return true;
	   }
	   
	}	

//SYS es el tipo de entrada de los items que se cargan automaticamente
	private void validateLinkedSysItem(Context context, Item item,
			EntryMethodData entryMethod) {
		
		// Only an explicit non-SYS entry method is checked; a null entry method passes. When the
		// check runs, the item must have an item type, because its code is read without a null
		// check.
		if (entryMethod != null && !entryMethod.is(EntryMethodData.SYS) && item.getItemType().getCode().equals("CONT")) {
//			container items cannot be added from the POS directly; they are added automatically with the item they are bound to
			throw BcBusinessExceptionFactory.create(ErrorCodes.ENTRY_METHOD_NOT_ALLOWED);
		}
	}

	protected void validateForReturn(Context context, Transaction tx, Item item) {
		// This is an exact match on the recovery method, while validatePrice and
		// validateOriginalTransaction compare codes.
		boolean withOutReference =RecoveryMethod.NO_REFERENCE.is(tx.getRecoveryMethod());	
		// Tickets flagged with a bottle to return bypass the reference-based rules below and
		// always get the quantity check.
		boolean ticketHasItemReturn=false;
		// Order of checks: refund flag, whether returns are allowed, unit of measure, then the
		// original-transaction check, which is skipped for SYS entries.
		validateNotForRefundFlag(context, item);
		validateReturnsAllowed(context, tx, item);
		validateUnitOfMeasure(context, item);
		EntryMethodData  entryMethod =(EntryMethodData) context.get("itemEntryMethod");
		//Los items cargados automaticamente (SYS) no se validan contra la transaccion original
		
		if ((null == entryMethod) 	|| (!entryMethod.is(EntryMethodData.SYS))){
			validateOriginalTransaction(context, tx, item);
		}
		if (tx instanceof Ticket)
			ticketHasItemReturn= ((Ticket)tx).isHasBottleToReturn();
		
		// A transaction counts as recovered when its original number is non-null and not blank
		// after trimming; a number of only spaces counts as not recovered.
		boolean txrecovered =tx.getOriginalTrxNumber() != null  && ! tx.getOriginalTrxNumber().trim().equals("");
		// Returns against a recovered original (not manual exchange, not no-reference) are limited
		// by the original quantity. All other returns go through the full sale checks, which run
		// validateUnitOfMeasure a second time.
		if ( (txrecovered && ! tx.getType().is(TransactionSubtype.MANUAL_EXCHANGE) && ! withOutReference ) || 
				ticketHasItemReturn)
			validateReturnQuantity(context, tx, item);
		else { 
			validateForSale(context, tx, item);
		}

	}
		
	private void validateReturnQuantity(Context context,
			Transaction tx, Item item) {		
		// originalQtyItem is the quantity of this item on the recovered transaction. When it is
		// absent, the entered quantity is not bounded here.
		DecimalNumber originalQty = (DecimalNumber) context.get("originalQtyItem");
		DecimalNumber qty = (DecimalNumber) context.get("itemQty");
		EntryMethodData  entryMethod = (EntryMethodData) context.get("itemEntryMethod");
	    // With original quantity 3, an entered quantity of 4 throws
	    // RETURNS_QTY_GREATER_THAN_ORIGINAL_QTY and 3 passes. A missing quantity defaults to one.
	    if(originalQty!=null && qty!=null){
			//si tengo la original qty de la transaccion recuperada, entonces no se puede devolver más del item de la original 
			if (qty.greater(originalQty)) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.RETURNS_QTY_GREATER_THAN_ORIGINAL_QTY);
			}
	    }
		else if (qty == null){		    	
			context.put("itemQty",  DecimalNumber.ONE);	    	
	    }
		if(EntryMethodData.SYS.equals(entryMethod) && qty == null)
			context.put("itemQty",  DecimalNumber.ONE);
	}	
		
	private void validateOriginalTransaction(Context context, Transaction tx,
			Item item) {
		
		OperatorSession session = (OperatorSession) context.get("session");
		session.getSerializedOptions().getStoreOptions();		
		EntryMethodData  entryMethod = (EntryMethodData) context.get("itemEntryMethod");
		RecoveryMethod  recoveryMethod= tx.getRecoveryMethod();
		// Uses the same blank-after-trim test for a recovered transaction as validateForReturn.
		boolean txrecovered =tx.getOriginalTrxNumber() != null  && ! tx.getOriginalTrxNumber().trim().equals("");	
		
		// For a recovered transaction, the item must be marked as coming from the original;
		// otherwise 10279 is thrown, unless the return is a manual exchange, has no reference or
		// is a SYS entry. A ticket with no recovery method is not a no-reference return.
		if (txrecovered && !tx.getType().is(TransactionSubtype.MANUAL_EXCHANGE) && !Boolean.TRUE.equals(context.get("originalTransactionItem")) 
			&& !(recoveryMethod != null && RecoveryMethod.NO_REFERENCE.getCode().equals(recoveryMethod.getCode()))&& !EntryMethodData.SYS.equals(entryMethod) ) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.RETURNS_ADD_ITEM_NOT_ALLOWED);
		}
	}
		
	
	protected void validateReturnsAllowed(Context context, Transaction tx, Item item) {
		OperatorSession session = (OperatorSession) context.get("session");
		ItemInsertionMode mode = (ItemInsertionMode) context.get("insertionMode");
		boolean ticketHasItemReturn=false;
		
		// Applies only to items inserted in RETURN mode. The transaction-type configuration for
		// the current subtype must exist, and a ticket with a bottle to return is allowed even
		// when returns are disabled.
		if (mode.equals(ItemInsertionMode.RETURN)) {
			TransactionTypeConfiguration txconf = session.getSerializedOptions().getTerminalOptions().getTransactionBySubtype(tx.getType());
			if (tx instanceof Ticket)
				ticketHasItemReturn= ((Ticket)tx).isHasBottleToReturn();
			if (!txconf.isReturnsAllowed() && ! ticketHasItemReturn) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.RETURNS_NOT_ALLOWED);
			}

		}
	}
	
	protected void validateBillingBudget(Ticket ticket) {
		
		// A ticket already linked to a customer order identification cannot take new items.
		if (ticket.getCustomerOrderIdentification() != null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.BUDGET_ADD_ITEM_NOT_ALLOWED);
		}
		
	}
	
	protected void validateTransactionDiscounts(Context context, Transaction tx){
		Ticket ticket = (Ticket)tx;		
		// Any transaction-level discount total different from zero blocks adding items, so items
		// must be added before transaction discounts are applied.
		if( ! ticket.getDiscountsTransactionTotal().equals(DecimalNumber.ZERO)){			
			throw BcBusinessExceptionFactory.create(ErrorCodes.TRANSACTION_HAS_DISCOUNTS);
		}	
	}
	
	
	protected void validateNotForSaleFlag(Context context, Item item) {
		
		// Null flags count as false, so only an explicit not-for-sale or disabled mark rejects the
		// item.
		if ((item.getNotForSale() != null && item.getNotForSale()) 
			|| (item.isDisabled()!=null && item.isDisabled())) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_NOT_FOR_SALE);
		}
		
	}

	protected void validateNotForRefundFlag(Context context, Item item) {
		
		// Any item marked as not refundable is rejected on the return path, before any other
		// return check runs.
		if (item.getRefundNotAllowed()){
			throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_NOT_FOR_REFUND);
		}
		
	}

	protected void validateHourItemForSale(Context context, Item item) {
		// format de los horarios recuperados de store options HHMM		
		String hourClosingSales ="0000";	
		String hourBeginningSales ="0000";
		
		// Only items flagged for restricted sales hours are checked. The weekday comes from the
		// system clock, and the store options hold HHMM start and end strings for each day.
		if(item.getRestrictedSalesHour()!=null && item.getRestrictedSalesHour()){
			OperatorSession session = (OperatorSession) context.get("session");
			StoreOptions storeOptions = session.getSerializedOptions().getStoreOptions();						
			int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			switch(dayOfWeek){
				 case Calendar.SUNDAY:										
					hourBeginningSales =storeOptions.getHourBeginningSalesSunday();
					hourClosingSales= storeOptions.getHourClosingSalesSunday();
					break;
				case Calendar.MONDAY: 
					hourBeginningSales = storeOptions.getHourBeginningSalesMonday();
					hourClosingSales = storeOptions.getHourClosingSalesMonday();					
					break;					
				case Calendar.TUESDAY: 
					hourBeginningSales = storeOptions.getHourBeginningSalesTuesday();
					hourClosingSales = storeOptions.getHourClosingSalesTuesday();					
					break;					
				case Calendar.WEDNESDAY: 
					hourBeginningSales = storeOptions.getHourBeginningSalesWednesday();
					hourClosingSales = storeOptions.getHourClosingSalesWednesday();					
					break;					
				case Calendar.THURSDAY: 
					hourBeginningSales = storeOptions.getHourBeginningSalesThursday();
					hourClosingSales = storeOptions.getHourClosingSalesThursday();					
					break;					
				case Calendar.FRIDAY: 
					hourBeginningSales = storeOptions.getHourBeginningSalesFriday();
					hourClosingSales = storeOptions.getHourClosingSalesFriday();					
					break;					
				case Calendar.SATURDAY: 
					hourBeginningSales = storeOptions.getHourBeginningSalesSaturday();
					hourClosingSales = storeOptions.getHourClosingSalesSaturday();					
					break;					
			}
			// A start of 0000 with an end equal to it means no window is configured for that day.
			if((hourBeginningSales.equals("0000") && hourBeginningSales.equals(hourClosingSales)))
					return;
						
			// All three calendars share today's date and current seconds, so only hour and minute
			// differ. The strings must begin with four digits, or parseInt fails.
			Calendar beginning = Calendar.getInstance();			
			Calendar closing= (Calendar)beginning.clone();
			Calendar current = (Calendar) beginning.clone();
			
			beginning.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourBeginningSales.substring(0,2)));
			beginning.set(Calendar.MINUTE, Integer.parseInt(hourBeginningSales.substring(2,4)));
			closing.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourClosingSales.substring(0,2)));
			closing.set(Calendar.MINUTE, Integer.parseInt(hourClosingSales.substring(2,4)));

			// Throws only when the start is before the end and the current time lies strictly
			// between them. With 0900 to 1800 at 12:30 it throws. With 2200 to 0600 the start is
			// not before the end, so it never throws.
			if (beginning.before(closing) && beginning.before(current) && closing.after(current)){			
				throw BcBusinessExceptionFactory.create(ErrorCodes.RESTRICTED_SALE_ITEM);				
			}	
		}
	}

	protected void validatePrice(Context context, Transaction tx, Item item) {
		DecimalNumber price = (DecimalNumber) context.get("itemPrice");
		OperatorSession session = (OperatorSession) context.get("session");
		Terminal terminal = session.getTerminal();
		Integer storeId = terminal.getStoreId();
		Integer specialSellingPriceNumber = AlgorithmsUtils.getSpecialSellingPriceNumber(context);
		Integer defaultSellingPriceNumber = AlgorithmsUtils.getDefaultSellingPriceNumber();
		// The reference price is the item's current price for this store, using the customer's
		// special list from the context and falling back to the default list.
		DecimalNumber itemCurrentPrice = item.getCurrentPrice(storeId).forCustomerSpecialList(specialSellingPriceNumber).withDefaultList(defaultSellingPriceNumber).get();
		Boolean exchange = Boolean.FALSE; 
		boolean returnItem = false;
		StoreOptions storeOptions = session.getSerializedOptions().getStoreOptions();
		boolean withOutReference = false;
		if ( tx.getRecoveryMethod()!=null ){
			withOutReference =RecoveryMethod.NO_REFERENCE.getCode().equals(tx.getRecoveryMethod().getCode());
		}
		// Without an entered price, a price-required item queues an itemPrice request and returns,
		// leaving the request pending for sendValidationExceptions.
		if (price == null) {
			if (item.getPriceRequired()) {
				session.addFieldRequest(new FieldRequest("itemPrice",FieldRequest.TYPE_DECIMAL(10, 10)));
				return;
			} 
			else {
				if (context.get("itemExchange")!=null) {
					exchange = (Boolean) context.get("itemExchange");
				}
				// A returning item is a RETURN, any EXCHANGE, or a MANUAL_EXCHANGE with
				// itemExchange true. The operator must type the price when the store requires
				// prices in refunds and either refunds are not done by recovering the original or
				// the transaction has no reference.
				returnItem = isReturnTransaction(tx.getType()) || 
				tx.getType().is(TransactionSubtype.EXCHANGE) || 
				(tx.getType().is(TransactionSubtype.MANUAL_EXCHANGE) && exchange);
				if ((!storeOptions.isRefundWithRecovering() && storeOptions.isPriceRequiredInRefunds()&& returnItem)
					|| (withOutReference && storeOptions.isPriceRequiredInRefunds())) {
					session.addFieldRequest(new FieldRequest("itemPrice",FieldRequest.TYPE_DECIMAL(10, 10)));
					return;
				}
				
				// Otherwise the current price is used. A zero or negative price is accepted only
				// where allowZeroPrice permits it (kits and some kit components), and the result
				// is stored as itemPrice.
				price = itemCurrentPrice.newScale();
				if (!price.isPositive() && !allowZeroPrice(item, context)) {
					throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_PRICE);
				}
				context.put("itemPrice", price);
			}			
		} 
		else {
			// An entered price must be positive and is then compared with the current price; that
			// comparison may throw an authorization request before the price is stored.
			if(!price.isPositive())
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_PRICE);
			validateAuthorizedLimitParameter(context, itemCurrentPrice, price);
			context.put("itemPrice", price);
		}
		
		// Reached only when a price was settled, so a previously queued itemPrice request is
		// cleared.
		session.removeFieldRequest("itemPrice");
	}
	
	/**
	 * Validates that the difference between the real 
	 * price of the item and the entered price 
	 * does not exceed the authorized limit parameter 
	 * of the terminal options. In that case, an authorization 
	 * is requested, or an error is thrown if the parameter is not enabled.
	 * @param context
	 * @param realPrice
	 * @param price
	 */
	protected void validateAuthorizedLimitParameter(Context context, DecimalNumber realPrice, DecimalNumber price) {
		OperatorSession session = (OperatorSession) context.get("session");		
		TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
		Boolean enabledAuthorizedLimitParameter = terminalOptions.getEnabledAuthorizedLimitParameter();
		DecimalNumber authorizedLimitParameter = terminalOptions.getAuthorizedLimitParameter();
		Terminal terminal = session.getTerminal();				
		terminal.getStoreId();
		// Uses the absolute difference. With real price 100, entered price 85 and limit 10, the
		// difference of 15 exceeds the limit: if the parameter is disabled,
		// CANNOT_EXCEED_PRICE_DIFFERENCE is thrown; otherwise an exceedPriceDifference
		// authorization is requested.
		DecimalNumber priceDifference = realPrice.sub(price).abs();
		if (priceDifference.greater(authorizedLimitParameter)) {
			if(!enabledAuthorizedLimitParameter){
				throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_EXCEED_PRICE_DIFFERENCE);				
			}
			sendAutorizathionRequest(context, "exceedPriceDifference");
		}
	}
	
	/**
	 * Add an authorization request with a given code.
	 * @param context
	 * @param authorizationRequest 
	 */
	protected void sendAutorizathionRequest(Context context, String authorizationRequest){
		OperatorSession session = (OperatorSession) context.get("session");
		boolean isSupervisor = UserHelper.isOperatorQualified(session.getUser(), "pos-supervisor");
		Approvals approvals = getApprovals(context);
		// Supervisors, and operators whose context approvals already contain this code, pass.
		// Otherwise the request is added and the exception is thrown at once, unlike
		// validateAdditionalData, which only queues its request for sendValidationExceptions.
		if (!isSupervisor && !(approvals!= null && approvals.contains(authorizationRequest))) {
			session.addAuthorizationRequest(new AuthorizationRequest(authorizationRequest));
			EntryMethodData entryMethod = EntryMethodData.KYD;
			if (session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null) {
				entryMethod = EntryMethodData.valueOf(session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod());
			}
			throw new BcAuthorizationRequiredException(session
					.getAuthorizationRequests(), entryMethod);
		}
	}
	
	private Approvals getApprovals(Context context) {
		return (Approvals) context.get("approvals");
	}
	protected void validateUnitOfMeasure(Context context, Item item) {
		UnitOfMeasure unit = null;
		String code = (String) context.get("itemMeasureUnitCode");
		DecimalNumber magnitude = (DecimalNumber) context.get("itemMagnitude");
		DecimalNumber qty = (DecimalNumber) context.get("itemQty");

		UnitOfMeasure firstUnit = item.getUnitOfMeasure();
		UnitOfMeasure secondUnit = item.getSecondUnitOfMeasure();

		// With a single unit, that unit is used without looking at any code typed by the operator.
		if (secondUnit == null) {
			unit = firstUnit;
		} else {
			// A typed code must match one of the two units, or INVALID_MEASURE_UNIT is thrown with
			// the code as argument.
			if (code != null) {
				if (firstUnit.getCode().equals(code)) {
					unit = firstUnit;
				} else if (secondUnit.getCode().equals(code)) {
					unit = secondUnit;
				} else {
					throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_MEASURE_UNIT, new String[] { code });
				}
			} else {
				// Without a code, the unit is inferred only when exactly one unit is countable. A
				// quantity selects the countable unit, and otherwise a magnitude selects the unit
				// that requires one. In every other case the unit stays null.
				if (firstUnit.isCountable() != secondUnit.isCountable()) {
					if (qty != null) {
						unit = firstUnit.isCountable() ? firstUnit : secondUnit;
					} else if (magnitude != null) {
						unit = firstUnit.isMagnitudeRequired() ? firstUnit
								: secondUnit;
					}
				}
			}
		}

		// An undecided unit queues a combobox request offering both units and stores no
		// itemMeasureUnit, so the following quantity and magnitude checks return early.
		if (unit == null) {
			// Mediante la validación se bloquean la cantidad y la magnitud, por
			// que se debe escoger una unidad de medida
			OperatorSession session = (OperatorSession) context.get("session");
			session.addFieldRequest(new FieldRequest("itemMeasureUnitCode", FieldRequest.TYPE_COMBOBOX(new String[] {
					FieldRequest.COMBOBOX_OPTION(firstUnit.getCode(), firstUnit.getDescription()),
					FieldRequest.COMBOBOX_OPTION(secondUnit.getCode(), secondUnit.getDescription()) })));			
			return;
		} else {
			context.put("itemMeasureUnit", unit);
			// El item podia tener dos unidades de medida y tal vez el que
			// digitó fue la segunda, por eso se reemplaza itemMeasureUnitCode
			context.put("itemMeasureUnitCode", unit.getCode());
		}
	}

	protected void validateQuantity(Context context, Item item) {
		OperatorSession session = (OperatorSession) context.get("session");
		if (context.get("itemMeasureUnit") == null)
			// El item no tiene una unidad de medida definida
			return;
		UnitOfMeasure measureUnit = (UnitOfMeasure) context.get("itemMeasureUnit");
		DecimalNumber qty = (DecimalNumber) context.get("itemQty");

		// A missing quantity is requested (range 1 to 999) only when the item requires one and has
		// no serial number; otherwise it defaults to one and is stored in the context. An entered
		// quantity must be a positive integer.
		if (qty == null) {
			if (item.getQuantityRequired()
					&& !item.getSerialNumberRequired()	) {
				session.addFieldRequest(new FieldRequest("itemQty", FieldRequest.TYPE_INTEGER(String.valueOf(1), String.valueOf(999))));
				return;
			} else
				qty = DecimalNumber.ONE;
			context.put("itemQty", qty);
		} else {
			if (	( !qty.isPositive() || ! qty.isIntegerValue())) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_QUANTITY);					
			}
		}

		// A quantity above one needs an item that allows quantities, with no serial number or
		// import document required, and a countable unit; e.g. quantity 2 on a serial-required
		// item throws QUANTITY_NOT_ALLOWED here.
		if (qty.greater(DecimalNumber.ONE)) {
			if (!item.getQuantityAllowed()
					|| item.getSerialNumberRequired() && !qty.equals(DecimalNumber.ONE) 
					|| item.getImportDocRequired() && !qty.equals(DecimalNumber.ONE)
					|| !measureUnit.isCountable()) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.QUANTITY_NOT_ALLOWED);
				
			}
		}

		
		// A quantity of exactly one is always accepted. Any other quantity is accepted only for a
		// countable item that allows quantities and needs no serial number; in that case the
		// pending itemQty request is cleared.
		if ( (item.getQuantityAllowed() 
				&& !item.getSerialNumberRequired() && measureUnit.isCountable())
				|| DecimalNumber.ONE.equals(qty)) {
			session.removeFieldRequest("itemQty");
			return;
		} else {
			throw BcBusinessExceptionFactory.create(ErrorCodes.QUANTITY_NOT_ALLOWED);
			
		}
	}

	protected void validateMagnitude(Context context, Item item) {
		OperatorSession session = (OperatorSession) context.get("session");
		if (context.get("itemMeasureUnit") == null)
			// El item no tiene una unidad de medida definida
			return;
		UnitOfMeasure measureUnit = (UnitOfMeasure) context.get("itemMeasureUnit");
		DecimalNumber magnitude = (DecimalNumber) context.get("itemMagnitude");
		// A missing magnitude is requested only when the unit requires one; otherwise the check
		// passes.
		if (magnitude == null) {
			if (measureUnit.isMagnitudeRequired()) {
				session.addFieldRequest(new FieldRequest("itemMagnitude", FieldRequest.TYPE_DECIMAL(5, 4)));
				return;
			}
		} else {
			// An entered magnitude is rejected for countable units, must be positive, and may not
			// have more decimals than the unit allows; e.g. 1.2345 with a three-decimal unit
			// throws INVALID_MAGNITUDE_DECIMALS with 3 as argument.
			if (measureUnit.isCountable()) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.MAGNITUDE_NOT_REQUIRED);
			} else if (!magnitude.isPositive()) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_MAGNITUDE_VALUE);
			} else if (magnitude.getScale() > measureUnit.getDecimals().intValue()) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_MAGNITUDE_DECIMALS, new Object[] { measureUnit.getDecimals() });
			}
		}
		session.removeFieldRequest("itemMagnitude");
	}

	/**
	 * Protected so a subclass can supply a different remote services provider for the stock
	 * lookup.
	 */
	protected IRemoteServicesProvider getProvider() {
		return RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
	}

	protected void validateAdditionalData(Context context, Transaction tx,
											Item item) {						
		String serialNumber = (String) context.get("itemSerial");		
		Approvals approvals = (Approvals) context.get("approvals");
		OperatorSession session = (OperatorSession) context.get("session");
		// An item that requires authorization gets an itemRequiresAuthorization request queued
		// unless the operator is a supervisor or already holds that approval; nothing is thrown
		// here.
		if (item.getAuthorizationRequired()) {
			boolean isSupervisor = UserHelper.isOperatorQualified(session.getUser(), "pos-supervisor");
			if ( ( !(approvals!= null && approvals.contains("itemRequiresAuthorization")) && !isSupervisor )) {
				session.addAuthorizationRequest(new AuthorizationRequest("itemRequiresAuthorization"));				
			}
		}

		String serializedUnitCode = (String) context.get("serializedUnitCode");
		boolean isSerializedUnitDropDown = session.getSerializedOptions().getStoreOptions().isSerializedUnitDropDown();
		// With the serialized-unit drop-down enabled, an item that needs an import document but no
		// serial number is resolved through stock data; otherwise the plain serial-number request
		// below applies.
		if(isSerializedUnitDropDown){
		if( item.getImportDocRequired() && ! item.getSerialNumberRequired()){
			Boolean lookForDisabled = Boolean.FALSE;
			Boolean lookForDistributionCenter = Boolean.FALSE;
			Boolean searchByRemote = Boolean.TRUE;
			String service = null;
			IRemoteService stockService = null;
			IStockService service1; 		

			try {
				service = "storeStock";
				// The remote storeStock service must implement IStockService; lookup failures
				// propagate to the caller.
				service1 = (IStockService) getProvider().getService(service);
			} catch (BcException e) {
				throw e;
			}
			
			StockSerializedUnitRepresentation stockRepresentation = new StockSerializedUnitRepresentation();

			if (tx.getType().is(TransactionSubtype.BUDGET)){
					
			}
			else{
				if (item.getSerialNumberRequired() || item.getImportDocRequired()){
					// A stock reservation store that is a distribution center skips the local
					// serialized-unit lookup below.
					lookForDistributionCenter = setLookForDistributionCenter((String)context.get("stockReservationStoreCode"));
					if (serializedUnitCode!=null) {
						if(service1 != null){
							// Queries the remote stock for this item at the reservation store,
							// location, revenue center and inventory state, and takes the
							// serialized unit code from the first returned row.
							stockRepresentation = service1.getStockSerializedUnitStore(item.getInternalCode(),
									(String)context.get("stockReservationStoreCode"),(String)context.get("stockReservationLocaltionCode"),
									(String)context.get("revenueCenterCode"),(String)context.get("itemInventoryStateCode"), new Integer (1), new Integer (0), lookForDisabled, lookForDistributionCenter, searchByRemote);
						}
						StockSerializedUnitData stockSerializedUnitData = (StockSerializedUnitData) stockRepresentation.getStockSerializedUnitData().get(0);
						serializedUnitCode =  stockSerializedUnitData.getSerializedUnitCode();
					}
					session.removeFieldRequest("serializedUnitCode");
					if (!lookForDistributionCenter){
						// The serialized unit must exist locally, or
						// ITEM_STOCK_SERIALIZED_UNIT_NOT_EXISTS is thrown with the code. Its
						// serial, import document and customs data are then copied into the
						// context.
						ISerializedUnitDAO serializedUnitDAO = (ISerializedUnitDAO) DaoFactory.create(ISerializedUnitDAO.class);
						SerializedUnit serializedUnit = serializedUnitDAO.findByCode(serializedUnitCode);
						if (serializedUnit == null)
							throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_STOCK_SERIALIZED_UNIT_NOT_EXISTS).arg(serializedUnitCode);
						context.put("serializedUnitCode", serializedUnitCode);
						context.put("serialNumber", serializedUnit.getSerialNumber());
						context.put("importDocNumber", serializedUnit.getImportDocNumber());
						context.put("customsNumber", serializedUnit.getCustomsNumber());
						context.put("customsDate", serializedUnit.getCustomsDate());
					}
				}
				else{
					// Collects the item and stock-location keys for the serialized-unit list of
					// values and queues a serializedUnitCode request; sendValidationExceptions
					// sends these parameters with the exception.
					aditionalParameters = new HashMap<String, Object>();
					aditionalParameters.put("itemCode",item.getInternalCode());
					aditionalParameters.put("itemImportDocRequired",item.getImportDocRequired());
					aditionalParameters.put("stockReservationStoreCode",context.get("stockReservationStoreCode"));
					aditionalParameters.put("stockReservationLocaltionCode",context.get("stockReservationLocaltionCode"));
					aditionalParameters.put("revenueCenterCode",context.get("revenueCenterCode"));
					aditionalParameters.put("itemInventoryStateCode",context.get("itemInventoryStateCode"));
					session.addFieldRequest(new FieldRequest("serializedUnitCode", "serializedUnitListOfValues"));
				}
			}	
		}	
		}
		else{
			// A blank or missing serial is requested only for serial-required items; otherwise any
			// pending itemSerial request is cleared.
			if((serialNumber==null ||  serialNumber.trim().equals("")) && item.getSerialNumberRequired()){
				session.addFieldRequest(new FieldRequest("itemSerial","alphanumeric"));	
			}else{
				session.removeFieldRequest("itemSerial");
			}
		}
		String seller = (String) context.get("itemSeller");
		// The seller defaults to the session user. When a different name is entered, the user is
		// loaded by that user name.
		User userSeller = session.getUser();		
		
		if (item.getSellerRequired()){
			if (seller != null){
				if (!userSeller.getName().equals(seller)) {
					IUserDAO userDao = (IUserDAO) DaoFactory.create(IUserDAO.class);
					userSeller = userDao.findByUserName(seller);					
				}
			}
			// A seller-required item needs a user qualified as pos-seller. Otherwise a seller
			// request is queued and the method returns before writing the seller into the context.
			if (!UserHelper.isOperatorQualified(userSeller, "pos-seller")) {
				session.addFieldRequest(new FieldRequest("itemSeller", "userListOfValues"));
				return;
			}
			else
				session.removeFieldRequest("itemSeller");
		}	
		// itemSeller receives the user's getName value and itemSellerName its getUserName value.
		context.put("itemSeller", userSeller.getName());
		context.put("itemSellerName", userSeller.getUserName());
	}

	/**
	 * Returns TRUE when the store code equals, ignoring case, the store code of any distribution
	 * center. A null store code never matches, and no distribution centers means FALSE.
	 */
	protected Boolean setLookForDistributionCenter(String storeCode) {
			Boolean result = Boolean.FALSE;
			List distributionCenterCodes = null;
					
			distributionCenterCodes = getDistributionCenters();
			if (distributionCenterCodes != null){
					for (Iterator distributionCenterCodesIterator = distributionCenterCodes.iterator(); distributionCenterCodesIterator.hasNext();){
							String distributionCenterCode = (String) distributionCenterCodesIterator.next();
							if (distributionCenterCode.equalsIgnoreCase(storeCode)){
								result = Boolean.TRUE;
								break;
							}						
					}
			}
			return result;
		}

	protected List getDistributionCenters() {
		List distributionCenterCodes = null;
		List distributionCenters = null;
		
		// Loads every distribution center and keeps the store codes of those that have a store
		// with a code.
		IDistributionCenterDAO distributionCenterDAO =(IDistributionCenterDAO) DaoFactory.create(IDistributionCenterDAO.class);
		distributionCenters = (List) distributionCenterDAO.findAll();
		
		// Returns null rather than an empty list when the DAO returns nothing.
		if (distributionCenters != null && !distributionCenters.isEmpty()) {
			distributionCenterCodes = new ArrayList();
			for (Iterator iterator = distributionCenters.iterator(); iterator.hasNext();){
				DistributionCenter distributionCenter = (DistributionCenter) iterator.next();
				if (distributionCenter != null && distributionCenter.getStore() != null && distributionCenter.getStore().getCode() != null){
					distributionCenterCodes.add(distributionCenter.getStore().getCode());
				}
				
			}	
		}
		return distributionCenterCodes;
	}

	protected void validateKitComponent(Context context, Item item) {
		// Store options come from the context key storeOptions, not from the session, and must be
		// present because they are read without a null check.
		StoreOptions storeOptions = (StoreOptions) context.get("storeOptions");
		// A kit that is expanded in the ticket has its component prices checked. A component item
		// that is also a kit is rejected once that first branch has not matched.
		if ( item.isKit() && storeOptions.isExtendKitInTicket()) {
			validateKitComponentItems( item);
		} else if (Boolean.TRUE.equals(item.getKitComponent())) {
			if(item.isKit()){
				throw BcBusinessExceptionFactory.create(ErrorCodes.COMPONENT_ITEM_CANT_BE_KIT_ITEM_SIMULTANEOUSLY);
			}else if ((item.getParent() == null 
			&& storeOptions.isExtendKitInTicket() && 
			storeOptions.isSupervisorAuthorizationRequiredIfKitExtended())){
			
			//Si es un kit component y no tiene padre, el usuario debe llamar a supervisor....osea cuando se intenta agregar un kit component directamente al ticket
				OperatorSession session = (OperatorSession) context.get("session");
				boolean isSupervisor = UserHelper.isOperatorQualified(session.getUser(), "pos-supervisor");				
				Approvals approvals = (Approvals) context.get("approvals");				
				if ( ( !(approvals!= null && approvals.contains("addComponentItem")) && !isSupervisor )) {
					session.addAuthorizationRequest(new AuthorizationRequest("addComponentItem"));
					EntryMethodData entryMethod = EntryMethodData.KYD;
					if (session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null) {
						entryMethod = EntryMethodData.valueOf(session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod());
					}
					throw new BcAuthorizationRequiredException(session
							.getAuthorizationRequests(), entryMethod);					
				}				
			}
		}

	}

	protected void validateKitComponentItems(Item item) {
		boolean invalidItems = false;
		List errors = null;
		List linkedItems = item.getLinkedItems();
		if (null != linkedItems && !linkedItems.isEmpty()) {
			for (Iterator it = linkedItems.iterator(); it.hasNext();) {				
				LinkedItem linkedItem = (LinkedItem) it.next();
				// Components with a null or negative member price are collected, and a price of
				// zero is accepted. For components A (price 5), B (null) and C (-1), the error
				// carries the kit's internal code and "B, C".
				if(null == linkedItem.getMemberItemPrice() || linkedItem.getMemberItemPrice().less(new DecimalNumber(0))) {
					invalidItems = true;
					if(null == errors) errors = new ArrayList();
					errors.add(linkedItem.getItem().getInternalCode());
				}
			}
		}
		if(invalidItems) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.COMPONENT_ITEMS_OF_KIT_INVALID_PRICE)
				.arg(item.getInternalCode())
				.arg(buildComponentErrors(errors));
		}
	}

	/**
	 * Joins the codes with ", " and no trailing separator; the list must be non-null, and an empty
	 * list gives an empty string.
	 */
	protected String buildComponentErrors(List errors) {
		StringBuffer errorsBuffer = new StringBuffer();
		for (Iterator it = errors.iterator(); it.hasNext();) {
			String error = (String) it.next();
			errorsBuffer.append(error);
			if(it.hasNext()) {
				errorsBuffer.append(", ");
			}
		}
		return errorsBuffer.toString();
	}

	protected boolean allowZeroPrice(Item item, Context context) {
		StoreOptions storeOptions = (StoreOptions) context.get("storeOptions");
		// Kits may always carry a zero price. Kit components may do so only when kits are both
		// expanded and included in the ticket.
		if (item.isKit() || 
				(Boolean.TRUE.equals(item.getKitComponent()) && 
						storeOptions.isExtendKitInTicket() && 
						storeOptions.isIncludeKitInTicket())) {
			return true;
		}
		else
			return false;
	}

	/**
	 * Both subtype tests use TransactionSubtype.is and are protected, so a subclass can widen what
	 * counts as a sale or a return.
	 */
	protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
		return TransactionSubtype.RETURN.is(transactionSubType);				
	}
	
	protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
		return  TransactionSubtype.SALE.is(transactionSubType);		
	}
	
	private void fillDataStockReturnItem(Context context,
			Transaction tx, Item item) {
		// Builds a one-entry stock reservation list from the context's quantity, serial, import
		// document and customs values, leaving the other fields empty or null, and replaces any
		// existing stockReservationList in the context.
		List stockReservationList = new ArrayList();
		ItemTicketStockInformation itemTicketStockInformation=new ItemTicketStockInformation("", "", "",null,null,(DecimalNumber) context.get("itemQty"), null, "", context.getString("serialNumber"),
	    context.getString("importDocNumber"), context.getString("customsNumber"), context.getString("customsDate"));
	    stockReservationList.add(itemTicketStockInformation);
		context.put("stockReservationList", stockReservationList);
		
	}	
}
