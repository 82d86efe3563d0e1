/*
 * Connects a 4690 alphanumeric display handler and cash receipt monitor to a JavaPOS LineDisplay
 * and to the communicator's interpreter. The three-argument constructor takes a LineDisplay shared
 * through the communicator by device name. open and close keep the communicator's open flags so
 * that listeners with the same name open the device only once. run allocates the 40-byte text
 * buffer, so read, write and clear depend on it having run first. write mirrors bytes into that
 * buffer, shows its first 20 characters and also sends the text as an XML message to the GUI
 * device through delivery.
 */
package com.norvimex.bridge.conn.adapter.comunication;

import com.ibm.OS4690.ANDisplayHandler;
import com.ibm.OS4690.ANDisplayHandlerException;
import com.ibm.OS4690.CashReceiptMonitor;
import com.ibm.OS4690.jiop.State;
import com.norvimex.bridge.conn.core.MessageBean;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jpos.JposException;
import jpos.LineDisplay;

import org.apache.log4j.Logger;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Clase que recibe los eventos de JIOP y sus redirecciones
 */
public class RedirectedDevEventListener implements Runnable, ANDisplayHandler, CashReceiptMonitor {

	private State state = null;
	private boolean bANDisplay1 = false;
	private boolean bANDisplay2 = false;
	@SuppressWarnings("unused")
	private boolean bJiopProcess = false;
	private boolean bReady= false;
	@SuppressWarnings("unused")
	private int idxUnlockIOPSeq = 0;
	/**
	 * Only the values 1 and 2 matter: run uses them to pick which initialized flag to set on the
	 * communicator.
	 */
	private int dispNr = 0;
	private String dispName = " ";	
	protected static Logger logger = Logger.getLogger(RedirectedDevEventListener.class);
	private Term4690Comunicator comunicator;

	
	/**
	 * Last position given to locate, 1-based. getRow and getColumn return it when there is no
	 * display or reading the cursor fails.
	 */
	short m_sRow=0;
	short m_sCol=0;
    /**
     * Holds up to 40 bytes of display text. It stays null until run allocates it.
     */
    byte[] m_byArrData = null;
    /**
     * Taken from the communicator so that every listener with the same device name drives one
     * shared instance. It stays null when the name matches neither known device.
     */
    LineDisplay m_jpDisplay = null;
    protected DocumentBuilder documentBuilder = null;
    short iRow = 0;

    
    public void setDispName(String dispName){
       this.dispName = dispName;
    }
    
    /**
     * Constructor de la clase
     */
    public RedirectedDevEventListener(){
        // This constructor leaves the communicator null. A failed parser setup leaves
        // documentBuilder null, and write retries it.
        try {
              DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
              documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException _parserConfigurationException) {
              _parserConfigurationException.printStackTrace();
        }        
    }
    
    
	/**
	 * Constructor de la clase
	 * @param _comunicator Instancia del objeto Comunicator
     * 	
	 */
	public RedirectedDevEventListener(Term4690Comunicator _comunicator, int displayNr, String dspName){
		this.comunicator = _comunicator;
		dispNr = displayNr;
		dispName= dspName;
		
        // Names are matched without regard to case, and the device is created only on first use. A
        // second listener for the same name reuses it.
        if( dispName.length() > 1 ) {
                if( dispName.equalsIgnoreCase("ADXPIA0:") ) {
                  if( comunicator.m_jpDisplay1 == null ) {
                  	comunicator.m_jpDisplay1 = new LineDisplay();
                  }
                  m_jpDisplay = comunicator.m_jpDisplay1;
                }
                if( dispName.equalsIgnoreCase("ADXPIE0:") ) {
                    if( comunicator.m_jpDisplay2 == null ) {
                       	comunicator.m_jpDisplay2 = new LineDisplay();
                     }
                    m_jpDisplay = comunicator.m_jpDisplay2;
                }
        }
        System.out.println("contructor andisp " + dispNr);
	}

	/**
	 * Inicializa el buffer, marca el display como inicializado y espera hasta que este listo
	 */
	public void run() {	
		m_byArrData = new byte[40];
		System.out.println("RedirectdDev ANDisplay "+ dispNr + " " +dispName+ " - initialized" );

		// Any other display number still allocates the buffer but sets no flag.
		if( dispNr == 1 ) {
			comunicator.setAndisp1initialized(true);
		}
		if( dispNr == 2 ) {
			comunicator.setAndisp2initialized(true);			
		}
		// Polls every 100 ms while bReady is false, swallowing interrupts, so the thread running
		// this stays here.
		while(!bReady){
			try{
			Thread.sleep(100);
			} catch(InterruptedException e) {}
		}  
		
	}
	
	/**
	 * Envía el mensaje al interprete
	 * 	 * @param data Mensaje que contiene el contenido information
	 */
	public void delivery(MessageBean data){
		comunicator.getInterpreter().receiveMessage(data);
	}

	/**
	 * cierra el objeto 
	 */
    public void close(){
    	try {
            if( m_jpDisplay != null ) {
               // Releases the claim before closing. It then clears the shared flag so a later open
               // on any listener reopens the device.
               m_jpDisplay.release();
               m_jpDisplay.close();
               if( dispName.equalsIgnoreCase("ADXPIA0:")){
                  comunicator.jpDisplay1open = false;
               }
               else if( dispName.equalsIgnoreCase("ADXPIE0:")){
                  comunicator.jpDisplay2open = false;
               }
               System.out.println("ANDJposImp: ANDisplay was closed successfully.\n");
             }
    	}catch (Exception e){
    		System.out.println("ANDisplay " + dispNr + " " + dispName + " close err="+e.getMessage());
    	}
    }
    
	/**
	 * Devuelve la columna en la pantalla
	 * @return Columna donde se debe situar el cursor en la pantalla secundaria
	 */
	public short getColumn(){
		short sCol = m_sCol;
		System.out.println("ANDisplay getColumn, col="+m_sCol);
		// Asks the device for the live cursor column. Any exception keeps the stored m_sCol.
		try {
            if( m_jpDisplay != null ){  
               sCol = (short)m_jpDisplay.getCursorColumn();
            }
		} catch (Exception e ){
    		System.out.println("ANDisplay " + dispNr + " " + dispName + " getColumm  err="+e.getMessage());
		}
        return sCol;
	}
	
	
    /**
     * Devuelve el tipo de display
     * @return Tipo de display
     */
    public short getDisplayType(){
    	return 32;
    }
    
	/**
	 * Devuelve la fila donde se encuentra el cursos en la pantalla
	 * @return Fila donde se encuentra el cursor en la pantalla secundaria
	 */
    public short getRow(){
		// Logs the stored row, not the one read from the device.
		System.out.println("ANDisplay "+ dispNr + " getRow, row="+m_sRow);		
		short sRow = m_sRow;
		try {
            if( m_jpDisplay != null ) {
                   sRow = (short)m_jpDisplay.getCursorRow();
            }
		}catch (JposException e ){
    		System.out.println("ANDisplay " + dispNr + " " + dispName + " getRow  err="+e.getMessage());
		}	        
        return sRow;
	}
    
    /**
     * localiza la posición del cursor en la pantalla 
     * @param row Fila donde ubicar el cursor
     * @param col Columna donde ubicar el cursor	
     */
	public void locate(short row, short col) throws ANDisplayHandlerException{
		// Saves the requested row whether or not the position is accepted.
		iRow = row;
		if( (row >= 0 && row <= 2) || (col >= 0 && col <= 40) ) {
			m_sRow = row;
			m_sCol = col;
			System.out.println("ANDisplay locate:  row=" + row + "  col= " +col);		
			try {
	            if( m_jpDisplay != null ){
	               // The handler uses 1-based positions and JavaPOS uses 0-based ones. For
	               // example, locate(1, 1) places the device cursor at row 0, column 0.
	               m_jpDisplay.setCursorRow(m_sRow-1);
	               m_jpDisplay.setCursorColumn(m_sCol-1);
	          }
			}catch (Exception e ){
	    		System.out.println("ANDisplay " + dispNr + " " + dispName +" locate  err="+e.getMessage());
			}	        
		}
 	}
	
	/**
	 * abre el objeto
	 * 
	 */
	public void open() throws ANDisplayHandlerException{
		// Position is reset to 1,1 even when the method returns early because the device is
		// already open.
		m_sRow = 1;
		m_sCol = 1;
		try {
        	if( m_jpDisplay != null ) {
        		if( dispName.equalsIgnoreCase("ADXPIA0:")){
            		// Another listener with the same name has already opened and claimed the
            		// device, so opening again is skipped.
            		if( comunicator.jpDisplay1open ) {
            			return;
            		}
        		}
        		else if( dispName.equalsIgnoreCase("ADXPIE0:")){
            		if( comunicator.jpDisplay2open ) {
            			return;
            		}
        		}
        		m_jpDisplay.open(dispName);
        		// Claim waits up to 1000 ms. If it fails, the catch logs it and the open flag
        		// stays false.
        		m_jpDisplay.claim(1000);
        		m_jpDisplay.setDeviceEnabled(true);
        		m_sRow = 1;
        		m_sCol = 1;
        		if( dispName.equalsIgnoreCase("ADXPIA0:")){
        			comunicator.jpDisplay1open =  true;
        		}
        		else if( dispName.equalsIgnoreCase("ADXPIE0:")){
        			comunicator.jpDisplay2open =  true;
        		}
        		System.out.println("ANDisplay " + dispNr + " " + dispName +" was opened successfully");
        	}
        	else{
        		System.out.println("ANDisplay " + dispNr + " " + dispName +" m_jpDisplay=null");
        	}
		} catch (Exception e) {
    		System.out.println("ANDisplay " + dispNr + " " + dispName +" open err="+e.getMessage());
        }
	}
	
	/**
	 * lee el objeto
	 * @param buffer Arreglo de bytes que debe ser llenada con los datos que se recibieron
	 * @return tamaño del arreglo o cero si ocurre un error
	 */
	public int read(byte[] buffer) throws ANDisplayHandlerException{
		System.out.println("ANDisplay " + dispNr + " "+ dispName + " read");
		
		// Copies the first buffer.length stored bytes. A request longer than 40 bytes gets 0 and
		// the caller's buffer is left untouched.
		if( buffer.length > m_byArrData.length)
			return 0;
		for(int i=0; i<buffer.length; i++){
			buffer[i] = m_byArrData[i];
		}
		System.out.println("data="+ (new String(buffer)));
		return buffer.length;
	}
	
	/**
	 * Escribe en el buffer
	 * @param buffer Arreglo de bytes que contiene los datos a escribir
	 * @return tamaño del arreglo o cero si ocurre un error
	 */
	public int write(byte[] buffer) throws  ANDisplayHandlerException{
		
		String s = "";
		// Converts the bytes with the platform default charset, only for logging.
		if( buffer.length > 0){
			s = new String(buffer);
		}
		System.out.println("ANDisplay " + dispNr + " "+ dispName+ " write, len="+buffer.length + " :"+ s);		
		
		// Input longer than 40 bytes is rejected with 0 before anything is stored, displayed or
		// sent.
		if( buffer.length > m_byArrData.length)
			return 0;
		// Only the first buffer.length bytes are replaced, so shorter writes keep older text after
		// them. For example, writing "HELLO" after clear leaves "HELLO" followed by 35 spaces.
		for(int i=0; i<buffer.length; i++){
			m_byArrData[i] = buffer[i];
		}
		try {
            if( m_jpDisplay != null ){
               // Only the first 20 characters of the buffer are shown, so in the "HELLO" case the
               // device shows "HELLO" plus 15 spaces.
               m_jpDisplay.displayText(new String(m_byArrData).substring(0,20), 0);
          }
		}catch (Exception e ){
    		System.out.println("ANDisplay " + dispNr + " " + dispName + " write err="+e.getMessage());
		}	        
 
		// Text starting with a zero byte has already been stored and displayed. It is not
		// forwarded, and 0 is returned.
		if( buffer.length > 0 && buffer[0] == 0 ) {
			return 0;
		}
		String str = new String(buffer);
		// getRow here reads the device cursor, which may differ from m_sRow used below to choose
		// the prompt.
		System.out.println("** RedirectedDevEventListener-ANDIsplay **: row="+getRow()+"  str="+str);
	

		if (documentBuilder == null){
			try {
				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
				documentBuilder = documentBuilderFactory.newDocumentBuilder();
			} catch (ParserConfigurationException _parserConfigurationException) {
				_parserConfigurationException.printStackTrace();
				System.out.println("** Exception in JioEvenListener->ANDIsplay **: "+_parserConfigurationException);
			}	
		}
		// Builds one messages element holding a single insert message whose text is the whole
		// written buffer, not the 40-byte store.
		Document _document = documentBuilder.newDocument();
		Element _messagesElement = _document.createElement("messages");
	
		Element _messageElement = _document.createElement("message");
		// Row 1 routes the text to the first prompt's id and destination. Every other row uses the
		// second prompt.
		if (m_sRow == 1) {
			_messageElement.setAttribute("id", comunicator.getPromptMessageId1String());
			_messageElement.setAttribute("component", comunicator.getPromptDestination1String());
			_messageElement.setAttribute("action", "insert");	
		} else {
			_messageElement.setAttribute("id", comunicator.getPromptMessageId2String());
			_messageElement.setAttribute("component", comunicator.getPromptDestination2String());
			_messageElement.setAttribute("action", "insert");		
	    }
			
		Text _text = _document.createTextNode(str);
		_messageElement.appendChild(_text);
		
		_messagesElement.appendChild(_messageElement);
		_document.appendChild(_messagesElement);
		
		try {
			OutputFormat _outputFormat = new OutputFormat(_document);
			StringWriter _stringWritter = new StringWriter();
			XMLSerializer _xmlSerializer = new XMLSerializer(_stringWritter, _outputFormat);
			_xmlSerializer.asDOMSerializer();
			_xmlSerializer.serialize(_document.getDocumentElement());
			logger.debug(_stringWritter.toString());
			
			// The serialized XML becomes the native message bytes, in the platform default
			// charset. It is tagged for the GUI device, toward the device, with the communicator's
			// suite id.
			MessageBean data = new MessageBean();
			data.setDeviceType("GUI_DEVICE");
			data.setDirection("TO_DEVICE");
			data.setSuiteId(comunicator.getSuiteconfigurator());
			data.setNativeMessage(_stringWritter.toString().getBytes());
			delivery(data);			
		} catch (IOException ioEx) {
			// A serialization failure is only logged, and the method still returns the buffer
			// length.
			logger.fatal(ioEx);
		}

		return buffer.length;
	}

	/**
     * Permite limpiar el display
     */
	public void clear() throws ANDisplayHandlerException{
		// Fills the stored text with byte 32, the ASCII space, so later reads and partial writes
		// see blanks rather than old text.
		for(int i=0; i<m_byArrData.length; i++){
			m_byArrData[i] = 32;
		}
		try {
            if( m_jpDisplay != null ){
               m_jpDisplay.clearText();
          }
		}catch (Exception e ){
    		System.out.println("ANDisplay " + dispNr + " " + dispName + " clear err="+e.getMessage());
		}	        

	}

	/**
	 * Envía a Imprimir
	 * @param data Arreglo de bytes con los datos que se deben imprimir
	 */
   public void printData(byte[] data){
	   // Data starting with a zero byte is ignored. Any other data is only logged and never sent
	   // on.
	   if( data.length > 0 && data[0] == 0 ) {
			return;
		}
		String str = new String(data);
		System.out.println("** RedirectedDevEventListener-CashReceiptMonitor **: printData, len="+data.length+" data="+str);
   }   
}
