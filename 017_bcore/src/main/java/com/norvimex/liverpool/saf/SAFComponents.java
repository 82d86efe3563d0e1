/*
 * Lazily creates one shared StoreAndForward in the folder named by system property
 * liverpool.saf.dir, default "saf"; the property is read only on the first call.
 */
package com.norvimex.liverpool.saf;

/**
 * Holds the store-and-forward component of the program.
 */
public final class SAFComponents {

	private static StoreAndForward storeAndForward;

	private SAFComponents() {
	}

	public static synchronized StoreAndForward getStoreAndForward() {
		if (storeAndForward == null) {
			storeAndForward = new StoreAndForward(System.getProperty("liverpool.saf.dir", "saf"));
		}
		return storeAndForward;
	}
}
