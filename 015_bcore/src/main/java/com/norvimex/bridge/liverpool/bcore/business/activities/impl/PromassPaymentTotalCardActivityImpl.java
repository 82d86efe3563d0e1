/*
 * Adds nothing to SellingLiverpoolActivityImpl and declares no activity interface of its own.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

public class PromassPaymentTotalCardActivityImpl extends SellingLiverpoolActivityImpl {
	
}
