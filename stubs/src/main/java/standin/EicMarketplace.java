// Stand-in for the marketplace services behind the EIC gateway (product page, product search,
// seller offers and their inventory) and the OMS estimated delivery date: answers them from the lab
// catalogue (the JSON file of setting eic.marketplace, by default the lab instance's
// eicMarketplace.json: products with their variants, the sellers' offers of each variant with the
// pieces in stock, and the store's stock of its own items for the OMS orders), takes the pieces
// of a finished sale out of the stock, and keeps the marketplace orders, the OMS orders and the
// remission orders (OVREM) of the finished sales; a marketplace return finds its order and records the refunds
// of the lines returned, or cancels an order the seller has not yet accepted, and keeps the indicators the
// till sends for its lines. EicStandIn hands it the requests of these services.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

class EicMarketplace {

	private static final long DAY = 24L * 60 * 60 * 1000;
	private final JSONArray products;
	private final JSONArray offers;
	/** The store's pieces of each item for the OMS orders' delivery dates. */
	private final JSONObject storeStock;
	/** The marketplace orders created, by commercial id, and the remission orders (OVREM), by remission id. */
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Map<String, String>> remissions = new LinkedHashMap<String, Map<String, String>>();
	/** The OMS orders loaded, by order number. */
	private final Map<String, JSONObject> omsOrders = new LinkedHashMap<String, JSONObject>();
	/** The refunds of the marketplace returns, by order line id (MKP<n>-<line>): id, state and pieces. */
	private final Map<String, JSONArray> refunds = new LinkedHashMap<String, JSONArray>();
	private int refundIds;

	EicMarketplace(String file) throws IOException {
		JSONObject catalogue = new JSONObject();
		try {
			if (new File(file).isFile()) {
				catalogue = (JSONObject) new JSONParser().parse(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
			}
		} catch (ParseException e) {
			throw new IOException(file + ": " + e, e);
		}
		products = catalogue.get("products") == null ? new JSONArray() : (JSONArray) catalogue.get("products");
		offers = catalogue.get("offers") == null ? new JSONArray() : (JSONArray) catalogue.get("offers");
		storeStock = catalogue.get("storeStock") == null ? new JSONObject() : (JSONObject) catalogue.get("storeStock");
		// the marketplace orders of earlier sessions, setting eic.marketplaceOrders: "order:offer id:pieces", comma separated,
		// with ":waiting" for an order the seller has not yet accepted (it may still be cancelled)
		for (String held : System.getProperty("eic.marketplaceOrders", "").split(",")) {
			String[] field = held.trim().split(":");
			JSONObject offer = field.length == 3 || field.length == 4 ? offer(field[1], null) : null;
			if (offer != null) {
				JSONObject line = new JSONObject();
				line.put("offerId", field[1]);
				line.put("quantity", field[2]);
				line.put("price", offer.get("price"));
				JSONArray lines = new JSONArray();
				lines.add(line);
				JSONObject order = new JSONObject();
				order.put("orderId", field[0]);
				order.put("offers", lines);
				order.put("state", field.length == 4 ? field[3] : "received");
				orders.put(field[0], order);
			}
		}
	}

	/** The answer to a marketplace service, or null for another service. */
	@SuppressWarnings("unchecked")
	String serve(String service, String body) throws Exception {
		JSONObject reply = new JSONObject();
		if ("VARIANTES_PDP_MARKETPLACE".equals(service)) {
			JSONObject product = product(query(body).get("sku"));
			JSONObject info = null;
			JSONArray variants = new JSONArray();
			if (product != null) {
				info = new JSONObject();
				info.put("displayName", product.get("displayName"));
				info.put("type", product.get("type"));
				info.put("isImportationProduct", String.valueOf(Boolean.TRUE.equals(product.get("importation"))));
				variants.addAll((JSONArray) product.get("variants"));
			}
			reply.put("productInfo", info);
			reply.put("variantsInfo", variants);
			return reply.toJSONString();
		}
		if ("GENERICOS_PLP_MARKETPLACE".equals(service)) {
			String search = query(body).get("searchString");
			JSONArray records = new JSONArray();
			for (Object held : products) {
				JSONObject product = (JSONObject) held;
				if (same(search, product.get("productId")) || (search != null && search.trim().length() > 2
						&& String.valueOf(product.get("displayName")).toUpperCase().contains(search.trim().toUpperCase()))) {
					JSONObject record = new JSONObject();
					record.put("productId", product.get("productId"));
					records.add(record);
				}
			}
			JSONObject results = new JSONObject();
			results.put("records", records);
			reply.put("plpResults", results);
			return reply.toJSONString();
		}
		if ("SELLER_OFFER_MARKETPLACE".equals(service)) {
			String sku = query(body).get("skuId");
			JSONArray details = new JSONArray();
			for (Object held : offers) {
				JSONObject offer = (JSONObject) held;
				if (same(sku, offer.get("sku"))) {
					long lead = number(offer.get("leadTimeToShip"));
					long now = System.currentTimeMillis();
					JSONObject detail = new JSONObject();
					detail.put("offer", offer.get("offerId"));
					detail.put("sellerId", offer.get("sellerId"));
					detail.put("sellerName", offer.get("sellerName"));
					detail.put("sellerSkuId", offer.get("sku"));
					detail.put("promoPrice", offer.get("price"));
					detail.put("leadTimeToShip", String.valueOf(lead));
					detail.put("eddSLCC", offer.get("fee"));
					detail.put("eddSLCCTime1", String.valueOf(now + lead * DAY));
					detail.put("eddSLCCTime2", String.valueOf(now + (lead + 2) * DAY));
					detail.put("eddSLHomeTime1", String.valueOf(now + (lead + 1) * DAY));
					detail.put("eddSLHomeTime2", String.valueOf(now + (lead + 4) * DAY));
					details.add(detail);
				}
			}
			reply.put("sellersOfferDetails", details.isEmpty() ? null : details);
			return reply.toJSONString();
		}
		if ("INVENTORY_MARKETPLACE".equals(service)) {
			Map<String, String> asked = query(body);
			JSONObject offer = offer(asked.get("offerId"), asked.get("skuList"));
			JSONObject status = new JSONObject();
			status.put("skuId", asked.get("skuList"));
			status.put("offerId", asked.get("offerId"));
			status.put("quantity", Long.valueOf(offer == null ? 0 : number(offer.get("stock"))));
			JSONArray statuses = new JSONArray();
			statuses.add(status);
			reply.put("itrStatuses", statuses);
			return reply.toJSONString();
		}
		if ("CHANGE_INVENTORY_MARKETPLACE".equals(service)) {
			JSONObject change = (JSONObject) new JSONParser().parse(body);
			JSONArray changed = new JSONArray();
			for (Object each : (JSONArray) change.get("skuInventory")) {
				JSONObject line = (JSONObject) each;
				JSONObject offer = offer(String.valueOf(line.get("offerIdInventory")), String.valueOf(line.get("skuId")));
				if (offer == null || number(offer.get("stock")) < (long) Double.parseDouble(String.valueOf(line.get("quantity")))) {
					reply.put("error", "SIN INVENTARIO " + line.get("skuId"));
					return reply.toJSONString();
				}
			}
			for (Object each : (JSONArray) change.get("skuInventory")) {
				JSONObject line = (JSONObject) each;
				JSONObject offer = offer(String.valueOf(line.get("offerIdInventory")), String.valueOf(line.get("skuId")));
				offer.put("stock", Long.valueOf(number(offer.get("stock")) - (long) Double.parseDouble(String.valueOf(line.get("quantity")))));
				JSONObject status = new JSONObject();
				status.put("skuId", offer.get("sku"));
				status.put("quantity", offer.get("stock"));
				changed.add(status);
			}
			reply.put("itrStatuses", changed);
			return reply.toJSONString();
		}
		if ("CREATE_MARKETPLACE".equals(service)) {
			// the marketplace order of a finished sale, kept under its commercial id (the sale's remission)
			// and numbered once; each of its offers must be one of the catalogue's
			JSONObject order = (JSONObject) new JSONParser().parse(body);
			String id = String.valueOf(order.get("commercialId"));
			JSONArray lines = (JSONArray) order.get("offers");
			for (Object each : lines == null ? new JSONArray() : lines) {
				if (offer(String.valueOf(((JSONObject) each).get("offerId")), null) == null) {
					reply.put("error", "OFERTA NO EXISTE " + ((JSONObject) each).get("offerId"));
					return reply.toJSONString();
				}
			}
			if (lines == null || lines.isEmpty() || "null".equals(id)) {
				reply.put("error", "ORDEN SIN OFERTAS O SIN ID COMERCIAL");
				return reply.toJSONString();
			}
			if (!orders.containsKey(id)) {
				order.put("orderId", "MKP" + (orders.size() + 1));
				orders.put(id, order);
			}
			reply.put("commercialId", id);
			reply.put("orderId", orders.get(id).get("orderId"));
			return reply.toJSONString();
		}
		if ("CONSULTA_PEDIDO_MARKETPLACE".equals(service)) {
			// the order kept by its number (MKP<n>) or its commercial id: a line an offer, with the refunds
			// recorded on it; an order it does not hold gets no orders
			String asked = String.valueOf(((JSONObject) new JSONParser().parse(body)).get("pedido"));
			JSONArray found = new JSONArray();
			for (Map.Entry<String, JSONObject> held : orders.entrySet()) {
				if (same(asked, held.getKey()) || asked.equals(held.getValue().get("orderId"))) {
					found.add(marketplaceOrder(held.getKey(), held.getValue()));
				}
			}
			reply.put("orders", found);
			return reply.toJSONString();
		}
		if ("CONSULTA_ID_DEV_MARKETPLACE".equals(service) || "CONFIRMA_DEV_MARKETPLACE".equals(service)) {
			// a return: each line returned gets a refund waiting for payment (numbered once), which the
			// confirmation marks refunded; a line of no order held gets status 404
			boolean confirm = "CONFIRMA_DEV_MARKETPLACE".equals(service);
			JSONArray answered = new JSONArray();
			for (Object each : (JSONArray) ((JSONObject) new JSONParser().parse(body)).get("refunds")) {
				JSONObject asked = (JSONObject) each;
				JSONArray held = refunds.get(String.valueOf(asked.get("orderLineId")));
				if (held == null) {
					reply.put("status", "404");
					return reply.toJSONString();
				}
				JSONObject refund = null;
				for (Object kept : held) {
					if (confirm ? same(String.valueOf(asked.get("refundId")).replaceFirst("\\..*", ""), ((JSONObject) kept).get("id"))
							: "WAITING_REFUND_PAYMENT".equals(((JSONObject) kept).get("state"))) {
						refund = (JSONObject) kept;
					}
				}
				if (refund == null && !confirm) {
					refund = new JSONObject();
					refund.put("id", String.valueOf(++refundIds));
					refund.put("state", "WAITING_REFUND_PAYMENT");
					refund.put("cantidad", Long.valueOf((long) Double.parseDouble(String.valueOf(asked.get("quantity")))));
					held.add(refund);
				}
				if (refund != null) {
					if (confirm) {
						refund.put("state", "REFUNDED");
					}
					JSONObject line = new JSONObject();
					line.put("orderLineId", asked.get("orderLineId"));
					line.put("refundId", refund.get("id"));
					line.put("paymentStatus", refund.get("state"));
					answered.add(line);
				}
			}
			reply.put("refunds", answered);
			return reply.toJSONString();
		}
		if ("CONFIRMA_CANCEL_MARKETPLACE".equals(service)) {
			// a cancellation: each line of an order waiting for the seller is cancelled (the order with it) and
			// numbered; a line of no order held, or of one no longer waiting, gets status 404
			JSONArray answered = new JSONArray();
			java.util.List<JSONObject> cancelledOrders = new java.util.ArrayList<JSONObject>();
			for (Object each : (JSONArray) ((JSONObject) new JSONParser().parse(body)).get("cancelations")) {
				String line = String.valueOf(((JSONObject) each).get("orderLineId"));
				JSONObject order = null;
				for (JSONObject held : orders.values()) {
					if (line.startsWith(held.get("orderId") + "-") && "waiting".equals(held.get("state"))) {
						order = held;
					}
				}
				if (order == null || !refunds.containsKey(line)) {
					reply.put("status", "404");
					return reply.toJSONString();
				}
				cancelledOrders.add(order);
				JSONObject cancelled = new JSONObject();
				cancelled.put("orderLineId", line);
				cancelled.put("cancelationId", String.valueOf(++refundIds));
				cancelled.put("paymentStatus", "CANCELED");
				answered.add(cancelled);
			}
			for (JSONObject order : cancelledOrders) {
				order.put("state", "canceled");
			}
			reply.put("cancelations", answered);
			return reply.toJSONString();
		}
		if ("MKP_CHANGE_INDICATOR_LEVEL_ORDER".equals(service)) {
			// the indicators of an order's lines after a return or cancellation (pieces in return, partial and
			// total refund): kept on the order held; an order it does not hold gets status 404
			JSONObject asked = (JSONObject) new JSONParser().parse(body);
			JSONObject order = null;
			for (JSONObject held : orders.values()) {
				if (String.valueOf(asked.get("orderId")).equals(held.get("orderId"))) {
					order = held;
				}
			}
			if (order == null) {
				reply.put("status", "404");
				return reply.toJSONString();
			}
			order.put("indicators", asked);
			reply.put("orderId", order.get("orderId"));
			reply.put("updatedLines", Long.valueOf(asked.get("orderLines") instanceof JSONArray ? ((JSONArray) asked.get("orderLines")).size() : 0));
			return reply.toJSONString();
		}
		if ("GET_STATUS_ITEM_MKP".equals(service)) {
			// the state of each item of the order returned at a web store
			JSONObject order = orders.get(String.valueOf(((JSONObject) new JSONParser().parse(body)).get("orden")));
			JSONArray skus = new JSONArray();
			for (Object each : order == null ? new JSONArray() : (JSONArray) order.get("offers")) {
				JSONObject sku = new JSONObject();
				sku.put("sku", Long.valueOf(String.valueOf(offer(String.valueOf(((JSONObject) each).get("offerId")), null).get("sku"))));
				sku.put("estatus", "DEVUELTO");
				skus.add(sku);
			}
			reply.put("orden", order == null ? null : order.get("orderId"));
			reply.put("skus", skus);
			return reply.toJSONString();
		}
		if ("SAP_ECC_MKP".equals(service)) {
			return "<CODIGO>201</CODIGO>";
		}
		if ("ORDER_LOAD_OMS".equals(service)) {
			// the OMS order of a finished sale (its order number and lines), numbered by a folio once
			JSONObject order = (JSONObject) new JSONParser().parse(body);
			String id = String.valueOf(order.get("orderNo"));
			if ("null".equals(id) || !(order.get("orderLines") instanceof JSONArray) || ((JSONArray) order.get("orderLines")).isEmpty()) {
				reply.put("codigo", "400");
				reply.put("mensaje", "ORDEN SIN NUMERO O SIN ARTICULOS");
				return reply.toJSONString();
			}
			if (!omsOrders.containsKey(id)) {
				order.put("folio", String.valueOf(omsOrders.size() + 1));
				omsOrders.put(id, order);
			}
			reply.put("codigo", "200");
			reply.put("mensaje", "ORDEN " + id + " CARGADA");
			reply.put("folio", omsOrders.get(id).get("folio"));
			reply.put("resultado", "OK");
			return reply.toJSONString();
		}
		if ("CREA_ACTUALIZA_OVREM".equals(service)) {
			// the remission order (OVREM) of an order to deliver: created, or updated when its id is held
			Map<String, String> asked = query(body);
			String id = asked.get("idRemision");
			boolean known = id != null && !id.startsWith("$") && asked.get("idDestinatario") != null && !asked.get("idDestinatario").startsWith("$");
			if (known) {
				remissions.put(id, asked);
			}
			return "<NS1:CreaActualizaOVREMResponse xmlns:NS1=\"urn:eic:cfdi\"><NS1:Respuesta><CodRespuesta>" + (known ? 0 : 1)
					+ "</CodRespuesta><DescRespuesta>" + (known ? "OVREM " + id + " REGISTRADA" : "FALTAN REMISION Y DESTINATARIO")
					+ "</DescRespuesta></NS1:Respuesta></NS1:CreaActualizaOVREMResponse>";
		}
		if ("ESTIMATED_DELIVERY_DATE_OMS".equals(service)) {
			// each item asked (its sku and pieces under the names of the till's request) with the pieces the
			// store stock of the catalogue holds and the delivery window: two to five days on
			JSONArray results = new JSONArray();
			for (Object each : (JSONArray) value((JSONObject) new JSONParser().parse(body), "edd")) {
				String sku = String.valueOf(value((JSONObject) each, "sku")).replaceFirst("^0+", "");
				Object stock = storeStock.get(sku);
				JSONObject result = new JSONObject();
				result.put("errorCode", Long.valueOf(0));
				result.put("skuId", sku);
				result.put("inventoryQuantity", Long.valueOf(stock == null ? 0 : number(stock)));
				result.put("edd1", String.format("%tF", new java.util.Date(System.currentTimeMillis() + 2 * DAY)));
				result.put("edd2", String.format("%tF", new java.util.Date(System.currentTimeMillis() + 5 * DAY)));
				results.add(result);
			}
			JSONObject data = new JSONObject();
			data.put("eddDeliveryResult", results);
			JSONArray all = new JSONArray();
			all.add(data);
			reply.put("data", all);
			return reply.toJSONString();
		}
		return null;
	}

	/** The order as the return's order query reads it: one line an offer, its sku, price and refunds. */
	@SuppressWarnings("unchecked")
	private JSONObject marketplaceOrder(String commercialId, JSONObject order) {
		JSONObject reply = new JSONObject();
		JSONArray lines = new JSONArray();
		for (Object each : (JSONArray) order.get("offers")) {
			JSONObject sold = (JSONObject) each;
			JSONObject offer = offer(String.valueOf(sold.get("offerId")), null);
			String id = order.get("orderId") + "-" + (lines.size() + 1);
			if (!refunds.containsKey(id)) {
				refunds.put(id, new JSONArray());
			}
			long pieces = (long) Double.parseDouble(String.valueOf(sold.get("quantity")));
			double price = Double.parseDouble(String.valueOf(sold.get("price")));
			JSONObject line = new JSONObject();
			line.put("orderLineId", id);
			line.put("orderLineState", state(order));
			line.put("canRefund", Boolean.valueOf("received".equals(state(order))));
			line.put("cantidad", Long.valueOf(pieces));
			line.put("skuDescripcion", product(String.valueOf(offer.get("sku"))).get("displayName"));
			line.put("precioUnit", Double.valueOf(price));
			line.put("precioTotal", Double.valueOf(price * pieces));
			JSONArray fields = new JSONArray();
			fields.add(field("productSapSkuId", String.valueOf(offer.get("sku"))));
			fields.add(field("offerOrigPriceMx", String.valueOf(price)));
			fields.addAll(indicators(order, "orderLines", id));
			line.put("lineAdditionalField", fields);
			line.put("refunds", refunds.get(id));
			lines.add(line);
			reply.put("shopName", offer.get("sellerName"));
		}
		JSONArray fields = new JSONArray();
		fields.add(field("idEcommerce", commercialId));
		fields.addAll(indicators(order, "orderAdditionalFields", null));
		reply.put("orderId", order.get("orderId"));
		reply.put("orderState", state(order));
		reply.put("currencyIsoCode", "MXN");
		reply.put("canCancel", Boolean.valueOf("waiting".equals(state(order))));
		reply.put("orderAdditionalFields", fields);
		reply.put("orderLines", lines);
		return reply;
	}

	/** The indicators kept for the order (its additional fields), or for one of its lines. */
	@SuppressWarnings("unchecked")
	private static JSONArray indicators(JSONObject order, String key, String line) {
		JSONArray kept = new JSONArray();
		Object asked = order.get("indicators") == null ? null : ((JSONObject) order.get("indicators")).get(key);
		for (Object each : asked instanceof JSONArray ? (JSONArray) asked : new JSONArray()) {
			if (each instanceof JSONObject && line == null) {
				kept.add(each);
			} else if (each instanceof JSONObject && line.equals(((JSONObject) each).get("orderLineId"))) {
				kept.addAll((JSONArray) ((JSONObject) each).get("order_line_additional_fields"));
			}
		}
		return kept;
	}

	/** The order's state: received (an order of this run, or of the setting without state), waiting or canceled. */
	private static String state(JSONObject order) {
		return order.get("state") == null ? "received" : String.valueOf(order.get("state"));
	}

	@SuppressWarnings("unchecked")
	private static JSONObject field(String code, String value) {
		JSONObject field = new JSONObject();
		field.put("code", code);
		field.put("value", value);
		return field;
	}

	/** The value of the key that ends with this name (the till's request names its fields by their bundle keys). */
	private static Object value(JSONObject json, String name) {
		for (Object key : json.keySet()) {
			if (key.toString().equals(name) || key.toString().endsWith("." + name)) {
				return json.get(key);
			}
		}
		return null;
	}

	/** The product named by its id or by the code of one of its variants. */
	private JSONObject product(String code) {
		for (Object held : products) {
			JSONObject product = (JSONObject) held;
			if (same(code, product.get("productId"))) {
				return product;
			}
			for (Object variant : (JSONArray) product.get("variants")) {
				if (same(code, ((JSONObject) variant).get("sku"))) {
					return product;
				}
			}
		}
		return null;
	}

	private JSONObject offer(String offerId, String sku) {
		for (Object held : offers) {
			JSONObject offer = (JSONObject) held;
			if (String.valueOf(offer.get("offerId")).equals(offerId) && (sku == null || same(sku, offer.get("sku")))) {
				return offer;
			}
		}
		return null;
	}

	/** Whether two codes are the same, compared without their leading zeros. */
	private static boolean same(String code, Object held) {
		return code != null && held != null && code.trim().replaceFirst("^0+", "").equals(held.toString().replaceFirst("^0+", ""));
	}

	private static long number(Object value) {
		return value == null ? 0 : Long.parseLong(value.toString().trim());
	}

	private static Map<String, String> query(String body) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		return values;
	}
}
