/*
 * A PaymentTransaction marked as a gift card transaction, with no fields or behavior of its own.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.ICloneable;

import java.io.Serializable;

public class GiftCardTransaction extends PaymentTransaction implements  ICloneable, Serializable
{
	private static final long serialVersionUID = 7240687937606700906L;
}
