// Stand-in for the CRM coupon, tailoring and remote sale order services behind the EIC gateway: the CRM keeps the
// coupons it issued (the numbers of setting eic.coupons, and those the offer query issues for a
// card: Siebel offers of setting eic.crmOffers, loyalty products of setting eic.loyaltyProducts),
// redeems each once and takes a reversed redemption back; the tailoring workshop keeps the orders
// of setting eic.tailoring by the ticket that paid them and cancels each once; the remote sale (VAD)
// orders of setting eic.vadOrders give the store a sale is recognised to. EicStandIn hands it the
// requests of these services.
package standin;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class EicStoreServices {

	/** The coupons issued: Siebel contact(8) campaign(7) offer(7) treatment(7), loyalty member(8) order(4) product(7) voucher(7). */
	private final Set<String> coupons = new HashSet<String>();
	private final Set<String> redeemed = new HashSet<String>();
	/** The tailoring orders by "store-terminal-ticket" (no leading zeros), and those cancelled. */
	private final Map<String, String> tailoring = new LinkedHashMap<String, String>();
	private final Set<String> cancelledOrders = new HashSet<String>();
	private long lastVoucher = 0;

	EicStoreServices() {
		for (String coupon : System.getProperty("eic.coupons", "").split(",")) {
			if (coupon.trim().length() > 0) {
				coupons.add(coupon.trim());
			}
		}
		for (String order : System.getProperty("eic.tailoring", "").split(",")) {
			if (order.indexOf(':') > 0) {
				tailoring.put(order.substring(0, order.indexOf(':')).replaceAll("(^|-)0+(?=\\d)", "$1"), order.substring(order.indexOf(':') + 1));
			}
		}
	}

	/** The answer to a CRM or tailoring service, or null for another service. */
	String serve(String service, String body) {
		Map<String, String> asked = EicStandIn.query(body);
		if ("CRM_CONSULTA_SIEBEL".equals(service) || "CRM_CONSULTA_LOYALTY".equals(service)) {
			return offers("CRM_CONSULTA_SIEBEL".equals(service), asked);
		}
		if ("CRM_REDENCION_SIEBEL".equals(service) || "CRM_REVERSA_SIEBEL".equals(service)) {
			return siebel("CRM_REVERSA_SIEBEL".equals(service), asked);
		}
		if ("CRM_REDENCION_LOYALTY".equals(service) || "CRM_REVERSA_LOYALTY".equals(service)) {
			return loyalty("CRM_REVERSA_LOYALTY".equals(service), asked);
		}
		if ("CAMBIO_ESTATUS_SASTRERIA".equals(service)) {
			return tailoring(asked);
		}
		if ("CONSULTA_ORDEN_VAD".equals(service)) {
			return vad(asked);
		}
		return null;
	}

	/** The offers for the card (its last eight digits are the CRM contact or member), each issued as a coupon. */
	@SuppressWarnings("unchecked")
	private String offers(boolean siebel, Map<String, String> asked) {
		String card = asked.get("numTarjeta") == null ? "" : asked.get("numTarjeta").replaceAll("\\D", "");
		JSONArray found = new JSONArray();
		String setting = System.getProperty(siebel ? "eic.crmOffers" : "eic.loyaltyProducts", "");
		for (String offer : card.length() < 8 ? new String[0] : setting.split(",")) {
			String[] ids = offer.trim().split(":");
			JSONObject each = new JSONObject();
			String contact = card.substring(card.length() - 8);
			if (siebel && ids.length == 3) {
				each.put("idContacto", contact);
				each.put("idCampana", ids[0]);
				each.put("idOferta", ids[1]);
				each.put("idTratamiento", ids[2]);
				each.put("offerType", "CUPON");
				coupons.add(contact + ids[0] + ids[1] + ids[2]);
			} else if (!siebel && ids[0].length() == 7) {
				String order = asked.get("idBoleta") == null ? "0000" : asked.get("idBoleta").substring(asked.get("idBoleta").length() - 4);
				String voucher = String.format("%07d", Long.valueOf(++lastVoucher));
				each.put("memberNumber", contact);
				each.put("originOrderNumber", order);
				each.put("productNumber", ids[0]);
				each.put("voucherNumber", voucher);
				each.put("printFlag", "1");
				coupons.add(contact + order + ids[0] + voucher);
			} else {
				continue;
			}
			found.add(each);
		}
		return campaign(found.toJSONString());
	}

	/** A Siebel coupon redeemed once (its ids back), or a redemption reversed. */
	@SuppressWarnings("unchecked")
	private String siebel(boolean reverse, Map<String, String> asked) {
		String coupon = asked.get("contacto") + asked.get("campana") + asked.get("oferta") + asked.get("tratamiento");
		String error = error(coupon, reverse);
		JSONObject reply = new JSONObject();
		if (error != null) {
			reply.put("errorCode", error.substring(0, 2));
			reply.put("errorMessage", error.substring(3));
		} else if (!reverse) {
			reply.put("idContacto", asked.get("contacto"));
			reply.put("idCampana", asked.get("campana"));
			reply.put("idOferta", asked.get("oferta"));
			reply.put("idTratamiento", asked.get("tratamiento"));
			reply.put("idLlaveBoleta", asked.get("boleta"));
		}
		reply.put("codigoRespuesta", error == null ? "00" : error.substring(0, 2));
		return campaign(reply.toJSONString());
	}

	/** A loyalty coupon redeemed once (its ids back), or a redemption reversed. */
	@SuppressWarnings("unchecked")
	private String loyalty(boolean reverse, Map<String, String> asked) {
		String coupon = asked.get("memberNumber") + asked.get("originOrderNumber") + asked.get("productNumber") + asked.get("voucherNumber");
		String error = error(coupon, reverse);
		JSONObject reply = new JSONObject();
		if (error != null) {
			reply.put("errorCode", error.substring(0, 2));
			reply.put("errorMessage", error.substring(3));
		} else if (!reverse) {
			reply.put("idMemberNumber", asked.get("memberNumber"));
			reply.put("idOriginOrderNumber", asked.get("originOrderNumber"));
			reply.put("idProductNumber", asked.get("productNumber"));
			reply.put("idVoucherNumber", asked.get("voucherNumber"));
		}
		reply.put("codigoRespuesta", error == null ? "00" : error.substring(0, 2));
		return reply.toJSONString();
	}

	/** Redeems or gives back a coupon: null when done, else "code message". */
	private String error(String coupon, boolean reverse) {
		if (!coupons.contains(coupon)) {
			return "02 CUPON NO EXISTE";
		}
		if (reverse) {
			return redeemed.remove(coupon) ? null : "03 CUPON NO REDIMIDO";
		}
		return redeemed.add(coupon) ? null : "01 CUPON YA REDIMIDO";
	}

	/** The CRM names the campaign "idCampaña"; written as a JSON escape so the reply stays ASCII. */
	private static String campaign(String json) {
		return json.replace("\"idCampana\"", "\"idCampa\\u00f1a\"");
	}

	/** The remote sale (VAD) order of setting eic.vadOrders ("order:store:channel:subchannel"): the store it is recognised to. */
	@SuppressWarnings("unchecked")
	private String vad(Map<String, String> asked) {
		JSONObject reply = new JSONObject();
		for (String order : System.getProperty("eic.vadOrders", "").split(",")) {
			String[] held = order.trim().split(":");
			if (held.length == 4 && held[0].equals(asked.get("ordenVenta"))) {
				JSONObject store = new JSONObject();
				store.put("tiendaDeReconocimiento", held[1]);
				store.put("canalDeVenta", Long.valueOf(held[2]));
				store.put("subCanalDeVenta", Long.valueOf(held[3]));
				reply.put("tiendaReconocimientoResponse", store);
				return reply.toJSONString();
			}
		}
		reply.put("message", "ORDEN " + asked.get("ordenVenta") + " NO ENCONTRADA");
		return reply.toJSONString();
	}

	/** The tailoring order paid by the ticket is cancelled once: code 00 with its number, 01 cancelled before, 02 no order. */
	private String tailoring(Map<String, String> asked) {
		String ticket = (asked.get("tienda") + "-" + asked.get("terminal") + "-" + asked.get("boleta")).replaceAll("(^|-)0+(?=\\d)", "$1");
		String order = tailoring.get(ticket);
		String code = order == null ? "02" : cancelledOrders.add(order) ? "00" : "01";
		String message = order == null ? "BOLETA SIN ORDEN DE SASTRERIA" : "00".equals(code) ? "ORDEN CANCELADA" : "ORDEN YA CANCELADA";
		return "<CambioEstatusPOSResponse><ns1:CambioEstatusPOSResponse xmlns:ns1=\"urn:eic:sastreria\"><respuesta><codigo>" + code
				+ "</codigo><mensaje>" + message + "</mensaje><numOrden>" + (order == null ? "" : order) + "</numOrden><sku>"
				+ (asked.get("sku") == null ? "" : asked.get("sku")) + "</sku></respuesta></ns1:CambioEstatusPOSResponse></CambioEstatusPOSResponse>";
	}
}
