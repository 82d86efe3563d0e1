/*
 * Carries the result of a foreign-currency quote lookup: the total and the quote as DecimalNumber,
 * plus a currency string. Both numbers share one type and the constructor takes the total first,
 * so a swapped argument order would compile without any warning.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;

public class ForeignQuoteInfoSuccessEvent extends Event{

	private DecimalNumber foreignTotal;
	private DecimalNumber foreignQuote;
	private String currency;

	public ForeignQuoteInfoSuccessEvent(DecimalNumber foreignTotal, DecimalNumber foreignQuote, String currency) {
		this.foreignTotal = foreignTotal;
		this.foreignQuote = foreignQuote;
		this.currency = currency;
	}

	public DecimalNumber getForeignQuote() {
		return foreignQuote;
	}

	public DecimalNumber getForeignTotal() {
		return foreignTotal;
	}

	public String getCurrency() {
		return currency;
	}

}
