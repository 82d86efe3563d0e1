/*
 * Tender configuration that adds nothing to StoreTenderConfig.
 */
package com.norvimex.bridge.bcore.entities.configuration;

public class StoreCashOnDeliveryConfig extends StoreTenderConfig {

	/**
	 * Fixed serialization version keeps saved instances readable.
	 */
	private static final long serialVersionUID = 4909566573572313696L;

}
