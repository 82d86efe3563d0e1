package com.norvimex.bridge.bcore.business.remote.services.providers.ws;

/**
 * Has no behaviour of its own beyond WebService.
 */
public class RESTWebService extends WebService {
}
