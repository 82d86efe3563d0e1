// Stand-in for the IBM 4690 OS Java API: raw device access. No 4690 devices exist here, so opening one fails.
package com.ibm.OS4690;

public class Native4690 {

	/** Return code of a device that does not exist. */
	private static final int DEVICE_NOT_FOUND = 0x80004003;

	public static int open(String deviceName, int flags) throws FlexosException {
		throw new FlexosException("Device not found: " + deviceName, DEVICE_NOT_FOUND);
	}

	public static int special(short function, int parameter, int handle, byte[] buffer, int bufferLength, byte[] buffer2, int buffer2Length) throws FlexosException {
		throw new FlexosException("Invalid handle: " + handle, DEVICE_NOT_FOUND);
	}
}
