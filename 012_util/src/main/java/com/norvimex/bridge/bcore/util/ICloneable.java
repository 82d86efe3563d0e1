package com.norvimex.bridge.bcore.util;

/**
 * Makes clone public and removes its checked exception for implementers.
 */
public interface ICloneable extends Cloneable {

	/**
	 * method to define a clone
	 *
	 * @return the Object
	 */
	Object clone();
}
