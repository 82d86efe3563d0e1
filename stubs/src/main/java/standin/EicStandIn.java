// Stand-in for the EIC module gateway (the store's gateway to the web services): listens on
// localhost, reads one request a line ("SERVICE body", the EIC_REQUEST_* templates filled by the
// till) and answers one line computed from the request and what it keeps: card tokens (a digest
// of the card number), CoDi QR images (drawn from the QR content), the CDP customer registry (add,
// update, query by card token, mail or phone), the digital tickets sent to each mail address, the
// invoices (CFDI: an invoice keeps the customer's tax data, which the tax data query then finds by
// RFC), the SIM cards it activated (a SIM whose ICCID passes its check digit is available until
// activated, when it gets a line number), the OMS orders (create, show, update, list) and the gift
// registry events (the JSON array of the file of setting eic.events, by default the lab instance's
// eicEvents.json: the query finds an event, the purchase confirmation and the cancellation are kept
// under the event they name) and the tickets the till sends to the customer registry (found again
// by store, terminal and ticket number with the customer they were sent for). It also keeps the
// invoices it can cancel, the telephone company's cities by region, the consumer credit accounts (and the store cards' balances) of
// setting eic.credits, the watch repair and clothing rental (VAS) orders of the file of setting eic.vasOrders (read with a
// bearer token it issued, marked paid by the till's notice), the care plans it offers (setting eic.carePlans)
// and registered for a device, the stock by SKU of setting eic.stock (the real-time inventory query), the sold tickets of
// the file of setting eic.tickets that a return finds (the quantities returned are taken off), the
// postal codes' settlements and streets of the file of setting eic.addresses (a street created is
// added to its settlement), the parcel remission
// folios it numbered by store, and the home delivery customers it registered (found by telephone)
// with their addresses; the delivery window of an omnichannel sale's items (from the same stock) and its
// sale orders for the order system, kept by order number. Each request is logged; a service it does not serve, or a body it cannot read,
// is answered "<CODIGO>03</CODIGO>", the reply the till takes for a gateway that is out of
// service.
package standin;

import com.norvimex.bridge.liverpool.bcore.util.QRCoDiUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class EicStandIn implements Runnable {

	private static final Logger logger = Logger.getLogger(EicStandIn.class);
	static final String OUT_OF_SERVICE = "<CODIGO>03</CODIGO>";
	/** The gift registry services: each finds the event its request names and keeps the request in the event's list of this name (none for the query). */
	private static final Map<String, String> EVENT_SERVICES = new HashMap<String, String>();
	static {
		EVENT_SERVICES.put("MESA_CONSULTA_EVENTO", null);
		EVENT_SERVICES.put("MESA_CONFIRMA", "purchases");
		EVENT_SERVICES.put("MESA_CANCELA", "cancellations");
	}

	private final ServerSocket server;
	private final Map<Long, JSONObject> customers = new LinkedHashMap<Long, JSONObject>();
	private final Map<Long, JSONObject> orders = new LinkedHashMap<Long, JSONObject>();
	private final Map<String, JSONArray> tickets = new LinkedHashMap<String, JSONArray>();
	private final Map<String, String> lines = new LinkedHashMap<String, String>();
	private final Map<String, JSONObject> boletas = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Map<String, String>> taxData = new LinkedHashMap<String, Map<String, String>>();
	private final JSONArray events;
	private long lastCustomer = 1000;
	private long lastOrder = 5000;
	private long lastInvoice = 0;
	/** The services of serveMore; the VAS services come after the bearer token the till puts before them. */
	private static final java.util.List<String> MORE_SERVICES = java.util.Arrays.asList("BAJA_CFDI", "SIM_CITIES",
			"CONSULTA_SALDO_CREDITO_CONSUMO", "CONSULTA_SALDO_TARJETA", "VAS_TOKEN", "CARE_PLAN", "CARE_DEVICE", "CONSULTA_ITR",
			"CDP_ORDER_DETAIL", "CDP_ORDER_UPDATE", "CONSULTA_EMA", "CONSULTA_CALLES",
			"FOLIO_REMISION", "CREAR_CLIENTES", "CONSULTA_CLIENTES", "CONSULTA_DIRECCION_CLIENTE", "CREAR_CALLE",
			"GET_ESTIMATED_DATE", "CREA_MSG_MQ");
	/** The telephone company's regions (the store's regionId) and their cities, "id name" each. */
	private static final String[][] SIM_REGIONS = {{}, {"101 TIJUANA", "102 MEXICALI"}, {"201 HERMOSILLO", "202 CULIACAN"},
			{"301 CHIHUAHUA", "302 TORREON"}, {"401 MONTERREY", "402 SALTILLO"}, {"501 GUADALAJARA", "502 MORELIA"},
			{"601 LEON", "602 QUERETARO"}, {"701 PUEBLA", "702 VERACRUZ"}, {"801 MERIDA", "802 VILLAHERMOSA"},
			{"901 CIUDAD DE MEXICO", "902 TOLUCA"}};
	/** The invoices issued, by series and folio; a cancelled one is named in cancelled. */
	private final Map<String, Map<String, String>> invoices = new LinkedHashMap<String, Map<String, String>>();
	private final java.util.Set<String> cancelled = new java.util.HashSet<String>();
	/** The VAS (watch repair) bearer tokens issued, and the orders of the file of setting eic.vasOrders. */
	private final java.util.Set<String> vasTokens = new java.util.HashSet<String>();
	private final JSONArray vasOrders;
	/** The sold tickets a return finds (file of setting eic.tickets): store, terminal, date (yyMMdd), transaction. */
	private final JSONArray soldTickets;
	/** The home delivery customers by id, and their addresses (numbered from 1 in the order given). */
	private final Map<String, Map<String, String>> deliveryCustomers = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, java.util.List<Map<String, String>>> deliveryAddresses = new HashMap<String, java.util.List<Map<String, String>>>();
	private static final String[] ADDRESS = {"cp", "calle", "numeroExt", "numeroInt", "asentamiento", "delegacion", "estado", "entreCalle", "yCalle"};
	/** The parcel remission folios given, by store, terminal, ticket and date. */
	private final Map<String, String> folios = new LinkedHashMap<String, String>();
	/** The postal codes' settlements and their streets (file of setting eic.addresses). */
	private final JSONArray addresses;
	/** The consumer credit accounts of setting eic.credits ("account:balance in cents", comma separated). */
	private final Map<Long, Long> credits = new HashMap<Long, Long>();
	/** The marketplace services (product page, search, seller offers, inventory) over the lab catalogue. */
	private final EicMarketplace marketplace = new EicMarketplace(System.getProperty("eic.marketplace", "src/main/config/eicMarketplace.json"));
	/** The CRM coupons and the tailoring orders. */
	private final EicStoreServices storeServices = new EicStoreServices();
	/** The stock by SKU (without leading zeros) of setting eic.stock ("sku:quantity", comma separated). */
	private final Map<Long, Long> stock = new HashMap<Long, Long>();
	/** The omnichannel sale orders queued for the order system (CREA_MSG_MQ), by order number. */
	private final Map<String, String> mqOrders = new LinkedHashMap<String, String>();
	/** The care plan policies registered, by the device's IMEI or serial number. */
	private final Map<String, String> policies = new LinkedHashMap<String, String>();

	public EicStandIn(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		String file = System.getProperty("eic.events", "src/main/config/eicEvents.json");
		try {
			events = !new File(file).isFile() ? new JSONArray()
					: (JSONArray) new JSONParser().parse(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		} catch (ParseException e) {
			throw new IOException("eic.events: " + e, e);
		}
		vasOrders = read(System.getProperty("eic.vasOrders", "src/main/config/eicVasOrders.json"));
		soldTickets = read(System.getProperty("eic.tickets", "src/main/config/eicTickets.json"));
		addresses = read(System.getProperty("eic.addresses", "src/main/config/eicAddresses.json"));
		for (String held : System.getProperty("eic.stock", "").split(",")) {
			if (held.indexOf(':') > 0) {
				stock.put(number(held.split(":")[0]), number(held.split(":")[1]));
			}
		}
		for (String credit : System.getProperty("eic.credits", "").split(",")) {
			if (credit.indexOf(':') > 0) {
				credits.put(number(credit.split(":")[0]), number(credit.split(":")[1]));
			}
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		logger.info("EIC stand-in on port " + getPort());
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				new Thread(new Runnable() {
					public void run() {
						serve(socket);
					}
				}, "eic-" + socket.getPort()).start();
			} catch (IOException e) {
				if (!server.isClosed()) {
					logger.error("EIC stand-in error", e);
				}
			}
		}
	}

	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = socket.getOutputStream();
			String line;
			while ((line = in.readLine()) != null) {
				out.write((answer(line) + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (IOException e) {
			logger.debug("EIC stand-in: connection closed: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				logger.debug(e);
			}
		}
	}

	synchronized String answer(String request) {
		int space = request.indexOf(' ');
		String service = space < 0 ? request.trim() : request.substring(0, space);
		String body = space < 0 ? "" : request.substring(space + 1).trim();
		String answer;
		try {
			answer = serve(service, body);
		} catch (Exception e) {
			logger.warn("EIC stand-in: " + service + " not read: " + e);
			answer = null;
		}
		if (answer == null) {
			answer = OUT_OF_SERVICE;
		}
		logger.info("EIC stand-in: " + request + " -> " + answer);
		return answer;
	}

	@SuppressWarnings("unchecked")
	private String serve(String service, String body) throws Exception {
		String market = marketplace.serve(service, body);
		if (market != null) {
			return market;
		}
		String store = storeServices.serve(service, body);
		if (store != null) {
			return store;
		}
		if ("VENTA_LLANTAS".equals(service)) {
			// the tyre orders of setting eic.tires: "folio:tyre sku*cents/rims sku*cents/service sku*cents", comma separated
			JSONObject reply = new JSONObject();
			for (String order : System.getProperty("eic.tires", "").split(",")) {
				if (order.startsWith(body + ":")) {
					String[] kinds = {"Llantas", "Rines", "Servicios"};
					String[] items = order.substring(body.length() + 1).split("/");
					for (int i = 0; i < items.length && i < kinds.length; i++) {
						reply.put("sku" + kinds[i], items[i].split("\\*")[0]);
						reply.put("precio" + kinds[i], new java.math.BigDecimal(items[i].split("\\*")[1]).movePointLeft(2).toString());
					}
					reply.put("codigoError", "0");
					return reply.toJSONString();
				}
			}
			reply.put("codigoError", "1");
			reply.put("descripcionError", "ORDEN DE LLANTAS NO ENCONTRADA");
			return reply.toJSONString();
		}
		if (MORE_SERVICES.contains(service) || body.startsWith("VAS_")) {
			return serveMore(service, body);
		}
		if ("CDP_GET_ONLINE_TOKEN".equals(service)) {
			JSONObject card = (JSONObject) new JSONParser().parse(body);
			if (card.get("pan") == null) {
				return error("SIN NUMERO DE TARJETA");
			}
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest((card.get("keyLabel") + ":" + card.get("pan")).getBytes(StandardCharsets.UTF_8));
			JSONObject reply = new JSONObject();
			reply.put("token", String.format("%064x", new BigInteger(1, digest)));
			return reply.toJSONString();
		}
		if ("CDP_SEND_VIRTUAL_TICKET".equals(service)) {
			JSONObject ticket = (JSONObject) new JSONParser().parse(body);
			String to = find(ticket, "to");
			JSONObject reply = new JSONObject();
			if (to == null || to.indexOf('@') < 1) {
				reply.put("response", "Sin destinatario");
			} else {
				if (!tickets.containsKey(to)) {
					tickets.put(to, new JSONArray());
				}
				tickets.get(to).add(ticket);
				reply.put("response", "Processing request");
			}
			return reply.toJSONString();
		}
		if (EVENT_SERVICES.containsKey(service)) {
			JSONObject query = (JSONObject) new JSONParser().parse(body);
			JSONObject reply = new JSONObject();
			reply.put("errorCode", "1");
			for (Object held : events) {
				JSONObject event = (JSONObject) held;
				if (same(query, event, "eventNumber") || same(query, event, "eventCardNumber")
						|| (query.get("eventId") != null && same(query, event, "eventNumber", "eventId"))) {
					String list = EVENT_SERVICES.get(service);
					if (list != null) {
						if (event.get(list) == null) {
							event.put(list, new JSONArray());
						}
						((JSONArray) event.get(list)).add(query);
					}
					reply.putAll(event);
					reply.put("errorCode", "0");
				}
			}
			return reply.toJSONString();
		}
		if ("CDP_INGESTA_BOLETAS".equals(service)) {
			JSONObject ticket = (JSONObject) new JSONParser().parse(body);
			String key = boleta(ticket.get("codigoTienda"), ticket.get("terminal"), ticket.get("boleta"));
			boletas.put(key, ticket);
			JSONObject reply = new JSONObject();
			reply.put("boleta", key);
			return reply.toJSONString();
		}
		if ("CDP_GET_BOLETAS".equals(service)) {
			Map<String, String> asked = query(body);
			JSONObject ticket = boletas.get(boleta(asked.get("codigoTienda"), asked.get("terminal"), asked.get("boleta")));
			JSONArray found = new JSONArray();
			if (ticket != null && number(ticket.get("idCliente")) != null) {
				JSONObject customer = customers.get(number(ticket.get("idCliente")));
				JSONObject data = new JSONObject();
				data.put("idCliente", number(ticket.get("idCliente")));
				data.put("idClienteTicketElectronico", number(ticket.get("idCliente")));
				data.put("correoTicketElectronico", ticket.get("emailTicketElectronico"));
				data.put("seImprimioTicket", ticket.get("seImprimioTicket") == null ? null : ticket.get("seImprimioTicket").toString());
				data.put("IdATG", ticket.get("idAtg"));
				if (customer != null) {
					data.put("nombreClienteTicketElectronico", customer.get("nombres"));
					data.put("apellidoPaternoDestinatario", customer.get("apellidoPaterno"));
					data.put("apellidoMaternoDestinatario", customer.get("apellidoMaterno"));
					data.put("telefonoAsociadoEntrega", customer.get("numeroCelular"));
					data.put("formaPago", customer.get("tipoFormaPago"));
				}
				found.add(data);
			}
			return found.toJSONString();
		}
		if ("CDP_ADD_CLIENTE".equals(service)) {
			JSONObject customer = (JSONObject) new JSONParser().parse(body);
			Long id = new Long(++lastCustomer);
			customer.put("idCliente", id);
			customers.put(id, customer);
			JSONObject reply = new JSONObject();
			reply.put("idCliente", id);
			return reply.toJSONString();
		}
		if ("CDP_UPDATE_CLIENTE".equals(service) || "CDP_UPDATE_EMAIL_CLIENTE".equals(service)) {
			JSONObject changes = (JSONObject) new JSONParser().parse(body);
			JSONObject customer = customers.get(number(changes.get("idCliente")));
			if (customer == null) {
				return error("CLIENTE NO ENCONTRADO");
			}
			for (Iterator it = changes.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				if (entry.getValue() != null && !"idCliente".equals(entry.getKey())) {
					customer.put(entry.getKey(), entry.getValue());
				}
			}
			if (changes.get("email") != null) {
				customer.put("correoElectronico", changes.get("email"));
			}
			return customer.toJSONString();
		}
		if ("CDP_GET_CUSTOMER_DATA".equals(service)) {
			String hash = query(body).get("hashFormaPago");
			JSONArray found = new JSONArray();
			for (JSONObject customer : customers.values()) {
				if (hash != null && hash.equals(customer.get("hashTarjeta"))) {
					JSONObject data = new JSONObject();
					data.putAll(customer);
					data.put("idTicketElectronico", customer.get("idCliente"));
					data.put("formaPago", hash);
					found.add(data);
				}
			}
			return found.toJSONString();
		}
		if ("CDP_GET_CLIENTE_CONTACTO".equals(service)) {
			Map<String, String> asked = query(body);
			String field = "celular".equals(asked.get("tipoValor")) ? "numeroCelular" : "correoElectronico";
			JSONArray found = new JSONArray();
			for (JSONObject customer : customers.values()) {
				if (asked.get("valor") != null && asked.get("valor").equalsIgnoreCase(String.valueOf(customer.get(field)))) {
					JSONObject contact = new JSONObject();
					contact.put("id_cliente", customer.get("idCliente"));
					contact.put("id_cliente_ticket_electronico", customer.get("idCliente"));
					contact.put("nombres", customer.get("nombres"));
					contact.put("apellido_paterno", customer.get("apellidoPaterno"));
					contact.put("apellido_materno", customer.get("apellidoMaterno"));
					contact.put("correo_electronico", customer.get("correoElectronico"));
					contact.put("numero_celular", customer.get("numeroCelular"));
					contact.put("forma_pago", customer.get("formaPago"));
					contact.put("tipo_forma_pago", customer.get("tipoFormaPago"));
					found.add(contact);
				}
			}
			return found.toJSONString();
		}
		if ("GENERATE_QR_CODE".equals(service)) {
			Map<String, String> qr = query(body);
			JSONObject reply = new JSONObject();
			reply.put("codiQRCode", QRCoDiUtil.base64QRCoDi(new String(Base64.getDecoder().decode(qr.get("contenido")), StandardCharsets.UTF_8),
					Integer.parseInt(qr.get("alto")), Integer.parseInt(qr.get("ancho"))));
			return reply.toJSONString();
		}
		if ("SIM_STATUS".equals(service) || "SIM_ACTIVATION".equals(service)) {
			String sim = String.valueOf(((JSONObject) new JSONParser().parse(body)).get("simId"));
			JSONObject reply = new JSONObject();
			boolean active = lines.containsKey(sim);
			if (!luhn(sim) || ("SIM_ACTIVATION".equals(service) && active)) {
				reply.put("EsSatisfactorio", Boolean.FALSE);
				reply.put("Mensaje", active ? "SIM YA ACTIVA" : "ICCID INVALIDO");
			} else if ("SIM_STATUS".equals(service)) {
				JSONObject detail = new JSONObject();
				detail.put("ICCID", sim);
				detail.put("Estatus", active ? "ACTIVA" : "DISPONIBLE");
				reply.put("EsSatisfactorio", Boolean.TRUE);
				reply.put("DetalleConsultaICCID", detail);
			} else {
				lines.put(sim, String.format("55%08d", Long.valueOf(lines.size() + 1)));
				JSONObject detail = new JSONObject();
				detail.put("NumeroLinea", lines.get(sim));
				reply.put("EsSatisfactorio", Boolean.TRUE);
				reply.put("DetalleActivacion", detail);
			}
			return reply.toJSONString();
		}
		if ("ALTA_CFDI".equals(service)) {
			Map<String, String> invoice = query(body);
			String rfc = rfc(invoice.get("rfc"));
			if (rfc.length() < 12 || rfc.indexOf('$') >= 0) {
				return cfdi("FacturarPOSResponse", "<NS1:OkCode>1</NS1:OkCode><NS1:ErrorCode>RFC INVALIDO</NS1:ErrorCode>");
			}
			taxData.put(rfc, invoice);
			invoices.put("LAB-" + (lastInvoice + 1), invoice);
			return cfdi("FacturarPOSResponse", "<NS1:OkCode>0</NS1:OkCode><NS1:SerieFactura>LAB</NS1:SerieFactura><NS1:FolioFactura>"
					+ (++lastInvoice) + "</NS1:FolioFactura><NS1:DatosFiscales><NS1:Clave>" + xml(invoice.get("llave"))
					+ "</NS1:Clave></NS1:DatosFiscales>");
		}
		if ("CONSULTA_CFDI".equals(service)) {
			Map<String, String> held = taxData.get(rfc(query(body).get("rfc")));
			if (held == null) {
				return cfdi("BuscaDtsFiscalResponse", "<NS1:OkCode>1</NS1:OkCode><NS1:Descripcion>RFC NO REGISTRADO</NS1:Descripcion>");
			}
			return cfdi("BuscaDtsFiscalResponse", "<NS1:OkCode>0</NS1:OkCode><NS1:Descripcion>" + xml(held.get("usoCFDI"))
					+ "</NS1:Descripcion><NS1:DtsFis><NS1:RFC>" + rfc(held.get("rfc")) + "</NS1:RFC><NS1:Calle>"
					+ xml(held.get("calle")) + "</NS1:Calle><NS1:Llave>" + xml(held.get("llave")) + "</NS1:Llave><NS1:CP>"
					+ xml(held.get("cp")) + "</NS1:CP><NS1:Correo>" + xml(held.get("correo")) + "</NS1:Correo></NS1:DtsFis>");
		}
		if ("CREATE_ORDEN_OMS".equals(service)) {
			JSONObject order = (JSONObject) new JSONParser().parse(body);
			Long number = new Long(++lastOrder);
			order.put("orderNumber", number);
			order.put("status", "NEW");
			orders.put(number, order);
			return order.toJSONString();
		}
		if ("SHOW_ORDEN_OMS".equals(service)) {
			JSONObject order = orders.get(number(query(body).get("orderNumber")));
			return order == null ? error("ORDEN NO ENCONTRADA") : order.toJSONString();
		}
		if ("UPDATE_ORDEN_OMS".equals(service)) {
			JSONObject changes = (JSONObject) new JSONParser().parse(body);
			JSONObject order = orders.get(number(changes.get("orderNumber")));
			if (order == null) {
				return error("ORDEN NO ENCONTRADA");
			}
			order.putAll(changes);
			order.put("orderNumber", number(changes.get("orderNumber")));
			return order.toJSONString();
		}
		if ("SHOW_LIST_ORDEN_OMS".equals(service)) {
			Map<String, String> filter = query(body);
			JSONArray list = new JSONArray();
			for (JSONObject order : orders.values()) {
				if (filter.get("status") == null || filter.get("status").equals(order.get("status"))) {
					list.add(order);
				}
			}
			JSONObject reply = new JSONObject();
			reply.put("orders", list);
			return reply.toJSONString();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private String serveMore(String service, String body) throws Exception {
		JSONObject reply = new JSONObject();
		if ("BAJA_CFDI".equals(service)) {
			Map<String, String> asked = query(body);
			String key = asked.get("serie") + "-" + asked.get("folio");
			Map<String, String> invoice = invoices.get(key);
			String error = invoice == null || !rfc(invoice.get("rfc")).equals(rfc(asked.get("rfc"))) ? "FACTURA NO ENCONTRADA"
					: !cancelled.add(key) ? "FACTURA YA CANCELADA" : null;
			return cfdi("CancelaFacturaResponse", error == null ? "<NS1:OkCode>0</NS1:OkCode><NS1:FolioFactura>"
					+ asked.get("folio") + "</NS1:FolioFactura>" : "<NS1:OkCode>1</NS1:OkCode><NS1:ErrorCode>" + error + "</NS1:ErrorCode>");
		}
		if ("SIM_CITIES".equals(service)) {
			Long region = number(((JSONObject) new JSONParser().parse(body)).get("regionId"));
			boolean known = region != null && region.longValue() > 0 && region.longValue() < SIM_REGIONS.length;
			reply.put("EsSatisfactorio", Boolean.valueOf(known));
			if (!known) {
				reply.put("Mensaje", "REGION INVALIDA");
				return reply.toJSONString();
			}
			JSONArray cities = new JSONArray();
			for (String city : SIM_REGIONS[region.intValue()]) {
				JSONObject each = new JSONObject();
				each.put("CiudadID", city.substring(0, city.indexOf(' ')));
				each.put("Nombre", city.substring(city.indexOf(' ') + 1));
				cities.add(each);
			}
			JSONObject detail = new JSONObject();
			detail.put("Ciudades", cities);
			reply.put("DetalleConsultaCiudad", detail);
			return reply.toJSONString();
		}
		if ("CONSULTA_SALDO_TARJETA".equals(service)) {
			// a store card's balance (its account of setting eic.credits) as the statement the till reads: the
			// attributes of an inner document given as the text of the TSCCRE03 answer; an unknown card: code 03
			Long balance = credits.get(number(query(body).get("numeroCuenta")));
			if (balance == null) {
				return "<CODIGO>03</CODIGO>";
			}
			String owed = new java.math.BigDecimal(balance.longValue()).movePointLeft(2).toPlainString();
			String minimum = new java.math.BigDecimal((balance.longValue() + 11) / 12).movePointLeft(2).toPlainString();
			java.util.Calendar due = java.util.Calendar.getInstance();
			due.add(java.util.Calendar.MONTH, 1);
			String statement = String.format("<saldo sa=\"%s\" sv=\"0.00\" pm_sinrefin=\"%s\" pm_conrefin=\"%s\" pmni=\"%s\" flp=\"%tY%<tm%<td\"/>",
					owed, owed, minimum, minimum, due);
			return "<liv:TSCCRE03Response xmlns:liv=\"urn:liverpool\"><respuesta>"
					+ statement.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;") + "</respuesta></liv:TSCCRE03Response>";
		}
		if ("CONSULTA_SALDO_CREDITO_CONSUMO".equals(service)) {
			// the reply's names are the till's texts for them (consulta.saldo.* of messagesLiverpool)
			Long balance = credits.get(number(((JSONObject) new JSONParser().parse(body)).get("accountNumber")));
			if (balance == null) {
				reply.put("Consulta saldo codigo respuesta", "14");
				reply.put("description", "CUENTA INEXISTENTE");
				return reply.toJSONString();
			}
			java.util.Calendar due = java.util.Calendar.getInstance();
			due.add(java.util.Calendar.MONTH, 1);
			due.set(java.util.Calendar.DAY_OF_MONTH, 1);
			reply.put("Consulta saldo codigo respuesta", "0");
			reply.put("Consulta saldo saldo actual", balance.toString());
			reply.put("Consulta saldo saldo vencido", "0");
			reply.put("Consulta saldo pago mensual", String.valueOf((balance.longValue() + 11) / 12));
			reply.put("Consulta saldo pago quincenal", String.valueOf((balance.longValue() + 23) / 24));
			reply.put("Consulta saldo pago fechas 1", String.format("%tY%<tm%<td", due));
			due.set(java.util.Calendar.DAY_OF_MONTH, 15);
			reply.put("Consulta saldo pago fechas 2", String.format("%tY%<tm%<td", due));
			return reply.toJSONString();
		}
		if ("CREAR_CLIENTES".equals(service)) {
			// a new customer (name and telephone) or one it holds (idCliente), with one more address
			Map<String, String> asked = query(body);
			Map<String, String> customer = asked.get("idCliente") != null ? deliveryCustomers.get(asked.get("idCliente")) : null;
			String error = asked.get("idCliente") != null && customer == null ? "CLIENTE NO ENCONTRADO"
					: customer == null && (asked.get("nombre") == null || asked.get("telefono") == null) ? "FALTAN NOMBRE Y TELEFONO" : null;
			if (error != null) {
				return cfdi("AltaClienteDireccionResponse", "<record><errorCode>1</errorCode><errorMessage>" + error + "</errorMessage></record>");
			}
			if (customer == null) {
				customer = new LinkedHashMap<String, String>(asked);
				customer.put("idCliente", String.valueOf(++lastCustomer));
				deliveryCustomers.put(customer.get("idCliente"), customer);
				deliveryAddresses.put(customer.get("idCliente"), new java.util.ArrayList<Map<String, String>>());
			}
			deliveryAddresses.get(customer.get("idCliente")).add(asked);
			String address = String.valueOf(deliveryAddresses.get(customer.get("idCliente")).size());
			return cfdi("AltaClienteDireccionResponse", "<record><errorCode>0</errorCode><id>" + customer.get("idCliente")
					+ "</id><direccion>" + address + "</direccion></record>");
		}
		if ("CONSULTA_DIRECCION_CLIENTE".equals(service)) {
			java.util.List<Map<String, String>> held = deliveryAddresses.get(query(body).get("idCliente"));
			StringBuilder found = new StringBuilder();
			for (int i = 0; held != null && i < held.size(); i++) {
				found.append("<direccion><iDdireccionCliente>").append(i + 1).append("</iDdireccionCliente>");
				for (String key : ADDRESS) {
					found.append('<').append(key).append('>').append(xml(held.get(i).get(key))).append("</").append(key).append('>');
				}
				found.append("</direccion>");
			}
			return cfdi("BuscarDireccionClienteResponse", "<direcciones>" + found + "</direcciones>");
		}
		if ("CONSULTA_CLIENTES".equals(service)) {
			Map<String, String> asked = query(body);
			StringBuilder found = new StringBuilder();
			for (Map<String, String> customer : deliveryCustomers.values()) {
				if ((customer.get("lada") + customer.get("telefono")).equals(asked.get("lada") + asked.get("telefono"))) {
					found.append("<cliente><nombre>").append(xml(customer.get("nombre") + " " + customer.get("apPaterno"))).append("</nombre><email>")
							.append(xml(customer.get("email"))).append("</email><idCliente>").append(customer.get("idCliente")).append("</idCliente></cliente>");
				}
			}
			return cfdi("BusquedaClienteResponse", "<clientes>" + found + "</clientes>");
		}
		if ("FOLIO_REMISION".equals(service)) {
			// ten digits: the store's four and its count of folios; a ticket asked again keeps its folio
			JSONObject asked = (JSONObject) new JSONParser().parse(body);
			Long store = number(asked.get("storeNumber"));
			reply.putAll(asked);
			reply.put("code", store == null || store.longValue() > 9999 ? "1" : "0");
			if (store != null && store.longValue() <= 9999) {
				String key = boleta(store, asked.get("terminalNumber"), asked.get("ticketNumber")) + "-" + asked.get("saleDate");
				int given = 0;
				for (String folio : folios.values()) {
					given += folio.startsWith(String.format("%04d", store)) ? 1 : 0;
				}
				if (!folios.containsKey(key)) {
					folios.put(key, String.format("%04d%06d", store, Long.valueOf(given + 1)));
				}
				reply.put("folio", folios.get(key));
			}
			return reply.toJSONString();
		}
		if ("CREAR_CALLE".equals(service)) {
			// the street typed is added to the settlement (postal code and settlement id) once, with
			// the next street id; a settlement it does not hold gets no street
			Map<String, String> asked = query(body);
			String created = "";
			long last = 0;
			for (Object held : addresses) {
				for (Object street : (JSONArray) ((JSONObject) held).get("calles")) {
					last = Math.max(last, number(((JSONObject) street).get("id_calle")).longValue());
				}
			}
			for (Object held : addresses) {
				JSONObject place = (JSONObject) held;
				if (place.get("cp").equals(asked.get("cp")) && place.get("idAsen").equals(asked.get("asentamiento"))
						&& asked.get("calle") != null && asked.get("calle").length() > 0) {
					for (Object street : (JSONArray) place.get("calles")) {
						if (asked.get("calle").equalsIgnoreCase(String.valueOf(((JSONObject) street).get("descripcion")))) {
							created = String.valueOf(((JSONObject) street).get("id_calle"));
						}
					}
					if (created.length() == 0) {
						JSONObject street = new JSONObject();
						street.put("id_calle", created = String.format("%03d", Long.valueOf(last + 1)));
						street.put("descripcion", asked.get("calle").toUpperCase());
						((JSONArray) place.get("calles")).add(street);
					}
				}
			}
			return cfdi("CrearCalleResponse", "<outCalleNueva>" + created + "</outCalleNueva>");
		}
		if ("CONSULTA_EMA".equals(service) || "CONSULTA_CALLES".equals(service)) {
			// the settlements of a postal code, or the streets of one of them; none for a code it does not hold
			Map<String, String> asked = query(body);
			StringBuilder found = new StringBuilder();
			for (Object held : addresses) {
				JSONObject place = (JSONObject) held;
				if (!place.get("cp").equals(asked.get("codigoPostal"))) {
					continue;
				}
				if ("CONSULTA_EMA".equals(service)) {
					found.append("<parent>");
					for (String key : new String[] {"idEdo", "descripcionEdo", "idMun", "descripcionMun", "idAsen", "descripcionAsen", "tipoAsen"}) {
						found.append('<').append(key).append('>').append(xml(String.valueOf(place.get(key)))).append("</").append(key).append('>');
					}
					found.append("</parent>");
				} else if (place.get("idAsen").equals(asked.get("idAsentamiento"))) {
					for (Object street : (JSONArray) place.get("calles")) {
						found.append("<Calle><id_calle>").append(((JSONObject) street).get("id_calle")).append("</id_calle><descripcion>")
								.append(xml(String.valueOf(((JSONObject) street).get("descripcion")))).append("</descripcion></Calle>");
					}
				}
			}
			return cfdi("CONSULTA_EMA".equals(service) ? "ConsultaEMAResponse" : "ConsultaCalleCPResponse", found.toString());
		}
		if ("CDP_ORDER_DETAIL".equals(service) || "CDP_ORDER_UPDATE".equals(service)) {
			// the sold ticket a return names, with what is left of each product; the return's update
			// takes the quantities returned off
			JSONObject asked = (JSONObject) new JSONParser().parse(body);
			boolean update = "CDP_ORDER_UPDATE".equals(service);
			JSONObject original = update ? (JSONObject) ((JSONArray) asked.get("transactionData")).get(0) : asked;
			JSONObject ticket = null;
			for (Object held : soldTickets) {
				JSONObject each = (JSONObject) held;
				if (boleta(each.get("store"), each.get("terminal"), each.get("transaction")).equals(
						boleta(original.get(update ? "originalStore" : "store"), original.get(update ? "originalTerminal" : "terminal"),
								original.get(update ? "originalTransaction" : "transaction")))
						&& each.get("date").equals(original.get(update ? "originalDate" : "date"))) {
					ticket = each;
				}
			}
			if (!update) {
				return ticket == null ? "{\"productos\":[]}" : ticket.toJSONString();
			}
			if (ticket == null) {
				return "TICKET NO ENCONTRADO";
			}
			for (Object returned : (JSONArray) asked.get("itemsList")) {
				for (Object product : (JSONArray) ticket.get("productos")) {
					JSONObject held = (JSONObject) product;
					if (number(held.get("sku")).equals(number(((JSONObject) returned).get("item")))) {
						double left = Double.parseDouble(held.get("cantidadDisponible").toString())
								- Double.parseDouble(((JSONObject) returned).get("quantity").toString());
						held.put("cantidadDisponible", String.valueOf((long) Math.max(0, left)));
					}
				}
			}
			return "OK";
		}
		if ("GET_ESTIMATED_DATE".equals(service)) {
			// each item with its delivery window: collected at the store ("cc") the day after when the store
			// stock of setting eic.stock covers its pieces, delivered home two to five days on; short stock: code 1
			JSONArray estimated = new JSONArray();
			for (Object each : (JSONArray) ((JSONObject) new JSONParser().parse(body)).get("edd")) {
				JSONObject item = (JSONObject) each;
				JSONObject method = (JSONObject) ((JSONArray) item.get("deliverymethod")).get(0);
				boolean collect = "cc".equals(method.get("fulfillmentType"));
				Long held = stock.get(number(item.get("sku")));
				JSONObject result = new JSONObject();
				result.put("fulfillmentType", method.get("fulfillmentType"));
				if (held == null || held.longValue() < Double.parseDouble(String.valueOf(item.get("qty")))) {
					result.put("errorCode", "1");
				} else {
					long now = System.currentTimeMillis(), day = 24L * 60 * 60 * 1000;
					result.put("edd1", String.format("%tF", new java.util.Date(now + (collect ? 1 : 2) * day)));
					result.put("edd2", String.format("%tF", new java.util.Date(now + (collect ? 1 : 5) * day)));
					result.put("days", collect ? "1" : "5");
					result.put("errorCode", "0");
				}
				JSONArray results = new JSONArray();
				results.add(result);
				JSONObject sku = new JSONObject();
				sku.put("skuId", item.get("sku"));
				sku.put("eddDeliveryResult", results);
				estimated.add(sku);
			}
			reply.put("success", "true");
			reply.put("estimatedDelivery", estimated);
			return reply.toJSONString();
		}
		if ("CREA_MSG_MQ".equals(service)) {
			// the sale order of an omnichannel sale for the order system: queued by its order number; one
			// without number or lines cannot be queued ("ERROR DE SISTEMA": the till keeps it to send again)
			org.w3c.dom.Element order = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new org.xml.sax.InputSource(new java.io.StringReader(body))).getDocumentElement();
			String id = order.getAttribute("idOrden");
			int lines = order.getElementsByTagName("linea").getLength();
			if (id.length() == 0 || id.startsWith("$") || lines == 0) {
				return "ERROR DE SISTEMA";
			}
			mqOrders.put(id, body);
			return "<CODIGO>00</CODIGO><MENSAJE>ORDEN " + id + " ENCOLADA, " + lines + " LINEAS</MENSAJE>";
		}
		if ("CONSULTA_ITR".equals(service)) {
			// "tienda=0001&sku01='000000000000010014',sku02='',..." : a result for each SKU it holds
			JSONArray results = new JSONArray();
			for (String pair : body.substring(body.indexOf('&') + 1).split(",")) {
				String sku = pair.substring(pair.indexOf('=') + 1).replace("'", "").trim();
				if (sku.length() > 0 && stock.containsKey(number(sku))) {
					JSONObject result = new JSONObject();
					result.put("sku", sku);
					result.put("qty", stock.get(number(sku)).toString());
					result.put("onHandTienda", stock.get(number(sku)).toString());
					results.add(result);
				}
			}
			JSONObject d = new JSONObject();
			d.put("results", results);
			reply.put("d", d);
			return reply.toJSONString();
		}
		if ("CARE_PLAN".equals(service) || "CARE_DEVICE".equals(service)) {
			// a device is known by its IMEI (15 digits passing their check digit) or its 11-character serial;
			// "verify" asks whether a plan may be sold for it, else the paid plan is registered once
			JSONObject asked = (JSONObject) new JSONParser().parse(body);
			JSONObject device = asked.get("device") instanceof JSONObject ? (JSONObject) asked.get("device") : asked;
			String imei = device.get("deviceImei") == null ? "" : device.get("deviceImei").toString().trim();
			String id = imei.length() > 0 ? imei : String.valueOf(device.get("deviceSerialNumber")).trim();
			boolean known = imei.length() > 0 ? imei.length() == 15 && luhn(imei) : id.length() == 11;
			if ("CARE_DEVICE".equals(service)) {
				// the device query: the plans of setting eic.carePlans ("productId:amount:description", comma
				// separated) for a known device that holds no policy yet, none otherwise
				JSONArray products = new JSONArray();
				for (String plan : System.getProperty("eic.carePlans", "").split(",")) {
					String[] field = plan.split(":", 3);
					if (field.length == 3 && known && !policies.containsKey(id)) {
						JSONObject product = new JSONObject();
						product.put("product_id", field[0]);
						product.put("product_amount", field[1]);
						product.put("description", field[2]);
						products.add(product);
					}
				}
				reply.put("products", products);
				return reply.toJSONString();
			}
			JSONObject data = new JSONObject();
			if (Boolean.TRUE.equals(asked.get("verify"))) {
				data.put("validity", Boolean.valueOf(known && !policies.containsKey(id)));
				if (known) {
					data.put("device_model_id", "TAC" + id.substring(0, 8));
					data.put("device_model_full_id", asked.get("productId") + "-" + id.substring(0, 8));
				}
			} else {
				JSONObject registration = new JSONObject();
				registration.put("status", known && !policies.containsKey(id) ? "1" : "2");
				if (known && !policies.containsKey(id)) {
					policies.put(id, String.format("POL%08d", Long.valueOf(policies.size() + 1)));
					registration.put("policy_id", policies.get(id));
				}
				data.put("registration", registration);
			}
			reply.put("data", data);
			return reply.toJSONString();
		}
		if ("VAS_TOKEN".equals(service)) {
			String token = java.util.UUID.randomUUID().toString();
			vasTokens.add(token);
			reply.put("access_token", token);
			return reply.toJSONString();
		}
		// "<token> VAS_ORDER_DETAIL orderNumber=N" and "<token> VAS_UPDATE_ORDER {json}"
		int space = body.indexOf(' ');
		String vas = space < 0 ? body : body.substring(0, space);
		String request = space < 0 ? "" : body.substring(space + 1);
		JSONObject asked = "VAS_UPDATE_ORDER".equals(vas) ? (JSONObject) new JSONParser().parse(request) : new JSONObject(query(request));
		JSONObject order = null;
		for (Object held : vasOrders) {
			if (String.valueOf(asked.get("orderNumber")).equals(((JSONObject) held).get("orderNumber"))
					&& (asked.get("orderId") == null || String.valueOf(asked.get("orderId")).equals(((JSONObject) held).get("orderId")))
					// a clothing rental order is asked with its store ("orderNumber=N&storeId=S")
					&& (asked.get("storeId") == null || String.valueOf(number(asked.get("storeId"))).equals(String.valueOf(number(((JSONObject) held).get("storeId")))))) {
				order = (JSONObject) held;
			}
		}
		if (!vasTokens.contains(service) || order == null) {
			reply.put("code", Long.valueOf(vasTokens.contains(service) ? 400 : 401));
			reply.put("description", vasTokens.contains(service) ? "ORDEN " + asked.get("orderNumber") + " NO ENCONTRADA" : "TOKEN INVALIDO");
			return reply.toJSONString();
		}
		if ("VAS_UPDATE_ORDER".equals(vas)) {
			order.put("status", "PAGADA");
			order.put("modifyBy", asked.get("modifyBy"));
			reply.put("code", "200");
			return reply.toJSONString();
		}
		JSONObject data = new JSONObject();
		data.putAll(order);
		JSONObject store = new JSONObject();
		store.put("storeId", order.get("storeId"));
		data.put("order", store);
		reply.put("data", data);
		return "VAS_ORDER_DETAIL".equals(vas) ? reply.toJSONString() : null;
	}

	private static JSONArray read(String file) throws IOException {
		try {
			return !new File(file).isFile() ? new JSONArray()
					: (JSONArray) new JSONParser().parse(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		} catch (ParseException e) {
			throw new IOException(file + ": " + e, e);
		}
	}

	/** Whether the digits pass their check digit (ISO 7812, as card numbers and SIM ICCIDs). */
	private static boolean luhn(String number) {
		if (!number.matches("[0-9]{12,22}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = number.charAt(number.length() - 1 - i) - '0';
			sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
		}
		return sum % 10 == 0;
	}

	private static String rfc(String value) {
		return value == null ? "" : value.replace(" ", "").toUpperCase();
	}

	/** A value for the XML answers: "-" when empty (the till reads each element's text). */
	private static String xml(String value) {
		return value == null || value.trim().length() == 0 ? "-"
				: value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String cfdi(String operation, String elements) {
		return "<NS1:" + operation + " xmlns:NS1=\"urn:eic:cfdi\">" + elements + "</NS1:" + operation + ">";
	}

	/** Whether the query names the event by this key: digits compared without leading zeros. */
	private static boolean same(JSONObject query, JSONObject event, String key) {
		return same(query, event, key, key);
	}

	private static boolean same(JSONObject query, JSONObject event, String key, String asKey) {
		Object asked = query.get(asKey);
		Object held = event.get(key);
		return asked != null && held != null
				&& asked.toString().replaceFirst("^0+", "").equals(held.toString().replaceFirst("^0+", ""));
	}

	/** The key of a ticket: store, terminal and ticket number without their leading zeros. */
	private static String boleta(Object store, Object terminal, Object number) {
		return (String.valueOf(store) + "-" + terminal + "-" + number).replaceAll("(^|-)0+(?=\\d)", "$1");
	}

	/** The first text value of this key at any depth of the object. */
	private static String find(Object json, String key) {
		if (json instanceof JSONObject) {
			Object value = ((JSONObject) json).get(key);
			if (value instanceof String) {
				return (String) value;
			}
			json = ((JSONObject) json).values();
		}
		if (json instanceof Collection) {
			for (Object child : (Collection) json) {
				String found = find(child, key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static String error(String message) {
		JSONObject reply = new JSONObject();
		reply.put("error", message);
		return reply.toJSONString();
	}

	private static Long number(Object value) {
		try {
			return value == null ? null : Long.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The name=value pairs of a query body; "&amp;" separates them as "&" does. */
	static Map<String, String> query(String body) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String pair : body.replace("&amp;", "&").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		return values;
	}
}
