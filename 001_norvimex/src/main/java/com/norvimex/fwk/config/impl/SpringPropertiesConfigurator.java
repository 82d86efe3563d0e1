package com.norvimex.fwk.config.impl;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

import java.io.File;

/**
 * Placeholder configurer of the Spring context that takes its values from one properties file:
 * a file on disk when it exists, else a resource of the classpath.
 */
public class SpringPropertiesConfigurator extends PropertyPlaceholderConfigurer {

	private String propertyFile;

	public String getPropertyFile() {
		return propertyFile;
	}

	public void setPropertyFile(String propertyFile) {
		this.propertyFile = propertyFile;
		// A file on disk wins over a classpath resource with the same name. The check runs when
		// the property is set.
		Resource resource = new File(propertyFile).exists() ? (Resource) new FileSystemResource(propertyFile)
				: new ClassPathResource(propertyFile);
		setLocation(resource);
	}
}
