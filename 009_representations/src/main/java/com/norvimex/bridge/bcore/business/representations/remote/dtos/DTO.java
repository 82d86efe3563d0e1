/*
 * Empty ExtensibleData subclass that ItemDTO, OrderDTO and OrdersDTO all extend.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos;

import com.norvimex.bridge.bcore.business.representations.ExtensibleData;

public class DTO extends ExtensibleData{
	private static final long serialVersionUID = 1L;
}
