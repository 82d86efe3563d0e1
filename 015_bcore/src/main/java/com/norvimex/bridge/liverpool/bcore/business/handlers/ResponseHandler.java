/*
 * Turns XML replies from remote services into updates on the point-of-sale session and the request
 * context. parseResponse builds a DOM with external entity loading turned off, takes the root
 * element's name as the operation, and hands the document to one private parser for that reply
 * type. Each parser reads text values by tag name, with many tag names taken from Messages keys.
 * The parsed values are either written onto the TicketLiverpool held in the OperatorSession's
 * serialized transaction, or stored as lists under context keys, and a list is stored only when it
 * is non-empty. The invoice parsers also move the "trxInvoice" entry between session options and
 * context, so most paths need "session" already in the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.handlers;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.EstadoVo;
import com.norvimex.bridge.liverpool.bcore.entities.business.InvoiceCfdiDTO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.BuscarDireccionClienteResponseLine;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.ClientesResponseLine;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Invoice;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.SastreriaResponseLine;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.SkuVariantesResponseLine;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Carries no fields besides the static logger; all state travels through the Context argument and
 * the session and ticket objects it holds.
 */
public class ResponseHandler {
	public static final Logger logger = Logger.getLogger(ResponseHandler.class);

	/**
	 * Entry point for every reply. msg must be one complete XML document. Parse errors are logged
	 * and rethrown unchanged. A root name that matches no branch returns without touching the
	 * context.
	 */
	public void parseResponse(String msg, Context context) throws Exception {
		// The raw reply is logged at error level on every call, before any parsing.
		logger.error(msg);

		String operation = null;
		Document xmlDoc = null;

		// get a factory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Declared outside the try so the failure log after it can report the root's node type.
		short rootNode = 0;
		try {
			// do not resolve external entities from the response
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder builder = dbf.newDocumentBuilder();
			// Wrapping msg in a StringReader gives the parser characters, so any encoding named in
			// the XML prolog is not used to decode the input.
			InputSource inputSource = new InputSource(new StringReader(msg));
			xmlDoc = builder.parse(inputSource);
			// Merging adjacent text nodes lets the parsers below read a whole value with item(0)
			// or getFirstChild instead of only its first fragment.
			xmlDoc.getDocumentElement().normalize();

			Node root = xmlDoc.getDocumentElement();
			rootNode = root.getNodeType();

			// The factory is not namespace-aware, so getNodeName returns the qualified name with
			// its prefix, e.g. "NS1:FacturarPOSResponse", and the prefix must match the branch
			// strings exactly.
			if (root.getNodeType() == Node.ELEMENT_NODE) {
				operation = root.getNodeName();
			}
		} catch (Exception e) {
			// Logs the raw reply again next to the parser error, then rethrows the same exception
			// so callers see its original type.
			logger.error(new StringBuffer().append("Msg EIC").append(msg).toString());
			logger.error(new StringBuffer().append("Error parsing XML request!").append(e).toString(), e);
			throw e;
		}

		if (operation == null || xmlDoc == null) {
			logger.error(new StringBuffer().append("Error parsing XML...").append(rootNode).toString());
			// Error code 0 is passed to BcException; callers get a BcException rather than a
			// parser exception in this case.
			throw new BcException("Error parseResponse", 0);
		}

		try {
			// Each branch matches the full qualified root name. Most names carry the NS1 prefix,
			// while CambioEstatusPOSResponse has no prefix and the SKU reply uses skug, so a reply
			// with any other prefix goes unhandled.
			if (operation.equals("NS1:FacturarPOSResponse")) {
				this.parseFacturarPOSResponse(xmlDoc, context);
			} else if (operation.equals("NS1:BuscaDtsFiscalResponse")) {
				this.parseBuscaDtsFiscalResponse(xmlDoc, context);
			} else if (operation.equals("CambioEstatusPOSResponse")) {
				this.parseResponseSastreriaResponse(xmlDoc, context);
			} else if (operation.equals("skug:ConsultaSku_GenericosResponse")) {
				this.parseConsultaSkuVariantesResponse(xmlDoc, context);
			} else if (operation.equals("NS1:BusquedaClienteResponse")) {
				this.parseConsultaClientesResponse(xmlDoc, context);
			} else if (operation.equals("NS1:ConsultaEMAResponse")) {
				this.parseConsultaCodigoPostalResponse(xmlDoc, context);
			} else if (operation.equals("NS1:ConsultaCalleCPResponse")) {
				this.parseConsultaCallesResponse(xmlDoc, context);
			} else if (operation.equals("NS1:CreaActualizaOVREMResponse")) {
				this.parseCreaActualizaOVREMResponse(xmlDoc, context);
			} else if (operation.equals("NS1:CrearCalleResponse")) {
				// Only this parser receives the raw text, so that it can log it when the service
				// returns no street id.
				this.parseCrearCalleResponse(xmlDoc, context, msg);
			} else if (operation.equals("NS1:BuscarDireccionClienteResponse")) {
				this.parseBuscarDireccionClienteResponse(xmlDoc, context);
			} else if (operation.equals("NS1:AltaClienteDireccionResponse")) {
				this.parseCrearClienteResponse(xmlDoc, context);
			} 
		} catch (Exception e) {
			// Runtime errors from the parsers, such as a NullPointerException when a required
			// element is absent, are logged with the reply and rethrown here.
			logger.error(new StringBuffer().append("Msg EIC").append(msg).toString());
			logger.error(new StringBuffer().append("Error parsing XML request!").append(e).toString(), e);
			throw e;
		}
	}

	/**
	 * Fills the invoice from an invoicing reply. The target ticket is the session's transaction
	 * unless the context holds "transactionSplit". The invoice object is the ticket's own unless
	 * the context holds "trxInvoice". Single fields are copied from the first element with each
	 * tag name; an absent element leaves the field unchanged.
	 */
	private void parseFacturarPOSResponse(Document xmlDoc, Context context) {
		OperatorSession session = (OperatorSession) context.get("session");
		TicketLiverpool ticket = ((TicketLiverpool) session.getSerializedTransaction().getTransaction());

		// A pending invoice parked in the session options is moved into the context and cleared
		// from the session, so it is used once and then re-saved at the end of this method.
		if (session.getSerializedOptions().get("trxInvoice") != null) {
			context.put("trxInvoice", session.getSerializedOptions().get("trxInvoice"));
			session.getSerializedOptions().set("trxInvoice", null);
		}
		// A split transaction in the context replaces the session ticket, and the invoice and
		// "transaction" entry below then refer to the split one.
		if (context.get("transactionSplit") != null) {
			ticket = ((TicketLiverpool) context.get("transactionSplit"));
		}
		Invoice invoice = ticket.getInvoice();

		// Also applies when the caller put "trxInvoice" into the context itself. The chosen
		// invoice is attached to the ticket before it is filled.
		if (context.get("trxInvoice") != null) {
			invoice = (Invoice) context.get("trxInvoice");
			ticket.setInvoice(invoice);
		}

		Element elmnt;
		NodeList fstNodeLst;
		NodeList nodeLst = xmlDoc.getElementsByTagName(InvoiceCfdiDTO.OK_CODE);
		elmnt = (Element) nodeLst.item(0);
		if (elmnt != null) {
			// When the element is present it must contain text, since item(0) on an empty element
			// is null.
			fstNodeLst = elmnt.getChildNodes();
			invoice.setOkCode(fstNodeLst.item(0).getNodeValue());
		}

		nodeLst = xmlDoc.getElementsByTagName(InvoiceCfdiDTO.ERROR_CODE);
		elmnt = (Element) nodeLst.item(0);
		if (elmnt != null) {
			fstNodeLst = elmnt.getChildNodes();
			invoice.setErrcode(fstNodeLst.item(0).getNodeValue());
		}

		nodeLst = xmlDoc.getElementsByTagName(InvoiceCfdiDTO.SERIE_FACTURA);
		elmnt = (Element) nodeLst.item(0);
		if (elmnt != null) {
			fstNodeLst = elmnt.getChildNodes();
			invoice.setSerieFactura(fstNodeLst.item(0).getNodeValue());
		}

		nodeLst = xmlDoc.getElementsByTagName(InvoiceCfdiDTO.FOLIO_FACTURA);
		elmnt = (Element) nodeLst.item(0);
		if (elmnt != null) {
			fstNodeLst = elmnt.getChildNodes();
			invoice.setFolioFactura(fstNodeLst.item(0).getNodeValue());
		}

		nodeLst = xmlDoc.getElementsByTagName(InvoiceCfdiDTO.DATOS_FISCALES);

		// Every matching fiscal-data element is searched for a clave descendant, so with several
		// such elements the last one that has a clave decides the value.
		for (int s = 0; s < nodeLst.getLength(); s++) {
			Node fstNode = nodeLst.item(s);
			if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
				Element fstElmnt = (Element) fstNode;
				NodeList fstNmElmntLst;
				Element fstNmElmnt;
				NodeList fstNm;
				fstNmElmntLst = fstElmnt.getElementsByTagName(InvoiceCfdiDTO.CLAVE);
				fstNmElmnt = (Element) fstNmElmntLst.item(0);
				if (fstNmElmnt != null) {
					fstNm = fstNmElmnt.getChildNodes();
					invoice.setClave(fstNm.item(0).getNodeValue());
				}
			}
		}
		ticket.setInvoice(invoice);
		// Parks the filled invoice in the session again, where the next invoicing reply's handling
		// of "trxInvoice" picks it up.
		session.getSerializedOptions().set("trxInvoice", ticket.getInvoice());
		context.put("transaction", ticket);
	}
	
	/**
	 * Collects one status line from the first child elements of the response that carry each
	 * field. The lookup tag is the same unprefixed name the dispatch matches, and a
	 * missing element makes elmnt null and fails on getChildNodes.
	 */
	private void parseResponseSastreriaResponse(Document xmlDoc, Context context){
		OperatorSession session = (OperatorSession) context.get("session");
		TicketLiverpool ticket = ((TicketLiverpool) session.getSerializedTransaction().getTransaction());
		logger.debug("Initializing List");
		List<SastreriaResponseLine> sastreriaLinesList = new ArrayList<SastreriaResponseLine>();
		
		// Looks the response element up by the same unprefixed tag that the dispatch matched,
		// which for a root element is the document element itself.
		NodeList nodeLst = xmlDoc.getElementsByTagName("CambioEstatusPOSResponse");
		Element elmnt = (Element) nodeLst.item(0);
		nodeLst = elmnt.getChildNodes();
		
		SastreriaResponseLine responseLine = new SastreriaResponseLine();
		String code = null;
		String descRespuesta = null;
		String numOrden = null;
		String numSku = null;
		
		// Each field keeps the first non-empty value found among the children's descendants.
		// validateValue returns "" when a tag is absent, so the search goes on. Example: a first
		// child with codigo "00" and a second with sku "123" give code "00" and numSku "123".
		for (int s = 0; s < nodeLst.getLength(); s++) {
			Node fstNode = nodeLst.item(s);
			if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
				Element fstElmnt = (Element) fstNode;
				fstElmnt.getChildNodes();
				
				if(StringUtils.isEmpty(code)){
					code = validateValue(fstElmnt.getElementsByTagName("codigo"));
				}
				
				if(StringUtils.isEmpty(descRespuesta)){
					descRespuesta = validateValue(fstElmnt.getElementsByTagName("mensaje"));
				}
				
				if(StringUtils.isEmpty(numOrden)){
					numOrden = validateValue(fstElmnt.getElementsByTagName("numOrden"));
				}
			
				if(StringUtils.isEmpty(numSku)){
					numSku = validateValue(fstElmnt.getElementsByTagName("sku"));
				}
			}
		}
		responseLine.setCodigoResp(code);
		responseLine.setDescRespuesta(descRespuesta);
		responseLine.setNumOrden(numOrden);
		responseLine.setNumSku(numSku);
		// The list always holds exactly this one line, and it replaces whatever list the ticket
		// had before.
		sastreriaLinesList.add(responseLine);
		ticket.setSastreriaResponseList(sastreriaLinesList);
	}

	/**
	 * Fills RFC, address, postal code and email from a fiscal-data lookup reply. The OK code and
	 * description elements are read without null checks, so both must be present with text.
	 */
	private void parseBuscaDtsFiscalResponse(Document xmlDoc, Context context) {
		Element elmnt;
		NodeList fstNodeLst;

		OperatorSession session = (OperatorSession) context.get("session");
		TicketLiverpool ticket = ((TicketLiverpool) session.getSerializedTransaction().getTransaction());
		// Unlike the invoicing parser, this copies the session option whatever it holds, null
		// included, over any "trxInvoice" already in the context, then clears the session copy.
		context.put("trxInvoice", session.getSerializedOptions().get("trxInvoice"));
		session.getSerializedOptions().set("trxInvoice", null);

		Invoice invoice = ticket.getInvoice();

		// When no invoice was pending, the ticket's own invoice is filled instead.
		if (context.get("trxInvoice") != null) {
			invoice = (Invoice) context.get("trxInvoice");
			ticket.setInvoice(invoice);
		}
		NodeList nodeLst = xmlDoc.getElementsByTagName(InvoiceCfdiDTO.OK_CODE);
		elmnt = (Element) nodeLst.item(0);
		fstNodeLst = elmnt.getChildNodes();
		invoice.setOkCode(fstNodeLst.item(0).getNodeValue());
		
		nodeLst = xmlDoc.getElementsByTagName(InvoiceCfdiDTO.DESCRIPCION);
		elmnt = (Element) nodeLst.item(0);
		fstNodeLst = elmnt.getChildNodes();
		invoice.setUsoCFDIDesc(fstNodeLst.item(0).getNodeValue());
		
		nodeLst = xmlDoc.getElementsByTagName(InvoiceCfdiDTO.DTS_FIS);

		for (int s = 0; s < nodeLst.getLength(); s++) {
			Node fstNode = nodeLst.item(s);
			if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
				Element fstElmnt = (Element) fstNode;
				// RFC is taken only while still null. The first fiscal-data element sets it, to ""
				// if it has no RFC tag, and later elements leave it alone. The other four fields
				// are overwritten by each element, so the last one wins.
				if(invoice.getRfc() == null){
					invoice.setRfc(validateValue(fstElmnt.getElementsByTagName(InvoiceCfdiDTO.RFC)));
				}
				invoice.setCalle(validateValue(fstElmnt.getElementsByTagName(InvoiceCfdiDTO.CALLE)));
				invoice.setLlave(validateValue(fstElmnt.getElementsByTagName(InvoiceCfdiDTO.LLAVE)));
				invoice.setCp(validateValue(fstElmnt.getElementsByTagName(InvoiceCfdiDTO.CP)));
				invoice.setEmail(validateValue(fstElmnt.getElementsByTagName(InvoiceCfdiDTO.CORREO)));
			}
		}
		ticket.setInvoice(invoice);
		// As in the invoicing parser, the invoice is parked in the session and the ticket is
		// published as "transaction".
		session.getSerializedOptions().set("trxInvoice", ticket.getInvoice());
		context.put("transaction", ticket);
	}
	
	/**
	 * Returns the value of the first child node of the first element in the list. The result is ""
	 * for a null list, an empty list, or an element with no children. getElementsByTagName
	 * searches all descendants, so a nested tag with the same name can be the one read. If the
	 * first child is itself an element, its DOM node value is null and that null is returned.
	 */
	private String validateValue(NodeList fstNmElmntLst){
		String valor = "";
		NodeList fstNm;
		if(fstNmElmntLst != null){
			Element fstNmElmnt = (Element) fstNmElmntLst.item(0);
			if (fstNmElmnt != null) {
				fstNm = fstNmElmnt.getChildNodes();
				if ( fstNm != null && fstNm.item(0) != null) {
					valor = fstNm.item(0).getNodeValue();
				}
			}
		}
		return valor;
	}
	
	
	private void parseConsultaSkuVariantesResponse(Document xmlDoc, Context context) {
		logger.debug("Initializing List Variantes");
		List<SkuVariantesResponseLine> skuVariantesLinesList = new ArrayList<SkuVariantesResponseLine>();
		
		// The list and field tag names come from Messages, so they change with configuration
		// rather than code.
		NodeList nodeLst = xmlDoc.getElementsByTagName(Messages.get("liverpool.variantes.sap.sku.list"));
		Element elmnt = (Element) nodeLst.item(0);
		
		if(elmnt!= null){
			nodeLst = elmnt.getChildNodes();
			
			// Child nodes include whitespace text between elements, so only element children
			// become lines. Each line takes the first matching descendant for SKU and description.
			for (int s = 0; s < nodeLst.getLength(); s++) {
				Node fstNode = nodeLst.item(s);
				if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
					SkuVariantesResponseLine responseLine = new SkuVariantesResponseLine();
					Element fstElmnt = (Element) fstNode;
					
					responseLine.setSku(validateValue(fstElmnt.getElementsByTagName(Messages.get("liverpool.variantes.sku.variante"))));
					responseLine.setDescripcion(validateValue(fstElmnt.getElementsByTagName(Messages.get("liverpool.variantes.desc.variante"))));
					skuVariantesLinesList.add(responseLine);
				}
			}
		}
		
		logger.debug(new StringBuffer().append("List Variantes").append(skuVariantesLinesList.size()).toString());
		
		// An empty result stores nothing, so any list already under "variantesList" in this
		// context stays as it was.
		if(skuVariantesLinesList.size() > 0){
			context.put("variantesList", skuVariantesLinesList);
		}
	}
	
	private void parseConsultaClientesResponse(Document xmlDoc, Context context) {
		logger.debug("Initializing List Clientes");
		List<ClientesResponseLine> clientesLinesList = new ArrayList<ClientesResponseLine>();
		
		// Same pattern as the variant list: first container element, one line per element child,
		// tags from Messages.
		NodeList nodeLst = xmlDoc.getElementsByTagName(Messages.get("liverpool.clientes.datos.clientes"));
		Element elmnt = (Element) nodeLst.item(0);
		
		if(elmnt!= null){
			nodeLst = elmnt.getChildNodes();
			
			for (int s = 0; s < nodeLst.getLength(); s++) {
				Node fstNode = nodeLst.item(s);
				if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
					ClientesResponseLine responseLine = new ClientesResponseLine();
					Element fstElmnt = (Element) fstNode;
					
					responseLine.setNombre(validateValue(fstElmnt.getElementsByTagName(Messages.get("liverpool.clientes.nombre"))));
					responseLine.setEmail(validateValue(fstElmnt.getElementsByTagName(Messages.get("liverpool.clientes.email"))));
					responseLine.setIdCliente(validateValue(fstElmnt.getElementsByTagName(Messages.get("liverpool.clientes.idCliente"))));
					
					clientesLinesList.add(responseLine);
				}
			}
		}
		
		logger.debug(new StringBuffer().append("List Clientes").append(clientesLinesList.size()).toString());
		
		// Stored only when at least one client was parsed; otherwise the key is left untouched.
		if(clientesLinesList.size() > 0){
			context.put("clientesList", clientesLinesList);
		}
	}

	private void parseConsultaCodigoPostalResponse(Document xmlDoc, Context context) {
		logger.debug("Initializing List Codigos Postales");
		List<Direccion> emaList = new ArrayList<Direccion>();
		// Unlike the list parsers above, every element with the parent tag is processed, and each
		// one adds a Direccion to the list, even when none of its children match.
		NodeList nodeLst = xmlDoc.getElementsByTagName(Messages.get("liverpool.ema.response.parent"));
	
		for (int i = 0; i < nodeLst.getLength(); i++) {
			Element elmnt = (Element) nodeLst.item(i);
			if(elmnt!= null){
				NodeList nodeLstEma = elmnt.getChildNodes();
				Direccion dirEma = new Direccion();
				EstadoVo estadoCte = null;
				// Only direct children are compared, by exact node name, and a child with no
				// content is skipped. With duplicate tags the last value wins.
				for (int s = 0; s < nodeLstEma.getLength(); s++) {
					Node fstNode = nodeLstEma.item(s);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
						Element fstElmnt = (Element) fstNode;
						if(fstElmnt.getNodeName().equals((Messages.get("liverpool.ema.response.idEdo"))) && fstElmnt.getFirstChild() != null ){
							// The EstadoVo is created only when a state id or state name is
							// present, so an entry without either keeps whatever state object a
							// new Direccion starts with.
							if(estadoCte == null){
								estadoCte = new EstadoVo();
							}
							estadoCte.setIdEstado(fstElmnt.getFirstChild().getNodeValue());
							// The state id is stored both in the EstadoVo and directly on the
							// Direccion.
							dirEma.setIdEstado(fstElmnt.getFirstChild().getNodeValue());	
						}
						if(fstElmnt.getNodeName().equals((Messages.get("liverpool.ema.response.descripcionEdo"))) && fstElmnt.getFirstChild() != null ){
							if(estadoCte == null){
								estadoCte = new EstadoVo();
							}
							estadoCte.setNombreEstado(fstElmnt.getFirstChild().getNodeValue());
						}
						if(fstElmnt.getNodeName().equals((Messages.get("liverpool.ema.response.tipoAsen"))) && fstElmnt.getFirstChild() != null ){
							dirEma.setTipoAsentamiento(fstElmnt.getFirstChild().getNodeValue());
						}
						if(fstElmnt.getNodeName().equals((Messages.get("liverpool.ema.response.descripcionAsen"))) && fstElmnt.getFirstChild() != null ){
							dirEma.setColonia(fstElmnt.getFirstChild().getNodeValue());
						}
						if(fstElmnt.getNodeName().equals((Messages.get("liverpool.ema.response.descripcionMun"))) && fstElmnt.getFirstChild() != null ){
							dirEma.setCiudad(fstElmnt.getFirstChild().getNodeValue());
						}
						if(fstElmnt.getNodeName().equals((Messages.get("liverpool.ema.response.idAsen"))) && fstElmnt.getFirstChild() != null ){
							dirEma.setIdColonia(fstElmnt.getFirstChild().getNodeValue());
						}
						if(fstElmnt.getNodeName().equals((Messages.get("liverpool.ema.response.idMun"))) && fstElmnt.getFirstChild() != null ){
							dirEma.setIdCiudad(fstElmnt.getFirstChild().getNodeValue());
						}
					}
				}
				if(estadoCte != null){
					dirEma.setEstadoVo(estadoCte);
				}
				emaList.add(dirEma);
			}
		}
		
		logger.debug(new StringBuffer().append("List EMA").append(emaList.size()).toString());
		
		// Stored under "emaList" only when at least one parent element was found.
		if(emaList.size() > 0){
			context.put("emaList", emaList);
		}
	}
	
	private void parseConsultaCallesResponse(Document xmlDoc, Context context) {
		logger.debug("Initializing List Calles");
		List<Direccion> callesList = new ArrayList<Direccion>();
		// The tag names here are fixed and unprefixed, and in this non-namespace DOM a tag such as
		// "NS1:Calle" would not match them.
		NodeList nodeLst = xmlDoc.getElementsByTagName("Calle");
		
		for (int i = 0; i < nodeLst.getLength(); i++) {
			Element elmnt = (Element) nodeLst.item(i);
			if(elmnt!= null){
				NodeList nodeLstEma = elmnt.getChildNodes();
				Direccion dirEma = new Direccion();
				// id_calle fills the street id and descripcion the street name. Each Calle element
				// adds one Direccion, even an empty one.
				for (int s = 0; s < nodeLstEma.getLength(); s++) {
					Node fstNode = nodeLstEma.item(s);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
						Element fstElmnt = (Element) fstNode;
						if(fstElmnt.getNodeName().equals("id_calle") && fstElmnt.getFirstChild() != null ){
							dirEma.setIdCalle(fstElmnt.getFirstChild().getNodeValue());
						}
						if(fstElmnt.getNodeName().equals("descripcion") && fstElmnt.getFirstChild() != null ){
							dirEma.setCalle(fstElmnt.getFirstChild().getNodeValue());
						}
					}
				}
				callesList.add(dirEma);
			}
		}
		
		logger.debug(new StringBuffer().append("List calles").append(callesList.size()).toString());
		
		if(callesList.size() > 0){
			context.put("callesList", callesList);
		}
	}
	
	
	/**
	 * Decides whether the order update succeeded and, on success, clears the pending update
	 * request on the ticket's Omnicanal so it is not sent again.
	 */
	private void parseCreaActualizaOVREMResponse(Document xmlDoc, Context context) {
		logger.debug("Initializing parseCreaActualizaOVREMResponse");
		
		String codigoResp = "";
		String dewcResp = "";
		
		NodeList nodeLst = xmlDoc.getElementsByTagName("NS1:Respuesta");
		
		// All Respuesta elements are scanned, so with several of them the last non-empty code and
		// description are the ones kept.
		for (int i = 0; i < nodeLst.getLength(); i++) {
			Element elmnt = (Element) nodeLst.item(i);
			if(elmnt!= null){
				NodeList nodeLstEma = elmnt.getChildNodes();
				for (int j = 0; j < nodeLstEma.getLength(); j++) {
					
					Node fstNode = nodeLstEma.item(j);
					
					// Any child named like this with no child node is skipped, since
					// getFirstChild() returns null.
					if ( fstNode.getNodeName().equals("CodRespuesta") && fstNode.getFirstChild() != null && fstNode.getFirstChild().getNodeValue() != null) {
						codigoResp = fstNode.getFirstChild().getNodeValue();
					}
					if ( fstNode.getNodeName().equals("DescRespuesta") && fstNode.getFirstChild() != null && fstNode.getFirstChild().getNodeValue() != null) {
						dewcResp = fstNode.getFirstChild().getNodeValue();
					}
				}
			}
		}
		
		logger.error(new StringBuffer().append("parseCreaActualizaOVREMResponse-codigoResp:")
				.append(codigoResp).toString());
		if(StringUtils.isNotEmpty(codigoResp)){
			// Both logged expressions short-circuit, so parseInt runs only on numeric codes. A
			// numeric code too long for an int, e.g. "99999999999", still makes parseInt throw a
			// NumberFormatException, which parseResponse logs and rethrows.
			logger.error(new StringBuffer().append("StringUtils.isNumeric(codigoResp):").append(
					StringUtils.isNumeric(codigoResp)).append("  -  Integer.parseInt(codigoResp) != 0:").append(StringUtils.isNumeric(codigoResp) && Integer.parseInt(codigoResp) != 0).append("  -  (!StringUtils.isNumeric(codigoResp) || Integer.parseInt(codigoResp) != 0):").append(!StringUtils.isNumeric(codigoResp) || Integer.parseInt(codigoResp) != 0).toString());
		}
		// Success means a numeric code equal to 0, or an empty code, which is checked first since
		// StringUtils.isNumeric("") is true under commons-lang 2 and parseInt("") would
		// throw. Any other value is logged as a failure and leaves the pending request in place.
		if(StringUtils.isNotEmpty(codigoResp) && (!StringUtils.isNumeric(codigoResp) || Integer.parseInt(codigoResp) != 0) ){
			logger.error(new StringBuffer().append("No se actualizo OVREM : ").append(dewcResp).toString());
		}else{
			OperatorSession session = (OperatorSession) context.get("session");
			TicketLiverpool ticketLiverpool = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
			
			// Both null checks let a missing ticket or Omnicanal pass as a success with nothing to
			// clear.
			if(ticketLiverpool != null && ticketLiverpool.getOmnicanal()!= null){
				ticketLiverpool.getOmnicanal().setCreaActualizaOVREMRequest(null);
			}
		}
		// This debug line runs on the failure branch as well.
		logger.debug(new StringBuffer().append("Se actualizo OVREM : ").append(dewcResp).toString());
	}
	
	
	
	/**
	 * Records the id of a newly created street on the ticket's Omnicanal address. Only direct
	 * children of the reply element named outCalleNueva are examined, so a reply without one
	 * changes nothing.
	 */
	private void parseCrearCalleResponse(Document xmlDoc, Context context, String msg) {
		logger.debug("Initializing parseCrearCalleResponse");
		
		OperatorSession session = (OperatorSession) context.get("session");
		TicketLiverpool ticketLiverpool = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
		
		NodeList nodeLst = xmlDoc.getElementsByTagName("NS1:CrearCalleResponse");
		
		Element elmnt = (Element) nodeLst.item(0);
		if(elmnt!= null){
			nodeLst = elmnt.getChildNodes();
			for (int s = 0; s < nodeLst.getLength(); s++) {
				Node fstNode = nodeLst.item(s);
				if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
					Element fstElmnt = (Element) fstNode;
					if(fstElmnt.getNodeName().equals("outCalleNueva")){
						if (fstElmnt.getFirstChild() != null) {
							// When outCalleNueva has content, the ticket must already carry an
							// Omnicanal, since getOmnicanal() is dereferenced here. An absent
							// address is replaced by a new Direccion.
							Direccion direccion = ticketLiverpool.getOmnicanal().getDireccion();
							if(direccion == null){
								direccion = new Direccion();
							}
							direccion.setIdCalle(fstElmnt.getFirstChild().getNodeValue());
							ticketLiverpool.getOmnicanal().setDireccion(direccion);
							// With a street id returned, the pending address request is cleared on
							// the Omnicanal.
							ticketLiverpool.getOmnicanal().setAltaDireccionRequest(null);
						}else{
							logger.debug(new StringBuffer().append("Error creando calle:").append(msg).toString());
							// An empty outCalleNueva removes "createCalle" from the context, so
							// later steps no longer see that entry.
							context.remove("createCalle");
						}
					}
				}
			}
		}
	}
	
	private void parseBuscarDireccionClienteResponse(Document xmlDoc, Context context) {
		logger.debug("Initializing parseBuscarDireccionClienteResponse");
		List<BuscarDireccionClienteResponseLine> buscarDireccionClientesLinesList = new ArrayList<BuscarDireccionClienteResponseLine>();
		
		// Same list pattern as the client search, with all address tag names taken from Messages;
		// each element child of the first container becomes one line.
		NodeList nodeLst = xmlDoc.getElementsByTagName(Messages.get("liverpool.buscar.direccion.cliente.direcciones"));
		Element elmnt = (Element) nodeLst.item(0);
		
		if(elmnt!= null){
			nodeLst = elmnt.getChildNodes();
			
			for (int s = 0; s < nodeLst.getLength(); s++) {
				Node fstNode = nodeLst.item(s);
				if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
					BuscarDireccionClienteResponseLine responseLine = new BuscarDireccionClienteResponseLine();
					Element fstElmnt = (Element) fstNode;
					responseLine.setiDdireccionCliente(validateValue(fstElmnt.getElementsByTagName(Messages.get("liverpool.buscar.direccion.cliente.iDdireccionCliente"))));
					responseLine.setCalle(validateValue(fstElmnt.getElementsByTagName(Messages.get("liverpool.buscar.direccion.cliente.calle"))));
					responseLine.setNumeroExt(validateValue(fstElmnt.getElementsByTagName(Messages.get("liverpool.buscar.direccion.cliente.numeroExt"))));
					responseLine.setColonia(validateValue(fstElmnt.getElementsByTagName(Messages.get("liverpool.buscar.direccion.cliente.colonia"))));
					responseLine.setEstado(validateValue(fstElmnt.getElementsByTagName(Messages.get("liverpool.buscar.direccion.cliente.estado"))));
					responseLine.setCp(validateValue(fstElmnt.getElementsByTagName(Messages.get("liverpool.buscar.direccion.cliente.cp"))));
					responseLine.setEntreCalle(validateValue(fstElmnt.getElementsByTagName(Messages.get("liverpool.buscar.direccion.cliente.entreCalle"))));
					responseLine.setyCalle(validateValue(fstElmnt.getElementsByTagName(Messages.get("liverpool.buscar.direccion.cliente.yCalle"))));
					responseLine.setNumeroInt(validateValue(fstElmnt.getElementsByTagName(Messages.get("liverpool.buscar.direccion.cliente.numeroInt"))));
					responseLine.setAsentamiento(validateValue(fstElmnt.getElementsByTagName(Messages.get("liverpool.buscar.direccion.cliente.asentamiento"))));
					responseLine.setDelegacion(validateValue(fstElmnt.getElementsByTagName(Messages.get("liverpool.buscar.direccion.cliente.delegacion"))));
					responseLine.setMunicipio(validateValue(fstElmnt.getElementsByTagName(Messages.get("liverpool.buscar.direccion.cliente.municipio"))));
					buscarDireccionClientesLinesList.add(responseLine);
				}
			}
		}
		
		logger.debug(new StringBuffer().append("List Direccion Clientes").append(buscarDireccionClientesLinesList.size()).toString());
		
		// Stored under "direccionClientesList" only when at least one address was parsed.
		if(buscarDireccionClientesLinesList.size() > 0){
			context.put("direccionClientesList", buscarDireccionClientesLinesList);
		}
	}
	
	/**
	 * Applies a create-client-and-address reply to the ticket found under "transaction" in the
	 * context, not the session's ticket. Nothing happens if that ticket, its Omnicanal, or the
	 * record element is missing. Afterwards the same ticket is stored back into both the session
	 * and the context.
	 */
	private void parseCrearClienteResponse(Document xmlDoc, Context context) {
		logger.error("Initializing parseCrearClienteResponse");
		
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		
		if(ticketLiverpool != null){
			Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
			if(omnicanal != null){
				NodeList nodeLst = xmlDoc.getElementsByTagName(Messages.get("liverpool.crear.cliente.record"));
				Element elmnt = (Element) nodeLst.item(0);
				
				if(elmnt!= null){
					nodeLst = elmnt.getChildNodes();
					String idCliente = "";
					String idDireccion = "";
					boolean isError = false;
					String errorMsg = Messages.get("error.SERVICE_CREAR_CLIENTE_ERROR");
					
					for (int s = 0; s < nodeLst.getLength(); s++) {
						Node fstNode = nodeLst.item(s);
						if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
							Element fstElmnt = (Element) fstNode;
							// Only a numeric non-zero code sets isError; a non-numeric code leaves
							// it false. Integer.valueOf throws on a numeric string beyond int
							// range.
							if(fstElmnt.getNodeName().equals((Messages.get("liverpool.crear.cliente.errorCode")))  && fstElmnt.getFirstChild() != null){
								String errorCodeStr = fstElmnt.getFirstChild().getNodeValue();
								if(StringUtils.isNumeric(errorCodeStr)){
									Integer errorCode = Integer.valueOf(errorCodeStr);
									if(errorCode.intValue() != 0){
										isError = true;
									}
								}
								logger.error("Error en respuesta exitosa.");
							}
							if(fstElmnt.getNodeName().equals((Messages.get("liverpool.crear.cliente.errorMessage")))  && fstElmnt.getFirstChild() != null){
								errorMsg = fstElmnt.getFirstChild().getNodeValue();
							}
							if(fstElmnt.getNodeName().equals((Messages.get("liverpool.crear.cliente.id")))  && fstElmnt.getFirstChild() != null){
								idCliente = fstElmnt.getFirstChild().getNodeValue();
							}
							if(fstElmnt.getNodeName().equals((Messages.get("liverpool.crear.cliente.direccion"))) && fstElmnt.getFirstChild() != null){
								idDireccion = fstElmnt.getFirstChild().getNodeValue();
							}
						}
					}
					
					// An error is only logged; the ids below are still written, except that on
					// an error an empty id keeps the existing one.
					if(isError){
						logger.error(new StringBuffer().append("outErrorMessage:").append(errorMsg).toString());
						if(omnicanal != null){
							if(omnicanal.getIdCliente() != null){
								logger.error(new StringBuffer().append("Cliente ya existe:").append(omnicanal.getIdCliente()).toString());
							}
							if(omnicanal.getIdDireccionCliente() != null){
								logger.error(new StringBuffer().append("Direccion cliente ya existe:").append(omnicanal.getIdDireccionCliente()).toString());
							}
						}
					}
					logger.error(new StringBuffer().append("IdDireccion ovram: ").append(idDireccion).toString());
					logger.error(new StringBuffer().append("IdCliente ovram: ").append(idCliente).toString());
					// Example: with an error, idCliente "" and idDireccion "77", the address id
					// becomes "77" while the client id keeps its old value. Without an error, both
					// ids are written even when empty.
					if(!isError || StringUtils.isNotEmpty(idDireccion)){
						omnicanal.setIdDireccionCliente(idDireccion);
					}
					if(!isError || StringUtils.isNotEmpty(idCliente)){
						omnicanal.setIdCliente(idCliente);
					}
					// A pending request is cleared whenever its id came back, whether or not an
					// error code was present.
					if(StringUtils.isNotEmpty(idCliente)){
						omnicanal.setAltaClienteRequest(null);
					}
					if(StringUtils.isNotEmpty(idDireccion)){
						omnicanal.setAltaDireccionRequest(null);
					}
					ticketLiverpool.setOmnicanal(omnicanal);
					// The flag is set whenever the record element was found, error or not.
					ticketLiverpool.setCreateCustomerMkp(true);
					OperatorSession session = (OperatorSession) context.get("session");
					// The session's transaction is replaced with the ticket taken from the
					// context, so both now refer to the same object.
					session.getSerializedTransaction().setTransaction(ticketLiverpool);
					context.put("transaction", ticketLiverpool);
				}
			}
		}
	}

}
