// Stand-in for the ERP's web services the store server reports to (cash audit, till open and
// close, daily close, sales and returns, customers, cash flow): answers POST /erp/<service> on
// localhost, keeps each document it is sent in <folder>/<service>.xml and answers with its number
// among those of that service (idOperation, idSale); an empty document is refused (400).
// GET /erp/<service> gives back what the service holds.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ErpStandIn implements HttpHandler {

	private static final Logger logger = Logger.getLogger(ErpStandIn.class);

	private final File folder;
	private final HttpServer http;
	private final Map<String, Integer> held = new HashMap<String, Integer>();

	public ErpStandIn(int port, File folder) throws IOException {
		this.folder = folder;
		folder.mkdirs();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/erp/", this);
		http.start();
		logger.info("ERP stand-in on port " + port + ", folder " + folder);
	}

	public void close() {
		http.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String service = exchange.getRequestURI().getPath().substring("/erp/".length());
		File file = new File(folder, service + ".xml");
		String answer;
		int code = 200;
		if ("GET".equals(exchange.getRequestMethod())) {
			answer = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		} else {
			String document = read(exchange.getRequestBody()).trim();
			if (document.length() == 0 || service.length() == 0) {
				code = 400;
				answer = "<answer><message>documento vacio</message></answer>";
			} else {
				answer = keep(service, file, document);
			}
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized String keep(String service, File file, String document) throws IOException {
		int number = (held.containsKey(service) ? held.get(service).intValue() : 0) + 1;
		held.put(service, Integer.valueOf(number));
		FileOutputStream out = new FileOutputStream(file, true);
		out.write(("<!-- " + service + " " + number + " -->\n" + document + "\n").getBytes(StandardCharsets.UTF_8));
		out.close();
		logger.info("ERP stand-in keeps " + service + " " + number + ":\n" + document);
		return "<answer><idOperation>" + number + "</idOperation><idSale>" + number + "</idSale><message>" + service
				+ " " + number + " recibido</message></answer>";
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}
}
