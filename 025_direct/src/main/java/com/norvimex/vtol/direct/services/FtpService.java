package com.norvimex.vtol.direct.services;

import com.norvimex.bridge.bcore.core.service.Service;

/**
 * Sends the files the terminal keeps (signatures) to the FTP server and removes the sent ones.
 */
public interface FtpService extends Service {

	/**
	 * One pass over the folder; files that fail stay for the next call.
	 */
	public void execute();
}
