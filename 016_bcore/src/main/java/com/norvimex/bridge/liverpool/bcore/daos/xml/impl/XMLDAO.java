package com.norvimex.bridge.liverpool.bcore.daos.xml.impl;

import com.norvimex.fwk.persistence.PersistenceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Clase abstracta que implementa las funcionalidades básicas
 * de lectura / escritura de archivos tipo XML. Las clases
 * que implementen DAOs para archivos XML deben extenderla.
 */
public abstract class XMLDAO {
	/** referencia al builder para leer documentos XML */
	private DocumentBuilder builder;
	/** referencia a un documento XML */
	private Document doc = null;
	/** Nombre fisíco del archivo XML */
	private String fileName;
	/** Clase log4j */
	private Logger logger = Logger.getLogger(XMLDAO.class);


	/**
	 * Metodo invocado cuando la clase XMLDAO termina de
	 * inicializarse y las subclases pueden asumir que
	 * tienen una instancia valida de builder para sus
	 * consultas al archivo XML.
	 * 
	 * Por defecto ya inicializa un documentBuilder
	 */
	public void initialized(){
		// Builds the shared parser; on failure it only logs, leaving the builder null for later
		// calls.
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		domFactory.setNamespaceAware(true); // *It is very important the setting of this parameter,
											// otherwise a namespace could not be located.
		try {
			builder = domFactory.newDocumentBuilder();
		} catch (Exception e) {
			logger.error("Error");
		}
	}
	
	/**
	 * Llave del error utilizado cuando no se
	 * encuentra el archivo de datos XML. Regresa
	 * "error.persistence" como llave.
	 * 
	 * @return String
	 */
	protected String getFileNotFoundErrorKey() {
		return "error.persistence";
	}
	
	/**
	 * Regresa el documento XML que será leído.
	 * Realiza la conversión entre un objeto File
	 * y el Document XML.
	 * 
	 * @return Document
	 * 
	 * @throws PersistenceException
	 */
	protected Document getDocument() {
		
		try {
			// Parses the file from disk on every call and replaces the cached document, so no read
			// sees stale data but each one costs a full parse.
			doc = builder.parse(fileName);
		} catch (Exception e) {
			logger.error("Error");
			// Any parse failure, not only a missing file, is reported with the same key.
			throw new PersistenceException(getFileNotFoundErrorKey());
		}
		
		return doc;
	}
	
	/**
	 * Regresa un registro que representa a un nodo de un documento XML.
	 * 
	 * @param xpathQuery Query XPath para seleccionar el nodo del registro
	 * 
	 * @return <CODE>Map</CODE> Registro del XML
	 */
	protected Map selectRecord(String xpathQuery){
		Map record = null;
		try {
			Node selectedNode = null;
			// Parsing replaces the shared doc field, so parse and evaluation are kept together
			// under this instance's lock.
			synchronized(this) {// serializes parsing and XPath evaluation
				selectedNode = XPathAPI.selectSingleNode(getDocument(), xpathQuery);
			}
			if (selectedNode != null){
				record = new HashMap();
				// Only attributes become map entries; child elements and text content are not
				// copied.
				for (int i = 0; i < selectedNode.getAttributes().getLength(); i++) {
					Node attr = selectedNode.getAttributes().item(i);
					record.put(attr.getNodeName(), attr.getNodeValue());
				}
			}
		} catch (TransformerException e) {
			logger.error("Error");
			record = null;
		}
		return record;
	}

	/**
	 * Regresa las líneas de datos leídas en base al query en Xpath provisto.
	 * 
	 * @param xpathQuery el query en Xpath
	 * 
	 * @return Map[]
	 */
	protected Map[] selectRecords(String xpathQuery){
		Map[] records = null;
		try {
			NodeList nodes = null;
			synchronized(this) {// serializes parsing and XPath evaluation
				nodes = XPathAPI.selectNodeList(getDocument(), xpathQuery);
			}
			// An empty match gives null rather than an empty array, so callers must check for
			// null.
			if (nodes != null && nodes.getLength() > 0){
				// One map per node, in document order, each keyed by attribute name.
				records = new HashMap[nodes.getLength()];
				for(int i=0; i<nodes.getLength(); i++){
					Node selectedNode = nodes.item(i);
					records[i] = new HashMap();
					for(int j=0; j<selectedNode.getAttributes().getLength(); j++){
						Node attr = selectedNode.getAttributes().item(j);
						records[i].put(attr.getNodeName(),attr.getNodeValue());
					}
				}
			}
		} catch (TransformerException e) {
			logger.error("Error");
			records = null;
		}
		return records;
	}
	

	/**
	 * Modifica un atributo de un elemento.
	 * 
	 * @param nombreElemento el nombre Elemento
	 * @param nombreAtt el nombre Atributo
	 * @param valorAtt el valor Atributo
	 * 
	 * @return el boolean
	 */
	protected synchronized boolean modificar(String nombreElemento, String nombreAtt, String valorAtt){

			//Se instancia el objeto para manejar el document
			Document document = getDocument();
			
			//Se busca al Elemento paciente para con getElements...
			NodeList listaNodos = document.getElementsByTagName(nombreElemento);

			//Obtengo el elemento del listado de Nodos
			Element elemento=(Element)listaNodos.item(0);

			//Seteo el nuevo atributo
			elemento.setAttribute(nombreAtt,valorAtt);

			//Llamo a write para escribir en el archivo.
			try {
				// Read, change and write run under the same lock used by the selects.
				write(document);
				return true;
			} catch (Exception e){
				logger.error("Error");
				return false;
			}
	}

	/**
	 * Modifica los atributos de un elemento.
	 * 
	 * @param padreName el padre name
	 * @param nombreElemento el nombre Elemento
	 * @param att el att
	 * @param value el value
	 * @param attMap el att map
	 * 
	 * @return el boolean
	 */
	protected synchronized boolean modificar(String padreName, String nombreElemento, String att, String value,Map attMap){
		
			//Se instancia el objeto para manejar el document
			Document document = getDocument();
			// Only the first element named padreName is searched; if none exists this throws
			// NullPointerException before anything is written.
			Element padre = (Element) document.getElementsByTagName(padreName).item(0);
			//Se busca al Elemento paciente para con getElements...
			NodeList listaNodos = padre.getElementsByTagName(nombreElemento);

			//Obtengo el elemento del listado de Nodos
			for(int i = 0; i < listaNodos.getLength(); i++){
				Element elemento = (Element) listaNodos.item(i);
				String attValue = elemento.getAttribute(att);
				// A missing attribute reads as an empty string, so passing an empty value also
				// matches elements that lack the attribute.
				if (attValue.equals(value)){
					for(Iterator it = attMap.keySet().iterator();it.hasNext();){
						try {
							String key = it.next().toString();
							// Null values in the map are logged and skipped, leaving the old
							// attribute in place.
							if (attMap.get(key) != null){
								String newValue = attMap.get(key).toString();
								addAttribute(elemento,key,newValue);
							}else{
								logger.error("key" + key);
							}
						} catch (RuntimeException e) {
							logger.error("Error");
						}
					}
				}
			}
			//Llamo a write para escribir en el archivo.
			try {
				write(document);
				return true;
			} catch (Exception e){
				logger.error("Error"); 
				return false;
			}
		
	}

	/**
	 * Elimina nodos hijos de un nodo.
	 * 
	 * @param padreName el padre name
	 * @param nombreElemento el nombre Elemento
	 * @param att el att
	 * @param value el value
	 * 
	 * @return el boolean
	 */
	protected synchronized boolean remove(String padreName, String nombreElemento, String att, String value){

			//Se instancia el objeto para manejar el document
			Document document = getDocument();
			// As in modificar, only the first padreName element is used and a missing one throws
			// NullPointerException.
			Element padre = (Element) document.getElementsByTagName(padreName).item(0);
			//Se busca al Elemento paciente para con getElements...
			NodeList listaNodos = padre.getElementsByTagName(nombreElemento);
			//Se recorre al revés porque la lista de nodos es viva y se reduce al eliminar
			for(int i=listaNodos.getLength()-1; i>=0; i--){
				Element elemento=(Element)listaNodos.item(i);
				String attValue=elemento.getAttribute(att);
				if (attValue.equals(value))
					padre.removeChild(elemento);
			}
			//Llamo a write para escribir en el archivo.
			try {
				write(document);
				return true;
			} catch (Exception e){
				logger.error("Error");
				return false;
			}
		}
	

	/**
	 * Adiciona un atributo.
	 * 
	 * @param elemento el elemento
	 * @param att el att
	 * @param value el value
	 */
	private void addAttribute(Element elemento,String att, String value){
		elemento.setAttribute(att,value);
	}

	/**
	 * Agrega atributos a un nodo.
	 * 
	 * @param padreName el padre name
	 * @param nombreElemento el nombre Elemento
	 * @param att el att
	 */
	protected synchronized void add(String padreName, String nombreElemento, Map att){

			//Se instancia el objeto para ,manejar el document
			Document document = getDocument();
			//Se crea un nuevo elemento
			Element elemento = document.createElement(nombreElemento);
			//Se agregan los atributos.
			for(Iterator it=att.keySet().iterator();it.hasNext();){
				String key=it.next().toString();
				// A null value throws NullPointerException here, outside the try, so nothing is
				// saved.
				String value=att.get(key).toString();
				addAttribute(elemento,key, value);
			}

			// Failures while inserting or writing are thrown as a PersistenceException, as a
			// failed read is, so callers know the record was not saved.
			try {
				//Se inserta el nuevo elemento.
				Element padre = (Element)document.getElementsByTagName(padreName).item(0);
				padre.appendChild(elemento);

				//Llamo a write para escribir en el archivo.
				write(document);
			} catch (Exception e) {
				logger.error("Error"); 
				throw new PersistenceException(getFileNotFoundErrorKey(), e);
			}
	}
	
	/**
	 * Write.
	 * 
	 * @param doc el doc
	 * 
	 * @throws Exception el exception
	 */
	private void write(Document doc) throws Exception {

		OutputStream fileOut = null;
		try{
			//Definicion de Origen de Datos
			Source source = new DOMSource(doc);

			//Definicion de Resultado
			File file = new File(fileName);
			// Opening the stream truncates the file at once, so a failed transform leaves it empty
			// or partly written.
			fileOut = new FileOutputStream(file);
			Result result = new StreamResult(fileOut);
	    

			//Obtenemos el objeto para transformar la salida.
			Transformer xformer = TransformerFactory.newInstance().newTransformer();
			// The declared output encoding must match the bytes the transformer writes, or
			// characters outside ASCII are read back wrong.
			xformer.setOutputProperty("encoding", "ISO-8859-1");

			//Se genera el archivo XML con los datos editados.
			xformer.transform(source,result);
	    }catch(Exception e){
	      	throw e;
	    }finally{
	    	if(fileOut != null){
	    		fileOut.close();
	    	}
	    }
			
	}
	/**
	 * Método para escribir un archivo directamente en disco con un
	 * byte array de entradas..
	 * 
	 * @param doc el arreglo de entrada
	 */
	public void writeDocument(byte[] doc) {

		//Definicion de Resultado
		File file = new File(fileName);
		OutputStream fileOut = null;
		
		// Writes the raw bytes over the file with no XML check; errors are thrown as a
		// PersistenceException.
		try {
			fileOut = new FileOutputStream(file);
			fileOut.write(doc);
		} catch (Exception e){
			logger.error("Error");
			throw new PersistenceException(getFileNotFoundErrorKey(), e);
		} finally {
	    	try {
				if(fileOut != null) fileOut.close();
			} catch (IOException e) {
				logger.debug("Error cerrando archivo");
			}
	    }
			
	}
	

	/**
	 * Regresa un String representando el valor del
	 * atributo indicado en <code>attrName</code> en
	 * el mapeo que <code>attributes</code>.
	 * 
	 * @param attributes Mapeo clave/valor de donde buscar
	 * @param attrName el attr name
	 * 
	 * @return String
	 */
	protected String getString(Map attributes, String attrName) {
		return (String)attributes.get(attrName);
	}

	/**
	 * Regresa un Integer que contiene el Integer representando
	 * el valor del atributo en <code>attrName</code>, null si
	 * <code>attrName</code> no existe.
	 * 
	 * @param attributes el attributes
	 * @param attrName el attr name
	 * 
	 * @return el integer
	 */
	protected Integer getInteger(Map attributes, String attrName) {
		// A value that is not numeric throws NumberFormatException instead of giving null.
		return getString(attributes, attrName) == null?
			null : Integer.valueOf(getString(attributes, attrName));
	}

	/**
	 * Regresa <code>true</code> si el atributo con llave
	 * <code>flagName</code> en <code>attributes</code>
	 * contiene el String "true" (sin importar mayúsculas),
	 * <code>false</code> de otra forma.
	 * 
	 * @param attributes el attributes
	 * @param flagName el flag name
	 * 
	 * @return el boolean or false
	 */
	protected boolean getBoolOrFalse(Map attributes, String flagName) {
		return getBooleanOrFalse(attributes, flagName);
	}
	
	protected Boolean getBooleanOrFalse(Map attributes, String flagName) {
		// Boolean.valueOf gives true only for "true" in any case, so values such as "1" or "yes"
		// read as false.
		return getString(attributes, flagName) == null ?
				Boolean.FALSE : Boolean.valueOf(getString(attributes, flagName));
	}

	/**
	 * Regresa el nombre del archivo fisico del documento XML.
	 * 
	 * @return String
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Asigna el nombre físico del archivo persistente XML a este DAO.
	 * 
	 * @param dataFilename El nombre fisico del documento XML a ser
	 *  leído y/o escrito
	 */
	public void setFileName(String dataFilename) {
		this.fileName = dataFilename;
	}
}
