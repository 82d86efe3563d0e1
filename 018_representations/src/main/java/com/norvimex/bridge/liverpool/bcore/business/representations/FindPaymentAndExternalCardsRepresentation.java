/*
 * Carries a reference, an amount and a commission, provider and consult strings, two raw lists, a
 * linked TerminalRepresentation and a bank flag inside a Representation; each member is a plain
 * accessor.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.List;

public class FindPaymentAndExternalCardsRepresentation extends Representation {
	
	private String reference;
	/**
	 * amount and commission start at DecimalNumber.ZERO rather than null, so a reader sees zero
	 * when they were never set; the setters accept null, which replaces that default.
	 */
	private DecimalNumber amount = DecimalNumber.ZERO;
	private DecimalNumber commission = DecimalNumber.ZERO;
	private String provider;
	private String consult;
	/**
	 * services and amounts start null, unlike the two numbers above, so readers must check for
	 * null before iterating.
	 */
	private List services;
	private List amounts;
	/**
	 * Keeps a reference to another TerminalRepresentation without copying it, so the two objects
	 * stay linked.
	 */
	private TerminalRepresentation lastRepresentation;
	private boolean isBank;

	public String getReference() {
		return reference;
	}
	public void setReference(String reference) {
		this.reference = reference;
	}
	public DecimalNumber getAmount() {
		return amount;
	}
	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}
	public DecimalNumber getCommission() {
		return commission;
	}
	public void setCommission(DecimalNumber commission) {
		this.commission = commission;
	}
	public String getProvider() {
		return provider;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
	public String getConsult() {
		return consult;
	}
	public void setConsult(String consult) {
		this.consult = consult;
	}
	public List getServices() {
		return services;
	}
	public void setServices(List services) {
		this.services = services;
	}
	public List getAmounts() {
		return amounts;
	}
	public void setAmounts(List amounts) {
		this.amounts = amounts;
	}
	public TerminalRepresentation getLastRepresentation() {
		return lastRepresentation;
	}
	public void setLastRepresentation(TerminalRepresentation lastRepresentation) {
		this.lastRepresentation = lastRepresentation;
	}
	public boolean isBank() {
		return isBank;
	}
	/**
	 * The setter is named setIsBank while the getter is isBank(), so bean introspection sees a
	 * read-only property bank and a separate write-only property isBank; name-based binding has to
	 * use these methods directly.
	 */
	public void setIsBank(boolean isBank) {
		this.isBank = isBank;
	}	
}
