/*
 * Sends a JMS request to a queue looked up through JNDI and waits for the correlated reply, using
 * connection settings loaded from a jmsConfig.properties file. getUrl fills the static settings
 * once, from the directory given by the bcPath system property. The constructor and
 * sendReceiveMessage both call getUrl first, while getDestination only reads whatever is already
 * loaded. sendReceiveMessage then builds a fresh InitialContext, looks up the factory and the
 * request destination, sends the message and blocks up to five seconds for a reply, closing its
 * resources in finally.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSConsumer;
import javax.jms.Message;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Variables de contexto para JMS
 */
public class JMSContextWF {
    private static final Logger logger = Logger.getLogger( JMSContextWF.class );
    
    /** JNDI name of the connection factory. */
    private static String CONNECTION_FACTORY = null;
    
    /** JNDI name of the destination. */
    private static String DESTINATION  = null;
    
    /** JNDI name of the reply destination. **/
    private static String DESTINATION_TO_REPLY = null;

    /** Initial context factory class. */
    private static String CONTEXT_FACTORY = null;

    /** Provider URL. */
    private static String URL = null;
    
    /** JNDI user. */
    private static String USR = null;
    
    /** JNDI password. */
    private static String PSS = null;

    public JMSContextWF() {
    	logger.error("Inicia JMSContextWF...");
    	//Cargar parametros...
    	JMSContextWF.getUrl();
    }
    
    private static void getUrl() { 
    	logger.error("getURL...");
    	 // URL serves as the loaded flag: if the file has no url entry, URL stays null and the
    	 // file is read again on the next call.
    	 if(JMSContextWF.URL == null) {
         	try {
             	String configPath = System.getProperty("jms.conf", "ac-comm-jms.xml");
             	String bcConfigPath = System.getProperty("bcPath", "");
                                  
             	logger.error("configPath: " + configPath);
             	logger.error("bcConfigPath: " + bcConfigPath);
             	
             	// bcPath is used as a plain prefix, so it needs its trailing separator: "/opt/bc/"
             	// gives "/opt/bc/jmsConfig.properties", while "/opt/bc" gives
             	// "/opt/bcjmsConfig.properties".
             	boolean exists = (new File(bcConfigPath + "jmsConfig.properties")).exists();
             	if(!exists) {
                   	throw new Exception("No existe el archivo de configuracion de JMS WF");
             	}
             	
             	FileInputStream fis = null;
                Properties props = new Properties();
             	try {
	                fis = new FileInputStream(bcConfigPath + "jmsConfig.properties");
	                props.load(fis);
             	} finally {
             		if(fis != null) {
             			fis.close();
             		}
             	}
             	
             	JMSContextWF.CONNECTION_FACTORY = props.getProperty("conectionFactory");
             	JMSContextWF.DESTINATION = props.getProperty("destination");
             	JMSContextWF.DESTINATION_TO_REPLY = props.getProperty("destinationToReply");
             	JMSContextWF.CONTEXT_FACTORY = props.getProperty("contextFactory");
             	JMSContextWF.URL = props.getProperty("url");
             	JMSContextWF.USR = props.getProperty("usr");
             	JMSContextWF.PSS = props.getProperty("pss");
             	
             	logger.error("CONNECTION_FACTORY: " + CONNECTION_FACTORY);
             	logger.error("DESTINATION: " + DESTINATION);
             	logger.error("DESTINATION_TO_REPLY: " + DESTINATION_TO_REPLY);
             	logger.error("CONTEXT_FACTORY: " + CONTEXT_FACTORY);
             	logger.error("URL: " + URL);
             	 
         	}catch(Exception ex) {
         		// A missing file or a read error is only logged and leaves the settings null;
         		// later JNDI calls then fail and end in a null result.
         		logger.error("Error al cargar configuracion..." + ex);
         	}
         }
    }
    
    public static Destination getDestination(boolean isReply) {
    	logger.error("Instanciando Destination JMS...");
    	Context ctx = null;
    	Destination destination = null;
    	
    	try {
    		Properties props = new Properties();
    	    // Properties is a Hashtable, so any setting that getUrl left null makes put throw
    	    // NullPointerException; the catch below logs it and the method returns null.
    	    props.put(Context.INITIAL_CONTEXT_FACTORY, CONTEXT_FACTORY);
    	    props.put(Context.PROVIDER_URL, URL);
    	    props.put(Context.SECURITY_PRINCIPAL, USR);
    	    props.put(Context.SECURITY_CREDENTIALS, PSS);
    	    ctx = new InitialContext(props);
    	    // isReply chooses between the reply and the request JNDI name; only the looked-up
    	    // object is returned, and the JNDI context is closed in finally.
    	    if(isReply) {
    	    	destination = (Destination) ctx.lookup(DESTINATION_TO_REPLY);
    	    } else {
    	    	destination = (Destination) ctx.lookup(DESTINATION);
    	    }    	    
    	    
    	}catch(Exception ex) {
    		logger.error("Error instanciando jmsWF...", ex);
    	} finally {
    		if ( ctx != null ) {
                try {
                	ctx.close();
                } catch ( NamingException e ) {
                    // ignore
                }
            }
    	}
    	return destination;
    }

    
    public static Message sendReceiveMessage(BcMessageCreator message) throws Exception {
        logger.error("sendReceive JMS: "+message);
        
        JMSContextWF.getUrl();
        
        // A null agent IP is replaced with an empty string before the message is built; a null
        // message skips this, then fails at createMessage and ends in the null return.
        if(message != null && message.getIpAgent() == null) {
        	message.setIpAgent("");
        }
        
        Context ctx = null;
        javax.jms.JMSContext jmsCtx = null;
        Connection conn = null;
        Session session = null;
        Destination destination = null;
        
        try {
        	Properties props = new Properties();
    	    props.put(Context.INITIAL_CONTEXT_FACTORY, CONTEXT_FACTORY);
    	    props.put(Context.PROVIDER_URL, URL);
    	    props.put(Context.SECURITY_PRINCIPAL, USR);
    	    props.put(Context.SECURITY_CREDENTIALS, PSS);
    	    
    	    ctx = new InitialContext(props);
    	    ConnectionFactory conFact = (ConnectionFactory) ctx.lookup(CONNECTION_FACTORY);
    	    logger.error("Got ConnectionFactory " + CONNECTION_FACTORY);
            destination = (Destination) ctx.lookup(DESTINATION);
            logger.error("Got JMS Endpoint " + DESTINATION);
            
            // Two handles are opened from the same factory: the JMSContext sends and consumes,
            // while the separate Connection and Session are used only to build the message through
            // BcMessageCreator.
            jmsCtx = conFact.createContext(USR, PSS);
            logger.error("Ya se creo el contexto... y vamos a generar la session...");
            conn = conFact.createConnection(	USR, PSS);
            session = conn.createSession();
            Message messageJMS = message.createMessage(session);

            logger.error("Ya se genero la session y vamos a intentar enviar el mensaje...");
            //Metodo de Enviar mensaje...
            jmsCtx.createProducer().send(destination, messageJMS);
            logger.error("Ya se envio el mensaje JMS :)");
            
            //Empieza en Escuchar respuesta (similar a listener)
            String filtro = "JMSCorrelationID = '" + messageJMS.getJMSCorrelationID() + "'";
            logger.error("filtro: " + filtro);
            
            // Listens on the JMSReplyTo destination carried by the built message, and the selector
            // admits only a reply whose correlation ID equals the sent one; for example, ID abc
            // gives the selector JMSCorrelationID = 'abc'.
            JMSConsumer consumer = jmsCtx.createConsumer(messageJMS.getJMSReplyTo(), filtro);
           
            // Espera la respuesta hasta 5 segundos
            Message text = consumer.receive(5000);
            // receive returns null after 5000 ms without a matching reply, and that null is passed
            // back to the caller as the timeout signal.
            if(text == null){
                logger.error("No message Received! Maybe another Consumer listening on the Queue ??");
            } else{
            	logger.error("algoMsg: " + text);
            }
            return text;
        }
        catch (Exception e) {
        	logger.error("Error al levantar JMS :( ..." + e.getMessage(), e);
        	// Any failure in lookup, send or receive is logged and reported as null, the same
        	// result as a timeout.
        	return null;
        } finally {
        	 if ( ctx != null ) {
                 // ctx.close can throw NamingException, which is not caught here and so propagates
                 // out of the method through its throws clause.
                 ctx.close();
             }
             if ( jmsCtx != null ) {
                 jmsCtx.close();
             }
             if ( conn != null ) {
                 conn.close();
             }
             if ( session != null ) {
                 session.close();
             }
        }
    }
    
}
