/*
 * Subclass of Supplier that adds nothing but its own serialVersionUID.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.entities.Supplier;

public class SupplierLiverpool extends Supplier {
	private static final long serialVersionUID = 806162607675665940L;
}
