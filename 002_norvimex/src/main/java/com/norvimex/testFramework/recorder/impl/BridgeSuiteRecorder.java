/*
 * Turns bridge traffic into XML test scripts. Each message passed to record is appended to the
 * current ScriptDTO. A keyboard message sent toward the POS becomes an error buffer, a result
 * buffer and a command. Any other message is stored as it is. A new script is begun on the first
 * message, and again on each login event when that check is on. Beginning a new script first
 * writes the previous one to a timestamped file through the XStream instance. initialize must run
 * before any script is written, because it supplies both the serializer and the output folder.
 */
package com.norvimex.testFramework.recorder.impl;

import ar.com.synthesis.pos.component.KeySequence;
import ar.com.synthesis.pos.message.MessageEventMessage;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.deviceevent.POSKeyboardEventBean;
import com.norvimex.testFramework.recorder.IRecorder;
import com.norvimex.testFramework.recorder.RecorderConstants;
import com.norvimex.testFramework.recorder.impl.dto.BufferDTO;
import com.norvimex.testFramework.recorder.impl.dto.CommandDTO;
import com.norvimex.testFramework.recorder.impl.dto.ConnectorDTO;
import com.norvimex.testFramework.recorder.impl.dto.MessageFromGuiToPosDTO;
import com.norvimex.testFramework.recorder.impl.dto.PerformerDTO;
import com.norvimex.testFramework.recorder.impl.dto.ScriptDTO;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Obtained through getInstance, so every caller shares one recorder, one script being built and
 * one pair of counters.
 */
public class BridgeSuiteRecorder implements IRecorder, RecorderConstants {

	private static BridgeSuiteRecorder instance;
	/**
	 * Built in initialize. Used only when a finished script is written out.
	 */
	private XStream xs;
	/**
	 * Numbers the commands within the current script. It is reset to 0 for each new script, so the
	 * first command of every script gets "1".
	 */
	private int commandSequence = 0;
	/**
	 * Never reset, so script ids keep growing for the life of the recorder: 1, 2, 3 and so on.
	 */
	private int scriptCounter = 0;
	private String recordsOutputFolder;
	/**
	 * The script currently being filled. It stays null until the first record call or
	 * createNewScript.
	 */
	private ScriptDTO scriptDTO;
	private String performerName = "bridgePosPerformer";
	private String connectorName = "bridgePosConnector";
	/**
	 * When true, a login event message closes the current script and opens a new one before that
	 * message is stored.
	 */
	private boolean checkLoginEvent = true;
	
	public boolean isCheckLoginEvent() {
		return checkLoginEvent;
	}

	public void setCheckLoginEvent(boolean checkLoginEvent) {
		this.checkLoginEvent = checkLoginEvent;
	}

	public void setPerformerName(String performerName) {
		this.performerName = performerName;
	}

	public void setConnectorName(String connectorName) {
		this.connectorName = connectorName;
	}

	private BridgeSuiteRecorder() {
		
	}

	/**
	 * Creates the instance lazily on first call and returns the same one afterwards.
	 */
	public static final BridgeSuiteRecorder getInstance() {
		if (null == instance) {
			instance = new BridgeSuiteRecorder(); 
		}
		return instance;
	}
	
	/**
	 * initParams[0] must be a String naming the folder where script files are written; other
	 * entries are ignored. Calling it again rebuilds the serializer and replaces the folder.
	 */
	@Override
	public void initialize(Object[] initParams) {
		xs = initializeXStream();
		
		recordsOutputFolder = (String)initParams[0];
	}

	public void createNewScript(){
		createNewScriptDTO();
	}
	/* (non-Javadoc)
	 * @see com.norvimex.testFramework.recorder.IRecorder#record(java.lang.Object)
	 */
	@Override
	public void record(Object objectToRecord) {
		
		// Lazily opens the first script, so a caller does not have to call createNewScript first.
		if (scriptDTO == null) {
			createNewScript();
		}
		
		// The cast requires every recorded object to be a MessageBean; any other type throws
		// ClassCastException.
		MessageBean mb = (MessageBean)objectToRecord;
		if (isMessageFromGuiToPos(mb)) {
			MessageFromGuiToPosDTO dto = getMessageFromGuiToPosDTO(mb);
			// The two buffers are added ahead of the command that names them. In the file they
			// therefore appear in that order: error buffer, result buffer, command.
			scriptDTO.addScriptElement(dto.getErrorBuffer());
			scriptDTO.addScriptElement(dto.getResultBuffer());	
			scriptDTO.addScriptElement(dto.getCommand());
		} else {
			// The login check runs before the message is added. As a result the login message
			// becomes the first recorded element of the new script, right after its connector and
			// performer.
			if (checkLoginEvent) {
				if (isLoginMessage(mb)) {
						createNewScriptDTO();
				} 
			}
			scriptDTO.addScriptElement(mb);
		}
		
	}

	/**
	 * Both the direction and the device type must match exactly. Anything else, including a null
	 * value, is treated as an ordinary message.
	 */
	private boolean isMessageFromGuiToPos(MessageBean mb) {
		return "TO_POS".equals(mb.getDirection()) && "KEYBOARD_DEVICE".equals(mb.getDeviceType());
	}

	/**
	 * Writes the old script before replacing it, because transformScriptToXML serializes whatever
	 * scriptDTO holds at that moment. Reversing the order would write the fresh, empty script
	 * instead.
	 */
	private void createNewScriptDTO() {
		if (scriptDTO != null){
			this.transformScriptToXML();
		}
		commandSequence = 0;
		scriptDTO = new ScriptDTO();
		// The id feeds the name. For example, the second script gets id "2" and name
		// "bridge_suite_test_2".
		scriptDTO.setId(getNextScriptSequence());
		scriptDTO.setName("bridge_suite_test_".concat(scriptDTO.getId()));
		scriptDTO.setDescription(scriptDTO.getName());
		scriptDTO.setFragment(false);
		scriptDTO.setNamespaces("jelly:com.norvimex.testFramework.jelly.tag.TestingTagLibrary");
		// Every script starts with the connector element and then the performer element, using the
		// names set at this moment. Later setter calls affect only later scripts.
		scriptDTO.addScriptElement(new ConnectorDTO(connectorName));
		scriptDTO.addScriptElement(new PerformerDTO(performerName));
	}

	/**
	 * Writes the XML declaration, a comment line and then the serialized script, in that order.
	 * Any I/O failure is printed and swallowed, so recording carries on even if the file is
	 * incomplete or missing.
	 */
	private void transformScriptToXML() {
		FileOutputStream fos = null;
		OutputStreamWriter outputStream = null;
		
		try {
			File script = this.getScriptFile();
			fos = new FileOutputStream(script);
			// This charset must match the encoding declared in addFileHeader, or readers would
			// decode the file with the wrong charset.
			outputStream = new OutputStreamWriter(fos, "ISO-8859-1");
			this.addFileHeader(outputStream);
			this.addInitialComment(outputStream);
			xs.toXML(scriptDTO, outputStream);
			outputStream.flush();
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				 // Closing the writer also closes the FileOutputStream it wraps.
				 if (outputStream != null) {
					 outputStream.close();
				 }
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Must be written before anything else, since an XML declaration is only valid at the very
	 * start of the document.
	 */
	private void addFileHeader(OutputStreamWriter outputStream) {
		String header;
		try {
			header = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\n";
			outputStream.write(header);
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	private void addInitialComment(OutputStreamWriter outputStream) {
		String header;
		try {
			header = "<!-- This script was automatically generated with Bridge Suite Recorder V1.0-->\n";
			outputStream.write(header);
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True only when the native message is a MessageEventMessage whose event id is "LOGIN_EVENT".
	 * Any other payload, or none, yields false.
	 */
	private boolean isLoginMessage(MessageBean mb) {
		if (mb.getNativeMessage() != null && mb.getNativeMessage() instanceof MessageEventMessage) {
			return ((MessageEventMessage)mb.getNativeMessage()).getEventId().equals("LOGIN_EVENT");
		} else {
			return false;
		}
	}

	/**
	 * Takes the next command number and uses it for the DTO's sequence and for both buffer names.
	 * With sequence "3" the buffers are "command_3_error" and "command_3_result", and the command
	 * refers to them by those names.
	 */
	private MessageFromGuiToPosDTO getMessageFromGuiToPosDTO(MessageBean mb) {
		String messageSeq = getNextCommandSequence();
		MessageFromGuiToPosDTO dto  = new MessageFromGuiToPosDTO(messageSeq);
		CommandDTO commandDTO = new CommandDTO();
		commandDTO.setId(this.getCommandFromMessageBean(mb));
		commandDTO.setPerformer(performerName);
		// The whole MessageBean is handed to the command as its parameters, rather than fields
		// copied from it.
		commandDTO.setParameters(mb);
		BufferDTO errorDTO = new BufferDTO(getErrorBufferName("command_" + messageSeq), "error");
		BufferDTO resultDTO = new BufferDTO(getResultBufferName("command_" + messageSeq), "object");
		commandDTO.setErrorBuffer(errorDTO.getName());
		commandDTO.setResultBuffer(resultDTO.getName());
		dto.setErrorBuffer(errorDTO);
		dto.setResultBuffer(resultDTO);
		dto.setCommand(commandDTO);
		
		return dto;
	}

	/**
	 * The command id is the code of the last key in the key sequence. For codes [13, 65] the
	 * result is "65". When the payload is not a keyboard event, or has no key list, the id stays
	 * as the empty string.
	 */
	private String getCommandFromMessageBean(MessageBean mb) {
		String commandId = "";
		if (mb.getNativeMessage() instanceof POSKeyboardEventBean) {
			KeySequence[] keySeqList = ((POSKeyboardEventBean)mb.getNativeMessage()).getKeySequenceList();
			if (null != keySeqList) {
				int lastCodeSent = keySeqList[keySeqList.length-1].getCode();
				commandId = String.valueOf(lastCodeSent);
			}
		}
		return commandId;
	}
	
	/**
	 * Pre-increment, so the first value returned after a reset is "1".
	 */
	private String getNextCommandSequence() {
		return String.valueOf(++commandSequence);
	}

	private String getNextScriptSequence() {
		return String.valueOf(++scriptCounter);
	}

	/**
	 * Appends "_error" to the given prefix, for example "command_1" becomes "command_1_error".
	 */
	private String getErrorBufferName(String commandId) {
		return new StringBuffer().append(commandId).append("_").append("error").toString();
	}
	private String getResultBufferName(String commandId) {
		return new StringBuffer().append(commandId).append("_").append("result").toString();
	}
	
	/**
	 * Yields a name such as bridge_suite_test_<millis>.xml inside recordsOutputFolder. The
	 * milliseconds come from getFileSuffix.
	 */
	private File getScriptFile() {
		String filename = new StringBuffer()
				.append("bridge_suite_test").append("_")
				.append(getFileSuffix()).append(".").append("xml")
				.toString();
		return new File(recordsOutputFolder, filename);
	}
	
	private static String getFileSuffix() {
		new SimpleDateFormat("yyyyMMddHHmmss");
		// The suffix is the current time in milliseconds since the epoch, written as decimal
		// digits.
		return String.valueOf(new Date().getTime());
		
	}
	
	/**
	 * Maps the DTO and bridge classes to short XML element and attribute names, so the output
	 * reads as a script rather than as Java class names. Each class is resolved once through
	 * loadClass and then cached in the static fields below.
	 */
	private XStream initializeXStream() {
		// Passes the list of names from getCommentedNodes to the driver. That list holds the alias
		// given to MessageBean further down.
		XStream xs = new XStream(new XppDriver2(this.getCommentedNodes()));
	
		// Each alias sets the element name written for instances of that class. For example, a
		// ScriptDTO is written as a script element.
		xs.alias("script", scriptDtoClass == null ? (scriptDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.ScriptDTO")) : scriptDtoClass);
		xs.alias("performer", performerDtoClass == null ? (performerDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.PerformerDTO")) : performerDtoClass);
		xs.alias("connector", connectorDtoClass == null ? (connectorDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.ConnectorDTO")) : connectorDtoClass);
		xs.alias("messageFromGuiToPos", messageFromGuiToPosDtoClass == null ? (messageFromGuiToPosDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.MessageFromGuiToPosDTO")) : messageFromGuiToPosDtoClass);
		xs.alias("command", commandDtoClass == null ? (commandDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.CommandDTO")) : commandDtoClass);
		xs.alias("buffer", bufferDtoClass == null ? (bufferDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.BufferDTO")) : bufferDtoClass);
		xs.alias("parameter", parameterDtoClass == null ? (parameterDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.ParameterDTO")) : parameterDtoClass);
		
		// With implicit collections, the entries of scriptElements and of parameters become direct
		// children of their parent element, with no wrapping list element.
		xs.addImplicitCollection(scriptDtoClass == null ? (scriptDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.ScriptDTO")) : scriptDtoClass, "scriptElements");
		xs.addImplicitCollection(commandDtoClass == null ? (commandDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.CommandDTO")) : commandDtoClass, "parameters");
		
		// Aliases for dto
		
		xs.aliasAttribute(scriptDtoClass == null ? (scriptDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.ScriptDTO")) : scriptDtoClass, "id", "id");
		// Each aliasAttribute call maps a field of the given class to an XML name. Here the
		// namespaces field is written under the name xmlns.
		xs.aliasAttribute(scriptDtoClass == null ? (scriptDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.ScriptDTO")) : scriptDtoClass, "name", "name");
		xs.aliasAttribute(scriptDtoClass == null ? (scriptDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.ScriptDTO")) : scriptDtoClass, "description", "description");
		xs.aliasAttribute(scriptDtoClass == null ? (scriptDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.ScriptDTO")) : scriptDtoClass, "isFragment", "isFragment");
		xs.aliasAttribute(scriptDtoClass == null ? (scriptDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.ScriptDTO")) : scriptDtoClass, "namespaces", "xmlns");
		
		xs.aliasAttribute(performerDtoClass == null ? (performerDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.PerformerDTO")) : performerDtoClass, "id", "id");
		xs.aliasAttribute(connectorDtoClass == null ? (connectorDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.ConnectorDTO")) : connectorDtoClass, "id", "id");
		xs.aliasAttribute(messageFromGuiToPosDtoClass == null ? (messageFromGuiToPosDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.MessageFromGuiToPosDTO")) : messageFromGuiToPosDtoClass, "sequence", "sequence");
		// Both buffer fields of MessageFromGuiToPosDTO are mapped to the same XML name, "buffer".
		xs.aliasAttribute(messageFromGuiToPosDtoClass == null ? (messageFromGuiToPosDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.MessageFromGuiToPosDTO")) : messageFromGuiToPosDtoClass, "resultBuffer", "buffer");
		xs.aliasAttribute(messageFromGuiToPosDtoClass == null ? (messageFromGuiToPosDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.MessageFromGuiToPosDTO")) : messageFromGuiToPosDtoClass, "errorBuffer", "buffer");
		
		xs.aliasAttribute(bufferDtoClass == null ? (bufferDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.BufferDTO")) : bufferDtoClass, "name", "name");
		xs.aliasAttribute(bufferDtoClass == null ? (bufferDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.BufferDTO")) : bufferDtoClass, "type", "type");
		
		
		// A command's id is written under the name commandId, while its buffer references keep
		// their field names.
		xs.aliasAttribute(commandDtoClass == null ? (commandDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.CommandDTO")) : commandDtoClass, "id", "commandId");
		xs.aliasAttribute(commandDtoClass == null ? (commandDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.CommandDTO")) : commandDtoClass, "performer", "performer");
		xs.aliasAttribute(commandDtoClass == null ? (commandDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.CommandDTO")) : commandDtoClass, "resultBuffer", "resultBuffer");
		xs.aliasAttribute(commandDtoClass == null ? (commandDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.CommandDTO")) : commandDtoClass, "errorBuffer", "errorBuffer");
		
		xs.aliasAttribute(parameterDtoClass == null ? (parameterDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.ParameterDTO")) : parameterDtoClass, "value", "value");
		// omitField drops the sequence and name fields of ParameterDTO from the output entirely.
		xs.omitField(parameterDtoClass == null ? (parameterDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.ParameterDTO")) 
				: parameterDtoClass, "sequence");
		xs.omitField(parameterDtoClass == null ? (parameterDtoClass = loadClass("com.norvimex.testFramework.recorder.impl.dto.ParameterDTO")) 
				: parameterDtoClass, "name");
		
		
		// Aliases for MessageBean
		
		xs.alias("messageFromPosToGui", messageBeanClass == null ? (messageBeanClass = loadClass("com.norvimex.bridge.conn.core.MessageBean")) : messageBeanClass);
		// Messages that are not keyboard commands are stored as raw MessageBean objects and
		// written under the name messageFromPosToGui, with their action commands listed directly
		// inside.
		xs.aliasAttribute(messageBeanClass == null ? (messageBeanClass = loadClass("com.norvimex.bridge.conn.core.MessageBean")) : messageBeanClass, "deviceType", "deviceType");
		xs.aliasAttribute(messageBeanClass == null ? (messageBeanClass = loadClass("com.norvimex.bridge.conn.core.MessageBean")) : messageBeanClass, "direction", "direction");
		xs.addImplicitCollection(messageBeanClass == null ? (messageBeanClass = loadClass("com.norvimex.bridge.conn.core.MessageBean")) : messageBeanClass, "actionCommandList");
		
		xs.alias("messageEventMessage", messageEventMessageClass == null ? (messageEventMessageClass = loadClass("ar.com.synthesis.pos.message.MessageEventMessage")) : messageEventMessageClass);
		xs.aliasAttribute(messageEventMessageClass == null ? (messageEventMessageClass = loadClass("ar.com.synthesis.pos.message.MessageEventMessage")) : messageEventMessageClass, "eventId", "eventId");
		xs.aliasAttribute(messageEventMessageClass == null ? (messageEventMessageClass = loadClass("ar.com.synthesis.pos.message.MessageEventMessage")) : messageEventMessageClass, "lastParameterName", "lastParameterName");
		
		// InputMessage gets attribute names but no element alias of its own.
		xs.aliasAttribute(inputMessageClass == null ? (inputMessageClass = loadClass("ar.com.synthesis.communication.InputMessage")) : inputMessageClass, "componentNameString", "componentNameString");
		xs.aliasAttribute(inputMessageClass == null ? (inputMessageClass = loadClass("ar.com.synthesis.communication.InputMessage")) : inputMessageClass, "idString", "idString");
		xs.aliasAttribute(inputMessageClass == null ? (inputMessageClass = loadClass("ar.com.synthesis.communication.InputMessage")) : inputMessageClass, "bAuthorize", "bAuthorize");
		
		xs.alias("messageEventMessageStringParameter", messageEventMessageStringParameterClass == null ? (messageEventMessageStringParameterClass = loadClass("ar.com.synthesis.pos.messageevent.MessageEventMessageStringParameter")) : messageEventMessageStringParameterClass);
		// The name field is mapped on the abstract parameter class, while the other attributes are
		// mapped on the string parameter subclass.
		xs.aliasAttribute(messageEventMessageAbstractParameterClass == null ? (messageEventMessageAbstractParameterClass = loadClass("ar.com.synthesis.pos.messageevent.MessageEventMessageAbstractParameter")) : messageEventMessageAbstractParameterClass, "name", "name");
		xs.aliasAttribute(messageEventMessageStringParameterClass == null ? (messageEventMessageStringParameterClass = loadClass("ar.com.synthesis.pos.messageevent.MessageEventMessageStringParameter")) : messageEventMessageStringParameterClass, "value", "value");
		xs.aliasAttribute(messageEventMessageStringParameterClass == null ? (messageEventMessageStringParameterClass = loadClass("ar.com.synthesis.pos.messageevent.MessageEventMessageStringParameter")) : messageEventMessageStringParameterClass, "index", "index");
		xs.aliasAttribute(messageEventMessageStringParameterClass == null ? (messageEventMessageStringParameterClass = loadClass("ar.com.synthesis.pos.messageevent.MessageEventMessageStringParameter")) : messageEventMessageStringParameterClass, "fontType", "fontType");
		xs.aliasAttribute(messageEventMessageStringParameterClass == null ? (messageEventMessageStringParameterClass = loadClass("ar.com.synthesis.pos.messageevent.MessageEventMessageStringParameter")) : messageEventMessageStringParameterClass, "fontSize", "fontSize");
		xs.aliasAttribute(messageEventMessageStringParameterClass == null ? (messageEventMessageStringParameterClass = loadClass("ar.com.synthesis.pos.messageevent.MessageEventMessageStringParameter")) : messageEventMessageStringParameterClass, "backGround", "backGround");
		xs.aliasAttribute(messageEventMessageStringParameterClass == null ? (messageEventMessageStringParameterClass = loadClass("ar.com.synthesis.pos.messageevent.MessageEventMessageStringParameter")) : messageEventMessageStringParameterClass, "foreGround", "foreGround");
		
		xs.alias("POSScannerSetDeviceEnabled", posScannerSetDeviceEnabledClass == null ? (posScannerSetDeviceEnabledClass = loadClass("com.norvimex.bridge.actioncommand.posscanner.POSScannersetDeviceEnabled")) : posScannerSetDeviceEnabledClass);
		xs.aliasAttribute(posScannerSetDeviceEnabledClass == null ? (posScannerSetDeviceEnabledClass = loadClass("com.norvimex.bridge.actioncommand.posscanner.POSScannersetDeviceEnabled")) : posScannerSetDeviceEnabledClass, "value", "value");
		// The serialize field of AbstractActionCommand is left out of every serialized action
		// command.
		xs.omitField(abstractActionCommandClass == null ? (abstractActionCommandClass = loadClass("com.norvimex.bridge.actioncommand.AbstractActionCommand")) : abstractActionCommandClass, "serialize");
		
		xs.alias("property", propertyClass == null ? (propertyClass = loadClass("com.norvimex.bridge.conn.core.config.digester.Property")) : propertyClass);
		xs.aliasAttribute(propertyClass == null ? (propertyClass = loadClass("com.norvimex.bridge.conn.core.config.digester.Property")) : propertyClass, "key", "key");
		xs.aliasAttribute(propertyClass == null ? (propertyClass = loadClass("com.norvimex.bridge.conn.core.config.digester.Property")) : propertyClass, "value", "value");
		xs.alias("device", deviceClass == null ? (deviceClass = loadClass("com.norvimex.bridge.conn.core.config.digester.Device")) : deviceClass);
		return xs;
	}
	
	/**
	 * Returns a fresh list holding only "messageFromPosToGui", the alias that MessageBean receives
	 * in initializeXStream.
	 */
	private Collection getCommentedNodes() {
		Collection commentedNodes = new ArrayList();
		commentedNodes.add("messageFromPosToGui");
		return commentedNodes;
	}

	// Lazily loaded class references used to configure XStream
	static Class scriptDtoClass;

	/**
	 * Like the other class fields, this starts null and is filled the first time initializeXStream
	 * needs it. Because the fields are static, they are shared across recorders.
	 */
	static Class performerDtoClass;

	static Class connectorDtoClass;

	static Class messageFromGuiToPosDtoClass;

	static Class commandDtoClass;

	static Class bufferDtoClass;

	static Class parameterDtoClass;

	static Class messageBeanClass;

	static Class messageEventMessageClass;

	static Class inputMessageClass;

	static Class messageEventMessageStringParameterClass;

	static Class messageEventMessageAbstractParameterClass;

	static Class posScannerSetDeviceEnabledClass;

	static Class abstractActionCommandClass;

	static Class propertyClass;

	static Class deviceClass;

	/**
	 * Turns a missing class into NoClassDefFoundError, keeping the original ClassNotFoundException
	 * as its cause. Since this is an Error, a missing class aborts XStream setup instead of being
	 * swallowed like the I/O failures.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
		}
	}

}
