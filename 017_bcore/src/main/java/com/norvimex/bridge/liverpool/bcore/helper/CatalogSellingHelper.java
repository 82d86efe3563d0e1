package com.norvimex.bridge.liverpool.bcore.helper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;

/**
 * @class	:	CatalogSellingHelper.java
 * @brief	: Clase de funciones de catalogo para venta
 */


public class CatalogSellingHelper {

	private String directorio = null;
	private String extension = null;
	

	public CatalogSellingHelper(String directorio, String extension) {
		super();
		this.directorio = directorio;
		this.extension = extension;
	}
	

	/**
	 * Metodo que rellena un input con 0's a la izquierda, de acuerdo al tamaño
	 * logico en la base de datos
	 * 
	 * @param listaSkusCodes
	 */
	public static void rellenarSkus(List listaSkusCodes) {
		
		for (int i = 0; i < listaSkusCodes.size(); i++) {
			// Pads each code in place to 10 characters with leading zeros, e.g. "12345" becomes
			// "0000012345"; codes already 10 or longer are left unchanged.
			listaSkusCodes.set(i,StringUtils.leftPad((String)listaSkusCodes.get(i),10,"0"));
		}
	}
	

	/**
	 * Metodo que devuelve las rutas de los skus que ya existen en cache y
	 * los quita de la lista recibida
	 * 
	 * @param lstSkusCodes
	 * @return
	 */
	public List obtenerArchivosExistente(List lstSkusCodes) {

		List lstDirectoriosExistentes = null;
		
		if (lstSkusCodes != null && !lstSkusCodes.isEmpty()) {
			
			lstDirectoriosExistentes = new ArrayList();
			
			for (int i = 0; i < lstSkusCodes.size(); i++) {
				
				String archivo = (String)lstSkusCodes.get(i);
				String rutaDisco = this.generarRuta(archivo);
				
				File file = new File(rutaDisco);

				if(file.exists()){
					lstDirectoriosExistentes.add(rutaDisco.toString());
					// Removing shifts the next element down to index i, so i is stepped back to
					// avoid skipping it; on return the list holds only the codes with no cached
					// file.
					lstSkusCodes.remove(i);
					i--;
				}
			}
		}
		// Returns null, not an empty list, when the input is null or empty.
		return lstDirectoriosExistentes;
	}
	

	/**
	 * Metodo que construye una ruta a partir de un nombre de archivo
	 * 
	 * @param archivo
	 * @return
	 */
	public String generarRuta(String archivo) {

		// Plain concatenation with no separator, so the directory must end with its separator and
		// the extension must include its dot, e.g. "/img/" + "0000012345" + ".jpg".
		StringBuffer rutaDisco = new StringBuffer(this.directorio);
		rutaDisco.append(archivo);
		rutaDisco.append(this.extension);
		return rutaDisco.toString();
	}
	

	/**
	 * Metodo que obtiene un imagen a partir de su url, y la almacena en un 
	 * directorio local.
	 * 
	 * @param imagenObject
	 */
	public void writeFile(CatalogImage imagenObject) {

		// getUrl() is dereferenced before the check, so a null URL throws rather than skipping the
		// image.
		if ((!StringUtils.isEmpty(imagenObject.getSku())) && (!StringUtils.isEmpty((imagenObject.getUrl().toString())))) {
			BufferedImage image = null;

			try {
				imagenObject.getSku();
				//leemos archivo
				image = ImageIO.read(imagenObject.getUrl());
				//Creación del archivo y escritura en disco
				ImageIO.write(image, extension.replaceFirst(".", ""),new File(imagenObject.getDirectorioDisco()));
			}
			catch (IOException ex) {
				// A failed read or write is only printed; the caller gets no signal and no file is
				// written.
				ex.printStackTrace();
			}
		}
	}
	

	/**
	 * Metodo que calcula la fecha limite para eliminar el contenido del cache
	 * 
	 * @param dias
	 * @return
	 */
	public static Date calcularFechaDeEliminacion(int dias){
		
		Date fecha = new Date();
		new SimpleDateFormat("HH:mm:ss");
		Calendar now = Calendar.getInstance();
		
		now.setTime(fecha);
		// Moves the current date back the given number of days at the current time of day, e.g. 7
		// gives the same clock time one week earlier.
		now.add(Calendar.DATE, -dias);
		Date date = now.getTime();
		
		return date;
	}
	

	/**
	 * Metodo que elimina el contenido del cache
	 * 
	 * @param archivo
	 * @param fechaEliminacion
	 */
	public static void deleteFiles(File archivo, Date fechaEliminacion){

		File[] lstArchivos = archivo.listFiles();
		
		if (lstArchivos != null) {
			
			for (int i = 0; i < lstArchivos.length; i++) {
				File file = lstArchivos[i];
				// Recurses depth-first into every entry; directories themselves are never deleted,
				// only their files.
				deleteFiles(file, fechaEliminacion);
			}
		}

	    if (!archivo.isDirectory()) {
	    	Date fechaCreacion = new Date(archivo.lastModified());
	    	
	    	// Only files modified strictly before the cutoff are deleted; a failed delete is
	    	// ignored.
	    	if (fechaCreacion.compareTo(fechaEliminacion)<0){
	    		archivo.delete();
	    	}
	    }
	}
}
