/*
 * Reads file-access settings from the XML file at fileAccesConfigurationPath into a
 * FilesAccessInformation held in the public fileAccesConfig field. It does not implement
 * IConfigurator and has no getter for the result, so callers read fileAccesConfig directly after
 * calling initialized. A missing file is fatal: initialized logs the error and throws BcException.
 */
package com.norvimex.bridge.liverpool.bcore.helper.configurator;

import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.liverpool.bcore.entities.FileAccessConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.FilesAccessInformation;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class XMLFilesAccessConfigurator {
	private final static Logger logger = Logger.getLogger(XMLFilesAccessConfigurator.class);
	
	private XStream xstream;

	public FilesAccessInformation fileAccesConfig;
	public String fileAccesConfigurationPath;
	
	public void initialized(){
		xstream = new XStream();
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		xstream.registerConverter(new IntConverter());
		xstream.alias("filesAccess", FilesAccessInformation.class);
		xstream.alias("fileAccessConfiguration", FileAccessConfiguration.class);
		// The id of each fileAccessConfiguration element is read from an attribute.
		xstream.useAttributeFor(FileAccessConfiguration.class, "id");
		
		FileInputStream file = null;
		try {
			file = new FileInputStream(fileAccesConfigurationPath);
			fileAccesConfig = (FilesAccessInformation) xstream.fromXML(file);
		} catch (FileNotFoundException e) {
			this.logger.error("Error leyendo configuration: " + e, e);
			// The field is reset to null before throwing, so a failed reload does not leave an
			// earlier result in place.
			fileAccesConfig = null;
			throw new BcException("Error leyendo configuration FileAccess.xml", -1);
		} finally {
			// file is still null when the constructor itself failed, so only a stream that was
			// actually opened gets closed.
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					logger.error("Error cerrando archivo.");
				}
			}
		}
		
	}

	public String getFileAccesConfigurationPath() {
		return fileAccesConfigurationPath;
	}

	public void setFileAccesConfigurationPath(String fileAccesConfigurationPath) {
		this.fileAccesConfigurationPath = fileAccesConfigurationPath;
	}

	
}
