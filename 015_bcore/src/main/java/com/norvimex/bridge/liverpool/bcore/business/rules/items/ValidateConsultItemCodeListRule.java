/*
 * Runs the single-code validation over a batch of item entries. A helper splits the batch into
 * found items, a map of them, and not-found entries; each not-found list begins with its code.
 * Each not-found code goes through the parent rule via the itemCode context key. The code left in
 * the context is then paired with a second value, and failures are collected by original code. The
 * results replace itemDataList and are published under itemMap, itemList and itemDataListError.
 * With promotions on, a promotion-service context is also stored.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.promo.helper.PromoHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.helper.FindItemsListHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 *
 * Regla para obtener la lista de Item de una transacción
 * @see ValidateConsultItemCodeRule
 */
public class ValidateConsultItemCodeListRule extends ValidateConsultItemCodeRule {

	private static final Logger logger = Logger
			.getLogger(ValidateConsultItemCodeListRule.class);

	protected String doIt(final Context context) {

		// An absent or empty list leaves every context key as it was.
		new ContextAssertions(context).optional("itemDataList", List.class);
		List itemDataList = (List) context.get("itemDataList");

		if (itemDataList != null && itemDataList.size() > 0) {

			boolean processPromotions = context.getBool("processPromotions");
			Map itemsError = new HashMap();

			// The result array holds, by position, the found list, the found map and the not-found
			// lists.
			Object result[] = FindItemsListHelper.getInstance().findItemsAndUpdateQueue(
					itemDataList, processPromotions);

			List itemsEncontrados = (List) result[0];
			Map itemsEncontradosMap = (Map) result[1];
			List itemsABuscar = new ArrayList();
			List itemsNoEncontrados = (List) result[2];


			for (Iterator it = itemsNoEncontrados.iterator(); it.hasNext();) {
				List itemsList = (List) it.next();
				if (itemsList != null && itemsList.size() > 0) {
					String itemCode = (String)itemsList.get(0);
					context.put("itemCode", itemCode);
					try {
						// The parent's return value is ignored, but the parent may replace
						// itemCode in the context with an internal code found through a barcode
						// lookup. The list built below therefore reads the code back from the
						// context.
						super.doIt(context);
					} catch (Exception e) {
						// The error is stored under the code as entered, while the entry below
						// still gets added to itemsABuscar.
						itemsError.put(itemCode, e.getMessage());
					}
					List lista = new ArrayList();
					lista.add(context.get("itemCode"));
                    // Each rebuilt entry is the code plus the second element, or the third one
                    // when the second is null and the list has more than two elements.
                    if (itemsList.get(1) != null) {
                    	lista.add(itemsList.get(1));
                    }
                    else if (itemsList.size() > 2 && itemsList.get(2) != null) {
                    	lista.add(itemsList.get(2));
                    }
                    itemsABuscar.add(lista);
				}
			}

			context.put("itemMap", itemsEncontradosMap);
			context.put("itemList", itemsEncontrados);
			context.put("itemDataList", itemsABuscar);
			context.put("itemDataListError", itemsError);

			if (processPromotions) {
				try {
					// A PromoClientException is only logged; the two promo keys are then not set
					// and the rule still returns null.
					IContext promoContext = getPromoContext(context);
					context.put("contextPromoFindItemList", promoContext);
					context.put("findItemListToPromo", Boolean.TRUE);
				} catch (PromoClientException e) {
					logger.error(e, e);
				}
			}
		}
		return null;
	}

	/**
	 * Crea el contexto para interactuar con el WS promo
	 *
	 * @param context
	 * @throws PromoClientException
	 */
	private IContext getPromoContext(Context context) throws PromoClientException {
		IContext promoContext = PromoHelper.getCurrent(context).getNewContext();
		// Example: storeCode "25" with terminalCode "7" gives header values "0025" and "9007".
		String storePromo = StringUtils.leftPad((String) context.get("storeCode"), 4, '0');

		String terminalPromo = new StringBuffer().append("9").append(
				StringUtils.leftPad((String) context.get("terminalCode"), 3, '0')).toString();

		promoContext.setHeader(storePromo, terminalPromo, new Date());
		return promoContext;
	}

}
