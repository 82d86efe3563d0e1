/*
 * Marker interface with no methods, implemented by VtolStoreHelper.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper;

public interface IVtolStoreHelper {
}
