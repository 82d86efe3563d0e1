/*
 * Subclass of ServiceItem that adds no members beyond its own serialVersionUID.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.entities.ServiceItem;

public class ServiceItemLiverpool extends ServiceItem {
	private static final long serialVersionUID = -3971678364583324505L;

}
