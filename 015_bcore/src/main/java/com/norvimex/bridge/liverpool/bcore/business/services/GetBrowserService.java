package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.liverpool.bcore.business.representations.BrowserRepresentation;

import java.util.Map;

/**
 * urlId selects which URL to build and browserType its target browser; extra values travel in the
 * Map.
 */
public interface GetBrowserService extends Service {

	/**
	 * Method that allows you to get an URL
	 * used to consult the exchange of points or questionnaire, among others
	 * @return URL
	 */
	BrowserRepresentation getBrowserUrl(Integer urlId, String browserType, Map parameters);

}
