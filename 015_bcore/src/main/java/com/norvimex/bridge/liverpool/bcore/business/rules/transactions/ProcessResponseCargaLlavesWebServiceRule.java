/*
 * Turns the raw reply of the key-loading web service into a single key string in the context. The
 * reply bytes under eicResponseMessage are decoded, passed through SimpleWSResponseTranslator and
 * parsed as XML. A codigo of "00" counts as success; the isLoadingSessionKeys flag then picks
 * whether the session or the master key text is stored under tokenEx. A bare <CODIGO>03</CODIGO>
 * reply, a non-"00" codigo and any parsing or lookup failure each end in a BcBusinessException,
 * each with its own error code. The reply is removed from the context only when the rule finishes
 * without throwing.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.webServices.client.SimpleWSResponseTranslator;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Procesa la respuesta del web service de carga de llaves (maestra o de sesión)
 * y deja la llave recibida en el contexto como "tokenEx".
 */
public class ProcessResponseCargaLlavesWebServiceRule extends
                BusinessAbstractRule {
                
                public static final Logger logger = Logger
                                                .getLogger(ProcessResponseCargaLlavesWebServiceRule.class);
                
                /**
                 * Key prefix for Messages lookups of the reply's tag names. Appending a field
                 * gives, for example, liverpool.cdp.getCargaLavesWS.response.codigo, and the
                 * bundle value for that key is the tag searched for. The tag names can therefore
                 * change through the messages resource without touching this class.
                 */
                private static final String prefixCargaLavesWSResp = "liverpool.cdp.getCargaLavesWS.response.";
                
                /**
                * Método doIt
                *
                * @param context
                *	@see com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule#doIt(com.norvimex.bridge.bcore.core.Context)
                */
                @SuppressWarnings("unchecked")
                @Override
                protected String doIt(Context context) {
                                
                                logger.debug("Inicia proceso de respuesta de ws para Carga de llaves.");
                                // The reply must be a byte array. When it is absent, all parsing
                                // is skipped and the rule only clears the key and returns null.
                                byte[] eicResponse = (byte[]) context
                                                                .get("eicResponseMessage");
                                
                                if (eicResponse != null) {
                                                // This cast sits outside the try, so a transaction
                                                // of another type fails with ClassCastException
                                                // rather than with one of the error codes mapped
                                                // below.
                                                TicketLiverpool ticket = (TicketLiverpool) context
                                                                                .get("transaction");
                                                Document xmlDoc;
                                                // A single factory serves the parse below. The
                                                // doctype feature must be set on it before
                                                // newDocumentBuilder is called, because a builder
                                                // takes the factory's settings at creation.
                                                DocumentBuilderFactory dbf = DocumentBuilderFactory
                                                                                .newInstance();
                                                String operation =null;
                                                
                                                try {
                                                                
                                                                SimpleWSResponseTranslator simplreTrans = new SimpleWSResponseTranslator();
                                                                // Decoded with the platform default charset. Only
                                                                // the reply's length is logged, not its content.
                                                                String responseStr = new String(eicResponse);
                                                                logger.error("Response WS Carga de llaves recibida, longitud : "+ responseStr.length());
                                                                String ordenVta = null;
                                                                // The trimmed reply must equal this element exactly.
                                                                // A longer message that merely contains it goes on
                                                                // to normal parsing instead.
                                                                if (!StringUtils.isEmpty(responseStr) && responseStr.trim().equals("<CODIGO>03</CODIGO>")){
                                                                	ArrayList resp = new ArrayList();
                                                                	// The error arguments are the numeric code followed
                                                                	// by a localized message, handed to the factory as
                                                                	// an Object array.
                                                                	resp.add(new Integer(11013));
                                                        	        resp.add(Messages.get("error.ERROR_EIC_SERVER_DOWN_OV"));
                                                        	        throw BcBusinessExceptionFactory
                                                                    .create(
                                                                                    ErrorCodesLiverpool.CICS_ERROR_RESPONSE,
                                                                                    resp.toArray()
                                                                                    );
                                                        	}else{
                                                                // From here on, the text parsed is the translator's
                                                                // output turned back into a String, not the bytes as
                                                                // received.
                                                                responseStr = simplreTrans.translate(
                                                                                responseStr).toString();
                                                                // No se procesan DTD ni entidades externas en la respuesta
                                                                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                                                                DocumentBuilder db = dbf.newDocumentBuilder();
                                                                
                                                                // A malformed reply makes parse throw, and the
                                                                // generic catch below turns that into
                                                                // CICS_MESSAGE_REJECTED.
                                                                xmlDoc = db.parse(new InputSource(new StringReader(
                                                                                responseStr)));
                                                                
                                                                // normalize merges adjacent text nodes, so each
                                                                // getTextContent call below returns its value as one
                                                                // string.
                                                                xmlDoc.getDocumentElement().normalize();
                                                                
                                                                Node root = xmlDoc.getDocumentElement();
                                                                
                                                                // operation holds the root element's name and gates
                                                                // all further work. If it stays null, nothing is
                                                                // stored and the rule returns normally.
                                                                if (root.getNodeType() == Node.ELEMENT_NODE) {
                                                                                operation = root.getNodeName();
                                                                }
                                                                if (operation !=null){
                                                                	// Success means the first codigo element's text is
                                                                	// exactly "00". Surrounding whitespace or any other
                                                                	// value, say "05", takes the error path. A missing
                                                                	// codigo tag makes item(0) null, and the resulting
                                                                	// NullPointerException ends in
                                                                	// CICS_MESSAGE_REJECTED.
                                                                	boolean isError = !xmlDoc
                                                                	.getElementsByTagName(Messages.get(prefixCargaLavesWSResp+"codigo"))
                                                                    .item(0).getTextContent().equals("00");
                                                                
                                                                	// Read before the branch because it also labels the
                                                                	// key type in the error log.
                                                                	boolean isCargaLlaveSesion = context.getBool("isLoadingSessionKeys");
                                                                	if(isError){
                                                                		// Each diagnostic field is read through item(0). If
                                                                		// descripcion or fuenteDelError is missing, the
                                                                		// NullPointerException replaces the intended error
                                                                		// code with CICS_MESSAGE_REJECTED.
                                                                		logger.error("tipoLlave : "+((isCargaLlaveSesion ) ?"Session":"Maestra"));
                                                                		logger.error("codigo : "+xmlDoc.getElementsByTagName(Messages.get(prefixCargaLavesWSResp+"codigo")).item(0).getTextContent());                                                              
                                                                		logger.error("descripcion : "+xmlDoc.getElementsByTagName(Messages.get(prefixCargaLavesWSResp+"descripcion")).item(0).getTextContent());
                                                                		logger.error("fuenteDelError : "+xmlDoc.getElementsByTagName(Messages.get(prefixCargaLavesWSResp+"fuenteDelError")).item(0).getTextContent());
                                                                		
                                                                		
                                                                		// Thrown only after all four lines are logged. It
                                                                		// carries no arguments, so the reply's details
                                                                		// survive only in the log.
                                                                		throw BcBusinessExceptionFactory
                                                                		.create(ErrorCodesLiverpool.CARGA_LLAVES_WEB_SERVICE_ERROR_RESPONSE);	
                                                                		
                                                                	}else{
                                                                		if (isCargaLlaveSesion){
                                                                			// kcv, the key and transactionId are each read with
                                                                			// item(0), so all three tags must be present or the
                                                                			// lookup throws and the reply is rejected.
                                                                			Map datosWSCargaLlaveSession = new LinkedHashMap();
                                                                			datosWSCargaLlaveSession.put("kcv"
                                                                							,xmlDoc.getElementsByTagName(Messages.get(prefixCargaLavesWSResp+"kcv")).item(0).getTextContent());
                                                                			datosWSCargaLlaveSession.put("llaveDeSesionTPV"
                                                                							,xmlDoc.getElementsByTagName(Messages.get(prefixCargaLavesWSResp+"llaveDeSesionTPV")).item(0).getTextContent());
                                                                			datosWSCargaLlaveSession.put("transactionId"
                                                                							,xmlDoc.getElementsByTagName(Messages.get(prefixCargaLavesWSResp+"transactionId")).item(0).getTextContent());
                                                                			
                                                                			// Read again from the same tag, so this value
                                                                			// matches the map entry above: the first
                                                                			// llaveDeSesionTPV element's text.
                                                                			String llaveDeSesionTPV =  xmlDoc.getElementsByTagName(Messages.get(prefixCargaLavesWSResp+"llaveDeSesionTPV")).item(0).getTextContent();
                                                                			logger.error("llaveDeSesionTPV recibida");
                                                                			// Session and master keys share the tokenEx slot, so
                                                                			// whichever load ran last decides its value. The log
                                                                			// line above records that a key arrived but not the
                                                                			// key itself.
                                                                			context.put("tokenEx", llaveDeSesionTPV);
                                                                		}
                                                                		else{
                                                                			
                                                                			Map datosWSCargaLlaveMaestra = new LinkedHashMap();
                                                                			datosWSCargaLlaveMaestra.put("kcv"
                                                                							,xmlDoc.getElementsByTagName(Messages.get(prefixCargaLavesWSResp+"kcv")).item(0).getTextContent());
                                                                			datosWSCargaLlaveMaestra.put("llaveMaestraTPV"
                                                                							,xmlDoc.getElementsByTagName(Messages.get(prefixCargaLavesWSResp+"llaveMaestraTPV")).item(0).getTextContent());
                                                                			datosWSCargaLlaveMaestra.put("transactionId"
                                                                							,xmlDoc.getElementsByTagName(Messages.get(prefixCargaLavesWSResp+"transactionId")).item(0).getTextContent());
                                                                			
                                                                			
                                                                			// Same lookup pattern as the session branch, using
                                                                			// the llaveMaestraTPV tag. A reply without kcv, this
                                                                			// tag or transactionId throws and is rejected.
                                                                			String llaveMaestraTPV =  xmlDoc.getElementsByTagName(Messages.get(prefixCargaLavesWSResp+"llaveMaestraTPV")).item(0).getTextContent();
                                                                			logger.error("llaveMaestraTPV recibida");
                                                                			context.put("tokenEx", llaveMaestraTPV);
                                                                		}                                                                                               	
                                                                	}                                                                
                                                                }
                                                	}//else                    
                                                                
                                                } catch (BcBusinessException be){
                                                                // A BcBusinessException is logged and rethrown
                                                                // unchanged, so it keeps its own error code instead
                                                                // of reaching the generic handler.
                                                                logger.error("Errorrequest",be);
                                                                throw be;
                                                }
                                                catch (Exception e) {
                                                                // Every other failure ends here, including parser
                                                                // configuration errors, malformed XML and missing
                                                                // tags. Each becomes CICS_MESSAGE_REJECTED with the
                                                                // liverpool.error.servicio.orden message, and the
                                                                // original exception survives only in the log.
                                                                logger.error("Error parsing XML request!Ex",e);
                                                                ArrayList resp = new ArrayList();
                                                                resp.add(Messages
                                                                                                .get("liverpool.error.servicio.orden"));
                                                                throw BcBusinessExceptionFactory
                                                                                                .create(
                                                                                                                                ErrorCodesLiverpool.CICS_MESSAGE_REJECTED,
                                                                                                                                resp.toArray());
                                                
                                                }
                                                
                                }
                                // Reached after a normal finish or when no reply was present. If
                                // any exception was thrown, the reply stays in the context.
                                context.remove("eicResponseMessage");
                                return null;
                }
}
