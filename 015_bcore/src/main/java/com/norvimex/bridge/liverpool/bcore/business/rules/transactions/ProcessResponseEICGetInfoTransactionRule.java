/*
 * Turns the raw EIC reply to a transaction-info lookup into an InfoTransaction and, when a ticket
 * is present, attaches it to that ticket and to the operator session. doIt reads the bytes under
 * the context key eicResponseMessage and treats two fixed text bodies as a server failure. It
 * parses the rest as a JSON object, rejects any response code other than 00, and maps each element
 * of the optional transaction array to a TransactionDevProsa. Every JSON key name is resolved
 * through Messages, so the field names come from the resource bundle rather than from this class.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.InfoTransaction;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionDevProsa;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEICGetInfoTransactionRule extends BusinessAbstractRule{

private final Logger logger = Logger.getLogger(this.getClass());
    
    @Override
    protected String doIt(Context context) {
    
        // An earlier step stores the raw reply here; when it is null, all parsing is skipped and
        // the method goes straight to removing the key.
        byte[] eicResponse = (byte[]) context.get("eicResponseMessage");        
     
        if (eicResponse!=null){
            try {    
                // Decoding errors are not handled here; they fall to the generic catch and surface
                // as ERROR_EIC_SERVER_DOWN.
                String response =  new String(eicResponse, "UTF-8");
                logger.error("ResponseBC: " + response);
                // An empty body is not an error here: nothing is parsed, the ticket is left
                // untouched and the method returns normally.
                if (!StringUtils.isEmpty(response)){ 
                    // These two exact bodies, compared after trimming, are plain text rather than
                    // JSON, so they are checked before parsing and reported as the server being
                    // down.
                    if(response.trim().equals("<CODIGO>03</CODIGO>") || 
                       response.trim().equals("ERROR DE SISTEMA")){
                        logger.error("Error servidor");
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
                    } else {
                    JSONParser parser = new JSONParser();
                    // Invalid JSON, or a top-level array instead of an object, throws here and
                    // ends up as ERROR_EIC_SERVER_DOWN through the generic catch.
                    JSONObject jsonObject = (JSONObject) parser.parse(response);                    
                    // A missing key yields the empty string, not null, so the equals check below
                    // cannot throw; a non-string value fails the cast and goes to the generic
                    // catch.
                    String codRespuesta= jsonObject
                            .containsKey(Messages.get("liverpool.dev.prosa.response.codRespuesta"))
                                    ? (String) jsonObject
                                            .get(Messages.get("liverpool.dev.prosa.response.codRespuesta"))
                                    : "";
                    
                    String descRespuesta= jsonObject
                            .containsKey(Messages.get("liverpool.dev.prosa.response.descRespuesta"))
                                    ? (String) jsonObject
                                            .get(Messages.get("liverpool.dev.prosa.response.descRespuesta"))
                                    : "";
                    // Only the exact string 00 passes; a code such as 05, or a missing code (empty
                    // string), raises CICS_MESSAGE_REJECTED with descRespuesta passed as the
                    // message parameter.
                    if(!codRespuesta.equals("00")){
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_MESSAGE_REJECTED, new String[]{descRespuesta});
                    }
                    InfoTransaction infoTransaction = new InfoTransaction();
                    infoTransaction.setCodRespuesta(codRespuesta);
                    infoTransaction.setDescRespuesta(descRespuesta);
                    
                    // The transaction array is optional: when it is absent or JSON null, the
                    // InfoTransaction keeps no detail rows.
                    if (jsonObject.containsKey(Messages.get("liverpool.dev.prosa.response.transaccion")) && 
                            jsonObject.get(Messages.get("liverpool.dev.prosa.response.transaccion"))!=null){
                        JSONArray jsonTransactionArray= (JSONArray) jsonObject.get(Messages.get("liverpool.dev.prosa.response.transaccion"));
                        
                        
                        for (int i = 0; i<jsonTransactionArray.size(); i++){
                           JSONObject jsonTransactionObj= (JSONObject) jsonTransactionArray.get(i); 
                           TransactionDevProsa transaction = new TransactionDevProsa();
                           
                           // Unlike the header fields, a missing detail key leaves the field null
                           // rather than an empty string.
                           transaction.setAutorization(
                              jsonTransactionObj
                                      .containsKey(Messages.get("liverpool.dev.prosa.response.autorizacion"))
                                              ? (String) jsonTransactionObj
                                                      .get(Messages.get("liverpool.dev.prosa.response.autorizacion"))
                                              : null);
                           
                           transaction.setMonto(
                              jsonTransactionObj
                                      .containsKey(Messages.get("liverpool.dev.prosa.response.monto"))
                                              ? (String) jsonTransactionObj
                                                      .get(Messages.get("liverpool.dev.prosa.response.monto"))
                                              : null);
                           
                           transaction.setRrn(
                              jsonTransactionObj
                                      .containsKey(Messages.get("liverpool.dev.prosa.response.rrn"))
                                              ? (String) jsonTransactionObj
                                                      .get(Messages.get("liverpool.dev.prosa.response.rrn"))
                                              : null);
                           
                           transaction.setTarjeta(
                              jsonTransactionObj
                                      .containsKey(Messages.get("liverpool.dev.prosa.response.tarjeta"))
                                              ? (String) jsonTransactionObj
                                                      .get(Messages.get("liverpool.dev.prosa.response.tarjeta"))
                                              : null) ;
                           
                           
                           // Rows are appended in array order; that order is replaced by the sort
                           // below only when a ticket exists.
                           infoTransaction.getTransaction().add(transaction);
                        }
                        
                    }
                    
                    
                    
                    // Without a ticket in the context, the parsed InfoTransaction is built and
                    // then discarded.
                    if (context.get("transaction")!= null) {
                        TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");
                        Object[] listArray = infoTransaction.getTransaction().toArray();
                        // Arrays.sort on Object[] uses natural ordering, so the
                        // TransactionDevProsa elements must be mutually Comparable; otherwise a
                        // ClassCastException reaches the generic catch.
                        Arrays.sort(listArray);
                        // Arrays.asList returns a fixed-size list backed by the array, so later
                        // add or remove calls on this list throw UnsupportedOperationException.
                        infoTransaction.setTransaction((List) Arrays.asList((listArray)));
                        ticketLiverpool.setInfoTransaction(infoTransaction);
                        OperatorSession session = (OperatorSession) context.get("session");
                        // The session's serialized transaction is replaced with the updated
                        // ticket; a session must be in the context whenever a ticket is.
                        session.getSerializedTransaction().setTransaction(ticketLiverpool);
                    }
                }}
                
            } catch (BcBusinessException e) {
                // Business errors raised above, such as the rejection, are logged and rethrown
                // unchanged so their codes survive.
                logger.error("error: " + e ,e);
                throw e;
            } catch (Exception e) {
                logger.error("error: " + e ,e);
                // Every other failure, including parse, cast and encoding errors, is reported as
                // ERROR_EIC_SERVER_DOWN.
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
            }               
           
        }
        
        // This runs only when no exception escaped, including the null and empty cases; on any
        // thrown error the response stays in the context.
        context.remove("eicResponseMessage");

        return null;
    }

}
