/*
 * Parses the LIVMENUS file once into a static map keyed by the four-character clave, and lookups
 * by key go through that map. A null or empty map makes the next call read the file again.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.liverpool.bcore.daos.ILivMenusDAO;
import com.norvimex.bridge.liverpool.bcore.entities.MenuServicio;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;

import java.util.HashMap;
import java.util.Map;

public class AbstractLivMenusDAO extends GenericDAO implements ILivMenusDAO {
	private static Map mapaMenuServ;


	public Map getMenuServiciosLines () {

		if (mapaMenuServ == null || mapaMenuServ.size() == 0) {
			byte[] buffer = null;

			buffer = readFile(0);

			// If the read returns null, the map stays null and getMenuServicios returns null.
			if (buffer != null) {
				String linea = new String(buffer);
				mapaMenuServ = parseaServicio(linea.split("\n"));
			}
		}
		return mapaMenuServ;
	}

	public MenuServicio getMenuServicios (String id) {
		getMenuServiciosLines ();
		if (mapaMenuServ != null) {
			if (mapaMenuServ.get(id) != null)
				return (MenuServicio) mapaMenuServ.get(id);
		}
		return null;
	}

	private Map parseaServicio (String[] lines) {
		Map listaMenuServicio;
		listaMenuServicio = new HashMap();

		if ((lines != null) && (lines.length > 0)) {

			String servicio;
			MenuServicio menuServicio;

			for(int i=0; i<lines.length; i++) {
				servicio = lines[i];

				menuServicio = new MenuServicio();
				// Characters 0 to 3 are the id, 4 to 7 the clave and the rest the name. For
				// example, "0001ABCDPago" gives id 0001, clave ABCD and name Pago. A line shorter
				// than 8 characters throws.
				menuServicio.setId(servicio.substring(0, 4));
				menuServicio.setClave(servicio.substring(4, 8));
				menuServicio.setNombre(servicio.substring(8).trim());
				// The key is the clave, not the id, and a repeated clave replaces the earlier
				// entry.
				listaMenuServicio.put(servicio.substring(4, 8), menuServicio);
			}
		}

		return listaMenuServicio;
	}

	private byte[] readFile (int offset) {
		byte[] response = FilesAccessHelper.getInstance().readRandom("LIVMENUS", 0, -1);

		if (response != null) {
			return response;
		}

		return null;
	}


}
