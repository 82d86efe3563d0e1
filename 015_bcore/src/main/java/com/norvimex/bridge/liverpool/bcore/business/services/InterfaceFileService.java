package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.Map;

/**
 * Writes the .ack file that acknowledges data received by the interface service.
 */
public interface InterfaceFileService extends Service {

	/**
	 * Creates an .ack file after receives updated data by interface service
	 */
	void createFile(Map parameters);

}
