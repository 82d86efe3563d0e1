// Stand-in for the PIN-pad library: whether the card security code is asked for.
package com.paradox.PINpad;

public enum CVVRequest {
	YES, NO
}
