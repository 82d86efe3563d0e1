// Stand-in for the promotion-engine library's configuration: the settings read from a map and
// its rules, kept by name.
package ar.com.retailsolutions.common.configuration;

import java.util.Properties;

public class Configuration {

	private final Properties properties = new Properties();

	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	public void setProperty(String name, String value) {
		properties.setProperty(name, value);
	}
}
