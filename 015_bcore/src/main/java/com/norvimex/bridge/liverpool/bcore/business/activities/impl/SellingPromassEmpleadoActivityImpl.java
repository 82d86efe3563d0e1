/*
 * Reuses the Liverpool selling behaviour unchanged, without adding any interface or override.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

public class SellingPromassEmpleadoActivityImpl extends SellingLiverpoolActivityImpl {
}
