/*
 * Adds no fields or behaviour to Barcode; it only gives the type its own name and a fixed
 * serialVersionUID.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.entities.Barcode;

import java.io.Serializable;

public class BarcodeLiverpool extends Barcode implements Serializable
{
	private static final long serialVersionUID = 3113002042978174455L;
}
