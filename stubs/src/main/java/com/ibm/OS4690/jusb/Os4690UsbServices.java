// Stand-in for the IBM 4690 OS Java API: the 4690 USB services.
package com.ibm.OS4690.jusb;

public class Os4690UsbServices {

	/** Size of the buffer a USB event request fills. */
	public static final int GET_EVENT_DATA_SIZE = 256;
}
