/*
 * Marker subclass of Representation that declares no fields or methods of its own.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

public class AuditRepresentation extends Representation 
{
}
