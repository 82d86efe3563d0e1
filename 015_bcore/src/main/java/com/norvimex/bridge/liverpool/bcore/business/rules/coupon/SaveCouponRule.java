/*
 * Attaches the DILISA CRM coupon from the context to the ticket, copying the promo sequence from
 * the coupon first, and reports success through a warning list that holds one message.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.coupon;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponDilisa;
import com.norvimex.bridge.liverpool.bcore.entities.promo.Coupon;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;

import java.util.ArrayList;
import java.util.List;

/**
 * Guarda el cupon DILISA en la transaccion
 *
 */
public class SaveCouponRule extends BusinessAbstractRule {

	protected String doIt(Context context) {
		
		new ContextAssertions(context)
        .optional("crmCouponDilisa",CrmCouponDilisa.class)
        .optional("coupon", Coupon.class)
  		.optional("transaction", TicketLiverpool.class);
		
		// crmCouponDilisa is the only value checked, so coupon and transaction must be present
		// whenever it is, because both are dereferenced below.
		if (context.get("crmCouponDilisa") == null)
			return null;
		
		CrmCouponDilisa crmCouponDilisa = (CrmCouponDilisa) context.get("crmCouponDilisa");
		Coupon coupon = (Coupon) context.get("coupon");
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		
		// The promo sequence is set before the coupon is added, so the ticket receives the coupon
		// with it already filled in.
		crmCouponDilisa.setPromoSequence(coupon.getPromoSequence());
		
		//	Agregar el cupon a la transaccion
		ticket.addCrmRenditionCoupons(crmCouponDilisa);
		
		// A new list holding only the success message from Messages is built on each run and
		// stored under warningList for later rules.
		List warningList = new ArrayList();
		
		// warning de cupon correcto agregado
		Warning warning = new Warning();
		warning.setMessage(Messages.get("liverpool.crm.cupon.correcto.ingresado"));
		warningList.add(warning);

		context.put("warningList", warningList);
		
		return null;
	}

}
