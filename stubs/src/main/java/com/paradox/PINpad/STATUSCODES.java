// Stand-in for the PIN-pad library: the status a PIN pad reply carries.
package com.paradox.PINpad;

public enum STATUSCODES {
	SUCCESS, ANOTHER_FLAW_CANCEL_FROM_PINPAD
}
