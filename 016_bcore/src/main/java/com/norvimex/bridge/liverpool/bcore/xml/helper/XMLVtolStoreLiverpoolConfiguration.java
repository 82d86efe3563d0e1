/*
 * Loads the VTOL store configuration from an XML file into a VtolStore, then picks which terminal
 * entry applies to a given terminal number. initialize must run first: it builds the XStream
 * mapping and fills the vtolStore field. configureObjects reads that field and records the chosen
 * terminal index on it. getVtolStore and getConfig both return that same object.
 */
package com.norvimex.bridge.liverpool.bcore.xml.helper;

import com.norvimex.bridge.liverpool.bcore.entities.configuration.IntegerRange;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.norvimex.bridge.liverpool.bcore.xml.config.EvenTerminalVtolStore;
import com.norvimex.bridge.liverpool.bcore.xml.config.OddTerminalVtolStore;
import com.norvimex.bridge.liverpool.bcore.xml.config.TerminalVtolStore;
import com.norvimex.bridge.liverpool.bcore.xml.config.VtolStore;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * @see com.norvimex.bridge.liverpool.bcore.xml.config.VtolStore
 */
public class XMLVtolStoreLiverpoolConfiguration implements IConfigurator {

	public static final Logger logger = Logger.getLogger(XMLVtolStoreLiverpoolConfiguration.class);
	private XStream xstream;
	private VtolStore vtolStore;
	private String configuratorPath;

	/**
	 * @see IConfigurator#initialize()
	 */
	public void initialize() {

		// The file name comes from the VTOL_STORE file-access entry; it is prefixed with the
		// bcPath system property, or used as given when that property is unset.
		String fileName = FilesAccessHelper.getInstance().getFileAccessConfig("VTOL_STORE").getName();
		configuratorPath = System.getProperty("bcPath", "") + fileName;

		xstream = new XStream();
		// XStream only instantiates types it is allowed to; this permits every class under the
		// com.norvimex packages, which covers the store classes aliased below.
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });

		xstream.registerConverter(new IntConverter());

		xstream.alias("vtolStore", VtolStore.class);
		xstream.alias("terminal", TerminalVtolStore.class);
		xstream.alias("evenTerminal", EvenTerminalVtolStore.class);
		xstream.alias("oddTerminal", OddTerminalVtolStore.class);

		// id and idClones are read as XML attributes of the terminal element rather than as child
		// elements.
		xstream.useAttributeFor(TerminalVtolStore.class, "id");
		xstream.useAttributeFor(TerminalVtolStore.class, "idClones");

		FileInputStream file = null;
		try {
			file = new FileInputStream(configuratorPath);

			// Only a missing file is caught; an unchecked parse error from fromXML reaches the
			// caller after finally closes the stream.
			VtolStore vtolStore = (VtolStore)xstream.fromXML(file);
			setVtolStore(vtolStore);
		} catch (FileNotFoundException e) {
			logger.error("Error obteniendo configuración VtolStore - " + e, e);
			setVtolStore(null);
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					logger.error("Error cerrando archivo.");
				}
			}
		}
	}

	/**
	 * Configura los objetos que se deben procesar para una determinada terminal
	 */
	public void configureObjects(Integer idTerminal) {

		// Runs only while no index has been chosen, so once a terminal is resolved later calls
		// change nothing; a failed lookup leaves the index null and is retried on the next call.
		if (vtolStore != null  && vtolStore.getTerminalIndex() == null) {
			List terminals = vtolStore.getTerminals();
			if(terminals==null){
				return;
			}

			// Set once any idClones range matches; after that, even and odd entries are no longer
			// considered.
			boolean checkClones = false;
			for (int i = 0; i < terminals.size(); i++) {
				Object terminalEntry = terminals.get(i);

				boolean isEven = terminalEntry instanceof EvenTerminalVtolStore;
				boolean isOdd = terminalEntry instanceof OddTerminalVtolStore;
				TerminalVtolStore term = (TerminalVtolStore)terminalEntry;

				if (term.getId() != null) {
					if (term.getId().equals(idTerminal)) {
						// An exact id match wins: it overwrites any index set by earlier entries
						// and stops the loop.
						vtolStore.setTerminalIndex(new Integer(i));
						break;
					}
				}
				else if (term.getIdClones() != null) {
					try {
						IntegerRange range = new IntegerRange(term.getIdClones());
						// Bounds are inclusive, so a range from 10 to 20 matches terminals 10 and
						// 20; a later matching range overwrites an earlier one because the loop
						// continues.
						if (range.getFrom() <= idTerminal.intValue() && range.getTo() >= idTerminal.intValue()) {
							vtolStore.setTerminalIndex(new Integer(i));
							checkClones = true;
						}
					} catch (Exception e) {
						logger.warn("Error configuracion VtolStore.xml al cargar IdClones: " + term.getIdClones());
					}
				}
				else if (isEven || isOdd) {
					// Si no tiene ninguna marca de identificación para la terminal primero se señalan las pares y despues las impares.
					// Siempre y cuando ninguna de las terminal tenga como id alguno de los clones señalados
					if (!checkClones) {
						// Terminal 7 gives 7 % 2 = 1, so it takes odd entries; the last matching
						// entry seen is kept unless a clone range or exact id matches afterwards.
						if ((isTerminalEven(idTerminal)  && isEven) ||
							(!isTerminalEven(idTerminal) && isOdd)) {
							vtolStore.setTerminalIndex(new Integer(i));
						}
					}
				}
				else {
					logger.warn("Error configuracion VtolStore.xml");
				}
			}

			if (vtolStore.getTerminalIndex() == null) {
				logger.error("Error configuracion VtolStore.xml, no se encontr\ufffd configuraci\ufffdn para la terminal: "+ idTerminal.intValue());
			}
		}
	}

	/**
	 * Verifica si una terminal tiene un id par o impar
	 */
	public boolean isTerminalEven(Integer idTerminal) {
		return ( (idTerminal.intValue() % 2) == 0 );
	}

	public void setVtolStore(VtolStore vtolStore) {
		this.vtolStore = vtolStore;
	}

	public VtolStore getVtolStore() {
		return vtolStore;
	}

	/**
	 * @return Path de archivo de configuración
	 */
	public String getConfiguratorPath() {
		return configuratorPath;
	}

	/**
	 * @param path Path de archivo de configuración
	 */
	public void setConfiguratorPath(String path) {
		this.configuratorPath = path;
	}

	public Object getConfig() {
		return vtolStore;
	}
}
