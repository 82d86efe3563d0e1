/*
 * Sends card operations to the PosNet terminal and turns its answers into DatosPosNet objects. The
 * three public operations build an array of fields and hand it to send. send joins the fields into
 * a request line, opens a fresh socket for each exchange and parses the one-line reply. Connection
 * settings are read by iniciar; if no operation has run since startup, send calls it first.
 */
package com.norvimex.bridge.bcore.posnet;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * Client of the PosNet card terminal. Each operation is one line of fields separated by '|' sent
 * over TCP to the terminal's host (system properties "posnet.host", default localhost,
 * "posnet.port", default 7070, "posnet.timeout" in ms, default 60000); the answer is one line:
 * "OK|ticket|authorization|card number|card name|date ddMMyyyy|time hhmmss" or "ERROR|message".
 */
public final class PosNet {

	private static final Logger logger = Logger.getLogger(PosNet.class);

	/**
	 * There is one client, shared by every caller.
	 */
	private static final PosNet instance = new PosNet();

	/**
	 * While host is null the settings have not been read yet, which is how send knows it must call
	 * iniciar.
	 */
	private String host;
	private int port;
	private int timeout;

	private PosNet() {
	}

	public static PosNet getInstance() {
		return instance;
	}

	/**
	 * Reads the connection settings; called before each series of operations.
	 */
	public synchronized void iniciar() {
		host = System.getProperty("posnet.host", "localhost");
		port = Integer.getInteger("posnet.port", 7070).intValue();
		timeout = Integer.getInteger("posnet.timeout", 60000).intValue();
	}

	public DatosPosNet compra(Integer terminal, Integer transactionNumber, String currency, DecimalNumber amount,
			Integer installments, boolean offline) throws PosNetException {
		// A null installments value is sent as 1, and offline is sent as "1" or "0". With terminal
		// 5, transaction 12 and a null currency, the line begins "COMPRA|5|12||".
		return send(new Object[] {"COMPRA", terminal, transactionNumber, currency, amount.newScale(2),
				installments == null ? new Integer(1) : installments, offline ? "1" : "0"});
	}

	public DatosPosNet devolver(Integer terminal, Integer transactionNumber, String currency, DecimalNumber amount,
			Integer installments, boolean offline, String originalTicket, String originalDate) throws PosNetException {
		// Adds the original ticket and the original date after the same fields as a purchase.
		return send(new Object[] {"DEVOLUCION", terminal, transactionNumber, currency, amount.newScale(2),
				installments == null ? new Integer(1) : installments, offline ? "1" : "0", originalTicket, originalDate});
	}

	public DatosPosNet anular(Integer terminal, Integer transactionNumber, String currency, boolean offline,
			String originalTicket) throws PosNetException {
		// A void sends no amount and no installments, only the original ticket after the offline
		// flag.
		return send(new Object[] {"ANULACION", terminal, transactionNumber, currency, offline ? "1" : "0", originalTicket});
	}

	/**
	 * Being synchronized, send runs one exchange at a time, and iniciar cannot change the settings
	 * while a call is in progress.
	 */
	private synchronized DatosPosNet send(Object[] fields) throws PosNetException {
		if (host == null) {
			iniciar();
		}
		StringBuffer request = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				request.append('|');
			}
			// A null field is written as an empty string, so the field positions stay the same.
			request.append(fields[i] == null ? "" : fields[i].toString());
		}
		String answer;
		Socket socket = new Socket();
		try {
			// The same timeout limits both the connect and each read, so a silent terminal ends in
			// SocketTimeoutException, an IOException.
			socket.connect(new InetSocketAddress(host, port), timeout);
			socket.setSoTimeout(timeout);
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "ISO-8859-1");
			out.write(request.toString());
			out.write("\n");
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
			// readLine waits for a newline; it returns null when the peer closes the connection
			// without sending one.
			answer = in.readLine();
		} catch (IOException e) {
			logger.error("PosNet " + host + ":" + port + " - " + e.getMessage(), e);
			throw new PosNetException("No se pudo comunicar con PosNet: " + e.getMessage(), e);
		} finally {
			try {
				// Closing the socket also closes the writer and reader made from its streams.
				socket.close();
			} catch (IOException e) {
				logger.warn("Error cerrando la conexion con PosNet", e);
			}
		}
		if (answer == null) {
			throw new PosNetException("PosNet no respondio");
		}
		// The -1 limit keeps trailing empty fields, so "OK|7||" splits into four parts instead of
		// two.
		String[] parts = answer.split("\\|", -1);
		if (!"OK".equals(parts[0])) {
			// "ERROR|timeout" gives the message "timeout", and a reply with no '|' such as "FAIL"
			// gives "FAIL".
			throw new PosNetException(parts.length > 1 ? parts[1] : answer);
		}
		// dateTime is not filled from the reply.
		DatosPosNet datos = new DatosPosNet();
		datos.setNroTicket(field(parts, 1));
		datos.setCodigoAutorizacion(field(parts, 2));
		datos.setNroTarjeta(field(parts, 3));
		datos.setTarjeta(field(parts, 4));
		datos.setFechaOperacion(field(parts, 5));
		datos.setHoraOperacion(field(parts, 6));
		return datos;
	}

	private static String field(String[] parts, int i) {
		// A field that is missing or empty becomes null; for example, index 5 of a three-part
		// reply is null.
		return i < parts.length && parts[i].length() > 0 ? parts[i] : null;
	}
}
