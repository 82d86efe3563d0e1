/*
 * Prepares JMS configuration at startup and blocks until each configured server's Spring context
 * loads. doIt fills the jms.conf, agent.file and config.filename system properties from
 * config.path when they are unset, and sets agent.instance and implGsa. Then, for each server from
 * AgentsFileUtil.getServerConfig, replaceConfig writes a per-server copy of the JMS XML and
 * waitForApplicationContext loads it. Servers are handled in list order, so one that never
 * connects holds back all later ones.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.jms;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.BridgeCoreServerConfig;
import com.norvimex.bridge.liverpool.bcore.helper.AgentsFileUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class CreateConfigJMSRule extends BusinessAbstractRule {

    private final Logger logger = Logger.getLogger(getClass());

    protected String doIt(Context ctx) {

    	String configPath = System.getProperty("config.path");
    	logger.error(new StringBuffer().append("configPath:").append(configPath).toString());
		// Each default is config.path followed directly by a file name, so config.path must end
		// with a path separator; an unset config.path yields names starting with null.
		if (StringUtils.isEmpty(System.getProperty("jms.conf"))) {
			System.setProperty("jms.conf", new StringBuffer().append(configPath).append("ac-comm-jms.xml").toString());
		}

		if (StringUtils.isEmpty(System.getProperty("agent.file"))) {
			System.setProperty("agent.file", new StringBuffer().append(configPath).append("agent.cfg").toString());
		}
		
		if (StringUtils.isEmpty(System.getProperty("config.filename"))) {
			System.setProperty("config.filename", new StringBuffer().append(configPath).append("config.cfg").toString());
		}
    	
		String jmsConfigPath = System.getProperty("jms.conf", "src/main/resources/ac-comm-jms.xml");
    	System.setProperty("agent.instance", "true");
		System.setProperty("implGsa", "files");
    	
		ArrayList servers = AgentsFileUtil.getServerConfig();
		logger.info("waitForApplicationContext...");
	    // A server whose copy could not be written is skipped rather than retried.
	    for(int i=0; i < servers.size(); i++){
	    	String tempPath = replaceConfig(jmsConfigPath, servers, i);
	    	if(tempPath != null)
	    		waitForApplicationContext(tempPath);
	    }
	    logger.info("BridgeAgent startup...");
		return null;
	}
    
    /** Writes a copy of the JMS config for server i with its host and port filled in. */
    private String replaceConfig(String configPath, ArrayList servers, int i)  {
    	// The copy sits beside the template with the server index before the extension; for
    	// example, ac-comm-jms.xml becomes ac-comm-jms0.xml for the first server.
    	String newBasePath = configPath.replaceAll(".xml", new StringBuffer().append(i).append(".xml").toString());
		FileInputStream fstream = null;
		FileOutputStream fostream = null;
		BufferedReader br = null;
		try {
			File file = new File (newBasePath);
			if(file.exists() && !file.isDirectory()){
				file.delete();
			}
			fstream = new FileInputStream(configPath);
			fostream = new FileOutputStream(newBasePath);
			DataInputStream in = new DataInputStream(fstream );
			// The template is read with the platform default charset but written out as UTF-8.
			br = new BufferedReader(new InputStreamReader(in));
			String strLine = null;
			try {				
				// Each line gets the server's ip and port in place of the jmsServerLvp and
				// jmsPortLvp placeholders, plus a trailing newline, so the copy always ends with
				// one.
				while ((strLine = br.readLine()) != null) {
					BridgeCoreServerConfig serverConfig = (BridgeCoreServerConfig) servers.get(i);					
					strLine = strLine.replaceAll("jmsServerLvp", serverConfig.getIp());
					strLine = strLine.replaceAll("jmsPortLvp", serverConfig.getPort());
					strLine = new StringBuffer().append(strLine).append("\n").toString();
					fostream.write(strLine.getBytes("UTF-8"));
				}
			}catch(IOException e) {
				logger.error(new StringBuffer().append("Error leyendo registro - e:").append(e).toString(), e);
				return null;
			}
		} catch (FileNotFoundException e) {
			logger.error(new StringBuffer().append("Error leyendo afiliaciones - e:").append(e).toString(), e);
			return null;
			
		}finally {
			if (br != null) {
				try {
					br.close();
				}catch(IOException e) {
					logger.error(new StringBuffer().append("Error br close:").append(e).toString(), e);
				}
			}
			
			if (fstream != null) {
				try {
					fstream.close();
				}catch(IOException e) {
					logger.error(new StringBuffer().append("Error fstream close:").append(e).toString(), e);
				}
			}
			
			if (fostream != null) {
				try {
					fostream.close();
				}catch(IOException e) {
					logger.error(new StringBuffer().append("Error fstream close:").append(e).toString(), e);
				}
			}
		}
		return newBasePath;
	}

	/** Retries loading the context every 10 seconds until it succeeds. */
	public void waitForApplicationContext(String configPath) {
        // Blocks the caller indefinitely. The full stack trace is logged only at debug level, and
        // an interrupt during the sleep is logged while the loop keeps retrying.
        for (;;) {
            try {
                new FileSystemXmlApplicationContext(configPath);
                logger.debug("Exit FileSystemXmlApplicationContext..");
                break;
            } catch (Exception e) {

                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuffer().append("DEBUG: We have problems establishing communication... ").append(e).toString(), e);
                } else {
                    logger.info(new StringBuffer().append("We have problems establishing communication... ").append(e).toString());
                }
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e1) {
                    logger.error(new StringBuffer().append("sleep: ").append(e1).toString(), e1);
                }
            }
        }
    }

}
