/*
 * Declares one service call that returns credit information built from a map of request
 * parameters.
 */
package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.business.representations.CreditRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

import java.util.Map;

public interface CreditService  extends Service {

  CreditRepresentation getCreditInformation (Map serviceParams);
}
