package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.core.AbstractService;

/**
 * Base class to be used by services implementations.
 * 
 *
 */
public class AbstractBCSTSService extends AbstractService {

}
