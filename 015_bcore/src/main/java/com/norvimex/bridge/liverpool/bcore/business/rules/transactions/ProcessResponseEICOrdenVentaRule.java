/*
 * Turns the sales-order web service reply into order data on the ticket. The raw reply is first
 * checked for the server-down marker. It is then translated and parsed as a SOAP document whose
 * SOMCI00PResponse element carries an escaped inner XML document, which is parsed a second time.
 * The inner document supplies the sales-order number and one child per order line. Each line
 * updates the ticket item with the same barcode and fills a SomsOrder that is attached to the
 * ticket. A missing order number, an error page or any parsing failure ends the rule with a
 * business exception.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.SomsOrder;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.webServices.client.SimpleWSResponseTranslator;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Process WS Response for sales orders
 */
public class ProcessResponseEICOrdenVentaRule extends BusinessAbstractRule {

	public static final Logger logger = Logger
			.getLogger(ProcessResponseEICOrdenVentaRule.class);

	protected String doIt(Context context) {
		logger.debug("Inicia proceso de respuesta de ws para Ordenes de Venta.");

		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		if (eicResponse != null) {
			
			TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
			
			// One factory is configured and used for both parses below, so the outer envelope and
			// the inner order document get the same parser settings.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// No DTDs or external entities in remote responses
			try {
				// If the parser does not recognise this feature, only a warning is logged and
				// parsing goes on with DOCTYPE declarations allowed.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException pce) {
				logger.warn("DOCTYPE declarations could not be disabled", pce);
			}
			dbf.setXIncludeAware(false);
			dbf.setExpandEntityReferences(false);
			Document xmlDoc;
			String operation = null;
			try {
				SimpleWSResponseTranslator simplreTrans = new SimpleWSResponseTranslator();
				//Leo la respuesta WS y la pongo en mem
				String responseStr = new String(eicResponse);
				String ordenVta = null;
				
				// validacion servidor caido para solicitar orden de venta
				if (!StringUtils.isEmpty(responseStr)) {
					// The server-down marker becomes CICS_ERROR_RESPONSE with arguments 11013 and
					// a localized message, skipping all XML handling. The BcBusinessException
					// catch rethrows it unchanged.
					if (responseStr.trim().equals("<CODIGO>03</CODIGO>")) {
						
						ArrayList resp = new ArrayList();
						resp.add(new Integer(11013));
						resp.add(Messages.get("error.ERROR_EIC_SERVER_DOWN_OV"));
						
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE,
								resp.toArray());
					}
				}
				
				
				// Traduzco la respuesta de WS a XML
				Object xmlObj = simplreTrans.translate(responseStr.toString());

				// Convierto el objeto en String para generar el DOM
				responseStr = xmlObj.toString();
				// The translator's output is parsed as XML text. The root element name is taken
				// only to confirm that the root is an element.
				xmlDoc = dbf.newDocumentBuilder().parse(
						new InputSource(new StringReader(responseStr)));
				xmlDoc.getDocumentElement().normalize();
				Node root = xmlDoc.getDocumentElement();
				if (root.getNodeType() == Node.ELEMENT_NODE) {
					operation = root.getNodeName();
				}
				if (operation != null) {
					// Only the first liv:SOMCI00PResponse element is used. If there is none,
					// ordenVta stays null and the check after this block rejects the reply.
					NodeList nodeLst = xmlDoc
							.getElementsByTagName("liv:SOMCI00PResponse");
					Element elmnt = (Element) nodeLst.item(0);
					if (elmnt != null) {
						// The order data is escaped XML held as the text of the first child of
						// that element, so it is parsed as a second document.
						Node fstNode = elmnt.getFirstChild();
						Node firstData = fstNode.getFirstChild();
						xmlDoc = dbf.newDocumentBuilder().parse(
								new InputSource(new StringReader(firstData
										.getNodeValue())));
						xmlDoc.getDocumentElement().normalize();
						
						Node rootDos = xmlDoc.getDocumentElement();
						
						// Validamos que no venga la pagina de error de OV
						if (rootDos != null
								&& rootDos.getNodeName().trim().toUpperCase()
										.equals("ERROR")) {
							ArrayList resp = new ArrayList();
							resp.add(Messages.get("error.ERROR_EIC_GENERA_ORDEN"));
							
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_MESSAGE_REJECTED,
									resp.toArray());	
						}
						
						SomsOrder somsOrder= new SomsOrder();
						// Documento final de respuesta del WS con el atributo de la
						// orden de venta
						ordenVta = xmlDoc.getDocumentElement().getAttribute(
								"ordenVenta");
						logger.debug("OrdeVtaResponse: " + ordenVta);

						// ObtenEmos la fecha de entrega del SKU
						for (int i = 0; i < rootDos.getChildNodes().getLength(); i++) {

							String estado = rootDos.getChildNodes().item(i)
									.getAttributes().getNamedItem("estado")
									.getNodeValue();
							String sku = rootDos.getChildNodes().item(i)
									.getAttributes().getNamedItem("Sku")
									.getNodeValue();
							String fecha = rootDos.getChildNodes().item(i)
									.getAttributes().getNamedItem("fhaEnt2")
									.getNodeValue();
							Node filaNode = rootDos.getChildNodes().item(i)
									.getAttributes().getNamedItem("fila");
							String fila = filaNode != null ? filaNode.getNodeValue() : null;
							
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

							// Lines are matched to ticket items by barcode equal to Sku. The break
							// means only the first matching item is updated.
							for (int j=0; j < ticket.getItems().size(); j++) {
								
								ItemTicketLiverpool itemTicket= (ItemTicketLiverpool)ticket.getItems().get(j);
								
								if(itemTicket.getBarcode().equals(sku)){
									
									// estado is trimmed and upper-cased before each comparison, so
									// " asa " counts as ASA. APAR sets the item delivery date from
									// fhaEnt2 read as yyyyMMdd; an unparseable date ends in the
									// generic catch.
									if(estado.trim().toUpperCase().equals("APAR")){
										itemTicket.setSomsDeliveryDate(dateFormat.parse(fecha));
									}
									// ASA sets delivery type 1 on both the item and the order. A
									// fila of " 12" is stored as " 12" and gives delivery number
									// 12. With several ASA lines, the last non-empty fila wins,
									// and non-numeric fila text ends in the generic catch.
									if(estado.trim().toUpperCase().equals("ASA")){
										itemTicket.setSomsDeliveryType(new Integer(1));
										somsOrder.setDeliveryType(new Integer(1));
										if(fila !=null && !fila.equals("")){
											somsOrder.setFila(fila);	
											somsOrder.setDeliveryNumber(Integer.valueOf(fila.trim()));
										}
									}
									if(estado.trim().toUpperCase().equals("CLA")){
										itemTicket.setSomsDeliveryType(new Integer(2));
									}
									// The untrimmed estado is stored on every matched item,
									// including states other than APAR, ASA and CLA.
									itemTicket.setSomsDeliveryState(estado);
									break;
								}
							}
						}
						if(ticket!=null){
							// The order number goes on the SomsOrder built above, which then
							// becomes the ticket's order.
							somsOrder.setSomsAccountNumber(ordenVta);
							ticket.setSomsOrder(somsOrder);
						}
					}
				}
				// validamos que venga la OV en la respuesta de EIC
				if (ordenVta == null || ordenVta.trim().equals("")) {
					ArrayList resp = new ArrayList();
					resp.add(Messages.get("error.ERROR_EIC_GENERA_ORDEN_RESPONSE"));
					
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_MESSAGE_REJECTED,
							resp.toArray());
				}

			}
			catch (BcBusinessException be) {
				// Business exceptions raised above keep their own codes and arguments.
				logger.error("Errorrequest", be);
				throw be;
			} catch (Exception e) {
				// Any other failure, such as malformed XML, a missing attribute or a bad number,
				// becomes CICS_MESSAGE_REJECTED with a generic order-service message.
				logger.error("Error parsing XML request!Ex", e);
				ArrayList resp = new ArrayList();
				resp.add(Messages.get("liverpool.error.servicio.orden"));
				
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_MESSAGE_REJECTED,
						resp.toArray());	
			}

		}
		// A null reply skips all processing, and the rule returns without error.
		context.remove("eicResponseMessage");

		return null;
	}
	
	/**
	 * Runs the rule on a hand-built SOAP envelope in a context that holds no transaction, printing
	 * a line before and after.
	 */
	public static void main (String[] args){
		System.out.println("inicio prueba lectura de orden de ventas");
		
		Context context = new Context();
		
		String responseStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body><SOMCI00PResponse xmlns=\"http://retailer.example/schemas/wbi\"><ns1:SOMCI00PReturn xmlns:ns1=\"http://wbi.retailer.example\"><ns1:otroFormato>&lt;otroformato&gt;Respuesta con otro formato&lt;/otroformato&gt;</ns1:otroFormato></ns1:SOMCI00PReturn></SOMCI00PResponse></soapenv:Body></soapenv:Envelope>";
		
		context.put("eicResponseMessage", responseStr.getBytes());
		
		new ProcessResponseEICOrdenVentaRule().doIt(context);
		
		System.out.println("finalizo prueba lectura de orden de ventas");
	}
}
