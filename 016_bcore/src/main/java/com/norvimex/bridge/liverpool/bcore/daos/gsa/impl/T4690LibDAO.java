package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl;

import com.norvimex.bridge.liverpool.bcore.daos.IT4690Lib;

/**
 * <p> Clase para obtener info de la librería T4690.
 */
public class T4690LibDAO implements IT4690Lib {


	static {
		// The library is loaded once when the class is initialised. If it is not at this absolute
		// path, loading the class fails.
		String path = "q:/wrmatrix.dll";
		System.load(path);
	}
	
	/* Metodos nativos */
	private native int getFreeDsk(String  unit);
	
	
	/**
	 * Obtiene la cantidad de espacio disponible en el disco
	 */
	public int getFreeDiskSpace(String  unit) {
		// The value and its unit come straight from the native call.
		return getFreeDsk(unit);
	}
}
