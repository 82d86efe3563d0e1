/*
 * Searches customer orders by optional criteria read from a Context and writes the matching list,
 * a page count and a detail flag back into it. doIt takes one of three paths. If an order number
 * is given, it looks that order up directly. If any other criterion is set, it runs a filtered
 * query that the DAO pages. If no criterion is set, it loads every order and pages the list in
 * memory. Empty results and persistence failures become business exceptions, each with its own
 * error code. hasParameters chooses between the filtered and unfiltered paths.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerOrderDAO;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrder;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class SearchCustomerOrdersInformationRule extends BusinessAbstractRule implements Rule {
	/**
	 * Context key holding the page size used when the caller gives no rowsPage.
	 */
	public static final String DEFAULT_ROWS_PAGE = "defaultRowsPage";
	/**
	 * Context key holding the zero-based page index used when the caller gives no resultPage.
	 */
	public static final String DEFAULT_RESULT_PAGE = "defaultResultPage";
	static final Logger logger = LoggerFactory.getLogger(SearchCustomerOrdersInformationRule.class);

	/**
	 * Always returns null, so results travel only through the context keys customerOrderFoundList,
	 * pageCount and findCustomerOrdersDetailedResult.
	 */
	public String doIt(Context ctx) {
		
		/*assertions*/
		new ContextAssertions(ctx)
				.optional("customerOrderFindNumber", Integer.class)
				.optional("transactionId", String.class)
				.optional("retirementStoreCode", String.class)
				.optional("lowerDateRange", Date.class)		
				.optional("upperDateRange", Date.class)				
				.optional("customerId", Integer.class)
				.optional("customerOrderStateCode", String.class)
				.optional("customerOrderShipmentMethodCode", String.class)
				.optional("rowsPage", Integer.class)
			    .optional("resultPage", Integer.class)
			    .optional("skipExpired", Boolean.class)								    
				.argument(DEFAULT_ROWS_PAGE, Integer.class) //Valor por default de Rows por pagina de resultados.
				.argument(DEFAULT_RESULT_PAGE, Integer.class);//Valor por default del El número de página de resultados.				
	
		
		Integer customerOrderFindNumber = (Integer)ctx.get("customerOrderFindNumber");
		String transactionId = (String)ctx.get("transactionId");
		String retirementStoreCode = (String)ctx.get("retirementStoreCode");
		Date lowerDateRange = (Date)ctx.get("lowerDateRange");
		Date upperDateRange = (Date)ctx.get("upperDateRange");		
		Integer customerId = (Integer)ctx.get("customerId");
		String customerOrderStateCode = (String)ctx.get("customerOrderStateCode");		
		String customerOrderShipmentMethodCode = (String)ctx.get("customerOrderShipmentMethodCode");
		Boolean skipExpired = (Boolean)ctx.get("skipExpired");
		// An explicit rowsPage wins; otherwise the value under DEFAULT_ROWS_PAGE is used, and the
		// same applies to resultPage on the next line.
		Integer rowsPage = (ctx.get("rowsPage") == null) ? (Integer)ctx.get(DEFAULT_ROWS_PAGE) : (Integer)ctx.get("rowsPage");
		Integer resultPage = (ctx.get("resultPage") == null) ? (Integer)ctx.get(DEFAULT_RESULT_PAGE) : (Integer)ctx.get("resultPage");
		
		//Inicializo el baderas de informacion detallada:
		ctx.put("findCustomerOrdersDetailedResult", Boolean.FALSE);
		
		// Only the eight search criteria go in this list, so setting skipExpired or paging values
		// alone does not count as a search and still leads to the load-everything path.
		List lstCustomerOrderFindToValidate = new ArrayList();
		lstCustomerOrderFindToValidate.add(customerOrderFindNumber);
		lstCustomerOrderFindToValidate.add(transactionId);
		lstCustomerOrderFindToValidate.add(retirementStoreCode);
		lstCustomerOrderFindToValidate.add(lowerDateRange);
		lstCustomerOrderFindToValidate.add(upperDateRange);		
		lstCustomerOrderFindToValidate.add(customerId);
		lstCustomerOrderFindToValidate.add(customerOrderStateCode);
		lstCustomerOrderFindToValidate.add(customerOrderShipmentMethodCode);
		try {
			
			final ICustomerOrderDAO customerOrderDAO = (ICustomerOrderDAO)
				DaoFactory.create(ICustomerOrderDAO.class);
			
			//Me fijo si se busco por algun parametro o si se busco por todos null.
			if(lstCustomerOrderFindToValidate != null && this.hasParameters(lstCustomerOrderFindToValidate)){														
				
				//Me fijo si primero se busco por nro.de customerOrderFind o customerId
				if(customerOrderFindNumber != null){					
					List customerOrderColl = null;
					// A null skipExpired is treated as false, and the same holds in every branch
					// below.
					if(skipExpired != null && skipExpired.booleanValue()) customerOrderColl = customerOrderDAO.findByPrimaryKeySkipExpired(customerOrderFindNumber);
					else customerOrderColl = (List)customerOrderDAO.findByPrimaryKey(customerOrderFindNumber);
					// An order-number hit reports one page and is the only outcome that sets the
					// detailed flag to TRUE.
					if(customerOrderColl != null && !customerOrderColl.isEmpty()){						
						ctx.put("customerOrderFoundList", customerOrderColl);
						ctx.put("pageCount", new Integer(1));
						ctx.put("findCustomerOrdersDetailedResult", Boolean.TRUE);
					}else throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_ORDER_NOT_FOUND_BY_NUMBER);
												
				} else{
					
					// Runs only as a precheck so that a customer with no orders gets its own error
					// code; its list is discarded and the paged query below runs anyway.
					if(customerId != null){
						List customerOrderColl = null;
						if(skipExpired != null && skipExpired.booleanValue()) customerOrderColl = customerOrderDAO.getCustomerOrdersByCustomerIdSkipExpired(customerId);
						else customerOrderColl = customerOrderDAO.getCustomerOrdersByCustomerId(customerId);
						if(customerOrderColl == null || customerOrderColl.isEmpty()){
							throw BcBusinessExceptionFactory.create(ErrorCodes.NO_CUSTOMER_ORDERS_FOR_SELECTED_CUSTOMER);								
						}						
					}
					
					// The order number passed in this branch is always null, because a non-null
					// number took the branch above.
					Object[] customerOrderFindDaoType = null; //customerOrderFindDaoType[0]= customerOrderFindColl, customerOrderFindDaoType[1]= pageCount. 
					//Armar select en base a los parametros completados
					if(skipExpired != null && skipExpired.booleanValue()) customerOrderFindDaoType = customerOrderDAO.getCustomerOrdersSkipExpired(
							customerOrderFindNumber,
							transactionId,
							retirementStoreCode,
							lowerDateRange,
							upperDateRange, 
							customerId,
							customerOrderStateCode,							
							customerOrderShipmentMethodCode,
							resultPage,
							rowsPage);
					else customerOrderFindDaoType = customerOrderDAO.getCustomerOrders(
							customerOrderFindNumber,
							transactionId,
							retirementStoreCode,
							lowerDateRange,
							upperDateRange, 
							customerId,
							customerOrderStateCode,							
							customerOrderShipmentMethodCode,
							resultPage,
							rowsPage);
					// The cast assumes element 0 is a List; a null array or an empty first element
					// both raise the same not-found error.
					if(customerOrderFindDaoType == null || ((List)customerOrderFindDaoType[0]).isEmpty()){
						throw BcBusinessExceptionFactory.create(ErrorCodes.NO_CUSTOMER_ORDERS_FOUND_FOR_PARAMETERS);						
					} else{
						ctx.put("customerOrderFoundList", customerOrderFindDaoType[0]);
						ctx.put("pageCount", customerOrderFindDaoType[1]);	
						ctx.put("findCustomerOrdersDetailedResult", Boolean.FALSE);
					}					
				}				
			}else {
				List customerOrderFindColl = null;
				if(skipExpired != null && skipExpired.booleanValue()) customerOrderFindColl = customerOrderDAO.getCustomerOrdersWithoutExpired();
				else customerOrderFindColl = (List)customerOrderDAO.findAll();
				if(customerOrderFindColl != null && !customerOrderFindColl.isEmpty()){
					
					List newCustomerOrderFindList = new ArrayList();
					
					// With a zero-based page index, resultPage 2 and rowsPage 10 give ini 20 and
					// fin 30, which selects the 21st through 30th orders.
					int ini = resultPage.intValue() * rowsPage.intValue();
					int fin = ini + rowsPage.intValue();
					int pageCount = 0;
					// Ceiling division: 25 orders at 10 rows leave remainder 5, so pageCount is
					// 25/10 + 1 = 3, while 20 orders give exactly 2.
					if(((customerOrderFindColl.size() % rowsPage.intValue()) == 0))
						pageCount = customerOrderFindColl.size() / rowsPage.intValue();
					else pageCount = 1 + (customerOrderFindColl.size() / rowsPage.intValue());
					// The size check lets the last page come back short. A page past the end
					// yields an empty list, while pageCount still counts all orders.
					for(int i = ini; i < fin && i < customerOrderFindColl.size();  i++){
						newCustomerOrderFindList.add(customerOrderFindColl.get(i));
					}
										
					ctx.put("customerOrderFoundList", newCustomerOrderFindList);
					ctx.put("pageCount", new Integer(pageCount));
					ctx.put("findCustomerOrdersDetailedResult", Boolean.FALSE);
				}else throw BcBusinessExceptionFactory.create(ErrorCodes.NO_CUSTOMER_ORDERS_IN_DB);				
				
			}			
			
		} catch (PersistenceException pe) {
			// Logs the persistence failure and leaves customerOrderFoundList null in the context
			// before rethrowing it as a general database error.
			logger.error(pe.getMessage(), pe);
			ctx.put("customerOrderFoundList", null);
			throw BcBusinessExceptionFactory.create(ErrorCodes.ERROR_OCURRED_WHILE_TRYING_TO_ACCESS_DB); //Error general de consulta.
		}		
		
		return null;
	}
	
	/**
	 * Returns true at the first non-null element and false for a null or empty collection. For
	 * example, eight nulls give false.
	 */
	public boolean hasParameters(Collection lstParameter) {
		// - pre-conditions
		if (lstParameter != null && lstParameter.size() > 0
				&& lstParameter.iterator() != null) {

			Iterator itColl = lstParameter.iterator();
			while (itColl.hasNext()) {
				Object obj = itColl.next();
				if (obj != null) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Scans the list in order and returns the first non-null order whose getId equals id; a null
	 * or empty list, or a null id, gives null. doIt does not call it.
	 */
	public CustomerOrder searchCustomerOrderFindResultByNumber(List lstCustomerOrderFind, Integer id) {		
		
		if (lstCustomerOrderFind != null && !lstCustomerOrderFind.isEmpty() && id != null) {
			Iterator itColl = lstCustomerOrderFind.iterator();
			while (itColl.hasNext()) {
				CustomerOrder customerOrderFind = (CustomerOrder) itColl.next();
				if(customerOrderFind != null){
					// id.equals compares by value, so a boxed id matches even when it is a
					// different object.
					if(id.equals(customerOrderFind.getId())){						
						return customerOrderFind;
					}					
				}
			}
		}
		return null;
	}
}
