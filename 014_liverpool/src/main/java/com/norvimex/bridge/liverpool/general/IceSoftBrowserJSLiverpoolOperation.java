/*
 * Prints receipt output for the browser bridge in one of two modes, chosen once in the constructor
 * from the running Java version. Below Java 8, each print call is passed to the parent print
 * operation. From Java 8 on, text lines get escape-sequence prefixes for size, weight and
 * alignment and are collected in bufferPrint. The buffer goes to the shared printer model only
 * when it passes 850 characters, before a barcode, or at the paper cut. The receipt header is
 * built by setting the shared font, tipoLetra, alineacion and avance fields and then printing the
 * store name and address. On Java 8 those come from DAOs; otherwise they are parsed from two fixed
 * files.
 */
package com.norvimex.bridge.liverpool.general;

import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJS2JavaBridge;
import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJSOperationException;
import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJSOperationObject;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IStoreAdressDAO;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.StoreLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.models.POSPrinterLiverpoolModel;
import com.norvimex.bridge.pos.devices.printer.IPrinterModel;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import jpos.JposException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Every print override checks isJava8 and either works on bufferPrint and the printer model or
 * calls the same method on the parent. openPrinter and close only log in both modes.
 */
public class IceSoftBrowserJSLiverpoolOperation extends IceSoftBrowserJSPrintOperation {
    protected static Logger logger = Logger
            .getLogger(IceSoftBrowserJSLiverpoolOperation.class);

    /**
     * Holds the address lines parsed from the store-data file on the non-Java-8 path. The array
     * has a fixed size of 20, and storeLines is the count filled so far.
     */
    private  String[] StoreLine = new String[20]; 
    /**
     * Reset to zero at the start of each printStoreData call, so lines from an earlier store are
     * never reprinted.
     */
    private int storeLines = 0;
    
    /**
     * These four formatting values are stored by setPrintStoreDataProperties and read by
     * printStoreName, printStoreData and the file readers. They keep the last values set after a
     * header is printed. alineacion starts at 1, which printNormal treats as centered.
     */
    private int font = 0;
    private int tipoLetra = 0;
    private int alineacion = 1;
    private int avance = 0;
    /**
     * Set only in the constructor. Every override branches on it, so an instance never switches
     * mode after it is built.
     */
    private boolean isJava8 = false;
    //Archivo que contiene informacion de las tiendas
    private static final String FILE_DATA_STORE="R::ADX_IPGM:DOMFTDA.INI";
    //Archivo que contiene el nombre de las tiendas
    private static final String FILE_STORE_NAME="R::$TORENAM";
       
        
    /**
     * Holds formatted lines, each ending in a newline, until a flush sends it to the printer
     * model. Flushes from barcode printing and the cut reset it to a single space line rather than
     * to empty.
     */
    private String bufferPrint = "";
    
    /**
     * The field is static, so all instances share the model created by the most recent Java 8
     * construction. The non-Java-8 path never assigns it.
     */
    private static IPrinterModel printerModel = null;

    /**
     * Constructor.
     * 
     * @param bridgeInstance
     */
    public IceSoftBrowserJSLiverpoolOperation(
            IceSoftBrowserJS2JavaBridge bridgeInstance) throws JposException {
        // The parent is always built first, whatever the Java version, because the non-Java-8
        // overrides delegate to it.
        super(bridgeInstance);
        
        logger.debug("Util.getJavaVersion():"+Util.getJavaVersion());
        // For a version of 8 or higher, this sets the buffered mode and replaces the shared
        // printer model. On lower versions, the model and the flag keep their defaults.
        if(Util.getJavaVersion()>= 8)
        {
            logger.error("Antes de imprimir normal");
            isJava8=true;
            printerModel = new POSPrinterLiverpoolModel();
            logger.error("Despues de imprimir normal");
        }
    }

    /**
     * Main entry point of the operation.
     * 
     * @return The object returned by the parent operation.
     */
    public IceSoftBrowserJSOperationObject process() throws IceSoftBrowserJSOperationException {
        logger.debug("process()");
        // Adds no logic of its own: it logs and returns whatever the parent's process produces.
        return super.process();
    }


    /**
     * Imprime en el formato del encabezado del recibo, tanto el nombre como los datos de la sucursal.
     */
    public void printStoreNameAndData(int store){
        logger.error("printStoreNameAndData(int store)");
        // The store name is printed first with font 4, tipoLetra 1 and centered, then the address
        // lines with font 0, tipoLetra 0 and centered, all with no extra feed. Any Throwable is
        // logged here so a header failure does not reach the caller.
        try{
            //impresion de nombre de tienda
            this.setPrintStoreDataProperties(4,1,1,0);
            this.printStoreName(store);        
            //Impresion del resto de la data de la tiendad
            this.setPrintStoreDataProperties(0,0,1,0);
            this.printStoreData(store);
        }
        catch(Throwable th){
            logger.error("Error:"+th,th);
        }
    }
    /**
     * Only stores the values. Nothing prints until printStoreName or printStoreData reads them, so
     * this must be called first.
     */
    public void setPrintStoreDataProperties(int font, int tipoLetra, int alineacion, int avance){
        logger.error("setPrintStoreDataProperties(int font, int tipoLetra, int alineacion, int avance)");
        this.font =font;
        this.tipoLetra = tipoLetra;
        this.alineacion = alineacion;
        this.avance = avance;
    }   
    
    
    /**
     * Imprime en el formato del encabezado del recibo, los datos de la sucursal.
     * @param store
     */
    public int printStoreData(int store){
        logger.error("printStoreData(int store)"+store);
        // Only the file-based branch fills StoreLine and uses this count. The DAO branch prints
        // each description as it iterates.
        storeLines = 0;
        
        if(isJava8)
        {
            IStoreAdressDAO storeAdressDAO = ((IStoreAdressDAO) DaoFactory.create(IStoreAdressDAO.class));
            // The DAO result is cast to ArrayList and each element to String. A null result prints
            // nothing, and an empty list also prints nothing.
            ArrayList storeDescs = (ArrayList)storeAdressDAO.getStoreDescriptions(new Integer(store));
            logger.error("storeDescs:"+storeDescs);
            if (storeDescs !=null) {
                Iterator it= storeDescs.iterator();
                while(it.hasNext()){
                    String data= (String)it.next();
                    // A failure on one address line is logged and the loop goes on with the next
                    // line.
                    try
                    {
                    printNormal(data,font,tipoLetra,alineacion,avance);
                    }catch (Exception e) {
                        logger.error("Error imprimiendo direccion: " + e, e);
                       
                    }
                }
            }
        }
        else
        {
        // Fills StoreLine from the store-data file before the loop below prints storeLines entries
        // with the current formatting fields.
        readFileLine(store, FILE_DATA_STORE);
        try {
            for (int i=0; i<storeLines; i++)
            {
                super.printNormal(StoreLine[i],font, tipoLetra, alineacion, avance);
            }
            
        }
        catch (Throwable th){
            logger.error("Error:" + th, th);
        }
        }
        // The return value is always 0 in both branches, so callers cannot use it to detect
        // failure.
        return 0;

    }
    //Metodo para la lectura del archivo R::: iniciando de forma generica.
    private void readFileLine(int store, String file) {    
        // Scans the file for the block that starts after a line containing DOMICILIO_TIENDA and
        // ends at the first line containing a closing brace. Each line in that block goes through
        // obtieneLinea, and every non-empty result for this store is appended to StoreLine.
        FileInputStream fstream = null;
        DataInputStream in = null;
        BufferedReader br = null;
        try {
            fstream = new FileInputStream(file);
            // Get the object of DataInputStream
            in = new DataInputStream(fstream);
            br = new BufferedReader(new InputStreamReader(in));
            
            String strLine;
            
            // tabla_activa marks that the reader is inside the block. busqueda_completa stops the
            // loop once the closing brace has been seen.
            boolean tabla_activa = false;
            boolean busqueda_completa = false;
            while ((strLine = br.readLine()) != null && !busqueda_completa) {
                // This check runs before the tabla_activa test, so the line holding the closing
                // brace is never parsed as an address line.
                if(strLine.indexOf("}")>=0)
                {
                    tabla_activa = false;
                    busqueda_completa = true;
                }
                if(tabla_activa)
                {
                    String descripcion = obtieneLinea(store, strLine);
                    if(descripcion != "")
                    {
                        StoreLine[storeLines] =  descripcion;
                        storeLines++;
                    }
                }
                if(!busqueda_completa)
                {
                    // The marker test runs after the parse step, so the DOMICILIO_TIENDA line
                    // itself is not parsed and only the lines after it are.
                    if(strLine.indexOf("DOMICILIO_TIENDA")>=0)
                    {
                        tabla_activa = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the scan, including a non-numeric store number thrown out of
            // obtieneLinea. Lines stored before that point stay in StoreLine and are still
            // printed.
            logger.error("readFileLine - e:" + e, e);
            
        } finally {
            // Close the input stream
            if(br != null)
            {
                // The three streams are closed separately, innermost wrapper first, and a failure
                // on one does not stop the others from being closed.
                try{
                    br.close();
                }catch (java.io.IOException ex){
                    logger.error("Error cerrando archivo.");
                }
            }
            if(in != null)
            {
                try{
                    in.close();
                }catch (java.io.IOException ex){
                    logger.error("Error cerrando archivo.");
                }
            }
            if(fstream != null)
            {
                try{
                    fstream.close();
                }catch (java.io.IOException ex){
                    logger.error("Error cerrando archivo.");
                }
            }
        }
       
    }
    
    private static String obtieneLinea(int store, String strLine) {
        String dato = "";        
        String dato_tienda = "";
        int inicio = -1;
        int fin = -1;
        boolean comillas = false;
        for(int i=0; i<strLine.length(); i++)
        {
            switch(strLine.charAt(i))
            {
                // A semicolon seen before any token has started makes the whole line yield empty.
                // After a token has started, the semicolon falls through the break and stays part
                // of that token.
                case ';':
                    if(inicio < 0)
                    {     
                       return "";
                    }
                    break;
                // A quote only opens when no token is in progress, and it closes only while open.
                // A quote in the middle of an unquoted token is ignored and kept in the text.
                case '"': 
                    if(comillas)
                    {
                       comillas = false;
                        if(inicio >= 0)
                        {
                            fin = i;

                            dato = strLine.substring(inicio,fin);
                            if(dato_tienda == "")
                            {
                                dato_tienda = dato;
                                dato = "";
                                inicio = -1;
                                fin = -1;
                            }
                            else
                            {
                                // Setting i to the line length ends the loop once the second token
                                // is complete, so anything after it is ignored.
                                i = strLine.length();
                            }
                        }
                    }
                    else
                    {
                      if(inicio < 0)
                        {     
                           comillas = true;
                        }
                    }
                    break;
                // Spaces end a token only outside quotes. The second token counts only once a
                // space, tab or closing quote ends it, so "12 CENTRO" with nothing after it yields
                // empty.
                case ' ':
                    if((!comillas)&&(inicio >= 0))
                    {
                        fin = i;

                        dato = strLine.substring(inicio,fin);
                        if(dato_tienda == "")
                        {
                            dato_tienda = dato;
                            dato = "";
                            inicio = -1;
                            fin = -1;
                        }
                        else
                        {
                            i = strLine.length();
                        }
                    }
                    break;
                // Tabs follow exactly the same rules as spaces.
                case '\t':
                    if((!comillas)&&(inicio >= 0))
                    {
                        fin = i;
                        dato = strLine.substring(inicio,fin);
                        if(dato_tienda == "")
                        {
                            dato_tienda = dato;
                            dato = "";
                            inicio = -1;
                            fin = -1;
                        }
                        else
                        {
                            i = strLine.length();
                        }
                    }
                    break;
                // Any other character starts a token at its index if none is in progress. Later
                // characters of the same token need no action, because the substring is taken when
                // the token ends.
                default:
                    if(inicio < 0)
                    {
                        inicio = i;
                    }
            }
        }
        // Both tokens must have been found, and only then is the first one compared with the
        // requested store.
        if((dato != "")&&(dato_tienda != ""))
        {
            // A store token that is not numeric throws NumberFormatException here. The exception
            // reaches readFileLine's catch and ends that file scan.
            int store_file = new Integer(dato_tienda).intValue();
            if(store == store_file)
            {
                return dato;
            }
        }
        return "";
    }

    /**
     * On Java 8, this looks the store up through the store DAO and prints its short name using the
     * current formatting fields. Otherwise it prints the matching name from the store-name file.
     * It always returns 0.
     */
    public int printStoreName(int store){
        
        logger.error("printStoreName(int store)"+store);
        if(isJava8)
        {
            IStoreDAO storeDAO= ((IStoreDAO) DaoFactory.create(IStoreDAO.class));
        
            // Store codes are left-padded with zeros to four characters, so 7 is looked up as
            // "0007". Longer numbers are not truncated. A store that is not found prints nothing.
            StoreLiverpool storeLiverpool= (StoreLiverpool) storeDAO.getStoreByCode(StringUtils.leftPad(store+"", 4,"0"));
            if(storeLiverpool!=null){
                logger.error("storeLiverpool.getFullName()"+storeLiverpool.getFullName());
                logger.error("storeLiverpool.getName()"+storeLiverpool.getName());
                logger.error("storeLiverpool.getPrinterName()"+storeLiverpool.getPrinterName());
                        
                // Only getName is printed. The full name and printer name are just logged.
                printNormal(storeLiverpool.getName(),font,tipoLetra,alineacion,avance);
            }
        }
        else
        {
            // In this branch the name is printed inside readFileLineDirect, and nothing is
            // returned to this method.
            readFileLineDirect(store, FILE_STORE_NAME);
        }
        
        return 0;
    }
    
    //Metodo para la lectura del archivo de nombre de tienda
    private void readFileLineDirect(int store, String file) {    
        // Reads the store-name file as fixed-width records and prints the first record whose store
        // number matches, using the parent's printNormal with the current formatting fields.
        FileInputStream fstream = null;
        DataInputStream in = null;
        BufferedReader br = null;
        try {
            fstream = new FileInputStream(file);
            // Get the object of DataInputStream
            in = new DataInputStream(fstream);
            br = new BufferedReader(new InputStreamReader(in));
            
            String strLine;
                        
            boolean busqueda_completa = false;
            // The first line is read and discarded as a header, so a store record on the first
            // line is never matched.
            strLine = br.readLine();//leemos la primera linea (encabezado
            while ((strLine = br.readLine()) != null && !busqueda_completa) {
                // Each record is cut to its name columns and then stripped of leading and trailing
                // spaces. Non-matching records give empty and are skipped.
                String descripcion = sacaBlancos(obtieneLineaDirect(store, strLine));
                if(descripcion != "")
                {
                    super.printNormal(descripcion,font,tipoLetra,alineacion,avance);
                    // Stops after the first match, so a store that appears twice prints only once.
                    busqueda_completa = true;
                }
            }
        } catch (Exception e) {
            // A record shorter than 59 characters, or with non-numeric store columns, throws and
            // ends the scan with nothing more printed.
            logger.error("readFileLine - e:" + e, e);
            
        } finally {
            // Close the input stream
            if(br != null)
            {
                try{
                    br.close();
                }catch (java.io.IOException ex){
                    logger.error("Error cerrando archivo.");
                }
            }
            if(in != null)
            {
                try{
                    in.close();
                }catch (java.io.IOException ex){
                    logger.error("Error cerrando archivo.");
                }
            }
            if(fstream != null)
            {
                try{
                    fstream.close();
                }catch (java.io.IOException ex){
                    logger.error("Error cerrando archivo.");
                }
            }
        }
       
    }
    
    /**
     * Works only on fixed positions and does no delimiter parsing.
     */
    private static String obtieneLineaDirect(int store, String strLine) {
        String dato_tienda = "";
        // Characters 1 to 4 hold the store number, so a record whose characters 1 to 4 read "0007"
        // parses to 7 and matches store 7.
        dato_tienda = strLine.substring(1,5);//el num de tienda esta en estas
        int store_file = new Integer(dato_tienda).intValue();
        if(store == store_file)
        {
            // Returns the 21 characters at indices 38 to 58, padding included. sacaBlancos removes
            // the padding afterwards.
            return strLine.substring(38,59);//se utilizan estas para el nombre de tienda
        }
        
        return "";
    }
    
    /**
     * Trims only the space character, not tabs, from both ends. For example, "  TIENDA  " gives a
     * start of 2 and an end of 8, which returns "TIENDA". An all-space or empty input is returned
     * unchanged.
     */
    private static String sacaBlancos(String data) {
        int inicio = -1;        
        int fin = -1;
        String retorno = data;
        for(int i=0; i<data.length(); i++)
        {
            if(data.charAt(i)!=' ')
            {
                inicio = i;
                i = data.length();
            }
        }
        // Walks back from the end. fin is an exclusive index, one past the last non-space
        // character.
        for(int i=data.length(); i>0; i--)
        {
            if(data.charAt(i-1)!=' ')
            {
                fin = i;
                i = 0;
            }
        }
        // This guard is false only when no non-space character exists, and in that case the
        // original string is kept.
        if(inicio>=0 && fin>0 && inicio<fin)
        {
            retorno = data.substring(inicio, fin);
        }
        return retorno;
    }
    
    /**
     * Stream construction.
     * 
     * @param stream
     */
    protected void buildRecord(CharArrayWriter stream)
            throws IceSoftBrowserJSOperationException {
        // This hook adds nothing to the stream and only logs.
        logger.debug("buildRecord");
    }

    /**
     * Performs operation specific validations.
     */
    protected void validate() throws IceSoftBrowserJSOperationException {
        // No operation-specific checks are done here, so validation never fails in this class.
        logger.debug("validate");

    }
    
    /**
     * Java 8 path: a line is appended to the buffer with a newline until the buffer passes 850
     * characters. At that point the existing buffer is sent with the argument 2, and the buffer
     * restarts with only the new line. For example, if the buffer holds 851 characters, those 851
     * are sent and this line waits for the next flush.
     */
    public void printNormal(String dataToPrint)
    {
        logger.debug("printNormal-nueva linea: ");
        logger.debug("printNormal-JC: "+dataToPrint);
        logger.debug("bufferPrint.length(): "+bufferPrint.length());
        logger.debug("isJava8: "+isJava8);
        if(isJava8)
        {
            // The size is checked before appending, so the buffer can grow past 850 by one line
            // before the next call flushes it.
            if(bufferPrint.length()>850)
            {
                ((POSPrinterLiverpoolModel) printerModel).printNormal(2,bufferPrint);
                bufferPrint = dataToPrint+"\n";
            }
            else
            {
                bufferPrint = bufferPrint+dataToPrint+"\n";
            }
        }
        else
        {
            // On the non-Java-8 path this goes straight to the parent, with no buffering.
            super.printNormal(dataToPrint);
        }
        
    }
    /**
     * Turns bit flags in tipoLinea into escape prefixes and buffers the result. Each test prepends
     * its prefix, so later flags end up outermost. For example, 0x0102 first adds the bold prefix
     * and then the center prefix in front of it. Errors are logged and not passed on. Below Java 8
     * the parent also receives the current avance.
     */
    public void printNormal(int tipoLinea, String data)
    {
        logger.error("printNormal(int tipoLinea, String data)-JC-data:"+data);
        logger.error("printNormal(int tipoLinea, String data)-JC-tipoLinea:"+tipoLinea);
        if(isJava8)
        {
            try {
                // The flags are independent, so combining bits such as 0x0020 and 0x1000 adds the
                // same size prefix twice.
                if ((tipoLinea & 0x0001) > 0)// Normal
                {
                    data = "\u001b|N" + data;
                }
                if ((tipoLinea & 0x0002) > 0)// Negrita
                {
                    data = "\u001b|bC" + data;
                }
                if ((tipoLinea & 0x0004) > 0)// Subrayado
                {
                    data = "\u001b|uC" + data;
                }
                if ((tipoLinea & 0x0010) > 0)// Tamaño normal
                {
                    data = "\u001b|1C" + data;
                }
                if ((tipoLinea & 0x0020) > 0)// Tamaño mediano
                {
                    data = "\u001b|2C" + data;
                }
                if ((tipoLinea & 0x0040) > 0)// Tamaño grande
                {
                    data = "\u001b|3C" + data;
                }
                if ((tipoLinea & 0x0100) > 0)// Centrar
                {
                    data = "\u001b|cA" + data;
                }
                if ((tipoLinea & 0x0200) > 0)// Alinear a la derecha
                {
                    data = "\u001b|rA" + data;
                }
                if ((tipoLinea & 0x1000) > 0)// Mediano grande 2
                {
                    data = "\u001b|2C" + data;
                }
                if ((tipoLinea & 0x2000) > 0)// Normal grande 2
                {
                    data = "\u001b|3C" + data;
                }
                 if ((tipoLinea & 0x4000) > 0)// grande grandes 2
                {
                    data = "\u001b|4C" + data;
                }
                // Unlike the other flags, this one appends its sequence after the text instead of
                // prepending it.
                if((tipoLinea & 0x8000)>0)//Aplica para Codigo barras
                {
                    //Agregamos el codigo barras al final de la cadena
                    data = data +"\u001b|95fP";
                }
                printNormal(data);
            } catch (Throwable th) {
                logger.error("Error:" + th, th);
            }
        }
        else
        {
            // The non-Java-8 call passes the stored avance field, because this overload has no
            // feed argument of its own.
            super.printNormal(tipoLinea, data,  avance);
        }
        
    }
    
    /**
     * Calculates avance
     * @param data
     * @param avance 
     */
    public void calculaAvance(String data, int avance){
        // Java 8 path: appends avance newlines to the buffer and ignores data. For example, avance
        // 3 adds three empty lines, and zero or a negative value adds none.
        logger.debug("calculaAvance(String data, int avance)");
        if(isJava8)
        {

            if (avance > 0) {
                for (int i = 0; i < avance; i++) {
                    bufferPrint=bufferPrint + "\n";
                }
            }
        }
        else
        {
            super.calculaAvance(data, avance);
        }
    }
    /**
     * Builds the prefixes from the numeric formatting values in a fixed order: the font prefix
     * innermost, then weight, then alignment outermost. Then it buffers the line and appends
     * avance blank lines. For example, the header name call with (4,1,1,0) on Swing yields the
     * center, bold and font-4 prefixes followed by the name, with no extra feed.
     */
    public void printNormal(String data, int font, int tipoLetra, int alineacion, int avance){
        logger.error("JC-actualizado otra vez de nuevo");
        logger.error("printNormal(String data, int font, int tipoLetra, int alineacion, int avance)");
        logger.error("data:"+data+" - font:"+font+" - tipoLetra:"+tipoLetra+" - alineacion:"+alineacion);
        logger.error("isFX: "+Util.IS_JAVAFX);
        if(isJava8)
        {
            try {
                //tipo de fuente
                if(Util.IS_JAVAFX==true)
                {
                    // JavaFX mapping: fonts 3 and 4 share one prefix, font 2 has its own, and
                    // every other value, 0 included, gets the default prefix.
                    if(font==2){
                        data = "\u001b|2C" + data;                    
                    } else if(font==3){
                        data = "\u001b|3C" + data;
                    } else if(font==4){
                        data = "\u001b|3C" + data;
                    } else{
                        data = "\u001b|1C" + data;
                    }    
                }
                else
                {
                    //Swing
                    switch(font){
                        // Swing mapping: font 3 gets the same prefix as the default, while fonts 2
                        // and 4 each have their own.
                        case 2:
                            data = "\u001b|2C" + data;                    
                            break; //Mediana
                        case 3:
                            data = "\u001b|1C" + data;
                            break; //normal
                        case 4:
                            data = "\u001b|4C" + data;
                            break; //Grande
                        default:
                            data = "\u001b|1C" + data;
                            break;
                    }                    
                }                
                // tipoLetra values 0 to 3 each add the same bold prefix, exactly once. Any other
                // value adds no weight prefix.
                if (tipoLetra == 0) //Letra normal y resaltar el renglon
                {
                    data = "\u001b|bC" + data;
                }
                if (tipoLetra == 1 || tipoLetra == 3 || tipoLetra == 2) //Letra negrita
                {
                    data = "\u001b|bC" + data;
                }
                // alineacion 1 adds the center prefix, and 0 or 2 add the other prefix. Any other
                // value adds none, so the text keeps whatever alignment came before.
                if (alineacion == 1) //Centrar
                {
                    data = "\u001b|cA" + data;
                }
                
                if (alineacion == 2 || alineacion == 0) //Alineacion normal
                {
                    data = "\u001b|N" + data;
                }
                
                // The line is buffered before the feed lines are appended, so the blank lines
                // follow it in the output.
                printNormal(data);
                
                calculaAvance(data, avance);
            } catch (Throwable th) {
                logger.error("Error:" + th, th);
            }
        }
        else
        {
            super.printNormal(data, font, tipoLetra, alineacion, avance);
        }
    }
    /**
     * The pending text is sent first so that the barcode, printed directly on the model, comes
     * after it. Any failure is logged and not passed on.
     */
    public void printBarCode(String data, int symbology, int height, int width, int textPosition) {
        logger.debug("printBarCode");
        if(isJava8)
        {
            try {
                
                ((POSPrinterLiverpoolModel) printerModel).printNormal(2,bufferPrint);
                // Resetting to a space line rather than empty means the next flush starts with one
                // blank line below the barcode.
                bufferPrint=" \n";
                ((POSPrinterLiverpoolModel) printerModel).printBarCode(data, symbology, height, width, textPosition);
            } catch (Throwable ex) {
                logger.error("Error llamando la clase: " +ex, ex);
            }
        }
        else
        {
            super.printBarCode(data, symbology, height, width, textPosition);
        }
    }
    /**
     * Java 8 path: sends four line feeds, then the buffered text, resets the buffer, and cuts the
     * paper. Text still in the buffer is therefore printed only at this point.
     */
    public void printGuillotina() {
        logger.error("printGuillotina");
        if(isJava8)
        {
            try {
               
                ((POSPrinterLiverpoolModel) printerModel).printNormal(2,"\n"+"\n"+"\n"+"\n");
                ((POSPrinterLiverpoolModel) printerModel).printNormal(2,bufferPrint);
                bufferPrint=" \n";
                ((POSPrinterLiverpoolModel) printerModel).cutPaper();
            } catch (Throwable th) {
                logger.error("Error:" + th, th);
            }
        }
        else
        {
            super.printGuillotina();
        }
    }

    /**
     * On Java 8 this does nothing. Only the overload that takes a control value reaches the
     * printer model.
     */
    public void transactionPrint() {
        
        logger.debug("transactionPrint...");
        if(!isJava8)
        {
            super.transactionPrint();
        }
        
    }
    /**
     * On Java 8 nothing is closed, and the shared printer model stays as it is.
     */
    public void closePrinter() {
        logger.debug("closePrinter");
        if(!isJava8)
        {
            super.closePrinter();
        }
    }
    /**
     * Java 8 path: control 1 is sent as 11, control 2 as 12, and any other value is passed
     * unchanged to the printer model.
     */
    public void transactionPrint(int control) {
        logger.debug("transactionPrint(int control)");
        logger.debug("control: "+ control);
        if(isJava8)
        {
            try {
                // The two checks run in sequence, but 11 never matches the second one, so no value
                // is remapped twice.
                if(control == 1)
                {
                    control = 11;
                }
                if(control == 2)
                {
                    control =12;
                }
                
                ((POSPrinterLiverpoolModel) printerModel).transactionPrint(control);
                
            } catch (Throwable ex) {
                logger.error("Error llamando la clase: " +ex, ex);
            }
        }
        else
        {
            super.transactionPrint(control);
        }
        
    }
    /**
     * Neither mode opens anything here: the parent is not called and the Java 8 model is created
     * in the constructor.
     */
    public void openPrinter(int station) {
        logger.debug("openPrinter(int station)");
    }
    /**
     * Bitmap setup happens only through the parent, so on Java 8 this call has no effect.
     */
    public void setBitmap() {
        logger.debug("setBitmap");
        if(!isJava8)
        {
            super.setBitmap();
        }
    }
    /**
     * This overload only logs, just like the one taking a station.
     */
    public void openPrinter() {
        logger.debug("openPrinter()");      
    }
    
    /**
     * Does not close the printer or flush bufferPrint. Text still buffered stays there until a
     * barcode or cut call.
     */
    public void close() {
        logger.debug("close()");        
    }

    /**
     * Like the overload without arguments, this call is ignored on Java 8.
     */
    public void setBitmap(int bitmapNumber, String fileName) {
        logger.error("setBitmap(int bitmapNumber, String fileName)");
        if(!isJava8)
        {
            super.setBitmap(bitmapNumber, fileName);        
        }
    }
    
    /**
     * Java 8 path: puts the bitmap sequence into the buffer instead of printing it at once.
     */
    public void printBitmap(int bitmapNumber) {
        logger.error("printBitmap");
        if(isJava8)
        {
            // No newline is added, so for bitmap 1 the sequence ends in "1B" and shares a line
            // with the next buffered text.
            bufferPrint = bufferPrint+ "\u001b|"+bitmapNumber+"B";
        }
        else
        {
            super.printBitmap(bitmapNumber) ;  
        }
    }
    
    /**
     * On Java 8 this overload prints nothing, because station, file, width and alignment are used
     * only by the parent.
     */
    public void printBitmap(int station, String fileName, int width, int aligment ) {
        logger.error("printBitmap(int station, String fileName, int width, int aligment)");
        if(!isJava8)
        {
            super.printBitmap(station, fileName, width, aligment);
        }
    }  
    
    /**
     * Java 8 path: station and alignment are ignored. Otherwise this does the same flush, reset
     * and direct barcode print as the shorter overload.
     */
    public void printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition) {
        logger.debug("printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition)");
        if(isJava8)
        {
            try {
                
                ((POSPrinterLiverpoolModel) printerModel).printNormal(2,bufferPrint);
                // The same blank-line reset as the other barcode overload, so output after either
                // barcode call looks the same.
                bufferPrint=" \n";
                ((POSPrinterLiverpoolModel) printerModel).printBarCode(data, symbology, height, width, textPosition);
            } catch (Throwable ex) {
                logger.error("Error llamando la clase: " +ex, ex);
            }
        }
        else
        {
            super.printBarCode(station, data, symbology, height, width, alignment, textPosition) ;
        }
    }
   
}
