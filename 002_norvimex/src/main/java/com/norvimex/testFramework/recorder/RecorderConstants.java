/*
 * Gathers the fixed strings for recorded test scripts: the default character encoding, the parts
 * that make up a script file name, and the element and attribute names of the XML script. Classes
 * implementing or referencing this interface share these values, so a changed name changes every
 * script written afterwards.
 */
package com.norvimex.testFramework.recorder;

public interface RecorderConstants {

	// Encoding definitions
	public static final String DEFAULT_ENCODING = "ISO-8859-1";

	// Script File related constants
	public static final String SCRIPT_FILE_NAME_PREFIX = "bridge_suite_test";
	/**
	 * Despite the name, this is a date-time pattern rather than literal text; formatted, it gives
	 * a 14-digit timestamp of year, month, day, hour, minute and second.
	 */
	public static final String SCRIPT_FILE_NAME_SUFFIX = "yyyyMMddHHmmss";
	public static final String SCRIPT_FILE_NAME_EXTENSION = "xml";

	/**
	 * The GUI-to-POS element and the parameter element both carry an attribute named "sequence".
	 */
	public static final String MESSAGE_FROM_GUI_TO_POS_ALIAS = "messageFromGuiToPos";
	public static final String MESSAGE_FROM_GUI_TO_POS_SEQUENCE = "sequence";

	public static final String MESSAGE_FROM_POS_TO_GUI_ALIAS = "messageFromPosToGui";

	public static final String SCRIPT_ALIAS = "script";
	public static final String SCRIPT_ID_ALIAS = "id";
	public static final String SCRIPT_NAME_ALIAS = "name";
	public static final String SCRIPT_DESCRIPTION_ALIAS = "description";
	public static final String SCRIPT_IS_FRAGMENT_ALIAS = "isFragment";

	public static final String SCRIPT_XMLNS_ALIAS = "xmlns";
	/**
	 * Under Jelly's convention, a namespace of the form jelly:<class> binds the script's elements
	 * to the tag library class named after the prefix.
	 */
	public static final String SCRIPT_XMLNS_VALUE = "jelly:com.norvimex.testFramework.jelly.tag.TestingTagLibrary";

	public static final String BRIDGE_CONNECTOR_DEFAULT_NAME = "bridgePosConnector";
	public static final String BRIDGE_PERFORMER_DEFAULT_NAME = "bridgePosPerformer";

	// Aliases for the <connector> tag
	public static final String CONNECTOR_ALIAS = "connector";
	/**
	 * Connector, performer and script ids all use the same attribute name "id", so they are told
	 * apart only by their enclosing element.
	 */
	public static final String CONNECTOR_ID_ALIAS = "id";

	// Aliases for the <performer> tag
	public static final String PERFORMER_ALIAS = "performer";
	public static final String PERFORMER_ID_ALIAS = "id";

	// Aliases for the <buffer> tag
	public static final String BUFFER_ALIAS = "buffer";
	public static final String BUFFER_NAME_ALIAS = "name";
	public static final String BUFFER_TYPE_ALIAS = "type";
	/**
	 * A buffer's type attribute is either "object" or "error"; the two name suffixes below are
	 * separate values used to build buffer names.
	 */
	public static final String BUFFER_TYPE_OBJECT = "object";
	public static final String BUFFER_TYPE_ERROR = "error";
	public static final String BUFFER_NAME_ERROR_SUFFIX = "error";
	public static final String BUFFER_NAME_RESULT_SUFFIX = "result";

	// Aliases for the <command> tag
	public static final String COMMAND_ALIAS = "command";
	/**
	 * Unlike the other tags, the command's identifier attribute is "commandId", not "id".
	 */
	public static final String COMMAND_ID_ALIAS = "commandId";
	public static final String COMMAND_PERFORMER_ALIAS = "performer";
	public static final String COMMAND_RESULT_BUFFER_ALIAS = "resultBuffer";
	public static final String COMMAND_ERROR_BUFFER_ALIAS = "errorBuffer";

	// Aliases for the <parameter> tag
	public static final String PARAMETER_ALIAS = "parameter";
	public static final String PARAMETER_SEQ_ALIAS = "sequence";
	public static final String PARAMETER_NAME_ALIAS = "name";
	public static final String PARAMETER_VALUE_ALIAS = "value";
}
