/*
 * Builds an AppleCareSchema object graph from an XML file through XStream. The path must be set
 * with setConfiguratorPath before initialize, which sets up the XStream mapping, parses the file
 * and stores the result for getConfig. Before initialize, or when the file does not exist,
 * getConfig returns null.
 */
package com.norvimex.bridge.liverpool.bcore.helper.configurator;

import com.norvimex.bridge.liverpool.bcore.entities.items.AppleCareSchema;
import com.norvimex.bridge.liverpool.bcore.entities.items.Esquema;
import com.norvimex.bridge.liverpool.bcore.entities.items.EsquemaSamsung;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class XMLAppleCareConfigurator implements IConfigurator {

	private Logger logger = Logger.getLogger(XMLAppleCareConfigurator.class);

	private XStream xstream;

	public String configuratorPath;

	public AppleCareSchema appleCareSchema;

	public XMLAppleCareConfigurator() {

	}

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator#initialize()
	 */
	@Override
	public void initialize() {
		xstream = new XStream();
		// Adds only classes under com.norvimex and its subpackages to the types XStream is
		// permitted to deserialize.
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });

		xstream.registerConverter(new IntConverter());
		xstream.alias("apple", AppleCareSchema.class);
		xstream.alias("esquemaApple", Esquema.class);
		xstream.alias("esquemaSamsung", EsquemaSamsung.class);
		// These fields are read from attributes of the esquemaApple element rather than from child
		// elements, as sku in <esquemaApple sku="..."/>.
		xstream.useAttributeFor(Esquema.class, "idEsquema");
		xstream.useAttributeFor(Esquema.class, "descripcion");
		xstream.useAttributeFor(Esquema.class, "costo");
		xstream.useAttributeFor(Esquema.class, "sku");

		xstream.useAttributeFor(EsquemaSamsung.class, "idEsquema");
		xstream.useAttributeFor(EsquemaSamsung.class, "sku");
		xstream.useAttributeFor(EsquemaSamsung.class, "productId");

		FileInputStream fileInput = null;
		try{
			fileInput = new FileInputStream(this.configuratorPath);
			// The cast needs the root element to map to AppleCareSchema, such as an apple root;
			// XStream parse errors are unchecked and reach the caller once finally has closed the
			// stream.
			this.appleCareSchema = (AppleCareSchema) this.xstream.fromXML(fileInput);
		}
		catch(FileNotFoundException e) {
			// A missing file is not logged; it only clears any schema stored by an earlier
			// initialize call.
			this.appleCareSchema = null;
		}
		finally {
			if(fileInput != null) {
				try {
					fileInput.close();
				} catch (IOException e) {
					this.logger.error("Error Cerrando Archivo");
				}
			}
		}
	}

	/**
	 * @return the configuratorPath
	 */
	public String getConfiguratorPath() {

		return configuratorPath;
	}

	/**
	 * @param configuratorPath the configuratorPath to set
	 */
	public void setConfiguratorPath(String configuratorPath) {
		this.configuratorPath = configuratorPath;
	}

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator#getConfig()
	 */
	@Override
	public Object getConfig() {
		return this.appleCareSchema;
	}
}
