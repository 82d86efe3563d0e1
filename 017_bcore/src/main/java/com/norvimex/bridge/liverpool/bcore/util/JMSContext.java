/*
 * Holds, as one lazily built instance per JVM, the Spring JmsTemplate beans and the reply
 * Destination read from an XML context file. The private constructor loads the file once. Every
 * static getter goes through the synchronized getInstance, so the first call to any getter
 * triggers the load. getJmsTemplate maps a message-type string onto one of the five template
 * getters.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import javax.jms.Destination;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.parsing.BeanDefinitionParsingException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.jms.core.JmsTemplate;

/**
 * Variables de contexto para JMS
 */
public class JMSContext {
    private static final Logger logger = Logger.getLogger( JMSContext.class );

    /**
     * Stays null until the first getInstance call; if the constructor throws, it stays null and
     * the next call tries the load again.
     */
    private static JMSContext instance;

    private JmsTemplate jmsTemplateTlog;
    private JmsTemplate jmsTemplateFile;
    private JmsTemplate jmsTemplatePing;
    private JmsTemplate jmsTemplateRestart;
    private JmsTemplate jmsTemplateFileList;

    private Destination replyDestination;

    private JMSContext() {
        try {
        	logger.debug("Initialize JMSContext...");
        	
        	String configPath = "";
            
        	// In test mode the constructor returns before loading anything, so the cached instance
        	// keeps every template and the reply destination null for the life of the JVM.
        	if(System.getProperty("appEnvType", "null").equals("test")) {
            	return;
        	}
        	
            // Retorna el nombre del xml de configuracion de JMS
        	configPath = System.getProperty("jms.conf", "ac-comm-jms.xml");
        	// Retorna el ruta relativa donde se encuentra el xml de configuracion 
        	String bcConfigPath = System.getProperty("bcPath", "");
        	/* Crea un application context con los datos de configuracion del xml, 
        	 * configPath ya contiene el nombre del archivo*/
            ApplicationContext ac = new FileSystemXmlApplicationContext( bcConfigPath + configPath );

            // Mensajes TLOG a esclavos
            jmsTemplateTlog = ac.getBean( "jmsTemplateTlog", JmsTemplate.class );

            // Mensajes de escritura de archivos
            jmsTemplateFile = ac.getBean( "jmsTemplateFile", JmsTemplate.class );

            // Mensajes de PING de servicio
            jmsTemplatePing = ac.getBean( "jmsTemplatePing", JmsTemplate.class );

            // Mensajes de reset del servicio
            jmsTemplateRestart = ac.getBean( "jmsTemplateRestart", JmsTemplate.class );

            // Mensajes FileList
            jmsTemplateFileList = ac.getBean( "jmsTemplateFileList", JmsTemplate.class );

            // Destino del servicio (respuesta)
            replyDestination = ac.getBean( "replyDestination", Destination.class );
        }
        catch ( BeanDefinitionParsingException e ) {
            // Only definition-parsing failures are logged here and rethrown; any other bean error
            // from Spring also leaves the constructor, but without being logged, and in both cases
            // instance is not set.
            logger.error( "JMSContext: "+e,e );
            throw e;
        }
    }

    /**
     * Synchronized so that concurrent first callers build a single instance and load the XML only
     * once.
     */
    public synchronized static JMSContext getInstance() {
        if ( instance == null ) {
            instance = new JMSContext();
        }
        return instance;
    }

    /**
     * Matching is exact and case-sensitive: "fileList" works, "filelist" gives null, and a null
     * messageType throws NullPointerException.
     */
    public static JmsTemplate getJmsTemplate ( String messageType ) {
        if ( messageType.equals( "tlog" ) ) {
            return getJmsTemplateTlog();
        }
        else if ( messageType.equals( "file" ) ) {
            return getJmsTemplateFile();
        }
        else if ( messageType.equals( "ping" ) ) {
            return getJmsTemplatePing();
        }
        else if ( messageType.equals( "restart" ) ) {
            return getJmsTemplateRestart();
        }
        else if ( messageType.equals( "fileList" ) ) {
            return getJmsTemplateFileList();
        }
        else {
            return null;
        }
    }

    public static JmsTemplate getJmsTemplateTlog() {
        return getInstance().jmsTemplateTlog;
    }

    public static JmsTemplate getJmsTemplateFile() {
        return getInstance().jmsTemplateFile;
    }

    public static JmsTemplate getJmsTemplatePing() {
        return getInstance().jmsTemplatePing;
    }

    public static JmsTemplate getJmsTemplateRestart() {
        return getInstance().jmsTemplateRestart;
    }

    public static JmsTemplate getJmsTemplateFileList() {
        return getInstance().jmsTemplateFileList;
    }

    public static Destination getReplyDestination() {
        Destination destination = null;
        try {
            // Errors raised while building the instance, such as the rethrown parsing exception,
            // are caught here, logged and turned into a null result.
            destination = getInstance().replyDestination;
        }
        catch ( Exception e ) {
            logger.error( "JMSContext Destination: "+e,e );
        }

        return destination;
    }

}
