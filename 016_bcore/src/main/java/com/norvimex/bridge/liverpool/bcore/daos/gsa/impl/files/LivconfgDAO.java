/*
 * Reads the "LIVCONFG" file in full through FilesAccessHelper and parses two things from it. One
 * is terminal/menu pairs, cut from a fixed character range of the text after line breaks and
 * spaces are removed. The other is four affiliation numbers, taken from the eighth line. Results
 * are kept in static fields shared by all instances. Each getter parses the file when its own
 * field is still null, and a single parse fills every field it can.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.bcore.daos.gsa.GenericDAO;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.ILivconfgDAO;
import com.norvimex.bridge.liverpool.bcore.entities.MenuServicio;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LivconfgDAO extends GenericDAO implements ILivconfgDAO {

	/**
	 * These stay null while the file cannot be read or the affiliation line fails to parse, so the
	 * matching getters reread the file on each call until then.
	 */
	private static List listaMenuServ;
	private static String amexAffiliation;
	private static String bancomerAffiliation;
	private static String doom1Affiliation;
	private static String doom2Affiliation;

	static Logger logger = LoggerFactory.getLogger(LivconfgDAO.class);

	/**
	 * Recupera todos los objetos MenuServicio configurados en el archivo.
	 * 
	 * @return lista de objetos MenuServicio.
	 */
	public List getServicios() {

		if (listaMenuServ == null) {
			parseFile();
		}

		return listaMenuServ;
	}

	public String getAmexAffiliation() {
		if (amexAffiliation == null) {
			parseFile();
		}

		return amexAffiliation;
	}

	public String getDoom1Affiliation() {
		if (doom1Affiliation == null) {
			parseFile();
		}

		return doom1Affiliation;
	}

	public String getDoom2Affiliation() {
		if (doom2Affiliation == null) {
			parseFile();
		}

		return doom2Affiliation;
	}

	public String getBancomerAffiliation() {
		if (bancomerAffiliation == null) {
			parseFile();
		}

		return bancomerAffiliation;
	}

	/**
	 * @param linea
	 *            linea que representa componentes que se envian desde el
	 *            proceso.
	 * @return objectos terminal-menu identificados
	 */
	@SuppressWarnings("unchecked")
	private List parseaServicio(String linea) {

		// Characters 135 to 393 of the joined text hold the pairs, and a shorter text throws
		// StringIndexOutOfBoundsException. Quotes are dropped and the rest is split on commas.
		String terminalesServicios = linea.substring(135, 394);
		terminalesServicios = terminalesServicios.replaceAll("\"", "");
		String[] termServ = terminalesServicios.split(",");
		MenuServicio menuServicio = null;
		List listaMenuServicio = new ArrayList();

		for (int i = 0; i < termServ.length; i++) {

			// Even positions start a new MenuServicio with the terminal, and odd positions supply
			// its id. A trailing terminal without an id is dropped: "T1,M1,T2" gives one object,
			// T1 with M1.
			if (i % 2 == 0) {
				menuServicio = new MenuServicio();
				menuServicio.setTerminal(termServ[i]);
			} else {
				if (menuServicio != null) {
					menuServicio.setId(termServ[i]);
					listaMenuServicio.add(menuServicio);
				}
			}
		}

		return listaMenuServicio;
	}

	private void parseFile() {
		byte[] buffer;
		buffer = readFile(0);

		if (buffer != null) {
			String linea = new String(buffer);
			// Line breaks and spaces are stripped before the fixed range is taken, so those
			// offsets count only the remaining characters.
			listaMenuServ = parseaServicio(linea.replaceAll("\r", "").replaceAll("\n",
				"").replaceAll(" ", ""));

			String[] lineas = StringUtils.split(linea.replaceAll("\r", ""), "\n");

			// Affiliations come from the eighth line (index 7) and are read only when that line
			// exists.
			if (lineas.length > 7) {
				parseAfil(lineas[7]);
			}
		}

	}

	/**
	 * Reads up to four quoted values separated by commas, in the order bancomer, amex, doom1,
	 * doom2. Each value goes through Long, which drops leading zeros ("00123" becomes "123") and
	 * throws NumberFormatException on non-numeric text. The first value without an opening or
	 * closing quote logs an error and stops, leaving the later fields as they were.
	 */
	private void parseAfil(String valor) {
		boolean parseError = false;
		String strToSearch = valor;

		for (int i = 0; i < 4; i++) {

			if (strToSearch.length() > 0 && strToSearch.charAt(0) == '\"') {
				strToSearch = StringUtils.right(strToSearch, strToSearch.length() - 1);
				int posi = strToSearch.indexOf("\"");

				if (posi >= 0) {
					String afiliation = StringUtils.left(strToSearch,
							posi);
					afiliation = new Long(afiliation).toString();

					if (i == 0) {
						bancomerAffiliation = afiliation;
					}

					if (i == 1) {
						amexAffiliation = afiliation;
					}

					if (i == 2) {
						doom1Affiliation = afiliation;
					}

					if (i == 3) {
						doom2Affiliation = afiliation;
					}

					// Corta hasta la comilla que sigue de la coma
					strToSearch = StringUtils.right(strToSearch, strToSearch.length() - posi - 2);
				} else {
					parseError = true;
				}
			} else {
				parseError = true;
			}

			if (parseError) {
				logger.error("Error parseando registro " + i +
					" de afiliaciones:" + valor);

				return;
			}
		}
	}


	private byte[] readFile(int offset) {
        	// Reads the whole file from offset 0 with length -1; a null result leaves every cache
        	// unset.
        	byte[] response = FilesAccessHelper.getInstance().readRandom("LIVCONFG", 0, -1);
        	if(response != null){
            		return response;
        	}
        	return null;
	}

}
