/*
 * Sends each regular file in a configured local folder to an FTP folder URL through
 * java.net.URLConnection, then deletes the local copy. execute reads both settings, lists the
 * folder and calls upload once per file. A failure on one file is logged and the loop moves on, so
 * that file stays in the folder for the next run.
 */
package com.norvimex.vtol.direct.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.vtol.direct.entities.VtolDirectConfigurator;
import com.norvimex.vtol.direct.services.FtpService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.log4j.Logger;

/**
 * Uploads every file of the folder vtolDirect.ftp.localDir to the FTP address vtolDirect.ftp.url
 * (an ftp:// URL of a folder, ending in '/') and deletes each file once sent.
 */
public class FtpServiceImpl extends AbstractService implements FtpService {

	private static final Logger logger = Logger.getLogger(FtpServiceImpl.class);

	public void execute() {
		String localDir = VtolDirectConfigurator.getConfigurator().getString("vtolDirect.ftp.localDir");
		String url = VtolDirectConfigurator.getConfigurator().getString("vtolDirect.ftp.url");
		// If either setting is missing, nothing is sent and no exception reaches the caller; only
		// a warning is logged.
		if (localDir == null || url == null) {
			logger.warn("FTP sin configurar (vtolDirect.ftp.localDir, vtolDirect.ftp.url)");
			return;
		}
		File[] files = new File(localDir).listFiles();
		// listFiles returns null when the path is not a readable folder, and then the run does
		// nothing.
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (!files[i].isFile()) {
				continue;
			}
			try {
				// The target is the configured URL with the bare file name appended, e.g.
				// ".../firmas/" plus "t1.sig" gives ".../firmas/t1.sig".
				upload(files[i], new URL(url + files[i].getName()));
				// Deletion is attempted only after upload returns normally. A failed delete leaves
				// the file in place, so it is uploaded again on the next run.
				if (!files[i].delete()) {
					logger.warn("No se pudo borrar " + files[i]);
				}
			} catch (IOException e) {
				logger.error("Error enviando por FTP " + files[i] + ": " + e, e);
			}
		}
	}

	private void upload(File file, URL target) throws IOException {
		URLConnection connection = target.openConnection();
		// setDoOutput must be set before getOutputStream is called, or the connection cannot be
		// written to.
		connection.setDoOutput(true);
		InputStream in = new FileInputStream(file);
		// The nested finally blocks close out even when a write fails, and close in even when
		// opening out fails.
		try {
			OutputStream out = connection.getOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
