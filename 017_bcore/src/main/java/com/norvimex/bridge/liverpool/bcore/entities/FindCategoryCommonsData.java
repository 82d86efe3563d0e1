package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;

/**
 * Common part of a category search answer.
 */
public class FindCategoryCommonsData implements Serializable {

	/**
	 * The class declares no fields, so a serialized instance carries only its type. The fixed
	 * version number lets fields added later still read older streams, with the new fields left at
	 * their defaults.
	 */
	private static final long serialVersionUID = 1L;


}
