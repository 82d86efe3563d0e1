/*
 * Adds nothing to Representation except its own type and serialVersionUID.
 */
package com.norvimex.bridge.bcore.business.representations.monitor;

import com.norvimex.bridge.bcore.core.common.Representation;

public class MonitorRepresentation extends Representation {

    private static final long serialVersionUID = 1L;

}
