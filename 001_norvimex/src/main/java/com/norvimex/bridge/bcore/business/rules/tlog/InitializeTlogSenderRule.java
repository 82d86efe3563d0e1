/*
 * Starts a single shared tlog file sender for the whole process, unless the tlogSender system
 * property turns it off. The sender's base directory comes from the installationDir property and
 * its URL from the store host and port configuration values, which the urlStore property can
 * override; start is called only after both are set.
 */
package com.norvimex.bridge.bcore.business.rules.tlog;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcoreserver.fileSender.FileSender;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Initializa el TlogSender
 *
 */
public class InitializeTlogSenderRule extends BusinessAbstractRule implements Rule {
    /**
     * Logger class, instance of {@link org.slf4j.Logger}
     */
    private static final Logger logger = LoggerFactory.getLogger( InitializeTlogSenderRule.class );

    /**
     * Default for the tlogSender system property, so the sender is enabled when the property is
     * unset.
     */
    public static final String INICIARPORDEFECTO = "true";
    
    private static final java.lang.String STORE_HOST = "ruleWebservice.host";
    private static final java.lang.String STORE_PORT = "ruleWebservice.port";
	/**
	 * Static, so one sender serves every instance of this rule; a non-null value makes later calls
	 * skip all setup.
	 */
	private static FileSender tlogSender = null;
	
    /**
     * Creates and starts the tlog sender once, unless it is disabled by the "tlogSender"
     * system property or the store host/port configuration is missing. Always returns null.
     * @param   context     the rule context
     * @return  null
     */
    protected String doIt(Context context) {
		if( tlogSender == null ) {
            String tlogSenderOption = System.getProperty("tlogSender", INICIARPORDEFECTO );
            // Only the value false, in any letter case, disables the sender; any other value
            // proceeds.
            if ("false".equalsIgnoreCase(tlogSenderOption)) {
                logger.warn("Tlog Sender se encuentra Desactivado por SystemProperty");
                return null;
            } else {
            	// Assigned before the configuration lookups, so an early return below still leaves
            	// the field set and later calls do not retry.
            	tlogSender = new FileSender();
            	
            	String installationDir = System.getProperty( "installationDir", "" );
            	// Empty or unset gives the relative directory tlog; for example /opt/pos gives
            	// /opt/pos/tlog.
            	if (StringUtils.isEmpty(installationDir))
            		tlogSender.setBaseDir("tlog");
            	else
            		tlogSender.setBaseDir(installationDir + "/tlog");

                IConfigurationValueDAO propValueDao = (IConfigurationValueDAO) DaoFactory.create( IConfigurationValueDAO.class );

                ConfigurationValue configHost = propValueDao.findByPropertiesKey( STORE_HOST );
                if ( configHost == null )  {
                    logger.error( "No se encontro valor para " + STORE_HOST );
                    return null;
                }
                String host = configHost.getNewValue();

                ConfigurationValue configPort = propValueDao.findByPropertiesKey( STORE_PORT );
                if ( configPort == null )  {
                    logger.error( "No se encontro valor para " + STORE_PORT );
                    return null;
                }
                String port = configPort.getNewValue();

                String defaultServer = "http://" + host + ":" + port + "/bridge/";
                tlogSender.setUrl( System.getProperty("urlStore", defaultServer) );

                logger.info("Iniciando Tlog Sender");
                
            	tlogSender.start();
            }	
		}
		
    	return null;
    }

}
