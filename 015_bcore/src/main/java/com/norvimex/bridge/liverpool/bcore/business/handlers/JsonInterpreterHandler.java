/*
 * Turns a JSON stream parsed by json-simple into a flat list of maps of string values, one map per
 * object that keeps an entry. startJSON must run first to create the list. startObject pushes the
 * enclosing map onto pilaMapas and endObject pops it back, so nested objects become separate
 * items, inner ones first: {"a":"1","b":{"c":"2"}} gives [{c=2},{a=1}].
 */
package com.norvimex.bridge.liverpool.bcore.business.handlers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.ContentHandler;
import org.json.simple.parser.ParseException;

public class JsonInterpreterHandler implements ContentHandler {

	private String key;
	private Object value;
	
	private List listaObjetos;
	private Map mapaElementos;
	/**
	 * Stack of enclosing maps; the outermost object pushes null.
	 */
	private List pilaMapas = new ArrayList();
    
	public boolean endArray() throws ParseException, IOException {
		return true;
	}

	public void endJSON() throws ParseException, IOException {
		
		
	}

	public boolean endObject() throws ParseException, IOException {
		// An object whose entries were all null or blank adds nothing.
		if(mapaElementos != null){
			if(mapaElementos.size() > 0){
				listaObjetos.add(mapaElementos);
				mapaElementos = null;
				key = null;
				value = null;
			}
		}
		mapaElementos = (Map) pilaMapas.remove(pilaMapas.size() - 1);
		return true;
	}

	public boolean endObjectEntry() throws ParseException, IOException {
		// Null or blank keys and values are dropped. After a nested object ends, key is already
		// null, so the outer entry holding it is skipped.
		if(key != null && !key.trim().equals("")){
			if(value != null && !value.toString().trim().equals("")){
				mapaElementos.put(key, value.toString());
			}
		}
		value = null;
		return true;
	}

	public boolean primitive(Object value) throws ParseException, IOException {
		// Holds the last primitive until the entry ends.
		this.value = value;
		return true;
	}

	public boolean startArray() throws ParseException, IOException {
		return true;
	}

	public void startJSON() throws ParseException, IOException {
		listaObjetos = new ArrayList();
	}

	public boolean startObject() throws ParseException, IOException {
		pilaMapas.add(mapaElementos);
		mapaElementos = new HashMap();
		
		return true;
	}

	public boolean startObjectEntry(String key) throws ParseException,
			IOException {
		this.key = key;
		
		return true;
	}
	
	public List getListaObjetos(){
		return listaObjetos;
	}


	
}
