/*
 * Bridges a 4690 terminal's JIOProcessor input queue and its redirected alphanumeric displays to a
 * tester, through the interpreter inherited from AbstractComunicator. Construction reads the
 * suite's device configuration, creates listeners for a redirected JIOProcessor and for display 1
 * or 2, waits on the initialization flags, registers the display handlers with DeviceManager and
 * switches to the Java screen. Incoming keyboard MessageBeans are replayed into iopInputQueue as
 * characters, strings and command codes, pausing while the queue is locked or the processor is
 * busy. XML output messages are replayed the same way, and status such as the wait light goes back
 * to the tester as TO_TESTER beans.
 */
package com.norvimex.bridge.conn.adapter.comunication;

import ar.com.synthesis.pos.component.KeySequence;
import ar.com.synthesis.xml.NodeUtils;
import ar.com.synthesis.xml.XPath;

import com.ibm.OS4690.DeviceManager;
import com.ibm.OS4690.TerminalApplicationServices;
import com.ibm.OS4690.jiop.IOPInputQueue;
import com.ibm.OS4690.jiop.JIOProcessor;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.config.digester.Device;
import com.norvimex.bridge.conn.core.config.digester.Property;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.deviceevent.POSKeyboardEventBean;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.transform.TransformerException;

import jpos.LineDisplay;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Term4690Comunicator extends AbstractComunicator {

	private JiopEventListener 				jiopListerner = null;
	private RedirectedDevEventListener 		redirectedDevListener = null;
	private RedirectedDevEventListener 		redirectedDevListener2 = null;
	JIOProcessor jioproccesor;

	private boolean iopLocked = false;
	private int[] unlockIOP = null;
	private int[] lockIOP = null;
	protected String destination=null;
	protected String messageId=null;	
	protected String promptDestination1String=null;
	protected String promptDestination2String=null;
	protected String promptMessageId1String=null;
	protected String promptMessageId2String=null;
	protected String dispNumber="0";
	protected String dispName="";
	/**
	 * Each of these three flags starts true and initialize sets it to false only for a device it
	 * configures; the public setters are the way to set it back to true.
	 */
	boolean bjiopinitialized=true;
	boolean andisp1initialized=true;
	boolean andisp2initialized=true;
	/**
	 * Set to true together with jiopRedirected, but nothing else in this class reads it.
	 */
	boolean bjiop = false;
	private boolean jiopRedirected = false;
	boolean capturePromptChange = false;
	boolean captureStatePrompt = false;
	
	LineDisplay m_jpDisplay1 = null;
	LineDisplay m_jpDisplay2 = null;
	boolean jpDisplay1open = false;
	boolean jpDisplay2open = false;
	
	
	
	public String getPromptDestination1String() {
		return promptDestination1String;
	}
	
	
	public String getPromptMessageId1String() {
		return promptMessageId1String;
	}
	
	public String getPromptDestination2String() {
		return promptDestination2String;
	}
	
	public String getPromptMessageId2String() {
		return promptMessageId2String;
	}
	

	public void setBjiopinitialized(boolean bjiopinitialized) {
		this.bjiopinitialized = bjiopinitialized;
	}	

	public void setAndisp1initialized(boolean andisp1inited) {
		this.andisp1initialized = andisp1inited;
	}	
	
	public void setAndisp2initialized(boolean andisp2inited) {
		this.andisp2initialized = andisp2inited;
	}	
	
	public boolean isCapturePromptChange() {
		return capturePromptChange;
	}	
	
	public boolean isCaptureStatePrompt() {
		return captureStatePrompt;
	}	
	
	public String getDestinationString() {
		return destination;
	}
	
	public void setDestinationString(String destination) {
		this.destination = destination;
	}
	
	public String getMessageIdString() {
		return messageId;
	}
	
	public void setMessageIdString(String messageId) {
		this.messageId = messageId;
	}

	public boolean isIOPLocked() {
		return iopLocked;
	}
	
	public void setIOPLocked(boolean ioLocked) {
		this.iopLocked = ioLocked;
	}
	
	public int[] getLockIOP() {
		return lockIOP;
	}
	
	public void setLockIOP(int[] lockIOP) {
		this.lockIOP = lockIOP;
	}	
	
	public int[] getUnlockIOP() {
		return unlockIOP;
	}
	
	public void setUnlockIOP(int[] unlockIOP) {
		this.unlockIOP = unlockIOP;
	}	
	
	/**
	 * Calling initialize here means configuration is read, listeners are built and handlers are
	 * registered before the constructor returns; the listeners receive this while the object is
	 * still being constructed.
	 */
	public Term4690Comunicator(Suite configReference){
		super(configReference);
		initialize();
	}
	
	
	
	protected void initialize() {
	    // Device names are matched case-insensitively, so a device can be both checked blocks at
	    // once only by name, never in practice; each device is handled by at most one of them.
	    ArrayList devices = (ArrayList) suiteconfigurator.getPos().getComunicator().getDevices();
		for (int i=0; i < devices.size(); i++){
			// DEVICES
			String devName = ((Device)devices.get(i)).getName();
		    HashMap properties = (HashMap)((Device)devices.get(i)).getProperties();
		    if (devName.equalsIgnoreCase("JIOProcessor")){
		    	// PROPERTIES
		        Property prop=null;
		        
		        // Boolean.valueOf yields true only for the text "true" in any case, so a missing
		        // property or any other value leaves the flag false.
		        prop= (Property) properties.get("jiopredirected");
		        if (prop != null)
			    	jiopRedirected = Boolean.valueOf(prop.getValue()).booleanValue();

		        prop= (Property) properties.get("capturepromptchange");
		        if (prop != null)
		            capturePromptChange = Boolean.valueOf(prop.getValue()).booleanValue();

		        prop= (Property) properties.get("capturestateprompt");
		        if (prop != null)
		            captureStatePrompt = Boolean.valueOf(prop.getValue()).booleanValue();
		        
		        String posDispName = " ";
		        prop = (Property) properties.get("posandisplayname");
		        if (prop != null)
		        	posDispName = prop.getValue();
		        
		        if (jiopRedirected) {
			    	bjiopinitialized=false;
			    	bjiop=true;
			    	jiopListerner = new JiopEventListener(this, posDispName);

			        prop= (Property) properties.get("destination1");
			        if (prop != null)
			        	jiopListerner.setDestination1(prop.getValue());

			        prop=(Property) properties.get("destination2");
			        if (prop != null)
			        	jiopListerner.setDestination2(prop.getValue());

			        prop=(Property) properties.get("messageid1");
			        if (prop != null)
			        	jiopListerner.setMessageid1(prop.getValue());

			        prop=(Property) properties.get("messageid2");
			        if (prop != null)
			        	jiopListerner.setMessageid2(prop.getValue());

			    	// run() is called directly, so it executes on the constructing thread and
			    	// finishes before the next device is read.
			    	jiopListerner.run();
		        }

		    }
		    
		    
		    if (devName.equalsIgnoreCase("ANDisplay")){
		    	// PROPERTIES
		        Property prop=null;

		        prop=(Property) properties.get("destination1");
		        if (prop != null)
		        	promptDestination1String=prop.getValue();

		        prop=(Property) properties.get("destination2");
		        if (prop != null)
		        	promptDestination2String=prop.getValue();

		        prop=(Property) properties.get("messageid1");
		        if (prop != null)
		        	promptMessageId1String=prop.getValue();

		        prop=(Property) properties.get("messageid2");
		        if (prop != null)
		        	promptMessageId2String=prop.getValue();
		        
		        // dispNumber is a field, not a local, so a second ANDisplay entry without
		        // andisplaynumber keeps the first entry's value; with the default "0" no display
		        // listener is created.
		        prop=(Property) properties.get("andisplaynumber");
		        if (prop != null)
		        	dispNumber = prop.getValue();

		        String posDispName = " ";
		        prop = (Property) properties.get("posandisplayname");
		        if (prop != null)
		        	posDispName = prop.getValue();
		        
		        if (dispNumber.equalsIgnoreCase("1")){
			    	andisp1initialized=false;
			    	
			    	
			    	logger.info("********* "+posDispName+" ***** "+this.getClass());
			        redirectedDevListener = new RedirectedDevEventListener(this, 1, posDispName);
			        redirectedDevListener.run();

		        }
		        if (dispNumber.equalsIgnoreCase("2")){
			    	andisp2initialized=false;
			    	redirectedDevListener2 = new RedirectedDevEventListener(this, 2, posDispName);
			        redirectedDevListener2.run();
		        }
		    }
		}

		logger.info("jiopRedirected="+jiopRedirected);
    	// The body always runs once, sleeping 500 ms, and repeats only while all three flags are
    	// false; for example, with no JIOProcessor entry bjiopinitialized stays true and the loop
    	// ends after one sleep.
    	do{
    		try {
    			Thread.sleep(500);
    		} catch (InterruptedException ex1) {
    		}
    	} while (!bjiopinitialized && !andisp1initialized && !andisp2initialized);
        
        
        // Both display handlers are set before setDeviceRegistrationComplete is called, so
        // registration is declared finished only after every configured handler is in place.
        if(redirectedDevListener != null){
			DeviceManager.setANDisplay1Handler(redirectedDevListener);
			logger.info("ANDisplay1handler - registered");
        }
        if (redirectedDevListener2 != null){
			DeviceManager.setANDisplay2Handler(redirectedDevListener2);
			logger.info("ANDisplay2handler - registered");
        }

        DeviceManager.setDeviceRegistrationComplete();
		logger.info("4690DeviceManager - setDeviceRegistrationComplete");

		
		
		// A failure to switch screens is ignored, so initialization still logs completion.
		try {
			TerminalApplicationServices.switchToJavaScreen();
		} catch (Exception e) {
		}
		logger.info("Term4960Comunicator  - initialize complete");
	}	

	
	public JIOProcessor getJIOProcessor() {
		return this.jioproccesor;
	}	
	
	public void setJIOProcessor(JIOProcessor jo) {
		this.jioproccesor=jo;
	}
	

	public void sendMessage(ByteArrayInputStream arrayInputStream) {
			sendToBG(arrayInputStream,"GUI_DEVICE");
			
	}	
	
	public void sendKeyToSwing(int key) {
		Object objet;
		objet = new Integer(key);
		sendToBG(objet,"fromJiopKey");
	}	
	
	public void sendDataKeyPress(char key) {
		Object objet;
		objet = new Character(key);
		sendToBG(objet,"fromJiopChar");
	}	
	
	
	public void sendToBG(Object nativeMessage, String devType){
	}	
	
	
	/**
	 * Public and never assigned in this class; postChar, postCommand, postString and
	 * receiveMessage dereference it without a null check, so it must be set before any input is
	 * replayed.
	 */
	public IOPInputQueue iopInputQueue = null;
	
	public void postChar(char ch) {
		logger.info("postChar: "+ch);
		// Unlike postCommand and postString, a failure here is dropped without a stack trace.
		try {
			iopInputQueue.postChars(""+ch);
		} catch (Exception e) {
		}
	}

	public void postCommand(int function){
		logger.info("postCommand: "+function);
		try{
			iopInputQueue.postCommand(function);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void postString(String text){
		logger.info("postString"+text);
		try{
			iopInputQueue.postString(text);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}	

	
	public void receiveMessage(Object message){
		  logger.info( "pasa por receiveMessage" );
			if ( message == null ) return;
			// Only KEYBOARD_DEVICE beans headed TO_POS are replayed; any other bean is ignored
			// after the cast, and a bean of another class would throw ClassCastException here.
			MessageBean data =(MessageBean)message;
			if (!data.getDeviceType().equals("KEYBOARD_DEVICE") || 
				!data.getDirection().equals("TO_POS")   ) return;
		
				int tam;
				POSKeyboardEventBean pkev;
			
			// wait while the input queue is locked, showing the wait light on the tester
			int counter=0;
			// Polls every 100 ms and gives up after 20001 polls, about 2000 seconds; the wait
			// light is turned on at the first locked poll and off again only if there was any
			// wait.
			while (iopInputQueue.isLocked()) {
				logger.info("iop lockeado");
				if (counter==0)
					sendTesterData("1","WAIT_LIGHT");
				counter=counter+1;
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex1) {}
				if (counter>20000)
					break;
			}
			   if (counter>0)
				   sendTesterData("0","WAIT_LIGHT");
			boolean done = false;
			// The outer loop replays the whole key list again only when no key in a pass found the
			// processor idle, because done becomes true as soon as one key does.
			while (!done){
				
				pkev= (POSKeyboardEventBean) data.getNativeMessage();
				KeySequence[] nativeMessage = pkev.getKeySequenceList();
	
				if (nativeMessage==null || nativeMessage.length==0){
					return;
				}
				tam=nativeMessage.length;
				
				for (int i=0; i<tam; i++){
					int keyCode = nativeMessage[i].getCode();
					int keyData = -1;
					String sData = nativeMessage[i].getData();
					if (sData == null)
						sData = "";
					
					try{
						if (sData.length() > 0)
							keyData = Integer.parseInt(sData.trim());
					}catch (Exception e) {}
					// codes from 1000 up carry a character offset by 1000
					if (keyCode >= 1000){
						// For example, code 1065 posts the character with value 65, 'A'; codes
						// below 1000 are posted as data text and then as a command.
						char c = (char)(keyCode-1000);
						postChar(c);
					}else{ 
						if (sData.length() > 0)
							postString(sData);
						// A key may carry both data and a positive code, in which case the string
						// is posted before the command; zero or negative codes post nothing beyond
						// the data.
						if (keyCode > 0){
							logger.info("invocacion postCommand: Term4690Comunicator "+keyCode);
							postCommand(keyCode);
						}
					}
					counter=0;
					// After each key, polls every 300 ms and stops after 6001 polls, about 30
					// minutes; counter is reset per key so each key gets its own wait.
					while ( jioproccesor.isSystemBusy()){
						if (counter==0)
							sendTesterData("1","WAIT_LIGHT");
						counter=counter+1;
						try {
							Thread.sleep(300);
						} catch (InterruptedException ex1) {
						}
						if (counter>6000)
							break;
					}
					if (counter>0){
						   // the system was busy: post command code 73 and go over the keys again
						   postCommand(73);
					}else{
						done = true;
					}
				}
			}		
	}
	
	
	   public void writeMessage(OutputStream outputStream, MessageBean outputMessage)   {
	        try {
	            // The document builder comes from jiopListerner, which exists only when
	            // jiopredirected was true, so this parse needs that configuration.
	            Document document = jiopListerner.getDocumentBuilder().parse((ByteArrayInputStream)outputMessage.getNativeMessage());
	            NodeList nlMessages    = XPath.getNodeList(document, "/messages/message");
	            for(int i = 0; i < nlMessages.getLength(); i++){
	                Node node2 = nlMessages.item(i);
            		NodeList nlEntries    = node2.getChildNodes();
	    	        
	            	for (int j=0; j < nlEntries.getLength(); j++){
	            		Node entryNode = nlEntries.item(j);
	            		// Both attributes are read from the same child node, so a node with value
	            		// and id posts its string first and then its command.
	            		String propiedad = NodeUtils.getAttribute(entryNode, "value");
				         if (propiedad != null) {
				        	 postString(propiedad);
				         }
	            		String propiedad2 = NodeUtils.getAttribute(entryNode, "id");
				         if (propiedad2 != null) {
					    	 logger.info("invocacion postCommand: Term4690Comunicator 2 "+propiedad2);
				        	 // A non-numeric id throws NumberFormatException, which the generic
				        	 // handler below logs, and the rest of the message is skipped.
				        	 postCommand(Integer.parseInt(propiedad2));
				         }
	            	}
	            			
	            }
	        }
		        catch (TransformerException te)
	        {
	            te.printStackTrace();
	        } catch (Exception e) {
				logger.error(e);
			} 
	   }


	public void sendOutputMessage(Object message) {
		try{
				// Any exception not already handled inside writeMessage, such as a
				// ClassCastException from a bean of another class, is printed here rather than
				// thrown.
				writeMessage(null,(MessageBean)message);
		}catch (Exception e){
			e.printStackTrace();
		}
	}	

	
	/**
	 * The character is sent to the tester as a one-character String, while
	 * sendTesterFunctionKeyPress sends an Integer, so the interpreter can tell the two apart by
	 * type.
	 */
	public void sendTesterDataKeyPress(char key) {
		Object objet;
		objet = new Character(key);
		String s=objet.toString();
		MessageBean data = new MessageBean();
		data.setDeviceType("KEYBOARD_DEVICE");
		data.setDirection("TO_TESTER");
		data.setSuiteId(getSuiteconfigurator());
		data.setNativeMessage(s);
		getInterpreter().receiveMessage(data);	
	}	

	public void sendTesterFunctionKeyPress(int function) {
		Object objet;
		objet = new Integer(function);
		MessageBean data = new MessageBean();
		data.setDeviceType("KEYBOARD_DEVICE");
		data.setDirection("TO_TESTER");
		data.setSuiteId(getSuiteconfigurator());
		data.setNativeMessage(objet);
		getInterpreter().receiveMessage(data);		
	}	

	/**
	 * Used by receiveMessage with the payload "1" or "0" and device type WAIT_LIGHT to turn the
	 * tester's wait indicator on and off.
	 */
	public void sendTesterData(Object nativeMessage, String devType){
		logger.info("se manda al tester...");
		MessageBean data = new MessageBean();
		data.setDeviceType(devType);
		data.setDirection("TO_TESTER");
		data.setSuiteId(getSuiteconfigurator());
		data.setNativeMessage(nativeMessage);
		getInterpreter().receiveMessage(data);	
	}	

}
