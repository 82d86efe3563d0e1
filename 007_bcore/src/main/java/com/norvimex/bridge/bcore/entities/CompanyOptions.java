/*
 * Serializable class that declares no fields or methods besides its serialVersionUID.
 */
package com.norvimex.bridge.bcore.entities;

import java.io.Serializable;

public class CompanyOptions implements Serializable
{

	private static final long serialVersionUID = 1L;

}
