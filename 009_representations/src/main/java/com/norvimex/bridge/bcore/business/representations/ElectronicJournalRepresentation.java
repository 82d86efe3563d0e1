/*
 * Marks an electronic journal result as a Representation and adds no members of its own.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

public class ElectronicJournalRepresentation extends Representation{
}
