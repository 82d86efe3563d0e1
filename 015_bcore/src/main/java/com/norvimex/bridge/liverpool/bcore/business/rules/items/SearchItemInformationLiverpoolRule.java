/*
 * Looks up item data for the query in the context and stores the item list, page count and store
 * id back in the context. A missing itemCode is requested from the operator through a field
 * request. An exact, code-only query turns a barcode into an internal code and loads one item,
 * with taxes processed on VAD or web terminals. Any other query goes to the general item search.
 * Access failures are audited and raised as ITEM_ACCESS_INFORMATION_FAIL, and a non-blank code
 * with no result raises ITEM_CODE_NOT_FOUND.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.audit.events.CreatingAuditEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IBarcodeDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.Barcode;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.liverpool.bcore.daos.IItemLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Regla que busca los datos del producto ingresado
 */
public class SearchItemInformationLiverpoolRule extends BusinessAbstractRule {
	private Logger logger = Logger
			.getLogger(SearchItemInformationLiverpoolRule.class);

	/**
	 * Metodo principal de la regla
	 */
	public String doIt(Context context) {
		// storeCode is required. The other keys may be absent, but when present they must have the
		// stated types.
		new ContextAssertions(context).mandatory("storeCode", String.class)
				.optional("itemCode", String.class)
				.optional("itemCodeExactMatching", Boolean.class)
				.optional("itemDescription", String.class)
				.optional("hierarchyLevel1", String.class)
				.optional("rowsPage", Integer.class)
				.optional("resultPage", Integer.class);

		String itemCode = (String) context.get("itemCode");
       
		// Exact matching defaults to true when the flag is absent.
		boolean itemCodeExactMatching = context.getBool("itemCodeExactMatching",
				true);
		String itemDescription = (String) context.get("itemDescription");
		String hierarchyLevel1 = (String) context.get("hierarchyLevel1");
		String storeCode = (String) context.get("storeCode");
		Object[] objects = null;

		// The request is built in a local list, not the session, and names the scanner as its
		// active device; the rule stops here until a code arrives.
		if (itemCode == null) {

			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(
					"labelItemCodeQuery", "alphanumeric", "itemCode",
					"labelTitleItemCode");
			List list = new ArrayList();
			List listDevices = new ArrayList();
			listDevices.add(EntryMethodData.SCNR.toString());
			fieldRequest.putAdditionalInformation("activeDevice", listDevices);
			list.add(fieldRequest);
			throw new BcAdditionalDataRequiredException(list);
		}

		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context
				.get("storeOptions");

		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory
				.create(ITerminalDAO.class);

		// Tax processing is turned on for a VAD terminal, which also needs store options, or for a
		// web terminal. A failure in these checks is only logged. The search then goes on with
		// whatever flag values were already set.
		boolean processTaxes = false;
		boolean isSuburbiaTerminal = false;
		try {
			isSuburbiaTerminal = Util.isSuburbiaTerminal(context, terminalDao);
			if (storeOptions != null && Util.isTerminalVad(context, storeOptions,
						isSuburbiaTerminal)) {
				processTaxes = true;
			} else if (Util.isWebTerminal(context, terminalDao)) {
				processTaxes = true;
			}

		} catch (Throwable e) {
			logger.error("Error process terminal:" + e, e);
		}

		IStoreDAO storeDOA = (IStoreDAO) DaoFactory.create(IStoreDAO.class);

		IItemLiverpoolDAO itemDAO = (IItemLiverpoolDAO) DaoFactory
				.create(IItemLiverpoolDAO.class);
		Store store;
		try {
			store = storeDOA.getStoreByCode(storeCode);
			// The single-item path needs a non-empty code, exact matching, and no description or
			// hierarchy filter.
			if (itemCode != null && !itemCode.equals("") && itemCodeExactMatching
					&& itemDescription == null && hierarchyLevel1 == null) {
				String code = itemCode;
				IBarcodeDAO barcodeDAO = (IBarcodeDAO) DaoFactory
						.create(IBarcodeDAO.class);
				
				// Busca el item por barcode.
				Barcode barcode = barcodeDAO.findByCode(itemCode);
				// A barcode hit replaces the entered code with the item's internal code. Without a
				// hit, the entered code is used as the internal code.
				if (barcode != null)
					code = barcode.getItem().getInternalCode();
                
                String logRecordForItem = "";
                if (storeOptions != null)
				    logRecordForItem = storeOptions.getLogRecordForItem();
				IItem item = itemDAO.findByCode(code, storeCode,logRecordForItem,processTaxes);
				if (item != null) {
					List itemsList = new ArrayList();
					itemsList.add(item);
					// The single-item result reports a page count of zero.
					objects = new Object[] { itemsList, new Integer(0) };
				}
			} else {
				// Every other query uses the general search, with zero passed for both paging
				// arguments.
				objects = itemDAO.getItems(itemCode, itemCodeExactMatching,
						itemDescription, hierarchyLevel1, null, null, null,
						new Integer(0), new Integer(0));
			}

			// The context is updated only when a result exists, which leaves earlier values in
			// place otherwise.
			if (objects != null) {
				context.put("itemList", objects[0]);
				context.put("pageCount", objects[1]);
				context.put("storeId", store.getId());
			}
		} catch (Exception e) {
			BcException bBE = BcBusinessExceptionFactory
			.create(ErrorCodes.ITEM_ACCESS_INFORMATION_FAIL);
			context.fire(new CreatingAuditEvent(bBE, context));
			throw bBE;
		}

		// A blank code with no result returns without error. For example, "  " takes the exact
		// path; if nothing is found, objects stays null, the trimmed code is empty, and no
		// exception is thrown.
		if (itemCode != null && !itemCode.trim().equals("") && objects == null) {
			throw BcBusinessExceptionFactory
					.create(ErrorCodesLiverpool.ITEM_CODE_NOT_FOUND);
		}
		return null;
	}

}
