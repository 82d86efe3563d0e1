// Stand-in for the PIN-pad library: the PIN pad's reply to a transaction.
package com.paradox.PINpad;

import java.util.Map;

public class TransactionReply {

	private final Map tags;

	public TransactionReply(Map tags) {
		this.tags = tags;
	}

	public Map getTags() {
		return tags;
	}
}
