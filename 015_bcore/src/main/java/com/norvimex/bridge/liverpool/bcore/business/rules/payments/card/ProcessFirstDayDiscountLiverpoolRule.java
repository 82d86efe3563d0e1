/*
 * Applies a first-purchase-day discount to a card payment. The rule first checks the exclusion
 * cases. If none applies, it reads a discount factor from the card payment response map and maps
 * it to a percentage using the store's factor setting. It then computes the discount and stores a
 * Discount and a FirstDayPromotion in the context. It also replaces "paymentAmount" with the
 * reduced amount, so later rules see the discounted payment.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments.card;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.ApplyDiscountToTransactionRule;
import com.norvimex.bridge.bcore.business.util.RoundUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.FirstDayPromotion;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolDiscount;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.HashMap;
import java.util.Map;

public class ProcessFirstDayDiscountLiverpoolRule extends ApplyDiscountToTransactionRule {

	@Override
	public String doIt(Context ctx) {
		// Declares the context entries this rule reads and the type each must have.
		new ContextAssertions(ctx).mandatory("cardPaymentResponseDto", InputMessageLiverpoolDTO.class)
				.mandatory("cardPaymentResponseMap", Map.class).mandatory("paymentAmount", DecimalNumber.class)
				.mandatory("transaction", TicketLiverpool.class).mandatory("storeOptions", StoreLiverpoolOptions.class);

		Map responseMap = (Map) ctx.get("cardPaymentResponseMap");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) ctx.get("storeOptions");
		InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) ctx.get("cardPaymentResponseDto");
		TicketLiverpool ticket = (TicketLiverpool) ctx.get("transaction");

		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);

		// Because && binds tighter than ||, the null checks guard only the gifts plan terms, and
		// plan types "2" and "3" are compared case-insensitively. Any excluded case returns
		// without changing the context.
		if (Util.excludeFirstPurchaseDiscount(ctx, terminalDao, ticket) ||
				ticket.getType().is(TransactionSubtype.RETURN) ||
				ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES) ||
				ticket.getGiftsPlan() != null && ticket.getGiftsPlan().getTypePlan() != null
				&& (ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("2")
				|| ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("3"))
			) {
			return null;
		}

		// The cast requires the map to hold an Integer under this key.
		Integer fistDayFactor = (Integer) responseMap.get("firstDayDiscountFactor");

		// A missing, zero or negative factor leaves the payment amount and the context untouched.
		if (fistDayFactor != null && fistDayFactor > 0) {
			Map factors = processFactors(storeOptions.getFirstDayDiscountFactors());

			// The lookup matches the Integer keys built by processFactors. A factor that is not
			// configured falls back to zero percent, so the context is still updated, with a zero
			// discount.
			DecimalNumber percent = (DecimalNumber) factors.get(fistDayFactor);

			if (percent == null) {
				percent = DecimalNumber.ZERO;
			}
			DecimalNumber originalAmount = (DecimalNumber) ctx.get("paymentAmount");
			// For example, percent 10 on an amount of 500 gives 10 × 500 / 100 = 50.
			DecimalNumber discountAmount = percent.mul(originalAmount).div(DecimalNumber.HUNDRED);
			FirstDayPromotion fdp = new FirstDayPromotion();
			String account = inputDTO.getAccount();
			fdp.initialize(discountAmount, percent, account, originalAmount, fistDayFactor);

			// Type 1 treats discountAmount as a fixed amount, which createDiscount rounds. The
			// percent is set on the discount afterwards.
			Discount discount = createDiscount(discountAmount, 1, "", originalAmount,
					"firstDayPayment", "Primer d\u00eda de compra", ctx);
			discount.setPercent(percent);

			// The rounded discount is subtracted, so 500 − 50 gives a new paymentAmount of 450.
			DecimalNumber procesedAmount = originalAmount.sub(RoundUtils.round(discountAmount));
			ctx.put("paymentAmount", procesedAmount);
			ctx.put("firstDayDiscount", discount);
			ctx.put("firstDayPromotion", fdp);
		}
		return null;
	}

	/**
	 * Turns a setting such as "1=10;2=15" into {1→10, 2→15}. A segment without "=" or with a
	 * non-integer key throws, a blank setting makes Integer.valueOf("") throw, and a repeated key
	 * keeps its last value.
	 */
	private Map processFactors(String firstDayDiscountFactors) {
		Map response = new HashMap();
		String[] procesed = firstDayDiscountFactors.split(";");
		Integer key;
		DecimalNumber value;
		for (int i = 0; i < procesed.length; i++) {
			String[] procesedValue = procesed[i].split("=");
			key = Integer.valueOf(procesedValue[0]);
			value = new DecimalNumber(procesedValue[1]);
			response.put(key, value);
		}
		return response;
	}

	protected Discount createDiscount(DecimalNumber value, int type, String typeCode, DecimalNumber base,
			String reasonCode, String reasonText, Context context) {

		// Stays null for any type other than 1 or 2.
		DecimalNumber amount = null;

		LiverpoolDiscount disc = new LiverpoolDiscount();

		// type 2: percentage of base, type 1: fixed amount
		if (type == 2) {

			disc.setPercent(value);
			// For example, value 15 on base 200 gives round(15 × 200 / 100) = 30.
			amount = RoundUtils.round(value.mul(base).div(DecimalNumber.HUNDRED));

		} else if (type == 1) {
			amount = RoundUtils.round(value);
		}

		disc.setVoiding(false);
		disc.setBaseAmount(base);
		disc.setDiscount(amount);
		disc.setType(type);
		disc.setTypeCode(typeCode);
		disc.setReasonCode(reasonCode);
		disc.setReasonText(reasonText);
		disc.setIsFistDayPurchase(Boolean.TRUE);
		// Requires a "session" entry whose serialized transaction is a Ticket. The index is the
		// current number of discounts on that ticket, so the new discount takes the next position.
		OperatorSession session = (OperatorSession) context.get("session");
		Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
		disc.setIndex(ticket.getDiscounts().size());
		return disc;
	}
}
