// Stand-in for the PIN-pad library: the merchant's decision sent with a transaction.
package com.paradox.PINpad;

public enum MerchantDecision {
	ThePinpadHasNoDecision
}
