package com.norvimex.liverpool.files;

import com.norvimex.liverpool.util.Utils;

/**
 * The application services of the controller: store and controller ids.
 */
public class ApplicationServicesManager {

	/**
	 * Static access only; no instances.
	 */
	private ApplicationServicesManager() {
	}

	public static String getStoreID() {
		return Utils.storeID(null);
	}

	public static String getControllerId() {
		return Utils.controllerId();
	}
}
