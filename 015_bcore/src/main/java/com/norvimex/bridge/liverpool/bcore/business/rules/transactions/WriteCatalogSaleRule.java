/*
 * When the store options give a catalog extension, a directory and a positive expiry, refreshes
 * catalog images for a list of SKUs. It first deletes files in the directory older than a date
 * computed from the expiry. It then builds the SKU-to-URL map in the field map, and finally writes
 * one image per SKU through CatalogSellingHelper. The SKUs come from the fixed list in
 * cargarDatosPrueba. cargarDatos must run before generateFiles, because consultarUrl reads the map
 * it fills.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.helper.CatalogImage;
import com.norvimex.bridge.liverpool.bcore.helper.CatalogSellingHelper;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class WriteCatalogSaleRule extends BusinessAbstractRule{
	
	/**
	 * Holds SKU to URL-string pairs; it stays null until cargarDatos runs.
	 */
	Map  map;
	@Override
	protected String doIt(Context context) {

		StoreLiverpoolOptions so = (StoreLiverpoolOptions) context.get("storeOptions");
		
		if(so != null){
			String extension =  so.getCatalogExtention();
			String ruta = so.getCatalogDirectory();
			int expiracion = so.getCatalogExpire();
			
			List listaSkus = cargarDatosPrueba();
			List lstMostraImagenes = null;

			// All four conditions must hold; an expiry of 0 or less, or an empty extension or
			// directory, skips the whole refresh.
			if(!StringUtils.isEmpty(extension) && !StringUtils.isEmpty(ruta) && expiracion > 0
					&& listaSkus != null && !listaSkus.isEmpty()){	
				if(!ruta.endsWith("/")){
					ruta = ruta.concat("/");
				}
				lstMostraImagenes = obtenerImangenes(listaSkus, ruta, extension, expiracion);
			}
		}		
		return null;
	}

	public List obtenerImangenes(List listaSkus, String ruta, String extension, int expiracion ){

		List lstMostraImagenes = null;

		/*1.-Eliminación de imágenes caducadas*/
		File directorioEliminacion = new File(ruta);
		// Expired files are removed before new ones are written, so freshly generated images are
		// not deleted in the same run.
		CatalogSellingHelper.deleteFiles(directorioEliminacion, CatalogSellingHelper.calcularFechaDeEliminacion(expiracion));

		// Runs on the list before the map is built, so the map keys are the SKUs as they stand
		// after this call.
		CatalogSellingHelper.rellenarSkus(listaSkus);

		/*2.-Generacion de mapa sku - URL ( listaSkus )*/ 
		cargarDatos(listaSkus); 
		
		/*3.- Generación de archivo*/
		lstMostraImagenes = generateFiles(listaSkus, ruta, extension);
		return lstMostraImagenes;
	}

	public List cargarDatosPrueba(){

		List listaSkus = new ArrayList();
		listaSkus.add("90");
		listaSkus.add("70");
		listaSkus.add("100");
		listaSkus.add("89127");
		listaSkus.add("90127112");
		listaSkus.add("0912881");
		listaSkus.add("0912");
		listaSkus.add("98121");
	     
		return listaSkus;
	}

	public List generateFiles(List lstSkus, String ruta, String extesion){

		CatalogSellingHelper imageHelper = new CatalogSellingHelper(ruta, extesion);

		// The returned list starts with the existing files, and one directory entry is appended
		// per SKU, so its size grows by lstSkus.size().
		List lstArchivosExistentes = imageHelper.obtenerArchivosExistente(lstSkus);
		// Para cada sku en lstSkus
		for(int i =  0; i < lstSkus.size(); i ++){

			String sku = (String)lstSkus.get(i);
			// May be null when the map has no entry for the SKU or its string is not a valid URL.
			URL url = consultarUrl(sku);
			String directorio = imageHelper.generarRuta(sku);
			
			//Se crea el objeto de la imagen.
			CatalogImage imagen = new CatalogImage(sku, directorio);
			imagen.setUrl(url);

			// Se escribe el archivo de la imagen
			imageHelper.writeFile(imagen);

			lstArchivosExistentes.add(directorio);
		}
		return lstArchivosExistentes;

	}

	public URL consultarUrl(String consultar){

		URL url = null; 

		try {
			// On a malformed URL the stack trace is printed and null is returned instead of
			// throwing.
			String cad = (String) map.get(consultar);
			url = new URL(cad);
		} catch (MalformedURLException e) {

			e.printStackTrace();
		} 

		return url;
	}

	public void cargarDatos(List listaSkus){

		map = new HashMap();										//Key Sku - Value URL.
		List listaUrls = new ArrayList();

		listaUrls.add("https://media13.shop.example/web/images/products/es_MX/xl/1002327739.jpg"); 	
		listaUrls.add("https://ss245.shop.example/lg/1080789920.jpg");
		listaUrls.add("https://ss610.shop.example/lg/1086989424.jpg");
		listaUrls.add("https://ss251.shop.example/lg/1082428581.jpg");
		listaUrls.add("https://ss251.shop.example/lg/1092659770.jpg");
		listaUrls.add("https://ss251.shop.example/lg/1084265844.jpg");
		listaUrls.add("https://ss251.shop.example/lg/1092331383.jpg");
		listaUrls.add("https://ss251.shop.example/lg/1084085765.jpg");

		// Bucle entre listaSkus y listaUrls para dar valor al mapa.
		for (int i  = 0 ; i < listaSkus.size(); i ++)
		{
			// SKUs and URLs are paired by position, e.g. the first SKU gets the first URL and the
			// second SKU gets the second.
			map.put(listaSkus.get(i), listaUrls.get(i));  
		}
	}
}
