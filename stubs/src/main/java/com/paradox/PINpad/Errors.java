// Stand-in for the PIN-pad library: the result of a request to the PIN pad.
package com.paradox.PINpad;

public enum Errors {
	NO_ERROR, NOT_CONNECTED
}
