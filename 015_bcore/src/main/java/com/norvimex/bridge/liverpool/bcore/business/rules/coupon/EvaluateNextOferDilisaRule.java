/*
 * Turns the crmStrings array in the context into a single NEXTOFFER-DILISA event whose id is a
 * comma-separated list of zero-padded codes, and stores it under "event".
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.coupon;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.promo.Event;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.commons.lang.StringUtils;

/**
 * Se encarga de convertir los parametros NextOfer DILISA y
 * guarda los datos de los parametros en el contexto: event
 *
 */
public class EvaluateNextOferDilisaRule extends BusinessAbstractRule implements Rule {

	protected String doIt(Context context) {
		String[] crmStrings = (String[]) context.get("crmStrings");

		// The rule stops here when crmStrings is missing, before the mandatory assertions run, so
		// storeOptions and transaction are required only when codes exist.
		if (crmStrings == null)
			return null;

		new ContextAssertions(context).mandatory("storeOptions",
				StoreLiverpoolOptions.class).mandatory("transaction",
				TicketLiverpool.class);

		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context
				.get("storeOptions");
		
		if (!storeOptions.isCrmEnabled())
			return null;
		
		String ids = null;
		for (int i = 0; i < crmStrings.length; i++) {
			String id = crmStrings[i];

			// Blank entries are skipped and the others are left-padded with zeros to three
			// characters, so {"7", " ", "12"} gives "007,012", while "1234" stays as it is.
			if (id.trim().length() > 0) {
				id = StringUtils.leftPad(id,3,"0");

				if (ids == null)
					ids = id;
				else
					ids = ids + "," + id;
			}
		}

		// ids is still null when every entry is blank, and then no event is stored.
		if (ids != null) {
			Event event = new Event();
			event.setId(ids);
			event.setType("NEXTOFFER-DILISA");
			
			context.put("event", event);
		}

		return null;
	}

}
