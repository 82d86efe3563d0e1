package com.norvimex.bridge.bcoreserver.fileSender;

import com.norvimex.bridge.bcoreserver.rest.RestClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Envia al servidor de tienda los archivos que aparecen en un directorio (los tlogs). Un hilo
 * revisa el directorio cada cierto tiempo, envia cada archivo por REST y lo mueve a "sent" cuando
 * el servidor lo acepta; los que fallan quedan para la proxima revision.
 */
public class FileSender implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(FileSender.class);

	public static final String SENT_DIR = "sent";

	/** Intervalo entre revisiones del directorio, en milisegundos (propiedad fileSender.interval). */
	private long interval = Long.getLong("fileSender.interval", 30000L).longValue();

	private String baseDir;

	private String url;

	/**
	 * Set only once by start(); later calls to start() do nothing.
	 */
	private Thread thread;

	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Synchronized so two calls made at the same time still create a single thread.
	 */
	public synchronized void start() {
		if (thread == null) {
			thread = new Thread(this, "FileSender " + baseDir);
			// A daemon thread does not keep the JVM running when the application stops.
			thread.setDaemon(true);
			thread.start();
		}
	}

	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			sendPendingFiles();
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				// Being interrupted during the sleep ends the thread; sending stops for good.
				return;
			}
		}
	}

	/**
	 * Envia los archivos del directorio en orden de nombre.
	 */
	void sendPendingFiles() {
		File dir = new File(baseDir);
		File[] files = dir.listFiles();
		// listFiles gives null when the directory is missing or unreadable; the next pass tries
		// again.
		if (files == null) {
			return;
		}
		// Files are sent in name order, so names that sort in creation order are sent in that
		// order.
		Arrays.sort(files);
		RestClient client = new RestClient(url, "xml");
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// Skips subdirectories, among them the "sent" directory itself.
			if (!file.isFile()) {
				continue;
			}
			try {
				// The file is moved only after the server accepts it, so a failed post leaves it
				// in place for the next pass.
				client.doPost("tlog/" + file.getName(), readFile(file), false);
				File sentDir = new File(dir, SENT_DIR);
				sentDir.mkdirs();
				// If the move fails, the file stays here and is sent again on the next pass.
				if (!file.renameTo(new File(sentDir, file.getName()))) {
					logger.error("No se pudo mover el archivo enviado " + file);
				}
				logger.info("Archivo enviado: " + file.getName());
			} catch (Exception e) {
				logger.warn("No se pudo enviar " + file.getName() + " a " + url + ": " + e.getMessage());
				// El servidor no responde: se reintenta en la proxima revision
				return;
			}
		}
	}

	private String readFile(File file) throws IOException {
		// The whole file is held in memory and sent as one request body.
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
		} finally {
			in.close();
		}
		return new String(data, "UTF-8");
	}
}
