/*
 * Validates an item keyed in by department, turns it into a priced ticket item, and leaves it in
 * the context under "item". Missing price or department is not an error: a field request is added
 * to the operator session and all pending requests are thrown, so the caller can ask the operator
 * and run the rule again. The price is checked against the ticket-wide maximum, and the department
 * against the store's exclusion list. The department then selects one of two store-configured item
 * codes. On terminals that Util.isTerminalVad accepts, taxes are processed and a non-blank
 * recognition store from the ticket's VAD return data replaces the store code.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.util.ItemUtil;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
* The class <code>ValidateDepartmentInputRule</code> is use to validate an item
* department input
*
*/
public class ValidateDepartmentInputRule extends GetItemLiverpoolRule {
	/**
	 * The method <code>doIt</code> executes the process of validate of the item
	 * department by given price and subsequent evaluation of the department.
	 * 
	 * @param The
	 *            <code>Context</code> containing the input parameters of the
	 *            process.
	 * @return String as a report resulting.
	 * @throws BcBusinessException
	 */
	@Override
    protected String doIt(Context context) {
		// Failures of these two assertions propagate as they are; only the price and department
		// checks below are turned into operator prompts.
		new ContextAssertions(context).mandatory("session",
				OperatorSession.class).mandatory("storeOptions",
				StoreLiverpoolOptions.class);

		OperatorSession session = (OperatorSession) context.get("session");
		
		DecimalNumber price;
		try{
			new ContextAssertions(context).mandatory("itemPrice",
					DecimalNumber.class);
			
		}catch (Exception e) {
			// Reached when itemPrice is absent or not a DecimalNumber; the request asks for a
			// decimal value stored back under "itemPrice".
			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(
					"inexistentItemPrice",ConstantsLiverpool.TYPE_DECIMAL_LIVERPOOL, "itemPrice",
					"labelTitleinexistentPrice");
			
			session.addFieldRequest(fieldRequest);
			throw new BcAdditionalDataRequiredException(session
					.getFieldRequests());
		}
		
		// An absent quantity counts as one.
		DecimalNumber itemQty = context.get("itemQty") != null ? (DecimalNumber) context
				.get("itemQty") : DecimalNumber.ONE;
		price = (DecimalNumber)context.get("itemPrice");
		TicketLiverpool ticket =  (TicketLiverpool) context.get("transaction");
		
		// The limit applies to the whole ticket, e.g. price 100 × quantity 3 with a ticket total
		// of -50 checks 300 + 50 = 350. The transaction must be in the context, because it is read
		// here without an assertion.
		if(price == null || !Util.validatePriceMaxValue(price.mul(itemQty).add(ticket.getTotal().abs()))){			
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_MAX_PRICE);
		}

		try {
			new ContextAssertions(context).mandatory(
					"itemDepartment",
					Integer.class);
		} catch(Exception e) {
			// Same prompt mechanism as the price, with field type "integer". The price has already
			// passed the maximum check by this point.
			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(
					"inexistentItemDepartment","integer", "itemDepartment",
					"labelTitleinexistentDept");
			
			session.addFieldRequest(fieldRequest);
			throw new BcAdditionalDataRequiredException(session
					.getFieldRequests());
		}
		
		MerchandiseHierarchyGroup department = validateDept(context, session);
		Integer dept = (Integer) context.get("itemDepartment");
		String code = "";
		StoreLiverpoolOptions storeOptions = ((StoreLiverpoolOptions) context.get("storeOptions"));
		
		// Validate department input excluded by operation
		if (storeOptions.getExcludedDepartmentInput() != null && storeOptions.getExcludedDepartmentInput().trim().length() > 0
				&& ArrayUtils.contains(storeOptions.getExcludedDepartmentInput().split(","), dept.toString())) {
			// The excluded list is split on commas and compared as exact text, so an entry written
			// as " 12" does not match department 12.
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_DEPARTMENT_NOT_PERMISON).arg(dept);
		}
		
		// Departments 365, 391 and 392 take the store's first configured code; every other
		// department takes the second.
		if (dept.intValue() == 365 || dept.intValue() == 391
				|| dept.intValue() == 392) {			
			code = storeOptions.getCode1DepartmentInput();
		} else {
			code = storeOptions.getCode2DepartmentInput();
		}
		
		// Zero-padded to ten characters, e.g. "1234" becomes "0000001234", and stored as both
		// barcode and item code. createItem below still receives the unpadded code.
		context.put("itemBarcode", StringUtils.leftPad(code, 10, "0"));
		context.put("itemCode", StringUtils.leftPad(code, 10, "0"));
		
		String storeCode = (String) context.get("storeCode");
		boolean processTaxes = false;
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		boolean isSuburbiaTerminal = Util.isSuburbiaTerminal(context, terminalDao);
		// Only here do taxes get processed and the store code get replaced by the ticket's
		// recognition store.
		if(Util.isTerminalVad(context, storeOptions, isSuburbiaTerminal)) {
			// Verifica excepcion de la tienda de reconocimiento
			if(ticket.getDevolucionesVad() != null && ticket.getDevolucionesVad().getTiendaDeReconocimiento() != null 
					&& !ticket.getDevolucionesVad().getTiendaDeReconocimiento().trim().equals("")) {
				storeCode = ticket.getDevolucionesVad().getTiendaDeReconocimiento();
			}			
			processTaxes = true;
		}
		ItemLiverpool item = ItemUtil.createItem(code, department, price, storeOptions, null, storeCode, processTaxes);
		// If the price is not informed try to get price previous setted
		if (item != null && context.get("itemPrice") == null) {
			context.put("itemPrice", item.getPrice());
		}
		context.put("item", item);
		
		// The result travels through the context, not through the return value.
		return null;

	}

}
