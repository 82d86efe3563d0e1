/*
 * Reads a balance-inquiry reply from the context and publishes its figures as context entries. The
 * reply bytes are decoded, translated and parsed. Inside the liv:TSCCRE03Response element, a text
 * node holds a second XML document; its root attributes give five decimal amounts, a string under
 * flp, and optional ssa and cashAvailable values. A reply that is exactly <CODIGO>03</CODIGO> ends
 * the rule quietly with no figures. A reply lacking the expected element, or any parsing or lookup
 * failure, ends in CICS_MESSAGE_REJECTED. When cardPaymentResponseDto is present, its account name
 * is copied before any parsing.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.webServices.client.SimpleWSResponseTranslator;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Procesa la respuesta del web service de consulta de saldo y deja los
 * saldos recibidos en el contexto.
 */
public class ProcessResponseConsultaSaldoRule extends
                BusinessAbstractRule {
                
                public static final Logger logger = Logger
                                                .getLogger(ProcessResponseConsultaSaldoRule.class);
                
                /**
                 * Prefix for the Messages key that names the cash-available attribute, giving
                 * liverpool.consulta.saldo.response.cashAvailable. All other attribute names are
                 * fixed in the code.
                 */
                private static final String prefixConsultaSaldoResp = "liverpool.consulta.saldo.response.";
                
                /**
                * Método doIt
                *
                * @param context
                *	@see com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule#doIt(com.norvimex.bridge.bcore.core.Context)
                */
                @SuppressWarnings("unchecked")
                @Override
                protected String doIt(Context context) {
                                
                                logger.debug("Inicia proceso de respuesta de ws para consulta de saldo.");
                                byte[] eicResponse = (byte[]) context
                                                                .get("eicResponseMessage");
                                
                                // With no reply the rule does nothing and returns null, and the
                                // account name below is not set either.
                                if (eicResponse != null) {
                                	
                                    Document xmlDoc;
                                    DocumentBuilderFactory dbf = DocumentBuilderFactory
                                                    .newInstance();
                                    String operation = null;
                                    
                                    // Runs before the try, so the account name is published even
                                    // when the reply is the quiet 03 case or fails to parse. A
                                    // value of another type here throws ClassCastException outside
                                    // the handler.
                                    if(context.get("cardPaymentResponseDto")!=null){
                                        InputMessageLiverpoolDTO dto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
                                        context.put("accountName", dto.getNombre());
                                    }

                                                
                                                try {
                                                                
                                                                SimpleWSResponseTranslator simplreTrans = new SimpleWSResponseTranslator();
                                                                String responseStr = new String(eicResponse);
                                                                
                                                                // The reply is cleared before anything else, so it
                                                                // is gone from the context on every later path,
                                                                // including failures.
                                                                context.remove("eicResponseMessage");
                                                                
                                                                // Uses the same exact match after trimming as the
                                                                // key-loading rule, but here the rule returns null
                                                                // without storing any balance instead of throwing.
                                                                if (!StringUtils.isEmpty(responseStr) && responseStr.trim().equals("<CODIGO>03</CODIGO>")){
                                                        	        return null;
                                                        	}else{
                                                                responseStr = simplreTrans.translate(
                                                                		responseStr).toString();
                                                                				
                                                                // No se procesan DTD ni entidades externas en la respuesta
                                                                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                                                                // This factory, with doctype declarations
                                                                // disallowed, also builds the parser for the inner
                                                                // document below.
                                                                DocumentBuilder db = dbf.newDocumentBuilder();
                                                                
                                                                xmlDoc = db.parse(new InputSource(new StringReader(
                                                                                responseStr)));
                                                                
                                                                xmlDoc.getDocumentElement().normalize();
                                                                
                                                                Node root = xmlDoc.getDocumentElement();
                                                                
                                                                if (root.getNodeType() == Node.ELEMENT_NODE) {
                                                                                operation = root.getNodeName();
                                                                }
                                                                if (operation !=null){
                                                                	
                                                                	           
                                                                	Document xmlDocDos;
                                                                	
                                                                	// The default factory is not namespace aware, so the
                                                                	// tag is matched by its literal qualified name. A
                                                                	// reply using a different prefix finds nothing and
                                                                	// falls through to the rejection after the catch.
                                                                	NodeList nodeLst = xmlDoc.getElementsByTagName("liv:TSCCRE03Response");
                                                                	Element elmnt =  (Element)  nodeLst.item(0);	
                                                                	// A null element skips directly to the rejection
                                                                	// that follows the try.
                                                                	if(elmnt!=null){
                                                                		// The inner payload is taken from the first child's
                                                                		// first child. If the first child is a whitespace
                                                                		// text node, firstData is null and the next line
                                                                		// throws, which ends in CICS_MESSAGE_REJECTED.
                                                                		Node fstNode =  elmnt.getFirstChild();
                                                                		Node firstData =  fstNode.getFirstChild();

                                                                		// The node value is the unescaped text, so an inner
                                                                		// document sent as escaped XML parses here as real
                                                                		// markup. For example, a value of <r sa="100.00"
                                                                		// .../> yields a root carrying attribute sa.
                                                                		DocumentBuilder dbDos = dbf.newDocumentBuilder();
                                                                		xmlDocDos = dbDos.parse(new InputSource(new StringReader(
                                                                				firstData.getNodeValue())));

                                                                		xmlDocDos.getDocumentElement().normalize();

                                                                		// getFirstChild is the inner document's root element
                                                                		// only when no comment or processing instruction
                                                                		// comes before it. Otherwise getAttributes returns
                                                                		// null and the reads below throw.
                                                                		Node root_node = xmlDocDos.getFirstChild();

                                                                		NamedNodeMap map = root_node.getAttributes();
                                                                		
                                                                		//informacion de saldos....
                                                                		Node saldo = map.getNamedItem("sa");
                                                                		// sa, sv, pm_sinrefin, pm_conrefin and pmni are
                                                                		// required. A missing one makes getNamedItem return
                                                                		// null, the call throws, and the whole inquiry is
                                                                		// rejected, while any entries already put stay in
                                                                		// the context.
                                                                		context.put("sa",new DecimalNumber(saldo.getNodeValue()));
                                                                		Node saldoVencido = map.getNamedItem("sv");
                                                                		context.put("sv",new DecimalNumber(saldoVencido.getNodeValue()));
                                                                		Node pagoSinRefin = map.getNamedItem("pm_sinrefin");
                                                                		context.put("pm_sinrefin",new DecimalNumber(pagoSinRefin.getNodeValue()));
                                                                		Node pagoMinimo = map.getNamedItem("pm_conrefin");
                                                                		context.put("pm_conrefin",new DecimalNumber(pagoMinimo.getNodeValue()));
                                                                		Node pagoMinimoSI = map.getNamedItem("pmni");
                                                                		context.put("pmni",new DecimalNumber(pagoMinimoSI.getNodeValue()));
                                                                		Node statusSaldo = map.getNamedItem("ssa");		
                                                                		// ssa is optional and is stored as a plain string
                                                                		// only when present.
                                                                		if(statusSaldo!=null && statusSaldo.getNodeValue()!=null ){                                                                
                                                                			context.put("ssa",statusSaldo.getNodeValue());
                                                                		}
                                                                		Node fechaLimitePago = map.getNamedItem("flp");
                                                                		// flp is required but is stored as the raw string,
                                                                		// with no date parsing.
                                                                		context.put("flp",fechaLimitePago.getNodeValue());                                                          
                                                                                                                                                                                                                      
                                                                		
                                                                		                                                                                                                                
                                                                		// This attribute's name comes from Messages. When it
                                                                		// is absent, no cashAvailable entry is written and
                                                                		// any earlier entry under that key is left as is.
                                                                		Node cashAvailable = map.getNamedItem(Messages.get(prefixConsultaSaldoResp+"cashAvailable"));
                                                                        if(cashAvailable!=null && cashAvailable.getNodeValue()!=null ){
                                                                           context.put("cashAvailable",new DecimalNumber(cashAvailable.getNodeValue()));
                                                                        }	
                                                                        // This return is the only path that ends with
                                                                        // balances published.
                                                                        return null;
                                                                }
                                                                

                                                                
                                                                }
                                                                
                                                	}//else                                                                
                                                	
                                                } 
                                                catch (Exception e) {
                                                                // Every exception in the try, from parser setup to a
                                                                // missing attribute, becomes CICS_MESSAGE_REJECTED
                                                                // with the error.EIC_COMMUNICATION_ERROR message.
                                                                // The cause is kept only in the log.
                                                                logger.error("Error parsing XML request!Ex"+e,e);
                                                                ArrayList resp = new ArrayList();
                                                                resp.add(Messages
                                                                                                .get("error.EIC_COMMUNICATION_ERROR"));
                                                                throw BcBusinessExceptionFactory
                                                                                                .create(
                                                                                                                                ErrorCodesLiverpool.CICS_MESSAGE_REJECTED,
                                                                                                                                resp.toArray());
                                                
                                                }
                                                
                                                // La respuesta no trae los datos de saldo esperados
                                                ArrayList resp = new ArrayList();
                                                // Reached when the root name is unset or no
                                                // liv:TSCCRE03Response element exists. It throws the
                                                // same code and message as the catch, so callers
                                                // cannot tell the two cases apart.
                                                resp.add(Messages
                                                                                .get("error.EIC_COMMUNICATION_ERROR"));
                                                throw BcBusinessExceptionFactory
                                                                                .create(
                                                                                                                ErrorCodesLiverpool.CICS_MESSAGE_REJECTED,
                                                                                                                resp.toArray());
                                                
                                }
                                
                                // Only reached when no reply bytes were in the context.
                                return null;
                }

				
}
