/*
 * Holds one process-wide Properties object that another component sets later. getProperties
 * blocks, polling every second and ignoring interrupts, until that value is non-null.
 */
package com.norvimex.bridge.liverpool.bcore.helper;

import java.util.Properties;

import org.apache.log4j.Logger;

public class PropertyData {


	// logger
	private static final Logger logger = Logger.getLogger(PropertyData.class);

	private static Properties properties;

	public PropertyData() {
	}

	public static Properties getProperties() {
		while (properties == null) {
			logger.debug("Esperando que inicie Spring JMS.");
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ie) {
				
			}
		}
		return properties;
	}

	public static void setProperties(Properties properties) {
		PropertyData.properties = properties;
	}
}
