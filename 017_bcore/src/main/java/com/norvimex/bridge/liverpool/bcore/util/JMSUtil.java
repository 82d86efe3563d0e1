/*
 * Sends BcMessageCreator requests through JMSContextWF and turns the agent's reply into a
 * ProcessFilesMessage; the file also contains a JVM heap check. sendAndReceiveMessage wraps the
 * blocking send and passes the reply to processResponse. processResponse reads the
 * agentResponseCode property to choose between a data result, an empty result or an exception. The
 * two TLOG senders first set the target agent IP on the message, then throw when a null result
 * comes back. validateFreeMemoryVM is independent of the messaging code.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;
import com.norvimex.bridge.liverpool.bcore.helper.NodeHelper;
import com.norvimex.fwk.util.encode.Base64;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;

/**
 * Utilerias para el envio y recepcion de mensajes JMS
 */
public class JMSUtil {
    private static final Logger logger = Logger.getLogger( JMSUtil.class );

    private final static int maxIntentos = 1;

    /**
     * Returns true whenever any reply arrives within the wait, without reading its response code;
     * timeouts and send errors give false.
     */
    public static boolean sendAndReceiveSimpleMessage ( BcMessageCreator bcMessage ) {
    	boolean regreso = false;
		if(bcMessage != null) {
			logger.error("sendAndReceiveSimpleMessage....");
			logger.error(bcMessage.toString());
		}
        Message msg;
		try {
			msg = JMSContextWF.sendReceiveMessage(bcMessage);
			if(msg != null) {
				regreso = true;
			}
		} catch (Exception ex) {
			logger.error("Error al enviar mensaje JMS 2: ",ex);
		}
        
        return regreso;
    }

    public static ProcessFilesMessage sendAndReceiveMessage (BcMessageCreator bcMessage) {
    	try {
            // Send failures, and exceptions thrown by processResponse that are Exception
            // subclasses, are logged here and returned as null, which callers treat as failure.
            return processResponse( JMSContextWF.sendReceiveMessage( bcMessage ) );
        } catch (Exception ex) {
        	logger.error("Error al enviar mensaje JMS: ",ex);
	    	return null;
        }	
    }


    public static void sendTlogJms(BcMessageCreator bcMessage) {
        logger.error("Contenido TLOG:"+bcMessage.getTlog());

        // NodeHelper receives the message itself to choose the agent index, which is then mapped
        // to the IP the request is addressed to.
        int index = NodeHelper.getInstance().getNextAgentIndex(bcMessage);
        bcMessage.setIpAgent(NodeHelper.getInstance().getAgentIp(index));

        // These null checks only decide whether the detail line is logged; the send goes ahead
        // regardless.
        if(bcMessage != null && bcMessage.getStoreCode() != null && bcMessage.getTerminalCode() != null 
        		&& bcMessage.getTransactionNumber() != null && bcMessage.getTlog() != null) {
        	logger.error("JMS Send Tlog to ["+bcMessage.getIpAgent()+"] " +
        			"JMS Send Tlog StoreCode to ["+bcMessage.getStoreCode()+"] " +
        			"JMS Send Tlog fileName to ["+bcMessage.getFileName()+"] " +
        			"JSM Send Tlog transactionNumber ["+bcMessage.getTransactionNumber()+"] " +
        			"JMS Sent Tlog GsaTlog [ "+bcMessage.getTlog()+"]");
        }
        
        // A null result covers timeouts, error response codes and send failures, and all of them
        // are reported as the same code-2 exception.
        if (sendAndReceiveMessage (bcMessage) == null) {
            throw BcExceptionFactory.create( 2 )
                    .arg( "Tlog JMS send failed" );
        }

    }
    
    public static void sendTlogJmsKiosco (BcMessageCreator bcMessage) {
        logger.error("Contenido TLOG:"+bcMessage.getTlog());
        // A kiosk-specific agent IP for the store takes priority; only when Util returns null does
        // the method fall back to the NodeHelper choice used by sendTlogJms.
        String ipAgentKiosco = Util.getIpAgentKiosco(bcMessage.getStoreCode());
        if(ipAgentKiosco != null) {
        	bcMessage.setIpAgent(ipAgentKiosco);
        } else {
        	int index = NodeHelper.getInstance().getNextAgentIndex(bcMessage);
        	bcMessage.setIpAgent(NodeHelper.getInstance().getAgentIp(index));
        }

        if(bcMessage != null && bcMessage.getStoreCode() != null && bcMessage.getTerminalCode() != null 
        		&& bcMessage.getTransactionNumber() != null && bcMessage.getTlog() != null) {
        	logger.error("JMS Send Tlog to ["+bcMessage.getIpAgent()+"] " +
        			"JMS Send Tlog StoreCode to ["+bcMessage.getStoreCode()+"] " +
        			"JMS Send Tlog fileName to ["+bcMessage.getFileName()+"] " +
        			"JSM Send Tlog transactionNumber ["+bcMessage.getTransactionNumber()+"] " +
        			"JMS Sent Tlog GsaTlog [ "+bcMessage.getTlog()+"]");
        }
        
        // Same failure rule as sendTlogJms: any null result becomes a code-2 exception.
        if (sendAndReceiveMessage (bcMessage) == null) {
            throw BcExceptionFactory.create( 2 )
                    .arg( "Tlog JMS send failed" );
        }

    }

    
    private static ProcessFilesMessage processResponse ( Message msg) {
    	logger.error("processResponse...."+msg);
        try {
            // A null message is the receive timeout from JMSContextWF, and it is reported as a
            // code-0 exception.
            if ( msg == null) {
                // Retorna un error de timeout
            	logger.error("response Null. JMS timeOut");
                throw BcExceptionFactory.create(0)
                        .arg( "Communication Timeout" );
            }
            
            // Codigo de error de respuesta
            int responseCode = msg.getIntProperty( "agentResponseCode" );
            // Code 0 carries data, 11 means success without data, and any other value throws with
            // the whole message as the argument.
            logger.error("responseCode: "+responseCode);
            //Process by responseCode
            if ( responseCode == 0 ) {
            	// OK
            	logger.error("Response code 0");
                ProcessFilesMessage responseFilesMessage = new ProcessFilesMessage();
                // For a MapMessage, the response code, the agentFromRead bytes when present and
                // agentKeyLength are copied; an absent agentFromRead is simply left unset.
                if( msg instanceof MapMessage) {
                	logger.error("is MapMessage..");
	            	// Set The AgentResponseCode
	            	responseFilesMessage.setInt( "agentResponseCode", responseCode );
	                // Set The AgentFromRead
	                byte[] respByte = ((MapMessage)msg).getBytes("agentFromRead");
	                
	                if(respByte != null){
		                logger.error("RespEnServLeng: "+respByte.length);
		                logger.error("RespEnServB64: "+Base64.encodeBytes(respByte));
		                responseFilesMessage.setBytes("agentFromRead", respByte);
	                }
	                // Set The AgentKeyLength
	                responseFilesMessage.setInt( "agentKeyLength", ((MapMessage)msg).getInt("agentKeyLength") );
	                	                
	                return responseFilesMessage;
                } else {
                	// An ObjectMessage contributes its object payload as agentFromRead; any other
                	// message type returns null even with code 0.
                	if(msg instanceof ObjectMessage) {
                		logger.error("IsObjectMessage...");
                    	responseFilesMessage.setInt("agentResponseCode", responseCode);
                    	responseFilesMessage.set("agentFromRead", ((ObjectMessage) msg).getObject());
                    	return responseFilesMessage;
                    }
                	return null;
                }		                
            }
            else if ( responseCode == 11 ) {
            	// 11: respuesta sin datos
            	logger.error("Response code 11");
            	ProcessFilesMessage responseFilesMessage = new ProcessFilesMessage();
            	responseFilesMessage.setInt( "agentResponseCode", responseCode );
                // Code 11 stores a zero-length array, so agentFromRead is present but empty.
                byte[] fromRead = new byte[0];
                responseFilesMessage.setBytes( "agentFromRead", fromRead );
            	
            	return responseFilesMessage;
            }
            else {
                // Cualquier otro codigo es error del servicio
                logger.error("JMS responseCode:"+responseCode);
                throw BcExceptionFactory.create( 2 )
                        .arg( msg );
            }
        }
        catch ( JMSException e ) {
            logger.error("JMS Error:"+e,e);
            // JMS read errors, such as an unreadable property, are wrapped as code 2 with the
            // cause attached.
            throw BcExceptionFactory.create(2, e);
        }

    }
    
    public static boolean validateFreeMemoryVM(){
    	
    	/**
        freeMemory(): Returns the amount of free memory in the Java Virtual Machine.
        totalMemory(): Returns the total amount of memory in the Java virtual machine.
        maxMemory(): Returns the maximum amount of memory that the Java virtual machine will attempt to use.

        The memory used by the JVM is totalMemory() - freeMemory().
         **/

        // Free memory of the heap in MB
        double freeMemory = getMegaBytes(Runtime.getRuntime().freeMemory());
        // Current size of the heap in MB
        double totalMemory = getMegaBytes(Runtime.getRuntime().totalMemory());
        // Maximum memory the JVM will attempt to use, in MB
        double maxMemory = getMegaBytes(Runtime.getRuntime().maxMemory());

        logger.debug("processPingService");

        StringBuffer out = new StringBuffer();
        out.append("UsedAllocatedMemory: ").append(Math.round(totalMemory - freeMemory)).append("MB");
        out.append('\t');
        out.append("FreeAllocatedMemory: ").append(Math.round(freeMemory)).append("MB");
        out.append('\t');
        out.append("TotalMemoryAllocated: ").append(Math.round(totalMemory)).append("MB");
        out.append('\t');
        out.append("MaxMemoryAvailableToJVM: ").append(Math.round(maxMemory)).append("MB");
        out.append('\t');
        // The first percentage is free memory as a share of the committed heap, the next is the
        // committed heap as a share of max: free 256 of total 512 gives 50%, and total 512 of max
        // 1024 gives 50%.
        out.append("FreeAllocatedMemory: ").append(Math.round((freeMemory / totalMemory) * 100)).append("%");
        out.append('\t');
        out.append("AvailableMemoryAllocated: ").append(Math.round((totalMemory / maxMemory) * 100)).append("%");
        out.append('\t');

        boolean memoryUsedExeceded = false;
        // The alert threshold is 90% of maxMemory, compared with used heap rather than committed
        // heap: with max 1024 MB, total 950 MB and free 20 MB, used is 930, which exceeds 921.6,
        // so the method returns true.
        double memoryMax = (maxMemory * (double)90)/(double)100;
        double maxMemoryUsed = (totalMemory - freeMemory);

        new JSONObject();
        logger.debug("maxMemoryUsed: " + maxMemoryUsed + " memoryMax: " + memoryMax);

        logger.debug("JVM Memory Status: " + out.toString());
        // Alerta cuando la memoria usada supera el 90% del maximo
        if(maxMemoryUsed > memoryMax){
            memoryUsedExeceded = true;
            logger.fatal("JVM Fatal Memory Status: " + out.toString());
        }

        return memoryUsedExeceded;
    }
    
    /**
     * Divides twice by 1024 in floating point, so 1048576 bytes gives 1.0 and 1572864 gives 1.5.
     */
    public static double getMegaBytes( long bytes ) {
        return ((bytes / 1024.0) / 1024.0);
    }
}
