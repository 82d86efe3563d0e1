// Stand-in for the IBM 4690 OS Java API: registers the handlers of redirected devices. No terminal devices exist here,
// so the handlers are only kept.
package com.ibm.OS4690;

public class DeviceManager {

	private static ANDisplayHandler anDisplay1Handler;
	private static ANDisplayHandler anDisplay2Handler;
	private static boolean registrationComplete;

	public static void setANDisplay1Handler(ANDisplayHandler handler) {
		anDisplay1Handler = handler;
	}

	public static void setANDisplay2Handler(ANDisplayHandler handler) {
		anDisplay2Handler = handler;
	}

	public static ANDisplayHandler getANDisplay1Handler() {
		return anDisplay1Handler;
	}

	public static ANDisplayHandler getANDisplay2Handler() {
		return anDisplay2Handler;
	}

	public static void setDeviceRegistrationComplete() {
		registrationComplete = true;
	}

	public static boolean isDeviceRegistrationComplete() {
		return registrationComplete;
	}
}
