/*
 * Adds no fields or behaviour to ElectronicDetail; both constructors pass their arguments
 * unchanged to the matching superclass constructors, and the second one also passes a now value.
 */
package com.norvimex.bridge.bcore.entities.electronic;

public class ElectronicJournalDetail extends ElectronicDetail {
	
	private static final long serialVersionUID = -2254776603026876940L;

	public ElectronicJournalDetail(String user, String transaction,
			String terminal, String id) {
		super(user, transaction, terminal, id);
	}

	public ElectronicJournalDetail(String user, String transaction, String now,
			String terminal, String id) {
		super(user, transaction, now, terminal, id);
	}

}
