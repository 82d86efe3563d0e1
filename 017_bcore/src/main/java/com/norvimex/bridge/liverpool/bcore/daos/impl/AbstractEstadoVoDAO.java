/*
 * Builds a static list of EstadoVo entries once from the ESTADOVO file, which is read whole
 * through FilesAccessHelper, and returns that same list on every later call.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.liverpool.bcore.daos.IEstadoVoDAO;
import com.norvimex.bridge.liverpool.bcore.entities.EstadoVo;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AbstractEstadoVoDAO extends GenericDAO implements IEstadoVoDAO {

	/**
	 * Remains null when the file is missing or yields no states, so the read is retried on the
	 * next call.
	 */
	private static List estadosList = null;

	public List findAllEstadoVo() {
		if (estadosList == null) {

			// se crea lista de estados
			final Map estados = initialize();
			if ((estados != null) && (!(estados.isEmpty()))) {
				estadosList = new ArrayList();
				for (final Iterator it = estados.keySet().iterator(); it
						.hasNext();) {
					final String key = (String) it.next();
					final EstadoVo estadoVo = (EstadoVo) estados.get(key);
					estadosList.add(estadoVo);
				}
			}
		}
		return estadosList;
	}

	private Map initialize() {
		byte[] response = readFile();
		if (response != null) {
			final String record = new String(response);
			return parseBytesResponse(record);
		} else {
			return null;
		}
	}

	private byte[] readFile() {
		byte[] response = null;
		response = FilesAccessHelper.getInstance().readRandom(
				"ESTADOVO", 0, -1);
		if (response != null) {
			return response;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Map parseBytesResponse(final String record) {
		if (record.length() <= 0) {
			return null;
		}

		final String[] records = record.split("\n");

		String nombreEstado = null;
		final Map estadosMap = new HashMap();
		// The first line is skipped as a header. Each remaining line needs at least four
		// pipe-separated fields, and field 0 is not read.
		for (int i = 1; i < records.length; i++) {
			final String[] estados = records[i].split("\\|");

			if (estados.length >= 4) {
				final String s = Character.toString((char) 0);
				final EstadoVo estadoVo = new EstadoVo();
				nombreEstado = estados[3].trim().replaceAll(s, "");
				estadoVo.setIdEstado(estados[1].trim().replaceAll(s, ""));
				estadoVo.setClaveEstado(estados[2].trim().replaceAll(s, ""));
				estadoVo.setNombreEstado(estados[3].trim().replaceAll(s, ""));
				// Entries are keyed by state name, so a later line with the same name replaces the
				// earlier one.
				estadosMap.put(nombreEstado, estadoVo);
			}
		}
		// TreeMap orders entries by name in case-sensitive String order, and that becomes the
		// order of the returned list.
		return new TreeMap(estadosMap);
	}
}
