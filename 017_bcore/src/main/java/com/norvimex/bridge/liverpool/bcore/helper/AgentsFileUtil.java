/*
 * Reads agent settings from JVM system properties and from a text file. isAgentInstance tells
 * whether the process runs as an agent, and getServerConfig parses the file named by agent.file
 * into server entries. Read failures are logged and return null instead of throwing.
 */
package com.norvimex.bridge.liverpool.bcore.helper;

import com.norvimex.bridge.liverpool.bcore.entities.BridgeCoreServerConfig;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentsFileUtil {

	private static final Logger logger = LoggerFactory
			.getLogger(AgentsFileUtil.class);

	public static boolean isAgentInstance(){

		boolean resp = false;
		
		String agentInstance = System.getProperty("agent.instance", "false");
		
		// Boolean.valueOf gives true only for "true" in any letter case; any other value,
		// including the default, gives false.
		resp = Boolean.valueOf(agentInstance);
		
		return resp;
		
	}
	
	public static ArrayList getServerConfig() {

		FileInputStream fstream = null;
		BufferedReader br = null;

		ArrayList resp = new ArrayList();
		
		String[] response = null;
		try {

			try {
				String strFileAgent = System.getProperty("agent.file", "agent.cfg");
				
				fstream = new FileInputStream(strFileAgent);

				// Get the object of DataInputStream
				DataInputStream in = new DataInputStream(fstream);
				br = new BufferedReader(new InputStreamReader(in));
				String strLine = null;
				try {
					// Each line overwrites response, so only the last line is parsed; if the file
					// ends with an empty line, the result list is empty.
					while ((strLine = br.readLine()) != null) {
						response = strLine.split(",");
					}
				} catch (IOException e) {
					logger.error("Error leyendo registro - e:" + e, e);
					return null;
				}

			} catch (FileNotFoundException e) {
				logger.error("Error leyendo afiliaciones - e:" + e, e);
				return null;
			}
			

		} finally {
			// Runs on the null returns too, closing both the reader chain and the file stream.
			if (br != null) {
				// Close the input stream
				try {
					br.close();
				} catch (IOException e) {
					logger.error("Error br close:" + e, e);
				}
			}

			if (fstream != null) {
				try {
					fstream.close();
				} catch (IOException e) {
					logger.error("Error fstream close:" + e, e);
				}
			}

		}

		BridgeCoreServerConfig bcsc = null;
		
		if (response!=null){

			// Example: "hostA:8080,hostB:9090" gives two entries, each with ip and name set to the
			// host part and port to the text after the colon; pieces without exactly one colon are
			// skipped.
			for (int j2 = 0; j2 < response.length; j2++) {
				String[] tempCfg = response[j2].split(":");
				if(tempCfg.length == 2){
					bcsc = new BridgeCoreServerConfig();
					bcsc.setIp(tempCfg[0]);
					bcsc.setName(tempCfg[0]);
					bcsc.setPort(tempCfg[1]);
					resp.add(bcsc);
				}
				
			}
			
		}
		
		return resp;
	}

}
