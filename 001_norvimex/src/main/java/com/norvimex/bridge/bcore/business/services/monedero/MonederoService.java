/*
 * Declares a balance lookup that takes a parameter map and returns a terminal representation.
 */
package com.norvimex.bridge.bcore.business.services.monedero;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

import java.util.Map;

public interface MonederoService extends Service {

    public TerminalRepresentation getBalance(Map params);

}
