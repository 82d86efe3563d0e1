// Stand-in for the promotion-engine client API: the header of a request context (store, terminal, date).
package ar.com.retailsolutions.promo.client;

import java.util.Date;

public class Header {

	private final String store;
	private final String terminal;
	private final Date date;
	private boolean evaluateOptionGroup;

	public Header(String store, String terminal, Date date) {
		this.store = store;
		this.terminal = terminal;
		this.date = date;
	}

	public String getStore() {
		return store;
	}

	public String getTerminal() {
		return terminal;
	}

	public Date getDate() {
		return date;
	}

	public boolean isEvaluateOptionGroup() {
		return evaluateOptionGroup;
	}

	public void setEvaluateOptionGroup(boolean evaluateOptionGroup) {
		this.evaluateOptionGroup = evaluateOptionGroup;
	}
}
